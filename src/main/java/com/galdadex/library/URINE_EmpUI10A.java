/*
 * Wraps a UrineEmpUi10aReader for a URINE_EmpUI10ACallback and exposes seven device commands, each
 * forwarded as one numbered reader command and skipped when no reader is set. Answers arrive only
 * through the callback: device information, a numbered test error, or a full test result of nine
 * items, each given as a result string and a value string. The Bluetooth identifiers are the
 * Serial Port Profile UUID and a GATT service whose single characteristic is both written and
 * notified.
 */
package com.galdadex.library;

import java.util.UUID;

public class URINE_EmpUI10A extends HFBase {

    public interface URINE_EmpUI10ACallback {
        void onDeviceInfo(String protocolVer, String baseVer, String miscVer, boolean isFullField, String battery, String time);

        void onTestError(int errorNum, String errorStr);

        void onTestResult(String ph_5_res, String ph_value, String pro_2_res, String pro_value, String glu_3_res, String glu_value, String lei_2_res, String lei_value, String vb2_2_res, String vb2_value, String blo_3_res, String blo_value, String che_7_res, String che_value, String ket_2_res, String ket_value, String Bil_2_res, String bil_value);
    }

    /**
     * Casts the inherited field; the constructor stores a UrineEmpUi10aReader there.
     */
    public UrineEmpUi10aReader getThread() {
        return (UrineEmpUi10aReader) mMyThread;
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") ;
    }


    //Open voice
    public void openVoice(){
        // The seven command wrappers map one-to-one onto sendBlankCommand1 through
        // sendBlankCommand7 in declaration order. Renumbering any of them changes which request
        // reaches the device.
        if (getThread() != null){
            getThread().sendBlankCommand1();
        }
    }

    //close voice
    public void closeVoice(){
        if (getThread() != null){
            getThread().sendBlankCommand2();
        }
    }

    //Search for device information, including model, firmware and base firmware versions, whether there is a full field, remaining power percentage and date.
    public void searchDeviceInfo(){
        if (getThread() != null){
            getThread().sendBlankCommand3();
        }
    }

    //start test
    public void beginTest(){
        if (getThread() != null){
            getThread().sendBlankCommand4();
        }
    }

    //end test
    public void endTest(){
        if (getThread() != null){
            getThread().sendBlankCommand5();
        }
    }

    //Power off the device
    public void powerOff(){
        if (getThread() != null){
            getThread().sendBlankCommand6();
        }
    }

    //Clear all test data
    public void clearAllTestDatas(){
        if (getThread() != null){
            getThread().sendBlankCommand7();
        }
    }

    public URINE_EmpUI10A(URINE_EmpUI10ACallback my_cb, IOReaderSender my_ioReaderSender) {
        mMyThread = new UrineEmpUi10aReader(my_cb, my_ioReaderSender);
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000ffe0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000ffe1-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000ffe1-0000-1000-8000-00805f9b34fb";
    }
}
