/*
 * Reply envelope whose fields use plain @Expose, so Gson both reads and writes each of them.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

/**
 * @Description: 胎心监护报告上传返回
 */
public class ResultFhrBean extends IBean {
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
