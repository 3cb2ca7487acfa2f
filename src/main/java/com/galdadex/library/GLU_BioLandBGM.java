/*
 * Binds a BioLandBgmReader to the HFBase lifecycle and supplies fixed service, notify and write
 * UUIDs; unlike the base defaults, writes go to a characteristic separate from notifications. The
 * date-sync entry point reaches the reader through a typed cast of the shared thread field.
 */
package com.galdadex.library;

import java.util.UUID;

public class GLU_BioLandBGM extends HFBase {

    public interface GLU_BioLandBGMCallback {
        void onGLUValue(String value,String unit);

        void onDeviceInfo(String deviceCode, int version);

        void onCountDown(int count);
    }

    public GLU_BioLandBGM(GLU_BioLandBGMCallback callback, IOReaderSender sender) {
        mMyThread = new BioLandBgmReader(callback,sender);
    }

    @Override
    public UUID getUUID() {
        return java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "00001000-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "00001002-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "00001001-0000-1000-8000-00805f9b34fb";
    }


    public BioLandBgmReader getBgmThread() {
        return (BioLandBgmReader) mMyThread;
    }

    /**
     * Does nothing once toStop has cleared the thread; otherwise the model byte is passed
     * unchanged to sendDateTime.
     */
    public void syncDeviceDate(byte model){
        if(this.getBgmThread() != null){
            this.getBgmThread().sendDateTime(model);
        }
    }
}
