/*
 * Pairs a detail text with a string list; the constructor stores the caller's list reference, not
 * a copy.
 */
package com.brivevia.medibasehealth.bean;

import java.util.List;

public class HealthKnowleageBean extends IBean {
    public String detail;
    public List<String> mStringList;

    public HealthKnowleageBean(String detail, List<String> stringList) {
        this.detail = detail;
        mStringList = stringList;
    }
}
