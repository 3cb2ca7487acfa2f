/*
 * Finds a USB device by vendor and product ID, gets permission for it, and polls it for
 * measurement frames that are turned into strings for Breath_Home_Device_USB_CallBack. connect
 * scans on its own thread and either asks for permission, whose answer reaches mUsbReceiver, or
 * calls openDevice directly. openDevice runs a Timer that opens the device once and then calls
 * readFromUsb every 2 s. A 0x84 frame stores first values and triggers toWrite, and a later 0x85
 * frame combines both frames into one onValue call. The scan thread, the timer thread and the
 * receiver share isRunning, mTimer and mUsbDeviceConnection.
 */
package com.brivevia.devices.fgn;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.BPM_HBP1120U;
import com.galdadex.library.DLog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Breath_Home_Device_USB {
    private static final String TAG = "Breath_Home_Device_USB";

    public static interface Breath_Home_Device_USB_CallBack{
        void onValue(String sn, String pefp, String fev1_value, String fvc_value, String pefp_percentage, String fev1_percentage, String fev1_fvc_percentag, String pefp_result, String fev1_result, String fvc_result);
        void onDeviceConnectionStatus(int status);
    }
    public static interface HBP_1120U_Device_USB_CallBack extends BPM_HBP1120U.BPM_HFHBP1120UCallback {
        void onDeviceConnectionStatus(int status);
    }
    Activity mContext;
    Breath_Home_Device_USB_CallBack mBreath_Home_Device_USB_CallBack;
    Timer mTimer;
    UsbManager mUsbManager;
    PendingIntent mPendingIntent;
    UsbEndpoint usbEpIn;
    UsbEndpoint usbEpOut;
    UsbInterface mUsbInterface;
    /**
     * connect compares attached devices against these two IDs. They are public, so a caller can
     * change them before calling connect.
     */
    public int mProductId = 0xa105;
    public int mVendorId = 0x483;
    /**
     * Stays true while the scan thread is looping. The attach broadcast starts a new scan only
     * when it is false. Both a match and disConnected clear it.
     */
    boolean isRunning = true;
    UsbDevice mUsbDevice = null;
    UsbDeviceConnection mUsbDeviceConnection;

    /**
     * These defaults go into every toWrite frame until setParams replaces them. Each value is sent
     * as a single byte.
     */
    int mSex = 0;
    int mAge = 23;
    int mHeight = 175;
    int mWeight = 80;

    public Breath_Home_Device_USB(Activity mContext, Breath_Home_Device_USB_CallBack CallBack) {
        this.mContext = mContext;
        this.mBreath_Home_Device_USB_CallBack = CallBack;
        init();
    }

    /**
     * Runs from the constructor, so the callback must already be non-null. It hears UNCONNECTED
     * before any scan starts, and the receiver is registered here exactly once per instance.
     */
    public void init()
    {
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        mBreath_Home_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
        registerBroadcastReceiver();
    }


    /**
     * Each pass reports UNCONNECTED and walks the device list. It stops at the first device whose
     * product and vendor IDs both match, otherwise it sleeps 4 s and scans again. Callbacks from
     * here run on this background thread, not on the UI thread.
     */
    public void connect()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {

                isRunning = true;
                while (isRunning)
                {
                    mBreath_Home_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
                    for (Map.Entry<String, UsbDevice> entry : mUsbManager.getDeviceList().entrySet())
                    {
                        UsbDevice usbDevice = entry.getValue();
                        int productId = usbDevice.getProductId();
                        int vendorId = usbDevice.getVendorId();
                        String serialNumber  = "";
                        // The serial number is read only on Lollipop and later and is used only in
                        // the log line.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                            serialNumber =usbDevice.getSerialNumber();
                        DLog.e(TAG,String.format("getProductId:%s  getVendorId:%s serialNumber:%s",productId,vendorId,serialNumber));
                        if(mProductId == productId && mVendorId == vendorId )
                        {
                            mUsbDevice=entry.getValue();
                            // Clearing isRunning before the permission request lets a later attach
                            // broadcast start a fresh scan.
                            isRunning = false;
                            mBreath_Home_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_UNCONNECTED);
                            // Without permission, the system answers through mPendingIntent, and
                            // mUsbReceiver then calls openDevice. With permission already granted,
                            // the device is opened at once.
                            if (!mUsbManager.hasPermission(mUsbDevice)) {
                                mUsbManager.requestPermission(mUsbDevice, mPendingIntent);
                            } else {
                                openDevice();
                            }
                            return;
                        }


                    }
                    SystemClock.sleep(4000);
                }

            }
        }).start();
    }



    /**
     * Synchronized because the timer thread, the receiver and the caller can all call it.
     * Cancelling the timer stops further readFromUsb ticks, and closing the connection makes any
     * pending read skip its work. Pass true only when the instance is done for good, since the
     * receiver is not registered again.
     */
    public synchronized void disConnected(boolean unRegisterBroadcastReceiver)
    {
        isRunning = false;
        if(mTimer!=null)
        {
            mTimer.cancel();
            mTimer = null;
        }
        mBreath_Home_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
        if(mUsbDeviceConnection!=null)
        {
            mUsbDeviceConnection.close();
            mUsbDeviceConnection = null;
        }
        if(unRegisterBroadcastReceiver)
            unRegisterBroadcastReceiver();
    }



    /**
     * Any earlier timer is cancelled so only one polling loop runs. The new one first fires after
     * 1 s and then every 2 s. Each tick opens the connection if there is none and then reads. If
     * openDevice returns null, the tick ends and the next tick tries again.
     */
    private void openDevice()
    {
        mBreath_Home_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTING);
        if(mTimer!=null)
        {
            mTimer.cancel();
            mTimer=null;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(mUsbDeviceConnection == null)
                {
                    mUsbDeviceConnection = mUsbManager.openDevice(mUsbDevice);
                    if(mUsbDeviceConnection ==null)
                        return;
                    //设备集合
                    DLog.e(TAG, "mUsbDevice.getInterfaceCount(): "+mUsbDevice.getInterfaceCount());
                    // Always takes the interface at index 2, whatever count was just logged.
                    mUsbInterface = mUsbDevice.getInterface(2);
                    // Resetting the IN endpoint ensures a stale endpoint from an earlier
                    // connection cannot pass the check below.
                    usbEpIn = null;
                    //打开设备，获取UsbDeviceConnection对象，连接设备，用于后面的通讯
                    if(mUsbDeviceConnection.claimInterface(mUsbInterface,true)){
                        DLog.e(TAG,  "mUsbDeviceConnection.claimInterface(mUsbInterface, true)");
                        mBreath_Home_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTED);
                        DLog.e(TAG, "mUsbInterface.getEndpointCount(): "+mUsbInterface.getEndpointCount());
                        // Only bulk endpoints count. If several share a direction, the last one in
                        // the list is kept.
                        for (int j = 0; j < mUsbInterface.getEndpointCount(); j++) {
                            UsbEndpoint ep   =mUsbInterface.getEndpoint( j );
                            if(ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)
                            {
                                DLog.e(TAG, "ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK");
                                if (ep.getDirection() == UsbConstants.USB_DIR_OUT)
                                {
                                    DLog.e(TAG, "ep.getDirection() == UsbConstants.USB_DIR_OUT");
                                    usbEpOut = ep;
                                }
                                else
                                    usbEpIn = ep;
                            }

                        }
                    }
                    // With no bulk IN endpoint there is nothing to read. disConnected cancels this
                    // timer, so polling ends for this device.
                    if(usbEpIn == null)
                    {
                        disConnected(false);
                        return;
                    }
                }
                readFromUsb();
            }
        },1000,2000);


    }

    /**
     * These fields carry values from a 0x84 frame to the next 0x85 frame, and they keep their old
     * values across later frames.
     */
    String sn;
    String PEF_1,FVC_1  ,FEV1_1;

    /**
     * Reads one transfer of at most 1024 bytes, waiting up to 2 s. It then re-checks the
     * connection and claims the interface again, disconnecting if either fails. Frames are
     * recognised by their hex text: the header is 23 then 84 or 85, and the trailer is 0d 0a.
     * Every field is read at a fixed index of the zeroed buffer, so bytes past ret read as 0
     * rather than failing.
     */
    private void readFromUsb()
    {

        if(mUsbDeviceConnection !=null ) {
            byte[] buffer = new byte[1024];
            int ret = mUsbDeviceConnection.bulkTransfer(usbEpIn, buffer, 1024, 2000);
            if (mUsbDeviceConnection == null || mUsbInterface == null) {
                disConnected(false);
                return;
            }
            if (!mUsbDeviceConnection.claimInterface(mUsbInterface, true)) {
                disConnected(false);
                return;
            }
            if (ret > 0) {
                try {
                    String hexTemp = HexUtil.formatHexString(buffer, ret, true);
                    DLog.e(TAG, "ret: " + ret);
                    DLog.e(TAG, "readFromUsb: " + hexTemp);
                    // A 0x84 frame first answers the device with toWrite, then stores PEF, FEV1,
                    // FVC and the serial text in fields for the next 0x85 frame.
                    if(hexTemp.length()>=10&&hexTemp.startsWith("23 84 ")&&hexTemp.endsWith("0d 0a "))
                    {
                        toWrite();
                        DLog.e(TAG, "1111111111: " + HexUtil.formatHexString(buffer, ret, true));
                        // PEF is an unsigned 16-bit value with the low byte first. For example,
                        // bytes 3 and 4 equal to 0x2c and 0x01 give 300.
                        PEF_1 = String.valueOf(((buffer[3] & 0xFF) | (buffer[4] & 0xFF) << 8));
                        // Bytes 5 to 8 form a little-endian float. They are printed most
                        // significant first so transferIEEE_754 can read them. Bytes 00 00 c0 3f
                        // become "3fc00000", which gives 1.5 and then "1.50" to two digits.
                        FEV1_1 = (String.format("%02x%02x%02x%02x",buffer[8],buffer[7],buffer[6],buffer[5]));
                        FEV1_1 = String.valueOf(transferIEEE_754(FEV1_1));
                        FEV1_1 = HFBleDevice.stringDoubleValueWithModeAndDigit(Double.parseDouble(FEV1_1),true,2)+"";
                        FVC_1 = (String.format("%02x%02x%02x%02x",buffer[12],buffer[11],buffer[10],buffer[9]));
                        FVC_1 = String.valueOf(transferIEEE_754(FVC_1));
                        FVC_1 = HFBleDevice.stringDoubleValueWithModeAndDigit(Double.parseDouble(FVC_1),true,2)+"";
                        // Bytes 13 to 22 are taken as ten single-byte characters.
                        sn = String.format("%c%c%c%c%c%c%c%c%c%c",(char) buffer[13],(char) buffer[14],(char) buffer[15],(char) buffer[16],(char) buffer[17],(char) buffer[18],(char) buffer[19],(char) buffer[20],(char) buffer[21],(char) buffer[22]);

                        DLog.e(TAG,  "PEF: "+PEF_1);
                        DLog.e(TAG,  "FEV1: "+FEV1_1);
                        DLog.e(TAG,  "FVC: "+FVC_1);
                        DLog.e(TAG,  "sn: "+sn);

                    }else if(hexTemp.length()>=10&&hexTemp.startsWith("23 85 ")&&hexTemp.endsWith("0d 0a "))
                    {

                        DLog.e(TAG, "2222222222: " + HexUtil.formatHexString(buffer, ret, true));

                        // PEF, FEV1 and FVC are read from the same offsets as in the 0x84 frame.
                        // Here they serve as the divisors of the percentages passed to onValue.
                        String PEF =  String.valueOf(((buffer[3] & 0xFF) | (buffer[4] & 0xFF) << 8));
                        String FEV1 = HFBleDevice.stringDoubleValueWithModeAndDigit(transferIEEE_754(String.format("%02x%02x%02x%02x",buffer[8],buffer[7],buffer[6],buffer[5])),true,2);
                        String FVC = HFBleDevice.stringDoubleValueWithModeAndDigit(transferIEEE_754(String.format("%02x%02x%02x%02x",buffer[12],buffer[11],buffer[10],buffer[9])),true,2);
                        String  PEF_RESULT,FEV1_RESULT,FVC_RESULT;
                        // Bytes 13, 14 and 15 are grade codes. PEF knows 0x30 to 0x32, and FEV1
                        // and FVC know 0x30 to 0x34. Any other code gets the same label as 0x30.
                        if(buffer[13]==0x30)
                        {
                            PEF_RESULT = "正常";
                        }else if(buffer[13]==0x31)
                        {
                            PEF_RESULT = "警告";
                        }else if(buffer[13]==0x32)
                        {
                            PEF_RESULT = "危险";
                        }else
                        {
                            PEF_RESULT = "正常";
                        }
                        if(buffer[14]==0x30)
                        {
                            FEV1_RESULT = "正常";
                        }else if(buffer[14]==0x31)
                        {
                            FEV1_RESULT = "轻度";
                        }else if(buffer[14]==0x32)
                        {
                            FEV1_RESULT = "中度";
                        }else if(buffer[14]==0x33)
                        {
                            FEV1_RESULT = "重度";
                        }else if(buffer[14]==0x34)
                        {
                            FEV1_RESULT = "极重度";
                        }else
                        {
                            FEV1_RESULT = "正常";
                        }


                        if(buffer[15]==0x30)
                        {
                            FVC_RESULT = "正常";
                        }else if(buffer[15]==0x31)
                        {
                            FVC_RESULT = "轻度";
                        }else if(buffer[15]==0x32)
                        {
                            FVC_RESULT = "中度";
                        }else if(buffer[15]==0x33)
                        {
                            FVC_RESULT = "重度";
                        }else if(buffer[15]==0x34)
                        {
                            FVC_RESULT = "极重度";
                        }else
                        {
                            FVC_RESULT = "正常";
                        }
                        DLog.e(TAG, "PEF: "+PEF);
                        DLog.e(TAG, "FEV1: "+FEV1);
                        DLog.e(TAG, "FVC: "+FVC);
                        DLog.e(TAG, "PEF_RESULT: "+PEF_RESULT);
                        DLog.e(TAG, "FEV1_RESULT: "+FEV1_RESULT);
                        DLog.e(TAG, "FVC_RESULT: "+FVC_RESULT);
                        // The first three values come from the stored 0x84 frame. The percentages
                        // are PEF_1/PEF and FEV1_1/FEV1, plus the ratio FEV1_1/FVC_1, each times
                        // 100 and rounded to 0 digits. For example, PEF_1 300 over PEF 400 gives
                        // 75, and FEV1_1 2.40 over FVC_1 3.00 gives 80.
                        if(mBreath_Home_Device_USB_CallBack!=null)
                            mBreath_Home_Device_USB_CallBack.onValue(sn, PEF_1,FEV1_1,FVC_1,HFBleDevice.stringDoubleValueWithModeAndDigit(Double.parseDouble(PEF_1)/Double.parseDouble(PEF)*100,true,0)+"",HFBleDevice.stringDoubleValueWithModeAndDigit(Double.parseDouble(FEV1_1)/Double.parseDouble(FEV1)*100,true,0)+"",HFBleDevice.stringDoubleValueWithModeAndDigit(Double.parseDouble(FEV1_1)/Double.parseDouble(FVC_1)*100,true,0)+"",PEF_RESULT,FEV1_RESULT,FVC_RESULT);
                    }
                } catch (Exception e) {
                    // A 0x85 frame that arrives before any 0x84 frame leaves PEF_1 null.
                    // Double.parseDouble then throws, the exception lands here, and no onValue is
                    // sent.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Sends a fixed 12-byte frame on the OUT endpoint. It begins 0x23 0x85 and ends 13 10,
     * matching the header and trailer that readFromUsb checks. Only the low 8 bits of sex, age,
     * height and weight go out, so a height of 300 would be sent as 44.
     */
    public void toWrite () {
        if(mUsbDeviceConnection !=null ) {
            byte[] mData = new byte[]{35, -123, 7, (byte) mSex, (byte) mAge, 0, (byte) mHeight, 0,
                    (byte) mWeight, 0, 13, 10};
            int len = mUsbDeviceConnection.bulkTransfer(usbEpOut, mData, 12, 2000);
            // If the transfer fails, len is negative, and that value is handed to the hex
            // formatter.
            DLog.e(TAG, "toWrite: " + HexUtil.formatHexString(mData, len, true));
        }
    }




    /***
     * ... 用户信息
     * @param sex
     * @param age
     * @param high
     * @param weight
     */
    public void setParams(int sex, int age, int high, int weight)
    {
        // These values are only stored. They reach the device with the next toWrite, which runs
        // when the next 0x84 frame arrives.
        mSex = sex;
        mAge = age;
        mHeight = high;
        mWeight = weight;
    }


    /**
     * 广播接受者
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver runs on the main thread, so its callbacks can arrive at the same time
            // as those from the scan and timer threads.
            String action = intent.getAction();
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

            // This answers the request made with mPendingIntent in connect. The device is opened
            // only when permission is granted and the intent carries a device.
            if (ACTION_DEVICE_PERMISSION.equals(action)) {
                boolean usbPermission  =
                        intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (usbPermission){
                    if (usbDevice != null){
                        openDevice();
                    }
                }else {///申请权限
                    // A denied request reports status 17 and does not ask again.
                    mBreath_Home_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
                    DLog.e(TAG, "USB permission denied");
                }

            }else if(UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action))
            {
                DLog.e(TAG, "USB device is Attached: ");
                // This skips starting a second scan while one is still looping.
                if(!isRunning)
                    connect();
            }else if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action))
            {
                // A detach of a device other than the connected one is ignored.
                if (usbDevice != null && !usbDevice.equals(mUsbDevice))
                    return;
                DLog.e(TAG, "USB device is Detached: ");
                // The caller hears DISCONNECTED twice here: once from this line and once from
                // disConnected. The receiver stays registered so a later attach can reconnect.
                mBreath_Home_Device_USB_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
                disConnected(false);
            }
        }
    };

    /**
     * The PendingIntent and the IntentFilter must both use this exact action, or the permission
     * answer never reaches mUsbReceiver.
     */
    String ACTION_DEVICE_PERMISSION  = "com.galdadex.app.x8x11.devices.usb.USB_PERMISSION.Breath_Home_Device_USB";

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // The intent is limited to this app's package. It is mutable from Android S on, so the
        // system can add the permission result and the device as extras.
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_DEVICE_PERMISSION).setPackage(mContext.getPackageName()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        IntentFilter filter = new IntentFilter(ACTION_DEVICE_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Android 13 and later take an export flag at registration. Older versions use the plain
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            mContext.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else mContext.registerReceiver(mUsbReceiver, filter);

    }

    /**
     * 解注册广播
     */
    private void unRegisterBroadcastReceiver() {
        // Unregistering a receiver that is not registered throws. The catch makes a repeated
        // disConnected(true) harmless.
        try {
            mContext.unregisterReceiver(mUsbReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes an 8-hex-digit single-precision value by hand. The sign is bit 0, the exponent is
     * bits 1 to 8 with a bias of 127, and the remaining 23 bits are fraction. For "3fc00000", the
     * sign is 0, the exponent is 127, and only the first fraction bit is set. That gives (1 + 0.5)
     * × 2^0 = 1.5.
     */
    private double  transferIEEE_754(String str){
        StringBuffer ss = new StringBuffer();
        double result = 0;
        for (int i=0;i<str.length();i+=2){
            // Each pair of hex digits becomes exactly 8 binary digits. Printing the binary string
            // as a number with %08d restores its leading zeros, so 0x3f becomes 00111111.
            ss.append(String.format("%08d", Integer.parseInt(Integer.toBinaryString(Integer.parseInt(str.substring(i,i+2), 16)))));
        }
        int exp = Integer.parseInt(ss.substring(1, 9), 2);
        boolean negative = ss.charAt(0) == '1';
        ss = new StringBuffer(ss.substring(9));
        for (int i=1;i<=ss.length();i++){
            char c = ss.charAt(i-1);
            if (c=='1'){
                result +=Math.pow(0.5,i);
            }
        }
        // The implicit leading 1 is added for every exponent value.
        result += 1;
        result *= Math.pow(2, exp-127);
        return negative ? -result : result;
    }



}
