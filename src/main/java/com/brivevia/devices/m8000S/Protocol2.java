package com.brivevia.devices.m8000S;

import com.brivevia.devices.bt4.HexUtil;
import com.brivevia.devices.m8000S.parsedata.BatteryPower_P;
import com.brivevia.devices.m8000S.parsedata.KEYRES_KEYS_P;
import com.galdadex.library.DLog;

import java.util.ArrayList;

/**
 * Buffers nonzero bytes across calls until it holds a whole 0x32 packet (6 bytes) or 0x2E packet
 * (4 bytes), then removes that packet from the buffer and dispatches it.
 */
public class Protocol2 {
    private static final String TAG = "Protocol2";
    ArrayList<Integer> curPacket = new ArrayList<>();

    public void addPacketData(byte[] dataPackage, int packLen) {
        DLog.e(TAG, String.format("addPacketData: %s", HexUtil.formatHexString(dataPackage, packLen, true)));
        // 将收到的数据添加到消息队列当中
        for (int i = 0; i < packLen; i++) {
            if (dataPackage[i] != 0) {
                curPacket.add(dataPackage[i] & 0xff);
            }
        }
        // Whole packets are taken from the head of the buffer; a head byte that starts no known
        // packet is dropped, and a partial packet stays buffered for later calls.
        while (!curPacket.isEmpty()) {
            if (curPacket.get(0) == 0x32 && curPacket.size() >= 6) {
                int[] data = new int[6];
                for (int i = 0; i < 6; i++) {
                    data[i] = curPacket.get(i);
                }
                curPacket.subList(0, 6).clear();
                parsePacket(data, data.length);
            } else if (curPacket.get(0) == 0x2E && curPacket.size() >= 4) {
                int[] data = new int[4];
                for (int i = 0; i < 4; i++) {
                    data[i] = curPacket.get(i);
                }
                curPacket.subList(0, 4).clear();
                parsePacket(data, data.length);
            } else if (curPacket.get(0) != 0x32 && curPacket.get(0) != 0x2E) {
                curPacket.remove(0);
            } else {
                break;
            }
        }
    }
    private void parsePacket(int[] data, int len) {
        DLog.e("Protocol2", String.format("len: %d, Command: %s", len, HexUtil.formatHexString(data,len,true)));
        if (data[0] == 0x2E) {
            KEYRES_KEYS_P.getInstance().getDatas(data);
        }
        else if (data[0] == 0x32) {
            BatteryPower_P.getInstance().getDatas(data);
        }
    }
}
