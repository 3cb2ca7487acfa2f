/*
 * Holds one resident's archive record as flat text fields for Gson to read and write, and also
 * serves as the reply envelope for resident queries. Fields with plain @Expose travel both ways.
 * The five envelope fields near the end are serialize = false, so a Gson that honours @Expose
 * fills them from a reply but leaves them out of any request built from this object. A reply's
 * resident record lands in resultBean, which is itself a ResidentInfo, so one class describes both
 * the wrapper and its payload, and toString prints the record for logging.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

/**
 * @Description: 居民基本信息
 */
public class ResidentInfo extends IBean {
    /**
     * Every data field is a String, even dates, flags and numeric codes. Gson's String adapter
     * also accepts a JSON number or boolean and keeps its text, so a reply holding 1 or true reads
     * as "1" or "true".
     */
    @Expose
    public String areaId;
    @Expose
    public String areaName;
    @Expose
    public String doctorGroupId;
    @Expose
    public String clientId;
    @Expose
    public String clientName;
    @Expose
    public String projectId;
    @Expose
    public String projectName;
    @Expose
    public String tradeId;
    @Expose
    public String tradeName;
    /**
     * residentId and id are independent fields. Gson maps each only from its own JSON key, so
     * setting one leaves the other null.
     */
    @Expose
    public String residentId;
    @Expose
    public String id;
    @Expose
    public String unionId;
    @Expose
    public String openId;
    @Expose
    public String userId;
    @Expose
    public String name;
    @Expose
    public String nfcNo;
    /**
     * password is exposed in both directions, so a serialised ResidentInfo carries it whenever it
     * is non-null.
     */
    @Expose
    public String password;
    @Expose
    public String credentialsNo;
    @Expose
    public String relationshipId;
    @Expose
    public String relationshipName;
    /**
     * Each ...Id field here is paired with a ...Name field. Gson fills the two independently, and
     * nothing in this class keeps a pair consistent when only one side is changed.
     */
    @Expose
    public String sexId;
    @Expose
    public String sexName;
    @Expose
    public String nationId;
    @Expose
    public String nationName;
    @Expose
    public String nationOther;
    /**
     * birthday, like createTime and archivingTime, is plain text. No date parsing happens here, so
     * its format is whatever the JSON carries.
     */
    @Expose
    public String birthday;
    @Expose
    public String maritalStatusId;
    @Expose
    public String maritalStatusName;
    @Expose
    public String educationId;
    @Expose
    public String educationName;
    @Expose
    public String disabilityId;
    @Expose
    public String disabilityName;
    @Expose
    public String disabilityOtherName;
    @Expose
    public String bloodTypeId;
    @Expose
    public String bloodTypeName;
    @Expose
    public String bloodRhTypeId;
    @Expose
    public String bloodRhTypeName;
    @Expose
    public String resideTypeId;
    @Expose
    public String resideTypeName;
    @Expose
    public String occupationId;
    @Expose
    public String occupationName;
    @Expose
    public String attributionPopulationId;
    @Expose
    public String attributionPopulation;
    @Expose
    public String mobilePhone;
    @Expose
    public String selfPhone;
    @Expose
    public String contactPhone;
    @Expose
    public String contactName;
    @Expose
    public String paymentTypeId;
    @Expose
    public String paymentTypeName;
    @Expose
    public String paymentTypeOtherName;
    @Expose
    public String fuelTypeId;
    @Expose
    public String fuelTypeName;
    @Expose
    public String fuelTypeOtherName;
    @Expose
    public String toiletId;
    @Expose
    public String toiletName;
    @Expose
    public String kitchenExhaustFacilitiesId;
    @Expose
    public String kitchenExhaustFacilitiesName;
    @Expose
    public String drinkingId;
    @Expose
    public String drinkingName;
    @Expose
    public String drinkingOtherName;
    @Expose
    public String corralId;
    @Expose
    public String corralName;
    @Expose
    public String familyId;
    @Expose
    public String familyLeaderId;
    @Expose
    public String familyLeaderName;
    @Expose
    public String ownerId;
    @Expose
    public String ownerName;
    /**
     * Each address level from province down to village committee has its own Id/Name pair, and no
     * level is derived from another, so each must be set separately.
     */
    @Expose
    public String provinceId;
    @Expose
    public String provinceName;
    @Expose
    public String cityId;
    @Expose
    public String cityName;
    @Expose
    public String districtId;
    @Expose
    public String districtName;
    @Expose
    public String townId;
    @Expose
    public String townName;
    @Expose
    public String streetId;
    @Expose
    public String streetName;
    @Expose
    public String villageCommitteeId;
    /**
     * getVillageCommitteeName is a field, not a getter. Under Gson's default field naming it is
     * matched only against a JSON key spelled exactly getVillageCommitteeName.
     */
    @Expose
    public String getVillageCommitteeName;
    @Expose
    public String registerAddress;
    @Expose
    public String residentImage;
    @Expose
    public String serviceCenterId;
    @Expose
    public String serviceCenterName;
    @Expose
    public String roleId;
    @Expose
    public String roleName;
    /**
     * enable, like isSigned, holds text rather than a boolean, so a check on it compares strings.
     */
    @Expose
    public String enable;
    @Expose
    public String createTime;
    @Expose
    public String archivingPeopleId;
    @Expose
    public String archivingPeopleName;
    @Expose
    public String archivingUnitId;
    @Expose
    public String archivingUnitName;
    @Expose
    public String archivingTime;
    @Expose
    public String workUnit;
    @Expose
    public String resideDetailAddress;
    @Expose
    public String isSigned;
    @Expose
    public String wechat;
    @Expose
    public String pastHistorySurvey;
    @Expose
    public String pastHistorySurveyId;
    /**
     * residentHealthInfoBean is typed String. Gson's String adapter reads only strings, numbers
     * and booleans here, so a JSON object under this key makes parsing fail.
     */
    @Expose
    public String residentHealthInfoBean;

    /**
     * pageSize sits with the record fields and, unlike the envelope below it, is exposed both
     * ways, so it is written into requests and read from replies.
     */
    @Expose
    public String pageSize;
    /**
     * isSuccess is a primitive, so a reply without this key leaves it false, which looks the same
     * as an explicit false.
     */
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String code;
    @Expose(serialize = false)
    public String msg;
    /**
     * resultPageBean is typed Object, so Gson fills it with generic forms: a map for a JSON
     * object, a list for an array, a Double for a number.
     */
    @Expose(serialize = false)
    public Object resultPageBean;
    /**
     * resultBean is parsed with this same class. Its own envelope fields stay at their defaults
     * (false or null) unless the nested JSON also carries those keys.
     */
    @Expose(serialize = false)
    public ResidentInfo resultBean;

    /**
     * Fields are listed in alphabetical order of name. isSuccess, code, msg, resultPageBean,
     * resultBean, familyLeaderId and familyLeaderName do not appear in the output.
     */
    @Override
    public String toString() {
        // String concatenation turns a null field into the text null instead of throwing, so this
        // works on an empty object. The fields wrapped in single quotes, such as archivingTime,
        // password and userId, print as 'null' with quotes, while the others print a bare null.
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
