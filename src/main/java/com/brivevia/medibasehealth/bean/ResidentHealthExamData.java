/*
 * Holds one examination item for a resident: itemCode and itemName name the item, value,
 * descValue, unit and flag describe the reading, and deviceValue and enterType record the device
 * reading and entry mode, alongside family, tenant, area and owner fields. Every field is a bare
 * @Expose, so it is both sent and read. ResidentHealthExamBeans sends lists of these, and NibpBean
 * can hold one.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

/**
 * 简要描述: 居民健康检查结果-查询单条
 */

public class ResidentHealthExamData extends IBean {
    /**
     * Boxed Long, so it stays null when the key is absent.
     */
    @Expose
    public Long id;
    @Expose
    public String documentSerialNumber; //序列号
    @Expose
    public String familyId; //家庭编号
    @Expose
    public String residentId; //居民用户ID
    @Expose
    public String tradeId; //行业信息ID
    @Expose
    public String tradeName;
    @Expose
    public String projectId; //项目信息ID
    @Expose
    public String projectName;
    @Expose
    public String serviceCenterId; //服务中心ID
    @Expose
    public String serviceCenterName;
    @Expose
    public String clientId; //客户端iD
    @Expose
    public String clientName;
    @Expose
    public String areaId; //地区ID
    @Expose
    public String areaName;
    @Expose
    public String itemCode; //名称项ID
    @Expose
    public String itemName; //名称项名称
    @Expose
    public String valueType; //数值类型ID
    /**
     * value, descValue and deviceValue are all strings; nothing here parses them or makes value
     * match deviceValue, and valueType is likewise plain text.
     */
    @Expose
    public String value; //数值
    @Expose
    public String descValue; //数值描述
    @Expose
    public String unit; //单位
    @Expose
    public String flag; //数值状态标记
    /**
     * enable is a string with no default, unlike RegisterBean's enable of "1".
     */
    @Expose
    public String enable; //状态
    @Expose
    public String ownerId; //修改用户ID
    @Expose
    public String ownerName; //修改用户名称
    @Expose
    public String userId; //修改人
    @Expose
    public String createTime; //修改时间
    @Expose
    public String deviceValue; //设备测量的值
    @Expose
    public String enterType; //录入类型（ 0-手动录入，1-仪器设备传送）

    /**
     * Prints all 28 fields in declaration order with strings in single quotes, so a null value
     * shows as value='null'.
     */
    @Override
    public String toString() {
        return "ResidentHealthExamData{" +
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
                ", areaId='" + areaId + '\'' +
                ", areaName='" + areaName + '\'' +
                ", itemCode='" + itemCode + '\'' +
                ", itemName='" + itemName + '\'' +
                ", valueType='" + valueType + '\'' +
                ", value='" + value + '\'' +
                ", descValue='" + descValue + '\'' +
                ", unit='" + unit + '\'' +
                ", flag='" + flag + '\'' +
                ", enable='" + enable + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", userId='" + userId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", deviceValue='" + deviceValue + '\'' +
                ", enterType='" + enterType + '\'' +
                '}';
    }
}
