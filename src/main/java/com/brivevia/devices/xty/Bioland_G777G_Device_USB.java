/*
 * Connects a USB serial meter to the GLU_BioLandG777G parser through HFUsbDevice. Parser state is
 * tied to connection events. The first connected status creates and starts the parser, and later
 * connected statuses resume it. Received bytes are appended to the parser, and a disconnect either
 * ends the parser or pauses it and clears its data. Fixed product and vendor IDs, a null serial
 * number, a class-specific permission action and a baud rate describe the device to the base
 * class.
 */
package com.brivevia.devices.xty;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.GLU_BioLandG777G;

public class Bioland_G777G_Device_USB extends HFUsbDevice {
    String TAG = Bioland_G777G_Device_USB.class.getSimpleName();
    public int sDeviceProductId = 60000;
    public int sDeviceVendorId = 4292;
    public String mSerialNumber = null;
    Bioland_G777G_Device_USB_CallBack mBioland_G777G_Device_USB_CallBack;
    /**
     * This is null before the first connection and after a disconnect where the flag is true, so
     * every use checks for null.
     */
    GLU_BioLandG777G mHF_bioland_g777G;
    public Bioland_G777G_Device_USB(Activity context, Bioland_G777G_Device_USB_CallBack callback) {
        super(context);
        mBioland_G777G_Device_USB_CallBack = callback;
    }

    @Override
    public void disConnected(boolean b) {
        super.disConnected(b);
        // A true flag ends the session and discards the parser. A false flag keeps the instance
        // paused and empty, ready for toContinue on reconnection.
        if(b){
            if(mHF_bioland_g777G != null){
                mHF_bioland_g777G.toStop();
                mHF_bioland_g777G = null;
            }
        }else{
            if(mHF_bioland_g777G != null){
                mHF_bioland_g777G.toPause();
                mHF_bioland_g777G.toClearData();
            }
        }
    }

    @Override
    public void onReceiverData(byte[] data, int size) {
        // Bytes received with no parser present are ignored.
        if(mHF_bioland_g777G != null) mHF_bioland_g777G.toAdd(data,size);
    }

    @Override
    public void onDeviceConnectionStatus(int status) {
        if(status == HFBluetoothConstants.s_DEVICE_CONNECTED){
            // The parser is created only once per session; reconnecting within a session resumes
            // the existing one.
            if(mHF_bioland_g777G == null){
                mHF_bioland_g777G = new GLU_BioLandG777G(mBioland_G777G_Device_USB_CallBack,this);
                mHF_bioland_g777G.toStart();
            }else{
                mHF_bioland_g777G.toContinue();
            }
        }
        // Every status reaches the callback after the parser step, provided a callback was given.
        if(mBioland_G777G_Device_USB_CallBack != null) mBioland_G777G_Device_USB_CallBack.onDeviceConnectionStatus(status);
    }

    @Override
    public int onDeviceProductId() {
        return sDeviceProductId;
    }

    @Override
    public int onDeviceVendorId() {
        return sDeviceVendorId;
    }

    @Override
    public String onSerialNumber() {
        //无需区分，填null即可
        return mSerialNumber;
    }

    @Override
    public String onActionDevicePermission() {
        //填上自定义即可
        return "com.galdadex.app.x8x11.devices.usb.usb_permission."+Bioland_G777G_Device_USB.class.getSimpleName();
    }

    @Override
    public int onBaudRate() {
        // This device reports 9600 as its serial line speed.
        return 9600;
    }

    /**
     * Adds connection status to the parser callback, so the same object is both the parser's
     * listener and this class's status listener.
     */
    public interface Bioland_G777G_Device_USB_CallBack extends GLU_BioLandG777G.GLU_BioLandG777GCallback {
        void onDeviceConnectionStatus(int status);
    }
}
