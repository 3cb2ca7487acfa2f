package com.galdadex.library;

import static com.galdadex.library.ReaderTestSupport.bytes;
import static com.galdadex.library.ReaderTestSupport.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.galdadex.library.beans.ECG_PM10Data;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Robolectric: the case transfer pauses with SystemClock.sleep before requesting a case. */
@RunWith(RobolectricTestRunner.class)
public class Pm10ProtocolTest {
    @Rule
    public final ReaderTestSupport io = new ReaderTestSupport();

    /** A 64-byte block starting with the given values. */
    private static byte[] block(int... head) {
        return bytes(Arrays.copyOf(head, 64));
    }

    /** The first bytes of the next frame sent. */
    private byte[] nextSentHead(int n) throws InterruptedException {
        return Arrays.copyOf(io.nextSent(), n);
    }

    @Test
    public void caseTransferCollectsCaseInfoAndWaveThenHandsOverTheCases() throws Exception {
        ECG_PM10 device = io.start(new ECG_PM10(io.callback(ECG_PM10.ECG_PM10Callback.class), io));

        device.toAdd(block(0xE0, 1, 0));
        // case 1: 2024 (15 << 7 | 104) -01-15 10:30:45, 30 s, pulse 72, results 9 and 0, uploaded
        device.toAdd(block(0xE1, 1, 0, 15, 104, 1, 15, 10, 30, 45, 0, 0, 0, 30, 0, 72, 9, 0, 0, 0, 0, 0, 1));
        // wave: bit 0 of [3] is the top bit of [11]; the last packet of the case ends with 0x7F
        int[] wave = new int[64];
        wave[0] = 0xD0;
        wave[3] = 0x01;
        wave[11] = 0x01;
        wave[12] = 0x02;
        wave[62] = 0x7F;
        wave[63] = 100;
        device.toAdd(bytes(wave));

        assertEquals(call("onReceiveCaseDataPorgress", 1, 1, 100), io.next());
        List<Object> received = io.next();
        assertEquals("onReceiveCaseData", received.get(0));
        List<?> cases = (List<?>) received.get(1);
        assertEquals(1, cases.size());
        ECG_PM10Data aCase = (ECG_PM10Data) cases.get(0);
        assertEquals(Arrays.asList(1, 2024, 1, 15, 10, 30, 45, 30, 72),
                Arrays.asList(aCase.sn, aCase.year, aCase.month, aCase.day, aCase.hour, aCase.minute, aCase.second,
                        aCase.duration, aCase.heartRate));
        assertEquals(Arrays.asList(9, "心动过缓", 0, "未见异常", 1, "已上传"),
                Arrays.asList(aCase.resultCode1, aCase.resultString1, aCase.resultCode2, aCase.resultString2,
                        aCase.statusCode, aCase.statusString));
        assertEquals(25, aCase.ecgWaveData.size());
        assertEquals(Arrays.asList(0x8102, 0), aCase.ecgWaveData.subList(0, 2));

        // ack E0, ack E1, request case 1, end of transfer, ack, confirm (auto save)
        assertArrayEquals(bytes(0xFE), nextSentHead(1));
        assertArrayEquals(bytes(0xFE), nextSentHead(1));
        assertArrayEquals(bytes(0xA0, 1, 0), nextSentHead(3));
        assertArrayEquals(bytes(0xA0, 127, 127), nextSentHead(3));
        assertArrayEquals(bytes(0xFE), nextSentHead(1));
        assertArrayEquals(bytes(0xB0, 0), nextSentHead(2));
    }

    @Test
    public void deviceInfoAndParamsAreReportedAndAcknowledged() throws Exception {
        ECG_PM10 device = io.start(new ECG_PM10(io.callback(ECG_PM10.ECG_PM10Callback.class), io));

        device.toAdd(block(0xF1, 1, 2, 3, 15, 104, 1, 15, 0, 99, 5));
        // volume 2, language 1, beep on, light off, print on, period code 1, store (0), voice,
        // then six language codes
        device.toAdd(block(0xF3, 2, 1, 1, 0, 1, 1, 0, 0x55, 0, 1, 1, 1, 1, 1));

        assertEquals(call("onDeviceInfo", "1.2.3", "2024-1-15", "99", "5"), io.next());
        HashMap<Integer, String> languages = new HashMap<>();
        languages.put(0, "中文");
        languages.put(1, "英文");
        assertEquals(call("onDeviceParams", 2, "1", "英文", true, false, true, "15", true, true, languages), io.next());
        assertArrayEquals(bytes(0xFE), nextSentHead(1));
        assertArrayEquals(bytes(0xFE), nextSentHead(1));
    }
}
