/*
 * Carries only time, which is read from a reply and never serialised.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

/**
 * @Description: 报告上传返回数据
 */
public class ResultReportBean extends IBean{
    @Expose(serialize = false)
    public String time;
}
