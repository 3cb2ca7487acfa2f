/*
 * Asks for time values for a resident's items within a time span and reads back a list of plain
 * strings. Under an expose-only Gson, the deserialize=false fields form the request and the
 * serialize=false fields are filled from the reply.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SearchReportTimeBean extends IBean {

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
    /**
     * page, pageStart and pageLimit are primitive ints, so they are always written. Fields never
     * set go out as 0.
     */
    @Expose(deserialize = false)
    public int page;
    @Expose(deserialize = false)
    public int pageStart;
    @Expose(deserialize = false)
    public int pageLimit;
    /**
     * Defaults to "1", so each request carries enable "1" unless a caller overwrites it.
     */
    @Expose(deserialize = false)
    public String enable = "1";

    @Expose(serialize = false)
    public Object resultPageBean;
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    /**
     * Each element is a raw string. Gson performs no date parsing on it.
     */
    @Expose(serialize = false)
    public List<String> resultBean;



    /**
     * Prints documentSerialNumber under the label documentId and leaves out the paging fields and
     * enable.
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
