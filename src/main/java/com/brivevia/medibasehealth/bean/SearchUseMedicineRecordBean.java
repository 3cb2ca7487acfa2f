/*
 * Sends a paged, time-bounded query for medicine-taking records and reads back
 * TakeMedicineRecordBean rows. Under an expose-only Gson, the deserialize=false fields form the
 * request and the serialize=false fields come from the reply.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SearchUseMedicineRecordBean extends IBean {

    @Expose( deserialize = false)
    public String areaId;
    @Expose( deserialize = false)
    public String areaName;
    @Expose( deserialize = false)
    public String clientId;
    @Expose( deserialize = false)
    public String clientName;
    /**
     * Unlike the exam and report-time queries, enable has no default here. When the caller leaves
     * it null, it is left out of the request.
     */
    @Expose( deserialize = false)
    public String enable;
    @Expose( deserialize = false)
    public String endTime;
    @Expose( deserialize = false)
    public String startTime;
    @Expose( deserialize = false)
    public String page;
    @Expose( deserialize = false)
    public String pageLimit;
    @Expose( deserialize = false)
    public String projectId;
    @Expose( deserialize = false)
    public String projectName;
    @Expose( deserialize = false)
    public String serviceCenterId;
    @Expose( deserialize = false)
    public String serviceCenterName;
    @Expose( deserialize = false)
    public String tradeId;
    @Expose( deserialize = false)
    public String tradeName;
    @Expose( deserialize = false)
    public String userId;

    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    /**
     * Stays null when the reply has no resultBean key. The class has no resultPageBean, so any
     * such key in the reply is skipped.
     */
    @Expose(serialize = false)
    public List<TakeMedicineRecordBean> resultBean;



}
