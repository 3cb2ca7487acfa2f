/*
 * Drives ECG_ER2 and ECG_H600 with hand-built frames and waits by name for their callbacks through
 * NamedCallbackTransport.await, starting each reader before it is fed and stopping it after. The
 * ER2 run-status frame must give one device-info callback and one wave callback per sample, a
 * file-list request must go out with the command the reply uses, and H600 samples are checked
 * after two bytes are joined.
 */
package com.galdadex.library;

import static com.galdadex.library.NamedCallbackTransport.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class EcgReadersTest {
    private final NamedCallbackTransport io = new NamedCallbackTransport();

    /** A5 cmd ~cmd 00 00 lenLo lenHi payload crc (the reader does not check the crc). */
    private static byte[] er2Frame(int cmd, int... payload) {
        // ~cmd puts the complement in byte 2 (0x03 gives 0xFC); the payload length goes
        // little-endian into bytes 5 and 6, and copyOf leaves the last byte, the crc, at 0.
        byte[] head = bytes(0xA5, cmd, ~cmd, 0, 0, payload.length, payload.length >> 8);
        byte[] frame = Arrays.copyOf(head, 8 + payload.length);
        System.arraycopy(bytes(payload), 0, frame, 7, payload.length);
        return frame;
    }

    @Test
    public void er2RunStatusFrameGivesInfoAndWave() throws Exception {
        ECG_ER2 ecg = new ECG_ER2(io.callback(ECG_ER2.ECG_ER2Callback.class), io);
        int[] payload = new int[26];
        payload[0] = 1;        // status
        payload[3] = 1;        // lead on
        payload[4] = 80;       // light value
        payload[8] = 2;        // lead type
        payload[20] = 2;       // two samples follow
        // Samples are signed little-endian 16-bit values: 0x0010 = 16 and 0xFFF0 = -16, reported
        // one callback each in order.
        payload[22] = 0x10;
        payload[24] = 0xF0;
        payload[25] = 0xFF;
        ecg.toStart();
        ecg.toAdd(er2Frame(0x03, payload));
        assertArrayEquals(new Object[]{1, 1, 80, 2}, io.await("onDeviceRunInfo"));
        assertEquals(16, io.await("onRealWaveData")[0]);
        assertEquals(-16, io.await("onRealWaveData")[0]);
        ecg.toStop();
    }

    @Test
    public void er2FileListIsRequestedAndRead() throws Exception {
        ECG_ER2 ecg = new ECG_ER2(io.callback(ECG_ER2.ECG_ER2Callback.class), io);
        ecg.getFileList();
        assertEquals((byte) 0xF1, io.nextSent()[1]);
        // Byte 0 is 1, followed by one name of 14 ASCII bytes from byte 2.
        int[] payload = new int[16];
        payload[0] = 1;
        byte[] name = "20240503103015".getBytes();
        for (int i = 0; i < name.length; i++) {
            payload[2 + i] = name[i];
        }
        ecg.toStart();
        ecg.toAdd(er2Frame(0xF1, payload));
        Object[] v = io.await("onFileNameList");
        ecg.toStop();
        assertEquals(Collections.singletonList("20240503103015"), v[0]);
    }

    @Test
    public void h600WaveSamplesJoinTheHighNibble() throws Exception {
        ECG_H600 ecg = new ECG_H600(io.callback(ECG_H600.ECG_H600Callback.class), io);
        byte[] frame = new byte[59];
        frame[0] = (byte) 0xAA;
        frame[1] = 0x55;
        frame[2] = 0x32;
        frame[3] = 0x37;
        // The low nibble of 0x81 (1) becomes bits 8 to 11 above 0x23, giving 0x123; byte 56 at
        // 0x80 is expected to make the second argument true.
        frame[6] = (byte) 0x81;
        frame[7] = 0x23;
        frame[56] = (byte) 0x80;
        ecg.toStart();
        ecg.toAdd(frame);
        Object[] v = io.await("onEcgWave");
        ecg.toStop();
        List<?> samples = (List<?>) v[0];
        assertEquals(25, samples.size());
        assertEquals(0x123, samples.get(0));
        assertEquals(true, v[1]);
    }
}
