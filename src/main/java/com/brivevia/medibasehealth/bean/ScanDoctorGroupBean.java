/*
 * Doctor group record, exposed both ways, with its members listed as ScanUserInfoBean entries in
 * userInfoBeanList.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * @Description: 签约医生组
 */
public class ScanDoctorGroupBean extends IBean {
    @Expose
    public String createTime;
    /**
     * id is the only int field here, so a missing key reads as 0.
     */
    @Expose
    public int id;
    @Expose
    public String ownerId;
    @Expose
    public String ownerName;
    @Expose
    public String projectId;
    @Expose
    public String projectName;
    @Expose
    public String serviceCenterId;
    @Expose
    public String serviceCenterName;
    @Expose
    public String tradeId;
    @Expose
    public String tradeName;
    @Expose
    public String groupId;
    @Expose
    public String groupLeaderId;
    @Expose
    public String groupLeaderName;
    /**
     * memberIds is a single String, so any list of ids inside it stays unsplit here. Each member's
     * id and actualname are read from userInfoBeanList.
     */
    @Expose
    public String memberIds;
    @Expose
    public String superiorDoctorGroupId;
    @Expose
    public String userType;
    @Expose
    public List<ScanUserInfoBean> userInfoBeanList;
}
