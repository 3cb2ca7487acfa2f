package com.brivevia.medibasehealth.Measure.ECG.ER2;

import java.util.ArrayList;
import java.util.List;

/**
 * A recording file read from the ER2: signed 16-bit little-endian wave samples at 125 Hz (the
 * rate bean/EcgInfo.Ecg names), in the counts of the real-time wave.
 */
public class Er2Record {
    public static final int SAMPLE_RATE = 125;

    private final List<Float> waveFloats = new ArrayList<>();
    /** Length of the recording in seconds. */
    public int recordingTime;

    public Er2Record(byte[] bytes) {
        for (int i = 0; i + 1 < bytes.length; i += 2) {
            short v = (short) ((bytes[i] & 0xFF) | (bytes[i + 1] << 8));
            waveFloats.add(v * Er1BleResponse.MV_PER_COUNT);
        }
        recordingTime = waveFloats.size() / SAMPLE_RATE;
    }

    /** The wave in mV. */
    public List<Float> getWaveFloats() {
        return waveFloats;
    }

    /** The file sent to the analysis service: the wave in mV, comma separated. */
    public byte[] toAIFile() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < waveFloats.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(waveFloats.get(i));
        }
        return sb.toString().getBytes();
    }
}
