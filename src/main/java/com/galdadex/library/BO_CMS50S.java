/*
 * Wraps a Cms50sProtocol for a pulse oximeter. The constructor passes isOldDevice through, so
 * protocol behaviour is fixed when the object is built. Each public command checks that the
 * protocol in mMyThread is present and then calls exactly one protocol method. Replies come back
 * through BO_CMS50SCallback: readings and waveform, device date, settings, logo, version, power
 * and status. It also reports stored-data info, plus sync success with a Cms50sBoData, sync
 * failure with a retry id, and delete progress.
 */
package com.galdadex.library;

import com.galdadex.library.beans.Cms50sBoData;

import java.util.UUID;

public class BO_CMS50S extends HFBase {

    public BO_CMS50S(boolean isOldDevice, BO_CMS50SCallback cb, IOReaderSender notifier) {
        mMyThread = new Cms50sProtocol(isOldDevice, cb, notifier);
    }

    public Cms50sProtocol getCms50sThread() {
        // The cast matches the Cms50sProtocol that the constructor stores.
        return (Cms50sProtocol) mMyThread;
    }

    //  打开波形命令
    public void openWave() {
        if (getCms50sThread() != null) {
            // Delegates to stopRealtimeWave. Callers must rely on the protocol method each wrapper
            // calls, because the pairings below are fixed by these bodies and not by the wrapper
            // names.
            getCms50sThread().stopRealtimeWave();
        }
    }

    //  打开参数命令
    public void openParams() {
        if (getCms50sThread() != null) {
            // Delegates to startRealtimeWave.
            getCms50sThread().startRealtimeWave();
        }
    }

    //  初始化数据指针
    public void delAllSavedDataInfo() {
        if (getCms50sThread() != null) {
            // Delegates to initSettings.
            getCms50sThread().initSettings();
        }
    }

    //   关闭波形参数命令
    public void closeWaveParams() {
        if (getCms50sThread() != null) {
            // Delegates to requestAllRealtimeData.
            getCms50sThread().requestAllRealtimeData();
        }
    }

    //   查询设备信息命令
    public void searchDeviceLogo() {
        if (getCms50sThread() != null) {
            // Delegates to startDataStorage.
            getCms50sThread().startDataStorage();
        }
    }

    public void sendConnectionNotificationPackage() {
        if (getCms50sThread() != null) {
            // Delegates to requestProductLogo.
            getCms50sThread().requestProductLogo();
        }
    }

    //  查询系统设置命令
    public void searchSystemSetting() {
        if (getCms50sThread() != null) {
            // Delegates to requestDeviceVersion.
            getCms50sThread().requestDeviceVersion();
        }
    }

    //   查询版本信息命令
    public void searchVersionInfo() {
        if (getCms50sThread() != null) {
            // Delegates to requestDeviceDate.
            getCms50sThread().requestDeviceDate();
        }
    }

    public void searchDeviceDate() {
        if (getCms50sThread() != null) {
            // Delegates to requestSessionInfo.
            getCms50sThread().requestSessionInfo();
        }
    }

    //  查询设备功率信息命令
    public void searchPowerInfo() {
        if (getCms50sThread() != null) {
            // Delegates to requestSavedDataInfo.
            getCms50sThread().requestSavedDataInfo();
        }
    }

    //  同步数据命令
    public void syncData() {
        if (getCms50sThread() != null) {
            // Delegates to requestDeviceInfo.
            getCms50sThread().requestDeviceInfo();
        }
    }

    //  同步设备日期命令
    public void syncDeviceDate() {
        if (getCms50sThread() != null) {
            // Delegates to setDeviceDate. It takes no argument here, so the date value comes from
            // inside the protocol object.
            getCms50sThread().setDeviceDate();
        }
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000ff12-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000ff01-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000ff02-0000-1000-8000-00805f9b34fb";
    }

    public interface BO_CMS50SCallback {
        void onGetSpO2Param(String sp, String pr);

        void onGetWaveAndPulseBeat(int waveData, boolean beatFlag, int pulseRate, int barGraph, boolean isFingerOff);

        void onDeviceDate(String date);

        /**
         * Delivers four pairs, each made of an int mask and a string, in one call.
         */
        void onDeviceInfoSetting(int mask1, String predict1, int mask2, String predict2, int mask3, String predict3, int mask4, String predict4);

        void onProductLogo(String first);

        void onDeviceVersion(String hardVersion, String fpgaVersion, String madeDate);

        void onSetDatestatus(boolean St);

        void onSavedDataInfo(String indx, int iLength);

        void onPowerInfo(int percent);

        void onStatusData(int hour, boolean a, boolean b,boolean c);

        void onSyncDataSuccess(Cms50sBoData data);

        /**
         * On failure, the receiver gets an int state and the id to retry.
         */
        void onSyncDataFailure(int state, String retryId);

        /**
         * Reports delete progress as the values now and all, together with the id of the deleted
         * record.
         */
        void onDeleteData(int now, int all, String deletedId);


    }
}
