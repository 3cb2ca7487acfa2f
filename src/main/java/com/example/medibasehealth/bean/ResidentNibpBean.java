/*
 * Holds an IncomeBean list and a CompositeIndexBean list together; toString labels them
 * BLOODPRES_SYS and BLOODPRES_DIAS.
 */
package com.example.medibasehealth.bean;

import java.util.List;

public class ResidentNibpBean implements IBean {

    public List<IncomeBean> list1 ;
    public List<CompositeIndexBean> list2 ;

    @Override
    public String toString() {
        return "ResidentNibpBean{" +
                "BLOODPRES_SYS=" + list1 +
                ", BLOODPRES_DIAS=" + list2 +
                '}';
    }
}
