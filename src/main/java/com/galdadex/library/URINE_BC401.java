/*
 * Wraps a UrineBc401Reader for a URINE_HFBC401Callback and turns each public request into one
 * reader command, sent only when a reader is set. The requests return void, so results and device
 * details can reach the caller only through the callback. The callback has separate methods for
 * the two result layouts and for each device query. The Bluetooth identifiers are the Serial Port
 * Profile UUID and a GATT service with separate write and notify characteristics.
 */
package com.galdadex.library;

import java.util.UUID;

public class URINE_BC401 extends HFBase {
    /**
     * onValue11 carries six value-and-result string pairs; onValue14 adds urine pH and a glucose
     * pair to those, fifteen strings in all.
     */
    public interface URINE_HFBC401Callback {
        void onValue11( String urobilinogenValue,  String urobilinogenResult,  String bilirubinValue,  String bilirubinResult,  String ketoneValue,  String ketoneResult,  String leukocyteValue,  String leukocyteResult,  String bloodValue,  String bloodResult,  String proteinValue,  String proteinResult) ;
        void onValue14( String urinePH,  String urobilinogenValue,  String urobilinogenResult,  String bilirubinValue,  String bilirubinResult,  String ketoneValue,  String ketoneResult,  String glucokeValue,  String glucokeResult,  String leukocyteValue,  String leukocyteResult,  String bloodValue,  String bloodResult,  String proteinValue,  String proteinResult) ;
        void onDeleAllDataState(boolean isDele) ;
        void onDevicePower(boolean state, int power) ;
        void onDeviceSN(String sn) ;
        void onDeviceVersion(String sw_rev,String hw_rev) ;
        void onDeviceDate(String date) ;
        void onProductLogo(String productLogo);
        void onSynchronisedTime(boolean isSynchro) ;
    }

    /**
     * Casts the inherited field, which the constructor fills with a UrineBc401Reader; every
     * command method below goes through this getter.
     */
    public UrineBc401Reader getThread() {
        return (UrineBc401Reader) mMyThread;
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") ;
    }

    public URINE_BC401(URINE_HFBC401Callback my_cb, IOReaderSender my_ioReaderSender) {
        mMyThread = new UrineBc401Reader(my_cb, my_ioReaderSender);
    }

    //set up a timestamp to update the devices time
    public  void syncDeviceDate(){
        if(getThread() != null){
            // Takes no time argument; whatever time is sent is chosen inside the reader.
            getThread().sendCurrentTime();
        }
    }
    //Search the device production logo
    public  void searchProductLogo(){
        // Each wrapper from here on maps to one numbered reader command, and that mapping lives
        // only in these methods. Changing a command number changes which request the device
        // receives.
        if(getThread() != null){
            getThread().sendBlankCommand1();
        }
    }
    //Search the device date
    public  void searchDeviceDate(){
        if(getThread() != null){
            getThread().sendBlankCommand2();
        }
    }
    //Get the device sn
    public  void searchDeviceSN(){
        if(getThread() != null){
            getThread().sendBlankCommand3();
        }
    }
    //Get device software and hardware version number
    public  void searchDeviceVersion(){
        if(getThread() != null){
            getThread().sendBlankCommand4();
        }
    }
    //Get device current power
    public  void searchDevicePower(){
        if(getThread() != null){
            getThread().sendBlankCommand5();
        }
    }
    //Delete all saved data
    public  void deleteAllData(){
        if(getThread() != null){
            getThread().sendBlankCommand6();
        }
    }
    //Gets the last group of data
    public  void getLastData(){
        if(getThread() != null){
            getThread().sendBlankCommand7();
        }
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
}
