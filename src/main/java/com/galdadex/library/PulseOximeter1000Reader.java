/*
 * Reads 5-byte frames from a pulse oximeter, unpacks them into the public fields and reports each
 * frame to the callback. A value with its high bit set starts a frame, and the next four values
 * are read whatever they are.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

public class PulseOximeter1000Reader extends DeviceIoThread {
		public BO_BM1000.BO_BM1000Callback callback;
		public String tag = PulseOximeter1000Reader.class.getSimpleName();

		/**
		 * Public copies of the last decoded frame, written just before the callback runs.
		 */
		public int spo2 = 0;
		public int barGraph = 0;
		public int pulseRate = 0;
		public int waveform = 0;

		public PulseOximeter1000Reader(BO_BM1000.BO_BM1000Callback callback, IOReaderSender sender) {
			this.callback = callback;
			this.sender = sender;
		}

		@Override
		public void terminate() {
			super.terminate();
		}

		@Override
		public void run() {

			super.run();
			while (!terminated) {
				// data package
				int temp = 0;
				if (paused) {
					SystemClock.sleep(1000);
					continue;
				}
				temp = takeValue();
				if ((temp & 0x80) == 0x80) {
					int[] buffer = new int[5];
					buffer[0] = temp;
					// the next four bytes; those with the high bit set are skipped
					for (int i = 1; i < 5; i++) {
						temp = takeValue();
						if ((temp & 0x80) == 0x0) {
							// A skipped byte leaves its slot at 0, because the buffer is created
							// fresh for each frame.
							buffer[i] = temp;
						}
					}
					// A pause during the frame drops it before any field changes.
					if (paused)
						continue;

					// Only the low 7 bits are kept, so the value ranges from 0 to 127.
					spo2 = buffer[1] & 0x7f;

					barGraph = buffer[2] & 0x0f;
					// Bit 6 of the third byte becomes bit 7 of the rate: 0x40 and 0x10 give 0x80 |
					// 0x10 = 144.
					pulseRate = ((buffer[2] & 0x40) << 1) | (buffer[3] & 0x7f);
					waveform = buffer[4] & 0x7f;

					if(callback!=null)
						callback.onGetSpO2ParamAndWave(waveform, pulseRate, spo2, barGraph);
				}

			}
		}

	}
