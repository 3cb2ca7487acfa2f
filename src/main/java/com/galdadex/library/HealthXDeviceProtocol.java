/*
 * Encodes commands into checksummed A0 B0 … AF BF frames for a multi-module device and turns the
 * frames it sends back into callback calls. Most senders fill a byte array, add the crc8 checksum
 * and trailer and call transmit(), holding idle false meanwhile; four others transmit only while
 * idle is true and leave it unchanged. run() finds headers in the byte stream, reads each frame by
 * its length byte and passes it to parsePacket(), which checks the checksum and dispatches on the
 * module's low six bits, then the command byte. Some frames trigger replies: firmware chunks cut
 * from appData, or stored patient, body-fat and warm-box fields.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.ChecksumUtil;
import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.zip.CRC32;

/**
 * Frames are laid out as A0 B0, module, frame length, command, payload, checksum, AF BF.
 */
public class HealthXDeviceProtocol extends DeviceIoThread {
    /**
     * Firmware image that the chunk-request branches of parsePacket slice and the size senders
     * measure; null when no transfer is loaded. Only setAppData assigns it; the completion and end
     * branches of types 18, 19 and 63, and the type-63 failure and CRC branches, reset it to null
     * through setAppData.
     */
    public byte[] appData;
    /**
     * Indexed directly by the unsigned code byte of type-2 command-35 frames; a code at or beyond
     * the array length throws inside parsePacket, and run() catches it, so that frame produces no
     * callback.
     */
    public String[] arrhythmiaNames;
    /**
     * Sex and age sent by sendBodyFatSexAge. The age also gates the automatic reply to a type-18
     * command-51 request, which goes out only for ages 6 to 99, so the default of 0 holds the
     * reply back until setBodyFatSexAge stores a valid age.
     */
    public int bodyFatAge;
    public int bodyFatSex;
    /**
     * Looked up by the unsigned device byte in the type-19 command-64 and command -29 branches;
     * both wrap the lookup in a catch, so an out-of-range device number prints a stack trace and
     * skips that callback.
     */
    public String[] channelDeviceNames;
    /**
     * Receives every decoded value from parsePacket; the constructor assigns it.
     */
    public MACHINE_HealthX.MACHINE_HealthXCallback callback;
    /**
     * Last derived lead values written by processEcgWaveBuffers; each step of its loop overwrites
     * them, and within this class they only feed the onEcgWaveMulti call.
     */
    public int ecgAvf;
    public int ecgAvl;
    public int ecgAvr;
    /**
     * Samples of groups 1, 2 and 3 of a type-2 command-32 set. Each list holds either zero or four
     * Integer values, is filled in group order, and is emptied by processEcgWaveBuffers, by a
     * group-1 frame, by the wave-switch acknowledgement and by terminate().
     */
    public ArrayList ecgBufferA;
    public ArrayList ecgBufferB;
    public ArrayList ecgBufferC;
    public int ecgLeadC;
    public int ecgLeadIII;
    public int ecgLeadL;
    public int ecgLeadM;
    /**
     * Values stored by setEcgFlags and sent only by sendWarmBoxParams; C and D are packed into bit
     * 0 and bit 1 of one byte there, so each should be 0 or 1 to keep the bits apart.
     */
    public int ecgParamA;
    public int ecgParamB;
    public int ecgParamC;
    public int ecgParamD;
    public int ecgParamE;
    /**
     * Set false while a sender builds and transmits a frame, by setAppData with an image and by
     * the upgrade-start and version frames; the four idle-gated senders skip transmitting while it
     * is false. Most senders and setAppData(null) set it back to true.
     */
    public boolean idle;
    public String logTag;
    /**
     * Indexed by the low six bits of the result byte in type-4 command-30 frames when bits 6–7 of
     * that byte are 1.
     */
    public String[] nbpAnomalyNames;
    /**
     * Used for the same six-bit code when bits 6–7 are 0; other kinds leave the result text empty.
     */
    public String[] nbpErrorNames;
    /**
     * Patient fields sent by sendPatientInfo, which parsePacket also calls when a type-11
     * command-1 frame arrives. Each is cast to one byte, so height 175 goes out as 0xAF and any
     * value above 255 wraps.
     */
    public int patientAge;
    public int patientGender;
    public int patientHeight;
    public int patientWeight;

    /**
     * Sets the defaults that sendPatientInfo and the body-fat reply use before any setter runs,
     * stores the callback and puts readerSender into sender. idle starts true, so the idle-gated
     * senders may transmit at once.
     */
    public HealthXDeviceProtocol(MACHINE_HealthX.MACHINE_HealthXCallback callback, IOReaderSender readerSender) {
        this.logTag = "MACHINE_Thread_HealthX";
        this.ecgAvf = 0;
        this.idle = true;
        this.patientGender = 0;
        this.patientAge = 28;
        this.patientHeight = 175;
        this.patientWeight = 70;
        this.bodyFatSex = 0;
        this.bodyFatAge = 0;
        this.ecgBufferA = new ArrayList<>();
        this.ecgBufferB = new ArrayList<>();
        this.ecgBufferC = new ArrayList<>();
        // The code byte is the index with no offset; one entry is an empty string, so that code
        // reports an empty name.
        this.arrhythmiaNames = new String[]{"无心率失常", "ASY, 停搏", "VF/VTA, 室颤/室速", "RONT, RONT", "RUN, 三个或四个连发室早", "CPT, 二联发室早", "VPB, 单个室早", "BGM, 室早二联律", "TGM, 室早三联律", "TAC, 室上性心动过速", "BRD, 心动过缓", "PNC, 起搏器未俘获", "PNP, 起搏器未起搏", "MIS, 漏搏", "LRN, 正在学习", "", "NOS, 噪声信号", "类型见扩展[状态包]", "三联律(Trigeminy)", "二联律(bigeminy)", "室上性心动过速(V.T)", "室早成对(V.E.B Pair)", "R on T（室性早搏）", "室性早博(V.E.B)", "心动过速(Tachycrdia)", "心动过缓(Bradycardia)", "漏博(Missed)", "停博(Pause，VFIB)", "心律不齐(Arrhythmia)", "无心率失常", "其他异常(Abnormity)", "VT>2", "未见异常", "心跳稍快", "心跳过快", "阵发性心跳过快", "心跳稍缓", "心跳过缓", "偶发心跳间期缩短", "心跳间期不规则", "疑似心跳稍快伴有偶发心跳间期缩短", "疑似心跳稍缓伴有偶发心跳间期缩短", "疑似心跳稍缓伴有心跳间期不规则", "波形有漂移", "心跳过快伴有波形漂移", "心跳过缓伴有波形漂移", "偶发心跳间期缩短伴有波形漂移", "心跳间期不规则伴有波形漂移", "信号较差"};
        this.nbpErrorNames = new String[]{"无错误", "袖带过松", "漏气", "气压错误", "弱信号", "超范围", "过分运动", "过压", "信号饱和", "漏气检测失败", "系统错误", "超时", "泵阀控制出错", "零点校准错误", "校准失败", "配置过压保护错误", "Flash出错", "系统忙", "用户停止"};
        this.nbpAnomalyNames = new String[]{"无异常", "传感器震荡异常", "检测不到足够的心跳或算不出血压", "测量结果异常", "袖带过松或漏气(10秒内加压不到30mmHg)", "气管被堵住", "测量时压力波动大", "压力超过上限"};
        // Index equals the device number carried in type-19 channel frames.
        this.channelDeviceNames = new String[]{"无", "血氧KSCM01", "心电H600", "体脂称四电极", "百捷三合一BK6-10M", "奥极体温计AOJ20A", "尿机BC401", "松下血压计EW3153"};
        this.callback = callback;
        this.sender = readerSender;
        this.idle = true;
        this.ecgBufferA.clear();
        this.ecgBufferB.clear();
        this.ecgBufferC.clear();
    }

    /**
     * Turns one complete A/B/C sample set into seven lead values per step and reports each step
     * through onEcgWaveMulti, then empties the buffers. parsePacket calls it from the group-3
     * branch once A and B already hold four samples and C has just received its four.
     */
    public final void processEcgWaveBuffers() {
        for (int i = 0; i < 3; i++) {
            // Samples are unsigned 16-bit values centred on 2048; subtracting it gives signed
            // deflections, e.g. 2148 becomes 100 and 1948 becomes −100.
            this.ecgLeadL = ((Integer) this.ecgBufferA.get(i)).intValue() - 2048;
            this.ecgLeadM = ((Integer) this.ecgBufferB.get(i)).intValue() - 2048;
            this.ecgLeadC = ((Integer) this.ecgBufferC.get(i)).intValue() - 2048;
            int leadM = this.ecgLeadM;
            int leadL = this.ecgLeadL;
            // L and M play the roles the ST branch gives stI and stII: the third lead is M − L and
            // the other three are the augmented combinations. Example L=100, M=200: III 100, avr
            // −150, avl 0, avf 150.
            this.ecgLeadIII = leadM - leadL;
            // The arithmetic shift rounds toward negative infinity, so an odd negative sum loses
            // half a unit downward: L=100, M=201 gives −301 >> 1 = −151.
            this.ecgAvr = (-(leadL + leadM)) >> 1;
            this.ecgAvl = leadL - (leadM >> 1);
            this.ecgAvf = leadM - (leadL >> 1);
            MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
            if (callback != null) {
                callback.onEcgWaveMulti(this.ecgLeadL, this.ecgLeadM, this.ecgLeadC, this.ecgLeadIII, this.ecgAvr, this.ecgAvl, this.ecgAvf);
            }
        }
        // Leaves all three lists empty, the same state a wave-switch acknowledgement or
        // terminate() produces, so the next set starts from a group-1 frame.
        this.ecgBufferA.clear();
        this.ecgBufferB.clear();
        this.ecgBufferC.clear();
    }

