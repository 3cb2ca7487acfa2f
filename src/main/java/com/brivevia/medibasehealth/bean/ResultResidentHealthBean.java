/*
 * Reply-only record of one health item. Every field is serialize = false, so Gson fills it from
 * JSON but never writes it out.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class ResultResidentHealthBean extends IBean {
    /**
     * id is an int, so a missing key reads as 0, which cannot be told apart from a real id of 0.
     */
    @Expose(serialize = false)
    public int id;

    @Expose(serialize = false)
    public String category;

    @Expose(serialize = false)
    public String itemCode;

    @Expose(serialize = false)
    public String itemName;

    /**
     * maxValue and minValue are doubles that default to 0.0 when absent, so a missing bound looks
     * the same as a bound of zero.
     */
    @Expose(serialize = false)
    public double maxValue;

    @Expose(serialize = false)
    public double minValue;

    @Expose(serialize = false)
    public String clientId;

    @Expose(serialize = false)
    public String clientName;

    @Expose(serialize = false)
    public String createTime;

    @Expose(serialize = false)
    public String ownerId;

    @Expose(serialize = false)
    public String ownerName;

    @Expose(serialize = false)
    public String projectId;

    @Expose(serialize = false)
    public String projectName;

    @Expose(serialize = false)
    public String serviceCenterId;

    @Expose(serialize = false)
    public String serviceCenterName;

    @Expose(serialize = false)
    public String tradeId;

    @Expose(serialize = false)
    public String tradeName;

    /**
     * populationType is typed Object, so Gson stores a JSON object as a map, an array as a list
     * and any number as a Double.
     */
    @Expose(serialize = false)
    public Object populationType;

    @Expose(serialize = false)
    public String mark;

    @Expose(serialize = false)
    public String conclusion;

    @Expose(serialize = false)
    public String suggestion;
}
