/*
 * Binds a LipidMissionCcm112Reader to HFBase with a callback that pairs each of the CHOL, TRIG and
 * HDL values with its own unit, and supplies a custom service UUID in which a single
 * characteristic serves both notifications and writes. It adds no commands, so the device is
 * driven only through the to* methods of HFBase.
 */
package com.galdadex.library;

import java.util.UUID;

public class LIPID_MissionCCM112 extends HFBase {

    public interface LIPID_MissionCCM112Callback {
        void onValue(String sampleType, String CHOLValue, String CHOLUnit, String TRIGValue, String TRIGUnit, String HDLValue, String HDLUnit);
    }

    public LIPID_MissionCCM112(LIPID_MissionCCM112Callback callback, IOReaderSender sender) {
        mMyThread = new LipidMissionCcm112Reader(callback, sender);
    }

    @Override
    public UUID getUUID() {
        return java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "c14d2c0a-401f-b7a9-841f-e2e93b80f631";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "81eb77bd-89b8-4494-8a09-7f83d986ddc7";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "81eb77bd-89b8-4494-8a09-7f83d986ddc7";
    }


}
