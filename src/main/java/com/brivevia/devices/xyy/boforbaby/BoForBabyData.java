package com.brivevia.devices.xyy.boforbaby;

/**
 * One baby SpO2 reading: saturation, pulse rate, perfusion index, its time and whether it raised
 * an alarm.
 */
public class BoForBabyData {
    public int spo2;
    public int pr;
    public float pi;
    public String date;
    public boolean warning;

    public BoForBabyData() {
    }

    public BoForBabyData(int spo2, int pr, float pi, String date, boolean warning) {
        this.spo2 = spo2;
        this.pr = pr;
        this.pi = pi;
        this.date = date;
        this.warning = warning;
    }
}
