/*
 * Drives the ECG measurement screen end to end against a simulated Bluetooth LE device. setUp
 * opens the activity, answers its scan, connects the link and waits until the BLE manager reports
 * ready, copying every characteristic write into sentFrames. The tests push device frames built by
 * frame() through dev.send and read the app's replies with written(), in protocol order: live wave
 * samples first, then the file list, the size, the chunked reads and the end command. They then
 * check the saved heart rate and file, both on disk and on the test server. Two more tests feed a
 * recording straight to analyse and count the server's rows, and check that a frame with a bad
 * checksum is dropped.
 */
package com.brivevia.medibasehealth.Measure.ECG;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Looper;

import com.brivevia.devices.DeviceTestSupport;
import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.Measure.ECG.ER2.Er2Record;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.utils.PermissionUtils;
import com.brivevia.medibasehealth.utils.SharedPreferenceUtil;
import com.brivevia.medibasehealth.view.EcgView;
import com.galdadex.library.ECG_ER2;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.ble.BleManager;
import device.nibp.ChecksumUtil;

/**
 * The ECG job through MeasureECGActivity and Er2BleInterface, an ER2 played by Robolectric's
 * Bluetooth: live wave, then the recording read from the device, analysed and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureECGActivityTest {
    private DeviceTestSupport dev;
    private ActivityController<MeasureECGActivity> controller;
    private MeasureECGActivity activity;
    private BluetoothGatt gatt;
    /**
     * Filled by the wrapping GATT callback in setUp and drained by written(). A frame taken by
     * poll is gone, so each written() call only sees writes that earlier calls left behind.
     */
    private final BlockingQueue<byte[]> sentFrames = new LinkedBlockingQueue<>();

    /** A5 cmd ~cmd pkgType 00 lenLo lenHi payload crc8. */
    static byte[] frame(int cmd, int pkgType, byte[] payload) {
        // Eight bytes of framing surround the payload, and byte 4 stays zero from array
        // initialisation. For a 6000-byte payload the array is 6008 long, and bytes 5 and 6 hold
        // 0x70 and 0x17, the length little-endian.
        byte[] out = new byte[8 + payload.length];
        out[0] = (byte) 0xA5;
        out[1] = (byte) cmd;
        out[2] = (byte) ~cmd;
        out[3] = (byte) pkgType;
        out[5] = (byte) payload.length;
        out[6] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, out, 7, payload.length);
        // The checksum covers every byte before it, header included. Changing any field after this
        // line leaves a frame the app rejects, which the bad-CRC test relies on.
        out[out.length - 1] = ChecksumUtil.crc8(out, 0, out.length - 1);
        return out;
    }

    /** The app's next command with code cmd, passing over others (the Nordic queue sends in real time). */
    private byte[] written(int cmd) throws InterruptedException {
        // Waits up to 5 s of real time. Idling the main looper on each turn lets the app's queued
        // work run, so its next write can happen.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            DeviceTestSupport.idle();
            byte[] sent = sentFrames.poll(10, TimeUnit.MILLISECONDS);
            // Frames with another code, and the empty arrays recorded for null values, are
            // discarded rather than put back. The order of written() calls must therefore follow
            // the order in which the app sends.
            if (sent != null && sent.length > 1 && sent[1] == (byte) cmd) return sent;
        }
        throw new AssertionError("command " + Integer.toHexString(cmd) + " not sent");
    }

    @Before
    public void setUp() throws Exception {
        // The server and the global resident id are set before the activity is built, because the
        // saved rows and the shared-preference key below use resident id R1.
        AppTestSupport.server();
        GlobalObjects.mMeasureResidentInfo.residentId = "R1";
        GlobalObjects.mLoginResidentInfo.userId = "13800000000";
        dev = new DeviceTestSupport();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getMustPermissions());
        controller = Robolectric.buildActivity(MeasureECGActivity.class).setup();
        activity = controller.get();
        // The scan is registered asynchronously, so this polls up to 5 s for its callback before
        // delivering the advertisement. getSingleLeScanCallback expects that scan to be the only
        // one.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(dev.adapter()).getLeScanCallbacks().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10);
        android.bluetooth.BluetoothDevice device = dev.adapter().getRemoteDevice(DeviceTestSupport.MAC);
        shadowOf(device).setName("ER2 0001");
        shadowOf(dev.adapter()).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        DeviceTestSupport.idle();
        // Every command the app writes is kept, in order.
        final BluetoothGattCallback nordic = shadowOf(dev.gatt()).getGattCallback();
        // Installed after the scan result and before accept. The manager's own callback still
        // receives every event, and each write is copied before it is forwarded.
        shadowOf(dev.gatt()).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                nordic.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                nordic.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                nordic.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // A null value is stored as an empty array so the queue never holds null;
                // written() skips it by its length.
                sentFrames.add(c.getValue() == null ? new byte[0] : c.getValue());
                nordic.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
                nordic.onCharacteristicChanged(g, c, value);
            }
        });
        gatt = dev.accept(new ECG_ER2(null, null));
        // The manager is private to the interface, so it is read by reflection to learn when its
        // connection setup has finished.
        BleManager manager = ReflectionHelpers.getField(activity.er2BleInterface, "manager");
        // The Nordic library times its steps with java.util.Timer, in real time.
        for (long until = System.currentTimeMillis() + 5000; !manager.isReady() && System.currentTimeMillis() < until; ) {
            Thread.sleep(10);
            DeviceTestSupport.idle();
        }
        // Both the library's readiness and the interface's own state flag must be set. Without
        // them, later written() calls would time out instead of failing here.
        assertTrue("ER2 link not ready", manager.isReady() && activity.er2BleInterface.state);
    }

    @After
    public void tearDown() {
        // Stops the wave view's thread, the scan and the link.
        controller.pause().stop().destroy();
    }

    @Test
    public void liveWaveThenRecordingIsReadAnalysedAndSaved() throws Exception {
        // Real-time data: 20 bytes of run parameters, 5 wave samples.
        byte[] rt = new byte[32];
        // Byte 20 holds the sample count (5, with byte 21 zero). Samples start at byte 22, two
        // bytes each, little-endian, so 5 samples fill bytes 22 to 31 of the 32.
        rt[20] = 5;
        rt[22] = (byte) 0x90;
        rt[23] = 0x01;      // 400 counts = 1 mV
        dev.send(gatt, frame(0x03, 0, rt));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        EcgView ecgView = activity.findViewById(R.id.ecg);
        // mCollectedData is the view's private buffer; one entry per sample shows the count field
        // was honoured.
        assertEquals(5, ((List<?>) ReflectionHelpers.getField(ecgView, "mCollectedData")).size());
        // Its drawing thread sleeps with SystemClock.sleep, which moves Robolectric's clock on.
        ecgView.stopThread();

        // Two clicks with 31 s of simulated time between them start and end the measurement. Only
        // after that does the app send command 0xF1 to the device.
        activity.findViewById(R.id.btn_start_measure).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        activity.findViewById(R.id.btn_start_measure).performClick();
        written(0xF1);

        // 40 s at 125 Hz, an R-wave of 1 mV every 0.8 s: 75 bpm.
        byte[] file = new byte[5000 * 2];
        for (int i = 0; i < 5000; i++) {
            if (i % 100 == 50) {
                file[2 * i] = (byte) 0x90;
                file[2 * i + 1] = 0x01;
            }
        }
        // List reply: byte 0 is the count (1), and the recording's 15-character name sits at bytes
        // 2 to 16.
        byte[] list = new byte[18];
        list[0] = 1;
        System.arraycopy("R20240503103015".getBytes(), 0, list, 2, 15);
        dev.send(gatt, frame(0xF1, 0, list));
        written(0xF2);
        // Package type 1 with a four-byte little-endian size: 0x2710 = 10000, the length of file.
        dev.send(gatt, frame(0xF2, 1, new byte[]{(byte) 0x10, 0x27, 0, 0}));    // 10000 bytes
        // The first read command carries offset 0 in the four bytes right after the 7-byte header.
        assertArrayEquals(new byte[4], Arrays.copyOfRange(written(0xF3), 7, 11));
        // Only 6000 of the 10000 bytes come in one reply, so the app must ask again from where it
        // stopped.
        byte[] chunk1 = frame(0xF3, 0, Arrays.copyOfRange(file, 0, 6000));
        // The first chunk comes in two notifications.
        dev.send(gatt, Arrays.copyOfRange(chunk1, 0, 100), Arrays.copyOfRange(chunk1, 100, chunk1.length));
        byte[] next = written(0xF3);
        assertArrayEquals(new byte[]{0x70, 0x17, 0, 0}, Arrays.copyOfRange(next, 7, 11));   // offset 6000
        dev.send(gatt, frame(0xF3, 0, Arrays.copyOfRange(file, 6000, 10000)));
        // Once the offset reaches the announced size, the app sends 0xF4, and the empty 0xF4 reply
        // lets it go on to analyse and save.
        written(0xF4);
        dev.send(gatt, frame(0xF4, 0, new byte[0]));

        String key = "R1-ECG_List_ResidentHealthExamData";
        // The rows appear only after analysis and upload finish, hence the wait.
        AppTestSupport.await(() -> SharedPreferenceUtil.getObject(activity, key) != null);
        List<ResidentHealthExamData> rows = SharedPreferenceUtil.getObject(activity, key);
        String heartRate = null, localFile = null, cloudFile = null;
        for (ResidentHealthExamData row : rows) {
            // Every saved row carries the same device value.
            assertEquals("10092", row.deviceValue);
            if ("HEART_RATE".equals(row.itemCode)) heartRate = row.value;
            if ("ECG_TEXT_FILE".equals(row.itemCode)) {
                localFile = row.value;
                cloudFile = row.descValue;
            }
        }
        assertEquals("75", heartRate);
        // The local file name is relative to the app's files directory, and the file must hold
        // both chunks joined in order, byte for byte.
        assertArrayEquals(file, Files.readAllBytes(new File(activity.getFilesDir(), localFile).toPath()));
        // descValue is a URL on the test server; reading it back shows the upload sent the same
        // bytes.
        try (InputStream in = new URL(cloudFile).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            assertArrayEquals(file, out.toByteArray());
        }
    }

    @Test
    public void oneRecordingIsAnalysedAndSavedOnce() throws Exception {
        // 10 s at 125 Hz, an R-wave of 1 mV every 0.8 s.
        byte[] file = new byte[1250 * 2];
        for (int i = 50; i < 1250; i += 100) {
            file[2 * i] = (byte) 0x90;
            file[2 * i + 1] = 0x01;
        }
        // The back-file globals and a file of that name in the files directory are both set before
        // analyse is called directly.
        GlobalObjects.ecgData.ecgBackFileName = GlobalObjects.ecgData.ecgLocalBackFileName = "BACK-R1-once.txt";
        Files.write(new File(activity.getFilesDir(), "BACK-R1-once.txt").toPath(), file);
        activity.analyse(new Er2Record(file));
        AppTestSupport.await(() -> heartRateRows() > 0);
        // A second delivery of the analysis answer would upload and save a second document right after.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            AppTestSupport.idle();
        }
        // Exactly one HEART_RATE row for R1 remains after the extra 2 s.
        assertEquals(1, heartRateRows());
    }

    private static int heartRateRows() {
        // Counts the server's rows for resident R1 filtered to HEART_RATE, so the ECG file row is
        // not counted.
        return JsonParser.parseString(AppTestSupport.post("/search/resident-health-exam-data",
                "{\"residentId\":\"R1\",\"itemCodes\":[\"HEART_RATE\"]}")).getAsJsonObject().getAsJsonArray("resultBean").size();
    }

    @Test
    public void frameWithWrongCrcIsDroppedAndTheNextOneRead() {
        // The same 5-sample real-time frame as in the live-wave test, with sample values left at
        // zero.
        byte[] rt = new byte[32];
        rt[20] = 5;
        byte[] bad = frame(0x03, 0, rt);
        // Flipping the checksum's lowest bit keeps the header and length intact, so only the CRC
        // check can reject the frame.
        bad[bad.length - 1] ^= 0x01;
        // A reference to the view's live buffer, taken once and read after each frame.
        List<?> shown = ReflectionHelpers.getField(activity.findViewById(R.id.ecg), "mCollectedData");
        dev.send(gatt, bad);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(0, shown.size());
        // A good frame right after the bad one must still be parsed, so dropping the bad bytes
        // must not leave the parser out of step.
        dev.send(gatt, frame(0x03, 0, rt));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(5, shown.size());
    }
}
