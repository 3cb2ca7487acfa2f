/*
 * Wraps a GlucoseReader in the HFBase lifecycle for a meter whose callback has four methods, GLU,
 * HB, CHOL and UA, each taking one value as text, and supplies the fixed UUIDs a connection layer
 * reads to find the service and its characteristics.
 */
package com.galdadex.library;

import java.util.UUID;

public class GLU_BeneCheck extends HFBase {

    public interface GLU_BeneCheckCallback {

        void onGLU(String value);

        void onHB(String value);

        void onCHOL(String value);

        void onUA(String value);

    }

    public GLU_BeneCheck(GLU_BeneCheckCallback callback, IOReaderSender sender) {
        mMyThread = new GlucoseReader(callback,sender);
    }

    @Override
    public UUID getUUID() {
        return java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "00001000-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "00001002-0000-1000-8000-00805f9b34fb";
    }

    /**
     * Returns the same UUID as the notify characteristic, so writes and notifications share one
     * characteristic.
     */
    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "00001002-0000-1000-8000-00805f9b34fb";
    }

}
