/*
 * Adapts a Bluetooth LE device to a TEMP_XCH01A parser that the base class obtains through
 * createHFBase. Incoming packets are logged as hex before the base class handles them, and each
 * connection state reaches the callback after the base class has processed it.
 */
package com.brivevia.devices.twj;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;
import com.galdadex.library.TEMP_XCH01A;

public class XCH01A_Device_4 extends HFBleDevice {
	XCH01A_Device_4_CallBack mXCH01A_Device_4_CallBack;


	public XCH01A_Device_4(Activity activity, XCH01A_Device_4_CallBack callBack) {
		super(activity);
		mXCH01A_Device_4_CallBack = callBack;
	}


	@Override
	protected HFBase createHFBase() {
		 return new TEMP_XCH01A(mXCH01A_Device_4_CallBack, this);
	}


	/**
	 * The cast is valid only while mHFBase holds the object returned by createHFBase.
	 */
	TEMP_XCH01A getTEMP_XCH01A() {
		return (TEMP_XCH01A) mHFBase;
	}

 
	@Override
	protected void receiverData(byte[] data) {
		DLog.e(TAG, HexUtil.formatHexString(data, true));
		super.receiverData(data);
	}

	@Override
	protected void connectDeviceState(int connectState) {
		super.connectDeviceState(connectState);
		if (mXCH01A_Device_4_CallBack != null)
			mXCH01A_Device_4_CallBack.onDeviceConnectionStatus(connectState);
	}


	public interface XCH01A_Device_4_CallBack extends TEMP_XCH01A.TEMP_XCH01ACallback {
		void onDeviceConnectionStatus(int status);

	}

 
	/**
	 * Does nothing on either event, so callers can subclass it and override only what they need.
	 */
	static public class XCH01A_Device_4_CallBack_Imp implements XCH01A_Device_4_CallBack{
		@Override
		public void onValue(String value) {

		}

		@Override
		public void onDeviceConnectionStatus(int status) {

		}
	}
}
