/*
 * Carries the residentId of a family-group search out in the request. The outcome code, flag,
 * message and the group and resident data are read back from the reply, and none of them is
 * written out.
 */
package com.example.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SearchFamilyGroupBean implements IBean{

    @Expose(deserialize = false)
    public String residentId;
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public FamilyGroupBean resultBean;
    @Expose(serialize = false)
    public Object resultPageBean;
    /**
     * Stays null when the reply has no such array.
     */
    @Expose(serialize = false)
    public List<ResidentInfo> residentInfoBean;
    @Expose(serialize = false)
    public Object result;
}
