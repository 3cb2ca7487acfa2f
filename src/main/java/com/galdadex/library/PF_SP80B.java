/*
 * Binds a PF_SP80BCallback to an Sp80bReader and turns each public query or setup method into one
 * request on that reader. Every method returns void, so any device reply can only reach the caller
 * through the callback passed in at construction. The Bluetooth identifiers are the Serial Port
 * Profile UUID and a GATT service with separate write and notify characteristics. Every request is
 * skipped silently when no reader is set.
 */
package com.galdadex.library;

import com.galdadex.library.beans.PF_SP80BData;

import java.util.List;
import java.util.UUID;

public class PF_SP80B extends HFBase {

    /**
     * Each method carries one kind of device reply; onSyncDeviceData delivers the history records
     * together in a single list.
     */
    public interface PF_SP80BCallback {
        void onDevicePower(boolean charging, int power);
        void onDeviceSN(String value);
        void onDeviceVersion(String hardwareVersion, String softwareVersion);
        void onDeviceDate(String date);
        void onSynchronisedTime(boolean success);
        void onAddUserInfoState(boolean success);
        void onSyncDeviceData(List<PF_SP80BData> _SyncHistData);
        void onDelAllData(boolean success);
    }

    public Sp80bReader getThread() {
        return (Sp80bReader) mMyThread;
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") ;
    }

    public PF_SP80B(PF_SP80BCallback my_cb, IOReaderSender my_ioReaderSender) {
        // Defaults showContinueMeasure to true and delegates, so both constructors end in the same
        // reader setup.
        this(true,my_cb, my_ioReaderSender) ;
    }

    public PF_SP80B(boolean showContinueMeasure, PF_SP80BCallback my_cb, IOReaderSender my_ioReaderSender) {
        // showContinueMeasure is only handed to the Sp80bReader; this class never reads it again.
        mMyThread = new Sp80bReader(showContinueMeasure, my_cb, my_ioReaderSender);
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


    //set the user information
    public void setUserInfo(int gender,int age,int hight,int weight,int measuretime){
        // Without a unit argument this overload uses sendConfig, a different reader method from
        // the six-argument form.
        if(getThread() != null)
            getThread().sendConfig( gender, age, hight, weight, measuretime);
    }

    //set user information, with an additional unit of measurement
    public void setUserInfo(int gender,int age,int hight,int weight,int measuretime,int unit){
        // Argument order changes on the way through: unit is passed to sendConfigPacket before
        // measuretime, the reverse of this method's parameter order, so keep both in step when
        // editing either side.
        if(getThread() != null)
            getThread().sendConfigPacket( gender, age, hight, weight, unit, measuretime);
    }
    //Device get power
    public void searchDevicePower(){
        if(getThread() != null)
            getThread().requestPower();
    }
    //Get the device sn
    public void searchDeviceSN(){
        if(getThread() != null)
            getThread().requestSerialNumber();
    }
    //get device version number
    public void searchDeviceVersion(){
        if(getThread() != null)
            getThread().requestRecordCount();
    }
    //Get device date
    public void searchDeviceDate(){
        if(getThread() != null)
            getThread().requestVersion();
    }
    //Set device date
    public void syncDeviceDate(){
        if(getThread() != null)
            getThread().syncTime();
    }
    //Get history data
    public void syncDeviceData() {
        if (getThread() != null)
            getThread().requestDataRetry();
    }
}
