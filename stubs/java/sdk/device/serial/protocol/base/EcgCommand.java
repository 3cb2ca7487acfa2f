// Stand-in for the ECG vendor SDK's EcgCommand (not served). Written from EcgProtocolReader's calls
// and frame layout: A5, cmd, ~cmd, 00, 00, payload length (LE), payload, CRC-8 of the bytes before
// it (device.nibp.ChecksumUtil, as in the reader's device-info frame). Each command's code is the
// one its reply carries in the reader (03, F1, F2, F3, F4, EC).
package sdk.device.serial.protocol.base;

import device.nibp.ChecksumUtil;

public final class EcgCommand {

    private EcgCommand() {
    }

    private static byte[] frame(int cmd, byte[] payload) {
        byte[] out = new byte[8 + payload.length];
        out[0] = (byte) 0xA5;
        out[1] = (byte) cmd;
        out[2] = (byte) ~cmd;
        out[5] = (byte) payload.length;
        out[6] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, out, 7, payload.length);
        out[out.length - 1] = ChecksumUtil.crc8(out, 0, out.length - 1);
        return out;
    }

    private static byte[] le32(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] status() {
        return frame(0x03, new byte[0]);
    }

    public static byte[] fileList() {
        return frame(0xF1, new byte[0]);
    }

    public static byte[] readFileStart(byte[] name, int offset) {
        byte[] payload = new byte[name.length + 4];
        System.arraycopy(name, 0, payload, 0, name.length);
        System.arraycopy(le32(offset), 0, payload, name.length, 4);
        return frame(0xF2, payload);
    }

    public static byte[] readFileContent(int offset) {
        return frame(0xF3, le32(offset));
    }

    public static byte[] readFileEnd() {
        return frame(0xF4, new byte[0]);
    }

    public static byte[] stop() {
        return frame(0xEC, new byte[0]);
    }
}
