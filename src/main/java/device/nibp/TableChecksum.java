/*
 * Computes a one-byte checksum by table lookup, feeding each byte XORed with the running value
 * back through table.
 */
package device.nibp;

public abstract class TableChecksum {

    public static final char[] table = {};

    //CRC计算  返回
    public static byte checksum(byte[] buffer) {
        byte checksum = 0x00;
        if (buffer == null || buffer.length == 0) {
            return checksum;
        }
        // The last byte is left out, so a null, empty or one-byte buffer returns 0 without reading
        // table.
        for (int i = 0; i < buffer.length - 1; i++) {
            checksum = (byte) table[(checksum ^ buffer[i]) & 0xFF];
        }
        return checksum;
    }
}
