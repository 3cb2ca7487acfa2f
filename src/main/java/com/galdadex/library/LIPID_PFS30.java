/*
 * Binds a LipidPfs30Reader to HFBase with a four-value callback and overrides the UUIDs with the
 * ffe0 service, whose ffe1 characteristic handles both notifications and writes. Apart from that
 * it relies on HFBase for its lifecycle and data forwarding.
 */
package com.galdadex.library;

import java.util.UUID;

public class LIPID_PFS30 extends HFBase {

    public interface LIPID_PFS30Callback {
        void onValue(String CHOLValue, String HDLValue, String LDLValue, String TRIGValue);
    }

    public LIPID_PFS30(LIPID_PFS30Callback callback, IOReaderSender sender) {
        mMyThread = new LipidPfs30Reader(callback, sender);
    }

    @Override
    public UUID getUUID() {
        return java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000ffe0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000ffe1-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000ffe1-0000-1000-8000-00805f9b34fb";
    }

}
