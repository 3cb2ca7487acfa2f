/*
 * Finds a USB printer and drives it with the print SDK's USBPort, which is given mHandler.
 * mHandler turns message 101 into callback status 2, 102 into 4 and 103 into 17, and 102 and 103
 * also close and drop the port. startConnect searches and opens on a worker thread, and the
 * volatile mConnecting flag keeps a second worker from starting. toPrintContent writes the same
 * label commands as the Bluetooth version through sendByteData on a new thread.
 */
package com.brivevia.devices.dyj;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;

import com.android.print.sdk.usb.USBPort;
import com.galdadex.library.DLog;

import java.util.HashMap;
import java.util.Iterator;

public class P18L_Device_USB {

    String TAG = getClass().getSimpleName();

    public interface P18L_Device_USB_CallBack {
        void onDeviceConnectionStatus(int status);
    }

    private USBPort mUSBPort;

    /**
     * Set under the lock in startConnect and cleared by the worker, so it is volatile; it blocks a
     * second connect until the first ends.
     */
    private volatile boolean mConnecting;

    P18L_Device_USB_CallBack mP18L_Device_USB_CallBack;

    public P18L_Device_USB(P18L_Device_USB_CallBack callBack) {
        mP18L_Device_USB_CallBack = callBack;
        mP18L_Device_USB_CallBack.onDeviceConnectionStatus(1);
    }

    public synchronized void startConnect(final Activity activity) {
        // Both checks are needed, since mUSBPort stays null until the worker finds a printer.
        if (mUSBPort == null && !mConnecting) {
            mConnecting = true;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        UsbDevice usbDevice = null;
                        UsbManager manager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
                        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();

                        Iterator<UsbDevice> iterator = deviceList.values().iterator();

                        while (iterator.hasNext()) {
                            UsbDevice device = iterator.next();
                            // The first device that USBPort.isUsbPrinter accepts is used; map
                            // order decides when there are several.
                            if (USBPort.isUsbPrinter(device)) {
                                usbDevice = device;
                                mUSBPort = new USBPort(activity, usbDevice, mHandler);
                                break;
                            }
                        }

                        // With no printer found, message 102 makes the handler report status 4.
                        if (mUSBPort != null) {
                            mUSBPort.open();
                        } else {
                            mHandler.sendEmptyMessage(102);
                        }

                    } catch (Exception ex) {

                        // An exception also sends 102, so the callback gets status 4 on the
                        // handler's thread.
                        ex.printStackTrace();
                        mHandler.sendEmptyMessage(102);
                    } finally {
                        // The flag is reset on every exit path, success, no device or exception,
                        // so a later startConnect can retry.
                        mConnecting = false;
                    }

                }
            }).start();
        }
    }

    /**
     * Bound to the Looper of the thread that builds this object, so this object must be built on a
     * thread that has one.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 102:
                    mP18L_Device_USB_CallBack.onDeviceConnectionStatus(4);
                    if (mUSBPort != null) {
                        mUSBPort.close();
                        mUSBPort = null;
                    }
                    break;

                case 103:
                    mP18L_Device_USB_CallBack.onDeviceConnectionStatus(17);
                    if (mUSBPort != null) {
                        mUSBPort.close();
                        mUSBPort = null;
                    }
                    break;

                case 101:
                    mP18L_Device_USB_CallBack.onDeviceConnectionStatus(2);
                    break;

                case 104:
                    DLog.e(TAG, "Connect.名称改变");
                    break;

                default:
                    break;
            }
        }
    };

    public void toPrintContent(final String content,
                               final int type, // 0: BARCODE 打印条形码, 1: Qrcode 打印二维码

                               final int x,
                               final int y
                               ) {
        // Nothing is printed until the worker has assigned mUSBPort.
        if (mUSBPort != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (type == 0){
                            // type 0 selects the barcode, and any other value selects the QR code.
                            manualPrintBarCode(x, y, content);
                        } else {
                            manualPrintQrCode(x, y, content);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


  /*条形码打印
 1.initCanvas()纸张初始化，加载初始模板
 2.clearCanvas()清理纸张
 3.printBarCode()发送打印条形码命令
 4.sendByteData()发送打印命令，打印指令*/
    private void manualPrintBarCode(int x,int y,String content) throws Exception {
        // The order is SIZE 48 mm,30 mm, GAP 0,0, DIRECTION 1, CLS, the code, then PRINT 1 for one
        // copy.
        String gapSetting="GAP 0,0\r\n";
        String directionSetting="DIRECTION 1\r\n";
        initCanvas(48,30);
        sendByteData(gapSetting.getBytes());
        sendByteData(directionSetting.getBytes());
        clearCanvas();
        printBarCode(x,y, content);
        sendByteData("PRINT 1\r\n".getBytes());
    }

    //BARCODE X,Y,"codetype",height,human readable,rotation,narrow,wide,"code"
    void printBarCode(int x,int y,String content) throws Exception {
        // With x=0, y=0 and content 123 this gives BARCODE 0,0,"128",100,0,0,2,2,"123" and \r\n.
        String codeString ="BARCODE "+x+","+y+",\"128\",100,0,0,2,2,\""+content+"\"\r\n";
        // The command is encoded as GBK because content may hold Chinese text; the fixed commands
        // use the default charset.
        sendByteData(codeString.getBytes("GBK"));
    }



   /*二维码打印
    1.initCanvas()纸张初始化，加载初始模板
    2.clearCanvas()清理纸张
    3.printQrCode()发送打印二维码命令
    4.sendByteData()发送打印命令，打印指令*/
    private void manualPrintQrCode(int x,int y,String content){
        String gapSetting="GAP 0,0\r\n";
        String directionSetting="DIRECTION 1\r\n";
        // Exceptions stop here, and the rest of the commands are skipped.
        try {
            initCanvas(48,30);
            sendByteData(gapSetting.getBytes());
            sendByteData(directionSetting.getBytes());
            clearCanvas();
            printQrCode(x,y, content);
            sendByteData("PRINT 1\r\n".getBytes());

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    //QRCODE x, y, ECC Level, cell width, mode, rotation, "[model],[mask]",
    //"code"
    void printQrCode(int x,int y,String content) throws Exception {
        // With x=30, y=40 and content abc this gives QRCODE 30,40,H,7,A,0,"abc" and \r\n.
        String qrCodeString ="QRCODE "+x+","+y+",H,7,A,0,\""+content+"\"\r\n";
        sendByteData(qrCodeString.getBytes("GBK"));
    }


    // initialize paper 初始化纸张高宽
    void initCanvas(int width, int height) {
        String qrCodeString="SIZE "+width+" mm,"+height+" mm\r\n";
        sendByteData(qrCodeString.getBytes());

    }

    // send data to usb printer  USB发送数据
    int sendByteData(byte[] data) {
        // Returns -1 when there is no data or no port, and otherwise what USBPort.write returns.
        if (data == null || mUSBPort == null) {
            return -1;
        }
        return mUSBPort.write(data);

    }

    // clear paper 清理纸张
    public void clearCanvas() {
        String clearPager="CLS\r\n";
        sendByteData(clearPager.getBytes());

    }


    /**
     * This does not touch mConnecting, and 17 is sent only if a port was open.
     */
    public synchronized void stopConnect() {
        if (mUSBPort != null) {
            mUSBPort.close();
            mUSBPort = null;
            if (mP18L_Device_USB_CallBack != null) {
                mP18L_Device_USB_CallBack.onDeviceConnectionStatus(17);
            }
        }
    }



}
