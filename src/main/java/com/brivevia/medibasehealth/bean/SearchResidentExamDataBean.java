/*
 * Requests a resident's health exam data for the given item codes and time span, and reads back
 * ResidentHealthExamData rows. Under an expose-only Gson, the deserialize=false fields form the
 * request and the serialize=false fields come from the reply.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SearchResidentExamDataBean extends IBean {

    @Expose(deserialize = false)
    public String residentId;
    @Expose(deserialize = false)
    public String documentSerialNumber;
    @Expose(deserialize = false)
    public String startTime;
    @Expose(deserialize = false)
    public String endTime;
    @Expose(deserialize = false)
    public List<String> itemCodes;
    @Expose(serialize = false)
    public Object resultPageBean;
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    /**
     * Starts as "1", so each request sends enable "1" unless it is changed.
     */
    @Expose(deserialize = false)
    public String enable = "1";

    /**
     * Stays null when the reply carries no resultBean key.
     */
    @Expose(serialize = false)
    public List<ResidentHealthExamData> resultBean;


    /**
     * Prints documentSerialNumber under the label documentId and leaves out enable.
     */
    @Override
    public String toString() {
        return "SearchResidentExamDataBean{" +
                "residentId='" + residentId + '\'' +
                ", documentId=" + documentSerialNumber +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", itemCodes=" + itemCodes +
                ", code='" + code + '\'' +
                ", isSuccess=" + isSuccess +
                ", msg='" + msg + '\'' +
                ", resultBean=" + resultBean +
                ", resultPageBean=" + resultPageBean +
                '}';
    }
}
