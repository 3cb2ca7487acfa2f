/*
 * Sends userId and password as the login request and never fills them from the reply. It reads
 * back code, msg, isSuccess and the logged-in ResidentInfo, which are never written.
 */
package com.example.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class ResidentLoginBean implements IBean {

    @Expose(deserialize = false)
    public String userId;
    @Expose(deserialize = false)
    public String password;

    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public Object resultPageBean;
    @Expose(serialize = false)
    public ResidentInfo resultBean;



}
