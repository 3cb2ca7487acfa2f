/*
 * Reassembles a monitor's serial byte stream into packets and hands each one to a per-ID parser
 * singleton. addPacketData queues every nonzero byte. mergePacket drains that queue: a byte below
 * 128 with a known length is taken as a packet ID, and the bytes after it form the body. Once the
 * 12-lead length table's count is reached, checkSumValid tests the 7-bit checksum and rebuilds bit
 * 7 of each body byte in place, and the trimmed packet goes to parsePacket. fiveEcgTo12 separately
 * rewrites a 10-byte 5-lead ECG packet into the 17-byte 12-lead form that this decoder accepts.
 */
package com.brivevia.devices.m8000S;

import com.brivevia.devices.m8000S.ldm.ecganalysislibs.EcgAnalysisIntegrate;
import com.brivevia.devices.m8000S.parsedata.APNEA_P;
import com.brivevia.devices.m8000S.parsedata.Breathing_P;
import com.brivevia.devices.m8000S.parsedata.CVAWarning_P;
import com.brivevia.devices.m8000S.parsedata.CommandResponse_P;
import com.brivevia.devices.m8000S.parsedata.ECGInfo_P;
import com.brivevia.devices.m8000S.parsedata.ECGWAVE1_P;
import com.brivevia.devices.m8000S.parsedata.ECGWAVE2_P;
import com.brivevia.devices.m8000S.parsedata.ECGWAVE_STAT_P;
import com.brivevia.devices.m8000S.parsedata.ECG_ANALYSIS_RESULT_P;
import com.brivevia.devices.m8000S.parsedata.ECGdata_12_P;
import com.brivevia.devices.m8000S.parsedata.HeartRate_P;
import com.brivevia.devices.m8000S.parsedata.IBP_CAL_P;
import com.brivevia.devices.m8000S.parsedata.IBP_CAL_TIME_P;
import com.brivevia.devices.m8000S.parsedata.IBP_DATA_P;
import com.brivevia.devices.m8000S.parsedata.IBP_State_P;
import com.brivevia.devices.m8000S.parsedata.KEYBOARD_KEYS_P;
import com.brivevia.devices.m8000S.parsedata.NBP_CUFPRE_P;
import com.brivevia.devices.m8000S.parsedata.NBP_END_P;
import com.brivevia.devices.m8000S.parsedata.NBP_RESULT1_P;
import com.brivevia.devices.m8000S.parsedata.NBP_RESULT2_P;
import com.brivevia.devices.m8000S.parsedata.NBP_STS_P;
import com.brivevia.devices.m8000S.parsedata.POWERSTATUS_P;
import com.brivevia.devices.m8000S.parsedata.PVCs_P;
import com.brivevia.devices.m8000S.parsedata.QRSInfo_P;
import com.brivevia.devices.m8000S.parsedata.RESPWAVE_P;
import com.brivevia.devices.m8000S.parsedata.SELFTEST_P;
import com.brivevia.devices.m8000S.parsedata.SPO2PR_P;
import com.brivevia.devices.m8000S.parsedata.SPO2WAVE_P;
import com.brivevia.devices.m8000S.parsedata.SPO2_PI_P;
import com.brivevia.devices.m8000S.parsedata.STWave_12_P;
import com.brivevia.devices.m8000S.parsedata.ST_12_P;
import com.brivevia.devices.m8000S.parsedata.SYNC_P;
import com.brivevia.devices.m8000S.parsedata.SystemReset;
import com.brivevia.devices.m8000S.parsedata.SystemSelfCheck_P;
import com.brivevia.devices.m8000S.parsedata.SystemState_P;
import com.brivevia.devices.m8000S.parsedata.TEMP_P;
import com.brivevia.devices.m8000S.parsedata.URINEANALYSIS_P;
import com.galdadex.library.DLog;

import java.util.concurrent.ConcurrentLinkedQueue;

public class Protocol {
    private static final String TAG = "Protocol";

