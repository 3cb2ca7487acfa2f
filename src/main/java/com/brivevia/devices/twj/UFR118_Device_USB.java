/*
 * Connects a USB serial device at 9600 baud to a TEMP_UFR118 parser. Received bytes are fed to the
 * parser, and connection events create it on the first connect, resume it on later connects, and
 * pause or stop it on disconnect. Every status change is passed on to the caller's callback. There
 * is no polling thread, so data flows only when the device sends it.
 */
package com.brivevia.devices.twj;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.TEMP_UFR118;

public class UFR118_Device_USB extends HFUsbDevice {
	String TAG = UFR118_Device_USB.class.getSimpleName();
	UFR118_Device_USB_CallBack mUFR118_Device_USB_CallBack;
	public int sDeviceProductId = 8963;
	public int sDeviceVendorId = 1659;
	public String mSerialNumber = null;

	TEMP_UFR118 mTEMP_UFR118;

	public UFR118_Device_USB(Activity mActivity, UFR118_Device_USB_CallBack mUFR118_Device_USB_CallBack) {
		super(mActivity);
		this.mUFR118_Device_USB_CallBack = mUFR118_Device_USB_CallBack;

	}

	@Override
	public void disConnected(boolean onDestroy) {
		super.disConnected(onDestroy);
		// Destroy stops and discards the parser; a plain disconnect pauses it and clears its data,
		// so a reconnect resumes through toContinue with an empty buffer.
		if (onDestroy) {
			if (mTEMP_UFR118 != null) {
				mTEMP_UFR118.toStop();
				mTEMP_UFR118 = null;
			}
		} else {
			if (mTEMP_UFR118 != null) {
				mTEMP_UFR118.toPause();
				mTEMP_UFR118.toClearData();
			}
		}
	}

	@Override
	public void onReceiverData(byte[] buf, int len) {
		// Data arriving while no parser exists is ignored.
		if (mTEMP_UFR118 != null)
			mTEMP_UFR118.toAdd(buf, len);
	}

	@Override
	public void onDeviceConnectionStatus(int status) {
		if (status == HFBluetoothConstants.s_DEVICE_CONNECTED) {
			// The parser is built once and reused across reconnects until disconnected with
			// onDestroy true.
			if (mTEMP_UFR118 == null) {

				mTEMP_UFR118 = new TEMP_UFR118(mUFR118_Device_USB_CallBack, this);
				mTEMP_UFR118.toStart();
			} else {
				mTEMP_UFR118.toContinue();
			}
		}
		if (mUFR118_Device_USB_CallBack != null)
			mUFR118_Device_USB_CallBack.onDeviceConnectionStatus(status);
	}

	@Override
	public int onDeviceProductId() {
		return sDeviceProductId;
	}

	@Override
	public int onDeviceVendorId() {
		return sDeviceVendorId;
	}

	@Override
	public String onSerialNumber() {
		return mSerialNumber;
	}



	@Override
	public String onActionDevicePermission() {
		return "com.galdadex.app.x8x11.devices.usb.usb_permission.UFR118_Device_USB";
	}

	@Override
	public int onBaudRate() {
		return 9600;
	}


	public interface UFR118_Device_USB_CallBack extends TEMP_UFR118.TEMP_UFR118Callback {
		void onDeviceConnectionStatus(int status);
	}
}
