/*
 * Describes a doctor group: its id and group id, the leader, a superior group id, the member ids
 * as one string and the members as UserInfoBean objects, tagged with trade, project,
 * service-center and owner fields. All fields are exposed without direction limits, so the object
 * is both sent and parsed as is. toString prints the fields in alphabetical order by name and
 * expands the member list through each UserInfoBean's toString.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DoctorGroupBean extends IBean {

    /**
     * Primitive, so it reads 0 when the JSON has no id.
     */
    @Expose
    public int id;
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
    public String ownerId;              // 所属归属id
    @Expose
    public String ownerName;
    @Expose
    public String createTime;
    @Expose
    public String groupId;             // 团队id
    @Expose
    public String groupLeaderId;             // 负责人id
    @Expose
    public String groupLeaderName;             // 负责人名字
    @Expose
    public String superiorDoctorGroupId;           // 上级专家团队ID
    /**
     * Members are held twice, as this single string and as userInfoBeanList, and nothing in this
     * class keeps the two in step.
     */
    @Expose
    public String memberIds;           // 专家ID
    @Expose
    public String userType;
    @Expose
    public List<UserInfoBean> userInfoBeanList;

    @Override
    public String toString() {
        return "DoctorGroupBean{" +
                "createTime='" + createTime + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupLeaderId='" + groupLeaderId + '\'' +
                ", groupLeaderName='" + groupLeaderName + '\'' +
                ", id=" + id +
                ", memberIds='" + memberIds + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", projectId='" + projectId + '\'' +
                ", projectName='" + projectName + '\'' +
                ", serviceCenterId='" + serviceCenterId + '\'' +
                ", serviceCenterName='" + serviceCenterName + '\'' +
                ", superiorDoctorGroupId='" + superiorDoctorGroupId + '\'' +
                ", tradeId='" + tradeId + '\'' +
                ", tradeName='" + tradeName + '\'' +
                ", userType='" + userType + '\'' +
                ", userInfoBeanList=" + userInfoBeanList +
                '}';
    }
}
