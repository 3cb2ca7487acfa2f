/*
 * Holds one ECG result in labelled form: a heart-rate label, value, unit, code and description,
 * and a conclusion label, code and description, with labels and codes preset as defaults. Only
 * those fields and Sn carry @Expose. The data and image names, the ECG file paths and the result
 * id are plain fields, which Gson leaves out when it honours only @Expose.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class ECGData extends IBean {

    @Expose
    public String rate = "心率";
    @Expose
    public String rateValue = "";
    @Expose
    public String rateUnit = "次/分";
    @Expose
    public String rateCode = "HEART_RATE";
    @Expose
    public String rateDescValue = "";
    @Expose
    public String ecgResult = "心电图 - 结论";
    @Expose
    public String ecgResultCode = "ECG_RESULT";
    @Expose
    public String ecgResultDescValue = "";
    @Expose
    public String Sn;

    public String dataName = "";
    public String imageName = "";

    public String ecgFileName;
    public String ecgBackFileName;
    public String ecgLocalBackFileName;     // 本地返回的路径
    public String ecgCloudBackFileName;     // 云端返回的路径
    public String ecgFileResultId;


    /**
     * Keeps all the preset labels and codes, leaves the value and description fields as "", and
     * leaves the file fields null.
     */
    public ECGData() {
    }


    /**
     * Overwrites every default it receives, so passing null for a label drops the preset. Sn,
     * ecgFileName, ecgLocalBackFileName and ecgFileResultId are not set here and stay null.
     */
    public ECGData(String rate, String rateValue, String rateUnit, String rateCode, String rateDescValue,
                   String ecgResult, String ecgResultCode, String ecgResultDescValue, String ecgBackFileName, String ecgCloudBackFileName, String dataName, String imageName) {
        this.rate = rate;
        this.rateValue = rateValue;
        this.rateUnit = rateUnit;
        this.rateCode = rateCode;
        this.rateDescValue = rateDescValue;
        this.ecgResult = ecgResult;
        this.ecgResultCode = ecgResultCode;
        this.ecgResultDescValue = ecgResultDescValue;
        this.ecgBackFileName = ecgBackFileName;
        this.ecgCloudBackFileName = ecgCloudBackFileName;
        this.dataName = dataName;
        this.imageName = imageName;
    }

    @Override
    public String toString() {
        return "ECGData{" +
                "rate='" + rate + '\'' +
                ", rateValue='" + rateValue + '\'' +
                ", rateUnit='" + rateUnit + '\'' +
                ", rateCode='" + rateCode + '\'' +
                ", rateDescValue='" + rateDescValue + '\'' +
                ", ecgResult='" + ecgResult + '\'' +
                ", ecgResultCode='" + ecgResultCode + '\'' +
                ", ecgResultDescValue='" + ecgResultDescValue + '\'' +
                ", dataName='" + dataName + '\'' +
                ", imageName='" + imageName + '\'' +
                '}';
    }
}
