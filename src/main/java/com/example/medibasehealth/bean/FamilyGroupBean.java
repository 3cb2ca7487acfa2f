/*
 * Shapes a family group as the server returns it, with its leader, ownership and organization
 * fields and its member ResidentInfo records.
 */
package com.example.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class FamilyGroupBean implements IBean {
    @Expose
    public String clientId;
    @Expose
    public String clientName;
    /**
     * Object-typed fields keep whatever JSON arrives: a string, a Double for a number, a map for
     * an object, or null.
     */
    @Expose
    public Object createTime;
    @Expose
    public String familyId;
    @Expose
    public String familyLeaderId;
    @Expose
    public String familyLeaderName;
    @Expose
    public Object flag;
    @Expose
    public int id;
    @Expose
    public Object ownerId;
    @Expose
    public Object ownerName;
    @Expose
    public String projectId;
    @Expose
    public String projectName;
    @Expose
    public Object residentInfoBean;
    @Expose
    public String serviceCenterId;
    @Expose
    public String serviceCenterName;
    @Expose
    public String tradeId;
    @Expose
    public String tradeName;

    /**
     * Starts as an empty list, so callers can iterate it when the JSON omits the key.
     */
    @Expose
    public List<ResidentInfo> residentInfoBeans = new ArrayList<>();

}
