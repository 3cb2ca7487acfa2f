/*
 * Carries one exam record for a resident as plain public fields: the family and resident ids, the
 * trade, project, service-center and client hierarchy, the exam time, duration, count and values,
 * the doctor, conclusion and signature, and a list of per-item exam data. Every field is marked
 * @Expose with no direction limit. When Gson is built to honour only @Expose, the whole record is
 * therefore both written and read unchanged. toString gives a readable dump of the identifying and
 * descriptive fields.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class BabySpo2Bean extends IBean {

    @Expose
    public String familyId;             // 家庭id（唯一id）
    @Expose
    public String residentId;           // 居民id
    @Expose
    public String userId;               // 居民id
    @Expose
    public String tradeId;              // 所属行业id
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
    public String clientId;             // 用户端id
    @Expose
    public String clientName;
    @Expose
    public String examTime;             // 检测时间
    @Expose
    public String name;
    @Expose
    public String age;
    @Expose
    public String ageMonth;
    @Expose
    public String ageDay;
    @Expose
    public String typeId;
    @Expose
    public String typeName;
    @Expose
    public String examDuration;         // 检测时长
    @Expose
    public String sexId;
    @Expose
    public String sexName;
    @Expose
    public String doctorId;
    @Expose
    public String doctorName;
    @Expose
    public String conclusion;           // 结论
    @Expose
    public String signature;            //家属签名
    @Expose
    public String ownerId;
    @Expose
    public String ownerName;
    @Expose
    public String createTime;
    @Expose
    public int id;
    @Expose
    public String baseValue;
    @Expose
    public String examCount;           //测量次数

    @Expose
    public String tempValue;

    @Expose
    public String alarmTimes;
    /**
     * 生成一个SN码
     */
    @Expose
    public String documentSerialNumber;

    /**
     * Starts as an empty list, so callers can add items without a null check. A JSON reply that
     * holds an explicit null here replaces it with null.
     */
    @Expose
    public List<ResidentHealthExamData> residentHealthExamDataBeans = new ArrayList<>();

    @Override
    public String toString() {
        // Prints under the label ResidentData_New. userId, baseValue, examCount, tempValue,
        // alarmTimes and the exam data list are not included, so they will not appear in any log
        // that relies on this.
        return "ResidentData_New{" +
                "id=" + id +
                ", documentSerialNumber='" + documentSerialNumber + '\'' +
                ", familyId='" + familyId + '\'' +
                ", residentId='" + residentId + '\'' +
                ", tradeId='" + tradeId + '\'' +
                ", tradeName='" + tradeName + '\'' +
                ", projectId='" + projectId + '\'' +
                ", projectName='" + projectName + '\'' +
                ", serviceCenterId='" + serviceCenterId + '\'' +
                ", serviceCenterName='" + serviceCenterName + '\'' +
                ", clientId='" + clientId + '\'' +
                ", clientName='" + clientName + '\'' +
                ", examTime='" + examTime + '\'' +
                ", name='" + name + '\'' +
                ", age='" + age + '\'' +
                ", ageMonth='" + ageMonth + '\'' +
                ", ageDay='" + ageDay + '\'' +
                ", typeId='" + typeId + '\'' +
                ", typeName='" + typeName + '\'' +
                ", examDuration='" + examDuration + '\'' +
                ", sexId='" + sexId + '\'' +
                ", sexName='" + sexName + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", conclusion='" + conclusion + '\'' +
                ", signature='" + signature + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
