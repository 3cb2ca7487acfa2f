/*
 * Holds one BMI reading with weight, height, bmi and creation time as strings, plus a result text
 * and attached exam data. No field carries @Expose.
 */
package com.brivevia.medibasehealth.bean;

import java.util.List;

public class BmiBean extends IBean {
    public String weight, height, bmi, createTime;
    public String enterType = "0";                              // 0或者不传为自己添加、1系统数据同步过来的
    public String result;

    public List<ResidentHealthExamData> mResidentHealthExamData;

    public BmiBean() {
    }

    /**
     * Sets only the four string values. enterType keeps its "0" default, and result and the exam
     * list stay null.
     */
    public BmiBean(String weight, String height, String bmi, String createTime) {
        this.weight = weight;
        this.height = height;
        this.bmi = bmi;
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "BmiBean{" +
                "weight='" + weight + '\'' +
                ", height='" + height + '\'' +
                ", bmi='" + bmi + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