    /**
     * mergePacket reads bytes below this value as packet IDs, and bytes at or above it, which have
     * bit 7 set, only as body data.
     */
    private final int PACKET_ID_MAX = 128;
    private static final int ID_0x01 = 0x01;
    private static final int ID_0x02 = 0x02;
    private static final int ID_0x03 = 0x03;
    private static final int ID_0x04 = 0x04;
    private static final int ID_0x05 = 0x05;
    private static final int ID_0x06 = 0x06;
    private static final int ID_0x07 = 0x07;
    private static final int ID_0x08 = 0x08;
    private static final int ID_0x09 = 0x09;
    private static final int ID_0x0A = 0x0A;
    private static final int ID_0x0B = 0x0B;
    private static final int ID_0x0C = 0x0C;
    private static final int ID_0x0D = 0x0D;
    private static final int ID_0x0E = 0x0E;
    private static final int ID_0x10 = 0x10;
    private static final int ID_0x11 = 0x11;
    private static final int ID_0x12 = 0x12;
    private static final int ID_0x13 = 0x13;
    private static final int ID_0x15 = 0x15;
    private static final int ID_0x16 = 0x16;
    private static final int ID_0x17 = 0x17;
    private static final int ID_0x18 = 0x18;
    private static final int ID_0x19 = 0x19;
    private static final int ID_0x1A = 0x1A;
    private static final int ID_0x1B = 0x1B;
    private static final int ID_0x1C = 0x1C;
    private static final int ID_0x20 = 0x20;
    private static final int ID_0x21 = 0x21;
    private static final int ID_0x22 = 0x22;
    private static final int ID_0x23 = 0x23;
    private static final int ID_0x24 = 0x24;
    private static final int ID_0x25 = 0x25;
    private static final int ID_0x26 = 0x26;
    private static final int ID_0x27 = 0x27;
    private static final int ID_0x30 = 0x30;
    private static final int ID_0x31 = 0x31;
    private static final int ID_0x32 = 0x32;
    private static final int ID_0x33 = 0x33;
    private static final int ID_0x34 = 0x34;

    public static final boolean is12Lead = true;

    /**
     * True from a valid ID byte until that packet's length is reached; bytes received while it is
     * false are dropped by mergePacket.
     */
    private boolean isFindPacketID = false;
    // 错误包计数
    private long errorCnt = 0;

    /**
     * Number of bytes now stored in curPacket; after a good checksum it is reused as the trimmed
     * length passed to parsePacket.
     */
    private int curPacketLen;
    /**
     * Holds the packet being collected, with the ID at index 0; 17 slots fit the longest entry of
     * gPackLength_12, the 0x05 ECG packet.
     */
    private int[] curPacket = new int[17];
    /**
     * Filled by addPacketData and drained by mergePacket; ConcurrentLinkedQueue lets one thread
     * offer while another polls, without locking.
     */
    private ConcurrentLinkedQueue<Byte> queue = new ConcurrentLinkedQueue<Byte>();
    // 数据包总长度
    private static final int[] gPackLength = {
            0,    // 0x00,
            2,    // 0x01,
            5,    // 0x02,
            10,    // 0x03,
            5,    // 0x04,
            10,    // 0x05代表心电包5导
            5,    // 0x06,
            5,    // 0x07,
            5,    // 0x08,
            5,    // 0x09,
            6,    // 0x0A,
            9,    // 0x0B,
            9,    // 0x0C,
            9,    // 0x0D,
            10,    // 0x0E,
            0,    // 0x0F,
            4,    // 0x10,
            5,    // 0x11,
            6,    // 0x12,
            4,    // 0x13,
            0,    // 0x14,
            8,    // 0x15,
            5,    // 0x16,
            7,    // 0x17,
            7,    // 0x18,
            4,    // 0x19,
            10,    // 0x1A,
            6,    // 0x1B,
            7,    // 0x1C,
            0,    // 0x1D,
            0,    // 0x1E,
            0,    // 0x1F,
            7,    // 0x20,
            4,    // 0x21,
            9,    // 0x22,
            5,    // 0x23,
            8,    // 0x24,
            9,    // 0x25,
            9,    // 0x26,
            5,    // 0x27,
            0,    // 0x28,
            0,    // 0x29,
            0,    // 0x2A,
            0,    // 0x2B,
            0,    // 0x2C,
            0,    // 0x2D,
            0,    // 0x2E,
            0,    // 0x2F,
            5,    // 0x30,
            10,    // 0x31
            4,    // 0x32
            4,    // 0x33
            10,    // 0x34
            0,    // 0x35,
            0,    // 0x36,
            0,    // 0x37,
            0,    // 0x38,
            0,    // 0x39,
            0,    // 0x3A,
            0,    // 0x3B,
            0,    // 0x3C,
            0,    // 0x3D,
            0,    // 0x3E,
            0,    // 0x3F,
            2,    // 0x40,
            4,    // 0x41,
            4,    // 0x42,
            0,    // 0x43
            0,    // 0x44
            4,    // 0x45
            4,    // 0x46
            4,    // 0x47
            4,    // 0x48
            4,    // 0x49
            4,    // 0x4A
            4,    // 0x4B
            7,    // 0x4C,
            4,    // 0x4D,
            2,    // 0x4E
            0,    // 0x4F
            4,    // 0x50
            0,    // 0x51
            4,    // 0x52
            4,    // 0x53
            4,    // 0x54
            2,    // 0x55,
            2,    // 0x56,
            4,    // 0x57,
            2,    // 0x58,
            2,    // 0x59,
            2,    // 0x5A,
            2,    // 0x5B,
            5,    // 0x5C,
            2,    // 0x5D,
            2,    // 0x5E,
            0,    // 0x5F
            4,    // 0x60
            4,    // 0x61
            7,    // 0x62
            7,    // 0x63
            4,    // 0x64
            5,    // 0x65
            0,    // 0x66
            0,    // 0x67
            0,    // 0x68
            0,    // 0x69
            0,    // 0x6A
            0,    // 0x6B
            0,    // 0x6C
            0,    // 0x6D
            0,    // 0x6E
            0,    // 0x6F
            0,    // 0x70
            0,    // 0x71
            0,    // 0x72
            0,    // 0x73
            0,    // 0x74
            0,    // 0x75
            0,    // 0x76
            0,    // 0x77
            0,    // 0x78
            0,    // 0x79
            0,    // 0x7A
            0,    // 0x7B
            0,    // 0x7C
            0,    // 0x7D
            0,    // 0x7E
            0,    // 0x7F
    };

