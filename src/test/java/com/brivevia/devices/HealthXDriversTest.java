/*
 * Exercises the HealthX drivers under Robolectric. Each test builds a driver with a recording
 * callback from DeviceTestSupport and connects it over BLE, the shadowed USB link, or a temporary
 * file used as the serial port. It then feeds device frames and checks the callback calls in the
 * order they are expected. frame builds both the frames fed to the drivers and the commands
 * expected back, so a change to its layout or checksum moves both sides together. Outbound
 * commands are found by polling the link until a deadline.
 */
package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.MAC;
import static com.brivevia.devices.DeviceTestSupport.expectUsbWrite;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;

import com.brivevia.devices.DeviceTestSupport.ShadowUsbLink;
import com.brivevia.devices.healthx.HealthXSerialPortManager;
import com.brivevia.devices.healthx.HealthX_Device_4;
import com.brivevia.devices.healthx.HealthX_Device_Callback;
import com.brivevia.devices.healthx.HealthX_Device_USB;
import com.galdadex.library.MACHINE_HealthX;

import device.nibp.ChecksumUtil;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

/**
 * The HealthX station over each of its transports (BLE, USB CH340, serial port), started as its
 * caller starts it, each module family's frame through to the callback and a command onto the link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUsbLink.class)
public class HealthXDriversTest {
    /**
     * JUnit 4 makes a new instance for each test method, so every test gets its own support object
     * and callback recorder.
     */
    final DeviceTestSupport t = new DeviceTestSupport();

    /**
     * Gives each test a fresh directory, deleted afterwards, so port files from one test never
     * reach another.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void numberFormat() {
        // Fixes the default locale for the whole class before any test, so number text such as
        // "1.50" or "5.0" does not depend on the host's locale.
        Locale.setDefault(Locale.US);
    }

    /** A0 B0 module length cmd payload crc8 AF BF. */
    static byte[] frame(int module, int cmd, int... payload) {
        // Eight fixed bytes: A0 B0, module, length, cmd, crc, AF BF. For example, frame(0, 4) is 8
        // bytes with 0x08 in the length byte.
        byte[] f = new byte[8 + payload.length];
        f[0] = (byte) 0xA0;
        f[1] = (byte) 0xB0;
        f[2] = (byte) module;
        // The length byte counts the whole frame, header and trailer included; the cast keeps only
        // the low 8 bits.
        f[3] = (byte) f.length;
        f[4] = (byte) cmd;
        for (int i = 0; i < payload.length; i++) f[5 + i] = (byte) payload[i];
        // The checksum covers every byte before it, header included, so it must be written after
        // the payload is filled in.
        f[f.length - 3] = ChecksumUtil.crc8(f, 0, f.length - 3);
        f[f.length - 2] = (byte) 0xAF;
        f[f.length - 1] = (byte) 0xBF;
        return f;
    }

    /**
     * Joins frames into one buffer so a driver receives several in a single read; with no
     * arguments the result is empty.
     */
    static byte[] concat(byte[]... frames) {
        byte[] out = new byte[0];
        for (byte[] f : frames) {
            int at = out.length;
            out = Arrays.copyOf(out, at + f.length);
            System.arraycopy(f, 0, out, at, f.length);
        }
        return out;
    }

    /** Temperature and SpO2 arrive on the notify characteristic; the heartbeat goes to the write one. */
    @Test
    public void vitalSignsOverBle() throws Exception {
        HealthX_Device_4 driver = new HealthX_Device_4(t.activity, t.callback(HealthX_Device_Callback.class));
        driver.setAutoConnect(true);
        driver.setScan(false);
        driver.connectAddress(MAC);
        // Supplies the GATT the test sends notifications on and inspects writes from.
        BluetoothGatt gatt = t.accept(new MACHINE_HealthX(null, null));
        t.expect("onDeviceConnectionStatus", 9);
        // The temperature payload's pairs 0x016F and 0x0172 are 367 and 370, expected back as 36.7
        // and 37.0; in the SpO2 frame 0x96 is 150, expected as "1.50".
        t.send(gatt, frame(1, 0xC0, 0x01, 0x01, 0x6F, 0x01, 0x72), frame(3, 0xC1, 98, 0x00, 75, 0x00, 0x96, 0x02));
        t.expect("onTempValue", true, 36.7f, false, 37.0f);
        t.expect("onSpo2Params", 98, 75, "1.50", true);

        byte[] heartbeat = frame(0, 4);
        long end = System.currentTimeMillis() + 5000;
        // Only the most recent write is compared, so the loop passes only when a heartbeat is the
        // last write at some poll; it gives up after 5 s.
        while (!Arrays.equals(heartbeat, shadowOf(gatt).getLatestWrittenBytes())) {
            if (System.currentTimeMillis() > end) fail("no heartbeat written");
            Thread.sleep(20);
            DeviceTestSupport.idle();
        }
        driver.release();
    }

    @Test
    public void ecgAndBloodPressureOverUsb() throws Exception {
        t.plugUsb(0x1A86, 0x7523, null);
        HealthX_Device_USB driver = new HealthX_Device_USB(t.activity, t.callback(HealthX_Device_Callback.class));
        driver.connect();
        t.expect("onDeviceConnectionStatus", 2);
        // Both frames arrive in one chunk, so the driver must split them by their length bytes;
        // 0x48 is 72, the expected heart rate.
        ShadowUsbLink.incoming.add(concat(frame(2, 34, 0x00, 0x48), frame(4, 30, 0x00, 0, 120, 0, 80, 0, 93, 0, 70)));
        t.expect("onEcgHr", 72);
        t.expect("onNBPResult", 0, "无错误", 120, 80, 93, 70);
        driver.setNBPStart();
        // A start command is module 4, cmd 5, with no payload.
        expectUsbWrite(frame(4, 5));
        driver.disConnected(true);
        t.expect("onDeviceConnectionStatus", 17);
    }

    /**
     * The port is a file holding what the device sent; glucose, urine and lipids reach the
     * callback, and a command is written after them.
     */
    @Test
    public void glucoseUrineAndLipidsOverSerialPort() throws Exception {
        File port = folder.newFile("ttyMT1");
        byte[] sent = concat(frame(6, 65, 0x00, 0x5A), frame(8, 0xE1, 0x11, 0, 0, 0, 0, 0, 0),
                frame(12, 1, 0, 180, 0, 120, 0, 50, 0, 100, 0, 130));
        // The device's bytes are in the file before open, so the manager reads them as soon as it
        // starts.
        try (FileOutputStream out = new FileOutputStream(port)) {
            out.write(sent);
        }
        HealthXSerialPortManager manager = new HealthXSerialPortManager(t.activity, t.callback(HealthX_Device_Callback.class));
        manager.setDevicePath(port.getPath());
        assertTrue(manager.open());
        t.expect("onDeviceConnectionStatus", 3);
        t.expect("onDeviceConnectionStatus", 2);
        t.expect("onGLUValue", "5.0");
        // Takes the arguments of the next onURINEValue14 call; only two of its 15 values are
        // checked.
        Object[] urine = t.await("onURINEValue14");
        assertEquals(15, urine.length);
        assertEquals("+-", urine[1]);
        assertEquals("+1", urine[6]);
        t.expect("onLIPIDValue", 180f, 120f, 50f, 100f, 130f);

        manager.getBatteryInfo();
        byte[] battery = frame(0, 1);
        long end = System.currentTimeMillis() + 5000;
        // A heartbeat may be written too; the battery request must be among what follows.
        while (new String(Files.readAllBytes(port.toPath()), "ISO-8859-1").indexOf(new String(battery, "ISO-8859-1"), sent.length) < 0) {
            if (System.currentTimeMillis() > end) fail("no command written to the port");
            Thread.sleep(20);
        }
        manager.close();
        t.expect("onDeviceConnectionStatus", 17);
    }

    /** The scale asks for sex and age: the port gets sex then age, and a heartbeat 2 s on. */
    @Test
    public void bodyFatSexAgeAndHeartbeatOverSerialPort() throws Exception {
        File port = folder.newFile("ttyMT2");
        HealthXSerialPortManager manager = new HealthXSerialPortManager(t.activity, t.callback(HealthX_Device_Callback.class));
        manager.setDevicePath(port.getPath());
        assertTrue(manager.open());
        // Set before the request arrives; the reply carries the second argument, then the first.
        manager.setBodyFatSexAndAge(30, 1);
        // Appends, so whatever the manager has already written stays in the file.
        try (FileOutputStream out = new FileOutputStream(port, true)) {
            out.write(frame(18, 51));
        }
        t.expect("onBodyFatSendRequestSexAndAge");
        byte[] expected = concat(frame(18, 51), frame(18, 51, 1, 30), frame(0, 4));
        long end = System.currentTimeMillis() + 5000;
        while (port.length() < expected.length) {
            if (System.currentTimeMillis() > end) fail("no reply and heartbeat written to the port");
            Thread.sleep(20);
        }
        // Only the first expected.length bytes are compared, so later heartbeats do not fail the
        // test.
        assertArrayEquals(expected, Arrays.copyOf(Files.readAllBytes(port.toPath()), expected.length));
        manager.close();
    }

    /** A port that cannot be opened reports 3 then 4. */
    @Test
    public void serialPortThatCannotOpenReportsFailure() throws Exception {
        HealthXSerialPortManager manager = new HealthXSerialPortManager(t.activity, t.callback(HealthX_Device_Callback.class));
        // The folder exists but this file does not, so open must fail.
        manager.setDevicePath(new File(folder.getRoot(), "missing").getPath());
        assertFalse(manager.open());
        t.expect("onDeviceConnectionStatus", 3);
        t.expect("onDeviceConnectionStatus", 4);
    }
}
