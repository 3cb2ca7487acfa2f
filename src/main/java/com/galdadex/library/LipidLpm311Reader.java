/*
 * Reads fixed 44-value records from a blood-lipid meter and turns them into text. BFRecordHelper
 * parses that text. The lipid values, time and unit go to the callback, and text replies are sent
 * to the device around that callback. sendConnect sends the text that opens the exchange.
 */
package com.galdadex.library;

import android.os.SystemClock;

import com.galdadex.library.LpBloodFatLibrary.BFRecordHelper;
import com.galdadex.library.LpBloodFatLibrary.BFType;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LipidLpm311Reader extends DeviceIoThread {

    public String tag = LipidLpm311Reader.class.getSimpleName();

    public LIPID_LPM311.LIPID_LPM311Callback callback;

    public LipidLpm311Reader(LIPID_LPM311.LIPID_LPM311Callback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    public final void analyseToken(int[] tokens) {
        DLog.e(tag, HexUtil2.intsToHexAll(tokens, true).trim());
        try {
            StringBuffer sb = new StringBuffer("");
            // Each int becomes one char, so the record is treated as a 44-character string.
            for (int i = 0; i < tokens.length; i++) {
                sb.append((char) tokens[i]);
            }

            BFRecordHelper record = BFRecordHelper.parseFromBTResult(sb.toString());
            String totalCholesterol = record.getValueString(BFType.CHOL); // 总胆固醇
            String HDL = record.getValueString(BFType.HDL);    // 高密度脂蛋白
            String LDL = record.getValueString(BFType.LDL);    // 低密度脂蛋白
            String triglycerides = record.getValueString(BFType.TRIG); // 甘油三酯
            String cholesterol = record.getValueString(BFType.CHOL_HDL); // 胆固醇/高密度脂蛋白
            String measurementData = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(record.getRecordTimeMillis()));
            String unit = record.getRecord().getUnit();

            // "true" is sent before the callback runs and "disconnect" after it, so the callback
            // runs between the two replies.
            transmitText("true");

            if (null != callback) {
                callback.onValue(measurementData, totalCholesterol, HDL, LDL, triglycerides, cholesterol, unit);
            }

            transmitText("disconnect");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void terminate() {
        super.terminate();
    }

    public void sendConnect() {
        transmitText("connect");
    }

    @Override
    public void run() {
        super.run();
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000L);
                continue;
            }
            // Always reads exactly 44 values, with no header or resync, so one lost byte shifts
            // every later record.
            int[] packet = new int[44];
            for (int i = 0; i < packet.length; i++) {
                packet[i] = takeValue();
            }
            analyseToken(packet);
        }
    }


}
