/*
 * Parses device frames that start with 0xA0 0xB0, followed by a command byte, a total-length byte
 * and a data-type byte. analyseFrame turns each data type into one callback: product ID text,
 * version strings, working status, battery, SpO2 parameters, waveform samples, waveform test
 * counters, beat timestamps, language setting and an RR value. The query and setting methods pass
 * byte arrays to transmit. lastBeatTime and currentBeatTime carry state between beat frames to
 * derive a per-minute rate, and terminate resets both to 0 so a later run starts without a
 * previous beat.
 */
package com.galdadex.library;

import android.os.SystemClock;

import java.nio.charset.StandardCharsets;

import device.nibp.DeviceIoThread;

public class BoFsg2Reader extends DeviceIoThread {
    public String tag = BoFsg2Reader.class.getSimpleName();
    public BO_FSG2.BO_FSG2Callback callback;
    /**
     * The device timestamp of the previous beat; 0 means no beat has been seen since construction
     * or terminate.
     */
    public long lastBeatTime;
    public long currentBeatTime;

    public BoFsg2Reader(BO_FSG2.BO_FSG2Callback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
        lastBeatTime = 0;
        currentBeatTime = 0;
    }

    public void sendToggle(boolean displayAndPlayVoice) {
        if (displayAndPlayVoice) {
            transmit(new byte[] {});
        } else {

            byte[] doNotDisplay = {};
            transmit(doNotDisplay);
        }
    }

    @Override
    public void terminate() {
        lastBeatTime = 0;
        currentBeatTime = 0;
        super.terminate();
    }

    public void queryProductLogo() {
        byte[] data = {};
        transmit(data);
    }

    public void queryVersion() {
        byte[] data = {};
        transmit(data);
    }

    public void queryWorkingStatus() {
        byte[] data = {};
        transmit(data);
    }

    public void queryBattery() {
        byte[] data = {};
        transmit(data);
    }

    @Override
    public void run() {
        super.run();

        byte a = (byte) 0x7f;
        byte b;
        int len;
        byte dataType;

        while (!terminated) {

            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            if (a == 0x7f) a = (byte) takeValue();
            b = (byte) takeValue();

            if (a == (byte) 0xA0 && b == (byte) 0xB0) {
                byte cmd = (byte) takeValue();
                // len is the frame's total byte count, header included; because it passes through
                // a byte cast, values above 127 become negative and fall into the len < 5
                // rejection below.
                len = (byte) takeValue(); //算了自己的所有字节的长度
                dataType = (byte) takeValue();

                // A valid frame must hold the five header bytes already read. The command, length
                // and type bytes consumed here are not rescanned after a rejection.
                if (len < 5) {
                    a = (byte) 0x7f;
                    continue;
                }

                byte[] token = new byte[len];
                token[0] = a;
                token[1] = b;
                token[2] = cmd;
                token[3] = (byte) len;
                token[4] = dataType;

                // Fills the remaining len - 5 bytes after the header.
                for (int i = 5; i < len; i++)
                    token[i] = (byte) takeValue();

                analyseFrame(token, dataType);

                continue;
            }

            // Slides forward by one byte, so a header straddling the previous pair is still found.
            a = b;
        }
    }

    public void setWaveformMode(int mode) {
        byte[] bytes;
        if (mode == 0) {
            bytes = new byte[]{};
        } else {
            bytes = new byte[]{};
        }

        transmit(bytes);
    }

