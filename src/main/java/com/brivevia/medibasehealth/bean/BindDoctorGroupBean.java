/*
 * Models a request to sign a resident or family up with a doctor group, together with the server's
 * reply, and uses @Expose to split the two directions. Fields marked serialize = false (code, id,
 * isSuccess, msg and the two result objects) are only read from responses and never sent. All
 * other fields travel both ways.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class BindDoctorGroupBean extends IBean {

    @Expose
    public String ownerId;              // 所属归属id
    @Expose
    public String ownerName;
    @Expose
    public String doctorId;              // 选择签约的专家信息id
    @Expose
    public String doctorName;
    @Expose
    public List<UserInfoBean> userInfoBeanList;
    @Expose
    public String familyId;             // 家庭Id
    @Expose
    public List<ResidentInfo> residentInfoBeanList;           // 居民信息
    @Expose
    public String signingTime;           // 签约时间
    @Expose
    public String createTime;
    @Expose
    public String effectiveTime;
    @Expose
    public String name;
    @Expose(serialize = false)
    public String code;
    /**
     * Boxed, so a response without an id leaves it null rather than 0.
     */
    @Expose(serialize = false)
    public Integer id;
    @Expose
    public String doctorGroupId;
    @Expose
    public String state;                // 申请记录:0：待确认；1：同意；2：不同意
    @Expose(serialize = false)
    public Object resultBean;
    @Expose
    public String residentId;
    @Expose(serialize = false)
    public Object resultPageBean;
    @Expose
    public String serviceAgreementPath;
    @Expose
    public String applyProject;
    @Expose
    public String applyTime;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose
    public String reason;
    @Expose(serialize = false)
    public String msg;
    @Expose
    public String enable;
    @Expose
    public String residentName;
    /**
     * Boxed Boolean, so null means not set and is distinct from false. Gson omits null fields
     * unless serializeNulls is enabled.
     */
    @Expose
    public Boolean isTermination;
}
