/*
 * Drives a USB-attached multi-function unit through the HFUsbDevice base class. It supplies the
 * USB product and vendor IDs, serial number, baud rate and permission action the base needs. On a
 * connected status it creates or resumes a MACHINE_HealthX protocol object, feeds it every
 * received byte buffer and runs a heartbeat thread every 2 seconds. It also passes each status on
 * to the callback. Each command method hands its arguments to that object only while it exists, so
 * commands issued with no object are silently dropped. A disconnect either pauses and clears the
 * object or stops and discards it.
 */
package com.brivevia.devices.healthx;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.MACHINE_HealthX;

public class HealthX_Device_USB extends HFUsbDevice {
    private static final String TAG = "HealthX_Device_USB";

    /**
     * Public and mutable: onDeviceProductId and onDeviceVendorId return these fields as they are
     * at call time, so a change made before the base class looks up devices changes which device
     * is matched.
     */
    public int sDeviceProductId = 29987;
    public int sDeviceVendorId = 6790;
    /**
     * Stays null unless a caller assigns it; onSerialNumber returns it unchanged.
     */
    public String mSerialNumber = null;
    /**
     * Returned by onBaudRate and put back to 230400 by a killing disconnect, so a value set from
     * outside lasts only until disConnected(true).
     */
    public int mBaudRate = 230400;
    /**
     * The same callback is given to each MACHINE_HealthX this class builds, and it also gets every
     * connection status. Only the status call checks it for null.
     */
    HealthX_Device_Callback mHealthX_Device_USB_CallBack;

