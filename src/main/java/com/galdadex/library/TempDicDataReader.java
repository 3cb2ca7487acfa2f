/*
 * Reads length-prefixed frames headed 0x5A 0x5A from a multi-channel thermometer and reports a
 * channel count, a counter and five temperatures per frame. run reads a big-endian length, fills
 * an array of length + 5 entries and restarts the header search after each frame. handlePacket
 * needs at least 18 entries and decodes big-endian pairs, treating the five temperatures as
 * hundredths.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class TempDicDataReader extends DeviceIoThread {
		public TEMP_DIC.TEMP_DICCallback callback;
		public String tag = TempDicDataReader.class.getSimpleName();

		public TempDicDataReader(TEMP_DIC.TEMP_DICCallback callback, IOReaderSender sender) {
			this.callback = callback;
			this.sender = sender;
		}

		public final void handlePacket(int[] protocol) {
			DLog.e(tag, "analyseToken: " + HexUtil2.toHexString(protocol, true));
			// Needing 18 entries means a length field of at least 13, since the array has length +
			// 5 entries.
			if(paused || protocol.length < 18)
				return;
			int channelNum = 0;
			int timesNum = 0;
			float ch1Temp = 0;
			float ch2Temp = 0;
			float ch3Temp = 0;
			float ch4Temp = 0;
			float ch5Temp = 0;

			channelNum = (protocol[4] << 8) | protocol[5];
			timesNum = (protocol[6] << 8) | protocol[7];
			// Big-endian hundredths: entries 0x0E and 0x6C give 3692, so 36.92.
			ch1Temp = ((protocol[8]<<8)+protocol[9])/100.0F;
			ch2Temp = ((protocol[10]<<8)+protocol[11])/100.0F;
			ch3Temp = ((protocol[12]<<8)+protocol[13])/100.0F;
			ch4Temp = ((protocol[14]<<8)+protocol[15])/100.0F;
			ch5Temp = ((protocol[16]<<8)+protocol[17])/100.0F;

			callback.onValue(channelNum, timesNum, ch1Temp, ch2Temp, ch3Temp, ch4Temp, ch5Temp);
		}

		@Override
		public void terminate() {
			super.terminate();
		}

		@Override
		public void run() {
			super.run();
			int a = Integer.MAX_VALUE;
			while (!terminated) {
				// data package
				int temp = 0;
				if (paused) {
					// Logs once per second for as long as the pause lasts.
					DLog.e(tag, String.format("mPause"));
					SystemClock.sleep(1000);
					continue;
				}
				if (a == Integer.MAX_VALUE) {
					a = takeValue();
				}
				temp = takeValue();
				// Both header bytes are 90, which is 0x5A, compared as plain ints.
				if (a == 90 && temp == 90) {
					int high = takeValue();
					int low = takeValue();
					int length = (high << 8) | low;
					// After the four header entries, length + 1 further values are read; a length
					// of 13 gives exactly 18 entries.
					int array[] = new int[length + 4 + 1];
					array[0] = 0x5A;
					array[1] = 0x5A;
					array[2] = high;
					array[3] = low;
					for (int i = 4; i < array.length; i++) {
						array[i] = takeValue();
					}
					handlePacket(array);
					// look for a new header
					a = Integer.MAX_VALUE;
				} else {
					a = temp;
				}
			}

		}
	}
