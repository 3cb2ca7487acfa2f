/*
 * Plays the external analyser against EcgAnalysisIntegrate. After startAnalysisEcg, the test
 * connects to loopback port 10009, retrying every 20 ms until the client listens, then waits for
 * isStartEcgLibary. A second thread reads the 5-byte start command and writes five result frames
 * in one block while sendStartCMD runs on the test thread. The map handed to EcgAnalysisData's
 * receiver is then checked, and exitAnalysis in tearDown stops the client after each test.
 */
package com.brivevia.devices.m8000S.ldm.ecganalysislibs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * The analysis client: it listens on port 10009 of this machine, the analyser connects in, takes
 * the start command and answers with five result frames. This test plays the analyser.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgAnalysisTest {

    /** [header, flag byte, 7 values with bit 7 set, checksum]. */
    static byte[] frame(int... values) {
        // Header 0x34, one flag byte, seven values and a check byte; the command checked below
        // uses the same layout. For 0x6D with values 0x81 and 0x82, flag bit 1 is set (0x82), and
        // the sum 0x1F2 gives 0xF2.
        byte[] p = new byte[10];
        p[0] = 0x34;
        int flags = 0;
        for (int i = 0; i < 7; i++) {
            flags |= ((values[i] >> 7) & 1) << i;
            // frame(1, 1, 0x90, 1, 0xA4, 0, 60) sets flag bits 2 and 4 for 0x90 and 0xA4, so p[1]
            // is 0x94.
            p[i + 2] = (byte) (values[i] | 0x80);
        }
        p[1] = (byte) (flags | 0x80);
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += p[i] & 0xFF;
        }
        p[9] = (byte) ((sum & 0x7F) | 0x80);
        return p;
    }

    @After
    public void tearDown() {
        EcgAnalysisIntegrate.exitAnalysis();
    }

    @Test(timeout = 20000)
    public void analyserResultArrivesAsAMap() throws Exception {
        // A one-element array lets the lambda store the map while the local stays effectively
        // final.
        final ArrayMap<String, Integer>[] result = new ArrayMap[1];
        EcgAnalysisData.getInstance().setReceive(map -> result[0] = map);
        Handler handler = new Handler(Looper.getMainLooper());
        EcgAnalysisIntegrate.startAnalysisEcg(handler, 15000);

        Socket analyser = null;
        while (analyser == null) {
            try {
                // The client may not be listening yet, so a refused connection is retried rather
                // than failing the test.
                analyser = new Socket(InetAddress.getLoopbackAddress(), 10009);
            } catch (IOException notYetListening) {
                Thread.sleep(20);
            }
        }
        // The start command is sent only once the client reports the analyser side as started.
        while (!EcgAnalysisIntegrate.isStartEcgLibary()) {
            Thread.sleep(10);
        }
        final Socket peer = analyser;
        final byte[] command = new byte[5];
        // The analyser runs on its own thread because readFully blocks until sendStartCMD has
        // written all 5 bytes.
        Thread analyserThread = new Thread(() -> {
            try {
                new DataInputStream(peer.getInputStream()).readFully(command);
                ByteArrayOutputStream block = new ByteArrayOutputStream();
                block.write(frame(0, 0, 72, 0, 160, 0, 90));       // HR 72, PR 160, QRS 90
                block.write(frame(1, 1, 0x90, 1, 0xA4, 0, 60));    // QT 400, QTc 420, P axis 60
                block.write(frame(2, 0, 45, 0, 40, 0, 150));       // QRS axis 45, T axis 40, RV5 150
                block.write(frame(3, 0, 80, 2, 1, 7, 0));          // SV1 80, 2 codes: 1, 7
                block.write(frame(4, 0, 0, 0, 0, 0, 0));
                peer.getOutputStream().write(block.toByteArray());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        analyserThread.start();

        EcgAnalysisIntegrate.sendStartCMD(0x01, 0x82, handler);
        // Joining ensures the command was read and all frames written before the socket is closed.
        analyserThread.join();
        peer.close();

        assertArrayEquals(new byte[]{0x6D, (byte) 0x82, (byte) 0x81, (byte) 0x82, (byte) 0xF2}, command);
        assertEquals(72, (int) result[0].get("HR"));
        assertEquals(160, (int) result[0].get("PR"));
        assertEquals(420, (int) result[0].get("QTC"));
        assertEquals(150, (int) result[0].get("RV5"));
        assertEquals(2, (int) result[0].get("AnalysisCodeNum"));
        // With codes 1 and 7, Code1 holds 7, so the codes are numbered from Code0.
        assertEquals(7, (int) result[0].get("Code1"));
    }
}
