/*
 * Groups the parameters of an ECG analysis call: application id and access token, the requested
 * service and analysis type, and nested user, device and ecg blocks that carry their own defaults.
 * The snake_case field names become the keys wherever this object is serialized by field name. The
 * user, device and ecg references start null and must be assigned before their fields are used.
 */
package com.brivevia.medibasehealth.bean;

public class EcgInfo {
    public String application_id;               // 接口ID
    public String access_token;                 // 临时令牌
    public String service_ability;
    public String analysis_type;
    public User user;
    public Device device;
    public Ecg ecg;

    public static class User {
        public String id_number;
        public String name;
        public String phone;
        public String gender = "0";         //0, 男性。1,女性
        public String birthday = "1991-08-13";      //生日 格式: yyyy-MM-dd

    }

    public static class Device {
        public String sn;
        public String model = "ER2";        // 设备型号
        public String band = "Lepu";        // 厂家代号
    }

    public static class Ecg {
        public String sample_rate = "125";     // 采样率
        public String duration;     // 时长
        public String measure_time;    // 采集时间
        public String lead = "I";   // 导联


    }
}
