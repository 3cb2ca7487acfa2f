package com.brivevia.medibasehealth.Measure.ECG.ER2;

/**
 * Live wave buffer of the ER2, the counterpart of Er1DataControllerPlayBack: Er2BleInterface
 * hands in each real-time wave (mV), the screen draws it off in small steps.
 */
public class Er1DataController {

    public static int index = 0;
    public static int maxIndex;     // samples across the screen
    public static float mm2px;      // mm per pixel
    public static float[] dataRec = new float[0];

    public static synchronized void receive(float[] fs) {
        if (fs == null || fs.length == 0) {
            return;
        }
        float[] tmp = new float[dataRec.length + fs.length];
        System.arraycopy(dataRec, 0, tmp, 0, dataRec.length);
        System.arraycopy(fs, 0, tmp, dataRec.length, fs.length);
        dataRec = tmp;
    }

    public static synchronized float[] draw(int dataSize) {
        if (dataSize == 0 || dataSize > dataRec.length) {
            return null;
        }
        float[] tmp0 = new float[dataSize];
        float[] tmp1 = new float[dataRec.length - dataSize];
        System.arraycopy(dataRec, 0, tmp0, 0, dataSize);
        System.arraycopy(dataRec, dataSize, tmp1, 0, dataRec.length - dataSize);
        dataRec = tmp1;
        return tmp0;
    }

    public static synchronized void clear() {
        index = 0;
        dataRec = new float[0];
    }
}