    /**
     * Module 18, command 51, payload sex then age, one byte each, from the values setBodyFatSexAge
     * stored. parsePacket calls this after a type-18 command-51 request when bodyFatAge is 6 to
     * 99.
     */
    public final void sendBodyFatSexAge() {
        this.idle = false;
        // Frame length 10 = 2 header bytes + module + length + command + 2 payload bytes +
        // checksum + 2 trailer bytes; the same total goes into packet[3], as run() expects when it
        // reads a frame.
        byte[] packet = new byte[10];
        // -96 and -80 are the signed Java bytes 0xA0 and 0xB0 of the header; -81 and -65 below are
        // 0xAF and 0xBF of the trailer.
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 18;
        packet[3] = 10;
        packet[4] = 51;
        packet[5] = (byte) this.bodyFatSex;
        packet[6] = (byte) this.bodyFatAge;
        // The checksum slot sits three bytes before the end and is computed with the same
        // crc8(packet, 0, length − 3) call parsePacket uses to verify incoming frames, so it
        // covers every byte before the slot.
        packet[7] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[8] = -81;
        packet[9] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 0, command 5 with one value byte; parsePacket reports incoming type-0 command-5
     * frames through onSystemCallPolice. Only the low 8 bits of value are sent, so 300 goes out as
     * 44.
     */
    public void sendAlarmLimitHigh(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 0;
        packet[3] = 9;
        packet[4] = 5;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 0, command 7 with one byte; incoming type-0 command-7 frames are reported through
     * onSystemStatusRes with no data.
     */
    public void sendAlarmLimitLow(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 0;
        packet[3] = 9;
        packet[4] = 7;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 0, command 1 with no payload, the 8-byte minimum frame that run() accepts;
     * parsePacket decodes type-0 command-1 frames into onBattery(state, level).
     */
    public void sendBatteryQuery() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 0;
        packet[3] = 8;
        packet[4] = 1;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 0x04, command 5, no payload — the same bytes sendNbpStartStop(true) sends;
     * parsePacket maps incoming type-4 command 5 to onNBPStart.
     */
    public void sendBleLinkCheck() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 4;
        packet[3] = 8;
        packet[4] = 5;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 4, command 6, byte for byte the frame sendNbpStartStop(false) builds; incoming type-4
     * command 6 is reported as onNBPStop.
     */
    public void sendBleLinkReset() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 4;
        packet[3] = 8;
        packet[4] = 6;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 19, command -29 (0xE3) with two bytes; parsePacket answers type-19 command -29 frames
     * by looking the second byte up in channelDeviceNames and calling onParamsBoardChConfigDevice.
     */
    public void sendBodyFatParams(int first, int second) {
        this.idle = false;
        byte[] packet = new byte[10];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 19;
        packet[3] = 10;
        packet[4] = -29;
        packet[5] = (byte) first;
        packet[6] = (byte) second;
        packet[7] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[8] = -81;
        packet[9] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 18, command 1; incoming type-18 command-1 frames carry the scale type, which
     * parsePacket names only for 0 and 1 before calling onBodyFatScaleType.
     */
    public void sendBodyFatScaleType(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 18;
        packet[3] = 9;
        packet[4] = 1;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 18, command 5 with no payload; incoming type-18 command 5 is reported as
     * onBodyFatEnterCorrectMode.
     */
    public void sendBodyFatStatusQuery() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 18;
        packet[3] = 8;
        packet[4] = 5;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 18, command 50; the matching incoming frame carries two four-byte versions that
     * parsePacket formats as dotted strings such as 1.0.2.3.
     */
    public void sendBodyFatVersionQuery() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 18;
        packet[3] = 8;
        packet[4] = 50;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 15, command 4: bit 0 carries enabled and value is shifted above it, e.g.
     * enabled=true, value=1 gives 0b011 = 3. parsePacket unpacks type-15 command 4 the same way,
     * reading bit 0 as a boolean and bit 1 as an int, so bits above bit 1 are not read back.
     */
    public void sendBoolIntFlags(boolean enabled, int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 15;
        packet[3] = 9;
        packet[4] = 4;
        packet[5] = (byte) ((enabled ? 1 : 0) | (value << 1));
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 19, command -32 (0xE0): channel, device, then value as four big-endian bytes.
     * parsePacket reassembles type-19 command -32 frames from the same offsets, so the layout
     * round-trips.
     */
    public void sendChannelConfig(int channel, int device, int value) {
        this.idle = false;
        byte[] packet = new byte[14];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 19;
        packet[3] = 14;
        packet[4] = -32;
        packet[5] = (byte) channel;
        packet[6] = (byte) device;
        // Division by 2^24, 2^16 and 2^8 with remainders splits value into big-endian bytes:
        // 0x01020304 (16909060) becomes 01 02 03 04.
        packet[7] = (byte) (value / 16777216);
        packet[8] = (byte) ((value % 16777216) / 65536);
        packet[9] = (byte) ((value % 65536) / 256);
        packet[10] = (byte) (value % 256);
        packet[11] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[12] = -81;
        packet[13] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 19, command -31; the matching incoming frame holds seven pairs of one device byte and
     * a big-endian 32-bit config, five bytes per pair from offset 5.
     */
    public void sendChannelConfigInfoQuery() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 19;
        packet[3] = 8;
        packet[4] = -31;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 9, command 9; incoming type-9 command-9 frames pass packet[5] as a signed byte to
     * onCO2StartChecking.
     */
    public void sendCo2Calibrate() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 9;
        packet[3] = 8;
        packet[4] = 9;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 3, command 2; incoming type-3 command-2 frames report an unsigned status byte through
     * onSpo2Status.
     */
    public void sendCo2Check() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 3;
        packet[3] = 8;
        packet[4] = 2;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 0, command 2 with one byte; incoming type-0 command-2 frames are acknowledged through
     * onPatientType with no data.
     */
    public void sendCo2Config(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 0;
        packet[3] = 9;
        packet[4] = 2;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 20, command 3: two single bytes then value as a little-endian 16-bit word; incoming
     * type-20 command 3 is reported via onRecoveryStartStim with three unsigned bytes.
     */
    public void sendCo2ParamsFrame(int first, int second, int value) {
        this.idle = false;
        byte[] packet = new byte[12];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 20;
        packet[3] = 12;
        packet[4] = 3;
        packet[5] = (byte) first;
        packet[6] = (byte) second;
        // Low byte first: value 300 gives 44 then 1, since 300 = 1×256 + 44.
        packet[7] = (byte) (value % 256);
        packet[8] = (byte) (value / 256);
        packet[9] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[10] = -81;
        packet[11] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 2, command 22; parsePacket decodes type-2 command-22 frames into the seven-field
     * onEcgWorkStauts call.
     */
    public void sendCo2Query() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 2;
        packet[3] = 8;
        packet[4] = 22;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 9, command 8; the matching incoming frame is acknowledged via onCO2WaveDataSwitch.
     */
    public void sendCo2WaveDataSwitch(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 9;
        packet[3] = 9;
        packet[4] = 8;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 2, command 17, both arguments packed into one byte: high in the upper nibble, low in
     * the lower. high=2, low=3 gives 0x23 = 35; low above 15 overlaps the upper nibble and high
     * above 15 loses bits to the byte cast.
     */
    public void sendEcgBandwidth(int high, int low) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 2;
        packet[3] = 9;
        packet[4] = 17;
        packet[5] = (byte) (low | (high << 4));
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 10, command 1; incoming type-10 command 1 is acknowledged via onRespGain.
     */
    public void sendEcgBodyMode(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 10;
        packet[3] = 9;
        packet[4] = 1;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 2, command 19; the matching incoming frame is acknowledged via onEcgCalibration.
     */
    public void sendEcgCalibrateMode(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 2;
        packet[3] = 9;
        packet[4] = 19;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 2, command 21; incoming type-2 command 21 is acknowledged via onEcgHrChannel.
     */
    public void sendEcgFilter(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 2;
        packet[3] = 9;
        packet[4] = 21;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 19, command 1 with two bytes; incoming type-19 command 1 passes two unsigned bytes to
     * onParamsBoardPWM.
     */
    public void sendEcgFrameParam(int first, int second) {
        this.idle = false;
        byte[] packet = new byte[10];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 19;
        packet[3] = 10;
        packet[4] = 1;
        packet[5] = (byte) first;
        packet[6] = (byte) second;
        packet[7] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[8] = -81;
        packet[9] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 15, command 1; incoming type-15 command-1 frames report packet[5] via
     * onWarmBoxLiftingColumnsState.
     */
    public void sendEcgGainSet(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 15;
        packet[3] = 9;
        packet[4] = 1;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 2, command 18; the matching incoming frame is acknowledged via ontEcgGain.
     */
    public void sendEcgHrMode(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 2;
        packet[3] = 9;
        packet[4] = 18;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 20, command 5 with two bytes; incoming type-20 command 5 is reported as
     * onRecoveryStartEmg.
     */
    public void sendEcgHrParams(int first, int second) {
        this.idle = false;
        byte[] packet = new byte[10];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 20;
        packet[3] = 10;
        packet[4] = 5;
        packet[5] = (byte) first;
        packet[6] = (byte) second;
        packet[7] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[8] = -81;
        packet[9] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 19, command 2 with two bytes; incoming type-19 command 2 goes to onParamsBoardRelay.
     */
    public void sendEcgLeadCombo(int first, int second) {
        this.idle = false;
        byte[] packet = new byte[10];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 19;
        packet[3] = 10;
        packet[4] = 2;
        packet[5] = (byte) first;
        packet[6] = (byte) second;
        packet[7] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[8] = -81;
        packet[9] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 20, command 34 with two bytes; incoming type-20 command 34 is reported through
     * onRecoveryStartAirPumpPumping.
     */
    public void sendEcgLeadInfo(int first, int second) {
        this.idle = false;
        byte[] packet = new byte[10];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 20;
        packet[3] = 10;
        packet[4] = 34;
        packet[5] = (byte) first;
        packet[6] = (byte) second;
        packet[7] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[8] = -81;
        packet[9] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 2, command 16; the matching incoming frame is acknowledged via onEcgLeadNum.
     */
    public void sendEcgLeadMode(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 2;
        packet[3] = 9;
        packet[4] = 16;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 18, command 4; the matching incoming frame names electrode type 0 or 1 and calls
     * onBodyFatElectrodeType.
     */
    public void sendEcgLeadParam(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 18;
        packet[3] = 9;
        packet[4] = 4;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 2, command 20; the matching incoming frame is acknowledged via onEcgPacemakerSwitch.
     */
    public void sendEcgSettingSeq(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 2;
        packet[3] = 9;
        packet[4] = 20;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 20, command 33; incoming type-20 command 33 carries two little-endian words reported
     * by onRecoveryOperatingCurrent.
     */
    public void sendEcgSignalParams(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 20;
        packet[3] = 9;
        packet[4] = 33;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 15, command 7; incoming type-15 command 7 reports packet[5] via
     * onWarmBoxRadiatorPosition.
     */
    public void sendEcgStatus5(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 15;
        packet[3] = 9;
        packet[4] = 7;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Serves one firmware chunk on module 19, command -14 (0xF2), answering a type-19 command -14
     * request: big-endian offset and total, a 16-bit count, then appData[from..to]. A range that
     * isAppDataRange rejects sends nothing and leaves idle unchanged.
     */
    public void sendEcgWaveData(int offset, int total, int from, int to) {
        if (!isAppDataRange(from, to)) {
            return;
        }
        this.idle = false;
        // count includes both ends; length adds 15 bytes of header and fields, the checksum and 2
        // trailer bytes. Example from=0, to=99: count 100, length 118, data at 15..114, checksum
        // at 115.
        int count = (to - from) + 1;
        int length = count + 15 + 1 + 2;
        byte[] packet = new byte[length];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 19;
        packet[3] = (byte) length;
        packet[4] = -14;
        packet[5] = (byte) (offset / 16777216);
        packet[6] = (byte) ((offset % 16777216) / 65536);
        packet[7] = (byte) ((offset % 65536) / 256);
        packet[8] = (byte) (offset % 256);
        packet[9] = (byte) (total / 16777216);
        packet[10] = (byte) ((total % 16777216) / 65536);
        packet[11] = (byte) ((total % 65536) / 256);
        packet[12] = (byte) (total % 256);
        // Count goes out as two big-endian bytes, so 100 is 00 64 and 300 is 01 2C.
        packet[13] = (byte) (count / 256);
        packet[14] = (byte) (count % 256);
        int index = 15;
        // Copies from the shared appData array; isAppDataRange has already confirmed that from is
        // not negative and to is inside the array.
        while (from <= to) {
            packet[index] = this.appData[from];
            from++;
            index++;
        }
        // Here index equals 15 + count, which is length − 3, so the checksum covers the same span
        // as in the fixed-size senders.
        packet[index] = ChecksumUtil.crc8(packet, 0, index);
        packet[index + 1] = -81;
        packet[index + 2] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 2, command 23; the acknowledging frame also empties the three ECG sample buffers, so
     * a half-assembled sample set is discarded.
     */
    public void sendEcgWaveDataSwitch(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 2;
        packet[3] = 9;
        packet[4] = 23;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Same layout as sendEcgWaveData but on module 18; parsePacket calls it for type-18 command
     * -14 chunk requests, whose fields are big-endian.
     */
    public void sendEcgWaveFrame(int offset, int total, int from, int to) {
        if (!isAppDataRange(from, to)) {
            return;
        }
        this.idle = false;
        int count = (to - from) + 1;
        int length = count + 15 + 1 + 2;
        byte[] packet = new byte[length];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 18;
        packet[3] = (byte) length;
        packet[4] = -14;
        packet[5] = (byte) (offset / 16777216);
        packet[6] = (byte) ((offset % 16777216) / 65536);
        packet[7] = (byte) ((offset % 65536) / 256);
        packet[8] = (byte) (offset % 256);
        packet[9] = (byte) (total / 16777216);
        packet[10] = (byte) ((total % 16777216) / 65536);
        packet[11] = (byte) ((total % 65536) / 256);
        packet[12] = (byte) (total % 256);
        packet[13] = (byte) (count / 256);
        packet[14] = (byte) (count % 256);
        int index = 15;
        while (from <= to) {
            packet[index] = this.appData[from];
            from++;
            index++;
        }
        packet[index] = ChecksumUtil.crc8(packet, 0, index);
        packet[index + 1] = -81;
        packet[index + 2] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Chunk reply on module 63, command 3, answering type-63 command-3 requests: device byte, then
     * offset, total, from and to as little-endian 32-bit values, then the data from offset 22.
     */
    public final void sendEcgWaveFrame(int device, int offset, int total, int from, int to) {
        if (!isAppDataRange(from, to)) {
            return;
        }
        this.idle = false;
        int index = 22;
        // 22 bytes precede the data; adding checksum and trailer gives count + 25, e.g. from=0,
        // to=99 gives length 125 with the checksum at 122.
        int length = (to - from) + 1 + 22 + 1 + 2;
        byte[] packet = new byte[length];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 63;
        packet[3] = (byte) length;
        packet[4] = 3;
        packet[5] = (byte) device;
        // offsets are sent little-endian in this module
        packet[6] = (byte) (offset % 256);
        packet[7] = (byte) ((offset % 65536) / 256);
        packet[8] = (byte) ((offset % 16777216) / 65536);
        packet[9] = (byte) (offset / 16777216);
        packet[10] = (byte) (total % 256);
        packet[11] = (byte) ((total % 65536) / 256);
        packet[12] = (byte) ((total % 16777216) / 65536);
        packet[13] = (byte) (total / 16777216);
        // from and to are echoed with the same low-byte-first split as offset; from=300 gives 2C
        // 01 00 00.
        packet[14] = (byte) (from % 256);
        packet[15] = (byte) ((from % 65536) / 256);
        packet[16] = (byte) ((from % 16777216) / 65536);
        packet[17] = (byte) (from / 16777216);
        packet[18] = (byte) (to % 256);
        packet[19] = (byte) ((to % 65536) / 256);
        packet[20] = (byte) ((to % 16777216) / 65536);
        packet[21] = (byte) (to / 16777216);
        while (from <= to) {
            packet[index] = this.appData[from];
            from++;
            index++;
        }
        packet[index] = ChecksumUtil.crc8(packet, 0, index);
        packet[index + 1] = -81;
        packet[index + 2] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Accepts a chunk when appData exists, from is not negative, to is inside the array, and from
     * is at most to + 1; from = to + 1 is an empty chunk. With 1000 bytes, (990, 999) and (1000,
     * 999) pass while (990, 1000) and (−1, 5) fail.
     */
    private boolean isAppDataRange(int from, int to) {
        byte[] data = this.appData;
        return data != null && from >= 0 && to < data.length && from <= to + 1;
    }

    /**
     * Module 4, command 21; incoming type-4 command 21 is acknowledged via onNBPInflationPressure.
     */
    public void sendEcgWaveSwitch(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 4;
        packet[3] = 9;
        packet[4] = 21;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 0, command 4 with no payload. It is skipped whenever idle is false, for example after
     * setAppData with an image or an upgrade-start frame, until a later sender or setAppData(null)
     * sets idle true again; it never changes idle itself.
     */
    public void sendHeartbeatAck() {
        if (this.idle) {
            byte[] packet = new byte[8];
            packet[0] = -96;
            packet[1] = -80;
            packet[2] = 0;
            packet[3] = 8;
            packet[4] = 4;
            packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
            packet[6] = -81;
            packet[7] = -65;
            transmit(packet);
        }
    }

    /**
     * Module 0, command 32 with payload 1 or 0; incoming type-0 command-32 frames report packet[5]
     * == 1 as a boolean via onDkIdCardStatus_HealthX.
     */
    public void sendIdCardSwitch(boolean enabled) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 0;
        packet[3] = 9;
        packet[4] = 32;
        packet[5] = (byte) (enabled ? 1 : 0);
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 0, command 10: module number then 1 or 0; parsePacket decodes type-0 command-10
     * frames with the same two bytes into onModulePower.
     */
    public void sendModulePower(int module, boolean enabled) {
        this.idle = false;
        byte[] packet = new byte[10];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 0;
        packet[3] = 10;
        packet[4] = 10;
        packet[5] = (byte) module;
        packet[6] = (byte) (enabled ? 1 : 0);
        packet[7] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[8] = -81;
        packet[9] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 15, command 9; the matching incoming frame is reported through
     * onWarmBoxWorkStartAndEnd.
     */
    public void sendNbpCuffPressure(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 15;
        packet[3] = 9;
        packet[4] = 9;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 15, command 8; the matching incoming frame is reported through onWarmBoxWorkMode.
     */
    public void sendNbpInterval(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 15;
        packet[3] = 9;
        packet[4] = 8;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 4 with command 5 to start or 6 to stop and no payload; parsePacket turns those
     * incoming commands into onNBPStart and onNBPStop.
     */
    public void sendNbpStartStop(boolean start) {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 4;
        packet[3] = 8;
        packet[4] = start ? (byte) 5 : (byte) 6;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 18, command 48; the matching incoming frame carries two big-endian tenths reported
     * via onBodyFatMeasureDistance.
     */
    public void sendParamQuery48() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 18;
        packet[3] = 8;
        packet[4] = 48;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 19, command 4; the matching incoming frame is reported through onParamsBoardER2_5v.
     */
    public void sendParamsBoardEr25v(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 19;
        packet[3] = 9;
        packet[4] = 4;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 19, command 5; the matching incoming frame is reported through onParamsBoardTTL.
     */
    public void sendParamsBoardTtl(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 19;
        packet[3] = 9;
        packet[4] = 5;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 19, command -15 (0xF1) carrying appData's length as four big-endian bytes;
     * parsePacket sends it after a type-19 command -15 frame. Nothing is sent while appData is
     * null or empty, so setAppData must supply the image first.
     */
    public void sendParamsBoardUpgradeSize() {
        byte[] data = this.appData;
        if (data == null || data.length == 0) {
            return;
        }
        this.idle = false;
        byte[] packet = new byte[12];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 19;
        packet[3] = 12;
        packet[4] = -15;
        // A 1000-byte image becomes 00 00 03 E8.
        packet[5] = (byte) (data.length / 16777216);
        packet[6] = (byte) ((data.length % 16777216) / 65536);
        packet[7] = (byte) ((data.length % 65536) / 256);
        packet[8] = (byte) (data.length % 256);
        packet[9] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[10] = -81;
        packet[11] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 19, command -16 (0xF0); incoming type-19 command -16 frames set idle false and call
     * onAppUpgradeStart(0).
     */
    public void sendParamsBoardUpgradeStart() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 19;
        packet[3] = 8;
        packet[4] = -16;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 11, command 1: gender, age, height and weight, one byte each, from the fields set by
     * setPatientInfo; parsePacket sends it when a type-11 command-1 frame asks for them.
     */
    public void sendPatientInfo() {
        this.idle = false;
        byte[] packet = new byte[12];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 11;
        packet[3] = 12;
        packet[4] = 1;
        packet[5] = (byte) this.patientGender;
        packet[6] = (byte) this.patientAge;
        packet[7] = (byte) this.patientHeight;
        packet[8] = (byte) this.patientWeight;
        packet[9] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[10] = -81;
        packet[11] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 0, command 3; the reply frame carries two id bytes and a two-byte version formatted
     * as major.minor.
     */
    public void sendPeripheralVersionQuery() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 0;
        packet[3] = 8;
        packet[4] = 3;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Wraps an arbitrary payload in a module-19, command -30 (0xE2) frame and logs its hex before
     * sending; a null or empty payload sends nothing. Length is payload + 8, e.g. 4 payload bytes
     * give a 12-byte frame with the checksum at index 9.
     */
    public void sendRawDataWithDebug(byte[] payload) {
        if (payload == null || payload.length < 1) {
            return;
        }
        this.idle = false;
        int length = payload.length + 8;
        byte[] packet = new byte[length];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 19;
        packet[3] = (byte) length;
        packet[4] = -30;
        for (int i = 0; i < payload.length; i++) {
            packet[i + 5] = payload[i];
        }
        int checksumIndex = length - 3;
        packet[checksumIndex] = ChecksumUtil.crc8(packet, 0, checksumIndex);
        packet[length - 2] = -81;
        packet[length - 1] = -65;
        // Logged through DLog.e with the full frame, checksum and trailer included.
        DLog.e(this.logTag, HexUtil2.toHexString(packet, length, true));
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 0, command 33 wrapper for an arbitrary payload placed from offset 5; an empty array
     * yields the plain 8-byte frame, and the frame is not logged.
     */
    public void sendRawPayload(byte[] payload) {
        int length = payload.length + 8;
        this.idle = false;
        byte[] packet = new byte[length];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 0;
        packet[3] = (byte) length;
        packet[4] = 33;
        for (int i = 0; i < payload.length; i++) {
            packet[i + 5] = payload[i];
        }
        int checksumIndex = length - 3;
        packet[checksumIndex] = ChecksumUtil.crc8(packet, 0, checksumIndex);
        packet[length - 2] = -81;
        packet[length - 1] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 20, command 36 with two bytes; incoming type-20 command 36 is reported via
     * onRecoveryAirPumpDeflated.
     */
    public void sendRecoveryAirPumpDeflate(int first, int second) {
        this.idle = false;
        byte[] packet = new byte[10];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 20;
        packet[3] = 10;
        packet[4] = 36;
        packet[5] = (byte) first;
        packet[6] = (byte) second;
        packet[7] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[8] = -81;
        packet[9] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 20, command 1 with a device byte; the matching frame returns hardware version nibbles
     * and a four-byte software version.
     */
    public void sendRecoveryDeviceInfoQuery(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 20;
        packet[3] = 9;
        packet[4] = 1;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 20, command 32; the matching frames report two bytes via onRecoveryPower.
     */
    public void sendRecoveryPowerQuery(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 20;
        packet[3] = 9;
        packet[4] = 32;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 20, command 40: channel byte and value low byte first, so 200 gives C8 00; incoming
     * type-20 command 40 carries two little-endian 32-bit values for
     * onRecoveryPressureSensorTilting.
     */
    public void sendRecoveryPressureTilting(int channel, short value) {
        this.idle = false;
        byte[] packet = new byte[11];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 20;
        packet[3] = 11;
        packet[4] = 40;
        packet[5] = (byte) channel;
        packet[6] = (byte) (value % 256);
        packet[7] = (byte) (value / 256);
        packet[8] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[9] = -81;
        packet[10] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 20, command 39; the matching frames hold two little-endian words reported via
     * onRecoveryPressureSensorZeroing.
     */
    public void sendRecoveryPressureZeroing(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 20;
        packet[3] = 9;
        packet[4] = 39;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 20, command 2, a 27-byte frame whose parameter names give their payload offsets:
     * single bytes at 5–7, 16 and 17, little-endian words at 8, 10, 12, 14, 18, 20 and 22. Example
     * word8 = 1000 puts E8 at 8 and 03 at 9.
     */
    public void sendRecoveryStimulateParams(int byte5, int byte6, int byte7, int word8, int word10, int word12, int word14, int byte16, int byte17, int word18, int word20, int word22) {
        this.idle = false;
        byte[] packet = new byte[27];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 20;
        packet[3] = 27;
        packet[4] = 2;
        packet[5] = (byte) byte5;
        packet[6] = (byte) byte6;
        packet[7] = (byte) byte7;
        packet[8] = (byte) (word8 % 256);
        packet[9] = (byte) (word8 / 256);
        packet[10] = (byte) (word10 % 256);
        packet[11] = (byte) (word10 / 256);
        packet[12] = (byte) (word12 % 256);
        packet[13] = (byte) (word12 / 256);
        packet[14] = (byte) (word14 % 256);
        packet[15] = (byte) (word14 / 256);
        packet[16] = (byte) byte16;
        packet[17] = (byte) byte17;
        packet[18] = (byte) (word18 % 256);
        packet[19] = (byte) (word18 / 256);
        packet[20] = (byte) (word20 % 256);
        packet[21] = (byte) (word20 / 256);
        packet[22] = (byte) (word22 % 256);
        packet[23] = (byte) (word22 / 256);
        packet[24] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[25] = -81;
        packet[26] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 20, command 35 with two bytes; the matching frame is reported via
     * onRecoveryStopAirPumpPumping.
     */
    public void sendRecoveryStopAirPump(int first, int second) {
        this.idle = false;
        byte[] packet = new byte[10];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 20;
        packet[3] = 10;
        packet[4] = 35;
        packet[5] = (byte) first;
        packet[6] = (byte) second;
        packet[7] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[8] = -81;
        packet[9] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 20, command 6 with two bytes; the matching frame is reported via onRecoveryStopEmg.
     */
    public void sendRecoveryStopEmg(int first, int second) {
        this.idle = false;
        byte[] packet = new byte[10];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 20;
        packet[3] = 10;
        packet[4] = 6;
        packet[5] = (byte) first;
        packet[6] = (byte) second;
        packet[7] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[8] = -81;
        packet[9] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 20, command 4 with two bytes; the matching frame is reported via onRecoveryStopStim.
     */
    public void sendRecoveryStopStim(int first, int second) {
        this.idle = false;
        byte[] packet = new byte[10];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 20;
        packet[3] = 10;
        packet[4] = 4;
        packet[5] = (byte) first;
        packet[6] = (byte) second;
        packet[7] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[8] = -81;
        packet[9] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 10, command 2; the matching frame is acknowledged via onRespWaveDataSwitch.
     */
    public void sendRespWaveSwitch(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 10;
        packet[3] = 9;
        packet[4] = 2;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 18, command 2 carrying value in tenths as a big-endian 16-bit word; parsePacket reads
     * type-18 command 2 back as (high×256 + low)/10 for onBodyFatTotalHeight, so the encoding
     * round-trips for non-negative values.
     */
    public void sendScaledParam(float value) {
        this.idle = false;
        // Multiplying by 10 and truncating: 172.5 gives 1725, sent as 6 and 189 because 1725 =
        // 6×256 + 189; 172.56 also gives 1725.
        short scaled = (short) (int) (value * 10.0F);
        byte high = (byte) (scaled / 256);
        byte low = (byte) (scaled % 256);
        byte[] packet = new byte[10];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 18;
        packet[3] = 10;
        packet[4] = 2;
        packet[5] = high;
        packet[6] = low;
        packet[7] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[8] = -81;
        packet[9] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 18, command -16 (0xF0) with no payload; parsePacket treats incoming type-18 command
     * -16 frames as an upgrade start.
     */
    public void sendSensorReset() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 18;
        packet[3] = 8;
        packet[4] = -16;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 20, command 41: channel and a little-endian short; incoming type-20 command 41 frames
     * report two bytes via onRecoveryTargetPressureValue.
     */
    public void sendShortParam41(int channel, short value) {
        this.idle = false;
        byte[] packet = new byte[11];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 20;
        packet[3] = 11;
        packet[4] = 41;
        packet[5] = (byte) channel;
        packet[6] = (byte) (value % 256);
        packet[7] = (byte) (value / 256);
        packet[8] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[9] = -81;
        packet[10] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 0, command 6, gated on idle like sendHeartbeatAck and equally leaving idle unchanged;
     * incoming type-0 command 6 goes to onSystemSleep.
     */
    public void sendSleepStatusQuery() {
        if (this.idle) {
            byte[] packet = new byte[8];
            packet[0] = -96;
            packet[1] = -80;
            packet[2] = 0;
            packet[3] = 8;
            packet[4] = 6;
            packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
            packet[6] = -81;
            packet[7] = -65;
            transmit(packet);
        }
    }

    /**
     * Module 18, command 3; the matching frame names probe type 1 or 3 and calls
     * onBodyFatHeightProbeType.
     */
    public void sendSpo2Mode(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 18;
        packet[3] = 9;
        packet[4] = 3;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 18, command 0; the matching frame names measuring position 0 or 1 and calls
     * onBodyFatMeasuringPosition.
     */
    public void sendSpo2Threshold(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 18;
        packet[3] = 9;
        packet[4] = 0;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 3, command 1; the matching frame is acknowledged via onSpo2WaveDataSwitch.
     */
    public void sendSpo2WaveSwitch(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 3;
        packet[3] = 9;
        packet[4] = 1;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 18, command 49; the reply carries height, scale type, position, calibration, probe
     * and electrode bytes that parsePacket names and passes to onBodyFatConfigParamsInfo.
     */
    public void sendStatusPoll() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 18;
        packet[3] = 8;
        packet[4] = 49;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 15, command 6; the matching frame is reported via onWarmBoxSelectBlueLightPower.
     */
    public void sendStatusQuery49() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 15;
        packet[3] = 8;
        packet[4] = 6;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 0, command 9, idle-gated and leaving idle unchanged; the reply carries a
     * little-endian 32-bit value for onSystemGetCorrectRTC.
     */
    public void sendStatusQuery50() {
        if (this.idle) {
            byte[] packet = new byte[8];
            packet[0] = -96;
            packet[1] = -80;
            packet[2] = 0;
            packet[3] = 8;
            packet[4] = 9;
            packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
            packet[6] = -81;
            packet[7] = -65;
            transmit(packet);
        }
    }

    /**
     * Module 1, command -61, which is 0xC3 = 195 unsigned; type-1 frames compare the command as
     * unsigned, so the acknowledgement matches 195 and calls onTempParams.
     */
    public void sendTempCheck(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 1;
        packet[3] = 9;
        packet[4] = -61;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 18 with command 6 when enabled and 7 otherwise; incoming commands 6 and 7 are
     * reported via onBodyFatImpedanceCorrectStatus and onBodyFatImpedanceCorrectStatusEnd.
     */
    public void sendTempParamSwitch(boolean enabled) {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 18;
        packet[3] = 8;
        packet[4] = enabled ? (byte) 6 : (byte) 7;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 0, command 8 carrying the current time in whole seconds, low byte first; idle-gated
     * like sendHeartbeatAck and leaving idle unchanged.
     */
    public void sendTimeSync() {
        if (this.idle) {
            // Seconds since the epoch truncated to int; a value of 0x12345678 goes out as 78 56 34
            // 12.
            int seconds = (int) (System.currentTimeMillis() / 1000);
            byte[] packet = new byte[12];
            packet[0] = -96;
            packet[1] = -80;
            packet[2] = 0;
            packet[3] = 12;
            packet[4] = 8;
            packet[5] = (byte) (seconds % 256);
            packet[6] = (byte) ((seconds % 65536) / 256);
            packet[7] = (byte) ((seconds % 16777216) / 65536);
            packet[8] = (byte) (seconds / 16777216);
            packet[9] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
            packet[10] = -81;
            packet[11] = -65;
            transmit(packet);
        }
    }

    /**
     * Module 15, command 2; the matching frame is reported via omWarmBoxCoverState.
     */
    public void sendUpgradeAck(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 15;
        packet[3] = 9;
        packet[4] = 2;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 63, command 5: device byte then 1 when the CRC32 matched or 0 otherwise, sent from
     * the type-63 command-5 branch before the completion or failure callback.
     */
    public final void sendUpgradeCrcResult(int device, int result) {
        this.idle = false;
        byte[] packet = new byte[10];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 63;
        packet[3] = 10;
        packet[4] = 5;
        packet[5] = (byte) device;
        packet[6] = (byte) result;
        packet[7] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[8] = -81;
        packet[9] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 18 counterpart of sendParamsBoardUpgradeSize: command -15 with appData's length
     * big-endian, sent after a type-18 command -15 frame; skipped while appData is null or empty.
     */
    public void sendUpgradeDataB() {
        byte[] data = this.appData;
        if (data == null || data.length == 0) {
            return;
        }
        this.idle = false;
        byte[] packet = new byte[12];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 18;
        packet[3] = 12;
        packet[4] = -15;
        packet[5] = (byte) (data.length / 16777216);
        packet[6] = (byte) ((data.length % 16777216) / 65536);
        packet[7] = (byte) ((data.length % 65536) / 256);
        packet[8] = (byte) (data.length % 256);
        packet[9] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[10] = -81;
        packet[11] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 63, command 1 with a device byte; incoming type-63 command 1 sets idle false and
     * calls onAppUpgradeStart with that byte.
     */
    public void sendUpgradeEnter(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 63;
        packet[3] = 9;
        packet[4] = 1;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 63, command 2: device then appData's length low byte first, unlike the big-endian
     * size that the module 18 and 19 senders use. Sent after a type-63 command-2 frame, echoing
     * its device byte; skipped while appData is null or empty.
     */
    public final void sendUpgradePackageSize(byte device) {
        byte[] data = this.appData;
        if (data == null || data.length == 0) {
            return;
        }
        this.idle = false;
        byte[] packet = new byte[13];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 63;
        packet[3] = 13;
        packet[4] = 2;
        packet[5] = device;
        // A 1000-byte image gives E8 03 00 00.
        packet[6] = (byte) (data.length % 256);
        packet[7] = (byte) ((data.length % 65536) / 256);
        packet[8] = (byte) ((data.length % 16777216) / 65536);
        packet[9] = (byte) (data.length / 16777216);
        packet[10] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[11] = -81;
        packet[12] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 15, command 3; the matching frame is reported via omWarmBoxBedTilt.
     */
    public void sendWarmBoxBedTilt(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 15;
        packet[3] = 9;
        packet[4] = 3;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 15, command 5; the matching frame is reported via onWarmBoxBlueLightPower.
     */
    public void sendWarmBoxBlueLightPower(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 15;
        packet[3] = 9;
        packet[4] = 5;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 15, command 11 with no payload; the matching frame is acknowledged via
     * onWarmBoxCloseBuzzer.
     */
    public void sendWarmBoxCloseBuzzer() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 15;
        packet[3] = 8;
        packet[4] = 11;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 19, command 3; the incoming command 3 reports one byte via onParamsBoardBP6v.
     */
    public void sendWarmBoxCommand(int value) {
        this.idle = false;
        byte[] packet = new byte[9];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 19;
        packet[3] = 9;
        packet[4] = 3;
        packet[5] = (byte) value;
        packet[6] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[7] = -81;
        packet[8] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 15, command 12 with payload 97, A, B, packed flags and E, all from setEcgFlags;
     * parsePacket sends it when a type-15 command-97 frame arrives.
     */
    public final void sendWarmBoxParams() {
        this.idle = false;
        // Shift binds tighter than |, so this is C | (D << 1): C=1, D=1 gives 3 and C=0, D=1 gives
        // 2.
        int flags = this.ecgParamC | this.ecgParamD << 1;
        byte[] packet = new byte[13];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 15;
        packet[3] = 13;
        packet[4] = 12;
        packet[5] = 97;
        packet[6] = (byte) this.ecgParamA;
        packet[7] = (byte) this.ecgParamB;
        packet[8] = (byte) flags;
        packet[9] = (byte) this.ecgParamE;
        packet[10] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[11] = -81;
        packet[12] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 15, command 10; the matching frame carries two bytes, a flag byte split into bits 0
     * and 1, and a fourth byte for onWarmBoxParams.
     */
    public void sendWarmBoxParamsQuery() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 15;
        packet[3] = 8;
        packet[4] = 10;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Module 19, command 0; the matching frame holds two dotted four-byte versions for
     * onParamsBoardVersion.
     */
    public void sendWarmBoxQuery() {
        this.idle = false;
        byte[] packet = new byte[8];
        packet[0] = -96;
        packet[1] = -80;
        packet[2] = 19;
        packet[3] = 8;
        packet[4] = 0;
        packet[5] = ChecksumUtil.crc8(packet, 0, packet.length - 3);
        packet[6] = -81;
        packet[7] = -65;
        transmit(packet);
        this.idle = true;
    }

    /**
     * Installs or clears the firmware image that the chunk and size senders read. An image sets
     * idle false, which holds back the four idle-gated senders; null sets idle true. The array
     * reference is stored as given, so writing into it during a transfer changes what later chunks
     * contain.
     */
    public void setAppData(byte[] data) {
        if (data == null) {
            this.appData = null;
            this.idle = true;
        } else {
            this.idle = false;
            this.appData = data;
            DLog.e(this.logTag, "setAppData: mPackageDataSize: " + this.appData.length);
        }
    }

    /**
     * Only stores; nothing is sent until sendBodyFatSexAge runs, either called directly or
     * triggered by a type-18 command-51 request.
     */
    public void setBodyFatSexAge(int sex, int age) {
        this.bodyFatSex = sex;
        this.bodyFatAge = age;
    }

    /**
     * Only stores the values sendWarmBoxParams packs; paramC and paramD become bits 0 and 1 of one
     * byte there.
     */
    public void setEcgFlags(int paramA, int paramB, int paramC, int paramD, int paramE) {
        this.ecgParamA = paramA;
        this.ecgParamB = paramB;
        this.ecgParamC = paramC;
        this.ecgParamD = paramD;
        this.ecgParamE = paramE;
    }

    /**
     * Stores the values that sendPatientInfo sends on the next type-11 command-1 request or direct
     * call.
     */
    public void setPatientInfo(int gender, int age, int height, int weight) {
        this.patientGender = gender;
        this.patientAge = age;
        this.patientHeight = height;
        this.patientWeight = weight;
    }

    /**
     * Each urineItemNText returns row N−1 of urineResultTexts at the given level; the urine branch
     * of parsePacket passes 3-bit levels 0–7.
     */
    public String urineItem1Text(int level) {
        return urineResultTexts[0][level];
    }

    public String urineItem2Text(int level) {
        return urineResultTexts[1][level];
    }

    public String urineItem3Text(int level) {
        return urineResultTexts[2][level];
    }

    public String urineItem4Text(int level) {
        return urineResultTexts[3][level];
    }

    public String urineItem5Text(int level) {
        return urineResultTexts[4][level];
    }

    public String urineItem6Text(int level) {
        return urineResultTexts[5][level];
    }

    public String urineItem7Text(int level) {
        return urineResultTexts[6][level];
    }

    public String urineItem8Text(int level) {
        return urineResultTexts[7][level];
    }

    public String urineItem9Text(int level) {
        return urineResultTexts[8][level];
    }

    public String urineItem10Text(int level) {
        return urineResultTexts[9][level];
    }

    public String urineItem11Text(int level) {
        return urineResultTexts[10][level];
    }

    public String urineItem12Text(int level) {
        return urineResultTexts[11][level];
    }

    public String urineItem13Text(int level) {
        return urineResultTexts[12][level];
    }

    public String urineItem14Text(int level) {
        return urineResultTexts[13][level];
    }

    /**
     * Receive loop: slides a two-value window over the byte stream until it sees 160 then 176
     * (0xA0, 0xB0), then reads module, length and the rest of the frame and hands it to
     * parsePacket. It runs until terminated is set; while paused it only sleeps.
     */
    @Override
    public void run() {
        super.run();
        // Integer.MAX_VALUE marks that no value has been read yet, so the first pass fills
        // previous before comparing.
        int previous = Integer.MAX_VALUE;
        while (!terminated) {
            if (paused) {
                // Polls once a second; no input is consumed while paused.
                SystemClock.sleep(1000L);
                continue;
            }
            if (previous == Integer.MAX_VALUE) {
                previous = takeValue();
            }
            int current = takeValue();
            // frame header A0 B0
            if (previous == 160 && current == 176) {
                int module = takeValue();
                int length = takeValue();
                // A frame needs at least 8 bytes (header, module, length, command, checksum,
                // trailer); a shorter length is dropped and scanning resumes with the next value,
                // without consuming the rest of that frame.
                if (length < 8) {
                    continue;
                }
                // The remaining length − 4 values fill the array in order, checksum and trailer
                // included, so parsePacket always gets a frame of exactly the announced size.
                byte[] packet = new byte[length];
                packet[0] = (byte) previous;
                packet[1] = (byte) current;
                packet[2] = (byte) module;
                packet[3] = (byte) length;
                for (int i = 4; i < length; i++) {
                    packet[i] = (byte) takeValue();
                }
                // Any exception from decoding, such as an index past a short frame's end or a
                // table lookup beyond its size, is printed and the loop goes on with the next
                // value.
                try {
                    parsePacket(module, packet);
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
            }
            // No header yet: slide the window by one value.
            previous = current;
        }
    }

    /**
     * Verifies one frame and dispatches it: drops it while paused or when the checksum differs,
     * then selects a branch by module & 0x3f and the command byte at packet[4], decodes payload
     * fields at fixed offsets and calls the callback, sometimes sending a reply first. A frame
     * shorter than its command's layout throws ArrayIndexOutOfBoundsException, which run()
     * catches.
     */
    public final void parsePacket(int module, byte[] packet) {
        String hex;
        // The hex dump is built only when DLog printing is on; otherwise log lines show the
        // placeholder instead.
        if (DLog.isPrint) {
            hex = HexUtil2.toHexString(packet, true);
        } else {
            hex = "xxxx";
        }
        if (paused) {
            return;
        }
        // The checksum sits three bytes before the end, after the payload and before the 2-byte
        // trailer, and is recomputed here with the same crc8 call the senders use.
        int checksumEnd = packet.length - 3;
        byte checksumCal = ChecksumUtil.crc8(packet, 0, checksumEnd);
        byte checksumRec = packet[packet.length - 3];
        if (checksumCal != checksumRec) {
            DLog.e(this.logTag,
                    String.format("\u6570\u636e\u5305_\u6821\u9a8c\u51fa\u9519!!! analyseToken:%s  checksumCal:%02x  checksumRec:%02x  ",
                    hex, Byte.valueOf(checksumCal), Byte.valueOf(checksumRec)));
            return;
        }
        // Only the low six bits pick the branch, so module 0x52 (82) is handled as type 18, and 63
        // (0x3F) is the largest type.
        int type = module & 0x3f;
        if (type == 0) {
            // The command is compared as a signed byte here; every case in this branch is below
            // 128, so signedness makes no difference.
            byte cmd = packet[4];
            if (cmd == 1) {
                // Level is the unsigned raw byte capped at 100, e.g. raw 150 reports 100 and raw
                // 57 reports 57.
                int state = toUnsignedInt(packet[5]);
                int raw = toUnsignedInt(packet[6]);
                int level = 0;
                if (raw > 0) {
                    level = raw;
                }
                if (level >= 100) {
                    level = 100;
                }
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onBattery(state, level);
                }
            } else if (cmd == 2) {
                DLog.e(this.logTag, "\u5e94\u7b54\u7528\u6237\u7c7b\u578b\u8bbe\u7f6e");
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onPatientType();
                }
            } else if (cmd == 3) {
                DLog.e(this.logTag, "\u5e94\u7b54\u83b7\u53d6\u5916\u8bbe\u786c\u4ef6\u7248\u672c");
                // Formatted from bytes 7 and 8 as major.minor, e.g. 2 and 10 give "2.10"; bytes 5
                // and 6 are passed separately.
                String version = String.format("%d.%d", Integer.valueOf(toUnsignedInt(packet[7])), Integer.valueOf(toUnsignedInt(packet[8])));
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onPeripheralVersion(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]), version);
                }
            } else if (cmd == 5) {
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onSystemCallPolice(toUnsignedInt(packet[5]));
                }
            } else if (cmd == 16) {
                DLog.e(this.logTag, "\u6309\u952e\u4e8b\u4ef6\u4e0a\u4f20");
                // Example: 0x0C has bit 2 as its lowest set bit, so key 3 is reported; a zero byte
                // matches no bit and is reported as 0.
                int key = toUnsignedInt(packet[6]);
                // the key number is the position of the lowest set bit, counted from 1
                for (int bit = 0; bit < 8; bit++) {
                    if ((key >> bit & 1) == 1) {
                        key = bit + 1;
                        break;
                    }
                }
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onKeyStauts(toUnsignedInt(packet[5]), key);
                }
                return;
            } else if (cmd == 6) {
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onSystemSleep(toUnsignedInt(packet[5]));
                }
            } else if (cmd == 7) {
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onSystemStatusRes();
                }
            } else if (cmd == 8) {
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onSystemCorrectRTC(toUnsignedInt(packet[5]));
                }
            } else if (cmd == 9) {
                // Little-endian 32-bit: byte 5 is the lowest and byte 8 the highest, so 78 56 34
                // 12 gives 0x12345678.
                int rtc = toUnsignedInt(packet[5]) | toUnsignedInt(packet[8]) << 24 | toUnsignedInt(packet[7]) << 16 | toUnsignedInt(packet[6]) << 8;
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onSystemGetCorrectRTC(rtc);
                }
            } else if (cmd == 10) {
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    // The module number is passed as the signed byte; enabled is true only when
                    // byte 6 equals 1.
                    callback.onModulePower(packet[5], packet[6] == 1);
                }
            } else if (cmd == 32) {
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onDkIdCardStatus_HealthX(packet[5] == 1);
                }
            } else if (cmd == 34) {
                DLog.e("\u5fb7\u79d1\u4e91\u8bfb\u5361\u5668->\u4e0a\u884c1: " + hex);
                // The payload runs from byte 5 to length-4, i.e. the frame length minus 8.
                // packet[3] is read as an unsigned byte here, so this matches the frame length
                // for frames of up to 255 bytes.
                int length = toUnsignedInt(packet[3]) - 8;
                // A frame of exactly 8 bytes yields an empty array.
                byte[] data = new byte[length];
                System.arraycopy(packet, 5, data, 0, length);
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onDkIdCardData_HealthX(data);
                }
            }
        } else if (type == 1) {
            // Type 1 compares the command unsigned because 192 and 195 do not fit in a signed
            // byte; sendTempCheck writes 195 as -61.
            int cmd = packet[4] & 0xff;
            if (cmd == 195) {
                DLog.e(this.logTag, "\u5e94\u7b54\u4f53\u6e29\u63a2\u5934\u8bbe\u7f6e");
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onTempParams();
                }
            } else if (cmd == 192) {
                // Bits 0 and 1 flag each reading; values are big-endian tenths, e.g. 01 6D is 365,
                // reported as 36.5. A result of 1000.0 or more (raw 10000 and up) is reported as
                // 0.
                int flags = toUnsignedInt(packet[5]);
                boolean firstValid = (flags & 1) == 1;
                boolean secondValid = (flags >> 1 & 1) == 1;
                float first = (toUnsignedInt(packet[6]) << 8 | toUnsignedInt(packet[7])) / 10.0F;
                float second = (toUnsignedInt(packet[8]) << 8 | toUnsignedInt(packet[9])) / 10.0F;
                if (first >= 1000.0F) {
                    first = 0.0F;
                }
                if (second >= 1000.0F) {
                    second = 0.0F;
                }
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onTempValue(firstValid, first, secondValid, second);
                }
            }
        } else if (type == 2) {
            byte cmd = packet[4];
            if (cmd == 16) {
                DLog.e(this.logTag, "\u5e94\u7b54\u5bfc\u8054\u6570\u91cf\u8bbe\u7f6e");
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onEcgLeadNum();
                }
            } else if (cmd == 17) {
                DLog.e(this.logTag, "\u5e94\u7b54\u5fc3\u7535\u6ee4\u6ce2\u65b9\u5f0f\u8bbe\u7f6e");
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onWaveFilteringMode();
                }
            } else if (cmd == 18) {
                DLog.e(this.logTag, "\u5e94\u7b54\u5fc3\u7535\u589e\u76ca\u8bbe\u7f6e");
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.ontEcgGain();
                }
            } else if (cmd == 19) {
                DLog.e(this.logTag, "\u5e94\u7b54\u5fc3\u7535\u6821\u51c6");
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onEcgCalibration();
                }
            } else if (cmd == 20) {
                DLog.e(this.logTag, "\u5e94\u7b54\u8d77\u640f\u5206\u6790\u5f00\u5173");
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onEcgPacemakerSwitch();
                }
            } else if (cmd == 21) {
                DLog.e(this.logTag, "\u5e94\u7b54\u5fc3\u7387\u91cd\u65b0\u8ba1\u7b97");
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onEcgHrChannel();
                }
            } else if (cmd == 22) {
                DLog.e(this.logTag, "\u5e94\u7b54\u5fc3\u7535\u5de5\u4f5c\u72b6\u6001");
                // Byte 8 splits into bits 4–5 and bits 0–3: 0x25 gives 2 and 5; bits 6 and 7 are
                // dropped.
                int highBits = toUnsignedInt(packet[8]) >> 4 & 3;
                int lowBits = toUnsignedInt(packet[8]) & 0xf;
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onEcgWorkStauts(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]), toUnsignedInt(packet[7]), highBits, lowBits, toUnsignedInt(packet[9]), toUnsignedInt(packet[10]));
                }
            } else if (cmd == 23) {
                DLog.e(this.logTag, "\u5e94\u7b54\u5fc3\u7535\u6ce2\u5f62\u6570\u636e\u5f00\u5173\u8bbe\u7f6e");
                // Clearing here discards any half-assembled group set when the wave stream is
                // switched.
                this.ecgBufferA.clear();
                this.ecgBufferB.clear();
                this.ecgBufferC.clear();
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onEcgWaveSwitch();
                }
            } else if (cmd == 32) {
                // Status byte: bits 0–3 channel, 4–5 group, then bit 6 and bit 7 separately; 0x95
                // gives channel 5, group 1, bit6 0 and bit7 1.
                int status = toUnsignedInt(packet[5]);
                int channel = status & 0xf;
                int group = status >> 4 & 3;
                int bit6 = status >> 6 & 1;
                int bit7 = status >> 7 & 1;
                // Four big-endian 16-bit samples at bytes 6–13; 08 00 is 2048, the value
                // processEcgWaveBuffers treats as zero.
                int sample1 = (toUnsignedInt(packet[6]) & 0xff) << 8 | toUnsignedInt(packet[7]) & 0xff;
                int sample2 = (toUnsignedInt(packet[8]) & 0xff) << 8 | toUnsignedInt(packet[9]) & 0xff;
                int sample3 = (toUnsignedInt(packet[10]) & 0xff) << 8 | toUnsignedInt(packet[11]) & 0xff;
                int sample4 = (toUnsignedInt(packet[12]) & 0xff) << 8 | toUnsignedInt(packet[13]) & 0xff;
                // Group 0 is a self-contained sample set reported directly; groups 1–3 are
                // assembled across three frames.
                if (group == 0) {
                    this.callback.onEcgWaveData(channel, group, bit6, bit7, sample1, sample2, sample3, sample4);
                } else {
                    this.callback.onEcgWaveMultiState(channel, group, bit6, bit7);
                    // groups 1..3 arrive in order and fill buffers A, B and C
                    if (group == 1) {
                        this.ecgBufferA.clear();
                        this.ecgBufferB.clear();
                        this.ecgBufferC.clear();
                        this.ecgBufferA.add(Integer.valueOf(sample1));
                        this.ecgBufferA.add(Integer.valueOf(sample2));
                        this.ecgBufferA.add(Integer.valueOf(sample3));
                        this.ecgBufferA.add(Integer.valueOf(sample4));
                    } else if (group == 2) {
                        // Group 2 is accepted only right after a group-1 frame: A full, B and C
                        // empty. A repeated group 2, or one with no group 1 before it, is ignored.
                        if (this.ecgBufferA.size() == 4 && this.ecgBufferB.size() == 0 && this.ecgBufferC.size() == 0) {
                            this.ecgBufferB.add(Integer.valueOf(sample1));
                            this.ecgBufferB.add(Integer.valueOf(sample2));
                            this.ecgBufferB.add(Integer.valueOf(sample3));
                            this.ecgBufferB.add(Integer.valueOf(sample4));
                        }
                    } else if (group == 3 && this.ecgBufferA.size() == 4 && this.ecgBufferB.size() == 4 && this.ecgBufferC.size() == 0) {
                        this.ecgBufferC.add(Integer.valueOf(sample1));
                        this.ecgBufferC.add(Integer.valueOf(sample2));
                        this.ecgBufferC.add(Integer.valueOf(sample3));
                        this.ecgBufferC.add(Integer.valueOf(sample4));
                        processEcgWaveBuffers();
                    }
                }
            } else if (cmd == 33) {
                // Nine flags: bits 0–4 and 7 of the first byte and bits 0–2 of the second; bits 5
                // and 6 of the first byte are not passed on.
                int first = toUnsignedInt(packet[5]);
                int second = toUnsignedInt(packet[6]);
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onEcgLeadSaturationInfo(first & 1, first >> 1 & 1, first >> 2 & 1, first >> 3 & 1, first >> 4 & 1, first >> 7 & 1, second & 1, second >> 1 & 1, second >> 2 & 1);
                }
            } else if (cmd == 34) {
                DLog.e(this.logTag, "\u4e3b\u52a8\u4e0a\u4f20\u5fc3\u7387");
                // Big-endian heart rate; the all-ones value 0xFFFF is never forwarded.
                int heartRate = toUnsignedInt(packet[6]) | toUnsignedInt(packet[5]) << 8;
                if (heartRate != 65535) {
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onEcgHr(heartRate);
                    }
                }
            } else if (cmd == 35) {
                DLog.e(this.logTag, "\u4e3b\u52a8\u4e0a\u4f20\u5fc3\u5f8b\u5931\u5e38\u4fe1\u606f");
                // code indexes arrhythmiaNames directly; value is big-endian from bytes 6–7 and
                // extra is byte 8.
                int code = toUnsignedInt(packet[5]);
                String name = this.arrhythmiaNames[code];
                int value = (toUnsignedInt(packet[6]) & 0xff) << 8 | toUnsignedInt(packet[7]) & 0xff;
                int extra = toUnsignedInt(packet[8]);
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onEcgHrError(code, name, value, extra);
                }
            } else if (cmd == 36) {
                // Formatting floors to exactly two decimals, so −0.155 becomes −0.16 and 0.159
                // becomes 0.15; the decimal separator follows the default locale of
                // NumberFormat.getInstance().
                NumberFormat format = NumberFormat.getInstance();
                format.setRoundingMode(RoundingMode.FLOOR);
                format.setMinimumFractionDigits(2);
                format.setMaximumFractionDigits(2);
                // The high byte stays signed, so these are signed 16-bit hundredths: FF 9C is
                // −100, i.e. −1.00, and 00 64 is 1.00.
                float stI = (packet[5] << 8 | toUnsignedInt(packet[6])) / 100.0F;
                float stII = (packet[7] << 8 | toUnsignedInt(packet[8])) / 100.0F;
                float stV = (toUnsignedInt(packet[10]) | packet[9] << 8) / 100.0F;
                // The same relations processEcgWaveBuffers uses, in floats: I=0.10, II=0.20 gives
                // III 0.1, aVR −0.15, aVL 0 and aVF 0.15 before formatting.
                float stIII = stII - stI;
                float stAvr = -(stI + stII) / 2.0F;
                float stAvl = stI - stII / 2.0F;
                float stAvf = stII - stI / 2.0F;
                MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                if (callback != null) {
                    callback.onEcgWaveSTValue(format.format(stI), format.format(stII), format.format(stV),
                            format.format(stIII), format.format(stAvr), format.format(stAvl), format.format(stAvf));
                }
            }
        } else if (type == 3) {
            byte cmd = packet[4];
            if (cmd == 1) {
                this.callback.onSpo2WaveDataSwitch();
            } else if (cmd == 2) {
                this.callback.onSpo2Status(toUnsignedInt(packet[5]));
            } else {
                // Commands 193 and 194 exceed the signed byte range, so they are compared after
                // masking to unsigned.
                int unsignedCmd = cmd & 0xff;
                if (unsignedCmd == 193) {
                    int spo2 = toUnsignedInt(packet[5]);
                    // Pulse rate is big-endian; perfusion is big-endian hundredths, e.g. 01 2C is
                    // 300, passed as 3.0 to formatNumber with 2 digits; the flag is bit 1 of byte
                    // 10.
                    int pulseRate = toUnsignedInt(packet[6]) << 8 | toUnsignedInt(packet[7]);
                    String perfusion = formatNumber((toUnsignedInt(packet[8]) << 8 | toUnsignedInt(packet[9])) / 100.0, false, 2);
                    boolean flag = (toUnsignedInt(packet[10]) >> 1 & 1) == 1;
                    this.callback.onSpo2Params(spo2, pulseRate, perfusion, flag);
                } else if (unsignedCmd == 194) {
                    this.callback.onSpo2Wave(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]), toUnsignedInt(packet[7]), toUnsignedInt(packet[8]), toUnsignedInt(packet[9]), toUnsignedInt(packet[10]));
                }
            }
        } else {
            // text stays empty unless a branch below finds a name for the value it decodes.
            String text = "";
            if (type == 4) {
                byte cmd = packet[4];
                if (cmd == 5) {
                    DLog.e(this.logTag, "\u5e94\u7b54\u542f\u52a8");
                    this.callback.onNBPStart();
                } else if (cmd == 6) {
                    DLog.e(this.logTag, "\u5e94\u7b54\u7ec8\u6b62");
                    this.callback.onNBPStop();
                } else if (cmd == 21) {
                    DLog.e(this.logTag, "\u5e94\u7b54\u5145\u6c14\u538b\u529b\u8bbe\u7f6e");
                    this.callback.onNBPInflationPressure();
                } else if (cmd == 29) {
                    DLog.e(this.logTag, "\u4e3b\u52a8\u4e0a\u4f20NBP \u5b9e\u65f6\u8896\u5e26\u538b\u529b\u6570\u636e");
                    // Bit 7 of byte 5 is a flag and the other 15 bits form the big-endian
                    // pressure: 80 C8 gives flag true and 200.
                    boolean flag = (toUnsignedInt(packet[5]) >> 7 & 1) == 1;
                    int pressure = (toUnsignedInt(packet[5]) & 0x7f) << 8 | toUnsignedInt(packet[6]);
                    int value = toUnsignedInt(packet[7]);
                    this.callback.onPressureValue(pressure, value, flag);
                } else if (cmd == 30) {
                    DLog.e(this.logTag, "\u4e3b\u52a8\u4e0a\u4f20\u6d4b\u91cf\u7ed3\u679c: " + hex);
                    // Bits 0–5 are the code and bits 6–7 choose its table: kind 0 errors, kind 1
                    // anomalies, kinds 2 and 3 leave the text empty. 0x41 gives anomaly code 1.
                    int code = toUnsignedInt(packet[5]) & 0x3f;
                    int codeKind = toUnsignedInt(packet[5]) >> 6 & 3;
                    if (codeKind == 0) {
                        text = this.nbpErrorNames[code];
                    } else if (codeKind == 1) {
                        text = this.nbpAnomalyNames[code];
                    }
                    // Systolic, diastolic, mean and pulse are big-endian 16-bit values at bytes
                    // 6–13.
                    int systolic = toUnsignedInt(packet[6]) << 8 | toUnsignedInt(packet[7]);
                    int diastolic = toUnsignedInt(packet[8]) << 8 | toUnsignedInt(packet[9]);
                    int mean = toUnsignedInt(packet[10]) << 8 | toUnsignedInt(packet[11]);
                    int pulseRate = toUnsignedInt(packet[12]) << 8 | toUnsignedInt(packet[13]);
                    this.callback.onNBPResult(code, text, systolic, diastolic, mean, pulseRate);
                }
            } else if (type == 5) {
                DLog.e("\u80c6\u56fa\u9187\u53c2\u6570\u6570\u636e\u5305: " + hex);
                if (packet[4] == 97) {
                    DLog.e(this.logTag, "\u4e3b\u52a8\u4e0a\u4f20\u80c6\u56fa\u9187\u6570\u636e\u7ed3\u679c");
                    // Big-endian raw value divided by 38.66 and formatted to 2 digits; raw 200
                    // gives about 5.173 before formatting.
                    double value = (toUnsignedInt(packet[6]) | toUnsignedInt(packet[5]) << 8) / 38.66;
                    DLog.e(this.logTag, "\u80c6\u56fa\u9187: " + value);
                    String result = formatNumber(value, true, 2);
                    this.callback.onCholesterolValue(result);
                }
            } else if (type == 6) {
                DLog.e("\u8840\u7cd6\u53c2\u6570\u6570\u636e\u5305: " + hex);
                if (packet[4] == 65) {
                    DLog.e(this.logTag, "\u4e3b\u52a8\u4e0a\u4f20\u8840\u7cd6\u6570\u636e\u7ed3\u679c");
                    // Big-endian raw value divided by 18 and formatted to 1 digit; raw 90 gives
                    // 5.0.
                    double value = (toUnsignedInt(packet[6]) | toUnsignedInt(packet[5]) << 8) / 18.0F;
                    DLog.e(this.logTag, "\u8840\u7cd6: " + value);
                    String result = formatNumber(value, true, 1);
                    this.callback.onGLUValue(result);
                }
            } else if (type == 7) {
                DLog.e("\u5c3f\u9178\u53c2\u6570\u6570\u636e\u5305: " + hex);
                if (packet[4] == 81) {
                    DLog.e(this.logTag, "\u4e3b\u52a8\u4e0a\u4f20\u5c3f\u9178\u6570\u636e\u7ed3\u679c");
                    try {
                        // Raw value divided by 16.81, formatted to 2 digits, parsed back and
                        // multiplied by 100; raw 300 gives about 17.846 before formatting.
                        double value = (toUnsignedInt(packet[6]) | toUnsignedInt(packet[5]) << 8) / 16.81F;
                        DLog.e(this.logTag, "\u5c3f\u9178: " + value);
                        String result = String.valueOf(Float.parseFloat(formatNumber(value, true, 2)) * 100.0F);
                        this.callback.onUaValue(result);
                    } catch (Exception e) {
                        // an unparsable value is dropped
                    }
                }
            } else if (type == 8) {
                DLog.e("\u5c3f\u6db2\u5206\u6790\u53c2\u6570\u6570\u636e\u5305: " + hex);
                if (packet[4] == -31) {
                    DLog.e(this.logTag, "\u4e3b\u52a8\u4e0a\u4f20\u5c3f\u6db2\u6d4b\u91cf\u7ed3\u679c1");
                    // Each byte holds two 3-bit levels, bits 0–2 and bits 3–5; 0x1A gives 2 and 3,
                    // and bits 6–7 are ignored.
                    int level5Low = toUnsignedInt(packet[5]) & 7;
                    int level5High = toUnsignedInt(packet[5]) >> 3 & 7;
                    int level6Low = toUnsignedInt(packet[6]) & 7;
                    int level6High = toUnsignedInt(packet[6]) >> 3 & 7;
                    int level7Low = toUnsignedInt(packet[7]) & 7;
                    int level7High = toUnsignedInt(packet[7]) >> 3 & 7;
                    int level8Low = toUnsignedInt(packet[8]) & 7;
                    int level8High = toUnsignedInt(packet[8]) >> 3 & 7;
                    int level9Low = toUnsignedInt(packet[9]) & 7;
                    int level9High = toUnsignedInt(packet[9]) >> 3 & 7;
                    int level10Low = toUnsignedInt(packet[10]) & 7;
                    int level10High = toUnsignedInt(packet[10]) >> 3 & 7;
                    int level11Low = toUnsignedInt(packet[11]) & 7;
                    int level11High = toUnsignedInt(packet[11]) >> 3 & 7;
                    // a value of 7 marks an item the analyser does not report
                    if (level10High == 7) {
                        // With item 12 unreported, the 11-item callback is made only when item 1
                        // is reported too; otherwise the frame produces no callback.
                        if (level5Low != 7) {
                            this.callback.onURINEValue11(urineItem1Text(level5Low), urineItem2Text(level7High), urineItem3Text(level7Low), urineItem4Text(level6High), urineItem5Text(level6Low), urineItem6Text(level5High), urineItem7Text(level10Low),
                                    urineItem8Text(level9High), urineItem9Text(level9Low), urineItem10Text(level8High), urineItem11Text(level8Low));
                        }
                    } else {
                        // Item order does not follow byte order: item 2 comes from bits 3–5 of
                        // byte 7, item 6 from bits 3–5 of byte 5, and items 12–14 from bytes 10
                        // and 11.
                        this.callback.onURINEValue14(urineItem1Text(level5Low), urineItem2Text(level7High), urineItem3Text(level7Low), urineItem4Text(level6High), urineItem5Text(level6Low), urineItem6Text(level5High), urineItem7Text(level10Low),
                                urineItem8Text(level9High), urineItem9Text(level9Low), urineItem10Text(level8High), urineItem11Text(level8Low), urineItem12Text(level10High), urineItem13Text(level11Low), urineItem14Text(level11High));
                    }
                }
            } else if (type == 9) {
                DLog.e("\u4f53\u5916\u4e8c\u6c27\u5316\u78b3\u6570\u636e\u5305: " + hex);
                byte cmd = packet[4];
                if (cmd == 8) {
                    DLog.e(this.logTag, "\u5e94\u7b54\u8bbe\u7f6e\u6ce2\u5f62\u6570\u636e\u5f00\u5173");
                    this.callback.onCO2WaveDataSwitch();
                } else if (cmd == 9) {
                    DLog.e(this.logTag, "\u4e0a\u4f20\u6821\u51c6\u72b6\u6001");
                    this.callback.onCO2StartChecking(packet[5]);
                } else if (cmd == 1) {
                    DLog.e(this.logTag, "\u4e3b\u52a8\u4e0a\u4f20\u6ce2\u5f62\u6570\u636e");
                    // Ten big-endian samples fill bytes 5–24, so this command needs a frame of at
                    // least 28 bytes.
                    int wave1 = toUnsignedInt(packet[5]) << 8 | toUnsignedInt(packet[6]);
                    int wave2 = toUnsignedInt(packet[7]) << 8 | toUnsignedInt(packet[8]);
                    int wave3 = toUnsignedInt(packet[9]) << 8 | toUnsignedInt(packet[10]);
                    int wave4 = toUnsignedInt(packet[11]) << 8 | toUnsignedInt(packet[12]);
                    int wave5 = toUnsignedInt(packet[13]) << 8 | toUnsignedInt(packet[14]);
                    int wave6 = toUnsignedInt(packet[15]) << 8 | toUnsignedInt(packet[16]);
                    int wave7 = toUnsignedInt(packet[17]) << 8 | toUnsignedInt(packet[18]);
                    int wave8 = toUnsignedInt(packet[19]) << 8 | toUnsignedInt(packet[20]);
                    int wave9 = toUnsignedInt(packet[21]) << 8 | toUnsignedInt(packet[22]);
                    int wave10 = toUnsignedInt(packet[23]) << 8 | toUnsignedInt(packet[24]);
                    this.callback.onCO2WaveData(wave1, wave2, wave3, wave4, wave5, wave6, wave7, wave8, wave9, wave10);
                } else if (cmd == 2) {
                    DLog.e(this.logTag, "\u4e3b\u52a8\u4e0a\u4f20\u53c2\u6570");
                    int first = toUnsignedInt(packet[5]) << 8 | toUnsignedInt(packet[6]);
                    int second = toUnsignedInt(packet[7]) << 8 | toUnsignedInt(packet[8]);
                    // Three big-endian words at bytes 5–10; the third expression lists the low
                    // byte first but still takes byte 9 as the high byte.
                    int third = toUnsignedInt(packet[10]) | toUnsignedInt(packet[9]) << 8;
                    this.callback.onCO2Params(first, second, third);
                } else if (cmd == 3) {
                    DLog.e(this.logTag, "\u4e3b\u52a8\u4e0a\u4f20\u786c\u4ef6\u6a21\u5757\u72b6\u6001");
                } else if (cmd == 4) {
                    DLog.e(this.logTag, "\u4e3b\u52a8\u4e0a\u4f20CO2\u72b6\u6001");
                }
            } else if (type == 10) {
                byte cmd = packet[4];
                if (cmd == 1) {
                    DLog.e(this.logTag, "\u5e94\u7b54\u547c\u5438\u589e\u76ca\u8bbe\u7f6e");
                    this.callback.onRespGain();
                } else if (cmd == 2) {
                    DLog.e(this.logTag, "\u5e94\u7b54\u547c\u5438\u6ce2\u5f62\u6570\u636e\u5f00\u5173\u8bbe\u7f6e");
                    this.callback.onRespWaveDataSwitch();
                } else if (cmd == 16) {
                    DLog.e(this.logTag, "\u4e3b\u52a8\u4e0a\u4f20\u6ce2\u5f62\u6570\u636e");
                    this.callback.onBreatheWaveData(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]), toUnsignedInt(packet[7]), toUnsignedInt(packet[8]), toUnsignedInt(packet[9]));
                } else if (cmd == 17) {
                    this.callback.onRespirationRate(toUnsignedInt(packet[5]));
                }
            } else if (type == 11) {
                DLog.e("\u80ba\u529f\u80fd: " + hex);
                byte cmd = packet[4];
                if (cmd == 1) {
                    DLog.e(this.logTag, "\u8bf7\u6c42\u53d1\u9001\u68c0\u6d4b\u4eba\u4fe1\u606f");
                    // The reply goes out from the receive path, using whatever setPatientInfo last
                    // stored or the constructor defaults.
                    sendPatientInfo();
                } else if (cmd == 2) {
                    DLog.e(this.logTag,
                            "\u4e3b\u52a8\u53d1\u9001\u6839\u636e\u68c0\u6d4b\u4eba\u4fe1\u606f\u6d4b\u91cf\u7684\u9884\u8ba1\u503c\u548c\u8ba1\u7b97\u7ed3\u679c");
                    // first and fourth are plain big-endian integers; second, third, fifth and
                    // sixth are big-endian hundredths, e.g. 01 F4 is 5.00.
                    int first = toUnsignedInt(packet[5]) << 8 | toUnsignedInt(packet[6]);
                    float second = (toUnsignedInt(packet[7]) << 8 | toUnsignedInt(packet[8])) / 100.0F;
                    float third = (toUnsignedInt(packet[9]) << 8 | toUnsignedInt(packet[10])) / 100.0F;
                    int fourth = toUnsignedInt(packet[11]) << 8 | toUnsignedInt(packet[12]);
                    float fifth = (toUnsignedInt(packet[13]) << 8 | toUnsignedInt(packet[14])) / 100.0F;
                    float sixth = (toUnsignedInt(packet[16]) | toUnsignedInt(packet[15]) << 8) / 100.0F;
                    this.callback.onPFResult(first, second, third, fourth, fifth, sixth);
                }
            } else if (type == 12) {
                DLog.e("\u8840\u8102: " + hex);
                if (packet[4] == 1) {
                    DLog.e(this.logTag, "\u4e3b\u52a8\u4e0a\u4f20\u8840\u8102\u6d4b\u91cf\u7ed3\u679c");
                    // Five big-endian 16-bit values passed as floats without scaling.
                    float first = toUnsignedInt(packet[5]) << 8 | toUnsignedInt(packet[6]);
                    float second = toUnsignedInt(packet[7]) << 8 | toUnsignedInt(packet[8]);
                    float third = toUnsignedInt(packet[9]) << 8 | toUnsignedInt(packet[10]);
                    float fourth = toUnsignedInt(packet[11]) << 8 | toUnsignedInt(packet[12]);
                    float fifth = toUnsignedInt(packet[14]) | toUnsignedInt(packet[13]) << 8;
                    this.callback.onLIPIDValue(first, second, third, fourth, fifth);
                }
            } else if (type == 13) {
                DLog.e("\u8840\u7ea2\u86cb\u767d: " + hex);
                if (packet[4] == 1) {
                    DLog.e(this.logTag, "\u4e3b\u52a8\u4e0a\u4f20\u8840\u7ea2\u86cb\u767d\u6d4b\u91cf\u7ed3\u679c");
                    // Big-endian tenths formatted to 1 digit; 00 87 is 135, i.e. 13.5.
                    double value = (toUnsignedInt(packet[6]) | toUnsignedInt(packet[5]) << 8) * 0.1;
                    this.callback.onHemoglobinValue(formatNumber(value, true, 1));
                }
            } else if (type == 15) {
                DLog.e("\u6696\u7bb1\u63a7\u5236\u6570\u636e\u5305: " + hex);
                byte cmd = packet[4];
                if (cmd == 1) {
                    // Values in this branch are passed as signed bytes, so bytes 0x80 and above
                    // arrive negative.
                    this.callback.onWarmBoxLiftingColumnsState(packet[5]);
                } else if (cmd == 2) {
                    this.callback.omWarmBoxCoverState(packet[5]);
                } else if (cmd == 3) {
                    this.callback.omWarmBoxBedTilt(packet[5]);
                } else if (cmd == 4) {
                    byte state = packet[5];
                    // Bit 0 becomes a boolean and bit 1 an int, the packing sendBoolIntFlags
                    // writes; sign extension of >> on a byte only touches higher bits, so both
                    // reads hold for any value.
                    this.callback.onWarmBoxUpAndDownBluetooth((state & 1) == 1, state >> 1 & 1);
                } else if (cmd == 5) {
                    this.callback.onWarmBoxBlueLightPower(packet[5]);
                } else if (cmd == 6) {
                    this.callback.onWarmBoxSelectBlueLightPower(packet[5]);
                } else if (cmd == 7) {
                    this.callback.onWarmBoxRadiatorPosition(packet[5]);
                } else if (cmd == 8) {
                    this.callback.onWarmBoxWorkMode(packet[5]);
                } else if (cmd == 9) {
                    this.callback.onWarmBoxWorkStartAndEnd(packet[5]);
                } else if (cmd == 10) {
                    byte flags = packet[7];
                    // Byte 7 splits into bit 0 and bit 1, the same packing sendWarmBoxParams uses
                    // for ecgParamC and ecgParamD.
                    this.callback.onWarmBoxParams(packet[5], packet[6], flags & 1, flags >> 1 & 1, packet[8]);
                } else if (cmd == 11) {
                    this.callback.onWarmBoxCloseBuzzer();
                } else if (cmd == 64) {
                    byte flags = packet[10];
                    // Byte 10 is passed twice: bit 1 alone and the whole signed byte.
                    this.callback.onWarmBoxRealtimeParameters(packet[5], packet[6] & 1, packet[7], packet[8], packet[9] & 1, flags >> 1 & 1, flags);
                } else if (cmd == 97) {
                    // Replies with the values last stored by setEcgFlags.
                    sendWarmBoxParams();
                }
            } else if (type == 18) {
                byte cmd = packet[4];
                if (cmd == 0) {
                    byte position = packet[5];
                    if (position == 0) {
                        text = "\u53cc\u811a";
                    } else if (position == 1) {
                        text = "\u53cc\u624b";
                    }
                    // Only positions 0 and 1 get a name; any other value is reported with an empty
                    // text.
                    this.callback.onBodyFatMeasuringPosition(toUnsignedInt(position), text);
                } else if (cmd == 1) {
                    byte scaleType = packet[5];
                    if (scaleType == 0) {
                        text = "\u8eab\u9ad8\u4f53\u91cd";
                    } else if (scaleType == 1) {
                        text = "\u8eab\u9ad8\u4f53\u91cd\u4f53\u8102";
                    }
                    this.callback.onBodyFatScaleType(toUnsignedInt(scaleType), text);
                } else if (cmd == 2) {
                    // Big-endian tenths as a string: 06 B8 is 1720, reported as "172.0".
                    String height = String.valueOf((toUnsignedInt(packet[5]) * 256 + toUnsignedInt(packet[6])) / 10.0F);
                    this.callback.onBodyFatTotalHeight(height);
                } else if (cmd == 3) {
                    byte probeType = packet[5];
                    if (probeType == 1) {
                        text = "\u5355\u63a2\u5934";
                    } else if (probeType == 3) {
                        text = "\u53cc\u63a2\u5934";
                    }
                    this.callback.onBodyFatHeightProbeType(toUnsignedInt(probeType), text);
                } else if (cmd == 4) {
                    byte electrodeType = packet[5];
                    if (electrodeType == 0) {
                        text = "\u56db\u7535\u6781";
                    } else if (electrodeType == 1) {
                        text = "\u516b\u7535\u6781";
                    }
                    this.callback.onBodyFatElectrodeType(toUnsignedInt(electrodeType), text);
                } else if (cmd == 5) {
                    this.callback.onBodyFatEnterCorrectMode();
                } else if (cmd == 6) {
                    this.callback.onBodyFatImpedanceCorrectStatus(toUnsignedInt(packet[5]));
                } else if (cmd == 7) {
                    this.callback.onBodyFatImpedanceCorrectStatusEnd();
                } else if (cmd == 48) {
                    String first = String.valueOf((toUnsignedInt(packet[5]) * 256 + toUnsignedInt(packet[6])) / 10.0F);
                    String second = String.valueOf((toUnsignedInt(packet[7]) * 256 + toUnsignedInt(packet[8])) / 10.0F);
                    this.callback.onBodyFatMeasureDistance(first, second);
                } else if (cmd == 49) {
                    String height = String.valueOf((toUnsignedInt(packet[5]) * 256 + toUnsignedInt(packet[6])) / 10.0F);
                    byte scaleType = packet[7];
                    String scaleTypeText = scaleType == 0 ? "\u8eab\u9ad8\u4f53\u91cd"
                            : scaleType == 1 ? "\u8eab\u9ad8\u4f53\u91cd\u4f53\u8102" : "";
                    byte position = packet[8];
                    String positionText = position == 0 ? "\u53cc\u811a" : position == 1 ? "\u53cc\u624b" : "";
                    byte calibrated = packet[9];
                    String calibratedText = calibrated == 0 ? "\u672a\u6821\u51c6" : calibrated == 1 ? "\u5df2\u6821\u51c6" : "";
                    byte probeType = packet[10];
                    String probeTypeText = probeType == 1 ? "\u5355\u63a2\u5934" : probeType == 3 ? "\u53cc\u63a2\u5934" : "";
                    byte electrodeType = packet[11];
                    if (electrodeType == 0) {
                        text = "\u56db\u7535\u6781";
                    } else if (electrodeType == 1) {
                        text = "\u516b\u7535\u6781";
                    }
                    // Bytes 8 to 11 are passed both as unsigned numbers and as their names; values
                    // without a name get empty text.
                    this.callback.onBodyFatConfigParamsInfo(height, toUnsignedInt(scaleType), scaleTypeText, toUnsignedInt(packet[8]), positionText, toUnsignedInt(packet[9]), calibratedText, toUnsignedInt(packet[10]),
                            probeTypeText, toUnsignedInt(packet[11]), text);
                } else if (cmd == 50) {
                    String first = String.format("%d.%d.%d.%d", Integer.valueOf(toUnsignedInt(packet[5])), Integer.valueOf(toUnsignedInt(packet[6])),
                            Integer.valueOf(toUnsignedInt(packet[7])), Integer.valueOf(toUnsignedInt(packet[8])));
                    String second = String.format("%d.%d.%d.%d", Integer.valueOf(toUnsignedInt(packet[9])), Integer.valueOf(toUnsignedInt(packet[10])),
                            Integer.valueOf(toUnsignedInt(packet[11])), Integer.valueOf(toUnsignedInt(packet[12])));
                    this.callback.onBodyFatVersion(first, second);
                } else if (cmd == 51) {
                    this.callback.onBodyFatSendRequestSexAndAge();
                    int age = this.bodyFatAge;
                    // The callback fires first and in every case; the sex/age reply follows only
                    // for stored ages 6 to 99.
                    if (age >= 6 && age <= 99) {
                        sendBodyFatSexAge();
                    }
                } else if (cmd == 64) {
                    String weight = String.valueOf((toUnsignedInt(packet[5]) * 256 + toUnsignedInt(packet[6])) / 10.0F);
                    this.callback.onBodyFatRealWeight(weight);
                } else if (cmd == 65) {
                    byte status = packet[5];
                    if (status == 0) {
                        text = "\u79f0\u4e0a\u65e0\u4eba";
                    } else if (status == 1) {
                        text = "\u79f0\u4e0a\u6709\u4eba_\u4f53\u91cd\u6d4b\u91cf\u4e2d";
                    } else if (status == 2) {
                        text = "\u4f53\u91cd\u6d4b\u91cf\u5b8c\u6210";
                    } else if (status == 3) {
                        text = "\u8eab\u9ad8\u6d4b\u91cf\u4e2d";
                    } else if (status == 4) {
                        text = "\u8eab\u9ad8\u6d4b\u91cf\u9519\u8bef_\u8eab\u9ad8\u8303\u56f490-220CM";
                    } else if (status == 5) {
                        text = "\u8eab\u9ad8\u6d4b\u91cf\u5b8c\u6210";
                    } else if (status == 6) {
                        text = "\u6d4b\u91cf\u4f53\u8102\u4e2d";
                    } else if (status == 7) {
                        text = "\u4f53\u8102\u6d4b\u91cf\u9519\u8bef_\u963b\u6297\u6b63\u5e38\u8303\u56f4200~1200";
                    } else if (status == 8) {
                        text = "\u4f53\u8102\u6d4b\u91cf\u9519\u8bef_\u6027\u522b(0:\u5973 1:\u7537)\u5e74\u9f84(6-99\u5c81)";
                    } else if (status == 9) {
                        text = "\u4f53\u8102\u6d4b\u91cf\u5b8c\u6210";
                    } else if (status == 10) {
                        text = "\u6d4b\u91cf\u7ed3\u675f";
                    } else if (status == 11) {
                        text = "\u6821\u51c6\u672a\u8fdb\u884c";
                    } else if (status == 12) {
                        text = "\u6821\u51c60\u70b9";
                    } else if (status == 13) {
                        text = "\u6821\u51c61\u70b9";
                    } else if (status == 14) {
                        text = "\u6821\u51c62\u70b9";
                    } else if (status == 15) {
                        text = "\u6821\u51c63\u70b9";
                    } else if (status == 16) {
                        text = "\u6821\u51c6\u6210\u529f";
                    } else if (status == 17) {
                        text = "\u6821\u51c6\u5931\u8d25";
                    }
                    // Statuses 0–17 have names; any other value, including bytes above 127 that
                    // read as negative, is reported with empty text.
                    this.callback.onBodyFatMeasureStatus(toUnsignedInt(status), text);
                } else if (cmd == 66) {
                    // Result kind 0 carries only height and weight; kinds 1 and 2 carry full
                    // results with different layouts: kind 1 has one byte at 18 where kind 2 has a
                    // word at 18–19, so every later field shifts by one.
                    byte resultKind = packet[5];
                    if (resultKind == 0) {
                        String height = String.valueOf((toUnsignedInt(packet[6]) * 256 + toUnsignedInt(packet[7])) / 10.0F);
                        String weight = String.valueOf((toUnsignedInt(packet[8]) * 256 + toUnsignedInt(packet[9])) / 10.0F);
                        // Fields that kind 0 lacks are passed as 0 or empty strings.
                        this.callback.onBodyFatTestResult(0, height, weight, 0, "", 0, "", "", "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "");
                    } else if (resultKind == 1) {
                        byte sex = packet[6];
                        String sexText = sex == 0 ? "\u5973" : sex == 1 ? "\u7537" : "";
                        int age = toUnsignedInt(packet[7]);
                        String word8 = String.valueOf((toUnsignedInt(packet[8]) * 256 + toUnsignedInt(packet[9])) / 10.0F);
                        String word10 = String.valueOf((toUnsignedInt(packet[10]) * 256 + toUnsignedInt(packet[11])) / 10.0F);
                        String word12 = String.valueOf((toUnsignedInt(packet[12]) * 256 + toUnsignedInt(packet[13])) / 10.0F);
                        String word14 = String.valueOf((toUnsignedInt(packet[14]) * 256 + toUnsignedInt(packet[15])) / 10.0F);
                        String word16 = String.valueOf((toUnsignedInt(packet[16]) * 256 + toUnsignedInt(packet[17])) / 10.0F);
                        // Unlike the word fields, byte 18 is a single byte in tenths: 0x2D gives
                        // 4.5.
                        String byte18 = String.valueOf(toUnsignedInt(packet[18]) / 10.0F);
                        String word19 = String.valueOf(toUnsignedInt(packet[19]) << 8 | toUnsignedInt(packet[20]));
                        String byte21 = String.valueOf(toUnsignedInt(packet[21]));
                        String word22 = String.valueOf((toUnsignedInt(packet[22]) * 256 + toUnsignedInt(packet[23])) / 10.0F);
                        String byte24 = String.valueOf(toUnsignedInt(packet[24]));
                        String word25 = String.valueOf((toUnsignedInt(packet[25]) * 256 + toUnsignedInt(packet[26])) / 10.0F);
                        String word27 = String.valueOf((toUnsignedInt(packet[27]) * 256 + toUnsignedInt(packet[28])) / 10.0F);
                        byte level29 = packet[29];
                        String level29Text = level29 == 0 ? "\u504f\u7626"
                                : level29 == 1 ? "\u6807\u51c6"
                                : level29 == 2 ? "\u8b66\u60d5" : level29 == 3 ? "\u504f\u80d6" : level29 == 4 ? "\u80a5\u80d6" : "";
                        byte level30 = packet[30];
                        String level30Text = level30 == 0 ? "\u4e0d\u8db3" : level30 == 1 ? "\u6807\u51c6" : level30 == 2 ? "\u4f18\u79c0" : "";
                        byte level31 = packet[31];
                        String level31Text = level31 == 0 ? "\u4e0d\u8db3" : level31 == 1 ? "\u6807\u51c6" : level31 == 2 ? "\u4f18\u79c0" : "";
                        byte level32 = packet[32];
                        String level32Text = level32 == 0 ? "\u4e0d\u8db3" : level32 == 1 ? "\u6807\u51c6" : level32 == 2 ? "\u4f18\u79c0" : "";
                        byte level33 = packet[33];
                        String level33Text = level33 == 0 ? "\u8fbe\u6807" : level33 == 1 ? "\u504f\u4f4e" : "";
                        byte level34 = packet[34];
                        String level34Text = level34 == 0 ? "\u6807\u51c6"
                                : level34 == 1 ? "\u8b66\u60d5" : level34 == 2 ? "\u4f18\u79c0" : "";
                        byte level35 = packet[35];
                        String level35Text = level35 == 0 ? "\u504f\u7626"
                                : level35 == 1 ? "\u666e\u901a" : level35 == 2 ? "\u504f\u80d6" : level35 == 3 ? "\u80a5\u80d6" : "";
                        byte level36 = packet[36];
                        String level36Text = level36 == 0 ? "\u4e0d\u8db3"
                                : level36 == 1 ? "\u6807\u51c6" : level36 == 2 ? "\u4f18\u79c0" : "";
                        byte level37 = packet[37];
                        String level37Text = level37 == 0 ? "\u9ad8"
                                : level37 == 1 ? "\u6807\u51c6" : level37 == 2 ? "\u4e0d\u8db3" : "";
                        this.callback.onBodyFatTestResult(1, word8, word10, sex, sexText, age, word12, word14, word16, byte18, word19, byte21, word22, byte24, word25,
                                word27, level29Text, level30Text, level31Text, level32Text, level33Text, level34Text, level35Text, level36Text, level37Text);
                    } else if (resultKind == 2) {
                        byte sex = packet[6];
                        String sexText = sex == 0 ? "\u5973" : sex == 1 ? "\u7537" : "";
                        int age = toUnsignedInt(packet[7]);
                        String word8 = String.valueOf((toUnsignedInt(packet[8]) * 256 + toUnsignedInt(packet[9])) / 10.0F);
                        String word10 = String.valueOf((toUnsignedInt(packet[10]) * 256 + toUnsignedInt(packet[11])) / 10.0F);
                        String word12 = String.valueOf((toUnsignedInt(packet[12]) * 256 + toUnsignedInt(packet[13])) / 10.0F);
                        String word14 = String.valueOf((toUnsignedInt(packet[14]) * 256 + toUnsignedInt(packet[15])) / 10.0F);
                        String word16 = String.valueOf((toUnsignedInt(packet[16]) * 256 + toUnsignedInt(packet[17])) / 10.0F);
                        String word18 = String.valueOf((toUnsignedInt(packet[18]) * 256 + toUnsignedInt(packet[19])) / 10.0F);
                        String word20 = String.valueOf(toUnsignedInt(packet[20]) << 8 | toUnsignedInt(packet[21]));
                        String byte22 = String.valueOf(toUnsignedInt(packet[22]));
                        String word23 = String.valueOf((toUnsignedInt(packet[23]) * 256 + toUnsignedInt(packet[24])) / 10.0F);
                        String byte25 = String.valueOf(toUnsignedInt(packet[25]));
                        String word26 = String.valueOf((toUnsignedInt(packet[26]) * 256 + toUnsignedInt(packet[27])) / 10.0F);
                        String word28 = String.valueOf((toUnsignedInt(packet[28]) * 256 + toUnsignedInt(packet[29])) / 10.0F);
                        byte level30 = packet[30];
                        String level30Text = level30 == 0 ? "\u504f\u7626"
                                : level30 == 1 ? "\u6807\u51c6"
                                : level30 == 2 ? "\u8b66\u60d5" : level30 == 3 ? "\u504f\u80d6" : level30 == 4 ? "\u80a5\u80d6" : "";
                        byte level31 = packet[31];
                        String level31Text = level31 == 0 ? "\u4e0d\u8db3" : level31 == 1 ? "\u6807\u51c6" : level31 == 2 ? "\u8fc7\u591a" : "";
                        byte level32 = packet[32];
                        String level32Text = level32 == 0 ? "\u4e0d\u8db3" : level32 == 1 ? "\u6807\u51c6" : level32 == 2 ? "\u4f18\u79c0" : "";
                        byte level33 = packet[33];
                        String level33Text = level33 == 0 ? "\u504f\u4f4e" : level33 == 1 ? "\u8fbe\u6807" : "";
                        byte level34 = packet[34];
                        String level34Text = level34 == 0 ? "\u504f\u4f4e" : level34 == 1 ? "\u8fbe\u6807" : "";
                        byte level35 = packet[35];
                        String level35Text = level35 == 0 ? "\u6807\u51c6"
                                : level35 == 1 ? "\u8b66\u60d5" : level35 == 2 ? "\u7a0d\u591a" : level35 == 3 ? "\u5371\u9669" : "";
                        byte level36 = packet[36];
                        String level36Text = level36 == 0 ? "\u504f\u7626"
                                : level36 == 1 ? "\u666e\u901a" : level36 == 2 ? "\u504f\u80d6" : level36 == 3 ? "\u80a5\u80d6" : "";
                        byte level37 = packet[37];
                        String level37Text = level37 == 0 ? "\u4e0d\u8db3"
                                : level37 == 1 ? "\u6807\u51c6" : level37 == 2 ? "\u8fc7\u591a" : "";
                        byte level38 = packet[38];
                        String level38Text = level38 == 0 ? "\u4e0d\u8db3"
                                : level38 == 1 ? "\u6807\u51c6" : level38 == 2 ? "\u9ad8" : "";
                        this.callback.onBodyFatTestResult(sex, sexText, age, word8, word10, word12, word14, word16, word18, word20, byte22, word23, byte25, word26, word28,
                                level30Text, level31Text, level32Text, level33Text, level34Text, level35Text, level36Text, level37Text, level38Text);
                    }
                } else if (cmd == -16) {
                    // Commands -16 to -10 (0xF0–0xF6) drive the module-18 firmware transfer:
                    // start, version report answered with the image size, chunk requests, then
                    // timeout, failure, completion or end. Start sets idle false so the idle-gated
                    // senders stay quiet.
                    this.idle = false;
                    this.callback.onAppUpgradeStart(0);
                } else if (cmd == -15) {
                    this.idle = false;
                    this.callback.onAppUpgradeBootVersion(0,
                            String.format("%d.%d.%d.%d", Byte.valueOf(packet[5]), Byte.valueOf(packet[6]), Byte.valueOf(packet[7]),
                            Byte.valueOf(packet[8])));
                    // Answered with appData's size; nothing goes out if setAppData has not
                    // supplied an image.
                    sendUpgradeDataB();
                } else if (cmd == -14) {
                    // Request fields are big-endian 32-bit: offset, total, from and to at bytes
                    // 5–20; the chunk appData[from..to] goes out before onAppUpgradeStatus fires.
                    int offset = toUnsignedInt(packet[5]) << 24 | toUnsignedInt(packet[6]) << 16 | toUnsignedInt(packet[7]) << 8 | toUnsignedInt(packet[8]);
                    int total = toUnsignedInt(packet[9]) << 24 | toUnsignedInt(packet[10]) << 16 | toUnsignedInt(packet[11]) << 8 | toUnsignedInt(packet[12]);
                    int from = toUnsignedInt(packet[13]) << 24 | toUnsignedInt(packet[14]) << 16 | toUnsignedInt(packet[15]) << 8 | toUnsignedInt(packet[16]);
                    int to = toUnsignedInt(packet[20]) | toUnsignedInt(packet[17]) << 24 | toUnsignedInt(packet[18]) << 16 | toUnsignedInt(packet[19]) << 8;
                    sendEcgWaveFrame(offset, total, from, to);
                    this.callback.onAppUpgradeStatus(0, offset, total);
                } else if (cmd == -13) {
                    this.callback.onAppUpgradeTimeOut(0);
                } else if (cmd == -12) {
                    this.callback.onAppUpgradeFailure(0);
                } else if (cmd == -11) {
                    // Completion and end drop the image, which also sets idle true.
                    setAppData(null);
                    this.callback.onAppUpgradeCompleted(0);
                } else if (cmd == -10) {
                    setAppData(null);
                    this.callback.onAppUpgradeEnd(0);
                }
            } else if (type == 19) {
                byte cmd = packet[4];
                if (cmd == 0) {
                    String first = String.format("%d.%d.%d.%d", Integer.valueOf(toUnsignedInt(packet[5])), Integer.valueOf(toUnsignedInt(packet[6])),
                            Integer.valueOf(toUnsignedInt(packet[7])), Integer.valueOf(toUnsignedInt(packet[8])));
                    String second = String.format("%d.%d.%d.%d", Integer.valueOf(toUnsignedInt(packet[9])), Integer.valueOf(toUnsignedInt(packet[10])),
                            Integer.valueOf(toUnsignedInt(packet[11])), Integer.valueOf(toUnsignedInt(packet[12])));
                    this.callback.onParamsBoardVersion(first, second);
                } else if (cmd == 1) {
                    this.callback.onParamsBoardPWM(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]));
                } else if (cmd == 2) {
                    this.callback.onParamsBoardRelay(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]));
                } else if (cmd == 3) {
                    this.callback.onParamsBoardBP6v(toUnsignedInt(packet[5]));
                } else if (cmd == 4) {
                    this.callback.onParamsBoardER2_5v(toUnsignedInt(packet[5]));
                } else if (cmd == 5) {
                    this.callback.onParamsBoardTTL(toUnsignedInt(packet[5]));
                } else if (cmd == 64) {
                    try {
                        // Bytes 26–29 are tenths formatted to 1 digit; 0x32 gives 5.0.
                        String value26 = formatNumber(toUnsignedInt(packet[26]) / 10.0F, true, 1);
                        String value27 = formatNumber(toUnsignedInt(packet[27]) / 10.0F, true, 1);
                        String value28 = formatNumber(toUnsignedInt(packet[28]) / 10.0F, true, 1);
                        String value29 = formatNumber(toUnsignedInt(packet[29]) / 10.0F, true, 1);
                        // Seven channel entries, each a channel byte and a device byte whose name
                        // comes from channelDeviceNames; an unknown device throws, is caught
                        // below, and the whole report is skipped.
                        this.callback.onParamsBoardState(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]), this.channelDeviceNames[toUnsignedInt(packet[6])], toUnsignedInt(packet[7]), toUnsignedInt(packet[8]),
                                this.channelDeviceNames[toUnsignedInt(packet[8])], toUnsignedInt(packet[9]), toUnsignedInt(packet[10]), this.channelDeviceNames[toUnsignedInt(packet[10])], toUnsignedInt(packet[11]), toUnsignedInt(packet[12]),
                                this.channelDeviceNames[toUnsignedInt(packet[12])], toUnsignedInt(packet[13]), toUnsignedInt(packet[14]), this.channelDeviceNames[toUnsignedInt(packet[14])], toUnsignedInt(packet[15]), toUnsignedInt(packet[16]),
                                this.channelDeviceNames[toUnsignedInt(packet[16])], toUnsignedInt(packet[17]), toUnsignedInt(packet[18]), this.channelDeviceNames[toUnsignedInt(packet[18])], toUnsignedInt(packet[19]), toUnsignedInt(packet[20]),
                                toUnsignedInt(packet[21]), toUnsignedInt(packet[22]), toUnsignedInt(packet[23]), toUnsignedInt(packet[24]), toUnsignedInt(packet[25]), value26, value27, value28, value29,
                                toUnsignedInt(packet[30]), toUnsignedInt(packet[31]), toUnsignedInt(packet[32]), toUnsignedInt(packet[33]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (cmd == -32) {
                    // Same offsets sendChannelConfig writes: channel at 5, device at 6, big-endian
                    // value at 7–10.
                    int value = toUnsignedInt(packet[7]) << 24 | toUnsignedInt(packet[8]) << 16 | toUnsignedInt(packet[9]) << 8 | toUnsignedInt(packet[10]);
                    this.callback.onParamsBoardChannelConfig(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]), value);
                } else if (cmd == -31) {
                    int device1 = toUnsignedInt(packet[5]);
                    // Seven entries of five bytes from offset 5: one device byte and a big-endian
                    // config; the last ends at byte 39, so this command needs a frame of at least
                    // 43 bytes.
                    int config1 = toUnsignedInt(packet[6]) << 24 | toUnsignedInt(packet[7]) << 16 | toUnsignedInt(packet[8]) << 8 | toUnsignedInt(packet[9]);
                    int device2 = toUnsignedInt(packet[10]);
                    int config2 = toUnsignedInt(packet[11]) << 24 | toUnsignedInt(packet[12]) << 16 | toUnsignedInt(packet[13]) << 8 | toUnsignedInt(packet[14]);
                    int device3 = toUnsignedInt(packet[15]);
                    int config3 = toUnsignedInt(packet[16]) << 24 | toUnsignedInt(packet[17]) << 16 | toUnsignedInt(packet[18]) << 8 | toUnsignedInt(packet[19]);
                    int device4 = toUnsignedInt(packet[20]);
                    int config4 = toUnsignedInt(packet[21]) << 24 | toUnsignedInt(packet[22]) << 16 | toUnsignedInt(packet[23]) << 8 | toUnsignedInt(packet[24]);
                    int device5 = toUnsignedInt(packet[25]);
                    int config5 = toUnsignedInt(packet[26]) << 24 | toUnsignedInt(packet[27]) << 16 | toUnsignedInt(packet[28]) << 8 | toUnsignedInt(packet[29]);
                    int device6 = toUnsignedInt(packet[30]);
                    int config6 = toUnsignedInt(packet[31]) << 24 | toUnsignedInt(packet[32]) << 16 | toUnsignedInt(packet[33]) << 8 | toUnsignedInt(packet[34]);
                    int device7 = toUnsignedInt(packet[35]);
                    int config7 = toUnsignedInt(packet[36]) << 24 | toUnsignedInt(packet[37]) << 16 | toUnsignedInt(packet[38]) << 8 | toUnsignedInt(packet[39]);
                    this.callback.onParamsBoardChannelConfigInfo(device1, config1, device2, config2, device3, config3, device4, config4, device5, config5, device6, config6,
                            device7, config7);
                } else if (cmd == -30) {
                    DLog.e(this.logTag, "\u53c2\u6570\u677f\u900f\u4f20\u8f6c\u53d1(\u4e0a\u884c): " + hex);
                    // Data length is the frame length minus 9: header, module, length, command,
                    // the byte at 5, checksum and trailer. A 9-byte frame carries no data and is
                    // ignored.
                    int length = toUnsignedInt(packet[3]) - 9;
                    if (length <= 0) {
                        return;
                    }
                    byte[] data = new byte[length];
                    for (int i = 0; i < length; i++) {
                        // The unsigned conversion and cast back give the same byte, so this copies
                        // packet[6..] unchanged.
                        data[i] = (byte) toUnsignedInt(packet[i + 6]);
                    }
                    this.callback.onParamsBoardTTUpData(toUnsignedInt(packet[5]), data);
                } else if (cmd == -29) {
                    DLog.e(this.logTag, "\u5e94\u7b54\u914d\u7f6e\u901a\u9053\u8bbe\u5907: " + hex);
                    try {
                        int channel = toUnsignedInt(packet[5]);
                        int device = toUnsignedInt(packet[6]);
                        // An unknown device number is caught and printed without a callback.
                        String deviceName = this.channelDeviceNames[device];
                        this.callback.onParamsBoardChConfigDevice(channel, device, deviceName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (cmd == -16) {
                    // Same transfer sequence as type 18, but the size reply uses
                    // sendParamsBoardUpgradeSize and chunks go out through sendEcgWaveData, both
                    // on module 19.
                    this.idle = false;
                    this.callback.onAppUpgradeStart(0);
                } else if (cmd == -15) {
                    this.idle = false;
                    this.callback.onAppUpgradeBootVersion(0,
                            String.format("%d.%d.%d.%d", Byte.valueOf(packet[5]), Byte.valueOf(packet[6]), Byte.valueOf(packet[7]),
                            Byte.valueOf(packet[8])));
                    sendParamsBoardUpgradeSize();
                } else if (cmd == -14) {
                    int offset = toUnsignedInt(packet[5]) << 24 | toUnsignedInt(packet[6]) << 16 | toUnsignedInt(packet[7]) << 8 | toUnsignedInt(packet[8]);
                    int total = toUnsignedInt(packet[9]) << 24 | toUnsignedInt(packet[10]) << 16 | toUnsignedInt(packet[11]) << 8 | toUnsignedInt(packet[12]);
                    int from = toUnsignedInt(packet[13]) << 24 | toUnsignedInt(packet[14]) << 16 | toUnsignedInt(packet[15]) << 8 | toUnsignedInt(packet[16]);
                    int to = toUnsignedInt(packet[20]) | toUnsignedInt(packet[17]) << 24 | toUnsignedInt(packet[18]) << 16 | toUnsignedInt(packet[19]) << 8;
                    sendEcgWaveData(offset, total, from, to);
                    this.callback.onAppUpgradeStatus(0, offset, total);
                } else if (cmd == -13) {
                    this.callback.onAppUpgradeTimeOut(0);
                } else if (cmd == -12) {
                    this.callback.onAppUpgradeFailure(0);
                } else if (cmd == -11) {
                    setAppData(null);
                    this.callback.onAppUpgradeCompleted(0);
                } else if (cmd == -10) {
                    setAppData(null);
                    this.callback.onAppUpgradeEnd(0);
                }
            } else if (type == 20) {
                int cmd = toUnsignedInt(packet[4]);
                if (cmd == 1) {
                    int device = toUnsignedInt(packet[5]);
                    String hardwareVersion = String.format("%d.%d.%d.%d", Integer.valueOf(toUnsignedInt(packet[6]) >> 4),
                            Integer.valueOf(toUnsignedInt(packet[6]) & 0xf), Integer.valueOf(toUnsignedInt(packet[7]) >> 4),
                            Integer.valueOf(toUnsignedInt(packet[7]) & 0xf));
                    String softwareVersion = String.format("%d.%d.%d.%d", Integer.valueOf(toUnsignedInt(packet[8])), Integer.valueOf(toUnsignedInt(packet[9])),
                            Integer.valueOf(toUnsignedInt(packet[10])), Integer.valueOf(toUnsignedInt(packet[11])));
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onRecoveryDeviceInfo(device, softwareVersion, hardwareVersion);
                    }
                } else if (cmd == 2) {
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onRecoveryStimulateParams(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]), toUnsignedInt(packet[7]));
                    }
                } else if (cmd == 3) {
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onRecoveryStartStim(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]), toUnsignedInt(packet[7]));
                    }
                } else if (cmd == 4) {
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onRecoveryStopStim(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]), toUnsignedInt(packet[7]));
                    }
                } else if (cmd == 5) {
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onRecoveryStartEmg(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]), toUnsignedInt(packet[7]));
                    }
                } else if (cmd == 6) {
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onRecoveryStopEmg(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]), toUnsignedInt(packet[7]));
                    }
                } else if (cmd == 7) {
                    int device = toUnsignedInt(packet[5]);
                    int second = toUnsignedInt(packet[6]);
                    int third = toUnsignedInt(packet[7]);
                    // Ten little-endian signed 16-bit samples: the high byte keeps its sign, so
                    // low 10 and high FF give −240.
                    int emg1 = packet[9] << 8 | toUnsignedInt(packet[8]);
                    int emg2 = packet[11] << 8 | toUnsignedInt(packet[10]);
                    int emg3 = packet[13] << 8 | toUnsignedInt(packet[12]);
                    int emg4 = packet[15] << 8 | toUnsignedInt(packet[14]);
                    int emg5 = packet[17] << 8 | toUnsignedInt(packet[16]);
                    int emg6 = packet[19] << 8 | toUnsignedInt(packet[18]);
                    int emg7 = packet[21] << 8 | toUnsignedInt(packet[20]);
                    int emg8 = packet[23] << 8 | toUnsignedInt(packet[22]);
                    int emg9 = packet[25] << 8 | toUnsignedInt(packet[24]);
                    int emg10 = packet[27] << 8 | toUnsignedInt(packet[26]);
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onRecoveryEmgData(device, second, third, emg1, emg2, emg3, emg4, emg5, emg6, emg7, emg8, emg9, emg10);
                    }
                } else if (cmd == 32) {
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onRecoveryPower(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]));
                    }
                } else if (cmd == 33) {
                    int device = toUnsignedInt(packet[5]);
                    // Two little-endian unsigned 16-bit values at bytes 6–7 and 8–9: E8 03 gives
                    // 1000.
                    int first = toUnsignedInt(packet[7]) << 8 | toUnsignedInt(packet[6]);
                    int second = toUnsignedInt(packet[8]) | toUnsignedInt(packet[9]) << 8;
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onRecoveryOperatingCurrent(device, first, second);
                    }
                } else if (cmd == 34) {
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onRecoveryStartAirPumpPumping(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]), toUnsignedInt(packet[7]));
                    }
                } else if (cmd == 35) {
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onRecoveryStopAirPumpPumping(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]));
                    }
                } else if (cmd == 36) {
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onRecoveryAirPumpDeflated(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]));
                    }
                } else if (cmd == 37) {
                    int device = toUnsignedInt(packet[5]);
                    int first = toUnsignedInt(packet[7]) << 8 | toUnsignedInt(packet[6]);
                    int second = toUnsignedInt(packet[8]) | toUnsignedInt(packet[9]) << 8;
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onRecoveryPressureValue(device, first, second);
                    }
                } else if (cmd == 41) {
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onRecoveryTargetPressureValue(toUnsignedInt(packet[5]), toUnsignedInt(packet[6]));
                    }
                } else if (cmd == 38) {
                    DLog.e(this.logTag, "\u98de\u68ad\u6309\u952e\u4fe1\u606f: " + hex);
                    int device = toUnsignedInt(packet[5]);
                    byte direction = packet[6];
                    // The direction byte is signed: 0 also reports byte 7, 1–127 report +1, and
                    // bytes 128–255 arrive negative and report −1.
                    if (direction == 0) {
                        MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                        if (callback != null) {
                            callback.onRecoveryShuttleKeyInfo(device, 0, packet[7]);
                        }
                    } else if (direction > 0) {
                        MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                        if (callback != null) {
                            callback.onRecoveryShuttleKeyInfo(device, 1, 0);
                        }
                    } else {
                        MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                        if (callback != null) {
                            callback.onRecoveryShuttleKeyInfo(device, -1, 0);
                        }
                    }
                } else if (cmd == 39) {
                    int device = toUnsignedInt(packet[5]);
                    int first = toUnsignedInt(packet[7]) << 8 | toUnsignedInt(packet[6]);
                    int second = toUnsignedInt(packet[8]) | toUnsignedInt(packet[9]) << 8;
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onRecoveryPressureSensorZeroing(device, first, second);
                    }
                } else if (cmd == 40) {
                    int device = toUnsignedInt(packet[5]);
                    // Two little-endian 32-bit values at bytes 6–9 and 10–13.
                    int first = toUnsignedInt(packet[9]) << 24 | toUnsignedInt(packet[8]) << 16 | toUnsignedInt(packet[7]) << 8 | toUnsignedInt(packet[6]);
                    int second = toUnsignedInt(packet[10]) | toUnsignedInt(packet[13]) << 24 | toUnsignedInt(packet[12]) << 16 | toUnsignedInt(packet[11]) << 8;
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onRecoveryPressureSensorTilting(device, first, second);
                    }
                } else if (cmd == 8) {
                    int device = toUnsignedInt(packet[5]);
                    int stimStatus = toUnsignedInt(packet[6]);
                    int emgStatus = toUnsignedInt(packet[7]);
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        // Each status byte is passed in pairs, bit 0 with bit 4, bit 1 with bit 5,
                        // bit 2 with bit 6, bit 3 with bit 7; for 0x11 the first pair is true,
                        // true and the rest false.
                        callback.onRecoveryStimEmgStatus(device, (stimStatus & 1) == 1, (stimStatus >> 4 & 1) == 1, (stimStatus >> 1 & 1) == 1, (stimStatus >> 5 & 1) == 1,
                                (stimStatus >> 2 & 1) == 1, (stimStatus >> 6 & 1) == 1, (stimStatus >> 3 & 1) == 1, (stimStatus >> 7 & 1) == 1,
                                (emgStatus & 1) == 1, (emgStatus >> 4 & 1) == 1, (emgStatus >> 1 & 1) == 1, (emgStatus >> 5 & 1) == 1,
                                (emgStatus >> 2 & 1) == 1, (emgStatus >> 6 & 1) == 1, (emgStatus >> 3 & 1) == 1, (emgStatus >> 7 & 1) == 1);
                    }
                } else {
                    DLog.e(this.logTag, "\u5176\u4ed6: " + hex);
                }
            } else if (type == 63) {
                // Module-63 transfer: the device byte at 5 is carried through every step, and
                // multi-byte fields are little-endian.
                int cmd = toUnsignedInt(packet[4]);
                if (cmd == 1) {
                    DLog.e(this.logTag, "\u4e0a\u884c->\u8fdb\u5165\u5347\u7ea7\u6a21\u5f0f");
                    // The start of a transfer holds back the idle-gated senders.
                    this.idle = false;
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onAppUpgradeStart(toUnsignedInt(packet[5]));
                    }
                } else if (cmd == 2) {
                    DLog.e(this.logTag, "\u4e0a\u884c->\u56fa\u4ef6\u5305\u7248\u672c");
                    String version = String.format("%d.%d.%d.%d", Integer.valueOf(toUnsignedInt(packet[6])), Integer.valueOf(toUnsignedInt(packet[7])),
                            Integer.valueOf(toUnsignedInt(packet[8])), Integer.valueOf(toUnsignedInt(packet[9])));
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onAppUpgradeBootVersion(toUnsignedInt(packet[5]), version);
                    }
                    // The size reply echoes the requesting device byte and is skipped when no
                    // image is loaded.
                    sendUpgradePackageSize(packet[5]);
                } else if (cmd == 3) {
                    int device = toUnsignedInt(packet[5]);
                    // offset, total, from and to are little-endian 32-bit at bytes 6–21; the chunk
                    // reply echoes them in the same order.
                    int offset = toUnsignedInt(packet[9]) << 24 | toUnsignedInt(packet[8]) << 16 | toUnsignedInt(packet[7]) << 8 | toUnsignedInt(packet[6]);
                    int total = toUnsignedInt(packet[13]) << 24 | toUnsignedInt(packet[12]) << 16 | toUnsignedInt(packet[11]) << 8 | toUnsignedInt(packet[10]);
                    sendEcgWaveFrame(device, offset, total, toUnsignedInt(packet[17]) << 24 | toUnsignedInt(packet[16]) << 16 | toUnsignedInt(packet[15]) << 8 | toUnsignedInt(packet[14]),
                            toUnsignedInt(packet[21]) << 24 | toUnsignedInt(packet[20]) << 16 | toUnsignedInt(packet[19]) << 8 | toUnsignedInt(packet[18]));
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onAppUpgradeStatus(device, offset, total);
                    }
                } else if (cmd == 4) {
                    DLog.e(this.logTag, "\u4e0a\u884c->\u5347\u7ea7\u5931\u8d25");
                    // Failure drops the image, which also sets idle true.
                    setAppData(null);
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onAppUpgradeFailure(toUnsignedInt(packet[5]));
                    }
                } else if (cmd == 5) {
                    // The device CRC is little-endian 32-bit at bytes 6–9. CRC32.getValue()
                    // returns 0 to 2^32−1 as a long; the int cast keeps the low 32 bits, so both
                    // sides compare the same bit pattern even above 0x7FFFFFFF.
                    int crcReceived = toUnsignedInt(packet[9]) << 24 | toUnsignedInt(packet[8]) << 16 | toUnsignedInt(packet[7]) << 8 | toUnsignedInt(packet[6]);
                    CRC32 crc = new CRC32();
                    crc.update(this.appData);
                    int crcCalculated = (int) crc.getValue();
                    DLog.e(this.logTag, "crc32_1: " + crcReceived + " crc32_2: " + crcCalculated);
                    if (crcReceived == crcCalculated) {
                        // The verdict frame goes out before the callback, and the image is dropped
                        // afterwards in either case.
                        sendUpgradeCrcResult(packet[5], 1);
                        MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                        if (callback != null) {
                            callback.onAppUpgradeCompleted(toUnsignedInt(packet[5]));
                        }
                    } else {
                        sendUpgradeCrcResult(packet[5], 0);
                        MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                        if (callback != null) {
                            callback.onAppUpgradeFailure(toUnsignedInt(packet[5]));
                        }
                    }
                    setAppData(null);
                } else if (cmd == 6) {
                    setAppData(null);
                    MACHINE_HealthX.MACHINE_HealthXCallback callback = this.callback;
                    if (callback != null) {
                        callback.onAppUpgradeEnd(toUnsignedInt(packet[5]));
                    }
                }
            } else {
                DLog.e("=========>\u5176\u4ed6: " + hex);
            }
        }
    }

    /**
     * Stops the thread through the superclass and drops any partly assembled ECG sample set.
     */
    @Override
    public void terminate() {
        super.terminate();
        this.ecgBufferA.clear();
        this.ecgBufferB.clear();
        this.ecgBufferC.clear();
    }
}
