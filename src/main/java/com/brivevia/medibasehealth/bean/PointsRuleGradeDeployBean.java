/*
 * Receives one graded points rule from a server reply. Each of the 19 fields is @Expose(serialize
 * = false), so Gson fills them from JSON but, under the expose filter, writes none back. The
 * initializer defaults (pointsValue 0, cumulativeTimes 0, sourceDetail "10") survive for any key
 * the reply omits, since Gson builds the object through the implicit no-arg constructor.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

/**
 * 简要描述:分级积分规则对象
 */

public class PointsRuleGradeDeployBean extends IBean {
    /**
     * Boxed Long with no default, so unlike pointsValue it is null when absent.
     */
    @Expose(serialize = false)
    public Long id;
    @Expose(serialize = false)
    public Integer pointsValue=0; //积分值
    /**
     * A JSON null would overwrite the 0 default, since an Integer field accepts null.
     */
    @Expose(serialize = false)
    public Integer cumulativeTimes = 0; //累次次数
    @Expose(serialize = false)
    public String pointsTypeId; //积分类型（加1或者减a分）
    @Expose(serialize = false)
    public String pointsTypeName;
    @Expose(serialize = false)
    public String sourceId; // 积分来源（判断此积分是居民测量还是通过购买产品）
    @Expose(serialize = false)
    public String sourceName;
    /**
     * Holds "10" only until a reply supplies sourceDetail.
     */
    @Expose(serialize = false)
    public String sourceDetail = "10";// 积分更多信息说明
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
     * Prints every field in declaration order, numbers bare and strings quoted, e.g. pointsValue=0
     * when the reply lacked it.
     */
    @Override
    public String toString() {
        return "PointsRuleGradeDeployBean{" +
                "id=" + id +
                ", pointsValue=" + pointsValue +
                ", cumulativeTimes=" + cumulativeTimes +
                ", pointsTypeId='" + pointsTypeId + '\'' +
                ", pointsTypeName='" + pointsTypeName + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", sourceName='" + sourceName + '\'' +
                ", sourceDetail='" + sourceDetail + '\'' +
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
