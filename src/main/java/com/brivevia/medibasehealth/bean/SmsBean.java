/*
 * Holds the request and reply for sending a templated text message. The request fields are written
 * to JSON but never read back from a reply, and the reply fields are read but never written.
 * Defaults fill in the country code and fixed tenancy values, so a request that sets only
 * templateId, phoneNumbers and params still carries every key.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class SmsBean extends IBean{

    @Expose(serialize = false)//返回数据时，不会再进行生成json
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public Object resultBean;
    @Expose(serialize = false)
    public Object resultPageBean;

    /**
     * Because deserialize is false, a reply that echoes these keys cannot overwrite them. For
     * example, nationCode stays "86" after parsing, because the new object's initializer sets it
     * and the JSON value is skipped.
     */
    @Expose(deserialize = false)//服务端返回数据时，不解析
    public String nationCode = "86";
    @Expose(deserialize = false)
    public String templateId = "";//模板ID
    @Expose(deserialize = false)
    public List<String> phoneNumbers = new ArrayList<>();//手机号数组
    @Expose(deserialize = false)
    public List<String> params = new ArrayList<>();//模板参数数组
    @Expose(deserialize = false)
    public String tradeId = "100";
    @Expose(deserialize = false)
    public String tradeName = "企业";
    @Expose(deserialize = false)
    public String projectId = "100";
    @Expose(deserialize = false)
    public String projectName = "示例科技";
    @Expose(deserialize = false)
    public String serviceCenterId = "101";
    @Expose(deserialize = false)
    public String serviceCenterName = "示例科技";
    @Expose(deserialize = false)
    public String clientId = "110";
    @Expose(deserialize = false)
    public String clientName = "示例应用Android-APP";
    @Expose(deserialize = false)
    public String areaId = "46223";
    @Expose(deserialize = false)
    public String areaName = "上海";


}
