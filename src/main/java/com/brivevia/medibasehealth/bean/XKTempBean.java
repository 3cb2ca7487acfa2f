/*
 * Packages temperature readings from one device for upload: the device id and name plus a list of
 * entries, each with a time and a numeric value. The @SerializedName keys equal the field names,
 * which pins the JSON keys even if a field is later renamed.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class XKTempBean extends IBean {

    @Expose
    @SerializedName("deviceId")
    public String deviceId;
    @Expose
    @SerializedName("deviceName")
    public String deviceName;
    @Expose
    @SerializedName("mTtempXKSimpleBeans")
    public List<MTtempXKSimpleBeans> mTtempXKSimpleBeans;

    public static class MTtempXKSimpleBeans extends IBean{
        @Expose
        @SerializedName("createTime")
        public String createTime;

        @Expose
        @SerializedName("temp")
        public double temp;

        public MTtempXKSimpleBeans(double temp, String createTime) {
            this.temp = temp;
            this.createTime = createTime;
        }
    }
}
