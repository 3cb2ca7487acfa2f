/*
 * Connects the callback and transport to a UrineCmu060Reader, which it keeps as the base class's
 * worker thread.
 */
package com.galdadex.library;

public class URINE_MissionCMU060 extends HFBase {

    public interface URINE_MissionCMU060Callback {
        /**
         * The eleven strip results arrive as strings.
         */
        void onValue(String URO, String PRO, String GLU, String KET, String BIL, String BLD, String VC, String SG, String LEU, String NIT, String PH);
    }

    public URINE_MissionCMU060(URINE_MissionCMU060Callback callback, IOReaderSender sender) {
        mMyThread = new UrineCmu060Reader(callback, sender);
    }
}
