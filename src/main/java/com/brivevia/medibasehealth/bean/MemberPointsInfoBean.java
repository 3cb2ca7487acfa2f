/*
 * Receives a member's points summary from a server reply. Every field is @Expose(serialize =
 * false), so Gson reads them from JSON but, with the expose filter on, writes none of them, and
 * sending this bean would produce {}. The initializers give userLevel "1" and both point counts 0,
 * and Gson runs them through the implicit no-arg constructor, so keys missing from the reply keep
 * those values.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

/**
 * 简要描述:会员积分信息查询
 */

public class MemberPointsInfoBean extends IBean {
    @Expose(serialize = false)
    public Long id;
    @Expose(serialize = false)
    public String userId; //用户ID
    //用户等级（1、注册用户，2、免费一级、3、免费二级，4、付费一级，5、付费二级）
    @Expose(serialize = false)
    public String userLevel = "1"; //用户等级
    /**
     * accumulatedPoints and totalPoints are separate values taken from the reply; nothing here
     * derives one from the other.
     */
    @Expose(serialize = false)
    public Integer accumulatedPoints=0; //累计积分
    @Expose(serialize = false)
    public Integer totalPoints=0; //积分总数
    @Expose(serialize = false)
    public String tradeId; //行业信息ID
    @Expose(serialize = false)
    public String tradeName;
    @Expose(serialize = false)
    public String projectId; //项目信息ID
    @Expose(serialize = false)
    public String projectName;
    @Expose(serialize = false)
    public String serviceCenterId; //服务中心ID
    @Expose(serialize = false)
    public String serviceCenterName;
    @Expose(serialize = false)
    public String clientId; //客户端iD
    @Expose(serialize = false)
    public String clientName;
    @Expose(serialize = false)
    public String ownerId; //修改用户ID
    @Expose(serialize = false)
    public String ownerName; //修改用户名称
    @Expose(serialize = false)
    public String createTime; //修改时间

    /**
     * Prints the point counts as bare numbers and the strings in quotes, e.g. totalPoints=0 for a
     * reply that omitted it.
     */
    @Override
    public String toString() {
        return "MemberPointsInfoBean{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", userLevel='" + userLevel + '\'' +
                ", accumulatedPoints=" + accumulatedPoints +
                ", totalPoints=" + totalPoints +
                ", tradeId='" + tradeId + '\'' +
                ", tradeName='" + tradeName + '\'' +
                ", projectId='" + projectId + '\'' +
                ", projectName='" + projectName + '\'' +
                ", serviceCenterId='" + serviceCenterId + '\'' +
                ", serviceCenterName='" + serviceCenterName + '\'' +
                ", clientId='" + clientId + '\'' +
                ", clientName='" + clientName + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
