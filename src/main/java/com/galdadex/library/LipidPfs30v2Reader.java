/*
 * Reads binary frames from the inherited I/O thread, checks them and reports five lipid results. A
 * frame is 0x55, a length L, L data values and a checksum. run() accepts a frame only when the XOR
 * checksum from checksum() matches its last value. analyseToken() then decodes big-endian 16-bit
 * fields into scaled numbers, replaces readings outside each range, and hands the text to the
 * callback.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class LipidPfs30v2Reader extends DeviceIoThread {
    public String tag = LipidPfs30v2Reader.class.getSimpleName();
    public StringBuffer buffer = new StringBuffer();
    public LIPID_PFS30_2.LIPID_PFS30_2Callback callback;

    public LipidPfs30v2Reader(LIPID_PFS30_2.LIPID_PFS30_2Callback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    @Override
    public void terminate() {
        super.terminate();
        buffer.setLength(0);
    }

    @Override
    public void run() {
        super.run();
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            int v = takeValue();
            // Values other than 0x55 are skipped one at a time until a header turns up.
            if (v == 0x55) { //收到合法的帧头
                int frameLen = takeValue();
                // The total is the header, the length, frameLen data values and the checksum; for
                // example, frameLen 10 gives 13 entries.
                int bufferLen = frameLen + 3;
                int[] buffer = new int[bufferLen];
                buffer[0] = v;
                buffer[1] = frameLen;
                for (int i = 2; i < bufferLen; i++) {
                    buffer[i] = takeValue();
                }
                // A frame that fails the check is dropped without notice, and the search for 0x55
                // starts again with the next value.
                int _checksum = buffer[bufferLen - 1] & 0xff;
                int checksum = checksum(buffer);
                if (_checksum == checksum) { //校验和
                    analyseToken(buffer);
                }
            }
        }
    }

    /**
     * XORs indexes 1 through the second-last, which covers the length and the data but not the
     * header or the checksum; for example, [0x55,0x02,0x10,0x20,cs] gives 0x02^0x10^0x20 = 0x32.
     */
    public int checksum(int[] data){
        int checksum = 0;
        for(int i = 1;i < data.length - 1;i ++){  // d. Data Length  e. Data Area
            if(i == 1){
                checksum = data[i];
            }else{
                checksum ^= data[i];
            }
        }
        checksum &= 0xff;
        return checksum;
    }

    public final void analyseToken(int[] array) {
        // The hex dump is built only when printing is enabled; otherwise a placeholder is logged.
        String str = DLog.isPrint?(HexUtil2.toHexString(array, true)):"xxxx";
        if (paused) {
            return;
        }

        DLog.e(tag, "analyseToken: " + str);
        // A big-endian pair divided by 100; for example, 0x01 and 0xF4 give 500, which is 5.0.
        // Indexes 3 to 12 are read, so frameLen must be at least 10.
        int tempValue = (((array[3] << 8) | array[4]) & 0xFFFF) ; //TC
        float cc = tempValue / 100.0f;
        DLog.e(tag, ""+cc);
        String cholesterolValue = String.valueOf(cc); //胆固醇检测值
        // Readings outside the range replace the number with a fixed marker text instead of being
        // passed on.
        if (cc < 2.59f) { //胆固醇检测值下限
            cholesterolValue = "";
        } else if (cc > 12.93f) { //胆固醇检测值上限
            cholesterolValue = "";
        }

        tempValue = (((array[5] << 8) | array[6]) & 0xFFFF); //TG
        cc = tempValue / 100.0f;
        DLog.e(tag, ""+cc);
        String triglycerideValue = String.valueOf(cc); //甘油三酯检测值
        if (cc < 0.51f) { //甘油三酯检测值下限
            triglycerideValue = "";
        } else if (cc > 7.34f) { //甘油三酯检测值上限
            triglycerideValue = "";
        }

        tempValue = (((array[7] << 8) | array[8]) & 0xFFFF) ; //HDL
        String hdlValue = String.valueOf(tempValue / 100.0f); //高密度脂蛋白胆固醇检测值
        cc = tempValue / 100.0f;
        DLog.e(tag, ""+cc);
        if (cc < 0.39f) { //高密度脂蛋白胆固醇检测值下限
            hdlValue = "";
        } else if (cc > 2.59f) { //高密度脂蛋白胆固醇检测值上限
            hdlValue = "";
        }

        // For LDL and HGB, bit 15 is a validity flag and the low 15 bits are the value, and a
        // clear flag leaves "--". For example, 0x80 and 0xC8 set the flag and give 200, which is
        // 2.0.
        tempValue = (((array[9] << 8) | array[10]) & 0x7FFF) ; //LDL
        String ldlValue = "--";
        cc = tempValue / 100.0f;
        DLog.e(tag, ""+cc);
        if ((((((array[9] << 8) | array[10])) & 0xFFFF) >> 15) == 1) { //有效标志位
            ldlValue = String.valueOf(cc); //低密度脂蛋白胆固醇检测值
            if (cc < 1.29f) { //低密度脂蛋白胆固醇检测值下限
                ldlValue = "";
            } else if (cc > 5.18f) { //低密度脂蛋白胆固醇检测值上限
                ldlValue = "";
            }
        }
        tempValue = (((array[11] << 8) | array[12]) & 0x7FFF) ; //HGB
        String hgbValue = "--";
        // HGB is divided by 1000, and readings within range get a "%" appended.
        cc = tempValue / 1000.0f;
        DLog.e(tag, ""+cc);
        if ((((((array[11] << 8) | array[12])) & 0xFFFF) >> 15) == 1) { //有效标志位
            hgbValue = String.valueOf(cc); //红细胞压积检测值
            if (cc < 0f) { //红细胞压积检测值下限
                hgbValue = "";
            } else if (cc > 30) { //红细胞压积检测值上限
                hgbValue = "";
            } else {
                hgbValue += "%";
            }
        }

        if (callback != null) {
            callback.onValue(cholesterolValue, triglycerideValue, hdlValue, ldlValue, hgbValue);
        }
    }

    public void computeEmptyChecksum() {
        byte[] data = {};
        transmit(data);
    }

}
