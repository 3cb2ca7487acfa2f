/*
 * Wraps a Pfm311Reader2 for a PF_PFM311_USBCallback and exposes three commands, each forwarded to
 * the reader only when one is set. No UUID getters are overridden here, so HFBase's own versions
 * apply.
 */
package com.galdadex.library;

public class PF_PFM311_USB extends HFBase {

    public interface PF_PFM311_USBCallback {
         void onValue(String type,String item,String unit,String value,String normal,String normal2,String personType,String ts);
    }

    public PF_PFM311_USB(PF_PFM311_USBCallback my_cb, IOReaderSender my_ioReaderSender) {
        mMyThread = new Pfm311Reader2(my_cb, my_ioReaderSender);
    }

    public Pfm311Reader2 getThread() {
        return (Pfm311Reader2) mMyThread;
    }

    public void getGearPosition()
    {
        if(getThread() != null)
            getThread().requestStatus();
    }

    public void startCheck() {
        if(getThread() != null)
            getThread().requestNextFrame();
    }

    public void stopCheck() {
        if(getThread() != null)
            getThread().requestResend();
    }

}
