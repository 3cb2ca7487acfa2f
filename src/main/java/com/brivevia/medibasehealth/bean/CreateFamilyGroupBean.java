/*
 * Carries a create-family-group request and its reply. The family, leader, org and inviter fields
 * and the founding member's ResidentInfo are sent. The fields marked serialize = false are read
 * only from the response, and the reply's group object is parsed into resultBean as a
 * FamilyGroupBean. The created group and its member list are therefore read from resultBean rather
 * than from this object's own fields.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class CreateFamilyGroupBean extends IBean {

    /**
     * Boxed Long, so a new request leaves it null, and Gson omits it unless serializeNulls is on.
     */
    @Expose
    public Long id;             //ID
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose
    public String familyId;             // 家庭id（唯一id）
    @Expose
    public String familyLeaderId;       // 创建者的id
    @Expose
    public String familyLeaderName;         // 创建者名字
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
    public String inviterId;            // 邀请人
    @Expose
    public String createTime;
    @Expose
    public ResidentInfo residentInfoBean;

    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public FamilyGroupBean resultBean;
    @Expose(serialize = false)
    public Object resultPageBean;

    @Override
    public String toString() {
        // residentInfoBean is rendered through its own toString, so how much detail it shows
        // depends on that class.
        return "CreateFamilyGroupBean{" +
                "id=" + id +
                ", familyId='" + familyId + '\'' +
                ", familyLeaderId='" + familyLeaderId + '\'' +
                ", familyLeaderName='" + familyLeaderName + '\'' +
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
                ", inviterId='" + inviterId + '\'' +
                ", createTime=" + createTime +
                ", residentInfoBean=" + residentInfoBean +
                '}';
    }
}
