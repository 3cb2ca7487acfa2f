/*
 * Talks to an ECG recorder using packets that start with 0xA5. The run loop rebuilds each packet
 * from the inherited byte queue using the length in its header, then passes it to handlePacket.
 * handlePacket dispatches on the command byte to report live status and waveform samples, the
 * stored file list, or file-transfer progress. readFile runs a separate worker thread that
 * requests two files in turn and polls with content requests. It coordinates with handlePacket
 * only through the volatile fileSize, offset and readChunkDone fields, so the run loop must keep
 * processing packets while a transfer is in progress.
 */
package com.galdadex.library;

import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import device.nibp.DeviceIoThread;
import sdk.device.serial.protocol.base.EcgCommand;
import device.nibp.HexUtil2;

/**
 * ECG的读取原始数据协议, 主要是读取文件, 以及实时数据
 * @see ECG_ER2.ECG_ER2Callback
 */
public class EcgProtocolReader extends DeviceIoThread {

    public String tag = EcgProtocolReader.class.getSimpleName();
    public ECG_ER2.ECG_ER2Callback callback;

    /**
     * Set from the 0xF2 reply; offset must reach exactly this value for a file to count as read.
     */
    public volatile int fileSize = 0;
    /**
     * Bytes received so far in the current file. Each 0xF3 reply advances it, and the worker sends
     * it back as the next read position.
     */
    public volatile int offset = 0;
    public volatile boolean readChunkDone = false;
    /**
     * Becomes true only after both files have finished; it stays false if the reader is terminated
     * mid-transfer.
     */
    public volatile boolean transferDone = false;


