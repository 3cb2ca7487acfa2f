/*
 * Connects over Bluetooth RFCOMM to the first bonded reader whose name matches one of four names,
 * then, on a worker thread, sends find, select and read commands and turns the read reply into a
 * photo bitmap and text fields. usbsendrecv wraps each payload in an aa aa aa 96 69 frame with an
 * XOR checksum and checks the reply's header, length and checksum. SDT_ReadBaseMsg splits the read
 * reply into text and photo bytes, and showBaseInfo decodes them through ID2Data. Progress and
 * results go to the callback given to startConnect, and it is called on the worker thread. The
 * socket fields are shared with stopConnect, which parseIdCardData calls in a finally block, so
 * each startConnect reads at most one card.
 */
package com.brivevia.devices.dkq;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;

import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.sdses.bean.ID2Data;
import com.sdses.bean.ID2Txt;
import com.sdt.Common;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

public class CVR100B_Device_2 {
	String TAG = getClass().getSimpleName();
	private Context mContext;
	CVR100B_Device_2_CallBack mCVR100B_Device_2_CallBack;

	/**
	 * Both methods are called from the background thread started by startConnect, so UI updates
	 * need to be posted to the main thread.
	 */
	public interface CVR100B_Device_2_CallBack {
		// 成功状态: 2 = 连接成功 3=开始连接设备 6=数据接收完成
		// 失败状态: 4=连接失败 7=数据接收错误
		void onDeviceConnectionStatus(int mStatus);

		// 接收数据
		void onReceiverData(Bitmap zpBitmap, String name, String sex, String nation, String birherday, String address,
				String cardNo, String organ, String issuedate, String expire);
	}

	public CVR100B_Device_2(Context mContext) {
		this.mContext = mContext;
	}

	BluetoothAdapter myBluetoothAdapter = null;
	/**
	 * Opened during connect alongside the client socket and closed by stopConnect.
	 */
	BluetoothServerSocket mBThServer = null;
	BluetoothSocket mBTHSocket = null;
	/**
	 * Taken from mBTHSocket once it connects; usbsendrecv reads and writes only through these, and
	 * stopConnect does not clear them.
	 */
	InputStream mmInStream = null;
	OutputStream mmOutStream = null;

	int Readflage = -99;
	byte[] cmd_SAM = { (byte) 0xaa, (byte) 0xaa, (byte) 0xaa, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x03,
			(byte) 0x12, (byte) 0xff, (byte) 0xEE };
	/**
	 * Holds the same ten bytes usbsendrecv builds for payload 00 03 20 01: the header, length 00
	 * 03, command 20 01, then checksum 00^03^20^01 = 0x22.
	 */
	byte[] cmd_find = { (byte) 0xaa, (byte) 0xaa, (byte) 0xaa, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x03,
			(byte) 0x20, (byte) 0x01, (byte) 0x22 };
	byte[] cmd_selt = { (byte) 0xaa, (byte) 0xaa, (byte) 0xaa, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x03,
			(byte) 0x20, (byte) 0x02, (byte) 0x21 };
	/**
	 * Checksum 00^03^30^01 = 0x32; this frame's hex string is what usbsendrecv compares against to
	 * choose its multi-chunk read loop.
	 */
	byte[] cmd_read = { (byte) 0xaa, (byte) 0xaa, (byte) 0xaa, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x03,
			(byte) 0x30, (byte) 0x01, (byte) 0x32 };

	byte[] cmd_sleep = { (byte) 0xaa, (byte) 0xaa, (byte) 0xaa, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x02,
			(byte) 0x00, (byte) 0x02 };
	byte[] cmd_weak = { (byte) 0xaa, (byte) 0xaa, (byte) 0xaa, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x02,
			(byte) 0x01, (byte) 0x03 };
	byte[] recData = new byte[1500];
	String DEVICE_NAME1 = "CVR-100B";
	String DEVICE_NAME2 = "IDCReader";
	String DEVICE_NAME3 = "COM2";
	String DEVICE_NAME4 = "BOLUTEK";
	/**
	 * The well-known Serial Port Profile UUID, used for both the client socket and the server
	 * record.
	 */
	UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	String[] decodeInfo = new String[10];

