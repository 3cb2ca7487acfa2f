/*
 * Sends a sign-in lookup scoped by client, project, service center, trade and user, and reads back
 * one ResultSignBean. Under an expose-only Gson, the deserialize=false fields form the request and
 * the serialize=false fields come from the reply.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class SearchSignInfoBean extends IBean {

    @Expose(deserialize = false)
    public String clientId;
    @Expose(deserialize = false)
    public String clientName;
    /**
     * A boxed Long, so an id that is never set stays null and is dropped from the JSON instead of
     * being sent as 0.
     */
    @Expose(deserialize = false)
    public Long id;
    @Expose(deserialize = false)
    public String page;
    @Expose(deserialize = false)
    public String pageLimit;
    @Expose(deserialize = false)
    public String projectId;
    @Expose(deserialize = false)
    public String projectName;
    @Expose(deserialize = false)
    public String residentId;
    @Expose(deserialize = false)
    public String serviceCenterId;
    @Expose(deserialize = false)
    public String serviceCenterName;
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
     * A single object, not a list. A JSON array at this key makes Gson fail.
     */
    @Expose(serialize = false)
    public ResultSignBean resultBean;


}
