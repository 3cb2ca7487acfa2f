/*
 * Produces the same JSON shape as XKTempBean. The list field has a different Java name but is
 * mapped to the key "mTtempXKSimpleBeans", so both classes read and write identical documents,
 * with the temperature held as a double.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class XKTempCloudBean extends IBean {

    @Expose
    @SerializedName("deviceId")
    public String deviceId;
    @Expose
    @SerializedName("deviceName")
    public String deviceName;
    @Expose
    @SerializedName("mTtempXKSimpleBeans")
    public List<tempXKSimpleCloudBeans> tempXKSimpleCloudBeans;

    /**
     * Unlike XKTempBean's entry class, this one does not extend IBean.
     */
    public static class tempXKSimpleCloudBeans {
        @Expose
        @SerializedName("createTime")
        public String createTime;

        @Expose
        @SerializedName("temp")
        public double temp;

        public tempXKSimpleCloudBeans(double temp, String createTime) {
            this.temp = temp;
            this.createTime = createTime;
        }
    }
}
