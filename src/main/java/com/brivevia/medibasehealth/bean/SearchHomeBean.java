/*
 * Holds scope filters and paging for a query, together with its reply, whose rows are parsed into
 * CommonUrlBean objects. Under an expose-only Gson, the deserialize=false fields are only written
 * out and the serialize=false fields are only read back.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SearchHomeBean extends IBean {

    @Expose(deserialize = false)
    public String areaId;
    @Expose(deserialize = false)
    public String areaName;
    @Expose(deserialize = false)
    public String clientId;
    @Expose(deserialize = false)
    public String clientName;
    /**
     * page and pageLimit are Strings, so they go out as JSON strings rather than numbers. A null
     * value is dropped from the request entirely.
     */
    @Expose(deserialize = false)
    public String page;
    @Expose(deserialize = false)
    public String pageLimit;
    @Expose(deserialize = false)
    public String projectId;
    @Expose(deserialize = false)
    public String projectName;
    @Expose(deserialize = false)
    public String serviceCenterId;
    @Expose(deserialize = false)
    public String serviceCenterName;
    @Expose(deserialize = false)
    public String tradeId;
    @Expose(deserialize = false)
    public String tradeName;
    @Expose(deserialize = false)
    public String urlTypeId;
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;


    /**
     * Stays null when the reply carries no resultBean key.
     */
    @Expose(serialize = false)
    public List<CommonUrlBean> resultBean;


}
