/*
 * Serves as one request body and its reply: plain @Expose fields travel both ways, the area and
 * tenant fields are write-only defaults, and isSuccess, code, msg, resultBean and resultPageBean
 * are only read from the reply.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class RegisterBean extends IBean {
    @Expose
    public String residentId; //居民用户ID
    @Expose
    public String enable = "1"; //居民用户状态（1-启用，0-停用）
    /**
     * sexId, sexName, name, birthday and mobilePhone start as empty strings rather than null, so
     * an unset one still goes out as a value.
     */
    @Expose
    public String sexId = "";
    @Expose
    public String sexName = "";
    @Expose
    public String dataTypeId; //数据类型ID
    @Expose
    public String dataTypeName;
    @Expose
    public String detailAdress; //地址
    @Expose
    public String provinceId; //省份id
    @Expose
    public String provinceName;
    @Expose
    public String countyId; //县ID
    @Expose
    public String countyName;
    @Expose
    public String streetId; //街道ID
    @Expose
    public String streetName;
    /**
     * deserialize = false from areaId through clientName: a reply can't overwrite these, so the
     * initializer values are what each request carries unless code reassigns them.
     */
    @Expose(deserialize = false)
    public String areaId = "46223"; //地区ID
    @Expose(deserialize = false)
    public String areaName = "上海";
    @Expose
    public String name = ""; //居民姓名
    @Expose
    public String birthday= ""; //出生日期
    @Expose(deserialize = false)
    public String tradeId = "100"; //行业信息ID
    @Expose(deserialize = false)
    public String tradeName = "企业";
    @Expose(deserialize = false)
    public String projectId = "100"; //项目信息ID
    @Expose(deserialize = false)
    public String projectName = "示例";
    @Expose(deserialize = false)
    public String serviceCenterId = "101"; //服务中心ID
    @Expose(deserialize = false)
    public String serviceCenterName = "示例";
    @Expose(deserialize = false)
    public String clientId = "110"; //客户端iD
    @Expose(deserialize = false)
    public String clientName = "示例应用Android-APP";
    @Expose
    public String ownerId; //修改用户ID
    @Expose
    public String ownerName; //修改用户名称
    @Expose
    public String createTime; //修改时间
    @Expose
    public String mobilePhone = ""; //联系方式
    @Expose
    public String userId;
    @Expose
    public String password;
    @Expose
    public String credentialsNo; //证件号码
    @Expose
    public String archivingPeopleId; //建档人id
    @Expose
    public String archivingPeopleName; //建档人
    @Expose
    public String archivingUnitId; //建档单位ID
    @Expose
    public String archivingUnitName; //建档单位名称
    @Expose
    public String archivingTime; //建档时间
    /**
     * Primitive ints, so an unset page or pageLimit is sent as 0.
     */
    @Expose
    public int pageLimit;
    @Expose
    public int page;

    @Expose(serialize = false)
    public boolean isSuccess; // true
    @Expose(serialize = false)
    public String code;//": "0",
    @Expose(serialize = false)
    public String msg;// 成功
    /**
     * Typed as ResidentInfo, so Gson maps the reply's resultBean object straight into that class,
     * unlike the Object-typed resultPageBean.
     */
    @Expose(serialize = false)
    public ResidentInfo resultBean;
    @Expose(serialize = false)
    public Object resultPageBean;
}
