/*
 * Reads frames that start with 0x55 from the device, sizes each one from its two length bytes, and
 * passes the whole frame to analyseToken. analyseToken acts on the command byte. Both 0x21 and
 * 0x23 answer with requestNextFrame, and 0x23 also decodes eight values and hands them to the
 * callback as strings. A value outside a frame that is not 0x55 is dropped, so reading picks up
 * again at the next 0x55.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class Pfm311Reader2  extends DeviceIoThread {
	public PF_PFM311_USB.PF_PFM311_USBCallback callback;
	
	public String tag = Pfm311Reader2.class.getSimpleName();
	
	public Pfm311Reader2(PF_PFM311_USB.PF_PFM311_USBCallback callback, IOReaderSender sender) {
		this.callback = callback;
		this.sender = sender;
	}
	
	
	@Override
	public void terminate() {
		super.terminate();
	}
	
	public void requestStatus() {
		transmit(new byte[] {
				
		});
	}
	public void requestNextFrame() {
		transmit(new byte[] {
				
		});
	}
	public void requestResend() {
		transmit(new byte[] {
				
		});
	}
	
	@Override
	public void run() {
		super.run();
		int token_header_0, token_header_1, index_expected;
		while(!terminated) {
			if(paused) {
				SystemClock.sleep(1000L);
				continue;
			}
			
			
			// One value is read per pass. Anything other than 0x55 is skipped, and the next value
			// is tried as a frame start.
			token_header_0 = takeValue();
			
			// frame: 0x55, command, two length bytes, payload, two trailing bytes
			if(token_header_0 == 0x55) {
				
				
				token_header_1 = takeValue();
				
				int length_high = takeValue() & 0xff;
				int length_low = takeValue() & 0xff;
				
				// The length is big-endian. Bytes 0x00 then 0x20 give 32, so the array holds
				// 1+1+2+32+2 = 38 values.
				index_expected = length_high * 256 + length_low;
				
				int[] buffer = new int[1 + 1 + 2 + index_expected + 2];
				buffer[0] = token_header_0;
				buffer[1] = token_header_1;
				buffer[0 + 2] = length_high;
				buffer[1 + 2] = length_low;
				
				// Fills from index 4, after the header and length already stored, through the
				// payload and the two trailing values.
				for(int i= 2 + 2,ms=buffer.length; i < ms; i++) {
					buffer[i] = takeValue();
				}
				
				analyseToken(buffer);
				
			}
		}
	}
	
	
	
	public final void analyseToken(int[] buffer) {
		// The catch covers frames too short for the fields read below. A 0x23 frame needs at least
		// 36 values, which means a length of 30 or more; otherwise indexing throws and the stack
		// trace is only printed.
		try {
			DLog.e(tag, "analyseToken: " + (DLog.isPrint ? HexUtil2.toHexString(buffer, true) : "xxxx"));
			if(paused) return;
			
			int stall = buffer[1];
			// Only command 0x23 carries results. Command 0x71 is logged and sends nothing.
			if (stall == 0x71) {
				
				DLog.e(tag, "");
			} else if (stall == 0x21) {
				
				DLog.e(tag, "");
				
				requestNextFrame();
			} else if (stall == 0x23) {
				
				// little-endian 32-bit values in hundredths
				float result_time = (float) (
						((buffer[7] & 0xff) << 24)
						| ((buffer[6] & 0xff) << 16)
						| ((buffer[5] & 0xff) << 8)
						| (buffer[4] & 0xff)) / 100f;
				
				// Worked example: bytes 8 to 11 of 0x10, 0x27, 0x00, 0x00 give 10000, so
				// result_pef is 100.0. A set top bit makes the int negative before the division.
				float result_pef = (float) (
						((buffer[11] & 0xff) << 24)
						| ((buffer[10] & 0xff) << 16)
						| ((buffer[9] & 0xff) << 8)
						| (buffer[8] & 0xff)) / 100f;
				
				float result_fev1 = (float) (
						((buffer[15] & 0xff) << 24)
						| ((buffer[14] & 0xff) << 16)
						| ((buffer[13] & 0xff) << 8)
						| (buffer[12] & 0xff)) / 100f;
				
				float result_fev6 = (float) (
						((buffer[19] & 0xff) << 24)
						| ((buffer[18] & 0xff) << 16)
						| ((buffer[17] & 0xff) << 8)
						| (buffer[16] & 0xff)) / 100f;
				
				float result_fvc = (float) (
						((buffer[23] & 0xff) << 24)
						| ((buffer[22] & 0xff) << 16)
						| ((buffer[21] & 0xff) << 8)
						| (buffer[20] & 0xff)) / 100f;
				
				float result_pefpercent = (float) (
						((buffer[27] & 0xff) << 24)
						| ((buffer[26] & 0xff) << 16)
						| ((buffer[25] & 0xff) << 8)
						| (buffer[24] & 0xff)) / 100f;
				
				float result_fev1percent = (float) (
						((buffer[31] & 0xff) << 24)
						| ((buffer[30] & 0xff) << 16)
						| ((buffer[29] & 0xff) << 8)
						| (buffer[28] & 0xff)) / 100f;
				
				float result_fvcpercent = (float) (
						((buffer[35] & 0xff) << 24)
						| ((buffer[34] & 0xff) << 16)
						| ((buffer[33] & 0xff) << 8)
						| (buffer[32] & 0xff)) / 100f;
				
				DLog.e(tag, "");
				
				if(callback != null) {
					callback.onValue(
							"" + result_time, "" + result_pef,
							"" + result_fev1, "" + result_fev6, "" + result_fvc,
							"" + result_pefpercent, "" + result_fev1percent, "" + result_fvcpercent);
				}
				
				// Each result frame is followed by a request for the next one.
				requestNextFrame();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
