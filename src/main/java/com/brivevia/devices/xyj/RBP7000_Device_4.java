/*
 * Adapts the HFBleDevice base to a BPM_RBP7000 protocol object. createHFBase builds that object
 * with the callback and this device, and the measuring commands reach it by casting mHFBase.
 * connectDeviceState lets the base handle a state first and then forwards it to the callback,
 * which must be non-null. RBP7000_Device_4_CallBack_Imp gives empty bodies for the callback
 * methods, so a caller can override only the ones it needs.
 */
package com.brivevia.devices.xyj;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.BPM_RBP7000;
import com.galdadex.library.HFBase;

public class RBP7000_Device_4 extends HFBleDevice {

	RBP7000_Device_4_CallBack mRBP7000_Device_4_CallBack;


	public RBP7000_Device_4(Activity context, RBP7000_Device_4_CallBack callback) {
		super(context);
		mRBP7000_Device_4_CallBack = callback;

	}
	public interface RBP7000_Device_4_CallBack extends BPM_RBP7000.BPM_RBP7000Callback
	{
		//连接与未连接
		public void onDeviceConnectionStatus(int Status);
	}

	public static class RBP7000_Device_4_CallBack_Imp implements RBP7000_Device_4_CallBack
	{
		//连接与未连接
		public void onDeviceConnectionStatus(int Status){}
		//气压
		public void onPressureValue(int Value) {}
		//心率
		public void onPulseValue(int Value){}
		//低压
		public void onDiaValue(int Value) {	}
		//高压
		public void onSsyValue(int Value) {	}
		//结果
		public void onValue(int Code, int DataType, int data) {}
		//错误
		public void onError(int error, String msg) {}
	}


	@Override
	public HFBase createHFBase() {
		return new BPM_RBP7000(mRBP7000_Device_4_CallBack, this);
	}

	@Override
	public void disConnected()
	{
		super.disConnected();

	}

	@Override
	protected void receiverData(byte[] value) {
		super.receiverData(value);
	}

	@Override
	public void connectDeviceState(int cate) {

		super.connectDeviceState(cate);

		mRBP7000_Device_4_CallBack.onDeviceConnectionStatus(cate);
	}

	BPM_RBP7000 getBPM_RBP7000()
	{
		// Casting null yields null, so while mHFBase is unset this returns null; toStartMeasuring
		// and toStopMeasuring check for that before calling.
		return (BPM_RBP7000)mHFBase;
	}


	public void toStartMeasuring()
	{
		if(getBPM_RBP7000() != null)
		{
			getBPM_RBP7000().toStartMeasuring();
		}
	}

	public void toStopMeasuring()
	{
		if(getBPM_RBP7000() != null)
		{
			getBPM_RBP7000().toStopMeasuring();
		}
	}
}
