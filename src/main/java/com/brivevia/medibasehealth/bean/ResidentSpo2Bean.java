/*
 * Holds three result series, one of IncomeBean and two of CompositeIndexBean. None carries
 * @Expose, so a Gson that handles only exposed fields skips them.
 */
package com.brivevia.medibasehealth.bean;

import java.util.List;

/**
 * @Description: 查询居民血氧
 */
public class ResidentSpo2Bean extends IBean {
    public List<IncomeBean> list1;
    public List<CompositeIndexBean> list2;
    public List<CompositeIndexBean> list3;

    @Override
    public String toString() {
        return "ResidentSpo2Bean{" +
                "list1=" + list1 +
                ", list2=" + list2 +
                ", list3=" + list3 +
                '}';
    }
}
