/*
 * Wraps a PulseOximeterReader for several pulse oximeter models that need different link UUIDs. A
 * device type chosen at construction, or later through setDeviceType, copies one of three service,
 * notify and write triples into the public current-selection fields. The getUUID_* overrides then
 * return those fields. The three commands each forward to one blank-command sender on the reader.
 */
package com.galdadex.library;

import java.util.UUID;

public class BO_POD extends HFBase {


    public BO_POD(BO_PODCallback cb, IOReaderSender notifier) {
        // When no type is given, this constructor chains to the other one with the P0D type, so
        // that triple is selected.
        this(BODevicePodType.BODevicePodType_P0D_68B_60NW1_AP20, cb, notifier);
    }

    public BO_POD(BODevicePodType type, BO_PODCallback cb, IOReaderSender notifier) {
        mMyThread = new PulseOximeterReader(cb, notifier);
        // The field initializers below run before this constructor body, so the per-type strings
        // are already set when setDeviceType copies them.
        setDeviceType(type);
    }

    public PulseOximeterReader getPodThread() {
        return (PulseOximeterReader) mMyThread;
    }

    //   打开参数指令
    public void openParam() {
        if (getPodThread() != null) {
            // Delegates to sendBlankCommand1.
            getPodThread().sendBlankCommand1();
        }
    }

    //    打开波形指令
    public void openWave() {
        if (getPodThread() != null) {
            // Delegates to sendBlankCommand2.
            getPodThread().sendBlankCommand2();
        }
    }

    //   查询版本信息指令
    public void searchDeviceVersion() {
        if (getPodThread() != null) {
            // Delegates to sendBlankCommand3.
            getPodThread().sendBlankCommand3();
        }
    }

    //  设备类型
    public void setDeviceType(BODevicePodType type) {
        // Only the three listed types change the selection. Any other value, including null,
        // leaves the current strings as they are, which right after construction are all empty.
        if (type == BODevicePodType.BODevicePodType_60F) {
            serviceUuid = serviceUuid60F;
            notifyUuid = notifyUuid60F;
            writeUuid = writeUuid60F;
        } else if (type == BODevicePodType.BODevicePodType_66B_60NW_SP20) {
            serviceUuid = serviceUuid66B;
            notifyUuid = notifyUuid66B;
            writeUuid = writeUuid66B;
        } else if (type == BODevicePodType.BODevicePodType_P0D_68B_60NW1_AP20) {
            serviceUuid = serviceUuidP0D;
            notifyUuid = notifyUuidP0D;
            writeUuid = writeUuidP0D;
        }
    }

    /**
     * These three fields hold the current selection that the getUUID_* overrides return. They
     * start empty and are filled by setDeviceType.
     */
    public String serviceUuid = "";
    public String notifyUuid = "";
    public String writeUuid = "";

    //    60F
    public String serviceUuid60F = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    public String notifyUuid60F = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    public String writeUuid60F = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";


    public String serviceUuid66B = "0000fff0-0000-1000-8000-00805f9b34fb";
    public String notifyUuid66B = "0000fff1-0000-1000-8000-00805f9b34fb";
    public String writeUuid66B = "0000fff2-0000-1000-8000-00805f9b34fb";

    //    68B
    public String serviceUuidP0D = "0000ffb0-0000-1000-8000-00805f9b34fb";
    public String notifyUuidP0D = "0000ffb2-0000-1000-8000-00805f9b34fb";
    /**
     * For this type the write string equals notifyUuidP0D, so one characteristic serves both
     * directions.
     */
    public String writeUuidP0D = "0000ffb2-0000-1000-8000-00805f9b34fb";


    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return serviceUuid;
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return writeUuid;
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return notifyUuid;
    }

    public interface BO_PODCallback {
        void onAP20Params(int hasPressure, int isMeasuring);

        void onAP20Wave(int waveData, int barGraph);

        void onSP20TempValue(int isFever, String tmpValue);

        void onWorkingStatus(int i0, int i1, int i2, int i3, int i4, String t1, String t2);

        void onGetSpO2Param(String mmSpo2, String mDate1, String mDate2, boolean z, String compressValue);

        void onGetDeviceVer(String ser, String a1, String a2);

        void onGetSpO2Wave(int waveData, int waveScale, int pulseRate);
    }
}
