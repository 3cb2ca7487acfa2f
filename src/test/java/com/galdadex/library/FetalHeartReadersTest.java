/*
 * Decodes fetal-monitor frames from FetalHeart_MD1000AF4 and FetalHeart_P600L and checks the heart
 * rate, the 16-bit PCM decoded from the ADPCM audio bytes and, once audio2KHzTo8kHz(true) is set,
 * a further buffer at least four times as long. Each test makes its own transport and reader and
 * stops the reader in finally, so a failed assertion still ends it. All audio bytes are 0x77, so
 * every nibble is 7 and the decoded output climbs by a growing step until it reaches 32767.
 */
package com.galdadex.library;

import static com.galdadex.library.OrderedCallbackTransport.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class FetalHeartReadersTest {

    /** FF AA, FHR, 4 status bytes, 50 ADPCM bytes, end byte. */
    private static byte[] md1000Frame(int fhr, int end) {
        // 58 bytes: FF AA, FHR at 2, four status bytes left 0, 50 ADPCM bytes from 7 to 56 and the
        // end byte at 57.
        byte[] frame = new byte[58];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xAA;
        frame[2] = (byte) fhr;
        Arrays.fill(frame, 7, 57, (byte) 0x77);
        frame[57] = (byte) end;
        return frame;
    }

    @Test
    public void md1000af4FhrAndAudio() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        FetalHeart_MD1000AF4 device = new FetalHeart_MD1000AF4(io.callback(FetalHeart_MD1000AF4.FetalHeart_MD1000AF4Callback.class), io);
        device.toStart();
        try {
            device.toAdd(md1000Frame(140, 0x55));
            Object[] call = io.next();
            assertEquals(140, call[1]);
            short[] pcm = (short[]) call[2];
            // 50 ADPCM bytes hold two 4-bit codes each, so 100 samples.
            assertEquals(100, pcm.length);
            // IMA ADPCM nibble 7 from step index 0: +11 (step 7), then +30 (step 16)
            assertEquals(11, pcm[0]);
            assertEquals(41, pcm[1]);
            // No 8 kHz buffer is given until audio2KHzTo8kHz(true) is set.
            assertNull(call[3]);

            device.audio2KHzTo8kHz(true);
            device.toAdd(md1000Frame(141, 0x55));
            call = io.next();
            assertEquals(141, call[1]);
            // The stream goes on from the first frame's state, which ended at full scale.
            assertEquals(32767, ((short[]) call[2])[0]);
            assertTrue(((short[]) call[3]).length >= 4 * 100);
        } finally {
            device.toStop();
        }
    }

    @Test
    public void md1000af4DropsFrameWithoutEndByte() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        FetalHeart_MD1000AF4 device = new FetalHeart_MD1000AF4(io.callback(FetalHeart_MD1000AF4.FetalHeart_MD1000AF4Callback.class), io);
        device.toStart();
        try {
            // End byte 0x00 instead of 0x55: the frame with FHR 130 is dropped, so the first
            // callback carries 150.
            device.toAdd(md1000Frame(130, 0x00));
            device.toAdd(md1000Frame(150, 0x55));
            assertEquals(150, io.next()[1]);
        } finally {
            device.toStop();
        }
    }

    @Test
    public void p600lDeviceInfoAndAudio() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        FetalHeart_P600L device = new FetalHeart_P600L(io.callback(FetalHeart_P600L.FetalHeart_P600LCallback.class), io);
        device.audio2KHzTo8kHz(true);
        device.toStart();
        try {
            // A5 5A, length, type 04: id "P600", FHR, volume, battery, soc, charging
            device.toAdd(bytes(0xA5, 0x5A, 0x00, 0x0D, 0x04, 0x00, 'P', '6', '0', '0', 0, 0, 140, 5, 80, 3, 1));
            // Length 0x11 = 17 counts the type byte 0x0A and the 16 audio bytes at 5 to 20, just
            // as 0x0D counts the 13 bytes after the length in the info frame.
            byte[] audio = new byte[21];
            System.arraycopy(bytes(0xA5, 0x5A, 0x00, 0x11, 0x0A), 0, audio, 0, 5);
            Arrays.fill(audio, 5, 21, (byte) 0x77);
            device.toAdd(audio);
            assertArrayEquals(new Object[]{"onDeviceInfo", "P600", 140, 5, 80, 3, true}, io.next());
            Object[] call = io.next();
            short[] pcm = (short[]) call[1];
            // 16 audio bytes give 32 samples; this new reader's decoder starts over, so the first
            // two match the MD1000 values.
            assertEquals(32, pcm.length);
            assertEquals(11, pcm[0]);
            assertEquals(41, pcm[1]);
            short[] audio8k = (short[]) call[2];
            assertTrue(audio8k.length >= 4 * 32);
            // the ADPCM ramp has reached full scale by the end; the interpolation keeps unity gain
            assertEquals(32767, pcm[31]);
            assertTrue(audio8k[audio8k.length - 1] > 32000);
        } finally {
            device.toStop();
        }
    }
}
