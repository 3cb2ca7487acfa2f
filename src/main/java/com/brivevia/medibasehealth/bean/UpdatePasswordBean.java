/*
 * Holds the request and reply for changing a password. userId, mobilePhone and password go both
 * ways, the fixed tenancy defaults are only written, and the reply fields, including a resident
 * record in resultBean, are only read.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class UpdatePasswordBean  extends IBean {

    @Expose
    public String userId;
    /**
     * Defaults to an empty string rather than null, so the key is still written when no phone is
     * set.
     */
    @Expose
    public String mobilePhone = "";
    @Expose
    public String password;//明文密码
    /**
     * Typed as ResidentInfo rather than Object, so Gson builds that bean directly from the reply.
     */
    @Expose(serialize = false)//返回数据时，不会进行生成json
    public ResidentInfo resultBean;

    /**
     * Because deserialize is false, these defaults survive parsing even when a reply echoes the
     * same keys.
     */
    @Expose(deserialize = false)//服务端返回数据时，不解析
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

    @Expose(serialize = false)//返回信息不再生成json
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public Object resultPageBean;

}
