/*
 * Carries a resident exam-data query out and the matching records back. The residentId, time
 * range, item codes, document number and enable flag are only written out. The code, success flag,
 * message and results are only read from the reply.
 */
package com.example.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SearchResidentExamDataBean implements IBean{
    @Expose(deserialize = false)
    public String residentId;
    @Expose(deserialize = false)
    public String startTime;
    @Expose(deserialize = false)
    public String endTime;
    /**
     * Defaults to "1", so this flag goes out on every request unless a caller overwrites it.
     */
    @Expose(deserialize = false)
    public String enable = "1";
    @Expose(deserialize = false)
    public List<String> itemCodes;
    @Expose(deserialize = false)
    public String documentSerialNumber;
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    /**
     * Each reply element is turned into a ResidentHealthExamData, and the list stays null if the
     * reply has no such array.
     */
    @Expose(serialize = false)
    public List<ResidentHealthExamData> resultBean;
    @Expose(serialize = false)
    public Object resultPageBean;

    /**
     * Shows documentSerialNumber labelled as documentId and leaves out enable.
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