    public final void analyseFrame(byte[] token, int dataType) {
        if (paused) return;

        // dataType arrives as a sign-extended byte, which is why the branches for values above
        // 0x7f compare against byte-cast constants.
        if (dataType == 0x01) {
            //产品ID
            DLog.e(tag, "主机查询产品ID: " + "");
            if (token.length < 8) return;
            // The ID text runs from index 5 and leaves out the last three bytes; for example a
            // 12-byte frame yields a 4-byte ID taken from indices 5 to 8.
            byte[] origin = new byte[token.length - 8];
            System.arraycopy(token, 5, origin, 0, origin.length);
            String productId = new String(origin, StandardCharsets.UTF_8);

            if(callback != null) callback.onProductLogo(productId);
        } else if (dataType == 0x02) {
            //版本信息
            DLog.e(tag, "主机查询版本信息: " + "");
            if (token.length < 13) return;
            // Bytes 5 to 8 form the device version and bytes 9 to 12 the product version, joined
            // with dots.
            String deviceVer = String.format("%d.%d.%d.%d", token[5], token[6], token[7], token[8]);
            String productVer = String.format("%d.%d.%d.%d", token[9], token[10], token[11], token[12]);
            if(callback != null) callback.onDeviceVersion(deviceVer, productVer);
        } else if (dataType == 0x03) {
            //工作状态
            DLog.e(tag, "主机查询工作状态: " + "");
            if (token.length < 8) return;
            byte leadConnStatus = token[5];
            String l;
            if (leadConnStatus == 0x00) l = "";
            else if (leadConnStatus == 0x01) l = "";
            else if (leadConnStatus == 0x02) l = "检查探头(故障或使用不当)";
            else if (leadConnStatus == 0x03) l = "";
            else l = "";

            byte sendWaveform = token[6];
            String s;
            if (sendWaveform == 0x00) s = "禁止主动上传测量数据";
            else if (sendWaveform == 0x01) s = "使能主动上传测量数据";
            else s = "";

            byte pdt = token[7];
            String d;
            if (pdt == 0x00) d = "";
            else if (pdt == 0x01) d = "";
            else d = "";

            if(callback != null) callback.onDeviceWorkingStatus(leadConnStatus, l,
                    sendWaveform, s,
                    pdt, d);
        } else if (dataType == 0x04) {
            //电量
            DLog.e(tag, "主机查询电池电量: " + "");
            if (token.length < 6) return;
            byte p = token[5];
            if(callback != null) callback.onDeviceBattery(p);
        } else if (dataType == 0x07) {
            //使能或禁止设备发送波形数据
            DLog.e(tag, "主机使能或禁止设备发送波形数据: " + "");

        } else if (dataType == (byte) 0xc1) {
            if (token.length < 12) return;
            String running = String.format("%d", token[5]);
            // SpO2 is little-endian, low byte at 6 and high byte at 7. The byte at 8 is read
            // unsigned and divided by 10, so 0xC8 (200) gives 20.0.
            String spo2 = String.format("%d", ((token[7] & 0xff) << 8) | (token[6] & 0xff));
            String pr = formatNumber((token[8] & 0xff) / 10f, true, 1);
            // Each alarm flag is true only when its byte is exactly 0x01.
            boolean prAlarm = token[9] == 0x01 ? true : false;
            boolean spo2Alarm = token[10] == 0x01 ? true : false;
            byte gainSettingMode = token[11];
            String s;
            if (gainSettingMode == 0x00) s = "";
            else if (gainSettingMode == 0x01) s = "";
            else s = "";

            if(callback != null) callback.onGetSpO2Param(running,
                    spo2,
                    pr,
                    prAlarm,
                    spo2Alarm,
                    gainSettingMode, s);

        } else if (dataType == (byte) 0xc2) {
            if (token.length < 6) return;
            byte subCmd = token[5];
            if (subCmd == 0x01) {
                if (token.length < 9) return;
                // Samples sit between index 6 and the last three bytes. Each byte splits into its
                // top bit as a flag and its low 7 bits as an amplitude, and level is amplitude / 8
                // (0 to 15); for example 0x9A gives flag 1, wave 26 and level 3.
                byte[] origin = new byte[token.length - 9];
                System.arraycopy(token, 6, origin, 0, origin.length);
                for (int i = 0; i < origin.length; i++) {
                    byte o = origin[i];
                    int flag = (o & 0x80) >> 7;
                    int wave = o & 0x7f;
                    int level = wave / 8;
                    if(callback != null) callback.onGetSpO2Wave(wave, flag, level);
                }
            } else if (subCmd == 0x02) {
                if (token.length < 14) return;
                // Two 32-bit little-endian counters occupy indices 6 to 9 and 10 to 13; the & 0xff
                // masks keep each part to one byte.
                int updateFrequency = (toUnsignedValue(token[9]) & 0xff) << 24 | (toUnsignedValue(token[8]) & 0xff) << 16 |
                        (toUnsignedValue(token[7]) & 0xff) << 8 | (toUnsignedValue(token[6]) & 0xff);
                int msumFrequency = (toUnsignedValue(token[13]) & 0xff) << 24 | (toUnsignedValue(token[12]) & 0xff) << 16 |
                        (toUnsignedValue(token[11]) & 0xff) << 8 | (toUnsignedValue(token[10]) & 0xff);
                if(callback != null) callback.onGetSpO2WaveTest(updateFrequency, msumFrequency);
            }
        } else if (dataType == (byte) 0xc3) {
            if (token.length < 9) return;
            int hr1 = ((token[6] & 0xff) << 8);
            int hr2 = ((token[7] & 0xff) << 16);
            int hr3 = ((token[8] & 0xff) << 24);
            // The beat timestamp is 32-bit little-endian across indices 5 to 8.
            long time = (0xff & token[5]) | hr1 | hr2 | hr3;
            currentBeatTime = time;
            // The first beat only primes lastBeatTime, and a repeated timestamp is skipped, which
            // also keeps diff from being zero in the division below.
            if (lastBeatTime == 0) {
                lastBeatTime = time;
            } else if (currentBeatTime != lastBeatTime) {
                long diff = currentBeatTime - lastBeatTime;
                // 60000 divided by the gap between beats; for example a gap of 750 gives 80.
                long pr = 60000 / diff;
                if(callback != null) callback.onGetBeatTime(lastBeatTime, currentBeatTime, diff, pr);

                lastBeatTime = currentBeatTime;
            }
        } else if (dataType == 0x0A) {
            if (token.length < 6) return;
            byte langSetting = token[5];
            String setting;
            if (langSetting == 0x00) setting = "";
            else setting = "";
            if(callback != null) callback.onSettingLanguage(langSetting, setting);
        } else if (token[2] == (byte) 0x4A && dataType == 0x11) {
            if (token.length < 6) return;
            if(callback != null) callback.onGetRR(token[5] & 0xff);
        }
    }
}
