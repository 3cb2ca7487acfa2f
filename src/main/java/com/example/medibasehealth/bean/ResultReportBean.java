/*
 * Carries only a time string, which is read from JSON but never written.
 */
package com.example.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class ResultReportBean implements IBean{

    @Expose(serialize = false)
    public String time;
}
