/*
 * Describes one exam item for a resident: which item it is, its value with value type, description
 * and unit, and the resident, family and organization it belongs to. Gson both reads and writes
 * every field.
 */
package com.example.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class ResidentHealthExamData implements IBean {
    @Expose
    public String areaId;
    @Expose
    public String areaName;
    @Expose
    public String clientId;
    @Expose
    public String clientName;
    @Expose
    public String createTime;
    @Expose
    public String descValue;
    @Expose
    public String documentSerialNumber;
    @Expose
    public String enable;
    @Expose
    public String familyId;
    @Expose
    public String flag;
    /**
     * A boxed Long, so a missing id stays null, and toString then prints it bare as null.
     */
    @Expose
    public Long id;
    @Expose
    public String itemCode;
    @Expose
    public String itemName;
    @Expose
    public String ownerId;
    @Expose
    public String ownerName;
    @Expose
    public String projectId;
    @Expose
    public String projectName;
    @Expose
    public String residentId;
    @Expose
    public String serviceCenterId;
    @Expose
    public String serviceCenterName;
    @Expose
    public String tradeId;
    @Expose
    public String tradeName;
    @Expose
    public String unit;
    @Expose
    public String userId;
    /**
     * Kept as a String even for numbers, so any numeric check must parse it and handle text that
     * is not a number.
     */
    @Expose
    public String value;
    @Expose
    public String valueType;

    /**
     * Prints every field except userId; strings appear in single quotes, so an unset string shows
     * as 'null' while a null id shows bare.
     */
    @Override
    public String toString() {
        return "ResidentHealthExamDataBean{" +
                "id=" + id +
                ", documentSerialNumber='" + documentSerialNumber + '\'' +
                ", familyId='" + familyId + '\'' +
                ", residentId='" + residentId + '\'' +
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
                ", itemCode='" + itemCode + '\'' +
                ", itemName='" + itemName + '\'' +
                ", valueType='" + valueType + '\'' +
                ", value='" + value + '\'' +
                ", descValue='" + descValue + '\'' +
                ", unit='" + unit + '\'' +
                ", flag='" + flag + '\'' +
                ", enable='" + enable + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