    /**
     * No protocol object exists yet; it is built on the first connected status, so commands sent
     * before then do nothing.
     */
    public HealthX_Device_USB(Activity activity, HealthX_Device_Callback healthX_Device_CallBack) {
        super(activity);
        this.mHealthX_Device_USB_CallBack = healthX_Device_CallBack;
    }/* get battery value */
    /**
     * Like every command method here, it returns nothing and keeps no queue: a call made before
     * connection or after a killing disconnect has no effect.
     */
    public void getBatteryInfo() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.getBatteryInfo();
    }

    public void setPatientType(int patientType) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setPatientType(patientType);
    }/* get peripheral version */
    public void getPeripheralVersion() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.getPeripheralVersion();
    }

    public void sendSystemCallPolice(int status) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.sendSystemCallPolice(status);
    }

    public void sendSysEnSleep() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.sendSysEnSleep();
    }/* set system status */
    public void sendSystemStatus(int enable) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.sendSystemStatus(enable);
    }/* set system timing */
    public void sendCorrectRTC() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.sendCorrectRTC();
    }/* get system time */
    public void selectCorrectRTC() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.selectCorrectRTC();
    }

    /**
     * Handle and flag are passed through without range checks; any validation is left to
     * MACHINE_HealthX.
     */
    public void setModulePower(int handle, boolean enable) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setModulePower(handle, enable);
    }

    public void setDKIdCardEnable_HealthX(boolean enable) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setDKIdCardEnable_HealthX(enable);
    }

    /**
     * The array is handed over as is, with no length check or copy here.
     */
    public void setDkIdCardDataSend(byte[] data) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setDkIdCardDataSend(data);
    }

    public void setTempParams(int source) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setTempParams(source);
    }

    public void setEcgLeadNum(int type) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setEcgLeadNum(type);
    }

    public void getEcgWorkStauts() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.getEcgWorkStauts();
    }

    public void setWaveFilteringMode(int type, int mode) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setWaveFilteringMode(type, mode);
    }

    public void setEcgGain(int value) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setEcgGain(value);
    }

    public void setEcgCalibration(int value) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setEcgCalibration(value);
    }

    public void setPacemakerSwitch(int status) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setPacemakerSwitch(status);
    }

    public void setEcgHrChannel(int lead) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setEcgHrChannel(lead);
    }

    public void setEcgWaveSwitch(int status) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setEcgWaveSwitch(status);
    }

    public void setSpo2WaveDataSwitch(int status) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setSpo2WaveDataSwitch(status);
    }

    public void getSpo2Status() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.getSpo2Status();
    }

    public void setNBPMeasure(boolean enable) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setNBPMeasure(enable);
    }

    public void setNBPStart() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setNBPStart();
    }

    public void setNBPStop() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setNBPStop();
    }

    public void setNBPInflationPressure(int highestPressure) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setNBPInflationPressure(highestPressure);
    }

    public void setCO2WaveDataSwitch(int status) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setCO2WaveDataSwitch(status);
    }

    public void setCO2StartChecking() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setCO2StartChecking();
    }

    public void setRespGain(int value) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setRespGain(value);
    }

    public void setRespWaveDataSwitch(int value) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setRespWaveDataSwitch(value);
    }

    /**
     * The four values are forwarded in the same order they are received.
     */
    public void setPFParmas(int OTCATYPE, int OTCATIME, int OTCATimeExhale, int OTCVol) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setPFParmas(OTCATYPE, OTCATIME, OTCATimeExhale, OTCVol);
    }

    public void setWarmBoxLiftingColumnsState(int value) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setWarmBoxLiftingColumnsState(value);
    }

    public void setWarmBoxCoverState(int value) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setWarmBoxCoverState(value);
    }/* angle control */
    public void setWarmBoxBedTilt(int value) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setWarmBoxBedTilt(value);
    }

    public void setWarmBoxUpAndDownBluetooth(boolean enable, int light) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setWarmBoxUpAndDownBluetooth(enable, light);
    }

    public void setWarmBoxBlueLightPower(int power) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setWarmBoxBlueLightPower(power);
    }

    public void selectWarmBoxBlueLightPower() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.selectWarmBoxBlueLightPower();
    }

    public void setWarmBoxRadiatorPosition(int position) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setWarmBoxRadiatorPosition(position);
    }

    public void setWarmBoxWorkMode(int mode) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setWarmBoxWorkMode(mode);
    }

    public void setWarmBoxWorkStartAndEnd(int value) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setWarmBoxWorkStartAndEnd(value);
    }

    public void selectWarmBoxParams() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.selectWarmBoxParams();
    }

    public void setWarmBoxCloseBuzzer() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setWarmBoxCloseBuzzer();
    }

    /**
     * Forwards the five values in argument order; they are not checked or converted here.
     */
    public void setWarmBoxParamsConfig(int workMode, int eGL, int uPV, int lPV, int cSV) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setWarmBoxParamsConfig(workMode, eGL, uPV, lPV, cSV);
    }

    public void selectParamsBoardVersion() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.selectParamsBoardVersion();
    }

    public void setParamsBoardPWM(int channel, int value) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setParamsBoardPWM(channel, value);
    }

    public void setParamsBoardRelay(int channel, int enable) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setParamsBoardRelay(channel, enable);
    }

    public void setParamsBoardBp6V(int enable) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setParamsBoardBp6V(enable);
    }

    public void setParamsBoardER2_5V(int enable) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setParamsBoardER2_5V(enable);
    }

    public void setParamsBoardTTL(int enable) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setParamsBoardTTL(enable);
    }

    public void setParamsBoardConfigChannelMode(int channel, int onlyRead, int config) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setParamsBoardConfigChannelMode(channel, onlyRead, config);
    }

    public void selectParamsBoardChannelConfigInfo() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.selectParamsBoardChannelConfigInfo();
    }

    /**
     * The byte array is passed through unchanged; framing, if any, happens in MACHINE_HealthX.
     */
    public void setParamsBoardTTData(byte[] datas) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setParamsBoardTTData(datas);
    }

    public void setParamsBoardChConfigDevice(int channel, int device) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setParamsBoardChConfigDevice(channel, device);
    }

    public void setParamsBoardRequestAppUpgrade() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setParamsBoardRequestAppUpgrade();
    }/* upgrade app for board */
    /**
     * Each call forwards one data block with no sequencing here. The caller must keep the order
     * and call setParamsBoardRequestAppUpgrade first if the board expects that.
     */
    public void setUpgradeAppData(byte[] datas) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setUpgradeAppData(datas);
    }

    public void setBodyFatMeasureMode(int mode) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setBodyFatMeasureMode(mode);
    }

    public void setBodyFatWorkMode(int type) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setBodyFatWorkMode(type);
    }

    public void setBodyFatTotalHeight(float height) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setBodyFatTotalHeight(height);
    }

    public void setBodyFatHeightProbeType(int type) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setBodyFatHeightProbeType(type);
    }

    public void setBodyFatElectrodeType(int type) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setBodyFatElectrodeType(type);
    }

    public void setBodyFatCorrectMode() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setBodyFatCorrectMode();
    }

    public void setBodyFatImpedanceCorrect(boolean enable) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setBodyFatImpedanceCorrect(enable);
    }

    public void setBodyFatSelectDistance() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setBodyFatSelectDistance();
    }

    public void selectBodyFatConfigInfo() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.selectBodyFatConfigInfo();
    }

    public void selectBodyFatVersion() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.selectBodyFatVersion();
    }

    public void setBodyFatSexAndAge(int gender, int age) {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setBodyFatSexAndAge(gender, age);
    }

    public void setBodyFatRequestAppUpgrade() {
        if (mMACHINE_HealthX != null) mMACHINE_HealthX.setBodyFatRequestAppUpgrade();
    }


    /**
     * Base-class handling runs first. A killing disconnect stops the object and drops it, so the
     * next connected status builds a fresh one with toStart. Otherwise the object is paused and
     * its buffered data cleared, then kept, so the next connection only calls toContinue. Neither
     * branch touches mRunThread; the heartbeat loop stops only on a non-connected status.
     */
    @Override
    public void disConnected(boolean isKill) {
        super.disConnected(isKill);
        if (isKill) {
            if (mMACHINE_HealthX != null) {
                mMACHINE_HealthX.toStop();
                mMACHINE_HealthX = null;
            }
            mBaudRate = 230400;
        } else {
            if (mMACHINE_HealthX != null) {
                mMACHINE_HealthX.toPause();
                mMACHINE_HealthX.toClearData();
            }
        }
    }

    /**
     * Null means no session. It is set only in onDeviceConnectionStatus and cleared only by
     * disConnected(true). Every other method reads it with a null check.
     */
    MACHINE_HealthX mMACHINE_HealthX;

    @Override
    public int onBaudRate() {
        return mBaudRate;
    }

    /**
     * Bytes that arrive while no protocol object exists are discarded. The size argument is passed
     * along with the buffer, since the buffer may be longer than the valid data.
     */
    @Override
    public void onReceiverData(byte[] bytes, int size) {
        if (mMACHINE_HealthX != null) {
            mMACHINE_HealthX.toAdd(bytes, size);
        }
    }

    /**
     * One flag shared by every heartbeat thread: set true on each connected status and false on
     * any other status.
     */
    volatile boolean mRunThread;
    /**
     * The most recently started heartbeat thread. An older thread ends once it is replaced.
     */
    volatile Thread mHeartbeatThread;

    @Override
    public void onDeviceConnectionStatus(int connectionStatus) {

        // Connected; start the machine and a heartbeat every 2 seconds
        if (connectionStatus == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            // The first connection, or the first after a killing disconnect, builds and starts a
            // new object. A connection after a non-killing disconnect resumes the kept one.
            if (mMACHINE_HealthX == null) {
                mMACHINE_HealthX = new MACHINE_HealthX(mHealthX_Device_USB_CallBack, this);
                mMACHINE_HealthX.toStart();
            } else {
                mMACHINE_HealthX.toContinue();
            }
            // Set before the thread starts so that its first loop check passes.
            mRunThread = true;
            // Each status 2 starts another thread; an older one ends at its next check.
            mHeartbeatThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The check runs before the sleep, and the heartbeat follows the sleep with no
                    // second check. So a thread that is stopped or replaced during its sleep still
                    // sends one heartbeat. Example: a check passes at 0 s, a disconnect status
                    // arrives at 1 s, a heartbeat still goes out at 2 s, and the loop exits at the
                    // next check.
                    while (mRunThread && mHeartbeatThread == Thread.currentThread()) {
                        SystemClock.sleep(2000);
                        // A local copy is read once, so a disconnect that nulls the field between
                        // the null test and the call cannot cause a NullPointerException.
                        MACHINE_HealthX machine = mMACHINE_HealthX;
                        if (machine != null) machine.heartBeat();
                    }
                }
            });
            mHeartbeatThread.start();
        } else {
            // Only the heartbeat loop is stopped; the protocol object is left alone for
            // disConnected to pause or stop.
            mRunThread = false;
        }
        // Runs after the protocol object is set up, so a callback that gets the connected status
        // can issue commands right away.
        if (mHealthX_Device_USB_CallBack != null)
            mHealthX_Device_USB_CallBack.onDeviceConnectionStatus(connectionStatus);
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
        return mSerialNumber;
    }

    @Override
    public String onActionDevicePermission() {
        // Fixed prefix plus this class's TAG, so the permission broadcast action is distinct for
        // each device class that builds it this way.
        return "com.galdadex.app.x8x11.devices.usb.usb_permission." + TAG;
    }


}
