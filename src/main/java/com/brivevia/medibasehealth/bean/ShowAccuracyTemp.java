/*
 * Holds settings as mutable per-instance fields with defaults, not static constants; each object
 * has its own copies, and no field carries @Expose.
 */
package com.brivevia.medibasehealth.bean;

public class ShowAccuracyTemp extends IBean {

    public int SHOW_ACCURACY = 1;
    public String High_Temperature_Alarm_Temp = "40";
    public String SHOW_WINTER_ALARM = "28";

    public int SHOW_PAGE = 1;
    public float MAX_VALUE = 00f;
    public float MIX_VALUE = 50f;
}
