/*
 * Login request and reply in one object. The preset organisation fields and the credentials are
 * written out, and the reply envelope is read back into the same instance.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

/**
 * @Description: 居民登录传入和接收数据
 */
public class ResidentLoginBean extends IBean {
    /**
     * These preset values are sent with every login. Because of deserialize = false, Gson does not
     * overwrite them with values from the reply.
     */
    @Expose(deserialize = false)
    public String tradeId = "100";

    @Expose(deserialize = false)
    public String tradeName = "企业";

    @Expose(deserialize = false)
    public String projectId = "100";

    @Expose(deserialize = false)
    public String projectName = "示例";

    @Expose(deserialize = false)
    public String serviceCenterId = "101";

    @Expose(deserialize = false)
    public String serviceCenterName = "示例";

    @Expose(deserialize = false)
    public String clientId = "110";

    @Expose(deserialize = false)
    public String clientName = "示例应用Android-APP";

    @Expose(deserialize = false)
    public String areaId = "46223";

    @Expose(deserialize = false)
    public String areaName = "上海";

    /**
     * userId and password start null, and a default Gson omits null fields, so they are sent only
     * once set.
     */
    @Expose(deserialize = false)
    public String userId;

    @Expose(deserialize = false)
    public String password;

    @Expose(serialize = false)
    public boolean isSuccess;

    @Expose(serialize = false)
    public String code;

    @Expose(serialize = false)
    public String msg;

    @Expose(serialize = false)
    public Object resultPageBean;

    @Expose(serialize = false)
    public ResidentInfo resultBean;
}
