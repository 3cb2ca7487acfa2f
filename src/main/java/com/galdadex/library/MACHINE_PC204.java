/*
 * Wraps a PC204 device as an HFBase subclass whose commands are sent by a Pc204Reader stored in
 * mMyThread. The constructors set how the reader handles glucose and blood oxygen, and each public
 * command passes its arguments to one reader method, doing nothing if the reader is null.
 * Measurements come back only through MACHINE_PC204Callback.
 */
package com.galdadex.library;

import java.util.List;
import java.util.UUID;

public class MACHINE_PC204 extends HFBase {
    public interface MACHINE_PC204Callback {
        void onDeviceInfo(String name, String sn, String software, int battery);

        void onGetNIBPRealTime(boolean end, int press);

        void onGetNIBPResult(int systolic, int diastole, int map, int pulse);

        void onGetNIBPResultError(int code, int recover_err, String result);

        void onGetECGRealTime(List<Integer> li, boolean end);

        void onGetECGResult(int hr, String structure, String intro, int result);

        void onGetSpO2Param(String pi, String spo2, String pr, boolean good);

        void onGetSpO2Wave(int wave, boolean end);

        void onGetGlu(String value);

        void onGetCHOL(String value);

        void onGetTmp(String value);

        void onGetUA(String value);

        void onGetGlu_BGM(int lux, String A1C);

        void onSetGluType(boolean success);
    }

    /**
     * The short constructor uses the defaults glu_enabled true, glu_version 2 and
     * bloodoxygen_enabled false.
     */
    public MACHINE_PC204(MACHINE_PC204Callback callback, IOReaderSender sender) {
        this(true, 2, false, callback, sender);
    }

    /**
     * All three options are fixed at construction, and this code offers no setter to change them
     * later.
     */
    public MACHINE_PC204(boolean glu_enabled, int glu_version, boolean bloodoxygen_enabled, MACHINE_PC204Callback callback, IOReaderSender sender) {
        mMyThread = new Pc204Reader(glu_enabled, glu_version, bloodoxygen_enabled, callback, sender);
    }

    /**
     * Sends a frame through the reader without waiting for a reply.
     */
    public void sendHeartBeat() {
        if (getWorkThread() != null) {
            getWorkThread().sendStop();
        }
    }

    public void searchDeviceInfo() {
        if (getWorkThread() != null) {
            getWorkThread().sendMeasure();
        }
    }

    public void setNIBPAction(boolean action) {
        if (getWorkThread() != null) {
            getWorkThread().sendSwitch(action);
        }
    }

    public void setECGAction(boolean action) {
        if (getWorkThread() != null) {
            getWorkThread().sendToggle(action);
        }
    }

    public void setGLUType(int type) {
        if (getWorkThread() != null) {
            getWorkThread().sendCommand(type);
        }
    }

    /**
     * Writes use fff2, while notifications arrive on fff1 under the fff0 service.
     */
    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000fff2-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000fff1-0000-1000-8000-00805f9b34fb";
    }

    public Pc204Reader getWorkThread() {
        return (Pc204Reader) mMyThread;
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000fff0-0000-1000-8000-00805f9b34fb";
    }
}
