/*
 * Reads a device byte stream on its own thread and cuts it into frames. Each frame is 55 AA, then
 * a command byte, a length byte and that many data bytes, and goes to analyseTokenByType with the
 * command as its type. The analyser decodes big-endian fields by type into status, weight,
 * body-composition, height and weight values for the callback, and writes log and debug frames to
 * DLog. The pause flag from DeviceIoThread is checked in the read loop and again before decoding.
 * The send methods each call transmit; the sender passed to the constructor is kept in a field
 * that DeviceIoThread declares.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

/**
 * BODYFAT_D3输出帧解析器
 */
public class BodyFatFrameParser extends DeviceIoThread {
    public String tag = BodyFatFrameParser.class.getSimpleName();
    /**
     * Holds message text for type-1 frames and is indexed directly by the status byte at
     * tokens[4]; a status code outside its length gets no callback.
     */
    public String statusMessages2[] = {"",
            "", "",
            "", "",
            "", "",
            "", "",
            "", "",
            "", "",
            "", ""};//测量信息
    public BODYFAT_D3.BODYFAT_D3Callback callback;



    public BodyFatFrameParser(BODYFAT_D3.BODYFAT_D3Callback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }



    /**
     * tokens holds the whole frame: header at 0..1, command at 2, length at 3 and data from 4, so
     * every data offset below starts at 4. Each branch checks tokens.length before reading, so a
     * frame too short for its type is ignored with no callback.
     */
    public final void analyseTokenByType(int[] tokens, int type) {
        DLog.e(this.tag, "analyseToken: " + HexUtil2.toHexString(tokens, true));


        // A frame finished after pause was set is dropped here rather than reported.
        if (paused) return;
        if (1 == type && tokens.length > 4) {
            //状态检测
            int status = tokens[4];
            if (status >= 0 && status < statusMessages2.length) {
                String msg = statusMessages2[status];
                if (null != callback) {
                    callback.onMeasureStatus(status, msg);
                }
            }
        } else if (2 == type && tokens.length >= 12) {
            DLog.e(tag,""+HexUtil2.toHexString(tokens, true));
            // Weight is a two-byte big-endian value in tenths: bytes 02 58 give 0x0258 = 600,
            // which becomes 60.0.
            int val1 = tokens[4] << 8 | tokens[5];
            float weight = val1 / 10.0f;
            int val2 = tokens[6] << 8 | tokens[7];
            // The second field is scaled by 1/20: bytes 01 F4 give 500, then 50.0, then 25.0.
            float waterfat = val2 / 10.0f / 2.0f;
            // val2 is reused for a 32-bit big-endian value from offsets 8..11. Masking each byte
            // with 0xff keeps a sign-extended byte out of the upper bits, so 00 00 01 2C gives
            // 300.
            val2 = (tokens[8] & 0xff) << 24 |
                    (tokens[9] & 0xff) << 16 |
                    (tokens[10] & 0xff) << 8 |
                    (tokens[11] & 0xff);
            DLog.e(tag,""+weight);
            if (null != callback) {
                callback.onValue_4(weight, waterfat, val2);
            }
        } else if (3 == type && tokens.length >= 48) {
            DLog.e(tag,""+HexUtil2.toHexString(tokens, true));
            int val1 = tokens[4] << 8 | tokens[5];
            float weight = val1 / 10.0f;
            int val2 = tokens[6] << 8 | tokens[7];
            float waterfat = val2 / 10.0f / 2.0f;

            DLog.e(tag,""+weight);
            DLog.e(tag, String.format("", weight, waterfat));

            // index advances four bytes per value, so data1 reads offsets 8..27 and data2 reads
            // offsets 28..47.
            int[] data1 = new int[5];
            int index = 8;
            data1[0] = (tokens[index++] & 0xff) << 24 |
                    (tokens[index++] & 0xff) << 16 |
                    (tokens[index++] & 0xff) << 8 |
                    (tokens[index++] & 0xff);
            data1[1] = (tokens[index++] & 0xff) << 24 |
                    (tokens[index++] & 0xff) << 16 |
                    (tokens[index++] & 0xff) << 8 |
                    (tokens[index++] & 0xff);
            data1[2] = (tokens[index++] & 0xff) << 24 |
                    (tokens[index++] & 0xff) << 16 |
                    (tokens[index++] & 0xff) << 8 |
                    (tokens[index++] & 0xff);
            data1[3] = (tokens[index++] & 0xff) << 24 |
                    (tokens[index++] & 0xff) << 16 |
                    (tokens[index++] & 0xff) << 8 |
                    (tokens[index++] & 0xff);
            data1[4] = (tokens[index++] & 0xff) << 24 |
                    (tokens[index++] & 0xff) << 16 |
                    (tokens[index++] & 0xff) << 8 |
                    (tokens[index++] & 0xff);

            int[] data2 = new int[5];
            data2[0] = (tokens[index++] & 0xff) << 24 |
                    (tokens[index++] & 0xff) << 16 |
                    (tokens[index++] & 0xff) << 8 |
                    (tokens[index++] & 0xff);
            data2[1] = (tokens[index++] & 0xff) << 24 |
                    (tokens[index++] & 0xff) << 16 |
                    (tokens[index++] & 0xff) << 8 |
                    (tokens[index++] & 0xff);
            data2[2] = (tokens[index++] & 0xff) << 24 |
                    (tokens[index++] & 0xff) << 16 |
                    (tokens[index++] & 0xff) << 8 |
                    (tokens[index++] & 0xff);
            data2[3] = (tokens[index++] & 0xff) << 24 |
                    (tokens[index++] & 0xff) << 16 |
                    (tokens[index++] & 0xff) << 8 |
                    (tokens[index++] & 0xff);
            // The last read uses tokens[index] without incrementing; index is 47 here, the final
            // byte the length check guarantees.
            data2[4] = (tokens[index++] & 0xff) << 24 |
                    (tokens[index++] & 0xff) << 16 |
                    (tokens[index++] & 0xff) << 8 |
                    (tokens[index] & 0xff);


            if (null != callback) {
                callback.onValue_8(weight, waterfat, data1, data2);
            }
        } else if (6 == type && tokens.length >= 6) {
            //身高
            int temp0 = tokens[4] << 8;
            int temp1 = tokens[5];
            // Height is in tenths: 06 D6 gives 1750, which becomes 175.0.
            float height = (float) (temp0 | temp1) / 10.0f;
            if(null != callback) {
                callback.onHeihgtData(height);
            }

        } else if (7 == type && tokens.length >= 6) {
            //体重
            int temp0 = tokens[4] << 8;
            int temp1 = tokens[5];
            // The value is read in tenths and then halved: 04 B0 gives 1200, then 120.0, then
            // 60.0.
            float weight = (float) (temp0 | temp1) / 10.0f;
            weight = weight /2;
            if(null != callback) {
                callback.onWeightData(weight);
            }

        } else if (9 == type && tokens.length >= 6) {
            //体重二次返回
            int temp0 = tokens[4] << 8;
            int temp1 = tokens[5];
            // Uses the same scaling as type 7 but is reported through onWeightData_2 instead.
            float weight = (float) (temp0 | temp1) / 10.0f;
            weight = weight / 2;
            if(null != callback) {
                callback.onWeightData_2(weight);
            }

        } else if (4 == type && tokens.length > 4) {
            //运行日志
            int sub = tokens[4];
            if (sub == 1 && tokens.length >= 9) {
                // The four raw bytes at offsets 5..8 are narrowed to byte and logged as hex.
                byte debugData[] = {
                        (byte) (tokens[5]),
                        (byte) (tokens[6]),
                        (byte) (tokens[7]),
                        (byte) (tokens[8])};

                DLog.e(tag, "" + HexUtil2.toHexString(debugData, true));

            } else if (sub == 2 && tokens.length >= 45) {
                // Ten 32-bit big-endian values from offsets 5..44 are split into two groups of
                // five; the length check of 45 covers index 44.
                int debugData1[] = {
                        (tokens[5] & 0xff) << 24 | (tokens[6] & 0xff) << 16 | (tokens[7] & 0xff) << 8 | (tokens[8] & 0xff),
                        (tokens[9] & 0xff) << 24 | (tokens[10] & 0xff) << 16 | (tokens[11] & 0xff) << 8 | (tokens[12] & 0xff),
                        (tokens[13] & 0xff) << 24 | (tokens[14] & 0xff) << 16 | (tokens[15] & 0xff) << 8 | (tokens[16] & 0xff),
                        (tokens[17] & 0xff) << 24 | (tokens[18] & 0xff) << 16 | (tokens[19] & 0xff) << 8 | (tokens[20] & 0xff),
                        (tokens[21] & 0xff) << 24 | (tokens[22] & 0xff) << 16 | (tokens[23] & 0xff) << 8 | (tokens[24] & 0xff)
                };

                int debugData2[] = {
                        (tokens[25] & 0xff) << 24 | (tokens[26] & 0xff) << 16 | (tokens[27] & 0xff) << 8 | (tokens[28] & 0xff),
                        (tokens[29] & 0xff) << 24 | (tokens[30] & 0xff) << 16 | (tokens[31] & 0xff) << 8 | (tokens[32] & 0xff),
                        (tokens[33] & 0xff) << 24 | (tokens[34] & 0xff) << 16 | (tokens[35] & 0xff) << 8 | (tokens[36] & 0xff),
                        (tokens[37] & 0xff) << 24 | (tokens[38] & 0xff) << 16 | (tokens[39] & 0xff) << 8 | (tokens[40] & 0xff),
                        (tokens[41] & 0xff) << 24 | (tokens[42] & 0xff) << 16 | (tokens[43] & 0xff) << 8 | (tokens[44] & 0xff)
                };

                DLog.e(tag, "" + HexUtil2.toHexString(debugData1, true));
                DLog.e(tag, "" + HexUtil2.toHexString(debugData2, true));

            } else if (sub == 3 && tokens.length >= 6) {
                DLog.e(tag, "");
                int feedbackType = tokens[5];//返回数据类型
                // Codes 0x0D, 0x0E and 0x0F log progress through the three weight-calibration
                // points; codes outside 0x0D..0x12 produce no log line.
                if (feedbackType == 0x000d) {

                    DLog.e(tag, "调试模式--->体重校准: 正在标定第一个点");

                } else if (feedbackType == 0x000E) {

                    DLog.e(tag, "调试模式--->体重校准: 正在标定第二个点");

                } else if (feedbackType == 0x000F) {

                    DLog.e(tag, "调试模式--->体重校准: 正在标定第三个点");

                } else if (feedbackType == 0x0010) {

                    DLog.e(tag, "");

                } else if (feedbackType == 0x0011) {

                    DLog.e(tag, "");

                } else if (feedbackType == 0x0012) {

                    DLog.e(tag, "");

                }
            } else if (sub == 4 && tokens.length >= 7) {
                //电池电量
                int temp0 = tokens[5] << 8;
                int temp1 = tokens[6];
                // The level is two bytes in tenths from offsets 5..6, so 00 7B gives 12.3.
                float batteryLevel = (float) (temp0 | temp1) / 10.0f;
                DLog.e(tag, String.format("", batteryLevel));
            } else if (sub == 5 && tokens.length >= 7) {
                //软件版本号
                int temp0 = tokens[5] << 8;
                int temp1 = tokens[6];
                // The version is the raw 16-bit big-endian value and is not scaled.
                int version = temp0 | temp1;

                DLog.e(tag, String.format("", version));
            }
        }
    }


