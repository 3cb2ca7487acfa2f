package com.brivevia.devices.usbserial.util;

import com.brivevia.devices.usbserial.driver.UsbSerialPort;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads a port in a loop until stopped (run it on an executor) and hands each chunk received to
 * the listener; a read error ends the loop and goes to onRunError.
 */
public class SerialInputOutputManager implements Runnable {

    private static final int READ_TIMEOUT = 200;

    private final UsbSerialPort mPort;
    private final Listener mListener;
    private final byte[] mBuffer = new byte[4096];
    private volatile boolean mRunning = true;

    public interface Listener {
        /** data is a copy of the bytes received, length its size. */
        void onNewData(byte[] data, int length);

        void onRunError(Exception e);
    }

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        mPort = port;
        mListener = listener;
    }

    public void stop() {
        mRunning = false;
    }

    @Override
    public void run() {
        try {
            while (mRunning) {
                int n = mPort.read(mBuffer, READ_TIMEOUT);
                if (n > 0 && mRunning) {
                    mListener.onNewData(Arrays.copyOf(mBuffer, n), n);
                }
            }
        } catch (IOException e) {
            if (mRunning) mListener.onRunError(e);
        }
    }
}
