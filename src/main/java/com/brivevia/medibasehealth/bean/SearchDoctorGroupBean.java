/*
 * Doctor-group query whose filters and paging are written out, and whose reply fills a list of
 * BindDoctorGroupBean in resultBean.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 *@Description: 查询医生组
 */
public class SearchDoctorGroupBean extends IBean {
    @Expose(deserialize = false)
    public String enable;

    @Expose(deserialize = false)
    public String doctorGroupId;

    @Expose(deserialize = false)
    public String residentId;

    @Expose(deserialize = false)
    public String state;

    /**
     * The three paging ints are always written, with 0 sent for any left unset.
     */
    @Expose(deserialize = false)
    public int page;

    @Expose(deserialize = false)
    public int pageStart;

    @Expose(deserialize = false)
    public int pageLimit;


    /**
     * Fields from here down are only read by Gson: they are filled from the reply and never sent.
     */
    @Expose(serialize = false)
    public boolean isSuccess;

    @Expose(serialize = false)
    public String code;

    @Expose(serialize = false)
    public String msg;

    @Expose(serialize = false)
    public Object resultPageBean;

    @Expose(serialize = false)
    public List<BindDoctorGroupBean> resultBean;
}
