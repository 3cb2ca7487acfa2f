/*
 * Scans the device stream for the header pair 0x01, 0x03. It then reads a count byte and that many
 * values plus two more, and passes the frame to analyseToken. analyseToken reads two 16-bit fields
 * from the frame and forwards them to the callback with a formatted log line.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class SmokeAlarmReader extends DeviceIoThread {
	public CloudStation_Smokealarms.CloudStation_SmokealarmsCallback callback;
	
	public String tag = SmokeAlarmReader.class.getSimpleName();
	
	public SmokeAlarmReader(CloudStation_Smokealarms.CloudStation_SmokealarmsCallback callback, IOReaderSender sender) {
		this.callback = callback;
		this.sender = sender;
	}
	public final void analyseToken(int[] buffer) {
		DLog.e(tag, "analyseToken: " + HexUtil2.toHexString(buffer, true));
		if(paused) return;
		// Frames of 32 values or fewer are ignored because index 32 is read below. Passing this
		// check needs a count byte of at least 28.
		if(buffer == null || buffer.length <= 32 + 0) return;
		
		// The high byte is at index 7 and the low byte at index 8. For example, 0x01 and 0x2C give
		// 300.
		int smokeValue = (((buffer[7 + 0] & 0xff) << 8) | buffer[8 + 0]);
		
		int threshold = (((buffer[31 + 0] & 0xff) << 8) | buffer[32 + 0]);
		// 烟雾测量值与阈值上限
		String log = String.format("烟雾数据:%02x %02x  阈值上限:%02x %02x  ppm:%d  hreshold:%d", 
				buffer[7 + 0], buffer[8 + 0],
				buffer[31 + 0], buffer[32 + 0],
				smokeValue, threshold);
		if(callback != null) callback.onData(smokeValue, threshold, log);
	}
	
	@Override
	public void terminate() {
		super.terminate();
	}
	
	
	public void requestData() {
		transmit(new byte[] {
				
		});
	}
	
	
	@Override
	public void run() {
		super.run();
		int token_header_0, token_header_1, index_expected;
		// Integer.MAX_VALUE marks that no header byte has been read yet
		token_header_0 = Integer.MAX_VALUE;
		while(!terminated) {
			if(paused) {
				SystemClock.sleep(1000L);
				continue;
			}
			if(token_header_0 == Integer.MAX_VALUE) {
				token_header_0 = takeValue();
			}
			
			token_header_1 = takeValue();
			
			// Comparing as bytes matches only the low 8 bits of each value.
			if((byte) token_header_0 == (byte) 0x01 && (byte) token_header_1 == (byte) 0x03) {
				index_expected =  takeValue();
				
				int[] buffer = new int[3 + 2 + index_expected];
				buffer[0] = token_header_0;
				buffer[1] = token_header_1;
				buffer[2] = index_expected;
				
				for(int i= 3,ms=buffer.length; i < ms; i++) {
					buffer[i] = takeValue();
				}
				
				analyseToken(buffer);
			} else {
				// On a mismatch the second value becomes the next first candidate. The scan
				// therefore moves one value at a time and never skips a possible 0x01.
				token_header_0 = token_header_1;
			}
		}
	}
}
