/*
 * Has the same shape as the BM1000 wrapper but builds a BO_BM2000A parser, whose callback reports
 * readings as strings plus probe and timing fields. Status changes go to the base class first,
 * then to the callback.
 */
package com.brivevia.devices.xyy;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.BO_BM2000A;
import com.galdadex.library.HFBase;

public class BM2000A_Device_4 extends HFBleDevice {

	@Override
	public void disConnected() {
		super.disConnected();
	}
	
	public interface BM2000A_Device_4_CallBack extends BO_BM2000A.BO_BM2000ACallback {
		void onDeviceConnectionStatus(int state);
	}
	
	BM2000A_Device_4_CallBack mBM200A_Device_4_CallBack;
	public BM2000A_Device_4(Activity context, BM2000A_Device_4_CallBack callback) {
		super(context);
		this.mBM200A_Device_4_CallBack = callback;
	}

	@Override
	protected HFBase createHFBase() {
		return new BO_BM2000A(mBM200A_Device_4_CallBack,BM2000A_Device_4.this);
	}
	
	BO_BM2000A getBO_POD(){
		return (BO_BM2000A) mHFBase;
	}
	
	/**
	 * Every method is a no-op, so a caller can extend this class and override only what it needs.
	 */
	public static class BM2000A_Device_4_CallBack_Imp implements
			BM2000A_Device_4_CallBack {
		@Override
		public void onDeviceConnectionStatus(int state) {}
		@Override
		public void onGetSpO2ParamAndWave(String v1, String v2, String v3, boolean probeick, int timeTypeSpO2, int timeTypeHeartRate) {}
	}
	
	@Override
	public void connectDeviceState(int status) {
		super.connectDeviceState(status);
		// Unchecked call: the constructor's callback must be non-null before any status arrives.
		mBM200A_Device_4_CallBack.onDeviceConnectionStatus(status);
	}

}
