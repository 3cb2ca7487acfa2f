/*
 * Bundles a monitoring session and its server reply in one object. The session fields (name, start
 * and end time, duration, weeks, days, totalFetalMovement, fhrMp3File and file) and the same
 * tenant id/name pairs as the other beans go both ways through Gson, while the trailing isSuccess,
 * resultBean, code and msg are read only. The samples sit in two lists: dataList of FHRData and
 * fhrDataBeans of FhrDataBean.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;
import com.brivevia.devices.tx.fetalheart.FHRData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FhrMonitoringReportBean extends IBean {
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
    @Expose
    public String createTime;
    @Expose
    public String name;
    /**
     * Times, duration, weeks and days are all strings, so no date arithmetic happens here;
     * duration is not derived from startTime and endTime in this class.
     */
    @Expose
    public String startTime;
    @Expose
    public String endTime;
    @Expose
    public String duration;
    @Expose
    public String weeks;
    @Expose
    public String days;
    @Expose
    public String totalFetalMovement;
    /**
     * Two separate fields: fhrMp3File as a string and file as a java.io.File, each exposed on its
     * own and neither set from the other.
     */
    @Expose
    public String fhrMp3File;
    @Expose
    public File file;
    @Expose
    public String ownerId; //修改用户ID
    @Expose
    public String ownerName; //修改用户名称
    @Expose
    public String userId;//护士用户ID
    /**
     * dataList uses the FHRData type, while fhrDataBeans below uses FhrDataBean; this class does
     * not convert between them.
     */
    @Expose
    public ArrayList<FHRData> dataList;

    @Expose
    public List<FhrDataBean> fhrDataBeans;

    /**
     * Prints most fields but leaves out userId, fhrDataBeans and the four response fields.
     */
    @Override
    public String toString() {
        return "FhrMonitoringReportBean{" +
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
                ", createTime =" + createTime + '\'' +
                ", name='" + name + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", duration='" + duration + '\'' +
                ", weeks='" + weeks + '\'' +
                ", days='" + days + '\'' +
                ", totalFetalMovement='" + totalFetalMovement + '\'' +
                ", fhrMp3File='" + fhrMp3File + '\'' +
                ", file=" + file +
                "', ownerId='" + ownerId + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", dataList=" + dataList +
                '\'' +
                '}';
    }

    /**
     * serialize = false keeps these out of any request; isSuccess starts false, so a reply without
     * that key reads as a failure.
     */
    @Expose(serialize = false)
    public boolean isSuccess = false;
    @Expose(serialize = false)
    public Object resultBean;
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public String msg;

}
