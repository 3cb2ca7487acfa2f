package com.brivevia.devices.m8000S;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.brivevia.devices.m8000S.parsedata.SPO2PR_P;

import org.junit.Test;

import java.util.Arrays;

/**
 * The 12-lead board's frames through Protocol.addPacketData/mergePacket to the parser singletons.
 */
public class M8000SProtocolTest {

    /** [id, flag byte, values with bit 7 set, checksum]; the flag byte carries each value's bit 7. */
    static byte[] packet(int id, int... values) {
        byte[] p = new byte[values.length + 3];
        p[0] = (byte) id;
        int flags = 0;
        for (int i = 0; i < values.length; i++) {
            flags |= ((values[i] >> 7) & 1) << i;
            p[i + 2] = (byte) (values[i] | 0x80);
        }
        p[1] = (byte) (flags | 0x80);
        int sum = 0;
        for (int i = 0; i < p.length - 1; i++) {
            sum += p[i] & 0xFF;
        }
        p[p.length - 1] = (byte) ((sum & 0x7F) | 0x80);
        return p;
    }

    private int[] spo2;

    private void listen() {
        spo2 = null;
        SPO2PR_P.getInstance().setReceive((oxygen, searchTimeOut, strength, value, pulse) ->
                spo2 = new int[]{oxygen, searchTimeOut, strength, value, pulse});
    }

    @Test
    public void spo2PacketSplitAcrossReadsReachesItsReader() {
        listen();
        Protocol protocol = new Protocol();
        // flags: oxygen bit 5, strength 9; pulse 0x00C8 = 200 (bit 7 set on its low byte); SpO2 98
        byte[] frame = packet(0x17, 0x29, 0x00, 0xC8, 98);
        protocol.addPacketData(Arrays.copyOfRange(frame, 0, 3));
        protocol.mergePacket();
        protocol.addPacketData(Arrays.copyOfRange(frame, 3, frame.length));
        protocol.mergePacket();

        assertArrayEquals(new int[]{1, 0, 9, 98, 200}, spo2);
    }

    @Test
    public void packetWithAWrongChecksumIsDropped() {
        listen();
        Protocol protocol = new Protocol();
        byte[] frame = packet(0x17, 0x29, 0x00, 0xC8, 98);
        frame[frame.length - 1] ^= 0x01;
        protocol.addPacketData(frame);
        protocol.mergePacket();

        assertNull(spo2);
    }
}
