/*
 * Sends framed commands to a card-and-fingerprint reader over a Bluetooth RFCOMM socket, or over
 * streams the caller supplies, and turns the replies into card data or JSON. openDevice or init
 * sets up the two streams and runs a wake-and-option handshake; closeDevice releases them. Every
 * exchange goes through one of three controlDevice overloads, each of which packs a request into
 * mSendBuffer, writes it with sendBuffer, and polls readBuffer until a full reply frame is in
 * mRecvBuffer. Public operations hold deviceLock for the whole exchange because the buffers and
 * the request and reply objects are single shared instances.
 */
package com.quanetia.id3xx;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.quanetia.android.IDReader.IDPhotoHelper;
import com.quanetia.android.IDReader.WLTService;
import com.quanetia.id3xx.meta.FingerSendData;
import com.quanetia.id3xx.meta.ICCardReaderRetData;
import com.quanetia.id3xx.meta.ICCardReaderSendData;
import com.quanetia.id3xx.meta.IDCardInfo;
import com.quanetia.id3xx.meta.IDCardReaderRetData;
import com.quanetia.id3xx.meta.IDCardReaderSendData;
import com.quanetia.id3xx.meta.IDPRPCardInfo;
import com.quanetia.id3xx.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Formatter;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IDCardReader{
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothSocket mBluetoothSocket;
	private InputStream   mInputStream  = null;
	private OutputStream  mOutputStream = null;
	/**
	 * Service UUID passed to createRfcommSocketToServiceRecord in openDevice.
	 */
	public static final UUID myuuid= UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private String mac =  null;

	public static final int VOICE_READ_SUC = 0;
	public static final int VOICE_READ_FAI = 1;
	public static final int VOICE_READ_SUC_FINGER = 2;
	public static final int VOICE_CHECK_SUC = 3;
	public static final int VOICE_CHECK_FAI_RE = 4;
	public static final int VOICE_CONNECT_SUC = 5;
	public static final int VOICE_CONNECT_FAI = 6;

	public static final int ERROR_SUCC           = 0;
	public static final int ERROR_GET_ADAPTER_FAIL   = -1;
	public static final int ERROR_ENABLE_BLUETOOTH = -2;
	public static final int ERROR_NULL_MAC     = -3;
	public static final int ERROR_GET_DEVICE_FAIL = -4;
	public static final int ERROR_CONNECT_FAIL    = -5;
	public static final int ERROR_NOT_SUPPORT     = -6;
	public static final int ERROR_READ     = -7;

	public static final int VERIFY_SUCCESS    = 0;
	public static final int VERIFY_FAIL       = 1;
	public static final int VERIFY_NO_MATCH   = 2;


	private final static char[] HexCode = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	/**
	 * Voice command frame; playVoice rewrites two bytes of this static array in place before each
	 * send.
	 */
	private static byte[] cmd_voice = {0x53, 0x53, (byte) 0xf8, 0x07, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	private static final byte[] VOICE_DATA = new byte[] {0,1,2,3,4,5,6};

	private static final int DATA_INDEX_CODE = 4;
	/**
	 * Index of the last byte (21), which playVoice sets to the same value as the code byte.
	 */
	private static final int DATA_INDEX_CHK = cmd_voice.length - 1;

	/**
	 * Writes the high nibble and then the low nibble of each of the first len bytes; for example
	 * {0x1F, (byte)0xA0} with len 2 gives "1FA0". The mask after >>> 4 drops the sign extension of
	 * negative bytes. A null array gives "", and len must not exceed data.length.
	 */
	public static String bytesToHexString(byte[] data,int len) {
		if(data == null)
			return "";
		StringBuilder sb = new StringBuilder();

		for (int j = 0; j < len; j++) {
			sb.append(HexCode[(int)(data[j] >>> 4) & 0x0f]);
			sb.append(HexCode[data[j] & 0x0f]);
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * Java monitors are reentrant, so locked methods such as openDevice can call wakeup or other
	 * locked methods without blocking themselves.
	 */
	protected Object deviceLock = new Object();
	
	private byte[] cmd_sleep = new byte[]{(byte) 0xaa,(byte) 0xaa,(byte) 0xaa,(byte) 0x96,(byte) 0x69,0x00,0x02,0x00,0x02};
	private byte[] cmd_weak = new byte[]{(byte) 0xaa,(byte) 0xaa,(byte) 0xaa,(byte) 0x96,(byte) 0x69,0x00,0x02,0x01,0x03};
	//For idcard-reader module
	private IDCardReaderSendData idCardReaderSendData = new IDCardReaderSendData();
	private IDCardReaderRetData  idCardReaderRetData = new IDCardReaderRetData();

	private ICCardReaderSendData icCardReaderSendData = new ICCardReaderSendData();
	private ICCardReaderRetData  icCardReaderRetData = new ICCardReaderRetData();

	/**
	 * Shared by all three controlDevice overloads: requests are packed into mSendBuffer and
	 * replies are assembled in mRecvBuffer, so only one exchange may run at a time.
	 */
	private byte[] mSendBuffer = new byte[4*1024];
	private byte[] mRecvBuffer = new byte[4*1024];
	
	private byte[] mTempBuffer = new byte[4*1024];

	private byte[] mInBuffer = new byte[4*1024];

	/**
	 * mOutData is built over mRecvBuffer, the same array the fingerprint controlDevice fills with
	 * each reply frame.
	 */
	private FingerSendData mInData = new FingerSendData(mInBuffer);
	private FingerSendData mOutData = new FingerSendData(mRecvBuffer);
	
	/**
	 * Results of the most recent sdtReadCardExt_impl; they are replaced on each read and returned
	 * by the two getLast methods.
	 */
	private IDCardInfo mIDCardInfo = new IDCardInfo();
	private IDPRPCardInfo mIDPRPCardInfo = new IDPRPCardInfo();

	private boolean mbZKFinger10 = false;

	private Context context = null;

	public IDCardReader(){

	}

	public IDCardReader(Context _context){
		context = _context;
	}

	/**
	 * marks whether the fingerprint module is a ZKFinger10 one
	 */
    public void setFPModule(boolean bZKfinger10) {
	    mbZKFinger10 = bZKfinger10;
    }

	public void setDevice(String _mac) {
		mac = _mac;
	}

	public IDCardInfo getLastIDCardInfo()
    {
        return mIDCardInfo;
    }

    public IDPRPCardInfo getLastPRPIDCardInfo()
    {
        return mIDPRPCardInfo;
    }

	/**
	 * Returns ERROR_SUCC or one of the negative ERROR_ codes, checking in order: mac set, adapter
	 * present, Bluetooth enabled, device found, socket connected. After connecting it runs the
	 * same handshake as init. Any IOException closes the socket and yields ERROR_CONNECT_FAIL.
	 */
	public int openDevice(){
		synchronized(deviceLock)
		{
			if(null == mac || "".equals(mac)){
				System.out.println("null mac");
				return ERROR_NULL_MAC;
			}

			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if(null==mBluetoothAdapter){
				System.out.println("null adapter");
				return ERROR_GET_ADAPTER_FAIL;
			}
			if(false==mBluetoothAdapter.isEnabled()){
				if(mBluetoothAdapter.enable()==false){
					System.out.println("bluetooth is disable");
					return ERROR_ENABLE_BLUETOOTH;
				}else{
					// enable() only starts turning the radio on, so the one-second pause gives the
					// adapter time to come up before the connection.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
			if(null==device){
				System.out.println("null device");
				return ERROR_GET_DEVICE_FAIL;
			}
			try {

				mBluetoothSocket  = device.createRfcommSocketToServiceRecord(myuuid);
				mBluetoothSocket.connect();

				mInputStream  = mBluetoothSocket.getInputStream();
				mOutputStream = mBluetoothSocket.getOutputStream();

				// The wake frame goes out before any option query so that the reader is awake when
				// the queries arrive.
				wakeup();

				// query the algorithm version and tune options for the matching modules
				{
					int[] options = new int[1];
					options[0] = 0;
					getSysOption_imp((byte)0xaa, options);
					LogHelper.d("alg version:" + options[0]);

					// Only when the queried value is 0x3f or 0x0F are the two extra options
					// written; any other value, including 0 when no reply arrives, skips them.
					if(options[0] == 0x3f || options[0] == 0x0F) {

						setSysOption_impl((byte) 0x82, 0x30);
						setSysOption_impl((byte) 0x50, 0x32);

					}

					options[0] = 0;
					getSysOption_imp((byte)0x6e, options);
					LogHelper.d("firmware version:" + options[0]);
				}

			}  catch (IOException e) {

				if (mBluetoothSocket != null) {
					try {
						mBluetoothSocket.close();
					} catch (IOException closeEx) {
						closeEx.printStackTrace();
					}
				}
				mBluetoothSocket = null;
				e.printStackTrace();
				System.out.println("createRfcommSocketToServiceRecord or connect exception, msg="+e.getMessage());
				return ERROR_CONNECT_FAIL;
			}
			return ERROR_SUCC;
		}
	}
	
	/**
	 * Runs the same wake and option handshake as openDevice, but on streams the caller supplies
	 * instead of a Bluetooth socket. The streams must be open before this call.
	 */
	public void init(InputStream _input,OutputStream _output)
    {
		mInputStream  = _input;
		mOutputStream = _output;
		wakeup();

		// query the algorithm version and tune options for the matching modules
		{
			int[] options = new int[1];
			options[0] = 0;
			getSysOption_imp((byte)0xaa, options);
			LogHelper.d("alg version:" + options[0]);

			if(options[0] == 0x3f || options[0] == 0x0F) {

				setSysOption_impl((byte) 0x82, 0x30);
				setSysOption_impl((byte) 0x50, 0x32);

			}

			options[0] = 0;
			getSysOption_imp((byte)0x6e, options);
			LogHelper.d("firmware version:" + options[0]);
		}



    }

	/**
	 * Closes the output stream, then the input stream, then the socket, and nulls each one so
	 * later sends and reads see no stream and do nothing.
	 */
	public void closeDevice(){

		synchronized(deviceLock)
		{
			try {
				if(mOutputStream!=null){
					mOutputStream.close();
					mOutputStream = null;
				}

				if(mInputStream != null){
					mInputStream.close();
					mInputStream  = null;
				}

				if(mBluetoothSocket != null){
					mBluetoothSocket.close();
					mBluetoothSocket = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void wakeup(){
		synchronized(deviceLock)
		{
			sendBuffer(cmd_weak,cmd_weak.length);

		}

	}

	public void sleep(){
		synchronized(deviceLock)
		{

			sendBuffer(cmd_sleep,cmd_sleep.length);

		}

	}
	
	/**
	 * Accepts indexes 0 to 6, matching the VOICE_ constants. VOICE_DATA holds its own index, so
	 * for example playVoice(VOICE_CONNECT_SUC) puts 5 at both index 4 and index 21 of cmd_voice.
	 * It returns sendBuffer's result, or false for an index of 7 or more.
	 */
	public boolean playVoice(int i){
		if(i>=VOICE_DATA.length){
			LogHelper.w("unvalid voice command");
			return false;
		}
		synchronized(deviceLock)
		{
			cmd_voice[DATA_INDEX_CODE] = VOICE_DATA[i];
			cmd_voice[DATA_INDEX_CHK] = VOICE_DATA[i];

			return sendBuffer(cmd_voice,cmd_voice.length);
		}
	}

	/**
	 * Returns true only when the write completes; with no output stream or on an IOException it
	 * returns false.
	 */
	private boolean sendBuffer(byte[] buffer,int len) {
		boolean bret = false;
		try {
			if(mOutputStream != null) {

				// Any bytes already waiting, such as the tail of an earlier reply, are skipped so
				// that the next read starts at the reply to this frame.
				if(mInputStream != null){
					int available = mInputStream.available();
					mInputStream.skip(available);
				}
				mOutputStream.write(buffer,0,len);
				LogHelper.i(bytesToHexString(buffer,len));
				try {
					// The 50 ms pause after each write gives the device time to start answering
					// before callers begin polling.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				bret = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogHelper.i("sendbuffer exception");
		}
		return bret;
	}

	/**
	 * Never blocks: it reads only what available() reports, capped at size, and returns 0 when
	 * nothing is waiting or a read fails. Callers poll it in their own timeout loops.
	 */
	private int readBuffer(byte[] buffer,int size) {
		int ret = 0;
		try {
			if(mInputStream != null) {
				int available = mInputStream.available();
				if(available > 0) {
					ret = mInputStream.read(buffer,0,available > size ? size : available);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}

		if (ret > 0) {
			LogHelper.i(bytesToHexString(buffer,ret));

		}
		return ret;
	}

	/**
	 * Returns true only when a whole frame arrives and unPacket accepts it. It first waits for 11
	 * header bytes, asks preGetDataLen for the frame's total length, and then reads until headSize
	 * reaches that length. For example, a length of 1295 keeps it reading until 1295 bytes are
	 * buffered. A length larger than mRecvBuffer aborts at once.
	 */
	private boolean controlDevice(IDCardReaderSendData data,IDCardReaderRetData retData,int millisecond) {

		synchronized(deviceLock)
		{
			boolean ret = false;
			int len = data.getPacketLen();
			if (data.packet(mSendBuffer) == false)
				return ret;
			ret = sendBuffer(mSendBuffer, len);

			if(ret == false)
				return ret;

			long start = System.currentTimeMillis();
			int bufferSize = 0;
			int totalSize = 11;
			int headSize = 0;
			int dataLen = 0;
			do {
				byte[] tmp = new byte[4 * 1024];
				// Each read is capped at the bytes still missing from the frame, so bytes past the
				// frame stay in the stream.
				bufferSize = totalSize - headSize;

				len = readBuffer(tmp, bufferSize);

				if (len > 0) {
					// The clock restarts on every chunk, so millisecond limits the gap between
					// chunks, not the whole exchange.
					start = System.currentTimeMillis();
					System.arraycopy(tmp, 0, mRecvBuffer, headSize, len);
					headSize += len;
				}

				if (0 == dataLen && headSize >= totalSize) {
					// While preGetDataLen returns 0, dataLen stays 0 and the length is queried
					// again on each pass, so totalSize stays 11.
					dataLen = retData.preGetDataLen(mRecvBuffer);
					if (dataLen > mRecvBuffer.length)
						return false;
					if (dataLen > 0)
						totalSize = dataLen;

				}

				if (headSize >= totalSize) {
					break;
				}
			} while ((System.currentTimeMillis() - start) < millisecond);

			LogHelper.i("readSize=" + headSize + "  totalsize=" + totalSize);
			LogHelper.i(bytesToHexString(mRecvBuffer, headSize));

			ret = false;
			if (headSize >= totalSize) {
				ret = retData.unPacket(mRecvBuffer);
			}

			return ret;
		}
	}

	/**
	 * Reply framing for the IC command set uses a 6-byte header. Unlike the other overloads, the
	 * timeout here is measured from the first read and is not restarted by arriving data. It takes
	 * no lock itself; getFirmwareVersion calls it while holding deviceLock.
	 */
	private boolean controlDevice(ICCardReaderSendData data,ICCardReaderRetData retData,int millisecond) {

		boolean ret = false;
		int len = data.getPacketLen();
		if(data.Packet(mSendBuffer) == false)
			return ret;
		ret = sendBuffer(mSendBuffer, len);

		if(ret == false)
			return ret;

		long start = System.currentTimeMillis();
		int bufferSize = 0;
		int totalSize = 6;
		int headSize = 0;
		int dataLen = 0;
		bufferSize = mTempBuffer.length;

		do {

			// Keeps each read within the room left in mRecvBuffer. Before the length is known, one
			// read may take more than the 6 header bytes.
			if (bufferSize > mRecvBuffer.length - headSize) {
				bufferSize = mRecvBuffer.length - headSize;
			}

			len = readBuffer(mTempBuffer,bufferSize);
			if(len > 0) {
				System.arraycopy(mTempBuffer, 0, mRecvBuffer, headSize, len);
				headSize += len;
			}

			if(0 == dataLen && headSize >= totalSize){
				dataLen = retData.PreGetLen(mRecvBuffer);
				if (dataLen > mRecvBuffer.length)
					return false;
				// totalSize is set from PreGetLen unconditionally, so a result of 0 or less ends
				// the loop at once and UnPacket runs on the header alone.
				totalSize = dataLen;

			}

			// Once the length is known and data has arrived, reads are limited to what remains of
			// the frame.
			if ((len > 0) && (dataLen > 0)) {
				bufferSize = totalSize - headSize;
			}


			if(headSize >= totalSize)
				break;
		}while((System.currentTimeMillis() - start) < millisecond);

		ret = false;
		if(headSize >= totalSize)
			ret = retData.UnPacket(mRecvBuffer);

		return ret;
	}

	/**
	 * Command 0x12 with para 0xFF; a reply with sw3 0x90 is turned into a decimal string, and any
	 * other outcome gives "". The reply data must hold at least 16 bytes, since indexes up to 15
	 * are read.
	 */
	public String sdtSAMID() {
		synchronized(deviceLock)
		{
			idCardReaderSendData.free();
			idCardReaderRetData.free();
			idCardReaderSendData.setCmd((byte) 0x12);
			idCardReaderSendData.setPara((byte) 0xFF);
			if (controlDevice(idCardReaderSendData, idCardReaderRetData, 2000)) {
				if(idCardReaderRetData.getSw3() == (byte)0x90){
					byte data[] = new byte[idCardReaderRetData.getDataLen()];
					idCardReaderRetData.getData(data);
					Formatter formatter = new Formatter();
					// Builds unsigned little-endian 32-bit values from bytes 4 to 7 and 8 to 11;
					// for example, bytes 10 27 00 00 give 10000.
					int a = (int) ((data[4] & 0xFF) + ((data[5] << 8) & 0xFF00) + ((data[6] << 16) & 0xFF0000) + ((data[7] << 24) & 0xFF000000));
					int b = (int) ((data[8] & 0xFF) + ((data[9] << 8) & 0xFF00) + ((data[10] << 16) & 0xFF0000) + ((data[11] << 24) & 0xFF000000));
					int c = (int) ((data[12] & 0xFF) + ((data[13] << 8) & 0xFF00) + ((data[14] << 16) & 0xFF0000) + ((data[15] << 24) & 0xFF000000));
					// Prints bytes 1, 0, 3 and 2 in that swapped order, then a, then the literal
					// 000, then b.
					formatter.format("%d%d%d%d%d000%d", data[1], data[0], data[3], data[2], a, b, c);
					return formatter.toString();
				}
			}

			return "";
		}
	}

	/**
	 * Sends command 0x20 with para 0x01. It reports success only when the reply status sw3 is
	 * 0x9f. The status is checked even after a failed exchange, but free() has reset the reply
	 * first.
	 */
	public boolean sdtFindCard() {
		boolean ret = false;

		synchronized(deviceLock)
		{
			this.idCardReaderSendData.free();
			this.idCardReaderRetData.free();
			this.idCardReaderSendData.setCmd((byte) 0x20);
			this.idCardReaderSendData.setPara((byte) 0x01);
			ret = controlDevice(this.idCardReaderSendData, this.idCardReaderRetData, 2000);
			LogHelper.i("findCard ret=" + ret + " getSw3():" + this.idCardReaderRetData.getSw3());
			if (this.idCardReaderRetData.getSw3() != (byte)0x9f) {
				ret = false;
			}
			return ret;
		}
		
	}

	/**
	 * Sends command 0x20 with para 0x02; success requires sw3 0x90.
	 */
	public boolean sdtSelectCard() {
		boolean ret = false;
		synchronized(deviceLock)
		{
			idCardReaderSendData.free();
			idCardReaderRetData.free();
			idCardReaderSendData.setCmd((byte) 0x20);
			idCardReaderSendData.setPara((byte) 0x02);
			ret = controlDevice(idCardReaderSendData, idCardReaderRetData, 2000);
			LogHelper.i("selectCard ret=" + ret + " getSw3():" + idCardReaderRetData.getSw3());
			if (idCardReaderRetData.getSw3() != (byte) 0x90) {
				ret = false;
			}
			return ret;
		}
	}

	/**
	 * Returns true only for card type 1. Types 2 and 3 are still parsed and stored, but the method
	 * returns false for them.
	 */
	public boolean sdtReadCard(int imgFlag, IDCardInfo IDCardInfo) {

		int rt = 1;
		rt = sdtReadCardExt_impl(imgFlag, IDCardInfo);

		if(rt == 1){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Returns the detected card type (1, 2 or 3) or 0 on any failure. imgFlag 0 reads with para
	 * 0x01 and parses with CheckType and unPacket; imgFlag 1 uses para 0x10 with CheckTypeEx and
	 * unPacketExt. Any other flag returns 0 without sending anything.
	 */
	private int sdtReadCardExt_impl(int imgFlag, IDCardInfo _IDCardInfo)
	{
		synchronized(deviceLock)
		{
			idCardReaderSendData.free();
			idCardReaderRetData.free();
			boolean ret = false;
			int cardType = 0;

			idCardReaderSendData.setCmd((byte) 0x30);

			if (imgFlag == 0) {
				idCardReaderSendData.setPara((byte) 0x01);
			}else if (imgFlag == 1) {
				idCardReaderSendData.setPara((byte) 0x10);
			}else {
				return 0;
			}

			ret = controlDevice(idCardReaderSendData, idCardReaderRetData, 2000);
			LogHelper.i("readCard ret=" + 0 + " getSw3():" + idCardReaderRetData.getSw3());
			if (ret) {
				if (idCardReaderRetData.getSw3() == (byte) 0x90) {
					int dataLen = idCardReaderRetData.getDataLen();
					byte[] data = new byte[dataLen];

					idCardReaderRetData.getData(data);
					if (imgFlag == 0) {
						cardType = IDPRPCardInfo.CheckType(data, dataLen);
						// Type 2 always goes into a new mIDPRPCardInfo; mIDCardInfo is left as it
						// was.
						if (cardType == 2) {
							mIDPRPCardInfo = new IDPRPCardInfo();
							mIDPRPCardInfo.unPacket(data, dataLen);
						} else if (cardType == 1 || cardType == 3) {
							// When the caller passes an object, it becomes mIDCardInfo, so
							// getLastIDCardInfo then returns that same caller-owned object.
							if (_IDCardInfo != null) {
								mIDCardInfo = _IDCardInfo;
							} else {
								mIDCardInfo = new IDCardInfo();
							}
							mIDCardInfo.setCardType(cardType);
							mIDCardInfo.unPacket(data, dataLen);
						} else {
							cardType = 0;
						}

					} else if (imgFlag == 1) {
						cardType = IDPRPCardInfo.CheckTypeEx(data, dataLen);
						if (cardType == 2) {
							mIDPRPCardInfo = new IDPRPCardInfo();
							mIDPRPCardInfo.unPacketExt(data, dataLen);
						} else if (cardType == 1 || cardType == 3) {
							if (_IDCardInfo != null) {
								mIDCardInfo = _IDCardInfo;
							} else {
								mIDCardInfo = new IDCardInfo();
							}
							mIDCardInfo.setCardType(cardType);
							mIDCardInfo.unPacketExt(data, dataLen);
						} else {
							cardType = 0;
						}
					}

				}
			}

			return cardType;
		}

	}

	public int sdtReadCardExt(int imgFlag){
		return sdtReadCardExt_impl(imgFlag, null);
	}

	/**
	 * Needs streams already set by openDevice or init; without them it returns ret
	 * ERROR_CONNECT_FAIL, an empty samid and an empty data object. The results of find and select
	 * are not checked, so the outcome depends only on the type read with imgFlag 1.
	 */
	public String readCard() throws JSONException {

		int retn = ERROR_CONNECT_FAIL;
		JSONObject info = new JSONObject();
		JSONObject data = new JSONObject();

		if(mInputStream != null && mOutputStream != null) {
			retn = ERROR_SUCC;

			String samid = sdtSAMID();
			sdtFindCard();
			sdtSelectCard();
			int type = sdtReadCardExt(1);

			// Types 1 and 3 share the same fields, except that type 3 fills passnum and visatimes
			// and leaves nation empty, while type 1 does the reverse. Type 2 uses the other info
			// object and has empty address and issueat.
			switch (type) {
				case 1:
				case 3:

					data.put("cardType", type);
					data.put("name", mIDCardInfo.getName());
					data.put("sex", mIDCardInfo.getSex());
					if (type == 1) {
						data.put("nation", mIDCardInfo.getNation());
						data.put("passnum", "");
						data.put("visatimes", "");
					} else {
						data.put("nation", "");
						data.put("passnum", mIDCardInfo.getPassNum());
						data.put("visatimes", Integer.toString(mIDCardInfo.getVisaTimes()));
					}
					data.put("born", mIDCardInfo.getBirth());
					data.put("address", mIDCardInfo.getAddress());
					data.put("licenseid", mIDCardInfo.getId());
					data.put("issueat", mIDCardInfo.getDepart());
					data.put("vailddate", mIDCardInfo.getValidityTime());

					byte[] byLogo = new byte[WLTService.imgLength];

					// A photo is produced only when photo bytes exist, wlt2Bmp returns 1 and a
					// bitmap can be built; any other outcome stores "".
					if ((mIDCardInfo.getPhotolength() > 0) && (1 == WLTService.wlt2Bmp(mIDCardInfo.getPhoto(), byLogo))) {
						Bitmap bmpPhoto = IDPhotoHelper.Bgr2Bitmap(byLogo);
						if (bmpPhoto != null) {
							String strPhoto = bitmapToBase64(bmpPhoto);
							data.put("photo", strPhoto);

						} else {
							data.put("photo", "");
						}
					}else{
						data.put("photo", "");
					}

					break;

				case 2:

					data.put("cardType",type);
					data.put("name", mIDPRPCardInfo.getCnName());
					data.put("enname", mIDPRPCardInfo.getEnName());
					data.put("sex", mIDPRPCardInfo.getSex());
					data.put("country", mIDPRPCardInfo.getCountry());
					data.put("born", mIDPRPCardInfo.getBirth());
					data.put("address", "");
					data.put("licenseid", mIDPRPCardInfo.getId());
					data.put("issueat", "");
					data.put("vailddate", mIDPRPCardInfo.getValidityTime());

					byte[] byPRPLogo = new byte[WLTService.imgLength];

					if((mIDPRPCardInfo.getPhotolength() > 0) && (1 == WLTService.wlt2Bmp(mIDPRPCardInfo.getPhoto(), byPRPLogo))) {
						Bitmap bmpPhoto = IDPhotoHelper.Bgr2Bitmap(byPRPLogo);
						if(bmpPhoto != null) {
							String strPhoto = bitmapToBase64(bmpPhoto);
							data.put("photo", strPhoto);
						}else{
							data.put("photo", "");
						}
					}else{
						data.put("photo", "");
					}

					break;

				default:
					// A type of 0 leaves data empty and reports ERROR_READ, while samid is still
					// filled in.
					retn = ERROR_READ;
					break;
			}

			info.put("ret",retn);
			info.put("samid",samid);
			info.put("data",data);

		}else{
			retn = ERROR_CONNECT_FAIL;
			info.put("ret",retn);
			info.put("samid","");
			info.put("data",data);
		}


		return info.toString();
	}

	/**
	 * Builds the same JSON as readCard, but opens the device first and closes it before returning.
	 * If openDevice fails, ret carries its error code and nothing is sent.
	 */
	public String readCardEx() throws JSONException {

		JSONObject info = new JSONObject();
		JSONObject data = new JSONObject();
		IDCardInfo IDCardInfo = new IDCardInfo();

		int ret = openDevice();
		if(ret==ERROR_SUCC) {

			String samid = sdtSAMID();
			sdtFindCard();
			sdtSelectCard();
			int type = sdtReadCardExt(1);
			switch (type) {
				case 1:
				case 3:

					data.put("cardType", type);
					data.put("name", mIDCardInfo.getName());
					data.put("sex", mIDCardInfo.getSex());
					if (type == 1) {
						data.put("nation", mIDCardInfo.getNation());
						data.put("passnum", "");
						data.put("visatimes", "");
					} else {
						data.put("nation", "");
						data.put("passnum", mIDCardInfo.getPassNum());
						data.put("visatimes", Integer.toString(mIDCardInfo.getVisaTimes()));
					}
					data.put("born", mIDCardInfo.getBirth());
					data.put("address", mIDCardInfo.getAddress());
					data.put("licenseid", mIDCardInfo.getId());
					data.put("issueat", mIDCardInfo.getDepart());
					data.put("vailddate", mIDCardInfo.getValidityTime());

					byte[] byLogo = new byte[WLTService.imgLength];

					if ((mIDCardInfo.getPhotolength() > 0) && (1 == WLTService.wlt2Bmp(mIDCardInfo.getPhoto(), byLogo))) {
						Bitmap bmpPhoto = IDPhotoHelper.Bgr2Bitmap(byLogo);
						if (bmpPhoto != null) {
							String strPhoto = bitmapToBase64(bmpPhoto);
							data.put("photo", strPhoto);

						} else {
							data.put("photo", "");
						}
					}else{
						data.put("photo", "");
					}

					break;

				case 2:

					data.put("cardType",type);
					data.put("name", mIDPRPCardInfo.getCnName());
					data.put("enname", mIDPRPCardInfo.getEnName());
					data.put("sex", mIDPRPCardInfo.getSex());
					data.put("country", mIDPRPCardInfo.getCountry());
					data.put("born", mIDPRPCardInfo.getBirth());
					data.put("address", "");
					data.put("licenseid", mIDPRPCardInfo.getId());
					data.put("issueat", "");
					data.put("vailddate", mIDPRPCardInfo.getValidityTime());

					byte[] byPRPLogo = new byte[WLTService.imgLength];

					if((mIDPRPCardInfo.getPhotolength() > 0) && (1 == WLTService.wlt2Bmp(mIDPRPCardInfo.getPhoto(), byPRPLogo))) {
						Bitmap bmpPhoto = IDPhotoHelper.Bgr2Bitmap(byPRPLogo);
						if(bmpPhoto != null) {
							String strPhoto = bitmapToBase64(bmpPhoto);
							data.put("photo", strPhoto);
						}else{
							data.put("photo", "");
						}
					}else{
						data.put("photo", "");
					}

					break;

				default:
					ret = ERROR_READ;
					break;
			}
			// The device is closed only after a successful open; the failure branch has no
			// connection to close.
			closeDevice();

			info.put("ret",ret);
			info.put("samid",samid);
			info.put("data",data);

		}else{

			info.put("ret",ret);
			info.put("samid","");
			info.put("data",data);
		}


		return info.toString();
	}

	/**
	 * Encodes the bitmap as a JPEG at quality 100 and returns it as Base64 text. NO_WRAP keeps the
	 * text on one line so it can be stored in a JSON field. A null bitmap, or an IOException,
	 * gives "".
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = "";
		ByteArrayOutputStream baos = null;
		try {
			if(bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(baos != null){
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Sends command 0x13 with the given flag and copies the reply's param into options[0]. The
	 * array needs at least one element. The exchange result is not checked, so after a failed
	 * exchange options[0] holds whatever mOutData carries. It takes no lock; getSysOption and the
	 * handshake in openDevice hold deviceLock around it.
	 */
	private void getSysOption_imp(byte flag, int[] options){

		mInData.init();
		mOutData.init();
		mInData.setCommand((byte)0x13);
		mInData.setFlag(flag);
		controlDevice(mInData,mOutData,500);
		options[0] = mOutData.getParam();
	}

	public void getSysOption(byte flag, int[] options){
		synchronized(deviceLock)
		{
			getSysOption_imp(flag, options);
		}
	}

	/**
	 * Sends command 0x11 carrying the flag and value and ignores the reply. Callers outside the
	 * lock should use setSysOption.
	 */
	public void setSysOption_impl(byte flag, int options){
		mInData.init();
		mOutData.init();

		mInData.setCommand((byte)0x11);
		mInData.setFlag(flag);
		mInData.setParam(options);
		controlDevice(mInData,mOutData,500);
	}

	public void setSysOption(byte flag,int options){
		synchronized(deviceLock)
		{
			setSysOption_impl(flag,options);
		}
	}
	
	/**
	 * Command 0x86 with a 5-second limit; a nonzero status gives "". The last data byte is
	 * dropped, so 9 data bytes give an 8-character string.
	 */
	public String getFirmwareVersion(){

		synchronized(deviceLock)
		{
			icCardReaderRetData.free();
			icCardReaderSendData.free();
			icCardReaderSendData.setCmd((byte)0x86);
			controlDevice(icCardReaderSendData, icCardReaderRetData, 5000);
			int status = icCardReaderRetData.getStatus();
			if(status != 0)
				return "";

			int dataLen = icCardReaderRetData.getDataLen();
			return new String(icCardReaderRetData.getData(),0,dataLen - 1);
		}
	}

	/**
	 * Sends command 0x93. A buffer of 1024 bytes or more sends its first 1024 bytes with param 2;
	 * one of 512 to 1023 bytes sends 512 with param 1, so an 800-byte buffer sends only its first
	 * 512 bytes. Success needs controlDevice to return 0 and a reply flag of 'a'.
	 */
	public boolean uploadFinger(byte[] buffer) {
		synchronized(deviceLock)
		{
			mInData.init();
			mOutData.init();
			mInData.setCommand((byte)0x93);
			if(buffer.length >= 1024){
				mInData.setParam(2);
				mInData.setBuffer(buffer,1024);
			}else if(buffer.length >= 512){
				mInData.setParam(1);
				mInData.setBuffer(buffer,512);
			}

			int ret = controlDevice(mInData,mOutData,3000);
			if(ret == 0){
				if(mOutData.getFlag() == 'a')
					return true;
			}
			return false;
		}
	}

	/**
	 * Maps the reply flag: 'a' gives VERIFY_SUCCESS, 'c' gives VERIFY_FAIL, and anything else
	 * gives VERIFY_NO_MATCH. A timeout or missing reply therefore also counts as VERIFY_NO_MATCH.
	 */
	public int verifyFinger() {
		synchronized(deviceLock)
		{
			mInData.init();
			mOutData.init();
			mInData.setCommand((byte)0x90);

			controlDevice(mInData,mOutData,3000);

			if(mOutData.getFlag() == 'a'){
				return VERIFY_SUCCESS;
			}else if(mOutData.getFlag() == 'c'){
				return VERIFY_FAIL;
			}else{
				return VERIFY_NO_MATCH;
			}
		}
	}

	/**
	 * Sends command 0xFC and, when the reply flag is 'a', copies the reply payload into
	 * fpTemplate. It returns the copied length, or 0 when the flag differs or nothing was copied.
	 */
	public int acquireTemplate(byte[] fpTemplate)
	{
		synchronized(deviceLock)
		{
			mInData.init();
			mOutData.init();
			mInData.setCommand((byte)0xFC);

			controlDevice(mInData,mOutData,3000);

			if(mOutData.getFlag() == 'a'){

				int len = mOutData.getBuffer(fpTemplate);
				if(len <= 0){
					return 0;
				}
				return len;

			}else
			{
				return 0;
			}

		}
	}

	/**
	 * Reads one fingerprint reply frame into buf and returns the number of bytes read, or 0 when
	 * no header arrives, the header is invalid, or the frame would not fit in size.
	 */
	private int readFPData(byte[] buf,int size,int timeout){

		//reset
		mInData.init();

		int toRead = 0;
		int mtotalRead = 0;
		long start = System.currentTimeMillis();
		// Phase one reads the 13-byte header. Its timeout is counted from the start and is not
		// restarted by arriving data. If only part of the header arrives, that part is still
		// parsed below.
		do {
			if ((System.currentTimeMillis()-start) > timeout)
				break;

			toRead = 13 - mtotalRead;

			int ret = readBuffer(mTempBuffer, toRead);

			if (ret > 0) {
				System.arraycopy(mTempBuffer, 0, buf, mtotalRead, ret);
				mtotalRead += ret;
			}

			if (mtotalRead >= 13) {
                LogHelper.i("read head succ!");
				break;
			}

		} while (true);
        //read head failed
		if (0 == mtotalRead) {
			return 0;
		}

		mInData.unpacketHeadData(buf);

		if (!mInData.isVaildHeadData()) {
            return 0;
        }

        //total size: head, then data plus 4 trailing bytes
		int totalNeedRead = 13;
		// Frame length is the header plus the payload plus 4 more bytes; for example, a 512-byte
		// payload needs 13 + 512 + 4 = 529 bytes. A header with no payload means 13 bytes in all.
		if (mInData.getBufferSize() > 0) {
            totalNeedRead += ((mInData.getBufferSize() + 4));
        }

        if (totalNeedRead > size){
            //error buf overflow
            return 0;
        }

		// Phase two restarts the clock on every chunk, so timeout limits the gap between chunks.
		// On timeout it returns the partial count instead of 0.
		start = System.currentTimeMillis();
		do {
			if (mtotalRead >= totalNeedRead)
				break;

			if ((System.currentTimeMillis() - start) >= timeout)
				break;

            toRead = totalNeedRead - mtotalRead;
			int maxRead = 4*1024;
			if(maxRead > toRead)
				maxRead = toRead;
			int ret = readBuffer(mTempBuffer, maxRead);
			System.arraycopy(mTempBuffer, 0, buf, mtotalRead, ret);
			if (ret > 0) {
				start = System.currentTimeMillis();
			}

			mtotalRead += ret;

		} while (true);

		return mtotalRead;
	}

	/**
	 * Sends one fingerprint-module frame and reads replies into mRecvBuffer. It returns 0 on a
	 * reply, -1 if nothing arrived, -2 if the reply fails isDataValid, and -3 when none of the
	 * three frames read answers the command. It takes no lock itself; the public callers hold
	 * deviceLock.
	 */
	private int controlDevice(FingerSendData data,FingerSendData retData,int millisecond) {

		// The request is sent once and the result of sendBuffer is not checked. Replies are then
		// read up to three times.
		int TIMEOUT = millisecond;
		int packetLen = data.getPacketLength();
		int len;
		int result = 0;
		data.packetData(mSendBuffer);
		sendBuffer(mSendBuffer, packetLen);
		int retrySend = 0;
		while (retrySend < 3) {

			retrySend++;

			len = readFPData(mRecvBuffer, mRecvBuffer.length, TIMEOUT);
			if (0 == len) {
				result = -1;
				break;
			}

			retData.unpacketData(mRecvBuffer);
			if (!retData.isDataValid()) {
				LogHelper.e("controlDevice invalid Data");
				return -2;
			}

			// A mismatched command reads the next frame without resending the request; once all
			// three reads mismatch, the check after the loop returns -3.
			if (retData.getCommand() != data.getCommand()) {
				LogHelper.w("controlDevice sendcommand = " + data.getCommand() + "but recive command=" + retData.getCommand());
				continue;
			}

			// This flag test only logs; the loop still ends and the method returns 0 whatever the
			// flag is.
			int flag = retData.getFlag();
			if (99 != flag && 109 != flag
					&& 105 != flag && 120 != retData.getCommand()
					&& 0 != flag && -125 != flag && 'a' != flag){
				LogHelper.e("controlDevice operate fail,flag = " + flag);

			}

			break;
		}

		if (result == 0 && retData.getCommand() != data.getCommand()) {

			LogHelper.e("controlDevice read data timeout");
			return -3;
		}

		return result;
	}
}