    // 十二导联数据包总长度
    private static final int[] gPackLength_12 = {
            0,    // 0x00,
            2,    // 0x01,
            5,    // 0x02,
            10,    // 0x03,
            5,    // 0x04,
            17,    // 0x05,
            6,    // 0x06,
            5,    // 0x07,
            5,    // 0x08,
            5,    // 0x09,
            6,    // 0x0A,
            16,    // 0x0B,
            10,    // 0x0C,
            9,    // 0x0D,
            10,    // 0x0E,
            0,    // 0x0F,
            4,    // 0x10,
            5,    // 0x11,
            6,    // 0x12,
            4,    // 0x13,
            0,    // 0x14,
            8,    // 0x15,
            5,    // 0x16,
            7,    // 0x17,
            7,    // 0x18,
            4,    // 0x19,
            10,    // 0x1A,
            6,    // 0x1B,
            7,    // 0x1C,
            0,    // 0x1D,
            0,    // 0x1E,
            0,    // 0x1F,
            7,    // 0x20,
            4,    // 0x21,
            9,    // 0x22,
            5,    // 0x23,
            8,    // 0x24,
            9,    // 0x25,
            9,    // 0x26,
            5,    // 0x27,
            0,    // 0x28,
            0,    // 0x29,
            0,    // 0x2A,
            0,    // 0x2B,
            0,    // 0x2C,
            0,    // 0x2D,
            0,    // 0x2E,
            0,    // 0x2F,
            5,    // 0x30,
            10,    // 0x31
            4,    // 0x32
            4,    // 0x33
            10,    // 0x34
            0,    // 0x35,
            0,    // 0x36,
            0,    // 0x37,
            0,    // 0x38,
            0,    // 0x39,
            0,    // 0x3A,
            0,    // 0x3B,
            0,    // 0x3C,
            0,    // 0x3D,
            0,    // 0x3E,
            0,    // 0x3F,
            2,    // 0x40,
            4,    // 0x41,
            4,    // 0x42,
            0,    // 0x43
            0,    // 0x44
            4,    // 0x45
            4,    // 0x46
            4,    // 0x47
            4,    // 0x48
            4,    // 0x49
            4,    // 0x4A
            4,    // 0x4B
            7,    // 0x4C,
            4,    // 0x4D,
            2,    // 0x4E
            0,    // 0x4F
            4,    // 0x50
            0,    // 0x51
            4,    // 0x52
            4,    // 0x53
            4,    // 0x54
            2,    // 0x55,
            2,    // 0x56,
            4,    // 0x57,
            2,    // 0x58,
            2,    // 0x59,
            2,    // 0x5A,
            2,    // 0x5B,
            5,    // 0x5C,
            2,    // 0x5D,
            2,    // 0x5E,
            0,    // 0x5F
            4,    // 0x60
            4,    // 0x61
            7,    // 0x62
            7,    // 0x63
            4,    // 0x64
            5,    // 0x65
            0,    // 0x66
            0,    // 0x67
            0,    // 0x68
            0,    // 0x69
            0,    // 0x6A
            0,    // 0x6B
            0,    // 0x6C
            0,    // 0x6D
            0,    // 0x6E
            0,    // 0x6F
            0,    // 0x70
            0,    // 0x71
            0,    // 0x72
            0,    // 0x73
            0,    // 0x74
            0,    // 0x75
            0,    // 0x76
            0,    // 0x77
            0,    // 0x78
            0,    // 0x79
            0,    // 0x7A
            0,    // 0x7B
            0,    // 0x7C
            0,    // 0x7D
            0,    // 0x7E
            0,    // 0x7F
    };

