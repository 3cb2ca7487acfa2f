/*
 * Binds a BioLandG777gReader to HFBase and keeps the base class's UUIDs, since it overrides none.
 */
package com.galdadex.library;

public class GLU_BioLandG777G extends HFBase {

    public interface GLU_BioLandG777GCallback {
        void onValue(String value);
    }

    public GLU_BioLandG777G(GLU_BioLandG777GCallback callback, IOReaderSender sender) {
        mMyThread = new BioLandG777gReader(callback,sender);
    }

}
