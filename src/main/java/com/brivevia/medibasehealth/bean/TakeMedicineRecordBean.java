/*
 * Carries one medication-taking record to and from the server through Gson: drug name, two dosage
 * fields, time and remark, along with user, tenancy and owner fields. The request fields go both
 * ways, while code, isSuccess, msg and resultBean are only read from replies and never written.
 * All values are strings, so dosage and time formats are left to the caller.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

//固定描述服药记录
public class TakeMedicineRecordBean extends IBean {
    //药品记录
    @Expose
    public Long id;
    @Expose
    public String userId;
    @Expose
    public String medicineName;//药名
    /**
     * The dosage is kept in two separate strings that the class never merges, so any reader has to
     * take both.
     */
    @Expose
    public String takeMedicineDosage1;//服药剂量
    @Expose
    public String takeMedicineDosage2;//服药剂量
    @Expose
    public String takeMedicineTime;//服药时间
    @Expose
    public String remark;//备注
    @Expose
    public String tradeId;
    @Expose
    public String tradeName;
    @Expose
    public String projectId;
    @Expose
    public String projectName;
    @Expose
    public String serviceCenterId;
    @Expose
    public String serviceCenterName;
    @Expose
    public String clientId;
    @Expose
    public String clientName;
    @Expose
    public String ownerId;
    @Expose
    public String ownerName;
    @Expose
    public String createTime;
    @Expose(serialize = false)
    public String code;
    /**
     * This is a primitive, so a reply lacking this key parses as false.
     */
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    /**
     * Typed as Object, so Gson fills it with generic maps, lists, strings or doubles, which the
     * caller must convert.
     */
    @Expose(serialize = false)
    public Object resultBean;

    /**
     * Prints every field, including the reply fields, so one log line shows the full round trip.
     */
    @Override
    public String toString() {
        return "TakeMedicineRecordBean{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", medicineName='" + medicineName + '\'' +
                ", takeMedicineDosage1='" + takeMedicineDosage1 + '\'' +
                ", takeMedicineDosage2='" + takeMedicineDosage2 + '\'' +
                ", takeMedicineTime='" + takeMedicineTime + '\'' +
                ", remark='" + remark + '\'' +
                ", tradeId='" + tradeId + '\'' +
                ", tradeName='" + tradeName + '\'' +
                ", projectId='" + projectId + '\'' +
                ", projectName='" + projectName + '\'' +
                ", serviceCenterId='" + serviceCenterId + '\'' +
                ", serviceCenterName='" + serviceCenterName + '\'' +
                ", clientId='" + clientId + '\'' +
                ", clientName='" + clientName + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", code='" + code + '\'' +
                ", isSuccess=" + isSuccess +
                ", msg='" + msg + '\'' +
                ", resultBean=" + resultBean +
                '}';
    }
}
