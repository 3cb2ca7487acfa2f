package com.brivevia.devices.tx.fetalheart;

/**
 * Told of each point the FHR trace records or, in history mode, shows under its base line.
 */
public interface OnFhrListener {
    /**
     * @param index 1-based point number: its time is index * FHRMonitorView.DATA_TIME ms
     * @param fhr   heart rate of the point; 0 or -1 means no reading
     * @param date  the point's date text
     */
    void getFHR(int index, int fhr, String date);
}
