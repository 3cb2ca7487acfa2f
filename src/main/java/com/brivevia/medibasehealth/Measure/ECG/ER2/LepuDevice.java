package com.brivevia.medibasehealth.Measure.ECG.ER2;

/**
 * Device information reply (0xE1). Its field layout is nowhere in the project, so the content is
 * kept whole.
 */
public class LepuDevice {
    public byte[] bytes;

    public LepuDevice(byte[] bytes) {
        this.bytes = bytes;
    }
}
