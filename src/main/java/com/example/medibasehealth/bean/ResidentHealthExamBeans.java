/*
 * Wraps health exam data for one exchange. jsonBeans is written out but never read back, while the
 * reply fields, including the resultBean list, are only read.
 */
package com.example.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ResidentHealthExamBeans implements IBean{
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public Object resultPageBean;
    @Expose(deserialize = false)
    public List<ResidentHealthExamData> jsonBeans;
    @Expose(serialize = false)
    public List<ResultResidentHealthBean> resultBean;


}
