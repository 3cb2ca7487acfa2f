/*
 * Runs the TCP link to an external ECG analysis process and decodes the results it returns.
 * startAnalysisEcg listens on port 10009 in a background thread and keeps the first local client.
 * execCommand launches the process with the command line built by NetWorkUtils. sendStartCMD then
 * writes a five-byte command, reads replies, and checks each 10-byte result frame before handing
 * it to EcgAnalysisData. exitAnalysis closes both sockets, ends the read loop and destroys the
 * process. The socket, streams, stop flag and process are shared singleton state, so sendStartCMD
 * and writeEcgBytes have no effect until a client has connected.
 */
package com.brivevia.devices.m8000S.ldm.ecganalysislibs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * ECG分析
 */
public class EcgAnalysis {
    private Socket socket = null;
    private OutputStream outputStream;
    /**
     * Loop flag for sendStartCMD: cleared when it starts, and set by exitAnalysis, after a data
     * reply or after a reply of unexpected length.
     */
    private static boolean isStop;
    private boolean isStartEcgLibary = false;
    public boolean isOverCollect = false; // 采集结束标志，true时不再收集数据
    private ServerSocket serverSocket = null;
    private InputStream inputStream;
    Process proc;
    private static EcgAnalysis single;

    /**
     * 获取实例 静态工厂方法
     */
    public static EcgAnalysis getInstance() {
        if (single == null) {
            single = new EcgAnalysis();
        }
        return single;
    }

    /**
     * 生成ECG分析命令包
     */
    private byte[] setEcgAnalysis(int cmd1, int cmd2) {
        // Header byte followed by the two command bytes; encryptPacket rearranges this array in
        // place, and the trailing zeros only reserve room for the result.
        int[] payload = {0x6D, cmd1, cmd2, 0, 0};
        return encryptPacket(payload);
    }

    public long wait = 5000; // 收到5字节应答后的等待时间（毫秒）

