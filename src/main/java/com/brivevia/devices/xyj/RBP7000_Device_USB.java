/*
 * Connects a USB serial device to a BPM_RBP7000 parser. The base class reports connection changes
 * and received bytes. On the first connected status this class builds and starts the parser and
 * runs its handshake on a background thread; later connected statuses only resume it. Received
 * chunks go to the parser, and every status is passed on to the caller's callback. While the
 * parser field is null, data and measuring calls are ignored.
 */
package com.brivevia.devices.xyj;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.BPM_RBP7000;

public class RBP7000_Device_USB extends HFUsbDevice {

	String TAG = RBP7000_Device_USB.class.getSimpleName();
	
	// 用于连接的时候的定位
	public int sDeviceProductId = 0x6001;
	/**
	 * Public and mutable; the getters below read these fields on each call.
	 */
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
		return "com.galdadex.app.x8x11.devices.usb.usb_permission.RBP7000_Device_USB";
	}

	public String mSerialNumber = "FTCARKBD";

	@Override
	public String onSerialNumber() {
		return mSerialNumber;
	}

	@Override
	public int onBaudRate() {
		return 9600;
	}

	@Override
	public void disConnected(boolean camera) {
		super.disConnected(camera);
		if (camera) {
			if (mBPM_RBP7000 != null) {
				mBPM_RBP7000.toStop();
				mBPM_RBP7000 = null;
			}
		} else {
			if(mBPM_RBP7000 != null){
				mBPM_RBP7000.toPause();
				mBPM_RBP7000.toClearData();
			}
		}
		
	}
	
	public RBP7000_Device_USB(Activity context, RBP7000_Device_USB_CallBack callback) {
		super(context);
		mRBP7000_Device_USB_CallBack = callback;
	}

	public interface RBP7000_Device_USB_CallBack extends
			BPM_RBP7000.BPM_RBP7000Callback {
		void onDeviceConnectionStatus(int state);
	}

	public static class RBP7000_Device_USB_CallBack_Imp implements
			RBP7000_Device_USB_CallBack {

		@Override
		public void onDeviceConnectionStatus(int state) {

		}

		@Override
		public void onError(int status, String errorMessage) {
			
		}

		@Override
		public void onSsyValue(int ssyValue) {
			
		}

		@Override
		public void onDiaValue(int diaValue) {
			
		}

		@Override
		public void onPulseValue(int pulseValue) {
			
		}

		@Override
		public void onPressureValue(int pressureValue) {
			
		}

		@Override
		public void onValue(int ssyValue, int diaValue, int pulseValue) {
			
		}

	}
	
	RBP7000_Device_USB_CallBack mRBP7000_Device_USB_CallBack;
	BPM_RBP7000 mBPM_RBP7000;
	
	@Override
	public void onReceiverData(byte[] data, int length) {
		
		if(mBPM_RBP7000 != null){
			mBPM_RBP7000.toAdd(data, length);
		}
		
	}
	
	@Override
	public void onDeviceConnectionStatus(int status) {
		if(status == HFBluetoothConstants.s_DEVICE_CONNECTED){
			if(mBPM_RBP7000 == null){
				
				mBPM_RBP7000 = new BPM_RBP7000(mRBP7000_Device_USB_CallBack,this);
				mBPM_RBP7000.toStart();
				// The local copy keeps the thread on this parser even if disConnected(true) sets
				// the field to null in the meantime.
				final BPM_RBP7000 bpm = mBPM_RBP7000;
				new Thread(new Runnable() {
					@Override
					public void run() {
						bpm.toStartConnect();
						// The handshake and the real-time pressure request are sent 300 ms apart,
						// off the calling thread.
						SystemClock.sleep(300);
						bpm.openRealTimePressureValues();
					}
				}).start();
			}else{
				mBPM_RBP7000.toContinue();
			}
		}
		
		// Runs for every status, including disconnects, after any parser setup.
		if(mRBP7000_Device_USB_CallBack != null){
			mRBP7000_Device_USB_CallBack.onDeviceConnectionStatus(status);
		}
	}
	
	public void toStartMeasuring(){
		if(mBPM_RBP7000 != null){
			mBPM_RBP7000.toStartMeasuring();
		}
	}
	
	public void toStopMeasuring(){
		if(mBPM_RBP7000 != null){
			mBPM_RBP7000.toStopMeasuring();
		}
	}
}
