/*
 * Holds one user feedback entry with its content, time, type, reply status and any reply records,
 * tagged with trade, project, service-center, client and owner fields. code, isSuccess, msg and
 * resultBean are reply-only and never sent.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class FeedbackRecordBean extends IBean {

    /**
     * Boxed Long, so a new entry leaves it null instead of 0.
     */
    @Expose
    public Long id;             //ID
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public Object resultBean;
    @Expose
    public String tradeId;              // 所属行业id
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
    public String clientId;             // 用户端id
    @Expose
    public String clientName;
    @Expose
    public String ownerId;              // 所属归属id
    @Expose
    public String ownerName;
    @Expose
    public String userId;            // 反馈用户id
    @Expose
    public String userName;         // 反馈用户名
    @Expose
    public String createTime;

    /**
     * 反馈内容
     */
    @Expose
    public String feedbackContent;
    /**
     * 反馈的时间
     */
    @Expose
    public String feedbackTime;
    /**
     * 反馈类型 id
     */
    @Expose
    public String feedbackTypeId;
    /**
     * 反馈类型名
     */
    @Expose
    public String feedbackTypeName;
    @Expose
    public String replyStatus;

    /**
     * Has no initial value, so it is null rather than empty when the JSON omits it; check for null
     * before iterating.
     */
    @Expose
    public List<FeedbackReplyRecordBean> feedbackReplyRecordBeans;

}
