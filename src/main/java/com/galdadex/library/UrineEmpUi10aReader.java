/*
 * Decodes framed messages from a urine analyzer and forwards test results, device information and
 * test errors to its callback. run waits for the two-value header 0x93 0x8E, reads a length value,
 * and collects length+3 values into a frame for parseFrame. parseFrame selects the message by the
 * value at frame[5] and unpacks bit fields. It maps 3-bit codes to strings through parameterValue.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class UrineEmpUi10aReader extends DeviceIoThread {

    public String tag = UrineEmpUi10aReader.class.getSimpleName();
    public URINE_EmpUI10A.URINE_EmpUI10ACallback callback;

    public UrineEmpUi10aReader(URINE_EmpUI10A.URINE_EmpUI10ACallback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    public final void parseFrame(int[] frame) {
        DLog.e(tag, HexUtil2.intsToHexAll(frame, true));
        if (paused) {
            return;
        }

        if (frame.length < 6) {
            return;
        }

        // frame[5] holds the message id, and frames shorter than 6 values were dropped above. The
        // callback is invoked without a null check, so it must be set before any frames arrive.
        int cmdId = frame[5];
        if (cmdId == 4 && frame.length >= 18) { // 尿液测量结果
            // Leu uses the low 10 bits of frame[6..7] and Ery the low 14 bits of frame[8..9], both
            // big-endian.
            int Leu = (frame[6] << 8 | frame[7]) & 0x3FF;
            String strLeu = String.format("%d", Leu);    // 数据-6:7

            int Ery = (frame[8] << 8 | frame[9]) & 0x3FFF;
            String strEry = String.format("%d", Ery);    // 数据-8:9

            int value0 = frame[10] << 8 | frame[11];    // 数据-10:11
            int value1 = frame[12] << 8 | frame[13];    // 数据-12:13
            // value0 packs the year offset in bits 0–6, the month in bits 7–10 and the day in bits
            // 11–15. value1 packs the hour in bits 0–4 and the minute in bits 5–10, and its bits
            // 11–13 give the Ket code.
            String strTime = String.format("20%d-%d-%d %d:%d", value0 & 0x7F, (value0 >> 7) & 0x0F, value0 >> 11 & 31,
                    value1 & 31, (value1 >> 5) & 63);

            String strKet, strAsc, strBld, strNit, strUbg;

            int value3 = frame[14] << 8 | frame[15];
            strKet = parameterValue(0, value1 >> 11 & 0x07);
            // value3 and value4 each carry five 3-bit codes at shifts 12, 9, 6, 3 and 0, and each
            // code is looked up in its own parameterValues row.
            strAsc = parameterValue(5, value3 >> 12 & 0x07);      // 数据-14:15
            strBld = parameterValue(4, value3 >> 9 & 0x07);
            strNit = parameterValue(3, value3 >> 6 & 0x07);
            strUbg = parameterValue(2, value3 >> 3 & 0x07);
            String strBil2 = parameterValue(1, value3 & 0x07);

            String strTiteSG, strCre, strMALB, strCa, strCys;

            int value4 = frame[16] << 8 | frame[17];
            strTiteSG = parameterValue(10, value4 >> 12 & 0x07);  // 数据-16:17
            strCre = parameterValue(9, value4 >> 9 & 0x07);
            strMALB = parameterValue(8, value4 >> 6 & 0x07);
            strCa = parameterValue(7, value4 >> 3 & 0x07);
            strCys = parameterValue(6, value4 & 0x07);


            String strBil1, strVC, strGA;
            // The extra three results are read from frame[18..19] only when frame[8..9] is 0x3F
            // 0xFF and the frame is long enough; otherwise they are empty.
            if (frame[8] == 0x07 && frame[9] == 0xFF) {
                strBil1 = strVC = strGA = "";
            } else if (frame[8] == 0x3F && frame[9] == 0xFF && frame.length >= 20) {
                int value5 = frame[18] << 8 | frame[19];
                strBil1 = parameterValue(13, value5 >> 6 & 0x07);
                strVC = parameterValue(12, value5 >> 3 & 0x07);
                strGA = parameterValue(11, value5 & 0x07);
            } else {
                strBil1 = strVC = strGA = "";
            }
            callback.onTestResult(strLeu, strEry, strTime, strKet, strAsc, strBld, strNit,
                    strUbg, strBil2, "", strTiteSG, strCre, strMALB, strCa, strCys,
                    strBil1, strVC, strGA);


        } else if (cmdId == 1 && frame.length >= 19) { // 设备信息
            // The serial number is frame[6..10] read big-endian, so the values 0, 0, 0, 1, 0 give
            // 256.
            long sn = ((long) frame[6] << 32) | ((long) frame[7] << 24) | ((long) frame[8] << 16) | ((long) frame[9] << 8) | frame[10];
            // The version value is converted to float, so 12 is reported as "12.0".
            float softwareVersionInteger = frame[11];
            String strPrinter = "", strProtocol = "";
            switch (frame[12]) {  // 打印机
                case 0x0b:
                    strPrinter = "";
                    break;
                case 0x0C:
                    strPrinter = "";
                    break;
                case 0x0E:
                    strPrinter = "";
                    break;
            }


            boolean hasPrinter = frame[13] == 0x00; //是否带打印机

            switch (frame[15]) {  // 数据协议
                case 0x21:
                    strProtocol = "";
                    break;
                case 0x25:
                    strProtocol = "";
                    break;
                case 0x11:
                    strProtocol = "";
                    break;
                case 0x15:
                    strProtocol = "";
                    break;
                case 0x09:
                    strProtocol = "";
                    break;
                case 0x0D:
                    strProtocol = "";
                    break;
            }

            // The date is the three raw values joined with dashes, without padding.
            String strDate = String.format("%d-%d-%d", frame[16], frame[17], frame[18]);


            callback.onDeviceInfo(String.valueOf(sn), String.valueOf(softwareVersionInteger), strPrinter, hasPrinter, strProtocol, strDate);
        } else if (frame[5] == 0x07 && frame.length >= 7) // 测试错误
        {
            int errorCode = frame[6]; // 错误代码
            String errorMsg = describeCode(errorCode);
            callback.onTestError(errorCode, errorMsg);
        }

    }

    /**
     * Returns an empty string when the index is past the end of the row, so a short row yields ""
     * instead of throwing.
     */
    private String parameterValue(int table, int index) {
        return index < parameterValues[table].length ? parameterValues[table][index] : "";
    }


    @Override
    public void terminate() {
        super.terminate();
    }

    public void sendBlankCommand1() {
        transmit(new byte[]{});
    }

    public void sendBlankCommand2() {
        transmit(new byte[]{});
    }

    public void sendBlankCommand3() {
        transmit(new byte[]{});
    }

    public void sendBlankCommand4() {
        transmit(new byte[]{});
    }

    public void sendBlankCommand5() {
        transmit(new byte[]{});
    }

    public void sendBlankCommand6() {
        transmit(new byte[]{});
    }

    public void sendBlankCommand7() {
        transmit(new byte[]{});
    }

    @Override
    public void run() {
        super.run();
        int lastValue = Integer.MAX_VALUE;
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if (lastValue == Integer.MAX_VALUE) {
                lastValue = takeValue();
            }

            int value = takeValue();
            // The header values are compared as full ints, so they match only when takeValue
            // returns them in the 0–255 range.
            if (lastValue == 0x93 && value == 0x8E) {
                // The length value counts the entries after the three header entries; frame[2]
                // keeps it.
                int frameSize = takeValue() + 3;
                int[] frame = new int[frameSize];
                frame[0] = lastValue;
                frame[1] = value;
                frame[2] = frameSize - 3;

                for (int i = 3; i < frame.length; i++) {
                    frame[i] = takeValue();
                }
                parseFrame(frame);
            } else {
                lastValue = value;
            }
        }
    }

}
