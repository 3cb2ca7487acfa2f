/*
 * Collects a full ECG analysis summary as strings: the overall result and description, file paths,
 * heart-rate statistics, RR-interval and asystole counts, and atrial and ventricular ectopy,
 * tachycardia and AF figures. Every value is a String, so counts, rates and percentages must be
 * parsed before any arithmetic, and they are null until something sets them. No field carries
 * @Expose. toString prints every field except deviceValue, grouped differently from the
 * declarations.
 */
package com.brivevia.medibasehealth.bean;

public class EcgBean extends IBean {

    public String result, descValue, createTime, xmlPath, localxmlPath;                  // 数据分析结果
    public String beatCount;                // 1、总心搏数   -   总心搏总数 （如果不显示占比及颜色）
    /**
     * heartRate is a separate figure from averageHeartRate, maxHeartRat and minHeartRate below, so
     * keep the four apart when mapping a report.
     */
    public String heartRate;                // 心率数据      -   余常中位心率
    public String averageHeartRate;         // 4、                       平均心率
    public String maxHeartRat;              // 5、                       最大心率
    public String minHeartRate;             // 6、                       最小心率
    public String longRRPeriodCount;        // 7、长RR间期（长间歇） 总数，OK
    public String longRRPeriodAt;           // 8、                最长间期
    public String asystoleRRPeriodCount;    // 9、心室停搏       总个数
    public String atrialBeatCount;          // 房性心搏      总个数
    // 房性早搏
    public String atrialPermatureBeatCount;         // 10、  房性早搏总个数
    public String coupleAtrialPermatureCount;       // 11、  房性早搏成对个数
    public String atrialBigeminyCount;              // 12、  房性二联律
    public String atrialTrigeminyCount;             // 13、  房性三联律
    // 阵发性房速
    public String atrialTachycardiaCount;               // 14、阵发性房速    总个数
    /**
     * The duration and the occurrence time of the longest atrial run are kept as separate
     * free-form strings, one a length and the other a time, with no format enforced here.
     */
    public String longestAtrialTachycardiaDuration;     // 15、              最长一次持续时间
    public String longestAtrialTachycardiaOccurTime;    // 16、              最长一次发作时间
    /**
     * Holds a percentage rather than a count, unlike its neighbours, so format it as a share
     * rather than a total.
     */
    public String afBeatPercent;               // 17、房颤，快颤为全部异常表现，后续加心房颤动/扑动与心房纤颤各自占全部AF事件的百分比
    // 室性早搏
    public String ventricularPermatureBeatCount;        // 18、  室性早搏总个数
    public String coupleVentricularPermatureCount;      // 19、  室性早搏成对个数
    public String ventricularBigeminyCount;             // 20、  室性二联律
    public String ventricularTrigeminyCount;            // 21、  室性三联律
    // 阵发性室速
    public String ventricularInfoventricularTachycardiaCount;       // 22、         总个数
    public String longestVentricularTachycardiaDuration;            // 23、         最长一次持续时间
    public String longestVentricularTachycardiaOccurTime;           // 24、         最长一次发作时间
    public String ventricularBeatCount;             // 25、室性心搏      总个数

    /**
     * The only field that starts as "" rather than null, and the only one toString leaves out.
     */
    public String deviceValue = "";

    @Override
    public String toString() {
        // Logs ventricular fields before atrial ones, the reverse of the declaration order, so
        // match fields by name rather than by position when reading a dump.
        return "EcgBean{" +
                "heartRate='" + heartRate + '\'' +
                ", result='" + result + '\'' +
                ", descValue='" + descValue + '\'' +
                ", createTime='" + createTime + '\'' +
                ", xmlPath='" + xmlPath + '\'' +
                ", localxmlPath='" + localxmlPath + '\'' +
                ", beatCount='" + beatCount + '\'' +
                ", asystoleRRPeriodCount='" + asystoleRRPeriodCount + '\'' +
                ", averageHeartRate='" + averageHeartRate + '\'' +
                ", maxHeartRat='" + maxHeartRat + '\'' +
                ", minHeartRate='" + minHeartRate + '\'' +
                ", longRRPeriodCount='" + longRRPeriodCount + '\'' +
                ", longRRPeriodAt='" + longRRPeriodAt + '\'' +
                ", ventricularBeatCount='" + ventricularBeatCount + '\'' +
                ", ventricularPermatureBeatCount='" + ventricularPermatureBeatCount + '\'' +
                ", coupleVentricularPermatureCount='" + coupleVentricularPermatureCount + '\'' +
                ", ventricularBigeminyCount='" + ventricularBigeminyCount + '\'' +
                ", ventricularTrigeminyCount='" + ventricularTrigeminyCount + '\'' +
                ", ventricularInfoventricularTachycardiaCount='" + ventricularInfoventricularTachycardiaCount + '\'' +
                ", longestVentricularTachycardiaDuration='" + longestVentricularTachycardiaDuration + '\'' +
                ", longestVentricularTachycardiaOccurTime='" + longestVentricularTachycardiaOccurTime + '\'' +
                ", atrialBeatCount='" + atrialBeatCount + '\'' +
                ", atrialPermatureBeatCount='" + atrialPermatureBeatCount + '\'' +
                ", coupleAtrialPermatureCount='" + coupleAtrialPermatureCount + '\'' +
                ", atrialBigeminyCount='" + atrialBigeminyCount + '\'' +
                ", atrialTrigeminyCount='" + atrialTrigeminyCount + '\'' +
                ", atrialTachycardiaCount='" + atrialTachycardiaCount + '\'' +
                ", longestAtrialTachycardiaDuration='" + longestAtrialTachycardiaDuration + '\'' +
                ", longestAtrialTachycardiaOccurTime='" + longestAtrialTachycardiaOccurTime + '\'' +
                ", afBeatPercent='" + afBeatPercent + '\'' +
                '}';
    }
}
