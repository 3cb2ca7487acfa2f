/*
 * Computes a bitwise, LSB-first CRC-8 over len bytes from offset, using polynomial 0x8C, initial
 * value 0 and no final XOR.
 */
package device.nibp;

public abstract class ChecksumUtil {

    //CRC8调用该方法进行校验码计算
    public static byte crc8(byte[] ptr, int offset, int len) {
        byte crc = 0x00;
        for (int j = offset; j < offset + len; j++) {
            // Each byte is XORed in, then eight shifts apply the polynomial whenever the low bit
            // is set; len 0 returns 0.
            crc ^= (ptr[j] & 0xff);
            for (byte i = 0; i < 8; i++) {
                if (((crc & 0xff) & 0x01) != 0) {
                    crc = (byte) (((crc & 0xff) >> 1) ^ 0x8C);
                } else {
                    crc = (byte) ((crc & 0xff) >> 1);
                }
            }
        }
        return crc;
    }

}
