/*
 * Follows the same flow as the RBP7000 USB class, but with a BPM_TM2655P parser at 2400 baud. The
 * parser is built and started on the first connected status, resumed afterward, fed each received
 * chunk, and paused or stopped on disconnect. Unlike that class, it runs no handshake thread and
 * exposes no measuring commands.
 */
package com.brivevia.devices.xyj;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.BPM_TM2655P;

public class TM2655P_Device_USB extends HFUsbDevice {

	String TAG = TM2655P_Device_USB.class.getSimpleName();

	// 用于连接的时候的定位
	public int sDeviceProductId = 0x6001;
	public int sDeviceVendorId = 0x0403;

	@Override
	public int onDeviceProductId() {
		return sDeviceProductId;
	}

	@Override
	public int onDeviceVendorId() {
		return sDeviceVendorId;
	}

	@Override
	public String onActionDevicePermission() {
		return "com.galdadex.app.x8x11.devices.usb.usb_permission.TM2655P_Device_USB";
	}

	public String mSerialNumber = "FTCARKBD";

	@Override
	public String onSerialNumber() {
		return mSerialNumber;
	}

	/**
	 * Mutable field, read on each onBaudRate call.
	 */
	public int mBaudRate = 2400;
	@Override
	public int onBaudRate() {
		return mBaudRate;
	}
	
	@Override
	public void disConnected(boolean camera) {
		super.disConnected(camera);
		// True stops and drops the parser; false pauses and clears it so that toContinue can
		// resume it later.
		if (camera) {
			if (mBPM_TM2655P != null) {
				mBPM_TM2655P.toStop();
				mBPM_TM2655P = null;
			}
		} else {
			if(mBPM_TM2655P != null){
				mBPM_TM2655P.toPause();
				mBPM_TM2655P.toClearData();
			}
		}
		
	}
	
	public TM2655P_Device_USB(Activity context, TM2655P_Device_USB_CallBack callback) {
		super(context);
		// Set right after the base constructor runs, so it is in place before any connection; the
		// RBP7000 class leaves this flag untouched.
		mOpenHardwareStreaming = true;
		mTM2655P_Device_USB_CallBack = callback;
	}

	public interface TM2655P_Device_USB_CallBack extends
			BPM_TM2655P.BPM_TM2655PCallback {
		void onDeviceConnectionStatus(int state);
	}

	TM2655P_Device_USB_CallBack mTM2655P_Device_USB_CallBack;
	BPM_TM2655P mBPM_TM2655P;
	
	@Override
	public void onReceiverData(byte[] data, int length) {
		if(mBPM_TM2655P != null){
			mBPM_TM2655P.toAdd(data, length);
		}
	}
	
	@Override
	public void onDeviceConnectionStatus(int status) {
		if(status == HFBluetoothConstants.s_DEVICE_CONNECTED){
			if(mBPM_TM2655P == null){
				mBPM_TM2655P = new BPM_TM2655P(mTM2655P_Device_USB_CallBack,this);
				mBPM_TM2655P.toStart();
			}else{
				mBPM_TM2655P.toContinue();
			}
		}
		
		if(mTM2655P_Device_USB_CallBack != null){
			mTM2655P_Device_USB_CallBack.onDeviceConnectionStatus(status);
		}
	}
	
}
