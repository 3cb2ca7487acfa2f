/*
 * Family-group lookup by residentId. The reply gives the group in resultBean and its members as
 * ResidentInfo entries in residentInfoBean.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 *@Description: 查询家庭组
 */
public class SearchFamilyGroupBean extends IBean {

    @Expose(deserialize = false)
    public String residentId;

    @Expose(serialize = false)
    public boolean isSuccess;

    @Expose(serialize = false)
    public String code;

    @Expose(serialize = false)
    public Object resultPageBean;

    /**
     * result, unlike resultBean, is untyped, so Gson fills it with a map, list or primitive.
     */
    @Expose(serialize = false)
    public Object result;

    @Expose(serialize = false)
    public FamilyGroupBean resultBean;

    @Expose(serialize = false)
    public String msg;

    @Expose(serialize = false)
    public List<ResidentInfo> residentInfoBean;

}
