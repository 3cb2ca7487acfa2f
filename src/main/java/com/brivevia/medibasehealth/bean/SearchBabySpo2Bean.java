/*
 * Query and reply for infant blood-oxygen records in one object. Filter fields are only written,
 * the reply envelope is only read, and matching records arrive in resultBean.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 *@Description: 婴幼儿血氧
 */
public class SearchBabySpo2Bean extends IBean {
    // 传入
    @Expose(deserialize = false)
    public String tradeId;

    @Expose(deserialize = false)
    public String tradeName;

    @Expose(deserialize = false)
    public String projectId;

    @Expose(deserialize = false)
    public String projectName;

    @Expose(deserialize = false)
    public String clientId;

    @Expose(deserialize = false)
    public String clientName;

    @Expose(deserialize = false)
    public String serviceCenterId;

    @Expose(deserialize = false)
    public String serviceCenterName;

    @Expose(deserialize = false)
    public String areaId;

    @Expose(deserialize = false)
    public String areaName;

    @Expose(deserialize = false)
    public String residentId;

    @Expose(deserialize = false)
    public String enable;

    @Expose(deserialize = false)
    public String documentSerialNumber;

    @Expose(deserialize = false)
    public String startTime;

    @Expose(deserialize = false)
    public String endTime;

    /**
     * page, pageStart and pageLimit are ints, so they are always serialised. Left unset, they go
     * out as 0 instead of being omitted the way null Strings are.
     */
    @Expose(deserialize = false)
    public int page;

    @Expose(deserialize = false)
    public int pageStart;

    @Expose(deserialize = false)
    public int pageLimit;

    @Expose(deserialize = false)
    public String typeId;

    /**
     * isSuccess defaults to false, so a reply lacking the key reads as unsuccessful.
     */
    @Expose(serialize = false)
    public boolean isSuccess;

    @Expose(serialize = false)
    public String code;

    @Expose(serialize = false)
    public String msg;

    @Expose(serialize = false)
    public Object resultPageBean;

    /**
     * resultBean is a typed list, so each element is parsed as a BabySpo2Bean, and an empty JSON
     * array gives an empty list.
     */
    @Expose(serialize = false)
    public List<BabySpo2Bean> resultBean;
}
