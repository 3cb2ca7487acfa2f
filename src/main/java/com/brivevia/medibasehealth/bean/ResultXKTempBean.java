/*
 * Reply envelope exposed both ways. resultPageBean and resultBean are untyped, so Gson gives them
 * maps, lists or primitives.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class ResultXKTempBean extends IBean {
    @Expose
    public boolean isSuccess;

    @Expose
    public String msg;

    @Expose
    public String code;

    @Expose
    public Object resultPageBean;

    @Expose
    public Object resultBean;
}
