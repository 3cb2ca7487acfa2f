/*
 * Wraps a BLE device whose parser is a BO_BM1000 built through createHFBase with the caller's
 * callback; getBO_POD casts mHFBase back to that type. The disconnect and receive overrides only
 * delegate to the base class.
 */
package com.brivevia.devices.xyy;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.BO_BM1000;
import com.galdadex.library.HFBase;

public class BM1000_Device_4 extends HFBleDevice {

	@Override
	public void disConnected() {
		super.disConnected();
	}
	
	@Override
	protected void receiverData(byte[] buffer) {
		super.receiverData(buffer);
	}
	
	public interface BM1000_Device_4_CallBack extends BO_BM1000.BO_BM1000Callback {
		void onDeviceConnectionStatus(int state);
	}
	
	BM1000_Device_4_CallBack mBM200A_Device_4_CallBack;
	public BM1000_Device_4(Activity context, BM1000_Device_4_CallBack callback) {
		super(context);
		this.mBM200A_Device_4_CallBack = callback;
	}

	@Override
	protected HFBase createHFBase() {
		// The same callback object receives both parser results and connection status.
		return new BO_BM1000(mBM200A_Device_4_CallBack,BM1000_Device_4.this);
	}
	
	BO_BM1000 getBO_POD(){
		return (BO_BM1000) mHFBase;
	}
	
	public static class BM1000_Device_4_CallBack_Imp implements
			BM1000_Device_4_CallBack {
		@Override
		public void onDeviceConnectionStatus(int state) {}
		@Override
		public void onGetSpO2ParamAndWave(int v1, int v2, int v3, int v4) {}
	}
	
	@Override
	public void connectDeviceState(int status) {
		super.connectDeviceState(status);
		// No null check: a null callback passed to the constructor fails here on the first status.
		mBM200A_Device_4_CallBack.onDeviceConnectionStatus(status);
	}

}
