/*
 * Binds a MissionOgm112Reader to HFBase and adds three device commands, date sync, power-off and
 * clearing stored data, each forwarded to the reader through getMissionThread. Notifications and
 * writes share one characteristic under a custom service UUID.
 */
package com.galdadex.library;

import java.util.UUID;

public class GLU_MissionOGM112 extends HFBase {

    public interface GLU_MissionOGM112Callback {
        void onGLUValue(String value, String time, String flag);

        void onGluHi();

        void onGluLow();
    }

    public GLU_MissionOGM112(GLU_MissionOGM112Callback callback, IOReaderSender sender) {
        mMyThread = new MissionOgm112Reader(callback, sender);
    }

    /**
     * Casts the shared thread field; it is null after toStop, which each command below checks
     * before calling the reader.
     */
    public MissionOgm112Reader getMissionThread() {
        return (MissionOgm112Reader) mMyThread;
    }

    @Override
    public UUID getUUID() {
        return java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "11223344-5566-7788-99aa-bbccddeeff00";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "00004a5b-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "00004a5b-0000-1000-8000-00805f9b34fb";
    }


    public void syncDeviceDate() {
        if (this.getMissionThread() != null) {
            this.getMissionThread().syncDate();
        }
    }

    /**
     * Like the other commands, silently does nothing after toStop rather than failing.
     */
    public void powerOff() {
        if (this.getMissionThread() != null) {
            this.getMissionThread().powerDown();
        }
    }

    public void deleteAllData() {
        if (this.getMissionThread() != null) {
            this.getMissionThread().clearData();
        }
    }

}
