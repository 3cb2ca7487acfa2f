/*
 * Models a resident record exchanged with the server through Gson, with every field marked @Expose
 * so it is both read and written. It serves as the result in RegisterBean and ResidentLoginBean,
 * as the list element in CheckOutResidentBean and FamilyGroupBean, and as the embedded resident in
 * CreateFamilyGroupBean. Fields cover identity and contact data, archive and organization
 * assignment, household and lifestyle codes paired with their names, and nested health info. No
 * method changes state; toString only reads the fields.
 */
package com.example.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class ResidentInfo implements IBean{
    /**
     * Most fields are Object, so Gson stores whatever JSON type arrives: a string stays a String,
     * a number becomes a Double (an id of 12 reads back as 12.0), a nested object becomes a map,
     * and null stays null.
     */
    @Expose
    public Object archivingPeopleId;
    @Expose
    public Object archivingPeopleName;
    /**
     * String-typed fields such as this one expect JSON strings; Gson also turns a bare number or
     * boolean into its text, but an object or array here makes the whole parse fail.
     */
    @Expose
    public String archivingTime;
    @Expose
    public Object archivingUnitId;
    @Expose
    public Object archivingUnitName;
    @Expose
    public Object areaId;
    @Expose
    public Object areaName;
    @Expose
    public Object attributionPopulation;
    @Expose
    public Object attributionPopulationId;
    @Expose
    public String birthday;
    @Expose
    public Object bloodRhTypeId;
    @Expose
    public Object bloodRhTypeName;
    @Expose
    public Object bloodTypeId;
    @Expose
    public Object bloodTypeName;
    @Expose
    public Object cityId;
    @Expose
    public Object cityName;
    @Expose
    public String clientId;
    @Expose
    public String clientName;
    @Expose
    public Object contactName;
    @Expose
    public Object contactPhone;
    @Expose
    public Object corralId;
    @Expose
    public Object corralName;
    /**
     * Times stay plain strings with no date parsing here, so comparing them as text orders them
     * correctly only if every value uses the same fixed-width format.
     */
    @Expose
    public String createTime;
    /**
     * Held as text, so leading zeros and letters survive, which a numeric type would drop.
     */
    @Expose
    public String credentialsNo;
    @Expose
    public Object disabilityId;
    @Expose
    public Object disabilityName;
    @Expose
    public Object disabilityOtherName;
    @Expose
    public Object districtId;
    @Expose
    public Object districtName;
    @Expose
    public Object doctorGroupId;
    @Expose
    public Object drinkingId;
    @Expose
    public Object drinkingName;
    @Expose
    public Object drinkingOtherName;
    @Expose
    public Object educationId;
    @Expose
    public Object educationName;
    /**
     * Kept as text; RegisterBean and CheckOutResidentBean default their own enable field to "1".
     */
    @Expose
    public String enable;
    /**
     * A String rather than Object, so unlike its Object neighbours it can be compared with equals
     * without a cast.
     */
    @Expose
    public String familyId;
    @Expose
    public Object fuelTypeId;
    @Expose
    public Object fuelTypeName;
    @Expose
    public Object fuelTypeOtherName;
    /**
     * Typed Object, whereas villageCommitteeId is a String, so reading this value as text needs a
     * cast or toString().
     */
    @Expose
    public Object getVillageCommitteeName;
    /**
     * The only primitive field: a missing id leaves 0, and a JSON value with a fraction such as
     * 3.5 fails the parse instead of being truncated.
     */
    @Expose
    public long id;
    /**
     * Object rather than boolean, so a JSON true arrives as Boolean and "1" arrives as String;
     * callers must check the type before testing it.
     */
    @Expose
    public Object isSigned;
    @Expose
    public Object kitchenExhaustFacilitiesId;
    @Expose
    public Object kitchenExhaustFacilitiesName;
    @Expose
    public Object maritalStatusId;
    @Expose
    public Object maritalStatusName;
    @Expose
    public String mobilePhone;
    @Expose
    public String name;
    @Expose
    public Object nationId;
    @Expose
    public Object nationName;
    @Expose
    public Object nationOther;
    @Expose
    public Object nfcNo;
    @Expose
    public Object occupationId;
    @Expose
    public Object occupationName;
    @Expose
    public Object openId;
    @Expose
    public String ownerId;
    @Expose
    public String ownerName;
    /**
     * Object, so a page size sent as 10 is held as the Double 10.0.
     */
    @Expose
    public Object pageSize;
    @Expose
    public String password;
    @Expose
    public Object pastHistorySurvey;
    @Expose
    public Object pastHistorySurveyId;
    @Expose
    public Object paymentTypeId;
    @Expose
    public Object paymentTypeName;
    @Expose
    public Object paymentTypeOtherName;
    @Expose
    public String projectId;
    @Expose
    public String projectName;
    @Expose
    public Object provinceId;
    @Expose
    public Object provinceName;
    @Expose
    public Object registerAddress;
    @Expose
    public Object relationshipId;
    @Expose
    public Object relationshipName;
    @Expose
    public Object resideDetailAddress;
    @Expose
    public Object resideTypeId;
    @Expose
    public Object resideTypeName;
    /**
     * Nested data is kept untyped: a JSON object here becomes a Gson map of field names to values,
     * not a bean.
     */
    @Expose
    public Object residentHealthInfoBean;
    @Expose
    public String residentId;
    @Expose
    public Object residentImage;
    @Expose
    public Object roleId;
    @Expose
    public Object roleName;
    @Expose
    public Object selfPhone;
    @Expose
    public String serviceCenterId;
    @Expose
    public String serviceCenterName;
    @Expose
    public String sexId;
    @Expose
    public String sexName;
    @Expose
    public Object streetId;
    @Expose
    public Object streetName;
    @Expose
    public Object toiletId;
    @Expose
    public Object toiletName;
    @Expose
    public Object townId;
    @Expose
    public Object townName;
    @Expose
    public String tradeId;
    @Expose
    public String tradeName;
    @Expose
    public String unionId;
    @Expose
    public String userId;
    @Expose
    public String villageCommitteeId;
    @Expose
    public Object wechat;
    @Expose
    public Object workUnit;

    /**
     * Prints each field in declaration order. Only archivingTime, createTime, credentialsNo,
     * enable, ownerId, ownerName, password, residentId and userId are wrapped in single quotes;
     * the rest print bare, including String fields such as birthday and name.
     */
    @Override
    public String toString() {
        return "ResidentInfo{" +
                "archivingPeopleId=" + archivingPeopleId +
                ", archivingPeopleName=" + archivingPeopleName +
                ", archivingTime='" + archivingTime + '\'' +
                ", archivingUnitId=" + archivingUnitId +
                ", archivingUnitName=" + archivingUnitName +
                ", areaId=" + areaId +
                ", areaName=" + areaName +
                ", attributionPopulation=" + attributionPopulation +
                ", attributionPopulationId=" + attributionPopulationId +
                ", birthday=" + birthday +
                ", bloodRhTypeId=" + bloodRhTypeId +
                ", bloodRhTypeName=" + bloodRhTypeName +
                ", bloodTypeId=" + bloodTypeId +
                ", bloodTypeName=" + bloodTypeName +
                ", cityId=" + cityId +
                ", cityName=" + cityName +
                ", clientId=" + clientId +
                ", clientName=" + clientName +
                ", contactName=" + contactName +
                ", contactPhone=" + contactPhone +
                ", corralId=" + corralId +
                ", corralName=" + corralName +
                ", createTime='" + createTime + '\'' +
                ", credentialsNo='" + credentialsNo + '\'' +
                ", disabilityId=" + disabilityId +
                ", disabilityName=" + disabilityName +
                ", disabilityOtherName=" + disabilityOtherName +
                ", districtId=" + districtId +
                ", districtName=" + districtName +
                ", doctorGroupId=" + doctorGroupId +
                ", drinkingId=" + drinkingId +
                ", drinkingName=" + drinkingName +
                ", drinkingOtherName=" + drinkingOtherName +
                ", educationId=" + educationId +
                ", educationName=" + educationName +
                ", enable='" + enable + '\'' +
                ", familyId=" + familyId +
                ", fuelTypeId=" + fuelTypeId +
                ", fuelTypeName=" + fuelTypeName +
                ", fuelTypeOtherName=" + fuelTypeOtherName +
                ", getVillageCommitteeName=" + getVillageCommitteeName +
                ", id=" + id +
                ", isSigned=" + isSigned +
                ", kitchenExhaustFacilitiesId=" + kitchenExhaustFacilitiesId +
                ", kitchenExhaustFacilitiesName=" + kitchenExhaustFacilitiesName +
                ", maritalStatusId=" + maritalStatusId +
                ", maritalStatusName=" + maritalStatusName +
                ", mobilePhone=" + mobilePhone +
                ", name=" + name +
                ", nationId=" + nationId +
                ", nationName=" + nationName +
                ", nationOther=" + nationOther +
                ", nfcNo=" + nfcNo +
                ", occupationId=" + occupationId +
                ", occupationName=" + occupationName +
                ", openId=" + openId +
                ", ownerId='" + ownerId + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", pageSize=" + pageSize +
                ", password='" + password + '\'' +
                ", pastHistorySurvey=" + pastHistorySurvey +
                ", pastHistorySurveyId=" + pastHistorySurveyId +
                ", paymentTypeId=" + paymentTypeId +
                ", paymentTypeName=" + paymentTypeName +
                ", paymentTypeOtherName=" + paymentTypeOtherName +
                ", projectId=" + projectId +
                ", projectName=" + projectName +
                ", provinceId=" + provinceId +
                ", provinceName=" + provinceName +
                ", registerAddress=" + registerAddress +
                ", relationshipId=" + relationshipId +
                ", relationshipName=" + relationshipName +
                ", resideDetailAddress=" + resideDetailAddress +
                ", resideTypeId=" + resideTypeId +
                ", resideTypeName=" + resideTypeName +
                ", residentHealthInfoBean=" + residentHealthInfoBean +
                ", residentId='" + residentId + '\'' +
                ", residentImage=" + residentImage +
                ", roleId=" + roleId +
                ", roleName=" + roleName +
                ", selfPhone=" + selfPhone +
                ", serviceCenterId=" + serviceCenterId +
                ", serviceCenterName=" + serviceCenterName +
                ", sexId=" + sexId +
                ", sexName=" + sexName +
                ", streetId=" + streetId +
                ", streetName=" + streetName +
                ", toiletId=" + toiletId +
                ", toiletName=" + toiletName +
                ", townId=" + townId +
                ", townName=" + townName +
                ", tradeId=" + tradeId +
                ", tradeName=" + tradeName +
                ", unionId=" + unionId +
                ", userId='" + userId + '\'' +
                ", villageCommitteeId=" + villageCommitteeId +
                ", wechat=" + wechat +
                ", workUnit=" + workUnit +
                '}';
    }
}
