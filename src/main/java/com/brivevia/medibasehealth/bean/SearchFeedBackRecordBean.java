/*
 * Feedback-record query. Organisation, time-range, type and user filters are written, and the
 * reply envelope with a list of FeedbackRecordBean is read.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * @Description: 查询回访记录
 */
public class SearchFeedBackRecordBean extends IBean {
    @Expose(deserialize = false)
    public String tradeId;
    @Expose(deserialize = false)
    public String tradeName;
    @Expose(deserialize = false)
    public String projectId;
    @Expose(deserialize = false)
    public String projectName;
    @Expose(deserialize = false)
    public String clientId;
    @Expose(deserialize = false)
    public String clientName;
    @Expose(deserialize = false)
    public String areaId;
    @Expose(deserialize = false)
    public String areaName;
    @Expose(deserialize = false)
    public String serviceCenterId;
    @Expose(deserialize = false)
    public String serviceCenterName;
    @Expose(deserialize = false)
    public String startTime;
    @Expose(deserialize = false)
    public String endTime;
    @Expose(deserialize = false)
    public String feedbackTypeId;
    @Expose(deserialize = false)
    public String userId;
    /**
     * page and pageLimit are Strings here, not ints as in the other search beans. An unset value
     * is therefore null, and a default Gson leaves it out of the request.
     */
    @Expose(deserialize = false)
    public String page;
    @Expose(deserialize = false)
    public String enable;
    @Expose(deserialize = false)
    public String pageLimit;


    /**
     * This reply envelope has no resultPageBean field, so Gson ignores a key of that name in the
     * reply.
     */
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public List<FeedbackRecordBean> resultBean;


}
