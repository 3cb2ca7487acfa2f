/*
 * Describes one sleep-monitoring event, carrying scope ids, the hypoxia id and name, start and end
 * times, and SpO2 and pulse figures. Each field has a plain @Expose, so an expose-only Gson both
 * writes and reads every field. The class therefore round-trips through JSON unchanged, unlike the
 * one-way request and reply beans.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class SleepMonitoringEventBean extends IBean {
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
    public String documentSerialNumber;

    @Expose
    public String hypoxiaId;

    @Expose
    public String hypoxiaName;

    @Expose
    public String generationTime;

    @Expose
    public String endTime;

    /**
     * duration and the SpO2 and pulse values below are Strings. Gson's string reader also accepts
     * JSON numbers, so a numeric value arrives as its text with no range checks.
     */
    @Expose
    public String duration;

    @Expose
    public String residentId;

    @Expose
    public String familyId;

    @Expose
    public String spoAvg;

    @Expose
    public String spoMin;

    @Expose
    public String pulseAvg;

    @Expose
    public String pulseRate;

    @Expose
    public String createTime;

    @Expose
    public String ownerId;

    @Expose
    public String ownerName;

    @Expose
    public String userId;

    /**
     * An explicit no-argument constructor that Gson calls before filling the fields; every field
     * starts as null.
     */
    public SleepMonitoringEventBean() {
    }

    /**
     * Prints every field in declaration order, each quoted, so a null value shows as the quoted
     * text 'null'.
     */
    @Override
    public String toString() {
        return "SleepMonitoringEventBean{" +
                "tradeId='" + tradeId + '\'' +
                ", tradeName='" + tradeName + '\'' +
                ", projectId='" + projectId + '\'' +
                ", projectName='" + projectName + '\'' +
                ", serviceCenterId='" + serviceCenterId + '\'' +
                ", serviceCenterName='" + serviceCenterName + '\'' +
                ", clientId='" + clientId + '\'' +
                ", clientName='" + clientName + '\'' +
                ", documentSerialNumber='" + documentSerialNumber + '\'' +
                ", hypoxiaId='" + hypoxiaId + '\'' +
                ", hypoxiaName='" + hypoxiaName + '\'' +
                ", generationTime='" + generationTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", duration='" + duration + '\'' +
                ", residentId='" + residentId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", spoAvg='" + spoAvg + '\'' +
                ", spoMin='" + spoMin + '\'' +
                ", pulseAvg='" + pulseAvg + '\'' +
                ", pulseRate='" + pulseRate + '\'' +
                ", createTime='" + createTime + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
