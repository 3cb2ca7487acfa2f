/*
 * Connects through HFBluetoothClient and supplies a URINE_URIT31 object, built with the callback
 * and this client, for the base class to use. Connection states go straight to the callback.
 */
package com.brivevia.devices.nyfxy;

import android.app.Activity;

import com.brivevia.devices.bt2.HFBluetoothClient;
import com.galdadex.library.HFBase;
import com.galdadex.library.URINE_URIT31;

public class URIT31_Device_2 extends HFBluetoothClient {

    String TAG = "尿液分析仪：" + URIT31_Device_2.class.getSimpleName();

    URIT31_Device_2_CallBack mURIT31_Device_2_CallBack;

    public URIT31_Device_2(Activity context, URIT31_Device_2_CallBack URIT31_Device_2_CallBack) {
        super(context);
        this.mURIT31_Device_2_CallBack = URIT31_Device_2_CallBack;
    }

    @Override
    public void onDeviceConnectionStatus(int state) {
        // The base class handler is not called here, and a null callback would throw
        // NullPointerException.
        mURIT31_Device_2_CallBack.onDeviceConnectionStatus(state);
    }

    @Override
    protected void onReceiveData(byte[] value, int length) {
        // Adds nothing to what the base class does.
        super.onReceiveData(value, length);
    }

    @Override
    public HFBase createHFBase() {
        return new URINE_URIT31(mURIT31_Device_2_CallBack, this);
    }

    public interface URIT31_Device_2_CallBack extends URINE_URIT31.URINE_URIT31Callback {
        void onDeviceConnectionStatus(int int1);
    }
}
