/*
 * Holds one timed temperature reading, with both the time and the value kept as strings; these
 * fill the list on TempXKReportLocalDataBean.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class TempXKSimpleBean extends IBean {

    @Expose
    public String createTime;//采集时间
    @Expose
    public String temp;//体温

    @Override
    public String toString() {
        return "TempXKSimpleBean{" +
                "createTime='" + createTime + '\'' +
                ", temp='" + temp + '\'' +
                '}';
    }
}
