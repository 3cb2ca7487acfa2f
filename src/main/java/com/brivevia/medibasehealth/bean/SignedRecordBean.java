/*
 * Holds one sign-in record as read from JSON. Every field is serialize=false, so under an
 * expose-only Gson this class is only parsed, never written. The constructor gives both day counts
 * a starting value of 0.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class SignedRecordBean extends IBean {

    @Expose(serialize = false)
    public String clientId;
    @Expose(serialize = false)
    public String clientName;
    @Expose(serialize = false)
    public Integer continuityDays;
    @Expose(serialize = false)
    public String createTime;
    @Expose(serialize = false)
    public Integer cumulativeDays;
    @Expose(serialize = false)
    public Long id;
    @Expose(serialize = false)
    public String ownerId;
    @Expose(serialize = false)
    public String ownerName;
    @Expose(serialize = false)
    public String projectId;
    @Expose(serialize = false)
    public String projectName;
    @Expose(serialize = false)
    public String serviceCenterId;
    @Expose(serialize = false)
    public String serviceCenterName;
    @Expose(serialize = false)
    public String signedTime;
    @Expose(serialize = false)
    public String tradeId;
    @Expose(serialize = false)
    public String tradeName;
    @Expose(serialize = false)
    public String userId;


    /**
     * Gson uses this no-argument constructor when it parses a record. A reply that lacks
     * continuityDays or cumulativeDays therefore leaves 0 rather than null. For example,
     * {"userId":"u1"} yields cumulativeDays 0 and continuityDays 0, so callers can unbox them
     * without a null check in that case.
     */
    public SignedRecordBean() {
        cumulativeDays = 0;
        continuityDays = 0;
    }

    /**
     * Lists id, userId and the day counts first, then the time and scope fields, in an order that
     * differs from the declarations. String fields are quoted; id and the counts are not.
     */
    @Override
    public String toString() {
        return "SignedRecordBean{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", cumulativeDays=" + cumulativeDays +
                ", continuityDays=" + continuityDays +
                ", signedTime='" + signedTime + '\'' +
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
