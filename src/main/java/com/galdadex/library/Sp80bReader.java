/*
 * Talks to the device with short command packets and parses its replies, whose lengths are fixed
 * by their first byte. run() gathers values until a reply of the expected size is complete, then
 * hands it to handleResponse. handleResponse reports version, date, power, serial number and
 * result flags through the callback. Records are fetched in a chain. A count reply (0xe0) stores
 * total and creates dataList, and requestRecords(0) asks for the first record. Each record reply
 * (0xe1) asks for the next one with requestRecords(1) until its index reaches total, then the list
 * is delivered; in continuous mode requestSyncStart() follows.
 */
package com.galdadex.library;

import android.os.SystemClock;

import com.galdadex.library.beans.PF_SP80BData;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class Sp80bReader extends DeviceIoThread {
	public PF_SP80B.PF_SP80BCallback callback;
	public String tag = Sp80bReader.class.getSimpleName();
	/**
	 * The record count from the last 0xe0 reply. It is copied into each record and compared with
	 * each record's index to end the chain.
	 */
	public int total = 0;
	/**
	 * Created only by a positive 0xe0 count and filled by 0xe1 replies, so record replies are
	 * expected after that count.
	 */
	public List dataList;
	/**
	 * When set, a finished record sync is followed by requestSyncStart().
	 */
	public boolean continuous;
	
	public Sp80bReader(boolean continuous, PF_SP80B.PF_SP80BCallback callback, IOReaderSender sender) {
		this.callback = callback;
		this.sender = sender;
		this.continuous = continuous;
	}
	
	public void sendConfig(int date, int time, int language, int voice, int timeout) {
		// Passes voice as the unit argument, 1 as vol and timeout as frequency.
		sendConfigPacket(date, time, language, voice, 1, timeout);
	}
	
	@Override
	public void terminate() {
		// Resets sync state, so a reused reader starts with no count, no list and continuous set
		// to true.
		total = 0;
		continuous = true;
		if(dataList != null) {
			dataList.clear();
			dataList = null;
		}
		super.terminate();
	}
	public void requestVersion() {
		transmit(new byte[] {
			(byte) 0x89, (byte) 0x09
		});
	}
	public void requestPower() {
		transmit(new byte[] {
			(byte) 0x86, (byte) 0x06
		});
	}
	public void requestSerialNumber() {
		transmit(new byte[] {
			(byte) 0x88, (byte) 0x08
		});
	}
	public void requestRecordCount() {
		transmit(new byte[] {
			(byte) 0x82, (byte) 0x02
		});
	}
	public void requestDataRetry() {
		requestData();
	}
	public void syncTime() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
        int mindate = cal.getActualMinimum(Calendar.DATE);
        int maxdate = cal.getActualMaximum(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minitue = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int millisecond = cal.get(Calendar.MILLISECOND);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        String date = df.format(cal.getTime());
        DLog.e(tag, date);

        byte[] buffer = new byte[10];
        buffer[0] = (byte) 0x83;
        // Narrowing year to a byte before subtracting does not change the low 8 bits of the
        // result, so the stored byte still equals year minus 2000.
        buffer[1] = (byte) (((byte) year) - 2000);
        buffer[2] = (byte) month;
        buffer[3] = (byte) day;
        buffer[4] = (byte) hour;
        buffer[5] = (byte) minitue;
        buffer[6] = (byte) second;
        // Milliseconds are split into 7-bit halves. For example, 500 gives 116 (500 & 0x7f) and 3
        // (500 >> 7).
        buffer[7] = (byte) (millisecond & 0x7f);
        buffer[8] = (byte) ((millisecond >> 7) & 0x7f);
        int checksum = 0;
        // Sums all ten bytes while buffer[9] is still 0, so the checksum covers bytes 0 to 8 and
        // keeps only its low 7 bits.
        for(byte b : buffer) {
        	checksum += 0x000000ff & b;
        }
        buffer[9] = (byte) (checksum & 0x7f);
		transmit(buffer);
	}
	
	@Override
	public void run() {
		super.run();
		
		// Holds the values of the reply being gathered, boxed as Integer.
		ArrayList temp = new ArrayList();
		
		// boundary is the expected length of the current reply. It stays 0 while no header has
		// been accepted.
		int boundary = 0, token;
		byte token_header;
		
		while(!terminated) {
			if(paused) {
				SystemClock.sleep(1000L);
				continue;
			}
			token = takeValue();
			temp.add(token);
			
			// the first byte of a response decides its total length
			if(boundary == 0) {
				token_header = (byte) ((int) temp.get(0));
				switch (token_header) {
				case (byte) 0xf2:
					boundary = 8;
					break;
				case (byte) 0xf3:
				case (byte) 0xf6:
					boundary = 3;
					break;
				case (byte) 0xf8:
					boundary = 11;
					break;
				case (byte) 0xf9:
					boundary = 10;
					break;
				case (byte) 0xfb:
					boundary = 3;
					break;
				case (byte) 0xe1:
					boundary = 44;
					break;
				case (byte) 0xe0:
					boundary = 10;
					break;
				case (byte) 0xe3:
					boundary = 3;
					break;
				// An unknown first value is dropped at once, so gathering restarts with the next
				// value as a possible header.
				default:
					temp.clear();
					break;
				}
			}
			if(temp.size() > 0) {
				// A reply is complete only when its size equals boundary. After 0xf6, for example,
				// the next two values finish a 3-value reply.
				if(boundary == temp.size()) {
					handleResponse(temp.toArray());
					temp.clear();
					boundary = 0;
				}
			}
		}
	}

	public void requestSyncStart() {
		transmit(new byte[] {
			(byte) 0x93, (byte) 0x13
		});
	}
	
	public final void requestData() {
		transmit(new byte[] {
			(byte) 0x90, (byte) 0x10
		});
	}
	
	public void sendConfigPacket(int date, int time, int language, int unit, int vol, int frequency) {
		byte[] packet = new byte[9];
		packet[0] = (byte) 0x8b;
		
		// high bits of each value are collected in packet[1]
		byte flag_7 = (byte) ((date & 0x80) >> 7);
		// Bit 7 of each value moves to its own bit of packet[1]: date goes to bit 0, time to bit
		// 1, and so on up to frequency at bit 5. For example, date 0x85 sets bit 0 and leaves 0x05
		// in packet[2].
		byte flag_6 = (byte) ((time & 0x80) >> 6);
		byte flag_5 = (byte) ((language & 0x80) >> 5);
		byte flag_4 = (byte) ((unit & 0x80) >> 4);
		byte flag_3 = (byte) ((vol & 0x80) >> 3);
		byte flag_2 = (byte) ((frequency & 0x80) >> 2);
		packet[1] = (byte) (flag_7 | flag_6 | flag_5 | flag_4 | flag_3 | flag_2);
		
		packet[2] = (byte) (date & 0x7f);
		packet[3] = (byte) (time & 0x7f);
		packet[4] = (byte) (language & 0x7f);
		packet[5] = (byte) (unit & 0x7f);
		packet[6] = (byte) (vol & 0x7f);
		packet[7] = (byte) (frequency & 0x7f);
		
		int checksum = 0;
		
		// packet[8] is still 0 here, so the 7-bit checksum covers bytes 0 to 7.
		for(byte b : packet) {
        	checksum += 0x000000ff & b;
        }
		
		packet[8] = (byte) (checksum & 0x7f);
		
		transmit(packet);
	}
	
	public final void requestRecords(int style) {
		byte[] packet = new byte[4];
		packet[0] = (byte) 0x91;
		
		// Style 0 is sent for the first record after a count, and style 1 for each following
		// record.
		packet[1] = (byte) style;
		
		packet[2] = (byte) 0x01;
		
		int checksum = 0;
		
		for(byte b : packet) {
        	checksum += 0x000000ff & b;
        }
		
		packet[3] = (byte) (checksum & 0x7f);
		
		transmit(packet);
	}
	
	public final void handleResponse(Object[] datas) {
		if(paused) return;
		int[] buffer = new int[datas.length];
		for(int i = 0; i < datas.length; i++) {
			buffer[i] = (int) datas[i];
		}
		
		DLog.e(tag, HexUtil2.toHexString(buffer, true));
		
		byte token_header = (byte) buffer[0];
		String l;
		if(token_header == (byte) 0xf2) {
			// Each version string is built from three values masked to 7 bits and read in reverse
			// order: indices 3, 2, 1 for the first string and 6, 5, 4 for the second.
			l = String.format("%d.%d.%d",
					buffer[3] & 0x7f, buffer[2] & 0x7f, buffer[1] & 0x7f);
			String r = String.format("%d.%d.%d",
					buffer[6] & 0x7f, buffer[5] & 0x7f, buffer[4] & 0x7f);
			if(callback != null) {
				callback.onDeviceVersion(l, r);
			}
		}else if(token_header == (byte) 0xf9) {
			int year = (buffer[1] & 0x7f) + 2000;
			int month = buffer[2];
			int day = buffer[3];
			int hour = buffer[4];
			int min = buffer[5];
			int second = buffer[6];
			int r_msec = buffer[8];
			int l_msec = buffer[7];
			
			String _data = String.format("%d-%d-%d %d:%d:%d",
					year , month, day, hour, min, second);
			if(callback != null) {
				callback.onDeviceDate(_data);
			}
		}else if(token_header == (byte) 0xf6) {
			int power = buffer[1];
			// A power value above 100 is reported as the flag with power 0. Otherwise the value
			// itself is passed.
			boolean ischrangd = power > 100;
			if(callback != null) {
				callback.onDevicePower(ischrangd, ischrangd ? 0 : power);
			}
		}else if(token_header == (byte) 0xf3) {
			// A result byte of 0 means true, and any other value means false.
			boolean res = buffer[1] == 0;
			if(callback != null) {
				callback.onSynchronisedTime(res);
			}
		}else if(token_header == (byte) 0xfb) {
			boolean res = buffer[1] == 0;
			if(callback != null) {
				callback.onAddUserInfoState(res);
			}
		}else if(token_header == (byte) 0xf8) {
			// Seven values at indices 2 to 8 form the serial string.
			byte[] sn = new byte[] {
					(byte) buffer[2], (byte) buffer[3], 
					(byte) buffer[4], (byte) buffer[5],
					(byte) buffer[6], (byte) buffer[7],
					(byte) buffer[8]};
			String _sn =  new String(sn);
			_sn = _sn.replaceAll("", "");
			_sn = _sn.replaceAll(" ", "");
			
			if(callback != null) {
				callback.onDeviceSN(_sn);
			}
		}else if(token_header == (byte) 0xe1) {
			int replied = buffer[1];
			int status = buffer[2];
			
			// Two-value fields are 7-bit halves with the low value first. For example, 0x05 then
			// 0x01 give 1*128+5 = 133.
			int single_index = ((buffer[4] & 0x7f) << 7) + (buffer[3] & 0x7f);
			
			String p_Time = String.format("%d-%d-%d %d:%d:%d",
					2000 + buffer[5], buffer[6], buffer[7],
					buffer[8], buffer[9], buffer[10]);
			
			int PtSex = buffer[11];
			int PtAge = buffer[12];
			int PtHeight = ((buffer[14] & 0x7f) << 7) + (buffer[13] & 0x7f);
			int blowType = buffer[15];
			int medicineType = buffer[16];
			
			// Measurements use the same pairing and are later divided by 100, so 133 becomes 1.33.
			int fvc = ((buffer[18] & 0x7f) << 7) + (buffer[17] & 0x7f);
			int fev05 = ((buffer[20] & 0x7f) << 7) + (buffer[19] & 0x7f);
			int fev1 = ((buffer[22] & 0x7f) << 7) + (buffer[21] & 0x7f);
			
			int fev1_fvc_percent = ((buffer[24] & 0x7f) << 7) + (buffer[23] & 0x7f);
			int fev3 = ((buffer[26] & 0x7f) << 7) + (buffer[25] & 0x7f);
			int fev6 = ((buffer[28] & 0x7f) << 7) + (buffer[27] & 0x7f);
			
			int pef = ((buffer[30] & 0x7f) << 7) + (buffer[29] & 0x7f);
			int fef25 = ((buffer[32] & 0x7f) << 7) + (buffer[31] & 0x7f);
			int fef50 = ((buffer[34] & 0x7f) << 7) + (buffer[33] & 0x7f);
			
			int fef75 = ((buffer[36] & 0x7f) << 7) + (buffer[35] & 0x7f);
			int fef2575 = ((buffer[38] & 0x7f) << 7) + (buffer[37] & 0x7f);
			int peft = ((buffer[40] & 0x7f) << 7) + (buffer[39] & 0x7f);
			
			int evol = ((buffer[42] & 0x7f) << 7) + (buffer[41] & 0x7f);
			
			PF_SP80BData d = new PF_SP80BData();
			d.total = total;
			d.curSn = single_index;
			d.curProject = status;
			d.curdate = p_Time;
			d.sex = PtSex;
			d.age = PtAge;
			d.height = PtHeight;
			d.way = blowType;
			d.drug = medicineType;
			// A zero stays 0, and any other value becomes hundredths.
			d.FVC = fvc == 0 ? 0 : fvc / 100f;
			d.FEV05 = fev05 == 0 ? 0 : fev05 / 100f;
			d.FEV1 = fev1 == 0 ? 0 : fev1 / 100f;
			d.FEV1_FVC = fev1_fvc_percent == 0 ? 0 : fev1_fvc_percent / 100f;
			d.FEV3 = fev3 == 0 ? 0 : fev3 / 100f;
			d.FEV6 = fev6 == 0 ? 0 : fev6 / 100f;
			d.PEF = pef == 0 ? 0 : pef / 100f;
			d.FEF25 = fef25 == 0 ? 0 : fef25 / 100f;
			d.FEF50 = fef50 == 0 ? 0 : fef50 / 100f;
			d.FEF75 = fef75 == 0 ? 0 : fef75 / 100f;
			d.FEF2575 = fef2575 == 0 ? 0 : fef2575 / 100f;
			d.PEFT = peft == 0 ? 0 : peft / 100f;
			d.EVOL = evol == 0 ? 0 : evol / 100f;
			
			dataList.add(d);
			
			// Stops asking once the record index reaches total. The delivered list then holds
			// every record received in this sync.
			if(single_index < total) {
				requestRecords(1);
			} else {
				callback.onSyncDeviceData(dataList);
				if(continuous) {
					requestSyncStart();
				}
			}
		}else if(token_header == (byte) 0xe0) {
			// Uses the same 7-bit pairing as the record fields. For example, 0x0a then 0x00 give a
			// count of 10.
			int count = ((buffer[2] & 0x7f) << 7) + (buffer[1] & 0x7f);
			DLog.e(tag, count + "");
			total = count;
			if(count > 0) {
				dataList = new ArrayList();
				requestRecords(0);
			} else {
				// With no records, the callback receives null rather than an empty list.
				dataList = null;
				callback.onSyncDeviceData(null);
			}
		}else if(token_header == (byte) 0xe3) {
			boolean res = buffer[1] == 0;
			callback.onDelAllData(res);
		}
	}
	
}
