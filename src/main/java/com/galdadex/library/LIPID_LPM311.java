/*
 * Binds a LipidLpm311Reader to HFBase with a seven-field callback and exposes writeCMD, which has
 * the reader send its connect command. Notify and write share one characteristic under the ffe0
 * service.
 */
package com.galdadex.library;

import java.util.UUID;

public class LIPID_LPM311 extends HFBase {

    public interface LIPID_LPM311Callback {
        void onValue(String measureTime, String CHOLValue, String HDLValue, String LDLValue, String TRIGValue, String CHOLHDLRatio, String unit);
    }

    public LIPID_LPM311(LIPID_LPM311Callback callback, IOReaderSender sender) {
        mMyThread = new LipidLpm311Reader(callback,sender);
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

    /**
     * Casts the shared thread field to the reader type; it is null after toStop, which writeCMD
     * checks before sending.
     */
    public LipidLpm311Reader getLpm311Thread (){
        return (LipidLpm311Reader) mMyThread;
    }

    public void writeCMD(){
        if(this.getLpm311Thread() != null){
            this.getLpm311Thread().sendConnect();
        }
    }

}
