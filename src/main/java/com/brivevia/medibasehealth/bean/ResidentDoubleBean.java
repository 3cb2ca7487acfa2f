package com.brivevia.medibasehealth.bean;

import java.util.List;

public class ResidentDoubleBean extends IBean {
    public List<IncomeBean> list1;
    public List<IncomeBean> list2;
    public List<IncomeBean> list3;
    @Override
    public String toString() {
        return "ResidentDoubleBean{" +
                "list1=" + list1 +
                ", list2=" + list2 +
                ", list3=" + list3 +
                '}';
    }
}
