/*
 * Holds a user account as exchanged with the server: identity, credentials, position, tenancy,
 * area, role, owner, group and contact fields. Every field is a string and is exposed to Gson in
 * both directions. Unlike the request beans here, it has no defaults and no reply-only fields, so
 * every value comes from the server or the caller.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class UserInfoBean extends IBean {
    /**
     * The id is a string here, while the record beans use a Long id.
     */
    @Expose
    public String id;
    @Expose
    public String actualname;
    @Expose
    public String credentialsNo;//摄像头识别得到的身份证
    @Expose
    public String nfcNo;
    @Expose
    public String password;

    @Expose
    public String positionId;
    @Expose
    public String positionName;
    /**
     * These tenancy fields are filled from the data rather than from the fixed defaults that
     * SmsBean and UpdatePasswordBean use.
     */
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
    public String areaId;
    @Expose
    public String areaName;
    @Expose
    public String deviceGroupSerialNo;//设备被激活后上传一个数据，服务端会生成
    @Expose
    public String roleId;
    @Expose
    public String roleName;
    /**
     * enable is a string, not a boolean, so any check must compare its text.
     */
    @Expose
    public String enable;
    @Expose
    public String ownerId;
    @Expose
    public String ownerName;
    @Expose
    public String createTime;
    @Expose
    public String groupId;
    /**
     * Has no default, unlike UpdatePasswordBean, so an unset value stays null and is left out of
     * the written JSON.
     */
    @Expose
    public String mobilePhone;
    @Expose
    public String superiorDoctorGroupId;

    /**
     * Prints every field in declaration order.
     */
    @Override
    public String toString() {
        return "UserInfoBean{" +
                "id='" + id + '\'' +
                ", actualname='" + actualname + '\'' +
                ", credentialsNo='" + credentialsNo + '\'' +
                ", nfcNo='" + nfcNo + '\'' +
                ", password='" + password + '\'' +
                ", positionId='" + positionId + '\'' +
                ", positionName='" + positionName + '\'' +
                ", tradeId='" + tradeId + '\'' +
                ", tradeName='" + tradeName + '\'' +
                ", projectId='" + projectId + '\'' +
                ", projectName='" + projectName + '\'' +
                ", serviceCenterId='" + serviceCenterId + '\'' +
                ", serviceCenterName='" + serviceCenterName + '\'' +
                ", clientId='" + clientId + '\'' +
                ", clientName='" + clientName + '\'' +
                ", areaId='" + areaId + '\'' +
                ", areaName='" + areaName + '\'' +
                ", deviceGroupSerialNo='" + deviceGroupSerialNo + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", enable='" + enable + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", groupId='" + groupId + '\'' +
                ", mobilePhone=" + mobilePhone +
                ", superiorDoctorId='" + superiorDoctorGroupId + '\'' +
                '}';
    }
}
