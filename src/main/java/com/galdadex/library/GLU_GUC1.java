/*
 * Binds a BloodChemistryReader to HFBase, giving it a five-method callback for GLU, high, low,
 * CHOL and UA values. Its service and notify UUIDs equal the HFBase defaults; only the write
 * characteristic differs.
 */
package com.galdadex.library;

import java.util.UUID;

public class GLU_GUC1 extends HFBase {

    public interface GLU_HFGUC1Callback {
        void onGLUValue(String value);

        void onHighValue(String value);

        void onLowValue(String value);

        void onCHOLValue(String value);

        void onUAValue(String value);
    }

    public GLU_GUC1(GLU_HFGUC1Callback callback, IOReaderSender sender) {
        mMyThread = new BloodChemistryReader(callback, sender);
    }

    @Override
    public UUID getUUID() {
        return java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000ff12-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000ff02-0000-1000-8000-00805f9b34fb";
    }

    /**
     * Differs from the notify UUID, so commands go to a separate characteristic.
     */
    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000ff01-0000-1000-8000-00805f9b34fb";
    }
}
