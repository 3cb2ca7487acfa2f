/*
 * Builds the 12-lead wave surface on a Robolectric activity, lays it out at 1280x800 and calls
 * surfaceCreated by hand, then pushes packets made by ecgPacket through a fresh Protocol and reads
 * the per-lead buffers held by the view's LeadManager. The packets are never handed to the view,
 * so these tests depend on Protocol reaching it through shared state. The picture tests call
 * setDrawBitmap twice and decode the PNG it wrote to a temporary folder. The view is released
 * after each test.
 */
package com.brivevia.devices.m8000S;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * The 12-lead wave view: 0x05 packets from the board through Protocol and ECGdata_12_P into the
 * twelve lead traces; and its picture saved through ImageOpration.
 */
@RunWith(RobolectricTestRunner.class)
public class All12leadWaveSufaceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private All12leadWaveSuface view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new All12leadWaveSuface(activity);
        // The layout size is the size the saved picture is expected to have.
        view.layout(0, 0, 1280, 800);
        view.surfaceCreated(view.getHolder());
    }

    @After
    public void tearDown() {
        view.release();
    }

    /** 12-lead ECG packet: id 5, two flag bytes for the 13 values' bit 7, values, checksum. */
    static byte[] ecgPacket(int i, int ii, int v1, int v2, int v3, int v4, int v5, int v6) {
        // Thirteen values: for each pair of leads, one byte holding both 12-bit values' top
        // nibbles, then their two low bytes; the thirteenth is 0. For I = II = 2048 (0x800) that
        // gives 0x88, 0x00, 0x00; a 2448 (0x990) on V1 gives high nibble 9 and low byte 0x90.
        int[] v = {((i >> 8) & 0xF) | (((ii >> 8) & 0xF) << 4), i & 0xFF, ii & 0xFF,
                ((v1 >> 8) & 0xF) | (((v2 >> 8) & 0xF) << 4), v1 & 0xFF, v2 & 0xFF,
                ((v3 >> 8) & 0xF) | (((v4 >> 8) & 0xF) << 4), v3 & 0xFF, v4 & 0xFF,
                ((v5 >> 8) & 0xF) | (((v6 >> 8) & 0xF) << 4), v5 & 0xFF, v6 & 0xFF, 0};
        byte[] p = new byte[17];
        p[0] = 5;
        int flags = 0;
        for (int k = 0; k < 13; k++) {
            // Each value's bit 7 is moved into flag bit k, and the value is sent with bit 7 forced
            // on, so only the flag bytes carry it.
            flags |= ((v[k] >> 7) & 1) << k;
            p[k + 3] = (byte) (v[k] | 0x80);
        }
        // Thirteen flag bits do not fit one byte: bits 0 to 6 go in p[1] and bits 7 to 12 in p[2],
        // each with bit 7 set.
        p[1] = (byte) ((flags & 0x7F) | 0x80);
        p[2] = (byte) (((flags >> 7) & 0x3F) | 0x80);
        int sum = 0;
        for (int k = 0; k < 16; k++) {
            sum += p[k] & 0xFF;
        }
        // The check byte is the low 7 bits of the sum of the first 16 bytes, with bit 7 set.
        p[16] = (byte) ((sum & 0x7F) | 0x80);
        return p;
    }

    @Test
    public void ecgPacketsDrawIntoTheirLeads() {
        Protocol protocol = new Protocol();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (int n = 0; n < 100; n++) {
            // a 400-unit spike on V1 at sample 50; every other lead stays on the 2048 baseline
            byte[] p = ecgPacket(2048, 2048, n == 50 ? 2448 : 2048, 2048, 2048, 2048, 2048, 2048);
            stream.write(p, 0, p.length);
        }
        // All 100 packets arrive as one read, and mergePacket parses what addPacketData buffered.
        protocol.addPacketData(stream.toByteArray());
        protocol.mergePacket();

        // Lead 6 is the V1 trace and lead 7 the V2 trace.
        LeadManager.Lead v1 = view.leadManager.mLeads.get(6);
        LeadManager.Lead v2 = view.leadManager.mLeads.get(7);
        assertEquals(12, view.leadManager.mLeads.size());
        assertFalse(v1.buffer.isEmpty());
        // 400 above the 2048 baseline is stored as -400 times mRangeRate, so the buffer holds
        // baseline-relative values with the sign flipped and then scaled.
        assertTrue(v1.buffer.contains((int) (-400 * LeadManager.mRangeRate)));
        // V2 never leaves 2048, so each of its stored values is 0.
        for (int value : v2.buffer) {
            assertEquals(0, value);
        }
    }

    @Test
    public void aVFIsHalfOfLeadsIIAndIII() {
        Protocol protocol = new Protocol();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (int n = 0; n < 100; n++) {
            // I on the baseline and II 400 above it, so III is 400 and aVF (II + III) / 2 is 400
            byte[] p = ecgPacket(2048, 2448, 2048, 2048, 2048, 2048, 2048, 2048);
            stream.write(p, 0, p.length);
        }
        protocol.addPacketData(stream.toByteArray());
        protocol.mergePacket();

        LeadManager.Lead aVF = view.leadManager.mLeads.get(5);
        assertFalse(aVF.buffer.isEmpty());
        for (int value : aVF.buffer) {
            // Lead 5 is aVF; since the signal is constant, every sample must equal the scaled
            // -400.
            assertEquals((int) (-400 * LeadManager.mRangeRate), value);
        }
    }

    @Test
    public void pictureIsSavedAsPng() {
        // The PNG is decoded only after the second call; its size must match the 1280x800 layout
        // from setUp.
        view.setDrawBitmap(folder.getRoot().getPath(), "ecg.png");
        view.setDrawBitmap(folder.getRoot().getPath(), "ecg.png");

        Bitmap saved = BitmapFactory.decodeFile(new File(folder.getRoot(), "ecg.png").getPath());
        assertEquals(1280, saved.getWidth());
        assertEquals(800, saved.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedPictureHoldsTheScreen() {
        view.setDrawBitmap(folder.getRoot().getPath(), "ecg.png");
        view.setDrawBitmap(folder.getRoot().getPath(), "ecg.png");

        // the grid background is black; a picture never drawn into stays transparent
        Bitmap saved = BitmapFactory.decodeFile(new File(folder.getRoot(), "ecg.png").getPath());
        assertEquals(Color.BLACK, saved.getPixel(0, 0));
    }
}
