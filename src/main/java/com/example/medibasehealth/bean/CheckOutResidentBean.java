/*
 * Carries one request and its reply through Gson. The plain @Expose fields (identity, address,
 * archive, organization and paging data) are written out. The fields marked serialize = false are
 * only filled in from the reply, whose resultBean is a list of ResidentInfo records.
 */
package com.example.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CheckOutResidentBean implements IBean {
    @Expose
    public String archivingPeopleId;
    @Expose
    public String archivingPeopleName;
    @Expose
    public String archivingTime;
    @Expose
    public String archivingUnitId;
    @Expose
    public String archivingUnitName;
    @Expose
    public String areaId;
    @Expose
    public String areaName;
    /**
     * birthday, mobliePhone, name, sexId and sexName start as empty strings and enable starts as
     * "1", so they carry those values when never assigned, while other unassigned String fields
     * stay null.
     */
    @Expose
    public String birthday = "";
    @Expose
    public String clientId;
    @Expose
    public String clientName;
    @Expose
    public String countyId;
    @Expose
    public String countyName;
    @Expose
    public String createTime;
    @Expose
    public String credentialsNo;
    @Expose
    public String dataTypeId;
    @Expose
    public String dataTypeName;
    @Expose
    public String detailAdress;
    @Expose
    public String enable = "1";
    @Expose
    public String mobliePhone = "";
    @Expose
    public String name = "";
    @Expose
    public String ownerId;
    @Expose
    public String ownerName;
    @Expose
    public int page;
    @Expose
    public int pageLimit;
    @Expose
    public String password;
    @Expose
    public String projectId;
    @Expose
    public String projectName;
    @Expose
    public String provinceId;
    @Expose
    public String provinceName;
    @Expose
    public String residentId;
    @Expose
    public String serviceCenterId;
    @Expose
    public String serviceCenterName;
    @Expose
    public String sexId = "";
    @Expose
    public String sexName = "";
    @Expose
    public String streetId;
    @Expose
    public String streetName;
    @Expose
    public String tradeId;
    @Expose
    public String tradeName;
    @Expose
    public String userId;

    /**
     * The fields from here down are parsed from the reply but never written, so values set on them
     * locally do not reach the request.
     */
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public Object resultPageBean;
    @Expose(serialize = false)
    public List<ResidentInfo> resultBean;


}
