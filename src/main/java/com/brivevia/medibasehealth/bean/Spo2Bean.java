/*
 * Holds one blood-oxygen measurement for display: oxygen, pulse rate and perfusion values with
 * their result texts, plus the time, the entry mode and linked exam data. Its fields carry no
 * @Expose, so a Gson instance that only handles exposed fields would leave them all out.
 */
package com.brivevia.medibasehealth.bean;

import java.util.List;

public class Spo2Bean extends IBean {
    public String spo2 = "0";
    public String pr = "0";
    public String pi = "0";

    public String spo2_result;
    public String pr_result;
    public String pi_result;
    public String createTime;
    public String enterType = "0";//扫描：“0”，点击1

    public List<ResidentHealthExamData> mResidentHealthExamData;


    @Override
    public String toString() {
        return "Spo2Bean{" +
                "spo2='" + spo2 + '\'' +
                ", pr='" + pr + '\'' +
                ", pi='" + pi + '\'' +
                ", spo2_result='" + spo2_result + '\'' +
                ", pr_result='" + pr_result + '\'' +
                ", pi_result='" + pi_result + '\'' +
                ", createTime='" + createTime + '\'' +
                ", enterType='" + enterType + '\'' +
                ", mResidentHealthExamData=" + mResidentHealthExamData +
                '}';
    }
}
