/*
 * Runs a request/response exchange with an ECG recorder in fixed 64-byte frames. Each command is a
 * zero-filled 64-byte array with its opcode in byte 0, sent through transmit; run reads 64 values
 * per frame and passes each frame to parseResponse. Numbers wider than 7 bits are split into 7-bit
 * groups. Case download is driven by caseTotal, caseIndex and cases: 0xE0 sizes the list, 0xE1
 * summaries fill slots, then 0xD0 waveform packets are collected case by case until the list is
 * reversed and handed to callback.
 */
package com.galdadex.library;

import android.os.SystemClock;

import com.galdadex.library.beans.ECG_PM10Data;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class Pm10Protocol extends DeviceIoThread {

	
	/**
	 * Log tag, used when an unhandled opcode is dumped in parseResponse.
	 */
	public String tag=Pm10Protocol.class.getSimpleName();


	public ECG_PM10.ECG_PM10Callback callback;
	/**
	 * When true, sendConfirm follows delivery of the finished case list.
	 */
	public boolean autoSave=true;
	public int caseTotal=0;    //病例总数
	public int caseIndex=0;    //病例序号
	/**
	 * Raw list of ECG_PM10Data; during download, index sn-1 holds case sn, and it is reversed
	 * before delivery.
	 */
	public List cases=new ArrayList();

	public Pm10Protocol(ECG_PM10.ECG_PM10Callback callback, boolean autoSave, IOReaderSender sender) {
		this.callback = callback;
		this.sender=sender;
		this.autoSave=autoSave;
	}
	
	/**
	 * Sends a settings frame. autoPrintPeriod is mapped to a code (10→0, 15→1, 30→2); any other
	 * value sends code 0, the same as 10. storeEcg is inverted on the wire, so true sends 0.
	 */
	public void sendSettings(int language,boolean sound,boolean relampager,boolean autoPrint,int autoPrintPeriod,boolean storeEcg,boolean voice){
		
		int period=0;
		if(autoPrintPeriod==10){
			period=0;
		}else if(autoPrintPeriod==15){
			period=1;
		}else if(autoPrintPeriod==30){
			period=2;
		}
		
		// Unset bytes stay zero, since the frame is always 64 bytes.
		byte[] bs = new byte[64];
		bs[0] = (byte) 0x83;
		bs[1] = 0x01;                        //区分设置和查询
		bs[2] = (byte)language;              //语言
		bs[3] = (byte)(sound?1:0);           //打开蜂鸣提示音
		bs[4] = (byte)(relampager?1:0);		 //打开心跳提示灯
		bs[5] = (byte)(autoPrint?1:0);		 //打开自动打印
		bs[6] = (byte) period;                  //自动打印周期
		bs[7] = (byte) (storeEcg?0:1);       //储存心电: 0=打开
		if(voice){                           //打开语音
			bs[8] = (byte) 0x55;
		}else{
			bs[8] = (byte) 0x00;
		}
		transmit(bs);
		
	}
	
	@Override
	public void terminate() {
		// Clears the download counters so the next session starts fresh; cases itself is only
		// cleared by the next 0xE0.
		caseTotal=0;
		caseIndex=0;
		super.terminate();
	}
	
	/**
	 * 发送病例数据校验
	 */
	public final void sendConfirm(){
		byte[] bs = new byte[64];
		bs[0] = (byte) 0xB0;
		bs[1] = (byte) 0;
		transmit(bs);
	}

	/**
	 * 发送查询上位机信息
	 */
	public void requestInfo(){
		byte[] bs = new byte[64];
		bs[0] = (byte) 0x83;
		bs[1] = (byte) 0;
		transmit(bs);
	}
	
	/**
	 * 发送确认，表示接收成功
	 */
	public final void sendAck(){
		byte[] bs = new byte[64];
		bs[0] = (byte) 0xFE;
		transmit(bs);
	}
	
	//发送查询参数
	public void requestParams(){
		byte[] bs = new byte[64];
		bs[0] = (byte) 0x81;
		bs[1] = (byte) 0;
		transmit(bs);
	}
	
	/**
	 * 发送结束传输病例数据
	 */
	public final void sendEndTransfer(){
		byte[] bs = new byte[64];
		bs[0] = (byte) 0xA0;
		bs[1] = (byte) 127;
		bs[2] = (byte) 127;
		transmit(bs);
	}
	
	/**
	 * 发送日期时间
	 */
	public void sendSetDateTime(){
		// Uses a fixed GMT+08:00 clock, not the phone's default zone.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		int minDay = cal
				.getActualMinimum(Calendar.DAY_OF_MONTH);
		int maxDay = cal
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = formatter.format(cal.getTime());

		byte[] bs = new byte[64];
		bs[0] = (byte) 0x82;
		// Year is split into two 7-bit groups, high first: 2024 gives 15 and 104, and 15<<7|104
		// rebuilds 2024, as the 0xF2 parser does.
		bs[1] = (byte) ((year >> 7) & 0x7f);
		bs[2] = (byte) (year & 0x7f);
		bs[3] = (byte) month;
		bs[4] = (byte) day;
		
		bs[5] = (byte) hour;
		bs[6] = (byte) minute;
		bs[7] = (byte) second;
		transmit(bs);
	}

	@Override
	public void run() {
		super.run();
		int[] buf = new int[64];
		// Frames are delimited only by count, so each pass consumes exactly 64 values; while
		// paused it polls once a second and reads nothing.
		while (!terminated) {

			if(paused){
				SystemClock.sleep(1000);  //如果中断则等待1秒
				continue;
			}
			
			for (int i = 0; i < 64; i++) {
				buf[i] = takeValue();
			}
			
			parseResponse(buf);
		}
	}


	/**
	 * Mode 2 asks for one case, with sn sent low 7 bits first; for any other mode bytes 2 and 3
	 * stay zero.
	 */
	public void sendCaseRequest(int mode, int sn){
		byte[] bs = new byte[64];
		bs[0] = (byte) 0x90;
		bs[1] = (byte)mode;      //模式,1=全部,2=单个
		if(mode==2){
			bs[2] = (byte) ((sn) & 0x7f);         //病例序号低位
			bs[3] = (byte) ((sn>>7) & 0x7f);      //病例序号高位
		}
		bs[4] = (byte) 1; //心电  0=无心电, 1=有心电
		transmit(bs);
	}


	/**
	 * 请求病例数据
	 */
	public final void requestCase(int sn){
		// Requests a case's waveform; sn is sent low group first, so sn 130 gives bytes 2 and 1.
		byte[] bs = new byte[64];
		bs[0] = (byte) 0xA0;
		bs[1] = (byte) (sn & 0x7f);
		bs[2] = (byte) ((sn>>7) & 0x7f);
		transmit(bs);
	}


	
	
	/**
	 * 解析返回数据
	 */
	public final void parseResponse(int[] buf){
		if(paused){
			return; //如果中断则直接返回
		}
		// Dispatches on the opcode in byte 0; 0xF0 is accepted and ignored.
		switch (buf[0]) {
			case 0xF0:
				break;

			//上位机信息
			case 0xF1:{
				// Info reply; an ack is sent only when a callback is set.
				String version = String.format("%d.%d.%d", buf[1], buf[2],buf[3]);
				String date = String.format("%d-%d-%d",
						buf[4]<<7|buf[5], buf[6], buf[7]);
				String deviceId = String.valueOf(buf[8]<<7|buf[9]);
				String code = String.valueOf(buf[10]);
				if (callback != null) {
					callback.onDeviceInfo(version, date,deviceId,code);
					sendAck();
				}
				
			}break;

			//上位机设置
			case 0xF2:{
				try{
					// Parsing and re-formatting pads the fields, so "2024-3-5 9:7:2" becomes
					// "2024-03-05 09:07:02". A parse failure is swallowed, and then neither the
					// callback nor an ack is sent.
					String dateTimeStr = String.format("%d-%d-%d %d:%d:%d", buf[1]<<7|buf[2], buf[3], buf[4], buf[5], buf[6],buf[7]);
					DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date dateTime= formatter.parse(dateTimeStr);
					String dateStr = formatter.format(dateTime);
					if (callback != null) {
						callback.onDeviceSetDateSucceed(dateStr);
						sendAck();
					}
				}catch(Exception ignored){

				}
				
			}break;
			
			//查询参数
			case 0xF3:{
				// codeName gives an empty string for codes outside the table.
				String sn = codeName(languageCodes, buf[2]);
				boolean volume = buf[3]==1;
				boolean light = buf[4]==1;
				boolean print = buf[5]==1;
				int period = buf[6];
				
				// Reverses the period mapping from sendSettings; any other code is passed on
				// unchanged.
				if(period==0){
					period = 10;
				}else if(period==1){
					period = 15;
				}else if(period==2){
					period = 30;
				}
				
				boolean store = buf[7]==0;
				boolean voice = buf[8]==0x55;
				
				// Keyed by code, so duplicate codes among bytes 9–14 collapse and the map can hold
				// fewer than six entries.
				HashMap<Integer, String> maps = new HashMap<>();
				maps.put(buf[9], codeName(languageCodes, buf[9]));
				maps.put(buf[10], codeName(languageCodes, buf[10]));
				maps.put(buf[11], codeName(languageCodes, buf[11]));
				maps.put(buf[12], codeName(languageCodes, buf[12]));
				maps.put(buf[13], codeName(languageCodes, buf[13]));
				maps.put(buf[14], codeName(languageCodes, buf[14]));
				if (callback != null) {
					callback.onDeviceParams(buf[1], String.valueOf(buf[2]), sn,
							volume, light, print, String.valueOf(period),
							store, voice,maps);
					sendAck();
				}
				
				
			}break;

			//病例总数
			case 0xE0:{
				// Precedence makes this (buf[1]&0x7f)|(buf[2]<<7), low group first: bytes 5 and 1
				// give 133.
				caseTotal = buf[1]& 0x7f | buf[2]<<7;  //总病例数 = 低位|高位<<7

				// Recreates one placeholder per case so each 0xE1 can fill slot sn-1.
				cases.clear();
				for(int i=0;i<caseTotal;i++){
					cases.add(new ECG_PM10Data());
				}

				sendAck();

			}break;

			//病例信息
			case 0xE1:{
				// sn is sent low group first, but year below is sent high group first.
				int sn = buf[2]<<7|buf[1]&0x7f;
				caseIndex = sn;

				int year = buf[3]<<7|buf[4]&0x7f;  //病例年份高位16进制转十进制,低位加上高位之和
				int month = buf[5];
				int day = buf[6];
				int hour = buf[7];
				int minute = buf[8];
				int second = buf[9];
				// Duration is built from four 7-bit groups, high first: 0,0,1,16 gives 144.
				int duration = buf[10]<<21|buf[11]<<14|buf[12]<<7|buf[13]&0x7f;
				int pulse = buf[14]<<7|buf[15]&0x7f;
				int i1 = buf[16];
				String s1 = codeName(arrhythmiaResults, i1);
				int i2 = buf[17];
				String s2 = codeName(arrhythmiaResults, i2);
				int i3 = buf[18];
				String s3 = codeName(arrhythmiaResults, i3);
				int i4 = buf[19];
				String s4 = codeName(arrhythmiaResults, i4);
				int i5 = buf[20];
				String s5 = codeName(arrhythmiaResults, i5);
				int i6 = buf[21];
				String s6 = codeName(arrhythmiaResults, i6);
				String status = "已上传";
				if(buf[22]==0){
					status = "未上传";
				}

				// caseIndex is already set to sn here; an out-of-range sn is acknowledged and
				// otherwise ignored.
				if(sn < 1 || sn > cases.size()){
					sendAck();
					break;
				}
				ECG_PM10Data aCase = (ECG_PM10Data) cases.get(sn - 1);
				aCase.sn = caseIndex;
				aCase.year = year;
				aCase.month = month;
				aCase.day = day;
				aCase.hour = hour;
				aCase.minute = minute;
				aCase.second = second;
				aCase.duration = duration;
				aCase.heartRate = pulse;
				aCase.resultCode1 = i1;
				aCase.resultString1 = s1;
				aCase.resultCode2 = i2;
				aCase.resultString2 = s2;
				aCase.resultCode3 = i3;
				aCase.resultString3 = s3;
				aCase.resultCode4 = i4;
				aCase.resultString4 = s4;
				aCase.resultCode5 = i5;
				aCase.resultString5 = s5;
				aCase.resultCode6 = i6;
				aCase.resultString6 = s6;
				aCase.statusCode = buf[22];
				aCase.statusString = status;


				sendAck();

				//所有病例信息接收完毕后从第一个病例开始请求波形
				if(caseTotal>0 && caseTotal==caseIndex){
					caseIndex = 1;
					SystemClock.sleep(15);
					requestCase(caseIndex);
				}

			}break;

			//病例数据
			case 0xD0:{

				//接收进度
				if (callback != null) {
					// Progress is reported with the packet's own counter from byte 63.
					callback.onReceiveCaseDataPorgress(caseTotal, caseIndex, buf[63]);
				}

				//解析波形数据: buf[3]~buf[10]的各位为buf[11]~buf[60]的最高位
				int wave_01=(buf[3]&0x01)<<7|buf[11]&0x7f;
				int wave_02=(buf[3]>>1&0x01)<<7|buf[12]&0x7f;
				int wave_03=(buf[3]>>2&0x01)<<7|buf[13]&0x7f;
				int wave_04=(buf[3]>>3&0x01)<<7|buf[14]&0x7f;
				int wave_05=(buf[3]>>4&0x01)<<7|buf[15]&0x7f;
				int wave_06=(buf[3]>>5&0x01)<<7|buf[16]&0x7f;
				int wave_07=(buf[3]>>6&0x01)<<7|buf[17]&0x7f;

				int wave_08=(buf[4]&0x01)<<7|buf[18]&0x7f;
				int wave_09=(buf[4]>>1&0x01)<<7|buf[19]&0x7f;
				int wave_10=(buf[4]>>2&0x01)<<7|buf[20]&0x7f;
				int wave_11=(buf[4]>>3&0x01)<<7|buf[21]&0x7f;
				int wave_12=(buf[4]>>4&0x01)<<7|buf[22]&0x7f;
				int wave_13=(buf[4]>>5&0x01)<<7|buf[23]&0x7f;
				int wave_14=(buf[4]>>6&0x01)<<7|buf[24]&0x7f;

				int wave_15=(buf[5]&0x01)<<7|buf[25]&0x7f;
				int wave_16=(buf[5]>>1&0x01)<<7|buf[26]&0x7f;
				int wave_17=(buf[5]>>2&0x01)<<7|buf[27]&0x7f;
				int wave_18=(buf[5]>>3&0x01)<<7|buf[28]&0x7f;
				int wave_19=(buf[5]>>4&0x01)<<7|buf[29]&0x7f;
				int wave_20=(buf[5]>>5&0x01)<<7|buf[30]&0x7f;
				int wave_21=(buf[5]>>6&0x01)<<7|buf[31]&0x7f;

				int wave_22=(buf[6]&0x01)<<7|buf[32]&0x7f;
				int wave_23=(buf[6]>>1&0x01)<<7|buf[33]&0x7f;
				int wave_24=(buf[6]>>2&0x01)<<7|buf[34]&0x7f;
				int wave_25=(buf[6]>>3&0x01)<<7|buf[35]&0x7f;
				int wave_26=(buf[6]>>4&0x01)<<7|buf[36]&0x7f;
				int wave_27=(buf[6]>>5&0x01)<<7|buf[37]&0x7f;
				int wave_28=(buf[6]>>6&0x01)<<7|buf[38]&0x7f;

				int wave_29=(buf[7]&0x01)<<7|buf[39]&0x7f;
				int wave_30=(buf[7]>>1&0x01)<<7|buf[40]&0x7f;
				int wave_31=(buf[7]>>2&0x01)<<7|buf[41]&0x7f;
				int wave_32=(buf[7]>>3&0x01)<<7|buf[42]&0x7f;
				int wave_33=(buf[7]>>4&0x01)<<7|buf[43]&0x7f;
				int wave_34=(buf[7]>>5&0x01)<<7|buf[44]&0x7f;
				int wave_35=(buf[7]>>6&0x01)<<7|buf[45]&0x7f;

				int wave_36=(buf[8]&0x01)<<7|buf[46]&0x7f;
				int wave_37=(buf[8]>>1&0x01)<<7|buf[47]&0x7f;
				int wave_38=(buf[8]>>2&0x01)<<7|buf[48]&0x7f;
				int wave_39=(buf[8]>>3&0x01)<<7|buf[49]&0x7f;
				int wave_40=(buf[8]>>4&0x01)<<7|buf[50]&0x7f;
				int wave_41=(buf[8]>>5&0x01)<<7|buf[51]&0x7f;
				int wave_42=(buf[8]>>6&0x01)<<7|buf[52]&0x7f;

				int wave_43=(buf[9]&0x01)<<7|buf[53]&0x7f;
				int wave_44=(buf[9]>>1&0x01)<<7|buf[54]&0x7f;
				int wave_45=(buf[9]>>2&0x01)<<7|buf[55]&0x7f;
				int wave_46=(buf[9]>>3&0x01)<<7|buf[56]&0x7f;
				int wave_47=(buf[9]>>4&0x01)<<7|buf[57]&0x7f;
				int wave_48=(buf[9]>>5&0x01)<<7|buf[58]&0x7f;
				int wave_49=(buf[9]>>6&0x01)<<7|buf[59]&0x7f;

				int wave_50=(buf[10]&0x01)<<7|buf[60]&0x7f;


				//合成: 高字节<<8|低字节
				int data1=wave_01<<8|wave_02&0xff;
				int data2=wave_03<<8|wave_04&0xff;
				int data3=wave_05<<8|wave_06&0xff;
				int data4=wave_07<<8|wave_08&0xff;

				int data5=wave_09<<8|wave_10&0xff;
				int data6=wave_11<<8|wave_12&0xff;
				int data7=wave_13<<8|wave_14&0xff;
				int data8=wave_15<<8|wave_16&0xff;

				int data9=wave_17<<8|wave_18&0xff;
				int data10=wave_19<<8|wave_20&0xff;
				int data11=wave_21<<8|wave_22&0xff;
				int data12=wave_23<<8|wave_24&0xff;

				int data13=wave_25<<8|wave_26&0xff;
				int data14=wave_27<<8|wave_28&0xff;
				int data15=wave_29<<8|wave_30&0xff;
				int data16=wave_31<<8|wave_32&0xff;

				int data17=wave_33<<8|wave_34&0xff;
				int data18=wave_35<<8|wave_36&0xff;
				int data19=wave_37<<8|wave_38&0xff;
				int data20=wave_39<<8|wave_40&0xff;

				int data21=wave_41<<8|wave_42&0xff;
				int data22=wave_43<<8|wave_44&0xff;
				int data23=wave_45<<8|wave_46&0xff;
				int data24=wave_47<<8|wave_48&0xff;

				int data25=wave_49<<8|wave_50&0xff;

				//加入波形数据集合
				if(caseIndex < 1 || caseIndex > cases.size()){
					break;
				}
				ECG_PM10Data aCase = (ECG_PM10Data) cases.get(caseIndex - 1);
				aCase.ecgWaveData.add(data1);
				aCase.ecgWaveData.add(data2);
				aCase.ecgWaveData.add(data3);
				aCase.ecgWaveData.add(data4);
				aCase.ecgWaveData.add(data5);
				aCase.ecgWaveData.add(data6);
				aCase.ecgWaveData.add(data7);
				aCase.ecgWaveData.add(data8);
				aCase.ecgWaveData.add(data9);
				aCase.ecgWaveData.add(data10);
				aCase.ecgWaveData.add(data11);
				aCase.ecgWaveData.add(data12);
				aCase.ecgWaveData.add(data13);
				aCase.ecgWaveData.add(data14);
				aCase.ecgWaveData.add(data15);
				aCase.ecgWaveData.add(data16);
				aCase.ecgWaveData.add(data17);
				aCase.ecgWaveData.add(data18);
				aCase.ecgWaveData.add(data19);
				aCase.ecgWaveData.add(data20);
				aCase.ecgWaveData.add(data21);
				aCase.ecgWaveData.add(data22);
				aCase.ecgWaveData.add(data23);
				aCase.ecgWaveData.add(data24);
				aCase.ecgWaveData.add(data25);

				//0x7F表示当前病例最后一包
				if(buf[62] == 0x7F){
					caseIndex++;
					if(caseIndex<=caseTotal){
						int sn=caseIndex;
						requestCase(sn);
					}else{
						
						//数据接收完成,读取数据
						sendEndTransfer();

						caseIndex = 0;
						caseTotal = 0;

						sendAck();

						//反转
						Collections.reverse(cases);

						if (callback != null) {
							callback.onReceiveCaseData(cases);
						}

						//自动保存
						if(autoSave){
							sendConfirm();
						}
					}
				}

			}break;

			//删除病例
			case 0xC0:{
				if (callback != null) {
					// Passes byte 1 to the callback without sending an ack.
					callback.onDeleteCaseData(buf[1]);
				}
			}break;
			
			default:
				// Any opcode not handled above is logged as hex and otherwise ignored.
				DLog.e(tag, "其他: " + HexUtil2.toHexString(buf,true));
				break;
		}
	}

	/**
	 * Returns column 1 of row code. An empty string is returned when the table is null, the code
	 * is out of range, or the row is null or has fewer than two entries.
	 */
	private static String codeName(String[][] table, int code) {
		if (table == null || code < 0 || code >= table.length
				|| table[code] == null || table[code].length < 2) {
			return "";
		}
		return table[code][1];
	}
	
}
