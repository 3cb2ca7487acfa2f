/*
 * Wraps a BLE device whose parser is a BPM_U36J bound to the caller's callback. The base class
 * builds it through createHFBase, and getBPM_U36J reads it back from mHFBase. Each connection
 * status goes to the base first and then to the callback.
 */
package com.brivevia.devices.xyj;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.BPM_U36J;
import com.galdadex.library.HFBase;

public class U36J_Device_4 extends HFBleDevice {

	@Override
	public void disConnected() {
		super.disConnected();
	}
	
	public interface U36J_Device_4_CallBack extends BPM_U36J.BPM_U36JCallback {
		void onDeviceConnectionStatus(int state);
	}
	
	U36J_Device_4_CallBack mU36J_Device_4_CallBack;
	public U36J_Device_4(Activity context, U36J_Device_4_CallBack callback) {
		super(context);
		this.mU36J_Device_4_CallBack = callback;
	}

	BPM_U36J getBPM_U36J() {
		return (BPM_U36J) mHFBase;
	}

	@Override
	public HFBase createHFBase() {
		return new BPM_U36J(mU36J_Device_4_CallBack, U36J_Device_4.this);
	}
	
	public static class U36J_Device_4_CallBack_Imp implements
			U36J_Device_4_CallBack {
		@Override
		public void onDeviceConnectionStatus(int state) {}
		@Override
		public void onSuccessValue(String pressureValue, String ssyValue, String diaValue) {}
	}
	
	@Override
	public void connectDeviceState(int status) {
		super.connectDeviceState(status);
		// Called without a null check, so the callback given to the constructor must not be null.
		mU36J_Device_4_CallBack.onDeviceConnectionStatus(status);
	}

}
