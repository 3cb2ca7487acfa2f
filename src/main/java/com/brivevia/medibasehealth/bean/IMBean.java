/*
 * One object serves as both request and reply: the three error fields are only read from replies,
 * while Nick, Identifier and FaceUrl are only written.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

/**
 * 简要描述:
 * 1.请求参数 （只序列化后台需要的字段，不需要的话加 @Expose(serialize = false)，其他字段必须加@Expose(deserialize = false)）
 * 2.返回参数 （只序列化接受的字段）
 */

public class IMBean extends IBean {
    /**
     * A primitive int, so a reply without ErrorCode leaves it at 0.
     */
    @Expose(serialize = false)
    public int ErrorCode; //返回码
    @Expose(serialize = false)
    public String ActionStatus;		//调用结果：OK，成功；FAIL，失败
    @Expose(serialize = false)
    public String ErrorInfo;		//失败信息
    @Expose(deserialize = false)
    public String Nick;
    @Expose(deserialize = false)
    public String Identifier;
    @Expose(deserialize = false)
    public String FaceUrl;


}
