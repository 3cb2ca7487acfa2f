/*
 * Describes a family group to create and carries the server's answer. The plain @Expose fields,
 * including the leader and an embedded ResidentInfo, go out as JSON. The serialize = false fields
 * come back filled from the reply, with resultBean parsed as a FamilyGroupBean.
 */
package com.example.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class CreateFamilyGroupBean implements IBean {
    @Expose
    public String clientId;
    @Expose
    public String clientName;
    @Expose
    public String createTime;
    @Expose
    public String familyId;
    @Expose
    public String familyLeaderId;
    @Expose
    public String familyLeaderName;
    /**
     * A boxed Long, so an id that is never set stays null rather than 0.
     */
    @Expose
    public Long id;
    @Expose
    public String inviterId;
    @Expose
    public String ownerId;
    @Expose
    public String ownerName;
    @Expose
    public String projectId;
    @Expose
    public String projectName;
    /**
     * The nested ResidentInfo is written as a JSON object using that class's own exposed fields.
     */
    @Expose
    public ResidentInfo residentInfoBean;
    @Expose
    public String serviceCenterId;
    @Expose
    public String serviceCenterName;
    @Expose
    public String tradeId;
    @Expose
    public String tradeName;

    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public Object resultPageBean;
    /**
     * Typed as FamilyGroupBean, so the reply's result object is mapped onto that class's fields.
     */
    @Expose(serialize = false)
    public FamilyGroupBean resultBean;

    /**
     * Prints only the request-side fields and leaves out code, isSuccess, msg and the result
     * beans; createTime is printed without quotes, unlike the other strings.
     */
    @Override
    public String toString() {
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
                ", createTime=" + createTime +
                ", residentInfoBean=" + residentInfoBean +
                '}';
    }
}