    public void addPacketData(byte[] dataPackage) {
        // 将收到的数据添加到消息队列当中
        for (byte aDataPackage : dataPackage) {
            // Zero bytes are never queued, so a 0x00 in the stream is skipped rather than taken as
            // ID 0 or as data.
            if (aDataPackage != 0) {
                queue.offer(aDataPackage);
            }
        }
    }

    /**
     * Running error totals: packetErrorCount counts unknown IDs and length failures, and
     * SumErrorCount counts checksum mismatches.
     */
    int packetErrorCount = 0;
    int SumErrorCount = 0;
    int packetCount = 0;
    final int base = 2048;

    /**
     * Processes every byte queued so far. A packet cut off at the end of the queue stays in
     * curPacket with isFindPacketID still true, so the next call carries on filling it.
     */
    public void mergePacket() {
        while (!queue.isEmpty()) {
            Byte bValue = queue.poll();
            // The Byte is unboxed and masked to 0..255, so a body byte such as (byte) 0x85 becomes
            // 133 and fails the ID test below.
            int data = getPositiveVal(bValue);
            // The else below belongs to the inner if, so bytes of 128 or more skip the ID test
            // entirely and go straight to the append step.
            if (data < PACKET_ID_MAX)
                if (checkID(data)) {
                    // 判断数据包ID是否有效
                    isFindPacketID = true;
                    curPacketLen = 0;
                    // A valid ID always starts over, discarding any partly collected packet
                    // without counting an error.
                    curPacket[curPacketLen++] = data;
                    continue;
                } else {
                    // An unknown ID below 128 is counted and logged but not discarded: control
                    // falls through and, if a packet is open, the byte is stored as body data.
                    packetErrorCount = packetErrorCount + 1;
                    DLog.e("Protocol", "ID错误: " + (++errorCnt) + " id: " + curPacket[0]);
                }
            if (isFindPacketID) {
                curPacket[curPacketLen++] = data;
                // Completion uses the 12-lead table while checkID uses the 5-lead one; for
                // example, 0x05 closes at 17 bytes, 0x0B at 16 and 0x01 at 2.
                if (curPacketLen == gPackLength_12[curPacket[0]]) {
                    // 包已收齐, 进行校验
                    isFindPacketID = false;
                    // Returns 0, -1 or -2, and whenever the length is at least 2 it has already
                    // decoded curPacket's body in place.
                    int flag = checkSumValid(curPacket, curPacketLen);
                    switch (flag) {
                        case -2:
                            SumErrorCount = SumErrorCount + 1;
                            DLog.e("Protocol", "校验和错误: " + (++errorCnt) + " id: " + curPacket[0]);
                            break;
                        case -1:
                            packetErrorCount = packetErrorCount + 1;
                            DLog.e("Protocol", "包长度错误: " + (++errorCnt) + " id: " + curPacket[0]);
                            break;
                        case 0:
                            int[] pack;
                            // 去掉末尾两位, 心电包(0x05/0x0B)只取前面再少一位的数据
                            curPacketLen = Math.max(curPacketLen - 2, 1);
                            pack = new int[curPacketLen];
                            // ECG packets carry two high-bit bytes and were shifted down two
                            // slots, so one more slot goes: 0x05 keeps 14 of 17 entries, and 0x0B
                            // keeps 13 of 16.
                            if (curPacket[0] == ID_0x05 || curPacket[0] == ID_0x0B) {
                                curPacketLen = curPacketLen - 1;
                            }

                            // Only curPacketLen entries are copied, so for 0x05 and 0x0B the
                            // array's last slot stays 0.
                            System.arraycopy(curPacket, 0, pack, 0, curPacketLen);
                            // curPacket is reused for the next packet, so parsers get this
                            // separate copy.
                            parsePacket(pack, curPacketLen);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Routes a decoded packet by its ID to the matching parser singleton. IDs 0x0A and 0x18, and
     * any ID without a case such as 0x40, are consumed here with no effect.
     */
    private void parsePacket(int[] data, int len) {
        // mergePacket always passes an array of length at least 1, because of its Math.max floor.
        if (data.length <= 0) return;
        // 数据包ID
        switch (data[0]) {
            case ID_0x01:
                // The reset packet carries no body, so no data is passed.
                SystemReset.getInstance().receiveSysReset();
                break;
            case ID_0x02:
                SystemState_P.getInstance().getDatas(data);
                break;
            case ID_0x03:
                SystemSelfCheck_P.getInstance().getDatas(data);
                break;
            case ID_0x04:
                CommandResponse_P.getInstance().getDatas(data);
                break;
            case ID_0x05:
                ECGdata_12_P.getInstance().getDatas(data);
                break;
            case ID_0x06:
                ECGInfo_P.getInstance().getDatas(data);
                break;
            case ID_0x07:
                HeartRate_P.getInstance().getDatas(data);
                break;
            case ID_0x08:
                SYNC_P.getInstance().getDatas(data);
                break;
            case ID_0x09:
                PVCs_P.getInstance().getDatas(data);
                break;
            case ID_0x0A:
                break;
            case ID_0x0B:
                ST_12_P.getInstance().getDatas(data);
                break;
            case ID_0x0C:
                STWave_12_P.getInstance().getDatas(data);
                break;
            case ID_0x0D:
                QRSInfo_P.getInstance().getDatas(data);
                break;
            case ID_0x0E:
                SELFTEST_P.getInstance().getDatas(data);
                break;
            case ID_0x10:
                RESPWAVE_P.getInstance().getDatas(data);
                break;
            case ID_0x11:
                Breathing_P.getInstance().getDatas(data);
                break;
            case ID_0x12:
                APNEA_P.getInstance().getDatas(data);
                break;
            case ID_0x13:
                CVAWarning_P.getInstance().getDatas(data);
                break;
            case ID_0x15:
                TEMP_P.getInstance().getDatas(data);
                break;
            case ID_0x16:
                SPO2WAVE_P.getInstance().getDatas(data);
                break;
            case ID_0x17:
                SPO2PR_P.getInstance().getDatas(data);
                break;
            case ID_0x18:
                break;
            case ID_0x19:
                IBP_State_P.getInstance().getDatas(data);
                break;
            case ID_0x1A:
                IBP_DATA_P.getInstance().getDatas(data);
                break;
            case ID_0x1B:
                IBP_CAL_P.getInstance().getDatas(data);
                break;
            case ID_0x1C:
                IBP_CAL_TIME_P.getInstance().getDatas(data);
                break;
            case ID_0x20:
                NBP_CUFPRE_P.getInstance().getDatas(data);
                break;
            case ID_0x21:
                NBP_END_P.getInstance().getDatas(data);
                break;
            case ID_0x22:
                NBP_RESULT1_P.getInstance().getDatas(data);
                break;
            case ID_0x23:
                NBP_RESULT2_P.getInstance().getDatas(data);
                break;
            case ID_0x24:
                NBP_STS_P.getInstance().getDatas(data);
                break;
            case ID_0x25:
                ECGWAVE1_P.getInstance().getDatas(data);
                break;
            case ID_0x26:
                ECGWAVE2_P.getInstance().getDatas(data);
                break;
            case ID_0x27:
                ECGWAVE_STAT_P.getInstance().getDatas(data);
                break;
            case ID_0x30:
                SPO2_PI_P.getInstance().getDatas(data);
                break;
            case ID_0x31:
                URINEANALYSIS_P.getInstance().getDatas(data);
                break;
            case ID_0x32:
                POWERSTATUS_P.getInstance().getDatas(data);
                break;
            case ID_0x33:
                KEYBOARD_KEYS_P.getInstance().getDatas(data);
                break;
            case ID_0x34:
                ECG_ANALYSIS_RESULT_P.getInstance().getDatas(data);
                break;
            default:
                break;
        }
    }

    /**
     * 校验包数据合法性
     */
    public int checkSumValid(int[] data, int len) {

        // Every completed 0x05 packet is handed to the ECG analysis collector here, before the
        // length and checksum tests, so it gets the still-encoded bytes even when the checksum
        // later fails.
        if (data[0] == 5) {
            EcgAnalysisIntegrate.collectEcgData(data, len);
        }
        // Anything shorter than an ID plus a checksum has nothing to verify.
        if (len < 2) {
            return -1;
        }
        // The checksum covers the ID and every byte before the last one, high-bit bytes included,
        // each read before decoding overwrites it.
        int sum = data[0];
        // 计算校验和
        if (len > 2) {
            // ECG layout: the ID, two high-bit bytes giving a 13-bit code (7 bits from data[1], 6
            // from data[2]), the body bytes, then the checksum. 0x05 at 17 bytes uses all 13 bits,
            // and 0x0B at 16 bytes uses 12.
            if (data[0] == ID_0x05 || data[0] == ID_0x0B) {
                // 心电包有两个高位字节
                int code = ((data[1] & 0x7F) + ((data[2] & 0x3F) << 7));
                sum += data[1];
                sum += data[2];

                // Each body byte gets its bit 7 from the next low bit of code and is written two
                // slots lower: the byte in data[3] lands in data[1] with bit 0 of code. Each slot
                // is read before it is overwritten.
                for (int i = 2; i < len - 2; i++) {
                    sum += data[i + 1];
                    data[i - 1] = (((code & 1) << 7) | (data[i + 1] & 0x7F));
                    code >>= 1;
                }

            } else {
                // Other packets are laid out as the ID, one high-bit byte, up to 7 body bytes and
                // the checksum; for example, 0x02 is the ID, the high byte, two body bytes and the
                // checksum.
                int code = data[1];
                sum += data[1];

                // Shifts each body byte down one slot and restores its bit 7 from code. With code
                // 0b10, data[2]=0x05 becomes 0x05 in data[1], and data[3]=0x06 becomes 0x86 in
                // data[2].
                for (int i = 1; i < len - 2; i++) {
                    sum += data[i + 1];
                    data[i] = (((code & 1) << 7) | (data[i + 1] & 0x7F));
                    code >>= 1;
                }
            }
        }

        // 计算实际校验和
        sum = sum & 0X7F;
        // 得到数据包发送的校验和
        int realSum = data[len - 1] & 0X7F;
        // Only the low 7 bits are compared, so bit 7 of the sum and of the checksum byte, which
        // encryptPacket forces to 1, makes no difference.
        if (sum != realSum) {
            return -2;
        }
        // ERROR_NULL_0 is 0, the success value mergePacket switches on.
        return ERROR_NULL_0;
    }

    /**
     * Validates IDs against the 5-lead table, gPackLength, which differs from gPackLength_12 only
     * at 0x05, 0x06, 0x0B and 0x0C, whose lengths are larger in the 12-lead table. id must stay
     * below 128, the table size.
     */
    private boolean checkID(int id) {
        return gPackLength[id] > 0;
    }

    /**
     * Read by fiveEcgTo12 as the choice between copying and converting; at its initial 10, the
     * conversion branch runs.
     */
    int len = 10;

    /**
     * 心电数据包转换为12导格式的数据包
     */
    public byte[] fiveEcgTo12(int[] five) {

        // Stays all zeros when the 5-lead checksum fails, so the caller gets 17 zero bytes rather
        // than null.
        byte[] entity = new byte[17];

        // Copying as-is requires five to have at most 17 entries.
        if (len >= 17) {
            for (int i = 0; i < five.length; i++) {
                entity[i] = (byte) five[i];
            }

        } else {
            //1校验
            if (checkSumValidzz(five) == ERROR_NULL_0) {
                // Builds the input for encryptPacket from the decoded 5-lead body: two 16-bit
                // values from five[1..4] and the byte in five[7]; five[5] and five[6] aren't
                // carried over.
                int[] data = new int[17];
                data[0] = 5;
                // For example, five[1]=0x01 and five[2]=0x2C give 0x012C (300); encryptPacket
                // later keeps only its low 12 bits.
                data[1] = (five[1] << 8) + five[2];
                data[2] = (five[3] << 8) + five[4];

                // encryptPacket moves this value into slot 15 before reusing slot 3.
                data[3] = five[7];
                entity = encryptPacket(data);
            }
        }
        return entity;
    }

    /**
     * 组装12导心电数据包: 计算高位字节和校验和, 除包头外每个字节最高位置1
     */
    private byte[] encryptPacket(int[] converted) {

        // The checksum starts from the ID and later adds every body byte and both high-bit bytes,
        // matching what checkSumValid sums.
        int mCheckSum = converted[0];
        // Saved first because slot 3 is overwritten next with the packed upper nibbles.
        converted[15] = converted[3];
        // 两个数据的高4位拼成一个字节, 低8位各占一个字节
        converted[3] = ((converted[1] >> 8) & 0xF) + (((converted[2] >> 8) & 0xF) << 4);
        // With values 0x12C and 0x345, slot 3 becomes 0x1 + (0x3 << 4) = 0x31, slot 4 becomes 0x2C
        // and slot 5 becomes 0x45.
        converted[4] = converted[1] & 0xFF;
        converted[5] = converted[2] & 0xFF;
        // Slots 6 to 14 become three fixed groups of 136, 0, 0.
        for (int i = 0; i < 3; ++i) {
            converted[3 * i + 6] = 136;
            converted[3 * i + 7] = 0;
            converted[3 * i + 8] = 0;
        }

        // 第3~9位的最高位存放于第1位
        int highBits1 = 0;
        // Bit (i - 3) of highBits1 takes bit 7 of slot i, the order in which the decoder reads
        // code bits; if slot 4 holds 0xC3, (0x80 >> 6) sets bit 1.
        for (int i = 9; i >= 3; i--) {
            mCheckSum += converted[i];
            highBits1 |= (converted[i] & 0x80) >> (10 - i);
        }

        // 第10~15位的最高位存放于第2位
        int highBits2 = 0;
        // Slots 10 to 15 map to bits 0 to 5 of highBits2, so the two header bytes together give
        // the 13-bit code for slots 3 to 15.
        for (int i = 15; i >= 10; i--) {
            mCheckSum += converted[i];
            highBits2 |= (converted[i] & 0x80) >> (17 - i);
        }

        converted[1] = highBits1 | 0x80;
        converted[2] = highBits2 | 0x80;
        // Both header bytes are added with bit 7 set; this changes the sum only by a multiple of
        // 128, so the 7 bits that checkSumValid compares are unaffected.
        converted[16] = (mCheckSum + converted[1] + converted[2]) | 0x80;

        byte[] entity = new byte[17];
        for (int i = 0; i < 17; i++) {
            converted[i] &= 0xFF;
            entity[i] = (byte) converted[i];
            // Every byte except the ID gets bit 7 set, so none is zero or below 128 and
            // mergePacket can't take it for an ID. Each body byte's own bit 7 survives only in the
            // header bits, and adding 128s leaves the checksum's low 7 bits unchanged.
            if (i != 0) {
                entity[i] |= 0x80;
            }
        }

        return entity;
    }


    private static final int ERROR_NULL_0 = 0x00;

    /**
     * 校验包数据合法性
     */
    private int checkSumValidzz(int[] data) {

        // Assumes a 10-byte 5-lead packet whatever data.length is. Like the one-high-byte path of
        // checkSumValid, it decodes the body into data[1..7] in place while summing.
        int sum = data[0] + data[1], len = 10;

        for (int i = 1, code = data[1]; i < len - 2; ++i) {
            sum += data[i + 1];
            data[i] = (((code & 1) << 7) | (data[i + 1] & 0x7F));
            code >>= 1;
        }

        // 计算实际校验和
        sum = sum & 0X7F;
        // 得到数据包发送的校验和
        int realSum = data[len - 1] & 0X7F;
        // On a mismatch the caller's array has already been decoded, but fiveEcgTo12 then leaves
        // its output zero.
        if (sum != realSum) {
            return -2;
        }
        return ERROR_NULL_0;

    }

    /*解决java 中由于没有unsigned导致的问题
     *   java中byte默认是有符号的，返回的int会带有符号
     * */
    private int getPositiveVal(int bValue) {
        // (byte) 0xF0, widened to -16, gives 240.
        return bValue & 0xFF;
    }

}
