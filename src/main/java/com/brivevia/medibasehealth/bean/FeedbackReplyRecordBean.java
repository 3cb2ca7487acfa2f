/*
 * Holds one reply under a feedback record: its feedbackRecordId, replyIndex, time, author and
 * content, plus the trade, project, service center, client and owner ids and names. Every field
 * carries a bare @Expose, so Gson both writes and reads it.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

/**
 * 反馈回复信息
 */
public class FeedbackReplyRecordBean extends IBean {
    /**
     * A boxed Long, so an absent id stays null instead of 0.
     */
    @Expose
    public Long id;
    @Expose
    public String feedbackRecordId;//反馈记录ID
    @Expose
    public String replyIndex;//回复楼层
    @Expose
    public String replyTime;//回复时间
    @Expose
    public String replyAuthorId;//回复用户ID
    @Expose
    public String replyAuthorName;//回复用户名称
    @Expose
    public String replyContent;//回复内容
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
    public String ownerId; //修改用户ID
    @Expose
    public String ownerName; //修改用户名称
    @Expose
    public String createTime; //修改时间
}
