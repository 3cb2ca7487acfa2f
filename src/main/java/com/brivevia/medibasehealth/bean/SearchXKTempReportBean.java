/*
 * Sends a paged, time-bounded query for a resident's XK temperature reports and reads back
 * XKTempMonitoringReportBean rows. Under an expose-only Gson, the deserialize=false fields form
 * the request and the serialize=false fields come from the reply.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SearchXKTempReportBean extends IBean {

    @Expose(deserialize = false)
    public String areaId;
    @Expose(deserialize = false)
    public String areaName;
    @Expose(deserialize = false)
    public String clientId;
    @Expose(deserialize = false)
    public String clientName;
    @Expose(deserialize = false)
    public String endTime;
    /**
     * Primitive ints, so page and pageLimit are always written. Values never set go out as 0.
     */
    @Expose(deserialize = false)
    public int page;
    @Expose(deserialize = false)
    public int pageLimit;
    @Expose(deserialize = false)
    public String projectId;
    @Expose(deserialize = false)
    public String projectName;

    @Expose(deserialize = false)
    public String residentId;
    @Expose(deserialize = false)
    public String serviceCenterId;
    @Expose(deserialize = false)
    public String serviceCenterName;
    @Expose(deserialize = false)
    public String startTime;
    @Expose(deserialize = false)
    public String tradeId;
    @Expose(deserialize = false)
    public String tradeName;
    @Expose(deserialize = false)
    public String userId;


    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public Object resultPageBean;
    /**
     * Stays null, not empty, when the reply has no resultBean key.
     */
    @Expose(serialize = false)
    public List<XKTempMonitoringReportBean> resultBean;


}
