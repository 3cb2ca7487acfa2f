/*
 * Pairs a detail text with a list of strings; the constructor keeps the passed list itself, so
 * later changes to that list show through.
 */
package com.example.medibasehealth.bean;

import java.util.List;

public class HealthKnowleageBean implements IBean {
    public List<String> mStringList;
    public String detail;

    public HealthKnowleageBean(String detail, List<String> stringList) {
        this.detail = detail;
        this.mStringList = stringList;
    }

}
