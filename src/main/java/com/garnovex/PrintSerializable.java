/*
 * Public facade for a printer. Each open overload picks a Connection (USB, serial port or
 * Bluetooth), installs it in the PrinterDriver, starts connecting and records the chosen device in
 * the public name fields. The other methods go through the driver and the connection that open
 * installed. The query methods send a request, wait one second and return whatever the driver
 * reads back. getState blocks until the driver reports that it is connected.
 */
package com.garnovex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.Serializable;

public class PrintSerializable implements Serializable{
    private PrinterDriver mPrinter = null;
    private SerialScanner mCom = null;
    public String mBt_mac;
    public String mBt_name;
    public String mSerial_port;
    public String mSerial_name;
    public String mUsb_name;

    public final static byte ALIGN_LEFT = 0;//left
    public final static byte ALIGN_CENTER = 1;//center
    public final static byte ALIGN_RIGHT = 2;//right
    public final static byte ONE_UPC_A = 0;//UPC-A barcode
    public final static byte ONE_UPC_E = 1;//UPC-E barcode
    public final static byte ONE_JAN13 = 2;//JAN13 barcode
    public final static byte ONE_JAN8 = 3;//JAN8 barcode
    public final static byte ONE_CODE39 = 4;//CODE39 barcode
    public final static byte ONE_ITF = 5;//ITF barcode
    public final static byte ONE_CODABAR = 6;//codabar barcode
    public final static byte ONE_CODE93 = 72;//CODE93 barcode
    public final static byte ONE_CODE128 = 73;//CODE128 barcode

    public final static byte TWO_PDF417 = 100;//PDF417 barcode
    public final static byte TWO_DATAMATRIX = 101;//DataMatrix barcode
    public final static byte TWO_QRCODE = 102;//QR Code
    /**
     * State codes returned by getState; BluetoothConnection and its connect thread set these same
     * values.
     */
    public final static int CONN_SUCCESS = 10000;
    public final static int CONN_FAILED = 20000;
    public final static int CONN_CLOSED = 30000;

    public PrintSerializable(){
        mPrinter = new PrinterDriver();
        mCom = new SerialScanner( this);
    }

    public boolean Beeper(byte interval) {
        mPrinter.beep(interval);
        return true;
    }

    public boolean Cutter() {
        mPrinter.cut();
        return true;
    }

    public boolean OpenDrawer(boolean feed, boolean power) {
        mPrinter.openDrawer(feed, power);
        return true;
    }

    public void close() {
        mPrinter.close();
    }

    public String [] getAllSerialDevices() {
        return mCom.listDevices();
    }

    public byte[] getDeviceId() {
        mPrinter.sendData(new byte[]{});
        try {
            // The one-second pause gives the printer time to reply before read;
            // BluetoothConnection.read, for example, returns only bytes already buffered.
            Thread.sleep(1000);
        } catch (Exception e) {}
        return mPrinter.read();
    }

    public byte[] getFirmwareVersion() {
        mPrinter.sendData(new byte[]{});
        try {
            Thread.sleep(1000);
        } catch (Exception e) {}
        return mPrinter.read();
    }

    public String getSDKVersion() {
        return "garnovex_1.3";
    }

    public byte[] getSerialBaud() {
        mPrinter.sendData(new byte[]{});
        try {
            Thread.sleep(1000);
        } catch (Exception e) {}
        return mPrinter.read();
    }

    public int getState() {
        try {
            // Polls every 300 ms with no time limit, and an interrupt ends the wait and still
            // returns the current state. For a Bluetooth connection the wait ends after the
            // connect thread's first setState, whether the attempt succeeded or failed, so check
            // the returned code.
            while (!mPrinter.isConnected()) {
                Thread.sleep(300);
            }
        } catch (Exception e) {}
        return mPrinter.getState();
    }

    public void init() {
        mPrinter.init();
    }

    public void open(UsbManager manager, UsbDevice device) {
        // The USB device name is the only identity kept; the Bluetooth and serial fields are
        // blanked.
        mPrinter.connection = new UsbConnection(manager, device);
        mPrinter.connection.connect();
        mBt_mac = "";
        mBt_name = "";
        mSerial_name = "";
        mSerial_port = "";
        mUsb_name = device.getDeviceName();
    }

    public void open(String portName, String baud) {
        mBt_mac = "";
        mBt_name = "";
        mSerial_name = portName;
        mSerial_port = baud;
        mUsb_name = "";
        mPrinter.connection = new SerialConnection(portName, baud);
        mPrinter.connection.connect();
    }

    public void open(String bt_mac, String bt_name, BluetoothAdapter adapter) {
        // getRemoteDevice looks the device up by MAC address. For a bonded device, connect returns
        // as soon as BluetoothConnectThread starts, so the outcome is known only later through
        // getState.
        BluetoothDevice bluetoothdevice = adapter.getRemoteDevice(bt_mac);
        mPrinter.connection = new BluetoothConnection(bluetoothdevice);
        mPrinter.connection.connect();
        mBt_mac = bt_mac;
        mBt_name = bt_name;
        mSerial_name = "";
        mSerial_port = "";

    }

    /**
     * Returns 0 whatever the driver call does, and so do printText and sendByteData.
     */
    public int printImage(Bitmap bitmap) {
        mPrinter.printImage(bitmap);
        return 0;
    }

    public int printOneBarCode(byte width, int height, int align, int textPos, String code) {
        return mPrinter.printOneBarCode(width, height, align, textPos, code);
    }

    public boolean printSelf() {
        mPrinter.sendData(new byte[]{});
        return true;
    }

    public int printText(String text) {
        mPrinter.printText(text);
        return 0;
    }

    public int printTwoBarCode( byte width, int height, int align, int errorRate, String code) {
        return  mPrinter.printTwoBarCode(width, height, align, errorRate, code);
    }

    public byte [] read() {
        return mPrinter.read();
    }

    public int sendByteData(byte[] temp) {
        mPrinter.sendData(temp);
        return 0;
    }

    public boolean setAlign(int align) {
        mPrinter.setAlign(align);
        return true;
    }

    public int setFont(int bold,int height,int width,int underline) {
        mPrinter.setFont(bold, height, width, underline);
        return 0;
    }

    public boolean wrapLines(int lines) {
        mPrinter.wrapLines(lines);
        return true;
    }
}
