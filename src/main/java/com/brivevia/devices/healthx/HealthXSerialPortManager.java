/*
 * Connects a serial device to a MACHINE_HealthX protocol object. open() opens the port at mPath
 * and mBaudrate, then builds and starts the machine with the callback and with this object as its
 * IOReaderSender. It then starts a reader thread that pushes each chunk of received bytes into the
 * machine, and a heartbeat thread that calls heartBeat every two seconds. toSend, the sending half
 * of that interface, writes bytes to the port through sendCmd. close() stops both threads, closes
 * the streams and the port, stops and drops the machine, and reports disconnection. The public
 * command methods forward to the machine and do nothing unless open() has succeeded and close()
 * has not run since.
 */
package com.brivevia.devices.healthx;

import android.app.Activity;
import android.os.SystemClock;

import android_serialport_api.SerialPort;

import com.brivevia.devices.BaseSerialPortManager;
import com.brivevia.devices.HFBluetoothConstants;
import com.galdadex.library.IOReaderSender;
import com.galdadex.library.MACHINE_HealthX;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class HealthXSerialPortManager extends BaseSerialPortManager implements IOReaderSender{
    private static final String TAG="HealthXSerialPortManager";

    /**
     * Non-null from a successful open() until close(); open() checks it to tell whether a port is
     * already open.
     */
    private SerialPort mSerialPort;
    private OutputStream mOutputStream;
    /**
     * Volatile because the reader and heartbeat threads compare their captured stream with it on
     * every loop. close() setting it to null, or a later open() replacing it, tells those threads
     * that they belong to an old connection.
     */
    private volatile InputStream mInputStream;

    /**
     * Set true by open() just before the threads start, and set false as the first step of
     * close(); both threads poll it between reads and sleeps.
     */
    private volatile boolean isRunning=false;
    /**
     * Created in open() when null and set to null by close(), so each open/close cycle gets a new
     * machine; every command method checks it for null.
     */
    MACHINE_HealthX mMACHINE_HealthX;
    /**
     * Default device node and baud rate. They are read only when open() builds the SerialPort, so
     * setter calls made while a port is open apply on the next open().
     */
    String mPath="/dev/ttyMT1";
    int mBaudrate=230400;

    /**
     * May be null; every status report is guarded by a null check.
     */
    HealthX_Device_Callback mHealthXSerialPortManager_CallBack;

    public HealthXSerialPortManager(Activity activity, HealthX_Device_Callback healthXSerialPortManager_CallBack){
        // Opens nothing; no port, stream or thread exists until open() is called.
        super(activity);
        mHealthXSerialPortManager_CallBack=healthXSerialPortManager_CallBack;
    }

    @Override
    public int toRead(byte[] buf){
        // Reports zero bytes and leaves buf untouched. Received data reaches the machine through
        // the reader thread's toAdd calls instead.
        return 0;
    }

    @Override
    public void toSend(byte[] buf){

        // Goes through sendCmd, so empty arrays are ignored and nothing is written while the port
        // is closed.
        sendCmd(buf);

    }

    public void setDevicePath(String path){
        // Has no effect on a port that is already open. For example, a new path set while
        // connected is used only after close() and a new open().
        mPath=path;
    }

    public void setDeviceBaudrate(int baudrate){
        // Like the path, the baud rate is applied only at the next open(); a call such as
        // setDeviceBaudrate(115200) while connected changes nothing until the port is reopened.
        mBaudrate=baudrate;
    }

    /**
     * Reports status 3 before trying the port. On failure it reports 4 and returns false without
     * starting any thread. On success it reports 2 before the reader thread starts. Calling it
     * again without close() first closes the current port, reader and machine, reporting 17.
     */
    public boolean open(){
        if (mSerialPort != null) {
            // close() also sets the machine to null, so the block below builds a new one for this
            // connection.
            close();
        }

        if(mHealthXSerialPortManager_CallBack!=null){
            mHealthXSerialPortManager_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTING);
        }

        File path=new File(mPath);
        try {
            // The third argument is passed through to SerialPort unchanged. Any exception from the
            // constructor is handled by the catch below.
            mSerialPort=new SerialPort(path,mBaudrate,0);

        } catch (Exception e) {
            e.printStackTrace();
            if(mHealthXSerialPortManager_CallBack!=null){
                mHealthXSerialPortManager_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED);
            }
            return false;
        }

        mOutputStream=mSerialPort.getOutputStream();
        mInputStream=mSerialPort.getInputStream();

        if(mHealthXSerialPortManager_CallBack!=null){
            mHealthXSerialPortManager_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_CONNECTED);
        }

        if (mMACHINE_HealthX==null){
            mMACHINE_HealthX=new MACHINE_HealthX(mHealthXSerialPortManager_CallBack,this);
            // toStart runs once per machine, before the reader thread exists, so it comes before
            // any toAdd call.
            mMACHINE_HealthX.toStart();
        }

        // Set before either thread starts, so their first loop check passes.
        isRunning = true;
        // Each thread captures the stream of this open(). When close() sets mInputStream to null,
        // or a later open() installs a new stream, in != mInputStream becomes true and the old
        // threads exit, even though the new open() has already set isRunning back to true.
        final InputStream in = mInputStream;
        // A single 128-byte array is reused by this reader. toAdd gets the same array each time,
        // with size telling how many leading bytes came from read. The next pass zeroes and
        // refills it, so anything the machine keeps must be copied before toAdd returns.
        final byte[] bufData = new byte[128];
        new Thread(new Runnable() {
            public void run() {
                while (isRunning && in == mInputStream) {
                    Arrays.fill(bufData,(byte)0);
                    try {
                        // Blocks until the port delivers bytes, returning at most 128 per call;
                        // size is passed on to toAdd unchanged.
                        int size = in.read(bufData);

                        // close() on another thread can set the machine to null at any time, hence
                        // the check before each hand-off.
                        if (mMACHINE_HealthX!=null){
                            mMACHINE_HealthX.toAdd(bufData,size);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A read failure on the current stream closes the port, which sets
                        // isRunning false, so this loop ends and status 17 is reported. A reader
                        // whose stream was already closed or replaced just ends.
                        if (in == mInputStream) {
                            close();
                        }
                    }
                }
            }
        }).start();

        new Thread(new Runnable() {
            public void run() {
                while (isRunning && in == mInputStream) {
                    // The thread sleeps before checking the machine, so the first heartbeat comes
                    // about two seconds after open(). If the port is reopened during a sleep, the
                    // old thread wakes, finds the new machine non-null and calls heartBeat on it
                    // once, then exits at the loop check.
                    SystemClock.sleep(2000);
                    if (mMACHINE_HealthX!=null) mMACHINE_HealthX.heartBeat();
                }
            }
        }).start();

        return true;
    }

    public void close() {
        // Cleared first so that both threads see their loop condition fail at their next check.
        isRunning = false;
        try{
            // Each resource is closed in its own try block, so a failure on one does not skip the
            // others, and each field is set to null whether or not its close threw.
            if (mInputStream != null) {
                mInputStream.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // With the field null, threads from this connection see that their stream is no longer
        // current, and sendCmd stops writing.
        mInputStream = null;
        try{
            if (mOutputStream != null) {
                mOutputStream.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        mOutputStream = null;
        if (mSerialPort != null){
            try{
                mSerialPort.close();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        mSerialPort = null;

        if(mMACHINE_HealthX!=null){
            // Stopped and dropped, so the command methods become no-ops and the next open() builds
            // a new machine.
            mMACHINE_HealthX.toStop();
            mMACHINE_HealthX=null;
        }

        if(mHealthXSerialPortManager_CallBack!=null){
            // Reported on every call, even when nothing was open. Calling close() twice therefore
            // reports disconnection twice, and a reopen reports it once before the connecting
            // status.
            mHealthXSerialPortManager_CallBack.onDeviceConnectionStatus(HFBluetoothConstants.s_DEVICE_DISCONNECTED);
        }

    }

    void sendCmd(byte[] cmd) {
        // An empty command returns without touching the stream.
        if(cmd.length<=0){
            return ;
        }

        try{
            // While the port is closed this field is null, and the command is dropped without any
            // signal to the caller.
            if (mOutputStream != null) {
                // Pending bytes are flushed before the write, and the command is flushed right
                // after it.
                mOutputStream.flush();
                mOutputStream.write(cmd);
                mOutputStream.flush();
            }
        }catch (Exception e){
            // Write errors are only printed. sendCmd returns nothing, so callers cannot tell
            // whether the bytes went out.
            e.printStackTrace();
        }

    }

    public void getBatteryInfo(){
        // Like every command method from here to the end of the class, this forwards to the
        // machine only while one exists, that is, between a successful open() and the next
        // close(). At other times the call silently does nothing.
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.getBatteryInfo();
        }
    }

    public void setPatientType(int type){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setPatientType(type);
        }
    }

    public void getPeripheralVersion(){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.getPeripheralVersion();
        }
    }

    public void sendSystemCallPolice(int type){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.sendSystemCallPolice(type);
        }
    }

    public void sendSysEnSleep(){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.sendSysEnSleep();
        }
    }

    public void sendSystemStatus(int isWaiter){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.sendSystemStatus(isWaiter);
        }
    }

    public void sendCorrectRTC(){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.sendCorrectRTC();
        }
    }

    public void selectCorrectRTC(){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.selectCorrectRTC();
        }
    }

    public void setModulePower(int module,boolean power){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setModulePower(module,power);
        }
    }

    public void setDKIdCardEnable_HealthX(boolean enable){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setDKIdCardEnable_HealthX(enable);
        }
    }

    public void setDkIdCardDataSend(byte[] data){
        if (mMACHINE_HealthX!=null){
            // The array is handed to the machine as given; this class neither copies nor checks
            // it.
            mMACHINE_HealthX.setDkIdCardDataSend(data);
        }
    }

    public void setTempParams(int channel){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setTempParams(channel);
        }
    }

    public void setEcgLeadNum(int leadNum){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setEcgLeadNum(leadNum);
        }
    }

    public void getEcgWorkStauts(){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.getEcgWorkStauts();
        }
    }

    public void setWaveFilteringMode(int ecg12LowFrequency,int ecg12High){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setWaveFilteringMode(ecg12LowFrequency,ecg12High);
        }
    }

    public void setEcgGain(int ecgGain){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setEcgGain(ecgGain);
        }
    }

    public void setEcgCalibration(int voltage){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setEcgCalibration(voltage);
        }
    }

    public void setPacemakerSwitch(int enable){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setPacemakerSwitch(enable);
        }
    }

    public void setEcgHrChannel(int leadNum){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setEcgHrChannel(leadNum);
        }
    }

    public void setEcgWaveSwitch(int isOn){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setEcgWaveSwitch(isOn);
        }
    }

    public void setSpo2WaveDataSwitch(int enable){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setSpo2WaveDataSwitch(enable);
        }
    }

    public void getSpo2Status(){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.getSpo2Status();
        }
    }

    public void setNBPMeasure(boolean enable){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setNBPMeasure(enable);
        }
    }

    public void setNBPStart(){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setNBPStart();
        }
    }

    public void setNBPStop(){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setNBPStop();
        }
    }

    public void setNBPInflationPressure(int pressureValue){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setNBPInflationPressure(pressureValue);
        }
    }

    public void setCO2WaveDataSwitch(int enable){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setCO2WaveDataSwitch(enable);
        }
    }

    public void setCO2StartChecking(){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setCO2StartChecking();
        }
    }

    public void setRespGain(int respGain){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setRespGain(respGain);
        }
    }

    public void setRespWaveDataSwitch(int enable){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setRespWaveDataSwitch(enable);
        }
    }

    public void setPFParmas(int flowZero,int nPdValue,int pdBlowerPressureAlame,
                            int duration){
        if (mMACHINE_HealthX!=null){
            // The four values are forwarded in the order they were received.
            mMACHINE_HealthX.setPFParmas(flowZero,nPdValue,pdBlowerPressureAlame,duration);
        }
    }

    public void setWarmBoxLiftingColumnsState(int state){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setWarmBoxLiftingColumnsState(state);
        }
    }

    public void setWarmBoxCoverState(int state){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setWarmBoxCoverState(state);
        }
    }

    public void setWarmBoxBedTilt(int angle){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setWarmBoxBedTilt(angle);
        }
    }

    public void setWarmBoxUpAndDownBluetooth(boolean isUp,int speed){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setWarmBoxUpAndDownBluetooth(isUp,speed);
        }
    }

    public void setWarmBoxBlueLightPower(int value){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setWarmBoxBlueLightPower(value);
        }
    }

    public void selectWarmBoxBlueLightPower(){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.selectWarmBoxBlueLightPower();
        }
    }

    public void setWarmBoxRadiatorPosition(int position){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setWarmBoxRadiatorPosition(position);
        }
    }

    public void setWarmBoxWorkMode(int mode){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setWarmBoxWorkMode(mode);
        }
    }

    public void setWarmBoxWorkStartAndEnd(int start){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setWarmBoxWorkStartAndEnd(start);
        }
    }

    public void selectWarmBoxParams(){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.selectWarmBoxParams();
        }
    }

    public void setWarmBoxCloseBuzzer(){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setWarmBoxCloseBuzzer();
        }
    }

    public void setWarmBoxParamsConfig(int setTemp,int temp1,int temp2
            ,int hight,int netWeigh){
        if (mMACHINE_HealthX!=null){
            // All five values are forwarded in declared order; no range checks are made here.
            mMACHINE_HealthX.setWarmBoxParamsConfig(setTemp,temp1,temp2,hight,netWeigh);
        }
    }

    public void setRecoveryDeviceInfo(int channel){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setRecoveryDeviceInfo(channel);
        }
    }

    public void setRecoveryStimulateParams(int channel,int maxTime,int onTime,int offTime,int pulseWidth,
                                           int pulseFrequency,int maxCurrent,int rampUpTime,int rampDownTime,
                                           int stimulateCurrent,int stimulateFrequency,int userTitanium){
        if (mMACHINE_HealthX!=null){
            // All twelve values are forwarded in the same order as this method's parameters.
            mMACHINE_HealthX.setRecoveryStimulateParams(channel,maxTime,onTime,offTime,pulseWidth,pulseFrequency,maxCurrent,
                    rampUpTime,rampDownTime,stimulateCurrent,stimulateFrequency,userTitanium);
        }
    }

    public void setRecoveryStartStim(int channel,int type,int scheme){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setRecoveryStartStim(channel,type,scheme);
        }
    }

    public void setRecoveryStopStim(int channel,int type){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setRecoveryStopStim(channel,type);
        }
    }

    public void setRecoveryStartEmg(int channel,int type){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setRecoveryStartEmg(channel,type);
        }
    }

    public void setRecoveryStopEmg(int channel,int type){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setRecoveryStopEmg(channel,type);
        }
    }

    public void setRecoveryPower(int tag){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setRecoveryPower(tag);
        }
    }

    public void setRecoveryOperatingCurrent(int current){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setRecoveryOperatingCurrent(current);
        }
    }

    public void setRecoveryStartAirPumpPumping(int channel,int type){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setRecoveryStartAirPumpPumping(channel,type);
        }
    }

    public void setRecoveryStopAirPumpPumping(int channel,int type){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setRecoveryStopAirPumpPumping(channel,type);
        }
    }

    public void setRecoveryAirPumpDeflated(int channel,int type){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setRecoveryAirPumpDeflated(channel,type);
        }
    }

    public void setRecoveryTargetPressureValue(int channel,short targetPressure){
        if (mMACHINE_HealthX!=null){
            // The pressure is a short, so callers holding an int must narrow it themselves, for
            // example (short) 300.
            mMACHINE_HealthX.setRecoveryTargetPressureValue(channel,targetPressure);
        }
    }

    public void setRecoveryPressureSensorZeroing(int channel){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setRecoveryPressureSensorZeroing(channel);
        }
    }

    public void setRecoveryPressureSensorTilting(int channel,short pressureValue){
        if (mMACHINE_HealthX!=null){
            // The short pressure value is forwarded unchanged, like the target pressure above.
            mMACHINE_HealthX.setRecoveryPressureSensorTilting(channel,pressureValue);
        }
    }

    public void setBodyFatMeasureMode(int measureMode){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setBodyFatMeasureMode(measureMode);
        }
    }

    public void setBodyFatWorkMode(int workMode){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setBodyFatWorkMode(workMode);
        }
    }

    public void setBodyFatTotalHeight(float totalHeight){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setBodyFatTotalHeight(totalHeight);
        }
    }

    public void setBodyFatHeightProbeType(int type){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setBodyFatHeightProbeType(type);
        }
    }

    public void setBodyFatElectrodeType(int type){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setBodyFatElectrodeType(type);
        }
    }

    public void setBodyFatCorrectMode(){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setBodyFatCorrectMode();
        }
    }

    public void setBodyFatImpedanceCorrect(boolean success){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setBodyFatImpedanceCorrect(success);
        }
    }

    public void setBodyFatSelectDistance(){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setBodyFatSelectDistance();
        }
    }

    public void selectBodyFatConfigInfo(){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.selectBodyFatConfigInfo();
        }
    }

    public void selectBodyFatVersion(){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.selectBodyFatVersion();
        }
    }

    public void setBodyFatSexAndAge(int age,int sex){
        if (mMACHINE_HealthX!=null){
            // The arguments reach the machine in the opposite order to this method's parameters. A
            // call setBodyFatSexAndAge(30, 1) reaches the machine as setBodyFatSexAndAge(1, 30).
            mMACHINE_HealthX.setBodyFatSexAndAge(sex,age);
        }
    }

    public void setBodyFatRequestAppUpgrade(){
        if (mMACHINE_HealthX!=null){
            mMACHINE_HealthX.setBodyFatRequestAppUpgrade();
        }
    }

    public void setUniversalRequestAppUpgrade(int updateType){
        if (mMACHINE_HealthX!=null){
            // updateType is forwarded unchanged.
            mMACHINE_HealthX.setUniversalRequestAppUpgrade(updateType);
        }
    }

    public void setUpgradeAppData(byte[] data){
        if (mMACHINE_HealthX!=null){
            // The upgrade data goes to the machine as given. Unlike sendCmd, this method makes no
            // empty-array check.
            mMACHINE_HealthX.setUpgradeAppData(data);
        }
    }

}
