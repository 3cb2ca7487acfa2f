/*
 * Sends a user id, a new password and a mobile phone number. Because these three carry plain
 * @Expose, they are both written out and read back. The reply fields, including a ResidentInfo
 * result, are only read.
 */
package com.example.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class UpdatePasswordBean implements IBean{
    @Expose
    public String userId;
    @Expose
    public String password;
    /**
     * Starts as an empty string, so the field is sent as "" rather than null when no phone number
     * is set.
     */
    @Expose
    public String mobilePhone = "";

    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public ResidentInfo resultBean;
    @Expose(serialize = false)
    public Object resultPageBean;
}
