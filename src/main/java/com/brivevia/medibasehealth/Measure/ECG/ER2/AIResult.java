package com.brivevia.medibasehealth.Measure.ECG.ER2;

/**
 * Result of the ECG analysis service (GetAIEcgResult.data); the names are those of EcgBean, which
 * the ECG report shows.
 */
public class AIResult {
    public String result;
    public String heartRate;
    public String averageHeartRate;
    public String maxHeartRat;
    public String minHeartRate;
    public String beatCount;
}
