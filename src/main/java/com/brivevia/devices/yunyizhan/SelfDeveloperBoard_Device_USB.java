/*
 * Drives a USB serial board at 115200 baud through a CloudStation_SelfDeveloperBoard parser.
 * Received bytes are passed to the parser, and output, PWM, motor and breathing-light requests
 * become its changeOuputStatus and changePWMStatus calls. On each connected status the parser is
 * created or resumed and a heartbeat thread is started; other statuses stop the heartbeat, and
 * disConnected stops both breathing-light loops. Motor and light sequences run on their own
 * threads so the caller is not blocked by the sleeps between commands, and every command is
 * skipped while the parser is null.
 */
package com.brivevia.devices.yunyizhan;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.HFUsbDevice;
import com.galdadex.library.CloudStation_SelfDeveloperBoard;

public class SelfDeveloperBoard_Device_USB extends HFUsbDevice {
    String TAG = SelfDeveloperBoard_Device_USB.class.getSimpleName();
    public int sDeviceProductId = 0x7523;
    public int sDeviceVendorId = 0x1A86;
    public String mSerialNumber = null;
    CloudStation_SelfDeveloperBoard mCloudStation_SelfDeveloperBoard;

    public SelfDeveloperBoard_Device_USB(Activity activity, SelfDeveloperBoard_Device_USB_CallBack mUSB_CallBack) {
        super(activity);
        mSelfDeveloperBoard_Device_USB_CallBack = mUSB_CallBack;
    }

    @Override
    public void connect() {
        super.connect();
    }

    @Override
    public void disConnected(boolean isClear) {
        // Clears both breathing-light flags before the base disconnect, so their loops end after
        // their current cycle.
        pwm1Run = false;
        pwm2Run = false;
        super.disConnected(isClear);
    }

    @Override
    public void onReceiverData(byte[] buffer, int size) {
        if (mCloudStation_SelfDeveloperBoard != null) {
            mCloudStation_SelfDeveloperBoard.toAdd(buffer, size);
        }
    }

    /**
     * Shared with the heartbeat loop and cleared by any non-connected status, which ends the loop
     * after its current two-second sleep.
     */
    volatile boolean mRunThread;
    /**
     * Identifies the current heartbeat thread. A loop whose thread is no longer stored here exits,
     * so a repeated connected event replaces the old heartbeat instead of adding a second one.
     */
    volatile Thread mHeartbeatThread;

