/*
 * Holds two series, which toString labels BLOODPRES_SYS for list1 and BLOODPRES_DIAS for list2.
 * Neither field carries @Expose.
 */
package com.brivevia.medibasehealth.bean;

import java.util.List;

/**
 * 居民血压
 */
public class ResidentNibpBean extends IBean {

    public List<IncomeBean> list1;
    public List<CompositeIndexBean> list2;

    @Override
    public String toString() {
        return "ResidentNibpBean{" +
                "BLOODPRES_SYS=" + list1 +
                ", BLOODPRES_DIAS=" + list2 +
                '}';
    }
}
