/*
 * Represents a family group with its leader, org fields and member list. It doubles as a reply
 * carrying code, msg, isSuccess and resultBean, which are marked serialize = false and never sent.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class FamilyGroupBean extends IBean {

    @Expose
    public int id;                          // id
    @Expose(serialize = false)
    public String code;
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
    /**
     * ownerId, ownerName, createTime, residentInfoBean and flag are typed Object, so Gson parses
     * each into a string, double, map or list depending on the JSON, and callers must check the
     * type before casting.
     */
    @Expose
    public Object ownerId;              // 所属归属id
    @Expose
    public Object ownerName;
    @Expose
    public Object createTime;
    @Expose
    public List<ResidentInfo> residentInfoBeans = new ArrayList<>();

    @Expose
    public Object residentInfoBean;
    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public Object resultBean;
    @Expose
    public Object flag;
    @Expose(serialize = false)
    public boolean isSuccess;
}
