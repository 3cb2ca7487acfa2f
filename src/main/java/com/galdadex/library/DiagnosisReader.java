/*
 * Collects values from the device stream as characters in a text buffer and passes the text to the
 * callback when pendingCount() returns 0, then clears the buffer. A pause discards any partial
 * text. Both request methods clear the buffer before transmitting, so the reply starts from empty
 * text.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

public class DiagnosisReader extends DeviceIoThread {
	public DIAGNOSIS_EWEEF8B.DIAGNOSIS_EWEEF8BCallback callback;
	/**
	 * Text gathered since the last hand-off. It is cleared only after a callback receives it,
	 * while paused, or by a request method.
	 */
	public StringBuilder buffer = new StringBuilder("");
	
	public String tag = DiagnosisReader.class.getSimpleName();
	
	public DiagnosisReader(DIAGNOSIS_EWEEF8B.DIAGNOSIS_EWEEF8BCallback callback, IOReaderSender sender) {
		this.callback = callback;
		this.sender = sender;
	}
	
	@Override
	public void terminate() {
		super.terminate();
	}
	public void resetRequest() {
		if(buffer != null) buffer.setLength(0);
		transmit(new byte[] {
				
		});
	}
	public void resetAndRequest() {
		if(buffer != null) buffer.setLength(0);
		transmit(new byte[] {
				
		});
	}
	@Override
	public void run() {
		super.run();
		buffer.setLength(0);				
		while(!terminated) {
			if(paused) {
				buffer.setLength(0);
				SystemClock.sleep(1000L);
				continue;
			}
			
			String rawtext = buffer.toString();
			
			if(pendingCount() == 0) {
				if(rawtext.contains("")) {
					if(callback != null) {
						callback.onValue(rawtext);
						
						buffer.setLength(0);
					}
				}
			}
			
			
			
			// Each value is appended as one character through %c, so values are treated as
			// character codes.
			buffer.append(String.format("%c", takeValue()));
		}
	}
	
}
