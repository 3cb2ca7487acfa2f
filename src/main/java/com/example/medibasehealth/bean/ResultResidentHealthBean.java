/*
 * Holds one result record read from JSON: the item code and name, a conclusion and suggestion,
 * minimum and maximum values, and the client, owner, project, service centre and trade that the
 * record belongs to. Every field is marked for reading only, so when Gson honours @Expose none of
 * them is written out.
 */
package com.example.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class ResultResidentHealthBean implements IBean{
    @Expose(serialize = false)
    public String category;
    @Expose(serialize = false)
    public String clientId;
    @Expose(serialize = false)
    public String clientName;
    @Expose(serialize = false)
    public String conclusion;
    @Expose(serialize = false)
    public String createTime;
    /**
     * Left at 0 when the JSON has no id.
     */
    @Expose(serialize = false)
    public int id;
    @Expose(serialize = false)
    public String itemCode;
    @Expose(serialize = false)
    public String itemName;
    @Expose(serialize = false)
    public String mark;
    /**
     * Declared as Object, so Gson fills it with whatever the JSON holds, such as a String, a
     * Double or a map for an object.
     */
    @Expose(serialize = false)
    public Object populationType;
    @Expose(serialize = false)
    public String projectId;
    @Expose(serialize = false)
    public String projectName;
    @Expose(serialize = false)
    public String serviceCenterId;
    @Expose(serialize = false)
    public String serviceCenterName;
    @Expose(serialize = false)
    public String suggestion;
    @Expose(serialize = false)
    public String tradeId;
    @Expose(serialize = false)
    public String tradeName;
    @Expose(serialize = false)
    public String ownerId;
    @Expose(serialize = false)
    public String ownerName;
    /**
     * Both bounds default to 0.0 when absent, so a missing bound reads the same as a real zero.
     */
    @Expose(serialize = false)
    public double maxValue;
    @Expose(serialize = false)
    public double minValue;
}
