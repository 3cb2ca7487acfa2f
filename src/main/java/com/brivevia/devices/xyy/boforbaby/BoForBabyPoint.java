package com.brivevia.devices.xyy.boforbaby;

/**
 * Where one reading sits on the baby SpO2 trace: its x and the y of each of its three lines.
 */
public class BoForBabyPoint {
    public float x;
    public float ySpo2;
    public float yPr;
    public float yPi;
    public boolean warning;

    public BoForBabyPoint(float x, float ySpo2, float yPr, float yPi, boolean warning) {
        this.x = x;
        this.ySpo2 = ySpo2;
        this.yPr = yPr;
        this.yPi = yPi;
        this.warning = warning;
    }
}
