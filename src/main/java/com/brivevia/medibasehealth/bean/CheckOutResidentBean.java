/*
 * Builds a paged resident lookup request and receives its result, using @Expose direction flags to
 * separate the two. The org and area fields marked deserialize = false carry built-in defaults
 * that are sent but never overwritten by a response. The fields marked serialize = false (msg,
 * resultBean, resultPageBean, isSuccess, code) are filled only from the reply, and resultBean
 * arrives as a list of ResidentInfo.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CheckOutResidentBean extends IBean{

    // 家庭档案 - 个人档案--户籍

    @Expose
    public String countyId;             // 区县
    @Expose
    public String countyName;

    /**
     * Defaults to "1", so a fresh request carries it without the caller setting it.
     */
    @Expose
    public String enable  = "1";
    @Expose
    public String ownerId;              // 所属归属id
    @Expose
    public String ownerName;

    @Expose
    public String createTime;
    @Expose(serialize = false)
    public String msg;

    @Expose
    public String residentId;
    /**
     * Several strings start as "" rather than null, so Gson sends them as empty values instead of
     * omitting them, and callers can compare or concatenate them without a null check.
     */
    @Expose
    public String name = "";
    @Expose
    public String userId;
    @Expose
    public String password;
    @Expose(deserialize = false)
    public String tradeId = "100";
    @Expose(deserialize = false)
    public String tradeName = "企业";
    @Expose(deserialize = false)
    public String projectId = "100";
    @Expose(deserialize = false)
    public String projectName = "示例";
    @Expose(deserialize = false)
    public String serviceCenterId = "101";
    @Expose(deserialize = false)
    public String serviceCenterName = "示例";
    @Expose(deserialize = false)
    public String clientId = "110";
    @Expose(deserialize = false)
    public String clientName = "示例Android-APP";

    @Expose
    public String archivingUnitId;
    @Expose
    public String archivingUnitName;
    @Expose
    public String archivingTime;
    @Expose
    public String archivingPeopleId;
    @Expose
    public String archivingPeopleName;
    @Expose
    public String credentialsNo;
    @Expose
    public String sexId = "";
    @Expose
    public String sexName = "";
    @Expose
    public String provinceId;
    @Expose
    public String provinceName;
    @Expose(deserialize = false)
    public String areaId = "46223";
    @Expose(deserialize = false)
    public String areaName = "上海";
    @Expose
    public String streetId;
    @Expose
    public String streetName;
    @Expose
    public String detailAdress;

    @Expose
    public String birthday = "";
    @Expose
    public String mobliePhone = "";

    @Expose
    public String dataTypeId;
    @Expose
    public String dataTypeName;
    /**
     * Primitive ints, so a page or pageLimit the caller never sets is sent as 0.
     */
    @Expose
    public int pageLimit;
    @Expose
    public int page;


    @Expose(serialize = false)
    public List<ResidentInfo> resultBean;
    @Expose(serialize = false)
    public Object resultPageBean;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String code;


}
