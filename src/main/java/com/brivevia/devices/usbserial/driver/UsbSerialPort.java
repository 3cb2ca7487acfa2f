package com.brivevia.devices.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * One serial port of a USB adapter. Open it on a connection from UsbManager.openDevice, then
 * set its line parameters; reads and writes go over the adapter's bulk endpoints.
 */
public interface UsbSerialPort {

    int DATABITS_8 = 8;
    int STOPBITS_1 = 1;
    int PARITY_NONE = 0;

    UsbSerialDriver getDriver();

    void open(UsbDeviceConnection connection) throws IOException;

    void close() throws IOException;

    /** Waits up to timeoutMs for bytes; returns how many were put in dest (0 when none came). */
    int read(byte[] dest, int timeoutMs) throws IOException;

    int write(byte[] src, int timeoutMs) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    void setDTR(boolean value) throws IOException;

    void setRTS(boolean value) throws IOException;
}
