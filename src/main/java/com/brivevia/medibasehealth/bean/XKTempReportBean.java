/*
 * Carries a temperature report between the app and the server through Gson. It has the same
 * request and reply layout as XKTempMonitoringReportBean, minus the minimum and maximum values.
 * The file and path, identity, tenancy, timing, owner and device fields go both ways, while code,
 * isSuccess, msg and the result objects are only read from replies.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.io.File;

public class XKTempReportBean extends IBean {

    /**
     * file and filePath are independent fields; setting one does not update the other.
     */
    @Expose
    public File file;
    @Expose
    public String filePath;
    @Expose
    public Long id;
    @Expose
    public String userId;
    @Expose
    public String documentSerialNumber;//档案流水号
    @Expose
    public String familyId;//关联家庭ID
    @Expose
    public String residentId;//关联用户ID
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
    public String name;
    @Expose
    public String startTime;
    @Expose
    public String endTime;
    @Expose
    public String duration;
    @Expose
    public String ownerId;
    @Expose
    public String ownerName;
    @Expose
    public String createTime;
    /**
     * The device fields come after createTime here, but JSON key order does not affect how Gson
     * reads them.
     */
    @Expose
    public String deviceId;
    @Expose
    public String deviceName;

    //以下是响应参数
    @Expose(serialize = false)//返回信息不再生成json
    public String code;
    /**
     * This is a primitive, so a reply without this key parses as false.
     */
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    /**
     * Typed as Object, so Gson gives generic maps, lists, strings or doubles, which the caller
     * must convert.
     */
    @Expose(serialize = false)
    public Object resultBean;
    @Expose(serialize = false)
    public Object resultPageBean;


    /**
     * Leaves out file, filePath, userId and the device fields, so these never appear in logged
     * output.
     */
    @Override
    public String toString() {
        return "SleepMonitoringReportBean{" +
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
                ", name='" + name + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", duration='" + duration + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", code='" + code + '\'' +
                ", isSuccess=" + isSuccess +
                ", msg='" + msg + '\'' +
                ", resultBean=" + resultBean +
                ", resultPageBean=" + resultPageBean +
                '}';
    }
}
