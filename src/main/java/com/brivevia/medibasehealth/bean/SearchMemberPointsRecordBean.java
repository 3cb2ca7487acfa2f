/*
 * Builds a paged query for member points records and receives the matching MemberPointsRecordBean
 * rows. Under an expose-only Gson, the deserialize=false fields form the outgoing request and the
 * serialize=false fields are read from the reply. This reply has no resultPageBean field, so any
 * such key in the JSON is ignored.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SearchMemberPointsRecordBean extends IBean {

    @Expose(deserialize = false)
    public String areaId;
    @Expose(deserialize = false)
    public String areaName;
    @Expose(deserialize = false)
    public String clientId;
    @Expose(deserialize = false)
    public String clientName;
    /**
     * pointsTypeId, userId and sourceId are sent like the other filters, and each is dropped from
     * the JSON when null.
     */
    @Expose(deserialize = false)
    public String pointsTypeId;
    @Expose(deserialize = false)
    public String userId;
    /**
     * Text rather than numbers, so a value such as "1" goes out as the JSON string "1".
     */
    @Expose(deserialize = false)
    public String page;
    @Expose(deserialize = false)
    public String pageLimit;
    @Expose(deserialize = false)
    public String projectId;
    @Expose(deserialize = false)
    public String projectName;
    @Expose(deserialize = false)
    public String serviceCenterId;
    @Expose(deserialize = false)
    public String serviceCenterName;
    @Expose(deserialize = false)
    public String sourceId;
    @Expose(deserialize = false)
    public String tradeId;
    @Expose(deserialize = false)
    public String tradeName;
    @Expose(deserialize = false)
    public String urlTypeId;
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;


    /**
     * Stays null, not empty, when the reply has no resultBean key.
     */
    @Expose(serialize = false)
    public List<MemberPointsRecordBean> resultBean;

}
