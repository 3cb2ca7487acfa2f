/*
 * Carries a sign-in record to the server and reads back the resulting ResultSignBean. Under an
 * expose-only Gson, the deserialize=false fields are only written and the serialize=false fields
 * are only filled from the reply. The record fields go out exactly as the caller set them.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class SignedBean extends IBean {

    @Expose(deserialize = false)
    public String clientId;
    @Expose(deserialize = false)
    public String clientName;
    /**
     * continuityDays and cumulativeDays are boxed Integers with no defaults. A count that is never
     * set stays null and is dropped from the JSON, rather than being sent as 0.
     */
    @Expose(deserialize = false)
    public Integer continuityDays;
    @Expose(deserialize = false)
    public String createTime;
    @Expose(deserialize = false)
    public Integer cumulativeDays;
    /**
     * A boxed Long, so an unset id is left out of the request.
     */
    @Expose(deserialize = false)
    public Long id;
    @Expose(deserialize = false)
    public String ownerId;
    @Expose(deserialize = false)
    public String ownerName;
    @Expose(deserialize = false)
    public String projectId;
    @Expose(deserialize = false)
    public String projectName;
    @Expose(deserialize = false)
    public String serviceCenterId;
    @Expose(deserialize = false)
    public String serviceCenterName;
    @Expose(deserialize = false)
    public String signedTime;
    @Expose(deserialize = false)
    public String tradeId;
    @Expose(deserialize = false)
    public String tradeName;
    @Expose(deserialize = false)
    public String userId;
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public Object resultPageBean;
    /**
     * A single object. A JSON array at this key makes Gson fail.
     */
    @Expose(serialize = false)
    public ResultSignBean resultBean;


}
