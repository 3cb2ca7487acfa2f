package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.MAC;
import static com.brivevia.devices.DeviceTestSupport.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import com.brivevia.devices.nyfxy.BC401BT_Device_2;
import com.brivevia.devices.nyfxy.URIT31_Device_2;
import com.brivevia.devices.xd.PM10_Device_2;
import com.brivevia.devices.xyj.BP_88B_Device_2;
import com.brivevia.devices.xyy.Pod_Device_2;

import android.bluetooth.BluetoothSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

/**
 * The library's classic Bluetooth (RFCOMM) drivers: connected to Robolectric's BluetoothSocket, the
 * device's bytes fed into its input stream, commands read from its output stream.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicBluetoothDriversTest {
    final DeviceTestSupport t = new DeviceTestSupport();

    @BeforeClass
    public static void numberFormat() {
        Locale.setDefault(Locale.US);
    }

    private byte[] sent(int n) throws Exception {
        InputStream sink = shadowOf(t.socket()).getOutputStreamSink();
        byte[] out = new byte[n];
        for (int i = 0; i < n; ) i += sink.read(out, i, n - i);
        return out;
    }

    @Test
    public void bp88bResult() throws Exception {
        BP_88B_Device_2 driver = new BP_88B_Device_2(t.activity, t.callback(BP_88B_Device_2.BP_88B_Device_2_Callback.class));
        t.socket();
        driver.startConnect(MAC, true);
        t.expect("onDeviceConnectionStatus", 2);
        t.feed(BleBloodPressureDriversTest.AA80_RESULT);
        t.expect("onSuccessValue", "120", "80", "72");
        driver.stopConnect();
    }

    @Test
    public void podOximeter() throws Exception {
        Pod_Device_2 driver = new Pod_Device_2(t.activity, t.callback(Pod_Device_2.Pod_Device_2_Callback.class));
        t.socket();
        driver.startConnect(MAC, true);
        t.expect("onDeviceConnectionStatus", 2);
        t.feed(bytes(0xAA, 0x55, 0x0F, 0x08, 0x01, 0x62, 0x48, 0x00, 0x0F, 0x02, 0x40, 0x00));
        t.expect("onGetSpO2Param", "98", "72", "1.5", true, "2");
        driver.stopConnect();
    }

    @Test
    public void urit31Report() throws Exception {
        URIT31_Device_2 driver = new URIT31_Device_2(t.activity, t.callback(URIT31_Device_2.URIT31_Device_2_CallBack.class));
        t.socket();
        driver.startConnect(MAC, true);
        t.expect("onDeviceConnectionStatus", 2);
        t.feed(("No.0001\r\nLEU  -\r\nNIT  +\r\nURO  Norm\r\nPRO  +-\r\nPH  6.0\r\nBLD  1+\r\nSG  1.020\r\n"
                + "KET  -\r\nBIL  2+\r\nGLU  3+\r\nVC  0.6\r\n").getBytes("US-ASCII"));
        t.expect("onValue", "Norm", "+-", "3+", "-", "2+", "1+", "0.6", "1.020", "-", "+", "6.0");
        driver.stopConnect();
    }

    /** The device information block is reported and acknowledged with FE. */
    @Test
    public void pm10DeviceInfo() throws Exception {
        PM10_Device_2 driver = new PM10_Device_2(t.activity, t.callback(PM10_Device_2.PM10_Device_2_Callback.class));
        t.socket();
        driver.startConnect(MAC, true);
        t.expect("onDeviceConnectionStatus", 2);
        t.feed(Arrays.copyOf(bytes(0xF1, 1, 2, 3, 15, 104, 1, 15, 0, 99, 5), 64));
        t.expect("onDeviceInfo", "1.2.3", "2024-1-15", "99", "5");
        assertArrayEquals(bytes(0xFE), Arrays.copyOf(sent(64), 1));
        driver.stopConnect();
    }

    /**
     * BC401 on connect asks for its data; the 21-byte reply's words 6..19, high byte first, hold
     * 3-bit levels: URO at bits 66-68, PRO at 81-83, ... PH at 109-111.
     */
    @Test
    public void bc401UrineLevels() throws Exception {
        BC401BT_Device_2 driver = new BC401BT_Device_2(t.activity, t.callback(BC401BT_Device_2.BC401BT_Device_2_CallBack.class));
        t.socket();
        driver.toConnectDevice(MAC, true);
        t.expectOnMain("allDeviceState", 2);
        assertArrayEquals(bytes(0x93, 0x8E, 0x04, 0x00, 0x09, 0x04, 0x11), sent(7));
        byte[] reply = new byte[21];
        reply[15] = 0x08; // URO level 1
        reply[17] = 0x10; // PRO level 1
        t.feed(reply);
        t.expectOnMain("value", "1+", "+-", "-", "-", "-", "-", "-", "1.005", "-", "-", "5");
        driver.stopAndRelease();
    }

    /** A reply that comes with one more byte in the same read is still decoded. */
    @Test
    public void bc401ReadsAReplyFollowedByAnExtraByte() throws Exception {
        BC401BT_Device_2 driver = new BC401BT_Device_2(t.activity, t.callback(BC401BT_Device_2.BC401BT_Device_2_CallBack.class));
        t.socket();
        driver.toConnectDevice(MAC, true);
        t.expectOnMain("allDeviceState", 2);
        byte[] reply = new byte[22];
        reply[15] = 0x08; // URO level 1
        t.feed(reply);
        t.expectOnMain("value", "1+", "-", "-", "-", "-", "-", "-", "1.005", "-", "-", "5");
        driver.stopAndRelease();
    }

    /** The next RFCOMM socket handed out is a new one (a closed socket cannot connect again). */
    private static void freshSocket() {
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
    }

    /**
     * HFBluetoothClient: a refused connect reports 4 and is tried again after the pause; a link
     * the device ends reports 17.
     */
    @Test
    public void clientRetriesARefusedConnectAndReportsADroppedLink() throws Exception {
        Pod_Device_2 driver = new Pod_Device_2(t.activity, t.callback(Pod_Device_2.Pod_Device_2_Callback.class));
        driver.setAutoConnectParams(true, 500);
        t.socket().close(); // Robolectric's socket refuses to connect once closed
        driver.startConnect(MAC, true);
        t.expect("onDeviceConnectionStatus", 4);
        freshSocket();
        t.expect("onDeviceConnectionStatus", 2);
        t.feed(bytes(0xAA, 0x55, 0x0F, 0x08, 0x01, 0x62, 0x48, 0x00, 0x0F, 0x02, 0x40, 0x00));
        t.expect("onGetSpO2Param", "98", "72", "1.5", true, "2");
        shadowOf(t.socket()).getInputStreamFeeder().close();
        t.expect("onDeviceConnectionStatus", 17);
        driver.stopConnect();
    }

    /** BluetoothClientService: a lost link reports 4 after its pause and the client connects again. */
    @Test
    public void clientServiceReconnectsAfterALostLink() throws Exception {
        BC401BT_Device_2 driver = new BC401BT_Device_2(t.activity, t.callback(BC401BT_Device_2.BC401BT_Device_2_CallBack.class));
        t.socket();
        driver.toConnectDevice(MAC, true);
        t.expectOnMain("allDeviceState", 2);
        BluetoothSocket first = t.socket();
        freshSocket();
        first.getInputStream().close();
        shadowOf(first).getInputStreamFeeder().close();
        t.expectOnMain("allDeviceState", 4);
        t.expectOnMain("allDeviceState", 2);
        driver.stopAndRelease();
    }
}
