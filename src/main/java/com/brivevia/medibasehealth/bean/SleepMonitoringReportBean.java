/*
 * Carries one sleep-monitoring report between the app and a server as JSON through Gson. The
 * request half (identity, tenancy, session times, oxygen and apnea summary values, device and
 * owner) is both written and read. The reply half (code, success flag, message and result objects)
 * is only read from replies and never written. Every measurement is held as a string, so callers
 * format numbers before setting them and parse them after reading.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SleepMonitoringReportBean extends IBean {

    /**
     * The file object and its path sit side by side, and nothing keeps them in step, so whoever
     * sets one has to set the other.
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
    public String hypoxiaEventTimes;
    @Expose
    public String hypoxiaEventFrequency;
    @Expose
    public String spoBaseline;
    @Expose
    public String spoAvg;
    @Expose
    public String spoMin;
    @Expose
    public String pulseAvg;
    @Expose
    public String ahi;
    @Expose
    public String apneaTimes;
    @Expose
    public String apneaDuration;
    @Expose
    public String avgPauseTime;
    @Expose
    public String airflowReference;

    /**
     * Starts as an empty list, so events can be added without a null check. A reply that lacks
     * this key leaves it empty, while an explicit JSON null replaces it with null.
     */
    @Expose
    public List<SleepMonitoringEventBean> sleepMonitoringEventBeans = new ArrayList<>();

    @Expose
    public String deviceId;
    @Expose
    public String deviceName;
    @Expose
    public String ownerId;
    @Expose
    public String ownerName;
    @Expose
    public String createTime;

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
     * Typed as Object, so Gson fills it with generic maps, lists, strings or doubles, which the
     * caller must convert into a concrete bean.
     */
    @Expose(serialize = false)
    public Object resultBean;
    @Expose(serialize = false)
    public Object resultPageBean;

    /**
     * Prints identity, tenancy, timing, oxygen summary, owner, the event list and the reply
     * fields. It leaves out file, filePath, userId, the device fields and the apnea fields, so
     * those never show in logs.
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
                ", spoBaseline='" + spoBaseline + '\'' +
                ", spoAvg='" + spoAvg + '\'' +
                ", spoMin='" + spoMin + '\'' +
                ", pulseAvg='" + pulseAvg + '\'' +
                ", hypoxiaEventTimes='" + hypoxiaEventTimes + '\'' +
                ", hypoxiaEventFrequency='" + hypoxiaEventFrequency + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", sleepMonitoringEventBeans=" + sleepMonitoringEventBeans +
                ", code='" + code + '\'' +
                ", isSuccess=" + isSuccess +
                ", msg='" + msg + '\'' +
                ", resultBean=" + resultBean +
                ", resultPageBean=" + resultPageBean +
                '}';
    }
}
