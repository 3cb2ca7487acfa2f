package com.brivevia.medibasehealth.utils;

/**
 * LiveEventBus keys of the ER2 ECG connection (Measure/ECG/ER2/Er2BleInterface posts them).
 */
public class Constants {
    public static final String EventBlePkg = "EventBlePkg";             // 1 sent, 2 received
    public static final String EventCommonMsg = "EventCommonMsg";       // file download progress "n/total"
    public static final String EventDeviceState = "EventDeviceState";   // Boolean connected
    public static final String EventEr1Info = "EventEr1Info";           // LepuDevice
    public static final String EventEr1RtData = "EventEr1RtData";       // Er1BleResponse.RtData
    public static final String EventEr2FileDown = "EventEr2FileDown";   // Er2Record
}
