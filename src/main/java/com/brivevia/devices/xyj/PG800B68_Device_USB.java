/*
 * Supplies the HFUsbDevice base with the IDs, permission action and 9600 baud rate it asks for.
 * Incoming bytes collect in mListBuffer across chunks. Once at least 21 bytes are held, one
 * reading is decoded from fixed offsets and the buffer is emptied. The buffer is also emptied on a
 * parse error and whenever CONNECTED is reported, so each connection starts from an empty frame.
 */
package com.brivevia.devices.xyj;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;

import java.util.ArrayList;
import java.util.List;

public class PG800B68_Device_USB extends HFUsbDevice
{
	String TAG = "PG800B68_Device_USB";
	PG800B68_Device_USB_CallBack mPG800B68_Device_USB_CallBack;

	public int sDeviceProductId = 8963;//0x2303;
	public int sDeviceVendorId = 1659;//0x067B;
	public String mSerialNumber = null;
	int mBaudRate = 9600;
	List<Byte> mListBuffer = new ArrayList<>();

	public PG800B68_Device_USB(Activity context, PG800B68_Device_USB_CallBack callback)
	{
		super(context);
		mPG800B68_Device_USB_CallBack = callback;
	}

	public interface PG800B68_Device_USB_CallBack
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

		return "com.galdadex.app.x8x11.devices.usb.usb_permission.PG800B68_Device_USB";
	}

	@Override
	public String onSerialNumber() {
		return this.mSerialNumber;
	}

	@Override
	public void onReceiverData(byte[] buffer, int length) {
		DLog.e(TAG, HexUtil.formatHexString(buffer, length, true));
		try {
			for(int i = 0; i < length; i++) {
				mListBuffer.add(buffer[i]);
			}
			// Offsets count from the first byte after the last clear, and any bytes past 21 in the
			// same batch are lost with the clear. Example: bytes 3 and 4 of 0x81 and 0x02 give
			// code (0x01 << 8) | 0x02 = 258, and byte 5 of 0x78 gives hPressure 120.
			if(mListBuffer.size() >= 21) {
				int code = (mListBuffer.get(3) & 0x7F) << 8 | mListBuffer.get(4) & 0xFF;
				int hPressure = (mListBuffer.get(5)) & 0xFF;
				int lPressure = (mListBuffer.get(6)) & 0xFF;
				if (mPG800B68_Device_USB_CallBack != null) {
					mPG800B68_Device_USB_CallBack.onValue(code, hPressure, lPressure);
				}
				mListBuffer.clear();
			}
		}catch (Exception e) {
			e.printStackTrace();
			mListBuffer.clear();
		}

	}

	@Override
	public int onBaudRate() {
		return mBaudRate;
	}

	@Override
	public void onDeviceConnectionStatus(int status) {
		if(status == HFBluetoothConstants.s_DEVICE_CONNECTED) {
			mListBuffer.clear();
		}
		if(mPG800B68_Device_USB_CallBack != null) {
			mPG800B68_Device_USB_CallBack.onDeviceConnectionStatus(status);
		}
	}

	@Override
	public void disConnected(boolean stop) {
		super.disConnected(stop);
	}

}