    @Override
    public void onDeviceConnectionStatus(int status) {
        if (status == HFBluetoothConstants.s_DEVICE_CONNECTED) {
            if (mCloudStation_SelfDeveloperBoard == null) {
                mCloudStation_SelfDeveloperBoard = new CloudStation_SelfDeveloperBoard(mSelfDeveloperBoard_Device_USB_CallBack, this);
                mCloudStation_SelfDeveloperBoard.toStart();
            } else {
                mCloudStation_SelfDeveloperBoard.toContinue();
            }
            mRunThread = true;
            mHeartbeatThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Both conditions are checked before each sleep, so a thread stopped or
                    // replaced during the sleep still sends one more heartbeat before it exits.
                    while (mRunThread && mHeartbeatThread == Thread.currentThread()) {
                        SystemClock.sleep(2000);
                        if (mCloudStation_SelfDeveloperBoard != null) {
                            mCloudStation_SelfDeveloperBoard.sendHeartbeat();
                        }
                    }
                }
            });
            mHeartbeatThread.start();
        } else {
            mRunThread = false;
        }
        if (mSelfDeveloperBoard_Device_USB_CallBack != null) {
            mSelfDeveloperBoard_Device_USB_CallBack.onDeviceConnectionStatus(status);
        }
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

    public void changeOuputStatus(byte index, boolean isOpen) {
        if (mCloudStation_SelfDeveloperBoard != null) {
            mCloudStation_SelfDeveloperBoard.changeOuputStatus(index, isOpen);
        }
    }

    public void changePWMStatus(byte index, byte speed) {
        if (mCloudStation_SelfDeveloperBoard != null) {
            mCloudStation_SelfDeveloperBoard.changePWMStatus(index, speed);//led 呼吸灯效果 进度 0-100
        }
    }

    /**
     * Sets outputs 1 and 3 on and 2 and 4 off, in that order and 20 ms apart.
     */
    public void motorForward() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                changeOuputStatus((byte) 0x01, true);
                SystemClock.sleep(20);
                changeOuputStatus((byte) 0x03, true);
                SystemClock.sleep(20);
                changeOuputStatus((byte) 0x02, false);
                SystemClock.sleep(20);
                changeOuputStatus((byte) 0x04, false);
            }
        }).start();
    }

    /**
     * The opposite of motorForward: 1 and 3 off first, then 2 and 4 on, with the same 20 ms gaps.
     */
    public void motorReversal() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                changeOuputStatus((byte) 0x01, false);
                SystemClock.sleep(20);
                changeOuputStatus((byte) 0x03, false);
                SystemClock.sleep(20);
                changeOuputStatus((byte) 0x02, true);
                SystemClock.sleep(20);
                changeOuputStatus((byte) 0x04, true);
            }
        }).start();
    }

    /**
     * Turns the outputs off in order 1 to 4, unlike the other two sequences, which use the order
     * 1, 3, 2, 4.
     */
    public void motorStop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                changeOuputStatus((byte) 0x01, false);
                SystemClock.sleep(20);
                changeOuputStatus((byte) 0x02, false);
                SystemClock.sleep(20);
                changeOuputStatus((byte) 0x03, false);
                SystemClock.sleep(20);
                changeOuputStatus((byte) 0x04, false);
            }
        }).start();
    }

    /**
     * Run flags for the two breathing-light loops. Each loop checks its flag only at the top of a
     * six-step cycle.
     */
    boolean pwm1Run = false;
    boolean pwm2Run = false;

    /**
     * Only indexes 1 and 2 are handled; any other index is ignored. A false state clears that
     * channel's flag and returns. A true state starts a loop only if the flag was clear, so a
     * repeated request while the loop is running starts nothing new.
     */
    public void changePWMBreathingLight(byte index, boolean state) {
        {
            if (index == 0x01) {
                if (!state) {
                    pwm1Run = false;
                    return;
                }

                if (!pwm1Run) {
                    pwm1Run = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // One cycle steps the level through 0, 20, 40, 60, 80 and 100 (0x00 to
                            // 0x64), holding each for one second, so a cycle lasts about six
                            // seconds.
                            while (pwm1Run) {
                                changePWMStatus((byte) 0x01, (byte) 0x00);
                                SystemClock.sleep(1000);

                                changePWMStatus((byte) 0x01, (byte) 0x14);
                                SystemClock.sleep(1000);

                                changePWMStatus((byte) 0x01, (byte) 0x28);
                                SystemClock.sleep(1000);

                                changePWMStatus((byte) 0x01, (byte) 0x3C);
                                SystemClock.sleep(1000);

                                changePWMStatus((byte) 0x01, (byte) 0x50);
                                SystemClock.sleep(1000);

                                changePWMStatus((byte) 0x01, (byte) 0x64);
                                SystemClock.sleep(1000);
                            }
                            // After the flag clears, the current cycle finishes (up to about six
                            // seconds), and the channel is then set back to level 0.
                            SystemClock.sleep(20);
                            changePWMStatus((byte) 0x01, (byte) 0x00);
                        }
                    }).start();
                }
            } else if (index == 0x02) {
                if (!state) {
                    pwm2Run = false;
                    return;
                }
                if (!pwm2Run) {
                    pwm2Run = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Same ramp and shutdown as channel 1, sent to PWM index 2.
                            while (pwm2Run) {
                                changePWMStatus((byte) 0x02, (byte) 0x00);
                                SystemClock.sleep(1000);

                                changePWMStatus((byte) 0x02, (byte) 0x14);
                                SystemClock.sleep(1000);

                                changePWMStatus((byte) 0x02, (byte) 0x28);
                                SystemClock.sleep(1000);

                                changePWMStatus((byte) 0x02, (byte) 0x3C);
                                SystemClock.sleep(1000);

                                changePWMStatus((byte) 0x02, (byte) 0x50);
                                SystemClock.sleep(1000);

                                changePWMStatus((byte) 0x02, (byte) 0x64);
                                SystemClock.sleep(1000);
                            }

                            SystemClock.sleep(20);
                            changePWMStatus((byte) 0x02, (byte) 0x00);
                        }
                    }).start();
                }
            }
        }
    }

    @Override
    public String onActionDevicePermission() {
        return "com.galdadex.app.x8x11.devices.usb.usb_permission." + SelfDeveloperBoard_Device_USB.class.getSimpleName();
    }

    @Override
    public int onBaudRate() {
        return 115200;
    }

    /**
     * Set in the constructor, passed to the parser, and notified of every status change.
     */
    SelfDeveloperBoard_Device_USB_CallBack mSelfDeveloperBoard_Device_USB_CallBack;

    public interface SelfDeveloperBoard_Device_USB_CallBack extends CloudStation_SelfDeveloperBoard.CloudStation_SelfDeveloperBoardCallback {
        @Override
        void onDeviceConnectionStatus(int status);
    }
}
