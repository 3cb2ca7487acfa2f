/*
 * Fetal-heart monitoring report query. Organisation, resident and time-range filters plus paging
 * are written, and matching FhrMonitoringReportBean records are read into resultBean.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 *@Description: 查询胎心监护列表
 */
public class SearchFhrMonitoringReportBean extends IBean {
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

    /**
     * startTime and endTime are sent as given; nothing here checks their format or that one comes
     * before the other.
     */
    @Expose(deserialize = false)
    public String startTime;

    @Expose(deserialize = false)
    public String endTime;

    /**
     * The paging fields are ints and therefore always serialised, as 0 when unset.
     */
    @Expose(deserialize = false)
    public int page;

    @Expose(deserialize = false)
    public int pageStart;

    @Expose(deserialize = false)
    public int pageLimit;

    /**
     * isSuccess stays false if the reply omits it.
     */
    @Expose(serialize = false)
    public boolean isSuccess;

    @Expose(serialize = false)
    public String msg;

    @Expose(serialize = false)
    public String code;

    @Expose(serialize = false)
    public Object resultPageBean;

    /**
     * Each element is parsed as a FhrMonitoringReportBean. A JSON null leaves this field null
     * rather than an empty list.
     */
    @Expose(serialize = false)
    public List<FhrMonitoringReportBean> resultBean;
}
