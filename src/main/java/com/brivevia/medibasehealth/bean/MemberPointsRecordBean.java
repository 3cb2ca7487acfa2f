/*
 * Describes one points change (pointsValue, totalPoints, its type and its source) with tenant,
 * owner and time fields, all sent and read through Gson. The trailing isSuccess, code, msg,
 * resultBean and resultPageBean are read only, so one object serves as both request and reply.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

/**
 * 简要描述:会员积分记录信息查询
 */

public class MemberPointsRecordBean extends IBean {
    @Expose
    public Long id;
    @Expose
    public String userId;
    /**
     * Boxed Integers with no initializer, so a missing key leaves null, unlike the 0 defaults in
     * MemberPointsInfoBean; unbox with care.
     */
    @Expose
    public Integer pointsValue; //积分值
    @Expose
    public Integer totalPoints; //总积分
    @Expose
    public String pointsTypeId; //积分类型（加1或者减a分）
    @Expose
    public String pointsTypeName;
    @Expose
    public String sourceId; // 积分来源（判断此积分是居民测量还是通过购买产品）
    @Expose
    public String sourceDetail; // 积分更多信息说明
    @Expose
    public String sourceName;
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

    /**
     * produceTime and createTime are separate strings; neither is filled from the other here.
     */
    @Expose
    public String produceTime; //发生的时间
    @Expose
    public String imageUrl; //行为照片

    @Expose(serialize = false)
    public boolean isSuccess; // true
    @Expose(serialize = false)
    public String code;//": "0",
    @Expose(serialize = false)
    public String msg;// 成功
    @Expose(serialize = false)
    public Object resultBean;
    @Expose(serialize = false)
    public Object resultPageBean;
}
