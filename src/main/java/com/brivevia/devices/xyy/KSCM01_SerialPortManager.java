/*
 * Talks to a BO_KSCM01 parser over a fixed UART path instead of USB. This object is passed to
 * BO_KSCM01 as its IOReaderSender, and toSend writes to the port. open opens the port at 38400
 * baud, creates and starts the parser if none exists, and starts a thread that reads up to 128
 * bytes at a time into the parser. close ends that thread's loop, closes both streams and the
 * port, and stops and drops the parser. All reads go through that thread, so toRead returns 0.
 */
package com.brivevia.devices.xyy;

import android_serialport_api.SerialPort;

import com.galdadex.library.BO_KSCM01;
import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 串口模式
 */
 
public class KSCM01_SerialPortManager implements IOReaderSender {
    private static final String TAG = KSCM01_SerialPortManager.class.getSimpleName();

    private SerialPort mSerialPort;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    /**
     * Checked by the reader thread on each pass, and close clears it to end the loop.
     */
    private boolean isRunning = false;

    /**
     * 串口地址
     */
    private static final String UART_SERIAL_PORT = "/dev/ttyS1";

    /**
     * 波特率
     */
    private static final int UART_SERIAL_PORT_RATE = 38400;

    BO_KSCM01 mBO_KSCM01;
    /**
     * Kept so a new parser can be built with the same callback on each open after a close.
     */
    BO_KSCM01.BO_KSCM01Callback mBO_KSCM01Callback;

    public KSCM01_SerialPortManager(BO_KSCM01.BO_KSCM01Callback KSCM01BOCallback) {
        mBO_KSCM01Callback = KSCM01BOCallback;
    }

    public boolean open() {
        SerialPort sp = null;
        try {
            File mDevice = new File(UART_SERIAL_PORT);
            sp = new SerialPort(mDevice, UART_SERIAL_PORT_RATE, 0);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(TAG, "掌式血氧仪开启失败");
            // On failure no field changes, so any previously opened port stays as it was.
            return false;
        }
        mSerialPort = sp;
        mOutputStream = mSerialPort.getOutputStream();
        mInputStream = mSerialPort.getInputStream();
        DLog.e(TAG, "掌式血氧仪开启完成");
        // This check keeps a second open from replacing a parser that is already running.
        if (mBO_KSCM01 == null) {
            mBO_KSCM01 = new BO_KSCM01(mBO_KSCM01Callback, this);
            mBO_KSCM01.toStart();
        }
        isRunning = true;
        // One buffer serves every pass of the loop, and it is zeroed before each read.
        final byte[] bufData = new byte[128];
        // The loop compares the field against this captured port, so each thread ends once its own
        // port is closed (field set to null) or replaced by a later open.
        final SerialPort port = sp;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRunning && mSerialPort == port) {
                    Arrays.fill(bufData, (byte) 0);
                    try {
                        // The read blocks until data arrives. nSize, the count actually read, goes
                        // to the parser so only the filled part of the buffer is used.
                        int nSize = mInputStream.read(bufData);
                        if (mBO_KSCM01 != null) {
                            mBO_KSCM01.toAdd(bufData, nSize);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A read error closes the port unless a later open has replaced it. The
                        // loop ends after this pass either way.
                        if (mSerialPort == port) {
                            KSCM01_SerialPortManager.this.close();
                        }
                    }
                }
            }
        }).start();
        return true;
    }

    public void close() {
        // Cleared first so the reader thread leaves its loop at its next check.
        isRunning = false;
        try {
            if (mInputStream != null) {
                mInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mInputStream = null;
        try {
            if (mOutputStream != null) {
                mOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mOutputStream = null;
        if (mSerialPort != null) {
            try {
                mSerialPort.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Setting the port to null also fails the reader thread's port comparison.
        mSerialPort = null;

        if (mBO_KSCM01 != null) {
            mBO_KSCM01.toStop();
            mBO_KSCM01 = null;
        }

    }

    /**
     * 发送信息
     */
    void sendCmd(byte[] cmd) {
        // An empty command writes nothing. A null command throws here, because length is read
        // before any other check.
        if (cmd.length <= 0) return;
        try {
            if (null != mOutputStream) {
                // Write errors are only printed, so the caller gets no sign that a send failed.
                mOutputStream.flush();
                mOutputStream.write(cmd);
                mOutputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int toRead(byte[] buffer) {
        return 0;
    }

    @Override
    public void toSend(byte[] data) {
        sendCmd(data);
    }

    public void openWave() {
        if (mBO_KSCM01 != null) {
            mBO_KSCM01.openWave();
        }
    }

    public void closeWave() {
        if (mBO_KSCM01 != null) {
            mBO_KSCM01.closeWave();
        }
    }

}
