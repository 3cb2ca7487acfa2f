package com.brivevia.devices.xyy.boforbaby;

/**
 * Told of each point the baby SpO2 trace records or, in history mode, shows under its base line.
 */
public interface OnBoForBabyListener {
    void getFHR(int index, BoForBabyData data);
}
