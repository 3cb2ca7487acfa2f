/*
 * Keeps a temperature-monitoring session on the device: identity, tenancy, timing, device and
 * owner fields, plus the list of timed readings. Every field is exposed to Gson in both
 * directions, so the record can be saved and restored as JSON.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TempXKReportLocalDataBean extends IBean {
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
    public String deviceId;
    @Expose
    public String deviceName;
    @Expose
    public String createTime;

    /**
     * Starts empty, so readings can be appended as they come. Each entry holds its value as a
     * string, unlike the double used in XKTempBean's entries.
     */
    @Expose
    public List<TempXKSimpleBean> mTtempXKSimpleBeans = new ArrayList<>();
}
