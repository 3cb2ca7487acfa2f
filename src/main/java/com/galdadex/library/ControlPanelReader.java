/*
 * Reads binary frames from a control panel and reports input channel states. run slides a
 * two-value window over takeValue until it sees 0x55 followed by 0xAA. It then reads a length
 * value, a command value and as many payload values as the length gives, and passes the frame to
 * analyseToken. Command 0x02 goes to the callback as a channel number and an on/off state, and
 * command 0x01 is only logged. Each setFlag method passes one of two byte arrays to transmit,
 * chosen by its flag.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class ControlPanelReader extends DeviceIoThread {

    public String logTag = ControlPanelReader.class.getSimpleName();
    public CloudStation_ControlPanel.BODYFAT_NucleicCallback controlPanelCallback = null;

    public ControlPanelReader(CloudStation_ControlPanel.BODYFAT_NucleicCallback callback, IOReaderSender sender) {
        controlPanelCallback = callback;
        super.sender = sender;
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();

        int b1, b2, b3, b4, bTemp;

        // 0x7FFFFFFF marks that no earlier value is held, so the first pass through the loop reads
        // two values before comparing.
        b1 = 0x7FFFFFFF;

        while (!terminated) {

            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            if (b1 == 0x7FFFFFFF) {
                b1 = takeValue();
            }

            b2 = takeValue();

            // The casts compare only the low 8 bits, so 0xAA matches whether takeValue gives it as
            // 170 or as -86.
            if ((byte)b1 == 0x55 && (byte)b2 == (byte)0xAA) {
                b3 = takeValue();
                b4 = takeValue();

                // The frame size is the length value plus the four header values. A length of 2
                // gives a 6-value frame: 55, AA, length, command and two payload values.
                bTemp = b3 + 4;

                // Only a negative length makes this true. The header is then dropped and scanning
                // resumes.
                if (bTemp < 4) {
                    continue;
                }

                int[] tokenBuffer = new int[bTemp];
                tokenBuffer[0] = b1;
                tokenBuffer[1] = b2;
                tokenBuffer[2] = b3;
                tokenBuffer[3] = b4;

                for (int i = 4; i < bTemp; ++i) {
                    tokenBuffer[i] = takeValue();
                }

                analyseToken(tokenBuffer, b4);

                continue;
            }

            // With no header, the second value becomes the first, so a header that straddles two
            // reads is still found.
            b1 = b2;
        }
    }

    /**
     * 解析数据，将解析结果回调给外界
     * @param tokenBuffer 解析到的数据字节
     */
    public final void analyseToken(int[] tokenBuffer, int cmdIndex) {
        // The frame is logged before the pause check, so it is logged even while paused.
        DLog.e(logTag, "analyseToken: " + HexUtil2.intsToHexAll(tokenBuffer, true));

        if (paused) {
            return;
        }

        // Both handled commands read payload at indices 4 and 5, so frames shorter than six values
        // are ignored.
        if (tokenBuffer.length < 6) {
            return;
        }

        switch (cmdIndex) {
            case 0x01: {
                int t1 = tokenBuffer[4];
                int t2 = tokenBuffer[5];

                DLog.e(logTag, String.format("输出: 通道:%d 状态:%d", t1, t2));

                break;
            }

            case 0x02: {
                int t1 = tokenBuffer[4];
                int t2 = tokenBuffer[5];
                DLog.e(logTag, String.format("输入: 通道:%d 状态:%d", t1, t2));

                // The state is true only when the value is exactly 1; any other value, 2 for
                // example, gives false.
                controlPanelCallback.onChannelStatus(t1, t2 == 1 ? true : false);

                break;
            }
        }

    }

    public void setFlagA(boolean bFlag) {
        if (bFlag) {
            transmit(new byte[]{});
        }
        else {
            transmit(new byte[]{});
        }
    }

    public void setFlagB(boolean bFlag) {
        if (bFlag) {
            transmit(new byte[]{});
        }
        else {
            transmit(new byte[]{});
        }
    }

    public void setFlagC(boolean bFlag) {
        if (bFlag) {
            transmit(new byte[]{});
        }
        else {
            transmit(new byte[]{});
        }
    }

    public void setFlagD(boolean bFlag) {
        if (bFlag) {
            transmit(new byte[]{});
        }
        else {
            transmit(new byte[]{});
        }
    }

    public void setFlagE(boolean bFlag) {
        if (bFlag) {
            transmit(new byte[]{});
        }
        else {
            transmit(new byte[]{});
        }
    }

    public void setFlagF(boolean bFlag) {
        if (bFlag) {
            transmit(new byte[]{});
        }
        else {
            transmit(new byte[]{});
        }
    }

    public void setFlagG(boolean bFlag) {
        if (bFlag) {
            transmit(new byte[]{});
        }
        else {
            transmit(new byte[]{});
        }
    }

    public void setFlagH(boolean bFlag) {
        if (bFlag) {
            transmit(new byte[]{});
        }
        else {
            transmit(new byte[]{});
        }
    }

    public void setFlagI(boolean bFlag) {
        if (bFlag) {
            transmit(new byte[]{});
        }
        else {
            transmit(new byte[]{});
        }
    }

    public void setFlagJ(boolean bFlag) {
        if (bFlag) {
            transmit(new byte[]{});
        }
        else {
            transmit(new byte[]{});
        }
    }

    public void setFlagK(boolean bFlag) {
        if (bFlag) {
            transmit(new byte[]{});
        }
        else {
            transmit(new byte[]{});
        }
    }

}
