/*
 * Carries a registration request and its reply through Gson. The plain @Expose resident fields are
 * written out, and the serialize = false fields are read back, with resultBean holding one
 * ResidentInfo rather than a list.
 */
package com.example.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class RegisterBean implements IBean {


    @Expose
    public String archivingPeopleId;
    @Expose
    public String archivingPeopleName;
    @Expose
    public String archivingTime;
    @Expose
    public String archivingUnitId;
    @Expose
    public String archivingUnitName;
    @Expose
    public String areaId;
    @Expose
    public String areaName;
    @Expose
    public String birthday = "";
    @Expose
    public String clientId;
    @Expose
    public String clientName;
    @Expose
    public String countyId;
    @Expose
    public String countyName;
    @Expose
    public String createTime;
    @Expose
    public String credentialsNo;
    @Expose
    public String dataTypeId;
    @Expose
    public String dataTypeName;
    @Expose
    public String detailAdress;
    /**
     * enable defaults to "1" and birthday, mobilePhone, name, sexId and sexName default to empty
     * strings, so they carry those values even when unassigned.
     */
    @Expose
    public String enable = "1";
    @Expose
    public String mobilePhone = "";
    @Expose
    public String name = "";
    @Expose
    public String ownerId;
    @Expose
    public String ownerName;
    /**
     * Primitive ints, so page and pageLimit read 0 unless set.
     */
    @Expose
    public int page;
    @Expose
    public int pageLimit;
    @Expose
    public String password;
    @Expose
    public String projectId;
    @Expose
    public String projectName;
    @Expose
    public String provinceId;
    @Expose
    public String provinceName;
    @Expose
    public String residentId;
    @Expose
    public String serviceCenterId;
    @Expose
    public String serviceCenterName;
    @Expose
    public String sexId = "";
    @Expose
    public String sexName = "";
    @Expose
    public String streetId;
    @Expose
    public String streetName;
    @Expose
    public String tradeId;
    @Expose
    public String tradeName;
    @Expose
    public String userId;

    /**
     * Reply fields: filled when JSON is parsed into this class, and never written when it is
     * serialized.
     */
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    @Expose(serialize = false)
    public Object resultPageBean;
    /**
     * A single ResidentInfo, so parsing works only when the reply's result is one JSON object.
     */
    @Expose(serialize = false)
    public ResidentInfo resultBean;


}
