/*
 * Drives a body composition scale over a binary link. sendCommand builds a ten-byte command
 * holding a two-digit ASCII value and an XOR check byte. The run loop scans incoming bytes for a
 * 0x02 0x40 header, collects a fixed 50-byte frame and hands it to parseValues. parseValues turns
 * nine five-character ASCII fields into scaled decimal strings, maps a status byte to Chinese and
 * English body-type labels, and reports everything through the callback.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class BodyFatReader extends DeviceIoThread {

    public String tag = BodyFatReader.class.getSimpleName();
    public BODYFAT_BYH05.BODYFAT_BYH05Callback callback;


    public BodyFatReader(BODYFAT_BYH05.BODYFAT_BYH05Callback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    /**
     * cmdDown 1 selects command byte 0x31; any other value selects 0x30. intValue is sent as two
     * ASCII digits: for 25, s1 is "32" and s2 is "35", which parse as hex to 0x32 and 0x35. Values
     * outside 10..99 keep the defaults, which are also the digits of 25.
     */
    public void sendCommand(int cmdDown, int intValue) {
        int command = cmdDown == 1 ? 0x31 : 0x30;
        byte byte1 = 0x32;
        byte byte2 = 0x35;
        if (intValue > 9 && intValue < 100) {
            String value = String.valueOf(intValue);
            char char1 = value.charAt(0);
            char char2 = value.charAt(1);
            String s1 = "3" + String.valueOf(char1);
            String s2 = "3" + String.valueOf(char2);
            DLog.e(tag, "s1: " + s1 + " s2: " + s2);
            byte1 = Byte.valueOf(s1, 16);
            byte2 = Byte.valueOf(s2, 16);
        }

        // BCC校验码
        byte bcc = 0;
        // The check byte is the XOR of the command byte, the fixed constants and both digit bytes;
        // the initial 0 above is overwritten.
        bcc = (byte)(command ^ 0x51 ^ 0x30 ^ 0x30 ^ 0x30 ^ byte1 ^ byte2);

        byte[] cmd = new byte[] {0x02, 0x53, (byte)command, 0x30, 0x30, 0x30, byte1, byte2, bcc, 0x03};

        String hexText = HexUtil2.toHexString(cmd, true);
        DLog.e(tag, "发送: " + hexText);
        transmit(cmd);
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    /**
     * Sends command byte 0x30 with the value 25.
     */
    public void requestMeasurement() {
        sendCommand(0, 25);
    }

    @Override
    public void run() {
        super.run();

        int head = Integer.MAX_VALUE;

        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            // head carries over between iterations, so the header search slides one byte at a
            // time: a mismatched second byte becomes the next candidate first byte.
            if (head == Integer.MAX_VALUE) {
                head = takeValue();
            }
            int head2 = takeValue();

            DLog.e(tag, String.format("head1:%02x head2:%02x", head, head2));

            if (head != 0x02 || head2 != 0x40) {
                head = head2;
                continue;
            }

            // Two header bytes plus nine five-character fields fill indexes 0 to 46, and three
            // trailing bytes follow, 50 in total; bytes[47] holds the body-type code.
            int dataLength = 47 + 3;

            int[] bytes = new int[dataLength];
            bytes[0] = head;
            bytes[1] = head2;
            for (int i = 2; i < 47; i++) {
                bytes[i] = takeValue();
            }

            bytes[47] = takeValue();
            bytes[48] = takeValue();
            bytes[49] = takeValue();

            parseValues(bytes);

        }

    }

    public final void parseValues(int[] bytes) {
        final String s = HexUtil2.toHexString(bytes, true);
        DLog.e(tag, "analyseValue: " + s);

        // The frame has already been consumed and logged; while paused it is dropped without being
        // reported.
        if (paused) {
            return;
        }

        // 体重
        String weight = String.format("%c%c%c%c%c", bytes[2], bytes[3], bytes[4], bytes[5], bytes[6]);

        // 身高
        String height = String.format("%c%c%c%c%c", bytes[7], bytes[8], bytes[9], bytes[10], bytes[11]);

        // 脂肪
        String fat = String.format("%c%c%c%c%c", bytes[12], bytes[13], bytes[14], bytes[15], bytes[16]);

        // 水分
        String water = String.format("%c%c%c%c%c", bytes[17], bytes[18], bytes[19], bytes[20], bytes[21]);

        // 肌肉
        String muscle = String.format("%c%c%c%c%c", bytes[22], bytes[23], bytes[24], bytes[25], bytes[26]);

        // 骨骼
        String bone = String.format("%c%c%c%c%c", bytes[27], bytes[28], bytes[29], bytes[30], bytes[31]);

        // 卡路里
        String calorie = String.format("%c%c%c%c%c", bytes[32], bytes[33], bytes[34], bytes[35], bytes[36]);

        // BMI
        String bmi = String.format("%c%c%c%c%c", bytes[37], bytes[38], bytes[39], bytes[40], bytes[41]);

        // 内脏
        String visceral = String.format("%c%c%c%c%c", bytes[42], bytes[43], bytes[44], bytes[45], bytes[46]);

        // Each field above is five ASCII characters taken from a fixed offset and rebuilt as text
        // with %c. Here each is parsed as a float and divided by its scale, e.g. weight "07250"
        // gives 7250 / 100 = 72.5. Bone is divided by 100 in two steps. Non-numeric characters
        // make parseFloat throw on the reader thread.
        weight = String.valueOf(Float.parseFloat(weight) / 100);
        height = String.valueOf(Float.parseFloat(height) / 10);
        fat = String.valueOf(Float.parseFloat(fat) / 10);
        water = String.valueOf(Float.parseFloat(water) / 10);
        muscle = String.valueOf(Float.parseFloat(muscle) / 10);
        bone = String.valueOf(formatNumber(Float.parseFloat(bone) / 10 / 10, true, 2));
        calorie = String.valueOf(formatNumber(Float.parseFloat(calorie) / 1000, true, 2));
        bmi = String.valueOf(Float.parseFloat(bmi) / 10);
        visceral = String.valueOf(Float.parseFloat(visceral) / 10);

        /*
        如果状态码为"@"(40H)表示体型为偏瘦，
        如果为"A"(41H)表示体型为正常，
        如果为"B"(42H)表示体型为偏肥，
        如果为"C"(43H)表示表示体型为肥胖。
         */
        String typeCN;
        String typeEN;
        // Codes other than 0x40 to 0x43 fall back to the same labels as 0x41.
        int code = bytes[47];
        if (code == 0x40) {
            typeCN = "偏瘦";
            typeEN = "Partial thin";
        } else if (code == 0x41) {
            typeCN = "正常";
            typeEN = "Normal";
        } else if (code == 0x42) {
            typeCN = "偏肥";
            typeEN = "Partial fat";
        } else if (code == 0x43) {
            typeCN = "肥胖";
            typeEN = "Obesity";
        } else {
            typeCN = "正常";
            typeEN = "Normal";
        }

        DLog.e(tag, "BYH03: 体重: " + weight);
        DLog.e(tag, "BYH03: 身高: " + height);
        DLog.e(tag, "BYH03: BMI值: " + bmi);
        DLog.e(tag, "BYH03: 脂肪值: " + fat);
        DLog.e(tag, "BYH03: 水分值: " + water);
        DLog.e(tag, "BYH03: 肌肉: " + muscle);
        DLog.e(tag, "BYH03: 骨骼: " + bone);
        DLog.e(tag, "BYH03: 卡路里: " + calorie);
        DLog.e(tag, "BYH03: 内酯: " + visceral);
        DLog.e(tag, "BYH03: 体型: " + typeCN);

        if (callback != null) {
            callback.onValue(weight, height, fat, water, muscle, bone, calorie, bmi, visceral, typeCN, typeEN);
        }

    }

}