	/**
	 * 开始连接设备
	 */
	public synchronized void startConnect(CVR100B_Device_2_CallBack mCVR100B_Device_2_CallBack) {
		this.mCVR100B_Device_2_CallBack = mCVR100B_Device_2_CallBack;
		// The lock covers only storing the callback and starting this thread; the connection work
		// runs on the worker without it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CVR100B_Device_2.this.mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(3);
				myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				Set<BluetoothDevice> pairedDevices = myBluetoothAdapter.getBondedDevices();
				if (pairedDevices.size() > 0) {
					for (BluetoothDevice device : pairedDevices) {
						// Only the first bonded device with a matching name is tried; the thread
						// returns after it whether connecting succeeds or fails.
						if (DEVICE_NAME1.equals(device.getName()) || DEVICE_NAME2.equals(device.getName())
								|| DEVICE_NAME3.equals(device.getName()) || DEVICE_NAME4.equals(device.getName())) {
							try {
								myBluetoothAdapter.enable();
								Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
								discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 150);
								mBTHSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
								// On API 10 and above the insecure socket replaces the one just
								// created; connect runs on whichever socket was assigned last.
								if (Integer.parseInt(Build.VERSION.SDK) >= 10) {
									mBTHSocket = device.createInsecureRfcommSocketToServiceRecord(MY_UUID);
								} else {
									mBTHSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
								}
								mBThServer = myBluetoothAdapter.listenUsingRfcommWithServiceRecord("myServerSocket",
										MY_UUID);
								// Blocks until connected; any failure here lands in the catch,
								// which closes both sockets and reports status 4.
								mBTHSocket.connect();
								mmInStream = mBTHSocket.getInputStream();
								mmOutStream = mBTHSocket.getOutputStream();
							} catch (Exception e) {
								e.printStackTrace();
								stopConnect();
								CVR100B_Device_2.this.mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(4);
								return;
							}
							if (mmInStream == null || mmOutStream == null) {
								CVR100B_Device_2.this.mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(4);
								return;
							}
							// 连接成功
							CVR100B_Device_2.this.mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(2);
							SystemClock.sleep(500L);
							// 解析数据
							parseIdCardData();
							return;
						}
					}
				}
				// 没有找到已配对的读卡器
				CVR100B_Device_2.this.mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(4);
			}
		}).start();
	}

	/**
	 * Runs find (20 01), select (20 02), then read through SDT_ReadBaseMsg over the open streams.
	 * Each payload is length 00 03 plus a two-byte command, and usbsendrecv overwrites the same
	 * array with the reply body, so index 4 holds the reply's status byte.
	 */
	private void parseIdCardData() {
		// Layout handed to ID2Data.decode_debug: 256 text bytes at offset 0, then 1024 photo bytes
		// at offset 256.
		byte[] idInfo = new byte[1024 + 256];
		try {
			int[] uiCmdReturnLen = new int[1];
			byte[] pcCmdOutData = new byte[common.MAX_RECVLEN];
			pcCmdOutData[0] = 0;
			pcCmdOutData[1] = 3;
			pcCmdOutData[2] = 32;
			pcCmdOutData[3] = 1;
			int nFind = usbsendrecv(pcCmdOutData, 4, pcCmdOutData, uiCmdReturnLen);
			// A reply of aa aa aa 96 69 00 04 00 00 80 84 is copied as 00 04 00 00 80, so index 4
			// is 0x80 and the find is reported as error 7.
			if (nFind != common.SUCCESS || pcCmdOutData[4] == (byte) 0x80) {
				DLog.e(TAG, "寻卡失败");
				mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(7);
				return;
			}
			SystemClock.sleep(50L);
			DLog.e(TAG, "寻卡成功");

			int[] uiCmdReturnLen2 = new int[1];
			byte[] pcCmdOutData2 = new byte[common.MAX_RECVLEN];
			pcCmdOutData2[0] = 0;
			pcCmdOutData2[1] = 3;
			pcCmdOutData2[2] = 32;
			pcCmdOutData2[3] = 2;
			// The select result is not checked; the flow goes on to the read either way.
			usbsendrecv(pcCmdOutData2, 4, pcCmdOutData2, uiCmdReturnLen2);
			SystemClock.sleep(50L);
			DLog.e(TAG, "选卡成功");
			// 解析数据
			int[] TextLen = { 0 };
			int[] PhotoLen = { 0 };
			byte[] Text = new byte[256];
			byte[] Photo = new byte[1024];
			int nRet = SDT_ReadBaseMsg(Text, TextLen, Photo, PhotoLen);
			// SDT_ReadBaseMsg returns the unsigned status byte, so 0x90 is success. Any other
			// status, or an error code from usbsendrecv, gives status 7.
			if (nRet == 0X90) {
				DLog.e(TAG, "读卡成功");
				// Whole buffers are copied, not just TextLen and PhotoLen bytes; unfilled tails
				// stay zero from the new arrays.
				System.arraycopy(Text, 0, idInfo, 0, 256);
				System.arraycopy(Photo, 0, idInfo, 256, 1024);
				showBaseInfo(idInfo);
				mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(6);
			} else {
				DLog.e(TAG, "读卡失败。。。。");
				mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(7);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mCVR100B_Device_2_CallBack.onDeviceConnectionStatus(7);
		} finally {
			stopConnect();
		}
	}

	/**
	 * Decodes the 1280-byte block with ID2Data and passes the photo and text fields to
	 * onReceiverData. The bitmap is built from the first 38862 bytes of the head data, so a
	 * shorter array makes decodeByteArray throw. A null bitmap makes pic.toString throw.
	 */
	private void showBaseInfo(byte[] Msg) {
		try {
			ID2Data mID2Data = new ID2Data();
			mID2Data.clearID2DataRAW();
			mID2Data.decode_debug(Msg);
			mID2Data.rePackage();
			ID2Txt mID2Txt = mID2Data.getmID2Txt();
			byte[] head = mID2Data.getmID2Pic().getHeadFromCard();
			Bitmap pic = BitmapFactory.decodeByteArray(head, 0, 38862);
			String info = mID2Txt.getmName() + "\n" + mID2Txt.getmGender() + "\n" + mID2Txt.getmNational() + "\n"
					+ mID2Txt.getmBirthYear() + "-" + mID2Txt.getmBirthMonth() + "-" + mID2Txt.getmBirthDay() + "\n"
					+ mID2Txt.getmID2Num() + "\n" + mID2Txt.getmAddress() + "\n" + mID2Txt.getmIssue() + "\n"
					+ mID2Txt.getmBegin() + "-" + mID2Txt.getmEnd() + "\n" + pic.toString();
			DLog.e(TAG, "身份信息:\n" + info);
			if (mCVR100B_Device_2_CallBack != null) {
				// Birth date is joined as year-month-day; the validity dates are passed as
				// separate begin and end values.
				mCVR100B_Device_2_CallBack.onReceiverData(pic, mID2Txt.getmName(), mID2Txt.getmGender(),
						mID2Txt.getmNational(),
						mID2Txt.getmBirthYear() + "-" + mID2Txt.getmBirthMonth() + "-" + mID2Txt.getmBirthDay(),
						mID2Txt.getmAddress(), mID2Txt.getmID2Num(), mID2Txt.getmIssue(), mID2Txt.getmBegin(),
						mID2Txt.getmEnd());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 停止连接并断开设备
	 */
	public synchronized void stopConnect() {
		try {
			if (mBTHSocket != null) {
				mBTHSocket.close();
				mBTHSocket = null;
			}
			if (mBThServer != null) {
				mBThServer.close();
				mBThServer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***************************************
	 * usbsendrecv : 发送，接收数据
	 ***************************************
	 */
	Common common = new Common();

	/**
	 * Frames one command, writes it and reads the reply, then copies the checked reply body into
	 * pcRecvData starting with its length field. Payload bytes 0-1 hold a big-endian length N that
	 * counts the command bytes plus the checksum. Returns common.SUCCESS or an error code, and
	 * stream exceptions reach the caller.
	 */
	int usbsendrecv(byte[] pcSendCommand, int uiSendLen, byte[] pcRecvData, int[] puiRecvLen) throws Exception {
		byte[] acCommand = new byte[4096];
		byte[] acReceiveData = new byte[4096];
		int[] puiStartPos = { 0 };
		int uiSizeRecv;
		int i;
		int nRet = common.SUCCESS;

		// uiSendLen is used only for this bound; the frame length comes from payload bytes 0-1.
		if (4091 < uiSendLen) {
			nRet = -1;
			return nRet;
		}

		int uiCommandLen = ((int) pcSendCommand[0]) << 8;
		uiCommandLen = uiCommandLen + pcSendCommand[1];

		acCommand[2] = (byte) 0xaa;
		acCommand[1] = (byte) 0xaa;
		acCommand[0] = (byte) 0xaa;
		acCommand[3] = (byte) 0x96;
		acCommand[4] = (byte) 0x69;

		int uiIndex;
		byte m_chCCKValue = 0;
		// XORs the N+1 length and command bytes: 00^03^20^01 = 0x22.
		for (uiIndex = 0; uiIndex < uiCommandLen + 1; uiIndex++) {
			m_chCCKValue = (byte) ((byte) m_chCCKValue ^ ((byte) pcSendCommand[uiIndex]));
		}
		// Copies N+2 bytes, so the caller's array must be at least that long; the last copied byte
		// is then overwritten by the checksum.
		for (uiIndex = 0; uiIndex < (uiCommandLen + 2); uiIndex++) {
			acCommand[5 + uiIndex] = pcSendCommand[uiIndex];
		}

		// 校验值覆盖最后一个复制的字节
		acCommand[5 + (uiCommandLen + 1)] = m_chCCKValue;
		// Header 5 + length field 2 + N bytes, so N = 3 gives 10.
		int outLength = (uiCommandLen + 2) + 2 + 3;

		/**************************************************************
		 * send data to card reader module
		 **************************************************************
		 */

		byte[] sendData = new byte[outLength];
		for (uiIndex = 0; uiIndex < outLength; uiIndex++) {
			sendData[uiIndex] = acCommand[uiIndex];
		}
		mmOutStream.write(sendData, 0, outLength);
		String SenData = HexUtil.formatHexString(sendData, sendData.length, true);
		DLog.e(TAG, SenData);

		// The comparison string includes the trailing space formatHexString adds. The read reply
		// arrives in chunks: up to 200 bytes per read, with 150 ms between reads, until 7 bytes
		// are in and the total reaches 7 plus the length in bytes 5-6. For example, length 0x0508
		// stops at 1295 bytes.
		if ("aa aa aa 96 69 00 03 30 01 32 ".equals(SenData)) {
			uiSizeRecv = 0;
			do {
				int readLen = mmInStream.read(acReceiveData, uiSizeRecv, 200);
				// End of stream throws, which parseIdCardData reports as status 7.
				if (-1 == readLen)
					throw new Exception();
				uiSizeRecv += readLen;
				SystemClock.sleep(150);
			} while (uiSizeRecv < 7
					|| uiSizeRecv < 7 + (((acReceiveData[5] & 0xff) << 8) | (acReceiveData[6] & 0xff)));
		} else {
			// Other commands use a single read. A reply under 15 bytes that is not one of the two
			// 11-byte status-only frames (status 80 or 81) is read again. That second read
			// overwrites from offset 0, and its length replaces uiSizeRecv.
			uiSizeRecv = mmInStream.read(acReceiveData, 0, 4096);
			String a = HexUtil.formatHexString(acReceiveData, uiSizeRecv, true);
			DLog.e(TAG, a);
			if (uiSizeRecv < 15 && !("aa aa aa 96 69 00 04 00 00 80 84 ".equals(a)
					|| "aa aa aa 96 69 00 04 00 00 81 85 ".equals(a))) {
				DLog.e(TAG, "uiSizeRecv < 15");
				uiSizeRecv = mmInStream.read(acReceiveData, 0, 4096);
				String b = HexUtil.formatHexString(acReceiveData, uiSizeRecv, true);
				DLog.e(TAG, b);
			}
		}
		if (5 > uiSizeRecv || 4096 <= uiSizeRecv) {
			return common.EDATALEN;
		}

		// The match lands at offset 1 for a reply starting aa aa aa 96 69, so start+4 is index 5,
		// the length field.
		boolean bRet = Usb_GetDataOffset(acReceiveData, puiStartPos);
		if (!bRet) {
			return common.EDATAFORMAT;
		}

		// The length L counts the bytes after the length field, including the checksum.
		int uiDataLen = ((int) acReceiveData[puiStartPos[0] + 4]) << 8;
		uiDataLen = uiDataLen + acReceiveData[puiStartPos[0] + 5];

		if (4089 < uiDataLen || uiDataLen < 0) {
			return common.EDATALEN;
		}
		// Keeps the checksum copy and the body copy below inside both arrays.
		if (puiStartPos[0] + uiDataLen + 5 > acReceiveData.length || uiDataLen + 1 > pcRecvData.length) {
			return common.EDATALEN;
		}

		byte[] pTempBuf = new byte[4096];
		for (i = 0; i < (4096 - puiStartPos[0] - 4); i++) {
			pTempBuf[i] = acReceiveData[puiStartPos[0] + i + 4];
		}
		// XORs L+2 bytes from the length field and compares the result with the last one:
		// 00^04^00^00^90 = 0x94 must equal the next byte.
		bRet = Usb_CheckChkSum(uiDataLen + 2, pTempBuf);

		if (!bRet) {
			return common.EPCCRC;
		}

		// Copies L+1 bytes, which are the length field and body without the checksum. For example,
		// 00 04 00 00 90 gives puiRecvLen 5 with the status at index 4.
		for (uiIndex = 0; uiIndex < (uiDataLen + 1); uiIndex++) {
			pcRecvData[uiIndex] = acReceiveData[puiStartPos[0] + uiIndex + 4];
		}
		puiRecvLen[0] = uiDataLen + 1;

		return (nRet);
	}

	/***************************************
	 * SDT_ReadBaseMsg : 读取身份证文字和照片信息
	 ***************************************
	 */

	public int SDT_ReadBaseMsg(byte[] pucCHMsg, int[] puiCHMsgLen, byte[] pucPHMsg, int[] puiPHMsgLen)
			throws Exception {

		int[] uiCmdReturnLen = new int[1];
		byte[] pcCmdOutData = new byte[common.MAX_RECVLEN + 4];
		puiPHMsgLen[0] = 0;
		puiCHMsgLen[0] = 0;

		pcCmdOutData[0] = 0x00;
		pcCmdOutData[1] = 0x03;
		pcCmdOutData[2] = 0x30;
		pcCmdOutData[3] = 0x01;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

		Date date = new Date();
		sdf.format(date);
		// Sends read 30 01, and the reply overwrites pcCmdOutData; any result other than 0x90 is
		// returned unchanged.
		int nRet = usbsendrecv(pcCmdOutData, 4, pcCmdOutData, uiCmdReturnLen);
		date = new Date();
		sdf.format(date);
		if (nRet != 0x90) {
			return nRet;
		}

		// Reply layout: bytes 0-1 length, 4 status, 5-6 text length, 7-8 photo length, then the
		// text from byte 9 and the photo right after it.
		if (uiCmdReturnLen[0] - 5 > 0 && uiCmdReturnLen[0] > 0 && pcCmdOutData[4] == (byte) 0x90) {
			puiCHMsgLen[0] = pcCmdOutData[5] * 256 + pcCmdOutData[6];
			puiPHMsgLen[0] = pcCmdOutData[7] * 256 + pcCmdOutData[8];
			// Caps the lengths at 256 and 1024, then clamps them to the destination arrays and the
			// reply buffer. The max with 0 absorbs negative products from signed bytes; for
			// example, 01 00 gives 256 text bytes.
			if (puiCHMsgLen[0] > 256) {
				puiCHMsgLen[0] = 256;
			}
			if (puiPHMsgLen[0] > 1024) {
				puiPHMsgLen[0] = 1024;
			}
			puiCHMsgLen[0] = Math.max(0,
					Math.min(puiCHMsgLen[0], Math.min(pucCHMsg.length, pcCmdOutData.length - 9)));
			puiPHMsgLen[0] = Math.max(0, Math.min(puiPHMsgLen[0],
					Math.min(pucPHMsg.length, pcCmdOutData.length - 9 - puiCHMsgLen[0])));
			for (int i = 0; i < puiCHMsgLen[0]; i++) {
				pucCHMsg[i] = pcCmdOutData[i + 9];
			}
			for (int i = 0; i < puiPHMsgLen[0]; i++) {
				pucPHMsg[i] = pcCmdOutData[i + 9 + puiCHMsgLen[0]];
			}
		}

		// Returns the unsigned status even when no body was copied, e.g. 0x90 becomes 144.
		return (byte2int(pcCmdOutData[4]));

	}

	/**************************************************
	 * Usb_GetDataOffset : 获取给定的接收命令数据偏移长度
	 ***************************************************
	 */
	boolean Usb_GetDataOffset(byte[] pcRecvData, int[] puiStartPos) {
		puiStartPos[0] = 0;

		int uiIndex = 0;
		// Tries start offsets 0 to 6, reading at most index 9 of the 4096-byte buffer.
		for (; uiIndex < 7; uiIndex++) {
			if ((pcRecvData[uiIndex + 0] == ((byte) 0xaa)) && (pcRecvData[uiIndex + 1] == ((byte) 0xaa))
					&& (pcRecvData[uiIndex + 2] == ((byte) 0x96)) && (pcRecvData[uiIndex + 3] == ((byte) 0x69)))
				break;
		}

		// With no match the result is false and the start position stays 0.
		if (7 <= uiIndex)
			return (false);

		puiStartPos[0] = uiIndex;
		return (true);
	}

	/************************************************
	 * Usb_CheckChkSum : 校验接收命令数据的校验值
	 ************************************************
	 */
	static boolean Usb_CheckChkSum(int uiLen, byte[] pcRecvData) {
		int i;
		boolean bRet = false;
		byte chCCKValue = 0;
		// XORs the first uiLen-1 bytes and compares the result with byte uiLen-1, so uiLen must be
		// at least 1.
		for (i = 0; i < (uiLen - 1); i++) {
			chCCKValue = (byte) (chCCKValue ^ pcRecvData[i]);
		}
		if (chCCKValue == pcRecvData[uiLen - 1]) {
			bRet = true;
		}
		return (bRet);
	}

	int byte2int(byte data) {
		// %x formats a Byte as unsigned, so (byte)0x90, which is -112, becomes "90" and then 144;
		// results range from 0 to 255.
		String s = String.format("%x", data);
		int i = Integer.valueOf(s, 16);
		return i;
	}
}
