package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.bytes;

import com.brivevia.devices.dyj.YX_Device_USB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The YX device on a CH340 adapter: its frames come in over the adapter and the pressure value
 * reaches the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbTestSupport.Link.class)
public class UsbOtherDriversTest {

    @Test
    public void yxPressureFrameAfterNoise() throws Exception {
        DeviceTestSupport t = new DeviceTestSupport();
        UsbTestSupport usb = new UsbTestSupport(t);
        usb.plug(0x1a86, 0x7523);
        YX_Device_USB driver = new YX_Device_USB(t.activity, t.callback(YX_Device_USB.YX_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("allDeviceState", 2);
            // two bytes before the header; eb 90 fe, type d6, length 4, ..., 0x01b9 = 441 / 18
            usb.send(bytes(0x11, 0x22, 0xeb, 0x90, 0xfe, 0xd6, 0x04, 0, 0, 0, 0, 0x01, 0xb9));
            t.expect("onPressure", "24.5");
        } finally {
            driver.disConnected();
        }
    }
}
