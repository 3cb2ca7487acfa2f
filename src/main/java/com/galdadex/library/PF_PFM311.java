/*
 * Binds a PF_PFM311Callback, whose single method receives every field as a string, to a
 * Pfm311Reader kept in the inherited mMyThread field. It also supplies HFBase with the Bluetooth
 * Serial Port Profile UUID and a GATT service whose one characteristic is used for both writing
 * and notifications. startCheck and stopCheck pass straight to the reader and do nothing when no
 * reader is set.
 */
package com.galdadex.library;

import java.util.UUID;

public class PF_PFM311 extends HFBase {

    /**
     * Casts the inherited field; this class's only constructor stores a Pfm311Reader there.
     */
    public Pfm311Reader getThread() {
        return (Pfm311Reader) mMyThread;
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") ;
    }

    public PF_PFM311(PF_PFM311Callback my_cb, IOReaderSender my_ioReaderSender) {
        mMyThread = new Pfm311Reader(my_cb, my_ioReaderSender);
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000f010-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000f011-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000f011-0000-1000-8000-00805f9b34fb";
    }


    public void startCheck() {
        if(getThread() != null)
            getThread().requestStatusA();
    }

    public void stopCheck() {
        if(getThread() != null)
            getThread().requestStatusB();
    }


    public interface PF_PFM311Callback {
         void onValue(String type,String item,String unit,String value,String normal,String normal2,String personType,String ts);
    }

}
