/*
 * Holds one row of fhr and fetalMovement values, tagged with the document serial number, family,
 * resident and the trade, project, service center, client and owner id/name pairs.
 * FhrMonitoringReportBean carries a list of these in fhrDataBeans. Every field is a bare @Expose,
 * so it goes both ways through Gson.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class FhrDataBean extends IBean {
    /**
     * Boxed Long, so it is null until a value is set or read.
     */
    @Expose
    public Long id;
    @Expose
    public String documentSerialNumber;
    @Expose
    public String familyId;
    @Expose
    public String residentId;
    @Expose
    public String tradeId; //行业信息ID
    @Expose
    public String tradeName;
    @Expose
    public String projectId; //项目信息ID
    @Expose
    public String projectName;
    @Expose
    public String serviceCenterId; //服务中心ID
    @Expose
    public String serviceCenterName;
    @Expose
    public String clientId; //客户端iD
    @Expose
    public String clientName;
    /**
     * Kept as strings, so this bean does no numeric parsing or range checks; a caller must parse
     * them itself.
     */
    @Expose
    public String fhr; //胎心
    @Expose
    public String fetalMovement; //胎动
    @Expose
    public String ownerId; //修改用户ID
    @Expose
    public String ownerName; //修改用户名称
    @Expose
    public String createTime; //修改时间

    /**
     * Wraps every string field in single quotes and leaves id bare, so an fhr of "140" prints as
     * fhr='140' and a null string as 'null'.
     */
    @Override
    public String toString() {
        return "FhrDataBean{" +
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
                ", fhr='" + fhr + '\'' +
                ", fetalMovement='" + fetalMovement + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
