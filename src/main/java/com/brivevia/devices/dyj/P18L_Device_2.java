/*
 * Drives a Bluetooth label printer through the print SDK's BluetoothPort, which is given mHandler.
 * In mHandler, message 101 becomes callback status 2, 102 becomes 4 and 103 becomes 17, and 102
 * and 103 also close and drop the port. startConnect builds and opens the port on a worker thread,
 * and mConnectThread and mBluetoothPort, under the instance lock, let stopConnect cancel a connect
 * that is under way. Printing writes a fixed series of text commands, each ending in \r\n, through
 * sendByteData on a new thread.
 */
package com.brivevia.devices.dyj;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.print.sdk.bluetooth.BluetoothPort;
import com.galdadex.library.DLog;

public class P18L_Device_2 {

    String TAG = getClass().getSimpleName();

    public interface P18L_Device_2_CallBack {
        void onDeviceConnectionStatus(int status);
    }

    private BluetoothPort mBluetoothPort;

    /**
     * Non-null only from startConnect until the worker publishes its port; the worker compares it
     * with itself to see whether it was cancelled.
     */
    private Thread mConnectThread;

    P18L_Device_2_CallBack mP18L_Device_2_CallBack;

    public P18L_Device_2(P18L_Device_2_CallBack callBack) {
        mP18L_Device_2_CallBack = callBack;
        mP18L_Device_2_CallBack.onDeviceConnectionStatus(1);
    }

    public synchronized void startConnect(final Activity activity, final String address) {
        // mConnectThread covers the time before the port is published, and mBluetoothPort the time
        // after.
        if (mBluetoothPort == null && mConnectThread == null) {
            mConnectThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {

                        BluetoothPort port = new BluetoothPort(activity, address, mHandler);
                        // If stopConnect cleared mConnectThread, the worker quits before open();
                        // otherwise the port is published first, so stopConnect can close it while
                        // open() blocks.
                        synchronized (P18L_Device_2.this) {
                            if (mConnectThread != Thread.currentThread()) {
                                return;
                            }
                            mConnectThread = null;
                            mBluetoothPort = port;
                        }
                        port.open();
                        // A port that was replaced or cleared during open() is closed here.
                        synchronized (P18L_Device_2.this) {
                            if (mBluetoothPort != port) {
                                port.close();
                            }
                        }

                    } catch (Exception ex) {

                        // Only this thread's own marker is cleared, and message 102 makes the
                        // handler report status 4 on its thread.
                        synchronized (P18L_Device_2.this) {
                            if (mConnectThread == Thread.currentThread()) {
                                mConnectThread = null;
                            }
                        }
                        ex.printStackTrace();
                        mHandler.sendEmptyMessage(102);
                    }

                }
            });
            mConnectThread.start();
        }
    }

    /**
     * The no-argument constructor binds the handler to the Looper of the thread that builds this
     * object, so callbacks run there and that thread needs a Looper.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 102:
                    mP18L_Device_2_CallBack.onDeviceConnectionStatus(4);
                    if (mBluetoothPort != null) {
                        mBluetoothPort.close();
                        mBluetoothPort = null;
                    }
                    break;

                case 103:
                    mP18L_Device_2_CallBack.onDeviceConnectionStatus(17);
                    if (mBluetoothPort != null) {
                        mBluetoothPort.close();
                        mBluetoothPort = null;
                    }
                    break;

                case 101:
                    mP18L_Device_2_CallBack.onDeviceConnectionStatus(2);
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
        if (mBluetoothPort != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // type 0 prints a barcode, and every other value prints a QR code.
                        if (type == 0){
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
 3.printBarCode()蓝牙发送打印条形码命令
 4.sendByteData()蓝牙发送打印命令，打印指令*/
    private void manualPrintBarCode(int x,int y,String content) throws Exception {
        // Layout setup and CLS come before the code, and PRINT 1 comes last, so each call prints
        // one label.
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
        // For x=10, y=20 and content A1 this sends BARCODE 10,20,"128",100,0,0,2,2,"A1" and \r\n;
        // content goes in as it is, so a double quote in it would end the field.
        String codeString ="BARCODE "+x+","+y+",\"128\",100,0,0,2,2,\""+content+"\"\r\n";
        // GBK lets Chinese characters in content reach the printer, while the other commands use
        // the default charset.
        sendByteData(codeString.getBytes("GBK"));
    }



   /*二维码打印
    1.initCanvas()纸张初始化，加载初始模板
    2.clearCanvas()清理纸张
    3.printQrCode()蓝牙发送打印二维码命令
    4.sendByteData()蓝牙发送打印命令，打印指令*/
    private void manualPrintQrCode(int x,int y,String content){
        String gapSetting="GAP 0,0\r\n";
        String directionSetting="DIRECTION 1\r\n";
        // This catches its own exceptions, and the barcode path leaves its exceptions to
        // toPrintContent; either way, a failure skips the rest of the commands.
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
        // For x=5, y=5 and content hi this sends QRCODE 5,5,H,7,A,0,"hi" and \r\n.
        String qrCodeString ="QRCODE "+x+","+y+",H,7,A,0,\""+content+"\"\r\n";
        sendByteData(qrCodeString.getBytes("GBK"));
    }


    // initialize paper 初始化纸张高宽
    void initCanvas(int width, int height) {
        // initCanvas(48,30) sends SIZE 48 mm,30 mm\r\n.
        String qrCodeString="SIZE "+width+" mm,"+height+" mm\r\n";
        sendByteData(qrCodeString.getBytes());

    }

    // send data to bluetooth  蓝牙发送数据
    int sendByteData(byte[] data) {
        // Returns -1 without writing when data is null or no port is held; callers here ignore the
        // result.
        if (data == null || mBluetoothPort == null) {
            return -1;
        }
        return mBluetoothPort.write(data);

    }

    // clear paper 清理纸张
    public void clearCanvas() {
        String clearPager="CLS\r\n";
        sendByteData(clearPager.getBytes());

    }


    /**
     * Clearing mConnectThread cancels a worker that has not yet published its port; 17 is sent
     * only when a port was held.
     */
    public synchronized void stopConnect() {
        mConnectThread = null;
        if (mBluetoothPort != null) {
            mBluetoothPort.close();
            mBluetoothPort = null;
            if (mP18L_Device_2_CallBack != null) {
                mP18L_Device_2_CallBack.onDeviceConnectionStatus(17);
            }
        }
    }



}
