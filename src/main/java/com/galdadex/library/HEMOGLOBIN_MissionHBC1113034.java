/*
 * Binds a LipidReader to HFBase with a three-value callback and inherits the base class's default
 * UUIDs unchanged.
 */
package com.galdadex.library;

public class HEMOGLOBIN_MissionHBC1113034 extends HFBase {

    public interface LIPID_MissionCCM112Callback {
        void onValue(String CHOLValue, String HDLValue, String TRIGValue);
    }

    public HEMOGLOBIN_MissionHBC1113034(LIPID_MissionCCM112Callback callback, IOReaderSender sender) {
        mMyThread = new LipidReader(callback, sender);

    }
}
