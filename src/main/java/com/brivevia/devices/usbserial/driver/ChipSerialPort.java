/*
 * Drives one USB serial adapter port over Android's UsbDeviceConnection, with a request sequence
 * for each Chip value. open finds the bulk endpoint pair and any communication-class interface,
 * claims them and sends the chip's setup request. setParameters, setDTR and setRTS then send that
 * chip's control transfers, while read and write use the bulk endpoints. The connection field
 * holds the open state: control, read and write refuse to run without it, and close releases the
 * interfaces and the connection. For Chip.FTDI, read also strips the two status bytes from each
 * packet.
 */
package com.brivevia.devices.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

/**
 * The single port of a PL2303, CH340/CH341, FTDI FT232, CP210x or CDC-ACM adapter: bulk reads and
 * writes, and each chip's own control requests for line settings and the DTR/RTS lines.
 * Stop bits: 1 = one, 2 = two, 3 = one and a half; parity: 0 none, 1 odd, 2 even, 3 mark, 4 space.
 */
class ChipSerialPort implements UsbSerialPort {

    /**
     * Chosen by UsbSerialProber from the vendor and product id; it selects each request sequence
     * below.
     */
    enum Chip {PL2303, CH34X, FTDI, CP210X, CDC_ACM}

    /**
     * Milliseconds allowed for each control transfer; bulk transfers use the caller's timeout.
     */
    private static final int TIMEOUT = 5000;
    private static final int OUT_CLASS = 0x21;   // host to device, class, interface
    private static final int OUT_VENDOR = 0x40;  // host to device, vendor, device
    private static final int OUT_VENDOR_IF = 0x41; // host to device, vendor, interface

    private final UsbSerialDriver driver;
    private final Chip chip;
    /**
     * Null while closed; open sets it only after the interfaces are claimed.
     */
    private UsbDeviceConnection connection;
    private UsbInterface dataInterface;
    private UsbInterface controlInterface;
    private UsbEndpoint in;
    private UsbEndpoint out;
    /**
     * Both line states are kept because each chip request sets DTR and RTS together, so changing
     * one must resend the other.
     */
    private boolean dtr;
    private boolean rts;

    ChipSerialPort(UsbSerialDriver driver, Chip chip) {
        this.driver = driver;
        this.chip = chip;
    }

    @Override
    public UsbSerialDriver getDriver() {
        return driver;
    }

