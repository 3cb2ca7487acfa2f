/*
 * Exercises four USB panel drivers through DeviceTestSupport's plugUsb and the ShadowUsbLink
 * shadow. A test plugs CH340 adapters (1a86:7523), connects, puts reply frames in the incoming
 * queue that bulk IN transfers serve, and then checks the callback arguments or the frames the
 * driver wrote to the outgoing queue. plugUsb replaces both queues, so frames added after the last
 * plug go only to connections opened after it.
 */
package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.bytes;
import static com.brivevia.devices.DeviceTestSupport.expectUsbWrite;
import static org.junit.Assert.assertEquals;

import com.brivevia.devices.DeviceTestSupport.ShadowUsbLink;
import com.brivevia.devices.yunyizhan.CloudStation1_Device_USB;
import com.brivevia.devices.yunyizhan.CloudStation3_Device_USB;
import com.brivevia.devices.yunyizhan.CloudStation_Device_USB;
import com.brivevia.devices.yunyizhan.SelfDeveloperBoard_Device_USB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The cloud-station panels, each on a CH340 adapter (1a86:7523) told apart by its serial number,
 * from connect to their callbacks and commands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUsbLink.class)
public class CloudStationDriversTest {
    final DeviceTestSupport t = new DeviceTestSupport();

    @Test
    public void relayPanelReportsAnInputChannel() throws Exception {
        t.plugUsb(0x1A86, 0x7523, null);
        CloudStation_Device_USB driver = new CloudStation_Device_USB(t.activity, t.callback(CloudStation_Device_USB.CompanyBoard_Device_USB_CallBack.class));
        driver.connect();
        t.expect("onDeviceConnectionStatus", 2);
        // The trailing 0x05 and 0x01 come back as channel 5 and true.
        ShadowUsbLink.incoming.add(bytes(0x55, 0xAA, 0x02, 0x02, 0x05, 0x01));
        t.expect("onChannelStatus", 5, true);
        driver.disConnected(true);
        t.expect("onDeviceConnectionStatus", 17);
    }

    /** A status reply reaches the callback; an output command and the heartbeat's status request go out with their CRC-8. */
    @Test
    public void developerBoardStatusOutputAndHeartbeat() throws Exception {
        t.plugUsb(0x1A86, 0x7523, null);
        SelfDeveloperBoard_Device_USB driver = new SelfDeveloperBoard_Device_USB(t.activity, t.callback(SelfDeveloperBoard_Device_USB.SelfDeveloperBoard_Device_USB_CallBack.class));
        driver.connect();
        t.expect("onDeviceConnectionStatus", 2);
        byte[] reply = new byte[32];
        System.arraycopy(bytes(0x55, 0xAA, 28, 0x02), 0, reply, 0, 4);
        // Byte 2 holds 28, the frame's 32 bytes less the four-byte header; bytes 26 to 31 carry 10
        // to 60, reported paired with channels 1 to 6.
        for (int i = 0; i < 6; i++) reply[26 + i] = (byte) (10 * (i + 1));
        ShadowUsbLink.incoming.add(reply);
        t.expect("onPWMStatus", 1, 10, 2, 20, 3, 30, 4, 40, 5, 50, 6, 60);

        driver.changeOuputStatus((byte) 2, true);
        expectUsbWrite(bytes(0x55, 0xAA, 0x03, 0x01, 0x02, 0x01, 0x37));
        // expectUsbWrite drops the writes it passes over, so this waits for a status request sent
        // after the output frame.
        expectUsbWrite(bytes(0x55, 0xAA, 0x01, 0x02, 0x66));
        driver.disConnected(true);
    }

    @Test
    public void smokeAlarmReportsConcentrationAndThreshold() throws Exception {
        t.plugUsb(0x1A86, 0x7523, "SmokeAlarm01");
        CloudStation1_Device_USB driver = new CloudStation1_Device_USB(t.activity, t.callback(CloudStation1_Device_USB.CompanyBoard_Device_USB_CallBack.class));
        driver.connect();
        t.expect("onDeviceConnectionStatus", 2);
        // The reply is the header 01 03 and byte count 28, then the 28 data bytes from index 3,
        // then two trailing bytes.
        byte[] reply = new byte[3 + 28 + 2];
        System.arraycopy(bytes(0x01, 0x03, 28), 0, reply, 0, 3);
        // Bytes 7 and 8, read high byte first, give 0x01F4 = 500, the first value checked; bytes
        // 31 and 32 give 0x03E8 = 1000.
        reply[7] = 0x01;
        reply[8] = (byte) 0xF4;
        reply[31] = 0x03;
        reply[32] = (byte) 0xE8;
        ShadowUsbLink.incoming.add(reply);
        Object[] data = t.await("onData");
        assertEquals(500, data[1]);
        assertEquals(1000, data[2]);
        driver.disConnected(true);
    }

    /** Among three adapters of one id, the gate panel takes the one whose serial starts with "glass". */
    @Test
    public void gatePanelTakesTheAdapterMarkedGlass() throws Exception {
        t.plugUsb(0x1A86, 0x7523, null);
        t.plugUsb(0x1A86, 0x7523, "smokealarm01");
        // The serial is upper case while the match is on "glass", so the driver's prefix test
        // ignores case.
        t.plugUsb(0x1A86, 0x7523, "GLASS-07");
        CloudStation3_Device_USB driver = new CloudStation3_Device_USB(t.activity, t.callback(CloudStation3_Device_USB.CloudStation3_Device_USB_CallBack.class));
        driver.connect();
        t.expect("onDeviceConnectionStatus", 2);
        // Checks which adapter the driver opened, through the serial port it holds.
        assertEquals("GLASS-07", ((HFUsbDevice) driver).mUsbSerialPort.getDriver().getDevice().getSerialNumber());
        driver.disConnected(true);
    }
}