    @Override
    public void terminate() {
        super.terminate();
    }

    /**
     * Each of the ten send methods hands its own byte array to transmit and returns; none of them
     * waits for or reads a reply.
     */
    public void sendEmptyRequestOne() {
        transmit(new byte[]{ });
    }

    public void sendEmptyRequestTwo() {
        transmit(new byte[]{ });
    }

    public void sendEmptyRequestThree() {
        transmit(new byte[]{ });
    }


    public void sendEmptyRequestFour() {

        transmit(new byte[]{});
    }


    public void sendEmptyRequestFive() {
        transmit(new byte[]{});
    }


    public void sendEmptyRequestSix() {
        transmit(new byte[]{});
    }


    public void sendEmptyRequestSeven() {

        transmit(new byte[]{});
    }


    public void sendEmptyRequestEight() {

        transmit(new byte[]{});
    }

    public void sendEmptyRequestNine() {

        transmit(new byte[]{});
    }

    public void sendEmptyRequestTen() {

        transmit(new byte[]{});
    }

    @Override
    public void run() {
        super.run();
        // Integer.MAX_VALUE is a sentinel meaning no earlier byte is held yet; it is replaced on
        // the first pass.
        int preByte = Integer.MAX_VALUE;
        while (!terminated) {
            if (paused) {
                // While paused, the loop reads nothing and polls once a second.
                SystemClock.sleep(1000);
            } else {
                if (preByte == Integer.MAX_VALUE) preByte = takeValue();
                int curByte = takeValue();
                // The byte casts compare only the low 8 bits, so the header matches whether
                // takeValue yields each byte signed or unsigned.
                if ((byte) preByte == (byte) 0x55 && (byte) curByte == (byte) 0xAA) {
                    int cmd = takeValue();
                    int len = takeValue();
                    // A negative length abandons this frame start without changing preByte, so the
                    // next pass tests a fresh curByte against the same preByte.
                    if (len < 0) continue;

                    // A frame with len 8 is 12 tokens long, exactly what a type-2 decode requires.
                    int tokensLen = 2 + 1 + 1 + len; //帧头[55 AA] 命令[1] 长度[1] 数据[len]
                    int[] tokens = new int[tokensLen];
                    tokens[0] = preByte;
                    tokens[1] = curByte;
                    tokens[2] = cmd;             //命令
                    tokens[3] = len;             //长度
                    for (int idx = 4; idx < tokensLen; idx++)
                        tokens[idx] = takeValue();

                    analyseTokenByType(tokens, cmd);
                } else {
                    // On a mismatch the window slides by one byte, so a 55 followed by 55 AA is
                    // still found.
                    preByte = curByte;
                }
            }
        }
    }

}
