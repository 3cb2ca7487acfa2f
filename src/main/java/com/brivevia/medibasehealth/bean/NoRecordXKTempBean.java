/*
 * Carries a temp value and its createTime; @SerializedName pins the JSON keys to "temp" and
 * "createTime", so renaming the fields keeps the wire format.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoRecordXKTempBean extends IBean {
    @Expose
    @SerializedName("temp")
    public double temp ; //体温
    @Expose
    @SerializedName("createTime")
    public String createTime; //上次测量时间

    public NoRecordXKTempBean(double temp, String createTime) {
        this.temp = temp;
        this.createTime = createTime;
    }

    /**
     * Lets Gson build the object through this constructor; temp then stays 0.0 when the key is
     * absent.
     */
    public NoRecordXKTempBean() {
    }

    @Override
    public String toString() {
        return "NoRecordXKTempBean{" +
                "createTime='" + createTime + '\'' +
                ", temp=" + temp +
                '}';
    }
}
