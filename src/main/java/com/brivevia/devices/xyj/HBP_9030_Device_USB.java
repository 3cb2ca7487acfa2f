/*
 * Supplies the HFUsbDevice base, through its hooks, with the IDs, serial number, permission action
 * and 9600 baud rate, and turns incoming text frames into three integers. Only a chunk of exactly
 * 55 bytes is split on commas, and fields 7 to 9 are parsed and passed to onValue. Connection
 * states are relayed to the callback when one was given.
 */
package com.brivevia.devices.xyj;

import android.app.Activity;

import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.DLog;

public class HBP_9030_Device_USB extends HFUsbDevice {
	String TAG = "HBP_9030_Device_USB";
	HBP9030_Device_USB_CallBack mHBP9030_Device_USB_CallBack;
	
	public int sDeviceProductId = 22336;//0x5740;
	public int sDeviceVendorId = 1155;//0x0483;
	public String mSerialNumber = "00000000001A";
	int mBaudRate = 9600;
	
	public HBP_9030_Device_USB(Activity context, HBP9030_Device_USB_CallBack callback) {
		super(context);
		mHBP9030_Device_USB_CallBack = callback;
	}
	
	public interface HBP9030_Device_USB_CallBack
    {
    	//连接与未连接
    	public void onDeviceConnectionStatus(int status);
    	public void onValue(int code, int hPressure, int lPressure);
    }
	
	@Override
	public int onDeviceProductId() {
		
		return this.sDeviceProductId;
	}

	@Override
	public int onDeviceVendorId() {
		
		return this.sDeviceVendorId;
	}

	@Override
	public String onActionDevicePermission() {
		
		return "com.galdadex.app.x8x11.devices.usb.usb_permission.HBP_9030_Device_USB";
	}

	@Override
	public String onSerialNumber() {
		return this.mSerialNumber;
	}

	@Override
	public void onReceiverData(byte[] buffer, int length) {
		DLog.e(TAG, String.format("%s  size:%d", new String(buffer, 0, length), length));
		// 只解析长度为55的逗号分隔数据帧，取第8至第10个字段
		if(length == 55)
		{
			try {
				
				// Example: a 55-byte line whose comma fields 7, 8 and 9 hold " 0", "120" and " 80"
				// gives onValue(0, 120, 80). A line with fewer than ten fields, or with text that
				// is not a number, throws, and the exception is only logged.
				String[] str = new String(buffer, 0, length).split(",");
				
				int code = Integer.parseInt(str[7].trim());
				int hPressure = Integer.parseInt(str[8].trim());
				int lPressure = Integer.parseInt(str[9].trim());
				
				if(mHBP9030_Device_USB_CallBack != null)
				{
					mHBP9030_Device_USB_CallBack.onValue(code, hPressure, lPressure);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int onBaudRate() {
		return mBaudRate;
	}

	@Override
	public void onDeviceConnectionStatus(int status) {
		 if(mHBP9030_Device_USB_CallBack != null)
			 mHBP9030_Device_USB_CallBack.onDeviceConnectionStatus(status);
	}

	@Override
	public void disConnected(boolean stop) {
		super.disConnected(stop);
	}
	
}
