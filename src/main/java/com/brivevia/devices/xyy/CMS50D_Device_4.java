/*
 * Wraps a BLE device with a BO_CMS50D parser and keeps the link alive. On the connected-and-notify
 * status, a thread sends a connection affirm after 200 ms, opens the wave stream 2 s later and the
 * parameter stream 1.5 s after that. It then sends a notification package every 4 s. Sent and
 * received bytes are logged as hex after the base class handles them.
 */
package com.brivevia.devices.xyy;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.BO_CMS50D;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;

public class CMS50D_Device_4 extends HFBleDevice {

	
	@Override
	public void disConnected() {
		mRunning = false;
		super.disConnected();
	}
	
	public interface CMS50D_Device_4_CallBack extends BO_CMS50D.BO_CMS50DCallback {
		void onDeviceConnectionStatus(int state);
	}
	
	CMS50D_Device_4_CallBack mCMS50D_Device_4_CallBack;
	public CMS50D_Device_4(Activity context, CMS50D_Device_4_CallBack callback) {
		super(context);
		this.mCMS50D_Device_4_CallBack = callback;
	}
	
	/**
	 * Cleared by disConnected and set again on the next notify status; either a false value or a
	 * newer generation ends the loop.
	 */
	volatile boolean mRunning = true;
	volatile int mKeepAliveGen;
	@Override
	public void connectDeviceState(int status) {
		super.connectDeviceState(status);
		if(status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS){
			mRunning = true;
			// Each start bumps the generation. After a second notify status, the first thread
			// compares its gen of 1 with the current 2 and exits, so only one loop keeps sending.
			final int gen = ++mKeepAliveGen;
			new Thread(new Runnable() {
				@Override
				public void run() {
					SystemClock.sleep(200);
					if(getBO_CMS50D() != null){
						getBO_CMS50D().sendConnectionAffirmPackage();
					}
					SystemClock.sleep(2000);
					openWaveCmd();
					SystemClock.sleep(1500);
					openParamsCmd();
					while (mRunning && gen == mKeepAliveGen) {
						SystemClock.sleep(4000);
						if(getBO_CMS50D() != null){
							getBO_CMS50D().sendConnectionNotificationPackage();
						}
					}
				}
			}).start();
		} 
		// Every status reaches the callback, with no null check.
		mCMS50D_Device_4_CallBack.onDeviceConnectionStatus(status);
	}
	
	@Override
	protected HFBase createHFBase() {
		return new BO_CMS50D(mCMS50D_Device_4_CallBack, CMS50D_Device_4.this);
	}
	
	BO_CMS50D getBO_CMS50D(){
		return (BO_CMS50D) mHFBase;
	}
	
	@Override
	protected void receiverData(byte[] buffer) {
		super.receiverData(buffer);
		DLog.e(TAG, HexUtil.formatHexString(buffer, true));
	}
	
	@Override
	public void toSend(byte[] data) {
		super.toSend(data);
		DLog.e(TAG, "toSend : " + HexUtil.formatHexString(data, true));
	}
	
	private void openWaveCmd(){
		if(getBO_CMS50D() != null){
			getBO_CMS50D().openWaveCmd();
		}
	}
	
	private void openParamsCmd(){
		if(getBO_CMS50D() != null){
			getBO_CMS50D().openParamsCmd();
		}
	}
	
	public static class CMS50D_Device_4_CallBack_Imp implements
			CMS50D_Device_4_CallBack {
		@Override
		public void onDeviceConnectionStatus(int state) {}

		@Override
		public void onGetSpO2Param(String spo2, String pr, String pi) {}

		@Override
		public void onGetWaveAndPulseBeat(int v1, boolean v2, int v3) {}
	}
}
