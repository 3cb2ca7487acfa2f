/*
 * Binds a GluUaReader to HFBase and chooses one of two service and characteristic UUID sets at
 * construction from a mode number. The getters return the current public fields, so code that
 * reassigns them after construction changes what a later connection reads.
 */
package com.galdadex.library;

import java.util.UUID;

public class GLU_SinocareUG11Air extends HFBase {

    /**
     * These defaults match mode 1, so any modeId other than 1 or 2, for example 0, leaves the mode
     * 1 UUIDs in place.
     */
    public String serviceUuid = "0000ffb0-0000-1000-8000-00805f9b34fb";
    public String notifyCharacteristic = "0000ffb2-0000-1000-8000-00805f9b34fb";
    public String writeCharacteristic = "0000ffb2-0000-1000-8000-00805f9b34fb";

    public interface GLU_SinocareUG11AirCallback {
        void onGLUValue(String value, String time, String flag);

        void onUAValue(String value, String time, String flag);
    }

    public GLU_SinocareUG11Air(GLU_SinocareUG11AirCallback callback, int modeId,IOReaderSender sender) {
        mMyThread = new GluUaReader(callback, sender);
        if (modeId == 1) {
            serviceUuid = "0000ffb0-0000-1000-8000-00805f9b34fb";
            notifyCharacteristic = "0000ffb2-0000-1000-8000-00805f9b34fb";
            writeCharacteristic = "0000ffb2-0000-1000-8000-00805f9b34fb";
        } else if (modeId == 2) {
            // Mode 2 switches to the ffe0 service with ffe1 for both notify and write.
            serviceUuid = "0000ffe0-0000-1000-8000-00805f9b34fb";
            notifyCharacteristic = "0000ffe1-0000-1000-8000-00805f9b34fb";
            writeCharacteristic = "0000ffe1-0000-1000-8000-00805f9b34fb";
        }
    }

    @Override
    public UUID getUUID() {
        return java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return serviceUuid;
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return notifyCharacteristic;
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return writeCharacteristic;
    }

}
