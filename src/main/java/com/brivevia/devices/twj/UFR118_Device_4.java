/*
 * Adapts a Bluetooth LE device to a TEMP_UFR118 parser that the base class obtains through
 * createHFBase. Received packets are logged as hex and passed to the base class, and connection
 * states are forwarded to the callback after the base class handles them.
 */
package com.brivevia.devices.twj;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;
import com.galdadex.library.TEMP_UFR118;

public class UFR118_Device_4 extends HFBleDevice {
	UFR118_Device_4_CallBack mUFR118_Device_4_CallBack;


	public UFR118_Device_4(Activity activity, UFR118_Device_4_CallBack callBack) {
		super(activity);
		mUFR118_Device_4_CallBack = callBack;
	}


	@Override
	protected HFBase createHFBase() {
		 return new TEMP_UFR118(mUFR118_Device_4_CallBack, this);
	}

	/**
	 * The cast holds only while mHFBase is the object built by createHFBase.
	 */
	TEMP_UFR118 getTEMP_UFR118() {
		return (TEMP_UFR118) mHFBase;
	}
 

	@Override
	protected void receiverData(byte[] data) {
		DLog.e(TAG, HexUtil.formatHexString(data, true));
		super.receiverData(data);
	}

	@Override
	protected void connectDeviceState(int connectState) {
		super.connectDeviceState(connectState);
		if (mUFR118_Device_4_CallBack != null)
			mUFR118_Device_4_CallBack.onDeviceConnectionStatus(connectState);
	}


	/**
	 * Extending the USB callback lets one listener type serve both the USB and the Bluetooth
	 * variants of this device.
	 */
	public interface UFR118_Device_4_CallBack extends UFR118_Device_USB.UFR118_Device_USB_CallBack {
		void onDeviceConnectionStatus(int status);

	}

 
	/**
	 * Empty implementation, so a caller can override only the events it needs.
	 */
	static public class UFR118_Device_4_CallBack_Imp implements UFR118_Device_4_CallBack{

		@Override
		public void onDeviceConnectionStatus(int status) {

		}

		@Override
		public void onValue(int calcType, String value) {

		}
	}
}
