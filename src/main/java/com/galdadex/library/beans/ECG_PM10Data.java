package com.galdadex.library.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One stored PM10 ECG case: its time, length, heart rate, the six analysis results, its status and
 * its wave points.
 */
public class ECG_PM10Data {
    public int sn, year, month, day, hour, minute, second, duration, heartRate;
    public int resultCode1, resultCode2, resultCode3, resultCode4, resultCode5, resultCode6, statusCode;
    public String resultString1, resultString2, resultString3, resultString4, resultString5, resultString6, statusString;
    public List<Integer> ecgWaveData = new ArrayList<>();
}
