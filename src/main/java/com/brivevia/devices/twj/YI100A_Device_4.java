/*
 * Adapts a Bluetooth LE device to a TEMP_YI100A parser supplied to the base class by createHFBase.
 * Incoming packets are logged as hex and then handed to the base class, and connection states go
 * to the callback once the base class has seen them.
 */
package com.brivevia.devices.twj;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;
import com.galdadex.library.TEMP_YI100A;

public class YI100A_Device_4 extends HFBleDevice {
	YI100A_Device_4_CallBack mYI100A_Device_4_CallBack;


	public YI100A_Device_4(Activity activity, YI100A_Device_4_CallBack callBack) {
		super(activity);
		mYI100A_Device_4_CallBack = callBack;
	}


	@Override
	protected HFBase createHFBase() {
		 return new TEMP_YI100A(mYI100A_Device_4_CallBack, this);
	}


	/**
	 * The cast holds only while mHFBase is the TEMP_YI100A built in createHFBase.
	 */
	TEMP_YI100A getTEMP_YI100A() {
		return (TEMP_YI100A) mHFBase;
	}


	@Override
	protected void receiverData(byte[] data) {
		DLog.e(TAG, HexUtil.formatHexString(data, true));
		super.receiverData(data);
	}

	@Override
	protected void connectDeviceState(int connectState) {
		super.connectDeviceState(connectState);
		if (mYI100A_Device_4_CallBack != null)
			mYI100A_Device_4_CallBack.onDeviceConnectionStatus(connectState);
	}


	public interface YI100A_Device_4_CallBack extends TEMP_YI100A.TEMP_YI100ACallback {
		void onDeviceConnectionStatus(int status);

	}

 
	/**
	 * Empty handlers that callers can override selectively.
	 */
	static public class YI100A_Device_4_CallBack_Imp implements YI100A_Device_4_CallBack{
		@Override
		public void onValue(String value) {

		}

		@Override
		public void onDeviceConnectionStatus(int status) {

		}
	}
}
