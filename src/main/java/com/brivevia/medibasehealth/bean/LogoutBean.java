package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class LogoutBean extends IBean {
    /**
     * This is the only field written into a logout request. Every field below is filled from the
     * reply only.
     */
    @Expose
    public String residentId; //	String	是	220022	当前登录居民	和user_id任选其一
    @Expose(serialize = false)
    public Object api;        //	Object[]	否		接口列表
    /**
     * code is a string, so compare it with the text "0", not a number. A missing code stays null.
     */
    @Expose(serialize = false)
    public String code;        //	String	是	0	返回码 ，0是成功，其他为失败
    @Expose(serialize = false)
    public boolean isSuccess;        //	boolean	是	true	是否成功
    @Expose(serialize = false)
    public String msg;        //	String	否		结果消息
    @Expose(serialize = false)
    public Object result;        //	Object[]	否		结果列表
    @Expose(serialize = false)
    public Object resultBean;        //	Object	否		返回结果bean
    @Expose(serialize = false)
    public Object resultPageBean;        //	Object	否		返回结果分页模式的bean
    @Expose(serialize = false)
    public Object serverTime;        //	Date	否		服务器时间

    /**
     * residentId is left out, so the log shows only the reply fields.
     */
    @Override
    public String toString() {
        return "LogoutBean{" +
                "api=" + api +
                ", code='" + code + '\'' +
                ", isSuccess=" + isSuccess +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                ", resultBean=" + resultBean +
                ", resultPageBean=" + resultPageBean +
                ", serverTime=" + serverTime +
                '}';
    }
}
