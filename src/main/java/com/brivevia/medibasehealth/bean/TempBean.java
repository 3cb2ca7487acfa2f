/*
 * Holds one body-temperature reading for display: value, result text, time, entry mode and linked
 * exam data, with no @Expose annotations.
 */
package com.brivevia.medibasehealth.bean;

import java.util.List;

public class TempBean extends IBean {
    public String temp;
    public String result;
    public String createTime;
    public String enterType = "0";//扫描：“0”，点击1
    public List<ResidentHealthExamData> mResidentHealthExamData;

    public TempBean() {
    }

    /**
     * Sets only the three reading fields. enterType keeps its "0" default and the exam data list
     * stays null.
     */
    public TempBean(String temp, String result, String createTime) {
        this.temp = temp;
        this.result = result;
        this.createTime = createTime;
    }

    /**
     * Prints only the three reading fields, not enterType or the exam data.
     */
    @Override
    public String toString() {
        return "TempBean{" +
                "temp='" + temp + '\'' +
                ", result='" + result + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
