/*
 * Sends a request for a resident to leave or be removed from a family group, identified by
 * familyId, residentId and exitMethod plus the org and client fields. It reads back code, msg,
 * isSuccess and a FamilyGroupBean in resultBean, all marked serialize = false and so never sent.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class DeleteFamilyGroupBean extends IBean {

    // 建档账号退出家庭档案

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
    public String clientId;             // 建档APP或者健康助手APP
    @Expose
    public String clientName;
    @Expose
    public String familyId;             // 家庭id
    @Expose
    public String residentId;           // 建档账号id
    @Expose
    public String exitMethod;           // exit主动退出，discharged创建者踢出

    @Expose(serialize = false)
    public FamilyGroupBean resultBean;
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public boolean isSuccess;
}
