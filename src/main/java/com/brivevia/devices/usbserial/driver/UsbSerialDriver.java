package com.brivevia.devices.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * A USB serial adapter found by {@link UsbSerialProber}, with its ports.
 */
public interface UsbSerialDriver {

    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
