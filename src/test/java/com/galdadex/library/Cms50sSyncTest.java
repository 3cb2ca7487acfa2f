/*
 * Runs BO_CMS50S through its stored-data sync: each step checks the frame the reader sent with
 * io.nextSent, answers with the reply it waits for, and reads the outcome with io.next. The reader
 * is started before each test and stopped after it, so replies are handled while it runs. The
 * exchange is a status reply (FE 05), the stored-data info (D0), then pulse blocks (D2) and SpO2
 * blocks (D3), asked for with A0, A2 and A3.
 */
package com.galdadex.library;

import static com.galdadex.library.OrderedCallbackTransport.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.galdadex.library.beans.Cms50sBoData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class Cms50sSyncTest {
    private final OrderedCallbackTransport io = new OrderedCallbackTransport();
    private final BO_CMS50S device = new BO_CMS50S(false, io.callback(BO_CMS50S.BO_CMS50SCallback.class), io);

    @Before
    public void setUp() {
        device.toStart();
    }

    @After
    public void tearDown() {
        device.toStop();
    }

    /** A D2/D3 block of 20 bytes: command, 14-bit index, two bytes of bit 7s, 14 data bytes, checksum. */
    private static byte[] block(int command, int index, int highBits, int... data) {
        // Only the low byte of index is written, so callers pass small indexes; bit 0 of highBits
        // sets bit 7 of the first data byte (0x7F becomes 255), and bytes 2, 4 and the checksum at
        // 19 stay 0.
        byte[] frame = new byte[20];
        frame[0] = (byte) command;
        frame[1] = (byte) index;
        frame[3] = (byte) highBits;
        for (int i = 0; i < data.length; i++) frame[5 + i] = (byte) data[i];
        return frame;
    }

    @Test
    public void syncDataFetchesPulseAndSpo2Blocks() throws Exception {
        // syncData opens with the status query 8E 05 13.
        device.syncData();
        assertArrayEquals(bytes(0x8E, 0x05, 0x13), io.nextSent());
        // status reply, sensor status 0: go on to the stored-data info
        device.toAdd(bytes(0xFE, 0x05, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertArrayEquals(bytes(0xA0, 0x00, 0x20), io.nextSent());
        // 2024-05-06 07:08:09, 30 points
        device.toAdd(bytes(0xD0, 0x48, 24, 5, 6, 7, 8, 9, 0x1E, 0x00, 30, 0, 0, 0x00));
        assertArrayEquals(bytes(0xA2, 0, 0, 0, 0x22), io.nextSent());
        // first point 70, then +1 and -1 (nibble 9), then no change; block 1 is 0x7F with bit 7 set = 255 (empty)
        device.toAdd(block(0xD2, 0, 0x00, 70, 0x19));
        device.toAdd(block(0xD2, 1, 0x01, 0x7F));
        assertArrayEquals(bytes(0xA3, 0, 0, 0, 0x23), io.nextSent());
        device.toAdd(block(0xD3, 0, 0x00, 97));
        device.toAdd(block(0xD3, 1, 0x01, 0x7F));

        Object[] call = io.next();
        assertEquals("onSyncDataSuccess", call[0]);
        Cms50sBoData data = (Cms50sBoData) call[1];
        assertEquals("2024-05-06 07:08:09", data.startDate);
        assertEquals(30, data.dataLength);
        // Block 0 gives 27 points: 70, two deltas from 0x19 (71, then 70) and 24 zero deltas from
        // its 12 zero bytes; the 3 points left of the 30 come from the empty block as 0, and SpO2
        // follows the same count with 97.
        List<Integer> pr = new ArrayList<>(Arrays.asList(70, 71, 70));
        List<Integer> spo2 = new ArrayList<>();
        for (int i = 3; i < 27; i++) pr.add(70);
        for (int i = 0; i < 27; i++) spo2.add(97);
        pr.addAll(Arrays.asList(0, 0, 0));
        spo2.addAll(Arrays.asList(0, 0, 0));
        assertEquals(pr, new ArrayList<>(data.prDataList));
        assertEquals(spo2, new ArrayList<>(data.spo2DataList));
    }

    @Test
    public void syncStopsWhileAFingerIsInserted() throws Exception {
        device.syncData();
        io.nextSent();
        // Byte 4 of the status reply is the sensor status; 1 ends the sync with failure code 1.
        device.toAdd(bytes(0xFE, 0x05, 0, 0, 0x01, 0, 0, 0, 0, 0, 0, 0, 0));
        assertArrayEquals(new Object[]{"onSyncDataFailure", 1, "探头正常，识别到手指插入"}, io.next());
    }

    @Test
    public void aStrayByteBeforeTheTimeReplyIsSkippedAndTheMillisecondsKept() throws Exception {
        // 999 ms as setDeviceDate sends it: low half 0x67, high half 7, then the checksum
        device.toAdd(bytes(0x55, 0xF9, 24, 5, 6, 7, 8, 9, 0x67, 0x07, 0x00));
        // Each half carries 7 bits, so 7 * 128 + 0x67 (103) = 896 + 103 = 999.
        assertArrayEquals(new Object[]{"onDeviceDate", "2024-5-6 7:8:9.999"}, io.next());
    }

    @Test
    public void aStatusQueryAfterASyncTimedOutIsAnsweredAsAStatus() throws Exception {
        device.syncData();
        // Nothing answers the status query, so the sync fails with code 2; the status that arrives
        // later is then reported on its own as onDeviceInfoSetting.
        assertArrayEquals(new Object[]{"onSyncDataFailure", 2, "获取设备信息超时"}, io.next());
        device.toAdd(bytes(0xFE, 0x05, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals("onDeviceInfoSetting", io.next()[0]);
    }
}
