/*
 * Holds one oxygen-sensor reading: its time, oxygen, pulse and the other sensor values as strings,
 * plus whether the sensor had come off. A session's readings are collected in the list on
 * SleepMonitoringReportLocalDataBean.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class SleepSpo2SimpleBean extends IBean {

    @Expose
    public String createTime;//采集时间
    @Expose
    public String Spo2;//血氧
    @Expose
    public String Pulse;//脉率
    @Expose
    public String Pi;//血流灌注指数
    @Expose
    public String Rr;//呼吸率
    @Expose
    public String Fl;//充盈率
    @Expose
    public String Sn;//灵敏度
    /**
     * This is a primitive, so a reading without this key parses as false.
     */
    @Expose
    public boolean fallOff;//是否脱落

    @Override
    public String toString() {
        return "SleepSpo2SimpleBean{" +
                "createTime='" + createTime + '\'' +
                ", Spo2='" + Spo2 + '\'' +
                ", Pulse='" + Pulse + '\'' +
                ", Pi='" + Pi + '\'' +
                ", Rr='" + Rr + '\'' +
                ", Fl='" + Fl + '\'' +
                ", Sn='" + Sn + '\'' +
                ", fallOff=" + fallOff +
                '}';
    }
}
