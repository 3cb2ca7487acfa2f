/*
 * Sends residentId and userId, and reads back a reply whose resultBean is one MemberPointsInfoBean
 * object rather than a list.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

/**
 * 查询会员用户积分信息
 */
public class SearchMemberPointsInfoBean extends IBean {

    @Expose(deserialize = false)
    public String residentId;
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
     * A single object. If the reply has a JSON array here, Gson fails with a syntax error.
     */
    @Expose(serialize = false)
    public MemberPointsInfoBean resultBean;


}