    public EcgProtocolReader(ECG_ER2.ECG_ER2Callback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    /**
     * Returns at once. transferDone is read just after the worker starts, long before the worker
     * can set it, so completion must be watched through the transferDone field. The worker reads
     * the "R"-prefixed name first, then the "a"-prefixed name, each null-terminated.
     */
    public boolean readFile(final String fileName) {
        transferDone = false;
        new Thread(new Runnable() {
            @Override
            public void run() {

                String fileName_a = "a" + fileName + "\0";
                String fileName_R = "R" + fileName + "\0";

                DLog.e(tag, "fileName_a: " + fileName_a + " fileName_R: " + fileName_R);

                // 获取R文件内容
                fileSize = 0;
                // Shared progress is reset before the start request, so the 0xF2 reply and the
                // later 0xF3 replies for this file count from zero.
                offset = 0;
                readChunkDone = false;
                transmit(EcgCommand.readFileStart(fileName_R.getBytes(StandardCharsets.UTF_8), 0));

                SystemClock.sleep(500);
                // Requests content from the current offset again every three seconds, until
                // handlePacket sees offset reach fileSize or the reader is terminated.
                do {
                    DLog.e(tag, "mStart_Addr_Offset: " + offset + " mStart_File_Size: " + fileSize);
                    transmit(EcgCommand.readFileContent(offset)); // 读取文件内容

                    SystemClock.sleep(3000);
                } while (!readChunkDone && !terminated);
                // Terminating here skips the end command for this file and leaves transferDone
                // false.
                if (terminated) return;
                SystemClock.sleep(500);
                transmit(EcgCommand.readFileEnd()); // 结束接收 R 文件

                SystemClock.sleep(500);
                DLog.e(tag, "!!!!!!R文件已读完!!!!!!");

                // 获取a文件内容
                fileSize = 0;
                offset = 0;
                readChunkDone = false;
                transmit(EcgCommand.readFileStart(fileName_a.getBytes(StandardCharsets.UTF_8), 0));

                SystemClock.sleep(500);
                do {
                    DLog.e(tag, "mStart_Addr_Offset: " + offset + " mStart_File_Size: " + fileSize);
                    transmit(EcgCommand.readFileContent(offset)); // 读取文件内容

                    SystemClock.sleep(3000);
                } while (!readChunkDone && !terminated);
                if (terminated) return;
                SystemClock.sleep(500);
                transmit(EcgCommand.readFileEnd()); // 结束接收 a 文件

                SystemClock.sleep(500);
                DLog.e(tag, "!!!!!!a文件已读完!!!!!!");

                transferDone = true;

            }
        }).start();
        return transferDone;
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    public void requestStatus() {
        transmit(EcgCommand.status());
    }

    /**
     * 请求文件记录
     */
    public void requestFileList() {
        transmit(EcgCommand.fileList());
    }

    /**
     * 设备信息
     */
    public void requestDeviceInfo() {
        // A fixed seven-byte request that starts with the same 0xA5 header run() synchronises on.
        transmit(new byte[]{(byte)0xA5, 0x11, 3, 0x00, 0x00, 0x00, (byte)0x8E});
    }

    public void requestStop() {
        transmit(EcgCommand.stop());
    }

    @Override
    public void run() {
        super.run();

        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            // Bytes before a 0xA5 header are dropped one at a time until a packet start is found.
            int header = takeValue();
            if (header != 0xA5)
                continue;

            int b1 = takeValue();       // 命令
            int b2 = takeValue();
            int b3 = takeValue();
            int b4 = takeValue();
            int b5 = takeValue();       // 包长度低字节
            int b6 = takeValue();       // 包长度高字节

            // Payload length is little-endian: b5 = 0x10 and b6 = 0x00 give 16, so the packet is 1
            // + 6 + 16 + 1 = 24 ints.
            int len1 = (b6 << 8) | (b5 & 0xFF);

            // header + 其余6字节 + 内容 + 末尾1字节
            int length = 1 + 6 + len1 + 1;
            int[] bytes = new int[length];

            bytes[0] = header;
            bytes[1] = b1;
            bytes[2] = b2;
            bytes[3] = b3;
            bytes[4] = b4;
            bytes[5] = b5;
            bytes[6] = b6;

            for (int j = 7; j < length; j++) {
                bytes[j] = takeValue();
            }

            handlePacket(b1, bytes);
        }

    }

    /**
     * 解析出数据包, 由该方法统一读取出来, 然后再调用
     * @param b1 命令
     * @param bytes 数据
     */
    public final void handlePacket(int b1, int[] bytes) {
        // Hex formatting is done only when logging is on; otherwise a placeholder is logged.
        final String s = DLog.isPrint ? HexUtil2.toHexString(bytes, true) : "xxxx";
        if (paused) {
            return;
        }

        switch (b1) {
            case 0x03: {

                int index = 7;

                // The payload begins at index 7 and its fixed fields take 22 bytes, so shorter
                // packets are ignored.
                if (bytes.length < index + 22) {
                    break;
                }

                int status = ((bytes[index + 1] & 0xFF) << 8) | (bytes[index] & 0xFF);
                int ecgDataType = bytes[index + 2];
                int ecgLeadOn = bytes[index + 3];
                int lightValue = ((bytes[index + 7] & 0xFF) << 24) | ((bytes[index + 6] & 0xFF) << 16) | ((bytes[index + 5] & 0xFF) << 8) | (bytes[index + 4] & 0xFF);
                int leadType = bytes[index + 8] & 0b111;

                // The sample count sits at payload bytes 20 to 21, and the samples follow from
                // index 29.
                int len = ((bytes[index + 21] & 0xFF) << 8) | (bytes[index + 20] & 0xFF);

                if (callback != null) {
                    callback.onDeviceRunInfo(status, ecgLeadOn, lightValue, leadType);
                }

                if (len > 0) {
                    // 波形数据紧跟在长度字段之后
                    int count = index + 22;

                    // Each sample is a little-endian signed 16-bit value, e.g. 0x18 then 0xFC
                    // gives 0xFC18 = -1000. The loop stops after len samples or at the end of the
                    // packet, whichever comes first.
                    for (int j = 0; j < len && count + (j * 2) + 1 < bytes.length; j++) {
                        int i1 = count + (j * 2);
                        short value = (short)((short)(bytes[i1] & 0xFF) | (short)((bytes[i1 + 1] & 0xFF) << 8));

                        if (callback != null) {
                            callback.onRealWaveData(value);
                        }
                    }
                }
            }
                break;

            case 0xEC:
                DLog.e(tag, "同步时间: " + s);
                break;
            case 0xF1: {
                DLog.e(tag, "获取文件列表: " + s);
                // Names are 14-character records starting at index 9 with a 16-byte stride, so the
                // second name is read from indexes 25 to 38. The HashSet drops duplicate names and
                // does not keep the device's order.
                int sum = bytes[7];
                DLog.e(tag, "文件个数: " + sum);
                if (sum > 0) {
                    Set<String> dataSet = new HashSet<>();
                    StringBuffer sb = new StringBuffer("");
                    for (int j = 0, p = 9; j < sum && p + 13 < bytes.length; j++) {
                        for (int k = p, lim1 = p + 13; k <= lim1; k++) {
                            sb.append((char)bytes[k]);
                        }
                        dataSet.add(sb.toString());
                        sb.setLength(0);
                        p += 16;
                    }
                    sb.setLength(0);

                    if (callback != null) {
                        callback.onFileNameList(new ArrayList<>(dataSet));
                    }
                }

                break;
            }
            case 0xF2:
                DLog.e(tag, "Read file start: " + s);
                if (bytes.length <= 10) {
                    break;
                }
                // File size is the little-endian 32-bit value at bytes 7 to 10.
                fileSize = ((bytes[10] & 0xFF) << 24) | ((bytes[9] & 0xFF) << 16) | ((bytes[8] & 0xFF) << 8) | (bytes[7] & 0xFF);
                DLog.e(tag, "fileLength: " + fileSize);
                break;
            case 0xF3: {
                    // The chunk size comes from the packet's header length field. A transfer is
                    // complete only when offset lands exactly on fileSize.
                    int rcvSize = (bytes[6] << 8) | (bytes[5] & 0xFF);
                    DLog.e(tag, "Read file content: " + s + " \nRead file content length: " + rcvSize);
                    offset += rcvSize;
                    if (offset == fileSize) {
                        readChunkDone = true;
                        DLog.e(tag, "文件已经读完");
                    } else {
                        DLog.e(tag, "文件没有读完");
                    }
                }
                break;
            case 0xF4:
                DLog.e(tag, "Read file end: " + s);
                break;
            default:
                DLog.e(tag, "其他: " + s);
                break;
        }
    }


}
