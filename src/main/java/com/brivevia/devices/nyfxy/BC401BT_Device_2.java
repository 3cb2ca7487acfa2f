/*
 * Talks to the urine analyzer over classic Bluetooth with the Serial Port Profile UUID and sends a
 * fixed request command through sendDataMessage. Incoming bytes are buffered as hex text in the
 * inherited sb. Once enough text has arrived, the frame's bytes are swapped pair by pair and
 * expanded to binary, and eleven 3-bit fields are read from it. BC401BT_Device_USB's static
 * getters map those fields to result strings. Results go to the caller's callback on the
 * activity's UI thread, and connection states go to the same callback.
 */
package com.brivevia.devices.nyfxy;

import android.app.Activity;

import com.brivevia.devices.bt2.BlueToothClient;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;

import java.util.UUID;

public class BC401BT_Device_2 extends BlueToothClient {

    private static final String TAG = "尿液分析仪：" + BC401BT_Device_2.class.getSimpleName();
    /**
     * Used only to post decoded results to the UI thread.
     */
    Activity mContext;

    public BC401BT_Device_2(Activity c, BC401BT_Device_2_CallBack callBack) {
        mContext = c;
        mBC401BT_Device_2_CallBack = callBack;

    }

    @Override
    public void allDeviceState(int state) {
        mBC401BT_Device_2_CallBack.allDeviceState(state);
    }

    BC401BT_Device_2_CallBack mBC401BT_Device_2_CallBack;

    public interface BC401BT_Device_2_CallBack {
        public void value(String uro, String pro, String glu, String ket, String bil, String bld, String vc, String sg, String leu, String nit, String ph);

        public void allDeviceState(int state);
    }

    @Override
    protected UUID getUuId() {
        // Standard Serial Port Profile UUID for RFCOMM serial links.
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    protected void sendDataMessage() {
        sendDataMessage(new byte[]{(byte) 0x93, (byte) 0x8E, (byte) 0x04, (byte) 0x00, (byte) 0x09, (byte) 0x04, (byte) 0x11});
    }

    @Override
    protected void receiverData(byte[] data, int len) {
        // The decoding below splits this text on spaces and reads tokens 6 to 19, so each received
        // byte must appear as a space-separated hex pair.
        sb.append(HexUtil.formatHexString(data, len, true));
        // Decoding waits until the hex text is at least 63 characters long, so partial frames stay
        // buffered across calls. Only the first 63 characters are decoded.
        if (sb.length() >= 63) {
            String s = sb.substring(0, 63);
            DLog.e(TAG, "receiverData: " + s);
            String[] split = s.split(" ");
            StringBuffer stringBuffer = new StringBuffer("");
            // Swaps the two bytes of each pair from token 6 to 19, so tokens 6, 7, 8, 9 come out
            // as 7 6 9 8. Fourteen bytes are kept and tokens 0 to 5 are ignored.
            String substring = stringBuffer.append(split[7] + " ").append(split[6] + " ").
                    append(split[9] + " ").append(split[8] + " ").
                    append(split[11] + " ").append(split[10] + " ").
                    append(split[13] + " ").append(split[12] + " ").
                    append(split[15] + " ").append(split[14] + " ").
                    append(split[17] + " ").append(split[16] + " ").
                    append(split[19] + " ").append(split[18]).toString();
            DLog.e(TAG, "重新排序后, 16进制字符串: " + substring);
            // The bit indices below reach 111, so they expect four binary digits per hex digit of
            // the fourteen reordered bytes, 112 in all.
            s = HexUtil.hexStringToBinary(substring);
            DLog.e(TAG, "重新排序后, 2进制字符串: " + s);
            // Each field is three binary digits read as a number from 0 to 7; for example, digits
            // 66 to 68 being 1, 0, 1 give URO 5.
            int URO = Integer.parseInt(s.charAt(66) + "" + s.charAt(67) + "" + s.charAt(68), 2);
            // Bits 81 to 95 hold five consecutive fields, bit 96 is skipped, and bits 97 to 111
            // hold the next five.
            int PRO = Integer.parseInt(s.charAt(81) + "" + s.charAt(82) + "" + s.charAt(83), 2);
            int GLU = Integer.parseInt(s.charAt(84) + "" + s.charAt(85) + "" + s.charAt(86), 2);
            int KET = Integer.parseInt(s.charAt(87) + "" + s.charAt(88) + "" + s.charAt(89), 2);
            int BIL = Integer.parseInt(s.charAt(90) + "" + s.charAt(91) + "" + s.charAt(92), 2);
            int BLD = Integer.parseInt(s.charAt(93) + "" + s.charAt(94) + "" + s.charAt(95), 2);
            int VC = Integer.parseInt(s.charAt(97) + "" + s.charAt(98) + "" + s.charAt(99), 2);
            int SG = Integer.parseInt(s.charAt(100) + "" + s.charAt(101) + "" + s.charAt(102), 2);
            int LEU = Integer.parseInt(s.charAt(103) + "" + s.charAt(104) + "" + s.charAt(105), 2);
            int NIT = Integer.parseInt(s.charAt(106) + "" + s.charAt(107) + "" + s.charAt(108), 2);
            int PH = Integer.parseInt(s.charAt(109) + "" + s.charAt(110) + "" + s.charAt(111), 2);
            // The field values are captured here, and the callback runs later on the UI thread
            // rather than on the thread that received the data.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An exception from a mapping getter or from the callback is only printed.
                    try {
                        mBC401BT_Device_2_CallBack.value(BC401BT_Device_USB.getURO(URO),
                                BC401BT_Device_USB.getPRO(PRO),
                                BC401BT_Device_USB.getGLU(GLU),
                                BC401BT_Device_USB.getKET(KET),
                                BC401BT_Device_USB.getBIL(BIL),
                                BC401BT_Device_USB.getBLD(BLD),
                                BC401BT_Device_USB.getVC(VC),
                                BC401BT_Device_USB.getSG(SG),
                                BC401BT_Device_USB.getLEU(LEU),
                                BC401BT_Device_USB.getNIT(NIT),
                                BC401BT_Device_USB.getPH(PH));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Clears the whole buffer, including any text beyond the 63 characters just decoded,
            // before the next frame is collected.
            sb.setLength(0);
        }

    }
}
