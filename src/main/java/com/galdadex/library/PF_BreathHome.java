/*
 * Wraps a BreathHome device as an HFBase subclass backed by a BreathHomeReader in mMyThread.
 * setParams passes four settings to the reader, and results come back through the single onValue
 * callback as twelve strings.
 */
package com.galdadex.library;

import java.util.UUID;

public class PF_BreathHome extends HFBase {
    public interface PF_BreathHomeCallback {
        void onValue(String iPEP, String iIP, String tGIVE, String pMAX, String tGRED, String dGRAS, String fRF, String pEEP, String vTE, String vEE, String eE, String vDATA);
    }

    public PF_BreathHome(PF_BreathHomeCallback callback, IOReaderSender sender) {
        mMyThread = new BreathHomeReader(callback, sender);
    }

    /**
     * Writes and notifications share the single characteristic ffe1.
     */
    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000ffe1-0000-1000-8000-00805f9b34fb";
    }

    /**
     * The four ints go to setProfile in the same order, and nothing happens if the reader is null.
     */
    public void setParams(int parasus_forced_expiratory_flow_rate, int parasus_ise_management, int parasus_airway_resistance, int parasus_pressure) {
        if (getWorkThread() != null) {
            getWorkThread().setProfile(parasus_forced_expiratory_flow_rate, parasus_ise_management, parasus_airway_resistance, parasus_pressure);
        }
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000ffe1-0000-1000-8000-00805f9b34fb";
    }

    public BreathHomeReader getWorkThread() {
        return (BreathHomeReader) mMyThread;
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        // The service is ffe0, which differs from the fff0 service used by the other device
        // classes.
        return "0000ffe0-0000-1000-8000-00805f9b34fb";
    }
}
