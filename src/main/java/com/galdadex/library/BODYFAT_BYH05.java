/*
 * Wraps a BodyFatReader, stored by the constructor in the inherited mMyThread, for a body-fat
 * scale. Both setParams overloads look the reader up through getBYH05Thread and forward to it, and
 * results return as eleven strings through BODYFAT_BYH05Callback.onValue.
 */
package com.galdadex.library;

public class BODYFAT_BYH05 extends HFBase {

    public BODYFAT_BYH05(BODYFAT_BYH05Callback cb, IOReaderSender notifier) {
        mMyThread = new BodyFatReader(cb, notifier);
    }

    public BodyFatReader getBYH05Thread() {
        // The constructor always stores a BodyFatReader here, so this cast matches the value it
        // set.
        return (BodyFatReader) mMyThread;
    }

    public void setParams(int sex, int old) {
        if (getBYH05Thread() != null) {
            getBYH05Thread().sendCommand(sex, old);
        }
    }

    /**
     * This overload sends no sex or age and only asks the reader for a measurement; like the other
     * overload it does nothing when the reader is null.
     */
    public void setParams() {
        if (getBYH05Thread() != null) {
            getBYH05Thread().requestMeasurement();
        }
    }

    public interface BODYFAT_BYH05Callback {
        void onValue(String bmi, String bodyfat, String muscle, String mstemp, String viscera, String water, String physicalage, String bone, String metabolic, String protein, String calorie);
    }
}
