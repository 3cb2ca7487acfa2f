/*
 * Turns attached USB devices into UsbSerialDriver objects by matching their vendor and product ids
 * to a Chip, and gives each driver a single ChipSerialPort.
 */
package com.brivevia.devices.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the attached USB serial adapters the drivers use, by vendor and product id.
 */
public class UsbSerialProber {

    /**
     * The prober keeps no state, so one shared instance serves every caller.
     */
    private static final UsbSerialProber DEFAULT = new UsbSerialProber();

    public static UsbSerialProber getDefaultProber() {
        return DEFAULT;
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        // Devices with unknown ids are skipped, so the list may be empty.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            UsbSerialDriver driver = probeDevice(device);
            if (driver != null) drivers.add(driver);
        }
        return drivers;
    }

    /** The driver for a known adapter, or null. */
    public UsbSerialDriver probeDevice(UsbDevice device) {
        ChipSerialPort.Chip chip = chipOf(device.getVendorId(), device.getProductId());
        return chip == null ? null : new Driver(device, chip);
    }

    /**
     * Only these exact id pairs are recognised; any other pair gives null, and probeDevice then
     * returns null.
     */
    static ChipSerialPort.Chip chipOf(int vendorId, int productId) {
        if (vendorId == 0x067b && productId == 0x2303) return ChipSerialPort.Chip.PL2303;
        if (vendorId == 0x1a86 && (productId == 0x7523 || productId == 0x5523)) return ChipSerialPort.Chip.CH34X;
        if (vendorId == 0x0403 && productId == 0x6001) return ChipSerialPort.Chip.FTDI;
        if (vendorId == 0x10c4 && productId == 0xea60) return ChipSerialPort.Chip.CP210X;
        if (vendorId == 0x0483 && productId == 0x5740) return ChipSerialPort.Chip.CDC_ACM;
        return null;
    }

    /**
     * Each driver builds one port that points back to it, and getPorts returns that unmodifiable
     * one-element list.
     */
    private static class Driver implements UsbSerialDriver {
        private final UsbDevice device;
        private final List<UsbSerialPort> ports;

        Driver(UsbDevice device, ChipSerialPort.Chip chip) {
            this.device = device;
            this.ports = Collections.<UsbSerialPort>singletonList(new ChipSerialPort(this, chip));
        }

        @Override
        public UsbDevice getDevice() {
            return device;
        }

        @Override
        public List<UsbSerialPort> getPorts() {
            return ports;
        }
    }
}
