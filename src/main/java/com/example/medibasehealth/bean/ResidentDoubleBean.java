/*
 * Holds two IncomeBean lists side by side; toString labels them BLOODPRES_SYS and BLOODPRES_DIAS.
 */
package com.example.medibasehealth.bean;

import java.util.List;

public class ResidentDoubleBean implements IBean {

    public List<IncomeBean> list1;
    public List<IncomeBean> list2;

    @Override
    public String toString() {
        return "ResidentNibpBean{" +
                "BLOODPRES_SYS=" + list1 +
                ", BLOODPRES_DIAS=" + list2 +
                '}';
    }
}
