/*
 * Holds a sleep-monitoring session kept on the device. It has the identity, tenancy, timing,
 * oxygen, apnea, device and owner fields of the server report, plus the raw oxygen samples and the
 * event list, and no reply fields. Every field is exposed to Gson in both directions, so the whole
 * record round-trips through JSON for saving and restoring.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class SleepMonitoringReportLocalDataBean extends IBean {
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
    public String spoBaseline;
    @Expose
    public String spoAvg;
    @Expose
    public String spoMin;
    @Expose
    public String pulseAvg;
    @Expose
    public String hypoxiaEventTimes;
    @Expose
    public String hypoxiaEventFrequency;
    @Expose
    public String ownerId;
    @Expose
    public String ownerName;
    @Expose
    public String deviceId;
    @Expose
    public String deviceName;
    @Expose
    public String createTime;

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
     * Both lists start empty, so samples and events can be appended as they arrive without a null
     * check.
     */
    @Expose
    public List<SleepSpo2SimpleBean> mSleepSpo2SimpleBeans = new ArrayList<>();
    @Expose
    public List<SleepMonitoringEventBean> sleepMonitoringEventBeans = new ArrayList<>();
}
