/*
 * Wraps a BLE device with a BO_CMS50S parser and exposes its commands. On the connected-and-notify
 * status, a background thread opens the wave stream after 200 ms and the parameter stream 500 ms
 * later. It then sends a notification package at once and every 4.5 s after that, until disconnect
 * or until a newer connection starts its own loop. Each command wrapper does nothing while mHFBase
 * is null.
 */
package com.brivevia.devices.xyy;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.BO_CMS50S;
import com.galdadex.library.HFBase;
import com.galdadex.library.beans.Cms50sBoData;

public class CMS50S_Device_4 extends HFBleDevice {

	@Override
	public void disConnected() {
		// Clearing the flag before the base disconnect lets the keep-alive loop end after its
		// current sleep.
		mRunning = false;
		super.disConnected();
	}
	
	public interface CMS50S_Device_4_CallBack extends BO_CMS50S.BO_CMS50SCallback {
		void onDeviceConnectionStatus(int state);
	}
	
	CMS50S_Device_4_CallBack mCMS50S_Device_4_CallBack;
	boolean mDelData;
	public CMS50S_Device_4(Activity context,  CMS50S_Device_4_CallBack callback) {
		// Defaults delData to true.
		this(context, true, callback);
	} 
	// 可以启动同步数据不删除
	public CMS50S_Device_4(Activity context, boolean delData, CMS50S_Device_4_CallBack callback) {
		super(context);
		// Stored for createHFBase, which passes it as the parser's first argument.
		this.mDelData = delData;
		this.mCMS50S_Device_4_CallBack = callback;
	}
	
	boolean mRunning = true;
	/**
	 * Raised on each notify status; a loop runs only while its own id still matches. For example,
	 * with ids 1 then 2, thread 1 reads 2 at its next check and stops, leaving one active loop.
	 */
	volatile int mKeepAliveId;
	@Override
	public void connectDeviceState(int status) {
		super.connectDeviceState(status);
		if(status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS){
			mRunning = true;
			final int keepAliveId = ++mKeepAliveId;
			new Thread(new Runnable() {
				@Override
				public void run() {
					SystemClock.sleep(200);
					openWave();
					SystemClock.sleep(500);
					openParams();
					while (mRunning && keepAliveId == mKeepAliveId) {
						// Sends before sleeping, so the first notification follows the params
						// command with no extra gap, unlike the CMS50D loop, which sleeps first.
						sendConnectionNotificationPackage();
						SystemClock.sleep(4500);
					}
				}
			}).start();
		}
		// Called for every status without a null check, so the callback must be set.
		mCMS50S_Device_4_CallBack.onDeviceConnectionStatus(status);
	}
	
	@Override
	protected HFBase createHFBase() {
		return new BO_CMS50S(this.mDelData, mCMS50S_Device_4_CallBack, CMS50S_Device_4.this);
	}
	
	BO_CMS50S getBO_CMS50S(){
		return (BO_CMS50S) mHFBase;
	}
	
	/**
	 * Each public wrapper below forwards one command to the parser and silently does nothing while
	 * no parser exists.
	 */
	public void openWave(){
		if(getBO_CMS50S() != null){
			getBO_CMS50S().openWave();
		}
	}
	
	public void openParams(){
		if(getBO_CMS50S() != null){
			getBO_CMS50S().openParams();
		}
	}
	
	public void sendConnectionNotificationPackage(){
		if(getBO_CMS50S() != null){
			getBO_CMS50S().sendConnectionNotificationPackage();
		}
	}
	
	public void closeWaveParams(){
		if(getBO_CMS50S() != null){
			getBO_CMS50S().closeWaveParams();
		}
	}
	
	public void searchDeviceLogo(){
		if(getBO_CMS50S() != null){
			getBO_CMS50S().searchDeviceLogo();
		}
	}
	
	public void searchVersionInfo(){
		if(getBO_CMS50S() != null){
			getBO_CMS50S().searchVersionInfo();
		}
	}
	
	public void syncDeviceDate(){
		if(getBO_CMS50S() != null){
			getBO_CMS50S().syncDeviceDate();
		}
	}
	
	public void searchPowerInfo(){
		if(getBO_CMS50S() != null){
			getBO_CMS50S().searchPowerInfo();
		}
	}
	
	public void searchDeviceDate(){
		if(getBO_CMS50S() != null){
			getBO_CMS50S().searchDeviceDate();
		}
	}
	
	public void searchSystemSetting(){
		if(getBO_CMS50S() != null){
			getBO_CMS50S().searchSystemSetting();
		}
	}
	
	public void delAllSavedDataInfo(){
		if(getBO_CMS50S() != null){
			getBO_CMS50S().delAllSavedDataInfo();
		}
	}
	
	public void syncData(){
		if(getBO_CMS50S() != null){
			getBO_CMS50S().syncData();
		}
	}
	
	/**
	 * Empty implementations of every callback method, so a caller can extend this class and
	 * override only the events it uses.
	 */
	public static class CMS50S_Device_4_CallBack_Imp implements
			CMS50S_Device_4_CallBack {
		@Override
		public void onDeviceConnectionStatus(int state) {}

		@Override
		public void onGetSpO2Param(String spo2, String pr) {}

		@Override
		public void onGetWaveAndPulseBeat(int wave, boolean pulse, int hr, int pi, boolean isIn) {}
		
		@Override
		public void onDeviceVersion(String hardwareVersion,
				String softwareVersion, String bleVersion) {}
		
		@Override
		public void onDeviceDate(String date) {}
		
		@Override
		public void onPowerInfo(int power) {}

		@Override
		public void onDeviceInfoSetting(int isOpenTime, String openTime,
				int isOpenOneCheck, String oneCheckTime,
				int isOpenTwoCheck, String twoCheckTime,
				int powerAutoOff, String powerAutoOffTime) {}

		@Override
		public void onSavedDataInfo(String recordInfo, int curIndex) {}

		@Override
		public void onSyncDataFailure(int total, String info) {}
		
		@Override
		public void onSyncDataSuccess(Cms50sBoData dat) {}

		@Override
		public void onSetDatestatus(boolean b) {}

		@Override
		public void onStatusData(int batteryData, boolean palseFlag,
				boolean probeFlag, boolean isSoft) {}
		
		@Override
		public void onDeleteData(int hour, int minute, String times) {}
		
		@Override
		public void onProductLogo(String logo) {}
	}
	
}
