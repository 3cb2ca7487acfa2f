/*
 * Builds a UrineUrit31Reader from the callback and transport and keeps it as HFBase's worker
 * thread.
 */
package com.galdadex.library;

public class URINE_URIT31 extends HFBase {

    public interface URINE_URIT31Callback {
        /**
         * Returns the same eleven string results as the CMU060 callback.
         */
        void onValue(String URO, String PRO, String GLU, String KET, String BIL, String BLD, String VC, String SG, String LEU, String NIT, String PH);
    }

    public URINE_URIT31(URINE_URIT31Callback callback, IOReaderSender sender) {
        mMyThread = new UrineUrit31Reader(callback, sender);
    }
}