    // 发送开始采集数据的命令
    public void sendStartCMD(final int cmd1, final int cmd2, Handler handler) {
        // Without a connection from startAnalysisEcg, or without a handler to report to, nothing
        // is sent and no message is posted.
        if (socket == null || handler == null) {
            return;
        }
        isStop = false;
        try {
            outputStream.write(setEcgAnalysis(cmd1, cmd2));
            outputStream.flush();
            final int[] frameBuf = new int[10];
            int count = 0;
            byte[] buffer = new byte[128];
            while (isStop == false) { // 发送/接收
                Log.e("numBytes", isStop + "");
                // Blocks until the peer sends something; the number of bytes read, not their
                // content, decides the branch.
                int numBytes = inputStream.read(buffer);
                switch (numBytes) {
                    // A 5-byte reply counts as an acknowledgement: the handler gets what=1 and the
                    // loop pauses for wait milliseconds before reading again.
                    case 5: // ACK
                    {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                        Thread.sleep(wait);
                    }
                    break;
                    // A 50-byte reply is five 10-byte frames; each completed frame is checked and
                    // decoded, then the loop ends after this single read.
                    case 50: // data
                    {
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        for (int i = 0; i < numBytes; i++) {
                            // Java bytes are signed, so raw values of 0x80 and above become
                            // negative ints here; checkSumValid masks them with 0x7F.
                            frameBuf[count] = buffer[i];
                            count++;
                            if (count == 10) {
                                count = 0;
                                checkSumValid(frameBuf);
                            }
                        }
                        isStop = true;
                    }
                    break;
                    // Any other length, including -1 when the peer closes the stream, reports
                    // what=3 and stops the loop.
                    default: {
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                        isStop = true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read or write failure, such as the socket being closed by exitAnalysis during a
            // blocked read, is also reported as what=3.
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void startAnalysisEcg(final Handler mHandle, long delay) {
        System.out.println("startServer:");
        // Created on the calling thread, so the timeout runs there; that thread needs a Looper.
        final Handler handler = new Handler();
        final int UNKNOWN_NEWS = 4;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 超时仍未连接则退出并通知
                if (isStartEcgLibary == false) {
                    exitAnalysis();
                    Message msg = new Message();
                    msg.what = UNKNOWN_NEWS;
                    mHandle.sendMessage(msg);
                }

            }
        }, delay);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Closes any earlier connection and destroys any process from execCommand
                    // before listening again; isStartEcgLibary stays false until a client
                    // connects.
                    exitAnalysis();
                    isStartEcgLibary = false;
                    serverSocket = new ServerSocket(10009);
                    // Blocks this thread until a local peer connects; if exitAnalysis closes
                    // serverSocket first, accept throws and the thread ends without posting a
                    // message.
                    socket = acceptLocal(serverSocket);// 等待连接
                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();
                    Message msg = new Message();
                    msg.what = 0;
                    mHandle.sendMessage(msg);
                    isStartEcgLibary = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Accepts connections until one comes from a loopback address or from an address bound to one
     * of this device's network interfaces; any other peer is closed and accepting continues.
     */
    private static Socket acceptLocal(ServerSocket server) throws IOException {
        while (true) {
            Socket s = server.accept();
            InetAddress addr = s.getInetAddress();
            if (addr != null && (addr.isLoopbackAddress()
                    || NetworkInterface.getByInetAddress(addr) != null)) {
                return s;
            }
            s.close();
        }
    }

    /**
     * Decodes a frame in place and checks it. data[0] is a header, and data[1] carries the eighth
     * bit of the next seven bytes: bit 0 belongs to data[2], up to bit 6 for data[8]. Afterwards
     * data[1..7] hold full bytes taken from data[2..8]. The low 7 bits of the sum of raw
     * data[0..8] must equal those of data[9]. Only frames that pass reach EcgAnalysisData.
     */
    private void checkSumValid(int[] data) {
        int temp, sum = 0, status = 0;
        temp = data[0];
        sum += temp;
        temp = data[1];
        sum += temp;
        for (int i = 1; i < 8; i++) {
            sum = sum + data[i + 1]; // 计算校验和
            // Example: a raw data[1] of 0x05 restores bit 7 on the values from data[2] and
            // data[4], so a raw data[2] of 0x10 decodes to data[1] = 0x90.
            data[i] = ((temp & 0x01) << 7) | (data[i + 1] & 0x7F);
            temp >>= 1;
        }
        if (status == 0) {
            // Masking both sides makes the sign extension harmless, because a term that is off by
            // 256 leaves the low 7 bits unchanged.
            if ((sum & 0x7F) != (data[9] & 0x7F)) // 附加检验和错误
            {
                status = -2;
            }
        }
        switch (status) {
            case -2:
                Log.e("EcgAnalysis", "校验和错误: ");
                break;
            case -1:
                Log.e("EcgAnalysis", "包长度错误: ");
                break;
            case 0:
                EcgAnalysisData.getInstance().getDatas(data);
                break;
        }
    }

    /**
     * 执行命令行语句
     */
    public void execCommand(Context context) throws IOException {
        // Starts the analysis executable with the path, device IP and port 10009 that
        // startAnalysisEcg listens on.
        proc = Runtime.getRuntime().exec(NetWorkUtils.getLocalIpAddress(context));

        final InputStream err = proc.getErrorStream();
        // The error stream is read and discarded on its own thread, so a full stderr pipe cannot
        // stall the process while stdout is read below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] b = new byte[256];
                try {
                    while (err.read(b) != -1) {
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        err.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                proc.getInputStream()));
        try {
            StringBuffer result = new StringBuffer();
            String line = "";
            // Reads stdout until the process closes it, so execCommand blocks its caller for that
            // whole time.
            while ((line = in.readLine()) != null) {
                result.append(line + "\n");
            }
        } finally {
            in.close();
        }
    }

    /**
     * 退出分析
     */
    public void exitAnalysis() {
        try {
            // Closing the server socket makes a pending accept in startAnalysisEcg throw, and
            // closing the client socket makes a blocked read in sendStartCMD throw.
            if (socket != null) {
                socket.close();
            }
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Setting isStop ends the sendStartCMD loop after its current iteration; destroying proc
        // stops the process started by execCommand.
        isStop = true;
        if (proc != null) {
            proc.destroy();
        }
        isStartEcgLibary = false;
    }

    /**
     * Builds the command packet in place. Byte 0 stays the header, and bytes 2 and 3 become cmd1
     * and cmd2 with bit 7 forced on. Byte 1 holds their original bit 7s in bits 0 and 1, plus bit
     * 7 set. Byte 4 is the sum of bytes 0 to 3 with bit 7 set, cut to 8 bits. Example: cmd1 0x01
     * and cmd2 0x81 give byte 1 = 0x82 and bytes 2 and 3 = 0x81. The sum is 0x6D+0x81+0x81+0x82 =
     * 0x1F1, so byte 4 = 0xF1.
     */
    private byte[] encryptPacket(int[] data) {
        int temp, sum = 0;
        temp = data[0];
        sum += temp;
        temp = 0;
        for (int i = 3; i > 1; i--) {
            data[i] = data[i - 1] | 0x80;
            sum += data[i];
            temp |= ((data[i - 1] & 0x80) >> ((7 - i) + 2));
        }
        data[1] = temp | 0x80;
        temp = temp | 0x80;
        sum += temp;
        data[4] = sum | 0x80;

        byte[] a = new byte[5];
        for (int i = 0; i < 5; i++) {
            a[i] = (byte) data[i];
        }
        return a;
    }

    public boolean isStartEcgLibary() {
        return isStartEcgLibary;
    }

    /**
     * Ring of 5500 slots, each holding a copy of one collectEcgData call; index is the next slot
     * to fill, and len is the length of the latest call.
     */
    public int[][] esgs = new int[5500][];
    public int index = 0;
    public int len = 0;

    public void collectEcgData(int[] data, int len) {
        this.len = len;
        if (isOverCollect == false) {
            // After slot 5499 is filled, index is 5500 and the next call wraps to slot 0,
            // overwriting the oldest copy; while isOverCollect is true, calls are dropped
            // entirely.
            if (index == 5500) {
                index = 0;
            }
            esgs[index] = new int[len];
            // data must have at least len entries, or the copy throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < len; i++) {
                esgs[index][i] = data[i];
            }
            index++;
        }
    }

    int count = 0;

    public void writeEcgBytes(byte[] content) {
        // Before a client has connected there is no stream, and the bytes are dropped silently.
        if (outputStream == null) {
            return;
        }
        try {
            count++;
            // count only drives a log line: on the 5101st call it logs and restarts from zero.
            if (count > (1020 * 5)) {
                Log.e("eee", "writeEcgBytes: 数据足够了 " + count);
                count = 0;
            }
            outputStream.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
