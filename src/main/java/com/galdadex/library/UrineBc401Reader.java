/*
 * Reads a urine analyzer's value stream, splits it into fixed-size messages keyed by their first
 * value, and decodes each one into callback events. run gathers values into a list, picks the
 * expected size from the first value, and calls parseFrame once that many have arrived. parseFrame
 * turns test results into label strings through the getTableNLabel methods and parameterOptions.
 * It also handles the product ID, versions, time-sync reply, battery level, serial number, device
 * date and clear-all reply. sendCurrentTime and the sendBlankCommand methods write outgoing
 * commands through transmit.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class UrineBc401Reader extends DeviceIoThread {

    public String tag = UrineBc401Reader.class.getSimpleName();
    public URINE_BC401.URINE_HFBC401Callback callback;

    public UrineBc401Reader(URINE_BC401.URINE_HFBC401Callback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    /**
     * The Object[] holds the boxed values collected by run, and each is unboxed to int before
     * decoding.
     */
    public final void parseFrame(Object[] frame) {
        if (paused) {
            return;
        }
        int[] intFrame = new int[frame.length];
        for (int i = 0; i < frame.length; i++) {
            intFrame[i] = (int) frame[i];
        }
        DLog.e(tag, HexUtil2.intsToHexAll(intFrame, true));

        byte action = (byte) intFrame[0];

        if (action == (byte) 0xE1) { // 检测结果
            int state = intFrame[1]; // 状态
            // Date fields keep only their low bits, and the year is stored in 7 bits as an offset
            // from 2000.
            int year = 2000 + (intFrame[2] & (byte) 0x7F);
            int month = intFrame[3] & (byte) 0x0F;
            int day = intFrame[4] & (byte) 0x1F;
            int hour = intFrame[5] & (byte) 0x1F;
            int minute = intFrame[6] & (byte) 0x3F;
            int second = intFrame[7] & (byte) 0x3F;

            // Bytes 8 to 14 each carry two 3-bit flags, in bits 0–2 and bits 3–5, giving fourteen
            // flags with values 0 to 7.
            int table0Flag = intFrame[8] & (byte) 0x07;
            int table1Flag = (intFrame[8] >> 3) & (byte) 0x07;
            int table2Flag = intFrame[9] & (byte) 0x07;
            int table3Flag = (intFrame[9] >> 3) & (byte) 0x07;
            int table4Flag = intFrame[10] & (byte) 0x07;
            int table5Flag = (intFrame[10] >> 3) & (byte) 0x07;
            int table6Flag = (intFrame[11] >> 3) & (byte) 0x07;
            int table7Flag = intFrame[11] & (byte) 0x07;
            int table8Flag = (intFrame[12] >> 3) & (byte) 0x07;
            int table9Flag = intFrame[12] & (byte) 0x07;
            int table10Flag = (intFrame[13] >> 3) & (byte) 0x07;
            int table11Flag = intFrame[13] & (byte) 0x07;
            int table12Flag = intFrame[14] & (byte) 0x07;
            int table13Flag = (intFrame[14] >> 3) & (byte) 0x07;

            String detectTime = String.format("%d-%d-%d %d:%d:%d", year, month, day, hour, minute, second);

            if (callback != null) {
                try {
                    // Round-tripping through SimpleDateFormat zero-pads the fields, so month 5 and
                    // minute 3 become 05 and 03. If parsing throws, the unpadded text is kept.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = format.parse(detectTime);
                    detectTime = format.format(date);
                } catch (Exception ignored) {

                }
                // When table10Flag is 7, the 11-value callback is used, and it is skipped
                // altogether if table0Flag is also 7. Otherwise all fourteen labels are reported.
                if (table10Flag == 0x07) {
                    if (table0Flag != 7) {
                        // Label tables are used in order 0 to 10, while the flags are taken in a
                        // different order; for example, table 1 gets table5Flag and table 6 gets
                        // table11Flag.
                        callback.onValue11(detectTime, getTable0Label(table0Flag),
                                getTable1Label(table5Flag), getTable2Label(table4Flag), getTable3Label(table3Flag), getTable4Label(table2Flag),
                                getTable5Label(table1Flag), getTable6Label(table11Flag), getTable7Label(table8Flag), getTable8Label(table9Flag),
                                getTable9Label(table6Flag), getTable10Label(table7Flag));
                    }
                } else {
                    callback.onValue14(detectTime,
                            getTable0Label(table0Flag),
                            getTable1Label(table5Flag),
                            getTable2Label(table4Flag),
                            getTable3Label(table3Flag),
                            getTable4Label(table2Flag),
                            getTable5Label(table1Flag),
                            getTable6Label(table11Flag),
                            getTable7Label(table8Flag),
                            getTable8Label(table9Flag),
                            getTable9Label(table6Flag),
                            getTable10Label(table7Flag),
                            getTable11Label(table10Flag),
                            getTable12Label(table12Flag),
                            getTable13Label(table13Flag));
                }


            }

        } else if (action == (byte) 0xF1) { // 产品标识号
            // The eight values after the action byte are decoded as text using the platform
            // default charset.
            byte[] b = new byte[8];
            for (int i = 0; i < 8; i++) {
                b[i] = (byte) intFrame[i + 1];
            }
            String productId = new String(b);
            if (callback != null) {
                callback.onProductLogo(productId);
            }
        } else if (action == (byte) 0xF2) { // 设备软硬件版本信息
            // Each version part is the low 7 bits of one value, read in reverse order, so
            // intFrame[3] gives the first part of the hardware version.
            String hardwareVersion = String.format("%d.%d.%d", intFrame[3] & 0x7F, intFrame[2] & 0x7F, intFrame[1] & 0x7F);
            String softVersion = String.format("%d.%d.%d", intFrame[6] & 0x7F, intFrame[5] & 0x7F, intFrame[4] & 0x7F);
            if (callback != null) {
                callback.onDeviceVersion(hardwareVersion, softVersion);
            }
        } else if (action == (byte) 0xF3) { // 设置时间的回复
            // A reply value of 0 counts as success.
            boolean state = intFrame[1] == 0;
            if (callback != null) {
                callback.onSynchronisedTime(state);
            }
        } else if (action == (byte) 0xF6) { // 电量
            int power = intFrame[1];
            // A value above 100 sets the flag and reports a level of 0; otherwise the value itself
            // is the level.
            boolean state = power > 100;
            if (callback != null) {
                callback.onDevicePower(state, state ? 0 : power);
            }
        } else if (action == (byte) 0xF8) { // SN
            // The length in intFrame[1] is clamped to the values actually present, so a length of
            // 12 in a 10-value frame gives 8.
            int size = Math.max(0, Math.min(intFrame[1], intFrame.length - 2));
            byte[] b = new byte[size];
            for (int i = 2; i < 2 + size; i++) {
                b[i - 2] = (byte) intFrame[i];
            }
            String sn = new String(b).replaceAll("", "").replaceAll(" ", "");
            if (callback != null) {
                callback.onDeviceSN(sn);
            }
        } else if (action == (byte) 0xF9) { // 设备日期
            // Only the year is masked; the other date fields are used as received.
            int year = 2000 + (intFrame[1] & (byte) 0x7F);
            int month = intFrame[2];
            int day = intFrame[3];
            int hour = intFrame[4];
            int minute = intFrame[5];
            int second = intFrame[6];
            int mills = (intFrame[7] & (byte) 0x7F) | ((intFrame[8] & (byte) 0x7F) << 7);
            String detectTime = String.format("%d-%d-%d %d:%d:%d", year, month, day, hour, minute, second);
            if (callback != null) {
                callback.onDeviceDate(detectTime);
            }
        } else if (action == (byte) 0xE3) { // 清空所有数据的回复
            boolean state = intFrame[1] == 0;
            if (callback != null) {
                callback.onDeleAllDataState(state);
            }
        }
    }

    /**
     * Each getTableNLabel indexes row N of parameterOptions by a 3-bit flag. Every row used must
     * therefore hold an entry for each flag value from 0 to 7 that can arrive, or the lookup
     * throws.
     */
    public String getTable0Label(int flag) {
        return parameterOptions[0][flag];
    }

    public String getTable1Label(int flag) {
        return parameterOptions[1][flag];
    }

    public String getTable2Label(int flag) {
        return parameterOptions[2][flag];
    }

    public String getTable3Label(int flag) {
        return parameterOptions[3][flag];
    }

    public String getTable4Label(int flag) {
        return parameterOptions[4][flag];
    }

    public String getTable5Label(int flag) {
        return parameterOptions[5][flag];
    }

    public String getTable6Label(int flag) {
        return parameterOptions[6][flag];
    }

    public String getTable7Label(int flag) {
        return parameterOptions[7][flag];
    }

    public String getTable8Label(int flag) {
        return parameterOptions[8][flag];
    }

    public String getTable9Label(int flag) {
        return parameterOptions[9][flag];
    }

    public String getTable10Label(int flag) {
        return parameterOptions[10][flag];
    }

    public String getTable11Label(int flag) {
        return parameterOptions[11][flag];
    }

    public String getTable12Label(int flag) {
        return parameterOptions[12][flag];
    }

    public String getTable13Label(int flag) {
        return parameterOptions[13][flag];
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    public void sendBlankCommand1() {
        transmit(new byte[]{});
    }

    public void sendBlankCommand2() {
        transmit(new byte[]{(byte) 0x89, (byte) 0x09});
    }

    public void sendBlankCommand3() {
        transmit(new byte[]{(byte) 0x88, (byte) 0x08});
    }

    public void sendBlankCommand4() {
        transmit(new byte[]{(byte) 0x82, (byte) 0x02});
    }

    public void sendBlankCommand5() {
        transmit(new byte[]{(byte) 0x86, (byte) 0x06});
    }

    public void sendBlankCommand6() {
        transmit(new byte[]{(byte) 0x93, (byte) 0x13});
    }

    public void sendBlankCommand7() {
        transmit(new byte[]{});
    }

    public void sendCurrentTime() {
        // The time is always taken in the fixed GMT+08:00 zone, not the device's default zone.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));//获取当前时间
        /**
         * 分别获取当前时间的当年，当月，当日等信息
         */
        int currentyear = c.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added.
        int currentmonth = c.get(Calendar.MONTH) + 1;
        int currentday = c.get(Calendar.DAY_OF_MONTH);
        int minDay = c.getActualMinimum(Calendar.DAY_OF_MONTH);
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int currenthour = c.get(Calendar.HOUR_OF_DAY); //24小时
        int currentminute = c.get(Calendar.MINUTE);  //分钟
        int currentsecond = c.get(Calendar.SECOND);
        int currentmills = c.get(Calendar.MILLISECOND);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = format.format(c.getTime());
        DLog.e(tag, "" + str);

        byte state = (byte) 0x83;
        byte year1 = (byte) (currentyear - 2000);
        byte month = (byte) currentmonth;
        byte day = (byte) currentday;
        byte hour = (byte) currenthour;
        byte minute = (byte) currentminute;
        byte second = (byte) currentsecond;
        // Milliseconds are split into two 7-bit parts, so 500 gives 116 and 3.
        byte mills1 = (byte) (currentmills & 0x7F);
        byte mills2 = (byte) ((currentmills >> 7) & 0x7F);
        // The checksum is the low 7 bits of the sum of the nine preceding bytes. Summing signed
        // bytes changes the total only by multiples of 256, so the masked result matches an
        // unsigned sum.
        byte checksum = (byte) ((state + year1 + month + day + hour + minute + second + mills1 + mills2) & 0x7F);
        // Message layout: first byte 0x83, year offset, month, day, hour, minute, second, two
        // millisecond parts, then the checksum.
        transmit(new byte[]{state, year1, month, day, hour, minute, second, mills1, mills2, checksum});
    }

    @Override
    public void run() {
        super.run();
        // Values are boxed into a List<Object> so that parseFrame receives them as an Object[].
        List<Object> rxBuffer = new ArrayList<>();
        int frameSize = 0;
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            rxBuffer.add(takeValue());
            // A frameSize of 0 means no message is in progress, so the value just added is treated
            // as the start code.
            if (frameSize == 0) {
                byte stateCode = (byte) (int) rxBuffer.get(0);
                if (stateCode == (byte) 0xE1) {
                    frameSize = 16;
                } else if (stateCode == (byte) 0xF1) {
                    frameSize = 10;
                } else if (stateCode == (byte) 0xF2) {
                    frameSize = 8;
                } else if (stateCode == (byte) 0xF3) {
                    frameSize = 3;
                } else if (stateCode == (byte) 0xF6) {
                    frameSize = 3;
                } else if (stateCode == (byte) 0xF8) {
                    frameSize = 10;
                } else if (stateCode == (byte) 0xF9) {
                    frameSize = 10;
                } else if (stateCode == (byte) 0xE3) {
                    frameSize = 3;
                } else {
                    // An unknown start code is discarded, so the reader resynchronises one value
                    // at a time until a known code arrives.
                    rxBuffer.clear();
                }
            }
            // Once the expected count is reached, the message is parsed and the state is reset for
            // the next one.
            if (rxBuffer.size() > 0 && frameSize == rxBuffer.size()) {
                parseFrame(rxBuffer.toArray());
                rxBuffer.clear();
                frameSize = 0;
            }
        }
    }

}
