/*
 * Collects text from a urine analyser one value at a time. Once the queue is empty and at least 11
 * CRLF-separated lines have arrived, run() calls handleLines(). handleLines() finds each result
 * line by its keyword, takes the field after the first double space and passes eleven values to
 * the URINE_URIT31 callback. If parsing fails, run() logs the failure and still discards the
 * input.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

public class UrineUrit31Reader extends DeviceIoThread {
    public URINE_URIT31.URINE_URIT31Callback callback;
    public String tag = UrineUrit31Reader.class.getSimpleName();

    public UrineUrit31Reader(URINE_URIT31.URINE_URIT31Callback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    public void handleLines(String[] lines) {
        if (!this.paused) {

            String firstEntry = "";
            String secondEntry = "";
            String thirdEntry = "";
            String fourthEntry = "";
            String fifthEntry = "";
            String sixthEntry = "";
            String seventhEntry = "";
            String eighthEntry = "";
            String ninthEntry = "";
            String tenthEntry = "";
            String eleventhEntry = "";
            // The checks run in a fixed order and the first match wins, so a line containing both
            // URO and PH counts as URO; a later line with the same keyword replaces an earlier
            // one.
            for(int i = 0; i< lines.length; i++){
                if (lines[i].contains("URO")){
                    firstEntry = lines[i].trim();
                }else if(lines[i].contains("PRO")){
                    secondEntry = lines[i].trim();
                }else if(lines[i].contains("GLU")){
                    thirdEntry = lines[i].trim();
                }else if(lines[i].contains("KET")){
                    fourthEntry = lines[i].trim();
                }else if(lines[i].contains("BIL")){
                    fifthEntry = lines[i].trim();
                }else if(lines[i].contains("BLD")){
                    sixthEntry = lines[i].trim();
                }else if(lines[i].contains("VC")){
                    seventhEntry = lines[i].trim();
                }else if(lines[i].contains("SG")){
                    eighthEntry = lines[i].trim();
                }else if(lines[i].contains("LEU")){
                    ninthEntry = lines[i].trim();
                }else if(lines[i].contains("NIT")){
                    tenthEntry = lines[i].trim();
                }else if(lines[i].contains("PH")){
                    eleventhEntry = lines[i].trim();
                }
            }
            // Each value is the text after the first double space, so "GLU  +1" gives "+1". A
            // keyword that never appears leaves its entry empty, and splitting that yields one
            // element, so index 1 throws ArrayIndexOutOfBoundsException before any callback is
            // made.
            String firstValue = firstEntry.trim().split("  ")[1];
            String secondValue =secondEntry.trim().split("  ")[1];
            String thirdValue =thirdEntry.trim().split("  ")[1];
            String fourthValue =fourthEntry.trim().split("  ")[1];
            String fifthValue =fifthEntry.trim().split("  ")[1];
            String sixthValue =sixthEntry.trim().split("  ")[1];
            String seventhValue =seventhEntry.trim().split("  ")[1];
            String eighthValue =eighthEntry.trim().split("  ")[1];
            String ninthValue =ninthEntry.trim().split("  ")[1];
            String tenthValue =tenthEntry.trim().split("  ")[1];
            String eleventhValue =eleventhEntry.trim().split("  ")[1];

            // Values reach the callback in keyword order: URO, PRO, GLU, KET, BIL, BLD, VC, SG,
            // LEU, NIT, PH.
            URINE_URIT31.URINE_URIT31Callback urineCallback = this.callback;
            if (urineCallback != null) {
                urineCallback.onValue(firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue, seventhValue, eighthValue, ninthValue, tenthValue, eleventhValue);
            }
        }
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();
        StringBuilder buffer = new StringBuilder("");
        while (!this.terminated) {
            if (this.paused) {
                SystemClock.sleep(1000);
            } else if (pendingCount() == 0) {
                if (buffer.length() > 10) {
                    String[] lines = buffer.toString().split("\r\n");
                    if (lines.length >= 11) {
                        try {
                            handleLines(lines);
                        } catch (ArrayIndexOutOfBoundsException lineWithoutValue) {
                            DLog.e(tag, "handleLines: " + lineWithoutValue);
                        }
                        // The buffer and queue are cleared whether or not parsing succeeded, so a
                        // bad report is dropped instead of retried.
                        buffer.setLength(0);
                        clearQueue();
                    }
                }
            } else {
                buffer.append(new String(new byte[]{(byte) takeValue()}).replaceAll("", ""));
            }
        }
    }

}
