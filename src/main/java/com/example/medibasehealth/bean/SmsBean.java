/*
 * Builds an outgoing SMS request and reads back the outcome. The request fields start with a
 * nation code of "86", an empty template id and empty lists, so callers can add params and phone
 * numbers without null checks. The reply fields are only read and never sent.
 */
package com.example.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class SmsBean implements IBean{
    @Expose(deserialize = false)
    public String nationCode = "86";
    @Expose(deserialize = false)
    public String templateId ="";
    /**
     * Each list is created at construction, so an untouched request sends an empty array rather
     * than omitting the field.
     */
    @Expose(deserialize = false)
    public List<String> params = new ArrayList<>();
    @Expose(deserialize = false)
    public List<String> phoneNumbers = new ArrayList<>();
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public Object resultBean;
    @Expose(serialize = false)
    public Object resultPageBean;
}
