/*
 * Bridges a USB serial device to a TEMP_RB484 parser. Incoming bytes go to the parser's toAdd, and
 * connection events create, resume, pause or stop the parser. While connected, a background thread
 * sends a fixed four-byte request every second through toSend. The parser, the poll thread and the
 * run flag are shared between the connection callbacks and that thread, and each status change is
 * also forwarded to the caller's callback.
 */
package com.brivevia.devices.twj;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.TEMP_RB484;

public class RB484_Device_USB extends HFUsbDevice {
	String TAG = RB484_Device_USB.class.getSimpleName();
	RB484_Device_USB_CallBack mRB484_Device_USB_CallBack;
	public int sDeviceProductId = 8963;
	public int sDeviceVendorId = 1659;
	public String mSerialNumber = null;
 
	TEMP_RB484 mTEMP_RB484;

	public RB484_Device_USB(Activity mActivity, RB484_Device_USB_CallBack mRB484_Device_USB_CallBack) {
		super(mActivity);
		this.mRB484_Device_USB_CallBack = mRB484_Device_USB_CallBack;
		 
	}

	@Override
	public void disConnected(boolean onDestroy) {
		super.disConnected(onDestroy);
		// The poll loop sees the cleared flag at its next check, after at most one more sleep and
		// send.
		mRunThread = false;
		// On destroy the parser is stopped and dropped, so the next connection builds a new one;
		// otherwise it is paused with its buffered data cleared, and toContinue resumes it later.
		if (onDestroy) {
			if (mTEMP_RB484 != null) {
				mTEMP_RB484.toStop();
				mTEMP_RB484 = null;
			}
		} else {
			if (mTEMP_RB484 != null) {
				mTEMP_RB484.toPause();
				mTEMP_RB484.toClearData();
			}
		}
	}

	@Override
	public void onReceiverData(byte[] buf, int len) {
		// Bytes that arrive before the first connection or after destroy are dropped.
		if (mTEMP_RB484 != null)
		mTEMP_RB484.toAdd(buf, len);
	}

	@Override
	public void onDeviceConnectionStatus(int status) {
		if (status == HFBluetoothConstants.s_DEVICE_CONNECTED) {
			if (mTEMP_RB484 == null) {

				mTEMP_RB484 = new TEMP_RB484(mRB484_Device_USB_CallBack, this);
				mTEMP_RB484.toStart();
			} else {
				mTEMP_RB484.toContinue();
			}
			mRunThread = true;

			// poll the device once per second while connected
			mPollThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// Each connected event starts a new thread and replaces mPollThread, so an
					// older thread exits at its next check instead of polling alongside the new
					// one.
					while (mRunThread && mPollThread == Thread.currentThread()) {
						SystemClock.sleep(1000);
						byte[] sendData = new byte[] { (byte) 0xA5, (byte) 0x55, 1, (byte) 0xFB };
						toSend(sendData);
					}

				}
			});
			mPollThread.start();
		} else {
			mRunThread = false;
		}
		if (mRB484_Device_USB_CallBack != null)
			mRB484_Device_USB_CallBack.onDeviceConnectionStatus(status);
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
		return "com.galdadex.app.x8x11.devices.usb.usb_permission.RB484_Device_USB";
	}

	@Override
	public int onBaudRate() {
		return 115200;
	}

 
	public interface RB484_Device_USB_CallBack extends TEMP_RB484.TEMP_RB484Callback {
		void onDeviceConnectionStatus(int status);
	}
 

	volatile boolean mRunThread;
	volatile Thread mPollThread;
}
