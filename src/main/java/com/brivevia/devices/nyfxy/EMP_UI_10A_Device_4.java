/*
 * Controls a BLE device by delegating to a URINE_EmpUI10A object, which the HFBleDevice base gets
 * from createHFBase, built with the caller's callback and this device. Connection states go to the
 * base class first and then to the callback. Results, errors and device info reach the same
 * callback through the URINE_EmpUI10A callback methods it inherits. Each command is forwarded only
 * when mHFBase is present and otherwise does nothing silently.
 */
package com.brivevia.devices.nyfxy;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.HFBase;
import com.galdadex.library.URINE_EmpUI10A;

public class EMP_UI_10A_Device_4 extends HFBleDevice {

    EMP_UI_100A_Device_4_CallBack mEMP_UI_100A_Device_4_CallBack;

    @Override
    public void disConnected() {
        super.disConnected();
    }

    public EMP_UI_10A_Device_4(Activity context, EMP_UI_100A_Device_4_CallBack EMP_UI_100A_Device_4_CallBack) {
        super(context);
        this.mEMP_UI_100A_Device_4_CallBack = EMP_UI_100A_Device_4_CallBack;
    }

    @Override
    protected HFBase createHFBase() {
        // Returns a new object on each call, holding both the callback and this device.
        return new URINE_EmpUI10A(this.mEMP_UI_100A_Device_4_CallBack, this);
    }

    @Override
    public void connectDeviceState(int state) {
        super.connectDeviceState(state);
        // Runs after the base class has handled the state.
        this.mEMP_UI_100A_Device_4_CallBack.onDeviceConnectionStatus(state);
    }


    URINE_EmpUI10A getURINE_EmpUI10A() {
        // Casts the base's mHFBase, which is null until the base has created it.
        return (URINE_EmpUI10A) mHFBase;
    }

    public void beginTest() {
        if (getURINE_EmpUI10A() != null)
        getURINE_EmpUI10A().beginTest();
    }

    public void endTest() {
        if (getURINE_EmpUI10A() != null)
        getURINE_EmpUI10A().endTest();
    }

    public void openVoice() {
        if (getURINE_EmpUI10A() != null)
        getURINE_EmpUI10A().openVoice();
    }

    public void closeVoice(){
        if (getURINE_EmpUI10A() != null)
        getURINE_EmpUI10A().closeVoice();
    }

    public void powerOff() {
        if (getURINE_EmpUI10A() != null)
        getURINE_EmpUI10A().powerOff();
    }

    public void searchDeviceInfo() {
        if (getURINE_EmpUI10A() != null)
        getURINE_EmpUI10A().searchDeviceInfo();
    }

    public void clearAllTestDatas() {
        if (getURINE_EmpUI10A() != null)
        getURINE_EmpUI10A().clearAllTestDatas();
    }

    public interface EMP_UI_100A_Device_4_CallBack extends URINE_EmpUI10A.URINE_EmpUI10ACallback {
        void onDeviceConnectionStatus(int int1);
    }

    /**
     * A no-op implementation of every callback method, so a subclass or anonymous class can
     * override only the methods it needs.
     */
    public static class EMP_UI_100A_Device_4_CallBack_Imp implements EMP_UI_100A_Device_4_CallBack {

        @Override
        public void onTestResult(String uro, String pro, String bil, String vit, String glu, String ket, String ph, String nit, String bld, String leu, String spg, String shb, String ca, String tbil, String ubg, String mb, String sg, String gab) {

        }

        @Override
        public void onTestError(int cmdid, String message) {

        }

        @Override
        public void onDeviceInfo(String deviceModel, String deviceVersion, String deviceSN, boolean hasPrinter, String systemTimeDate, String systemTimeTime) {

        }

        @Override
        public void onDeviceConnectionStatus(int int1) {

        }
    }
}
