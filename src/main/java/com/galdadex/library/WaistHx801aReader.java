/*
 * Finds frames that start with 0xAA 0xAA from a body-measuring tape, decodes a 32-bit reading and
 * reports it through the callback method chosen by the frame's type byte. run() slides over the
 * input until both header bytes match, then reads the type and length and collects the frame.
 * analyseToken turns bytes 4 to 7 into a bit string, inverts it with invertBit, divides it by 100
 * and formats it with formatNumber.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class WaistHx801aReader extends DeviceIoThread {

    public String tag = WaistHx801aReader.class.getSimpleName();

    public Waist_HX801A.Waist_HX801ACallback callback;

    public WaistHx801aReader(Waist_HX801A.Waist_HX801ACallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    public final void analyseToken(int[] tokens) {
        DLog.e(tag, "analyseToken: " + HexUtil2.intsToHexAll(tokens, true));
        if (this.paused) return;
        // Bytes 4 to 7 become eight hex digits with the most significant first.
        String result = String.format("%02x%02x%02x%02x", tokens[4], tokens[5], tokens[6], tokens[7]);
        String hexToBinary = HexUtil2.hexToBinary(result);
        // The inverted bits are read in base 2 and divided by 100, so inverted bits worth 8650
        // give 86.5.
        String recodeResult = invertBit(hexToBinary);

        String value = "";
        try {
            value = "" + Integer.valueOf(recodeResult, 2).intValue() / 100.0F;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        double valueParam = Double.parseDouble(value);
        String numberFormat = formatNumber(valueParam, false, 1);

        // The type byte at index 2 picks the callback. Types outside 0xB0 to 0xB4 report nothing.
        if(tokens[2] == 0XB0)  //腰围
        {
            if (null != callback) {
                callback.onWaistlineValue(numberFormat);
            }

        }
        else if(tokens[2] == 0XB1)  //胸围
        {
            if (null != callback) {
                callback.onBustlineValue(numberFormat);
            }
        }
        else if(tokens[2] == 0XB2) //臀围
        {
            if (null != callback) {
                callback.onHiplineValue(numberFormat);
            }
        }
        else if(tokens[2] == 0XB3) //其它
        {
            if (null != callback) {
                callback.onOtherValue(numberFormat);
            }
        }
        else if(tokens[2] == 0XB4) //平底
        {
            if (null != callback) {
                callback.onRollerValue(numberFormat);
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
        int headOneValue = Integer.MAX_VALUE;
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000L);
                continue;
            }
            if (headOneValue == Integer.MAX_VALUE) {
                headOneValue = takeValue();
            }

            int headTwoValue = takeValue();

            DLog.e(tag, String.format("head1: %02x  head2: %02x", headOneValue, headTwoValue));

            // Compared as bytes, so only the low eight bits of each value count.
            if ((byte) headOneValue == (byte) 0xAA && (byte) headTwoValue == (byte) 0xAA) {
                int headThreeValue = takeValue();
                int validLength = takeValue();
                // Four header values, then validLength more, then one extra value to close the
                // frame.
                int totalLength = validLength + 4 + 1;
                int[] packet = new int[totalLength];
                packet[0] = headOneValue;
                packet[1] = headTwoValue;
                packet[2] = headThreeValue;
                packet[3] = validLength;
                for (int i = 4; i < packet.length; i++) {
                    packet[i] = takeValue();
                }
                analyseToken(packet);
                // start looking for the next header from scratch
                headOneValue = Integer.MAX_VALUE;
            } else {
                // Slides the window by one byte so a header preceded by a stray 0xAA is still
                // found.
                headOneValue = headTwoValue;
            }
        }
    }

    /**
     * Flips each '0' and '1' and drops any other character, so "0110" becomes "1001".
     */
    public final String invertBit(String bit) {
        StringBuffer stringBuffer = new StringBuffer("");
        for (int i = 0; i < bit.length(); i++) {
            char value = bit.charAt(i);
            if (value == '0') {
                stringBuffer.append("1");
            } else if (value == '1') {
                stringBuffer.append("0");
            }
        }
        return stringBuffer.toString();
    }

}