    @Override
    public void open(UsbDeviceConnection connection) throws IOException {
        // A second open without close is refused, and the first connection stays as it is.
        if (this.connection != null) throw new IOException("Already open");
        UsbDevice device = driver.getDevice();
        // The first interface with both a bulk in and a bulk out endpoint becomes the data
        // interface and ends the scan; a communication-class interface met before it becomes the
        // control interface.
        for (int i = 0; i < device.getInterfaceCount() && dataInterface == null; i++) {
            UsbInterface intf = device.getInterface(i);
            UsbEndpoint bulkIn = null, bulkOut = null;
            for (int e = 0; e < intf.getEndpointCount(); e++) {
                UsbEndpoint ep = intf.getEndpoint(e);
                if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) bulkIn = ep;
                else bulkOut = ep;
            }
            if (bulkIn != null && bulkOut != null) {
                dataInterface = intf;
                in = bulkIn;
                out = bulkOut;
            } else if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                controlInterface = intf;
            }
        }
        if (dataInterface == null) throw new IOException("No bulk endpoints on " + device.getDeviceName());
        // Claiming with force set detaches any kernel driver bound to the interface.
        if (!connection.claimInterface(dataInterface, true)) throw new IOException("Cannot claim data interface");
        if (controlInterface != null && !connection.claimInterface(controlInterface, true)) {
            throw new IOException("Cannot claim control interface");
        }
        // Set before the setup request, since control refuses to run while connection is null.
        this.connection = connection;
        try {
            switch (chip) {
                case CP210X:
                    control(OUT_VENDOR_IF, 0x00, 1, dataInterface.getId(), null); // IFC_ENABLE
                    break;
                case CH34X:
                    control(OUT_VENDOR, 0xA1, 0, 0, null);                         // serial init
                    break;
                case FTDI:
                    control(OUT_VENDOR, 0x00, 0, 1, null);                         // reset
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            connection.releaseInterface(dataInterface);
            if (controlInterface != null) connection.releaseInterface(controlInterface);
            this.connection = null;
            dataInterface = null;
            controlInterface = null;
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        if (connection == null) throw new IOException("Already closed");
        try {
            // CP210X is disabled before release; finally releases the interfaces and closes the
            // connection even if that request fails.
            if (chip == Chip.CP210X) control(OUT_VENDOR_IF, 0x00, 0, dataInterface.getId(), null);
        } finally {
            connection.releaseInterface(dataInterface);
            if (controlInterface != null) connection.releaseInterface(controlInterface);
            connection.close();
            connection = null;
            dataInterface = null;
            controlInterface = null;
        }
    }

    @Override
    public int read(byte[] dest, int timeoutMs) throws IOException {
        if (connection == null) throw new IOException("Not open");
        int n = connection.bulkTransfer(in, dest, 0, dest.length, timeoutMs);
        // A timeout or error from bulkTransfer is reported as 0 bytes and is not thrown.
        if (n <= 0) return 0;
        if (chip != Chip.FTDI) return n;
        // Each FTDI packet starts with two modem status bytes.
        int packet = in.getMaxPacketSize(), kept = 0;
        // Packets are compacted in place: with 64-byte packets and 130 bytes read, the pieces are
        // 64, 64 and 2 bytes long and keep 62, 62 and 0 bytes, so 124 is returned.
        for (int start = 0; start < n; start += packet) {
            int len = Math.min(packet, n - start) - 2;
            if (len > 0) System.arraycopy(dest, start + 2, dest, kept, len);
            kept += Math.max(len, 0);
        }
        return kept;
    }

    @Override
    public int write(byte[] src, int timeoutMs) throws IOException {
        if (connection == null) throw new IOException("Not open");
        for (int offset = 0; offset < src.length; ) {
            // Sends at most 16384 bytes per transfer and loops until all are sent; a transfer that
            // moves nothing throws with the count already sent.
            int n = connection.bulkTransfer(out, src, offset, Math.min(src.length - offset, 16384), timeoutMs);
            if (n <= 0) throw new IOException("Write failed after " + offset + " of " + src.length + " bytes");
            offset += n;
        }
        return src.length;
    }

    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        // Maps stop bits 1, 2 and 3 to the codes 0, 2 and 1; any other value becomes 0.
        int stop = stopBits == 2 ? 2 : stopBits == 3 ? 1 : 0;
        switch (chip) {
            case PL2303:
            case CDC_ACM:
                // Seven-byte line coding: the baud rate little-endian, then stop, parity and data
                // bits.
                byte[] coding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                        (byte) stop, (byte) parity, (byte) dataBits};
                control(OUT_CLASS, 0x20, 0, classIndex(), coding);             // SET_LINE_CODING
                break;
            case CP210X:
                byte[] baud = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24)};
                control(OUT_VENDOR_IF, 0x1E, 0, dataInterface.getId(), baud);  // SET_BAUDRATE
                // Data bits go in the high byte, parity in bits 4 to 7 and stop in the low bits.
                control(OUT_VENDOR_IF, 0x03, (dataBits << 8) | (parity << 4) | stop, dataInterface.getId(), null); // SET_LINE_CTL
                break;
            case FTDI:
                // Divisor of the 3 MHz clock in eighths, the eighths sent as the chip's sub-divisor code.
                int div8 = (24000000 + baudRate / 2) / baudRate;
                int[] subCode = {0, 3, 2, 4, 1, 5, 6, 7};
                int encoded = (div8 >> 3) | (subCode[div8 & 7] << 14);
                if (div8 == 8) encoded = 0;         // 3 Mbaud
                else if (div8 == 12) encoded = 1;   // 2 Mbaud
                control(OUT_VENDOR, 0x03, encoded & 0xFFFF, encoded >> 16, null);               // SET_BAUD_RATE
                control(OUT_VENDOR, 0x04, dataBits | (parity << 8) | (stop << 11), 1, null);     // SET_DATA
                break;
            case CH34X:
                // Registers 0x1312/0x0f2c: prescaler and divisor of the 12 MHz clock.
                long factor = 1532620800L / baudRate;
                int divisor = 3;
                while (factor > 0xfff0 && divisor > 0) {
                    factor >>= 3;
                    divisor--;
                }
                if (factor > 0xfff0) throw new IOException("Baud rate not supported: " + baudRate);
                factor = 0x10000 - factor;
                control(OUT_VENDOR, 0x9A, 0x1312, (int) (factor & 0xff00) | divisor, null);
                control(OUT_VENDOR, 0x9A, 0x0f2c, (int) (factor & 0xff), null);
                // Example 8N1: 0xC0 | (8 - 5) = 0xC3. Two stop bits add 0x04, and any parity adds
                // 0x08 with parity - 1 in bits 4 and 5.
                int lcr = 0xC0 | (dataBits - 5) | (stop == 2 ? 0x04 : 0) | (parity == 0 ? 0 : 0x08 | ((parity - 1) << 4));
                control(OUT_VENDOR, 0x9A, 0x2518, lcr, null);
                break;
        }
    }

    @Override
    public void setDTR(boolean value) throws IOException {
        dtr = value;
        setLines();
    }

    @Override
    public void setRTS(boolean value) throws IOException {
        rts = value;
        setLines();
    }

    private void setLines() throws IOException {
        // Bit 0 is DTR and bit 1 is RTS.
        int lines = (dtr ? 1 : 0) | (rts ? 2 : 0);
        switch (chip) {
            case PL2303:
            case CDC_ACM:
                control(OUT_CLASS, 0x22, lines, classIndex(), null);                 // SET_CONTROL_LINE_STATE
                break;
            case CP210X:
                control(OUT_VENDOR_IF, 0x07, 0x0300 | lines, dataInterface.getId(), null); // SET_MHS
                break;
            case FTDI:
                control(OUT_VENDOR, 0x01, 0x0300 | lines, 1, null);                  // SET_MODEM_CTRL
                break;
            case CH34X:
                control(OUT_VENDOR, 0xA4, ~(lines << 5) & 0xff, 0, null);            // lines are active low
                break;
        }
    }

    private int classIndex() {
        // Class requests go to the communication interface when one was found, otherwise to the
        // data interface.
        return controlInterface != null ? controlInterface.getId() : dataInterface.getId();
    }

    private void control(int type, int request, int value, int index, byte[] data) throws IOException {
        if (connection == null) throw new IOException("Not open");
        // Any negative transfer result becomes an IOException naming the request.
        int n = connection.controlTransfer(type, request, value, index, data, data == null ? 0 : data.length, TIMEOUT);
        if (n < 0) throw new IOException(String.format("Control request 0x%02x failed", request));
    }
}
