/*
 * Reads frames headed by 0xAA 0x55, with the command at index 2 and the payload length at index 3.
 * analyseToken maps command 0x52 to one waveform callback per sample, 0x53 to the SpO2 parameter
 * callback, and 0x51 to a status check. That status check calls requestParams when bit 5 of byte 5
 * is clear, and requestParams goes through sendRequest to transmit, so an incoming status frame
 * can trigger an outgoing request.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class BoKscm01Reader extends DeviceIoThread {
    public String tag = BoKscm01Reader.class.getSimpleName();
    public BO_KSCM01.BO_KSCM01Callback callback;

    public BoKscm01Reader(BO_KSCM01.BO_KSCM01Callback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    public final void analyseToken(int[] token) {
        DLog.e(tag, "analyseToken: " + HexUtil2.toHexString(token, true));

        if (paused) return;

        int cmd = token[2];
        switch (cmd) {
            case 0x52:
                // Takes token[3] - 2 samples starting at index 5; each sample's low 7 bits are the
                // value and its top bit is the flag.
                for (int i = 0; i < token[3] - 2; i++) {
                    callback.onGetSpO2Wave(token[i + 5] & 0x7f, (token[i + 5] & 0x80) >> 7 == 1);
                }
                break;
            case 0x53:
                if (token.length < 10) break;
                // SpO2 is little-endian across bytes 6 and 7, byte 8 is divided by 10, and the
                // boolean is bit 1 of byte 9.
                callback.onGetSpO2Param(String.valueOf(token[5]),
                        String.valueOf((token[7] << 8) | token[6]),
                        String.valueOf(token[8] / 10f),
                        (token[9] & 0x02) == 0 ? false : true);
                break;
            case 0x51:
                if (token.length < 6) break;
                // For example a byte 5 of 0x20 has bit 5 set and sends nothing, while 0x00
                // triggers requestParams.
                if (((token[5] >> 5) & 0x01) == 0)
                   requestParams();

                break;
        }
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    public void requestStatus() {
        byte[] cmd = new byte[] {};
        transmit(cmd);
    }

    public void requestParams() {
        sendRequest();
    }

    public void sendRequest() {
        byte[] cmd = new byte[] {};
        transmit(cmd);
    }

    @Override
    public void run() {
        super.run();

        int a = 0x7fffffff;
        int b;
        int c;
        int L;

        while (!terminated) {

            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            if (a == 0x7fffffff) a = takeValue();
            b = takeValue();

            // The byte casts make the header match on the low 8 bits of each value only.
            if ((byte) a == (byte) 0xAA && (byte) b == (byte) 0x55) {
                c = takeValue();
                L = takeValue();
                // Four header values plus L further values.
                int[] token = new int[L + 4];
                token[0] = a;
                token[1] = b;
                token[2] = c;
                token[3] = L;

                for (int i = 4; i < token.length; i++)
                    token[i] = takeValue();

                analyseToken(token);

                continue;
            }

            a = b;
        }
    }
}
