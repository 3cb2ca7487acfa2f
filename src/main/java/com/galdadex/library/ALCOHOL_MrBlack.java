/*
 * Connects an alcohol tester to an AlcoholResultReader, which the constructor stores in the
 * inherited mMyThread, and returns the fixed UUID strings the base class uses to open the device
 * link. Readings come back only through ALCOHOL_MrBlackCallback.onResutValue as seven strings, and
 * the class offers no command methods of its own.
 */
package com.galdadex.library;

import java.util.UUID;

public class ALCOHOL_MrBlack extends HFBase {

    public ALCOHOL_MrBlack(ALCOHOL_MrBlackCallback cb, IOReaderSender notifier) {
        mMyThread = new AlcoholResultReader(cb, notifier);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000ffe0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000ffe1-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        // Returns the same string as getUUID_WRITE_CHARACTERISTIC, so writes and notifications
        // both use one characteristic.
        return "0000ffe1-0000-1000-8000-00805f9b34fb";
    }

    public interface ALCOHOL_MrBlackCallback {
        void onResutValue(String alco, String bacStatue, String s01, String s001, String measureUnit, String unitAlco, String breathDev);
    }
}
