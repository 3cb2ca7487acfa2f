/*
 * Represents one link entry with a title, type, URL, picture and description, tagged with trade,
 * project, service-center, client and owner fields. Every field is exposed both ways, so the same
 * object is sent and parsed unchanged.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class CommonUrlBean extends IBean{

    /**
     * Boxed Long, so it stays null when absent.
     */
    @Expose
    public Long id;
    @Expose
    public String tradeId;
    @Expose
    public String tradeName;
    @Expose
    public String projectId;
    @Expose
    public String projectName;
    @Expose
    public String serviceCenterId;
    @Expose
    public String serviceCenterName;
    @Expose
    public String clientId;
    @Expose
    public String clientName;
    @Expose
    public String ownerId;
    @Expose
    public String ownerName;
    @Expose
    public String title;            // 标题
    @Expose
    public String urlTypeId;        // 类型
    @Expose
    public String urlTypeName;
    @Expose
    public String detailsUrl;       // 链接
    @Expose
    public String pictures;         // 图片
    @Expose
    public String createTime;
    @Expose
    public String introduce;         // 描述

}
