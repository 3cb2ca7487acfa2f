/*
 * Splits into a query half and a result half. Every field marked deserialize = false (client, org,
 * paging, time range, area and resident) is only written into the request. Every field marked
 * serialize = false is only read from the response.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class CreateFhrMonitoringReportBean extends IBean {

    @Expose(deserialize = false)
    public String clientId;             // 用户端id
    @Expose(deserialize = false)
    public String clientName;


    @Expose(deserialize = false)
    public String tradeId;              // 所属行业id
    @Expose(deserialize = false)
    public String tradeName;
    @Expose(deserialize = false)
    public String projectId;
    @Expose(deserialize = false)
    public String projectName;
    @Expose(deserialize = false)
    public String serviceCenterId;
    @Expose(deserialize = false)
    public String serviceCenterName;

    /**
     * Primitive ints, so paging values the caller does not set go out as 0.
     */
    @Expose(deserialize = false)
    public int page;
    @Expose(deserialize = false)
    public int pageLimit;
    @Expose(deserialize = false)
    public int pageStart;

    @Expose(deserialize = false)
    public String startTime;
    @Expose(deserialize = false)
    public String endTime;
    @Expose(deserialize = false)
    public String areaId;
    @Expose(deserialize = false)
    public String areaName;
    @Expose(deserialize = false)
    public String residentId;

    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public Object resultPageBean;

    /**
     * Typed as Object, so Gson parses whatever JSON arrives into generic maps, lists, strings or
     * doubles, which callers must cast or re-map.
     */
    @Expose(serialize = false)
    public Object resultBean;


}
