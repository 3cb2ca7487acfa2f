/*
 * Binds a LipidMla1Reader to HFBase with an eight-field callback and adds writeCMD, which has the
 * reader send its empty command. Its UUIDs match GLU_GUC1: the base service and notify values with
 * a separate ff01 write characteristic.
 */
package com.galdadex.library;

import java.util.UUID;

public class LIPID_MLA1 extends HFBase {

    public interface LIPID_MLA1Callback {
        void onValue(String unit, String date, String serial, String CHOLValue, String HDLValue,
                     String LDLValue, String CHOLHDLRatio, String TRIGValue);
    }

    public LIPID_MLA1(LIPID_MLA1Callback callback, IOReaderSender sender) {
        mMyThread = new LipidMla1Reader(callback,sender);
    }

    @Override
    public UUID getUUID() {
        return java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000ff12-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000ff02-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000ff01-0000-1000-8000-00805f9b34fb";
    }

    /**
     * The cast succeeds while the field holds the reader set by the constructor, and yields null
     * after toStop.
     */
    public LipidMla1Reader getMla1Thread (){
        return (LipidMla1Reader) mMyThread;
    }

    /**
     * Does nothing after toStop, because getMla1Thread then returns null.
     */
    public void writeCMD(){
        if(this.getMla1Thread() != null){
            this.getMla1Thread().sendEmpty();
        }
    }
}
