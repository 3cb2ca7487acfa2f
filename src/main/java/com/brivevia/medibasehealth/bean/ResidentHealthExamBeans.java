/*
 * Wraps a batch: jsonBeans of ResidentHealthExamData goes out in the request only, and the reply's
 * resultBean list of ResultResidentHealthBean plus the status fields come back read only.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 简要描述:居民健康检查结果-查询多条
 * <p>
 * 包括普通检查结果和健康检查结果
 */

public class ResidentHealthExamBeans extends IBean {
    @Expose(deserialize = false)
    public List<ResidentHealthExamData> jsonBeans;
    @Expose(serialize = false)
    public List<ResultResidentHealthBean> resultBean;
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public Object resultPageBean;

    public ResidentHealthExamBeans() {
    }
}
