/*
 * Builds board frames with packet and pushes them through Protocol's addPacketData then
 * mergePacket, or through Protocol2.addPacketData with a byte count. It catches what the parser
 * singletons SPO2PR_P, IBP_DATA_P and BatteryPower_P hand to their registered receivers. Since
 * those receivers live on shared singletons, each test registers its own before sending. The cases
 * cover a frame split across two reads, a corrupted check byte, and two battery replies in one
 * read.
 */
package com.brivevia.devices.m8000S;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivevia.devices.m8000S.parsedata.BatteryPower_P;
import com.brivevia.devices.m8000S.parsedata.IBP_DATA_P;
import com.brivevia.devices.m8000S.parsedata.SPO2PR_P;

import org.junit.Test;

import java.util.Arrays;

/**
 * The 12-lead board's frames through Protocol.addPacketData/mergePacket (and its key and battery
 * replies through Protocol2.addPacketData) to the parser singletons.
 */
public class M8000SProtocolTest {

    /** [id, flag byte, values with bit 7 set, checksum]; the flag byte carries each value's bit 7. */
    static byte[] packet(int id, int... values) {
        // Frame length is the value count plus id, flag byte and check byte; flags use bits 0 to 6
        // of one byte, so at most seven values fit.
        byte[] p = new byte[values.length + 3];
        p[0] = (byte) id;
        int flags = 0;
        for (int i = 0; i < values.length; i++) {
            // For packet(0x1A, 2, 0, 130, 0, 100, 0, 80), only 130 (0x82) has bit 7 set, so flag
            // bit 2 is on and p[1] becomes 0x84.
            flags |= ((values[i] >> 7) & 1) << i;
            p[i + 2] = (byte) (values[i] | 0x80);
        }
        p[1] = (byte) (flags | 0x80);
        int sum = 0;
        for (int i = 0; i < p.length - 1; i++) {
            sum += p[i] & 0xFF;
        }
        // The check byte is the low 7 bits of the sum of every earlier byte, with bit 7 set.
        p[p.length - 1] = (byte) ((sum & 0x7F) | 0x80);
        return p;
    }

    /**
     * Stays null until the SpO2 receiver fires, which is how the checksum test sees that nothing
     * arrived.
     */
    private int[] spo2;

    private void listen() {
        // Reset first, because the receiver set on the singleton stays in place between tests.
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
        // The first read stops after the id, flag byte and first value, so the parser must keep
        // the partial frame and finish it on the next mergePacket.
        protocol.addPacketData(Arrays.copyOfRange(frame, 0, 3));
        protocol.mergePacket();
        protocol.addPacketData(Arrays.copyOfRange(frame, 3, frame.length));
        protocol.mergePacket();

        assertArrayEquals(new int[]{1, 0, 9, 98, 200}, spo2);
    }

    @Test
    public void ibpDataPacketGivesItsChannelAndThreePressures() {
        int[][] got = new int[1][];
        IBP_DATA_P.getInstance().setReceive((channel, systolic, average, diastolic) ->
                got[0] = new int[]{channel, systolic, average, diastolic});
        Protocol protocol = new Protocol();
        // channel 2, then 130, 100 and 80 mmHg, each as high byte, low byte
        protocol.addPacketData(packet(0x1A, 2, 0, 130, 0, 100, 0, 80));
        protocol.mergePacket();

        assertArrayEquals(new int[]{2, 130, 100, 80}, got[0]);
    }

    @Test
    public void packetWithAWrongChecksumIsDropped() {
        listen();
        Protocol protocol = new Protocol();
        byte[] frame = packet(0x17, 0x29, 0x00, 0xC8, 98);
        // Flipping bit 0 keeps bit 7 set, so the frame still looks well formed and is rejected
        // only by the sum check.
        frame[frame.length - 1] ^= 0x01;
        protocol.addPacketData(frame);
        protocol.mergePacket();

        assertNull(spo2);
    }

    @Test
    public void batteryReplySplitAcrossReadsReachesItsReader() {
        int[][] got = new int[1][];
        BatteryPower_P.getInstance().setReceive(new BatteryPower_P.Receive() {
            @Override
            public void receiveBatteryPowerData(int status, int power, int per) {
                got[0] = new int[]{status, power, per};
            }

            @Override
            public void receiveBatteryPowerData(int status, int power) {
            }
        });
        Protocol2 protocol = new Protocol2();
        // 0x32, flags, status 2, power 0x09 0x51 = 2385; zero bytes between reads are skipped
        protocol.addPacketData(new byte[]{0x32, (byte) 0x80, 0, (byte) 0x82}, 4);
        protocol.addPacketData(new byte[]{(byte) 0x89, (byte) 0xD1, (byte) 0x80, 0}, 4);

        // Status 2 and power 0x0951 = 2385 come from the bytes above; the receiver's third
        // argument arrives as 87.
        assertArrayEquals(new int[]{2, 2385, 87}, got[0]);
    }

    @Test
    public void twoBatteryRepliesInOneReadBothReachTheReader() {
        int[] count = new int[1];
        BatteryPower_P.getInstance().setReceive(new BatteryPower_P.Receive() {
            @Override
            public void receiveBatteryPowerData(int status, int power, int per) {
                count[0]++;
            }

            @Override
            public void receiveBatteryPowerData(int status, int power) {
            }
        });
        Protocol2 protocol = new Protocol2();
        // One six-byte reply, copied back to back into a 12-byte read, must give two receiver
        // calls.
        byte[] reply = {0x32, (byte) 0x80, (byte) 0x82, (byte) 0x89, (byte) 0xD1, (byte) 0x80};
        byte[] read = new byte[12];
        System.arraycopy(reply, 0, read, 0, 6);
        System.arraycopy(reply, 0, read, 6, 6);
        protocol.addPacketData(read, read.length);

        assertEquals(2, count[0]);
    }
}
