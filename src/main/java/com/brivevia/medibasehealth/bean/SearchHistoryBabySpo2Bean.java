/*
 * Carries both a query for a resident's SpO2 history and the server's reply in one Gson-mapped
 * object. Under a Gson built with excludeFieldsWithoutExposeAnnotation, fields marked
 * deserialize=false are written into outgoing JSON but never filled from a reply. Fields marked
 * serialize=false are filled from the reply but never written. Each returned row is parsed into
 * the nested ResultBeanBean, which is read-only, so the class describes two JSON shapes at once.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchHistoryBabySpo2Bean extends IBean {

    /**
     * Request filters. Gson by default leaves a null field out of the JSON, so only the filters
     * that have been set reach the server.
     */
    @Expose(deserialize = false)
    public String areaId;
    @Expose(deserialize = false)
    public String areaName;
    @Expose(deserialize = false)
    public String clientId;
    @Expose(deserialize = false)
    public String clientName;
    @Expose(deserialize = false)
    public String endTime;
    @Expose(deserialize = false)
    public String enable;
    @Expose(deserialize = false)
    public String documentSerialNumber;
    @Expose(deserialize = false)
    public String residentId;
    @Expose(deserialize = false)
    public String projectId;
    @Expose(deserialize = false)
    public String projectName;
    @Expose(deserialize = false)
    public String serviceCenterId;
    @Expose(deserialize = false)
    public String serviceCenterName;
    @Expose(deserialize = false)
    public String tradeId;
    @Expose(deserialize = false)
    public String tradeName;

    /**
     * Reply status. isSuccess is a primitive, so a reply without that key reads as false, the same
     * as an explicit failure.
     */
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    /**
     * Typed as Object, so Gson fills it with a generic value such as a map, list, string, double
     * or boolean, matching whatever shape the JSON has.
     */
    @Expose(serialize = false)
    public Object resultPageBean;
    /**
     * Stays null, not empty, when the reply has no resultBean key.
     */
    @Expose(serialize = false)
    public List<ResultBeanBean> resultBean;
    /**
     * These three fields come after the reply fields but are still request fields: they are
     * written out and never read back.
     */
    @Expose(deserialize = false)
    public String startTime;
    /**
     * Sent as a JSON array of strings. An empty list goes out as [], while a null list is left
     * out.
     */
    @Expose(deserialize = false)
    public List<String> itemCodes;
    @Expose(deserialize = false)
    public String typeId;

    /**
     * One row of the reply. Every field is serialize=false, so under an expose-only Gson, writing
     * an instance yields an empty object. The class only serves for reading.
     */
    public static class ResultBeanBean {

        @Expose(serialize = false)
        public String areaId;
        @Expose(serialize = false)
        public String areaName;
        @Expose(serialize = false)
        public String clientId;
        @Expose(serialize = false)
        public String clientName;
        @Expose(serialize = false)
        public String createTime;
        /**
         * The JSON key enable is stored in enableX. The annotation, not the Java name, decides the
         * mapping, so renaming the field is harmless but changing the value breaks it.
         */
        @SerializedName(value = "enable")
        @Expose(serialize = false)
        public String enableX;
        @Expose(serialize = false)
        public String documentSerialNumber;
        /**
         * The JSON key residentId is stored in residentIdX, the same way enable maps to enableX.
         */
        @SerializedName(value = "residentId")
        @Expose(serialize = false)
        public String residentIdX;
        @Expose(serialize = false)
        public String itemCode;
        @Expose(serialize = false)
        public String projectId;
        @Expose(serialize = false)
        public String projectName;
        /**
         * familyId, ownerId, ownerName, unit and flag are Object-typed, so each takes whatever
         * generic value the JSON holds. A number arrives as a double, not an int.
         */
        @Expose(serialize = false)
        public Object familyId;
        @Expose(serialize = false)
        public Object ownerId;
        @Expose(serialize = false)
        public Object ownerName;
        @Expose(serialize = false)
        public String serviceCenterId;
        @Expose(serialize = false)
        public String serviceCenterName;
        @Expose(serialize = false)
        public String tradeId;
        @Expose(serialize = false)
        public String tradeName;
        @Expose(serialize = false)
        public Object unit;
        @Expose(serialize = false)
        public String value;
        @Expose(serialize = false)
        public String valueType;
        @Expose(serialize = false)
        public Object flag;
        @Expose(serialize = false)
        public String descValue;
        @Expose(serialize = false)
        public String itemName;
        /**
         * Primitive, so a row without an id key reads as 0.
         */
        @Expose(serialize = false)
        public int id;


        /**
         * Prints Java field names, so the renamed fields appear as enableX and residentIdX, not as
         * their JSON keys. String fields are quoted; id and the Object fields are not. A null
         * prints as null.
         */
        @Override
        public String toString() {
            return "ResultBeanBean{" +
                    "areaId='" + areaId + '\'' +
                    ", areaName='" + areaName + '\'' +
                    ", clientId='" + clientId + '\'' +
                    ", clientName='" + clientName + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", descValue='" + descValue + '\'' +
                    ", documentSerialNumber='" + documentSerialNumber + '\'' +
                    ", enableX='" + enableX + '\'' +
                    ", familyId=" + familyId +
                    ", flag=" + flag +
                    ", id=" + id +
                    ", itemCode='" + itemCode + '\'' +
                    ", itemName='" + itemName + '\'' +
                    ", ownerId=" + ownerId +
                    ", ownerName=" + ownerName +
                    ", projectId='" + projectId + '\'' +
                    ", projectName='" + projectName + '\'' +
                    ", residentIdX='" + residentIdX + '\'' +
                    ", serviceCenterId='" + serviceCenterId + '\'' +
                    ", serviceCenterName='" + serviceCenterName + '\'' +
                    ", tradeId='" + tradeId + '\'' +
                    ", tradeName='" + tradeName + '\'' +
                    ", unit=" + unit +
                    ", value='" + value + '\'' +
                    ", valueType='" + valueType + '\'' +
                    '}';
        }
    }
}
