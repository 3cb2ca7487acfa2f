/*
 * Controls a board with input channels, switchable outputs and PWM channels, going by its
 * callback. Requests go to a SelfDeveloperBoardReader that the constructor creates from the
 * callback and sender and keeps in mMyThread. sendHeartbeat asks for a status report, and
 * changeOuputStatus and changePWMStatus each set one output or PWM channel. Reported states come
 * back through CloudStation_SelfDeveloperBoardCallback: its input callback carries twelve pairs of
 * channel number and state, and its output callback carries ten.
 */
package com.galdadex.library;

import java.util.UUID;

/**
 * 自研开发板
 */
public class CloudStation_SelfDeveloperBoard extends HFBase {

    //操作接口
    public interface CloudStation_SelfDeveloperBoardCallback{//蓝牙回调事件
        /**
         * 设备连接状态
         * @param deviceStatus 连接状态
         */
        void onDeviceConnectionStatus(int deviceStatus);

        /**
         * 通道输入状态(1-12)
         */
        void onInputStatus(int ch1, boolean ch1Staus, int ch2, boolean ch2Staus, int ch3, boolean ch3Staus
                , int ch4, boolean ch4Staus, int ch5, boolean ch5Staus, int ch6, boolean ch6Staus, int ch7, boolean ch7Staus
                , int ch8, boolean ch8Staus, int ch9, boolean ch9Staus, int ch10, boolean ch10Staus, int ch11, boolean ch11Staus, int ch12, boolean ch12Staus);

        /**
         *
         * 设备通道输出状态 通道: 1-10
         * */
        void onOutputStatus(int ch1, boolean ch1Staus, int ch2, boolean ch2Staus, int ch3, boolean ch3Staus,
                            int ch4, boolean ch4Staus, int ch5, boolean ch5Staus, int ch6, boolean ch6Staus, int ch7, boolean ch7Staus,
                            int ch8, boolean ch8Staus, int ch9, boolean ch9Staus, int ch10, boolean ch10Staus);



        /**
         * PWM 状态 1-12
         */
        void onPWMStatus(int pwm1,int pwm2,int pwm3,int pwm4,int pwm5,int pwm6
                                    ,int pwm7,int pwm8,int pwm9,int pwm10,int pwm11,int pwm12);//PWM 状态
    }


    public CloudStation_SelfDeveloperBoard(CloudStation_SelfDeveloperBoardCallback callback, IOReaderSender sender){
        mMyThread=new SelfDeveloperBoardReader(callback,sender);
    }

    public SelfDeveloperBoardReader getThread(){return (SelfDeveloperBoardReader)mMyThread;}


    /**
     * 发送心跳（状态请求）
     */
    public void sendHeartbeat(){
        // Maps to the reader's requestStatus call. The class sends no heartbeat on its own, so a
        // caller that wants periodic status must call this repeatedly.
        if(getThread()!=null){getThread().requestStatus();}
    }


    /**
     * 改变输出状态
     * @param index 通道
     * @param flag 状态：true:开 false:关
     */
    public void changeOuputStatus(byte index,boolean flag){
        // The byte index is passed through unchecked, so its valid range is whatever the reader
        // accepts.
        if(getThread()!=null){getThread().setOutput(index,flag);}
    }

    /**
     * 改变 PWM状态
     * @param index 通道
     * @param flag PWM值
     */
    public void changePWMStatus(byte index,byte flag){
        // Both index and PWM value are bytes, so values above 127 must be passed as negative
        // bytes; for example, (byte) 200 is -56.
        if(getThread()!=null){getThread().setPwm(index,flag);}
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "53480003-534d-4152-542d-455343414c45";
    }

    @Override
    public String getUUID_SERVICE() {
        return "53480001-534d-4152-542d-455343414c45";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "53480002-534d-4152-542d-455343414c45";
    }
}
