/*
 * Converts between bytes, ints, hex text and binary-digit text, with a separate static method for
 * each direction; the toHexString overloads only delegate. The byte formatters print two lowercase
 * digits per byte, and add a space after each when isSpace is set.
 */
package device.nibp;

public abstract class HexUtil2 {

    public final static char[] LOWER_HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
    };
    public final static char[] UPPER_HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F',
    };

    /**
     * Null or empty input returns null. The trailing space is trimmed, so {0x0A, 0xFF} with
     * isSpace gives "0a ff".
     */
    public static String bytesToHex(byte[] data,boolean isSpace) {
        if(data==null||data.length<1) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int i=0;
        String tmp="";

        for (i = 0; i < data.length; i++) {
            // Masking with 0xff keeps a negative byte to two digits instead of a sign-extended
            // ffffff.. string.
            tmp = Integer.toHexString(data[i] & 0xff);

            if (tmp.length()==1) {
                tmp="0"+tmp;
            }
            builder.append(tmp);
            if(isSpace){
                builder.append(" ");
            }
        }
        return builder.toString().trim();
    }

    /**
     * 16进制转2进制
     */
    public static String hexToBinary(String hex) {
        String bytes = hex.toUpperCase();
        String binary = "";
        int length = bytes.length();
        char hexChar;
        for (int i = 0; i < length; i++) {
            hexChar = bytes.charAt(i);
            switch (hexChar) {
                case '0':
                    binary = binary + ("0000");
                    break;
                case '1':
                    binary = binary + ("0001");
                    break;
                case '2':
                    binary = binary + ("0010");
                    break;
                case '3':
                    binary = binary + ("0011");
                    break;
                case '4':
                    binary = binary + ("0100");
                    break;
                case '5':
                    binary = binary + ("0101");
                    break;
                case '6':
                    binary = binary + ("0110");
                    break;
                case '7':
                    binary = binary + ("0111");
                    break;
                case '8':
                    binary = binary + ("1000");
                    break;
                case '9':
                    binary = binary + ("1001");
                    break;
                case 'A':
                    binary = binary + ("1010");
                    break;
                case 'B':
                    binary = binary + ("1011");
                    break;
                case 'C':
                    binary = binary + ("1100");
                    break;
                case 'D':
                    binary = binary + ("1101");
                    break;
                case 'E':
                    binary = binary + ("1110");
                    break;
                case 'F':
                    binary = binary + ("1111");
                    break;
                default:
                    break;
            }

        }
        return binary;
    }

    /**
     * 把字节数组转换成16进制字符串，最多转换 limit 个字节，isSpace 为真时带空格
     */
    public static String bytesToHexLimited(byte[] bArray,int limit,boolean isSpace) {
        if(bArray == null){
            return null;
        }
        StringBuilder sb1 = new StringBuilder(bArray.length*3);
        for (int i = 0; i < bArray.length; i++) {
            if (isSpace) {
                // Both digit lookups mask before indexing, which keeps the indices in 0..15 for
                // negative bytes.
                sb1.append(LOWER_HEX_DIGITS[(0xF0 & bArray[i]) >> 4]);
                sb1.append(LOWER_HEX_DIGITS[0x0F & bArray[i]]);
                sb1.append(" ");
            }else {
                sb1.append(LOWER_HEX_DIGITS[(0xF0 & bArray[i]) >> 4]);
                sb1.append(LOWER_HEX_DIGITS[0x0F & bArray[i]]);
            }
            if(--limit == 0)
                break;
        }

        return sb1.toString();
    }

    /**
     * A len of 0 or less means the whole array, and a len larger than the array throws. Negative
     * values print as eight digits (-1 gives ffffffff) and values above 0xff print at natural
     * width (0x123 gives 123), so the digits are not fixed-width.
     */
    public static String intsToHex(int[] data, int len, boolean isSpace) {
        if(data==null||data.length<1) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int i=0;
        String tmp="";
        if(len<=0){
            len=data.length;
        }
        for (i = 0; i < len; i++) {
            tmp = Integer.toHexString(data[i] & 0x00000000ffffffff );

            if (tmp.length()==1) {
                tmp="0"+tmp;
            }
            builder.append(tmp);
            if(isSpace){
                builder.append(" ");
            }
        }
        return builder.toString().trim();
    }

    public static String intsToHexAll(int[] intarray, boolean isSpace) {

        return intsToHex(intarray,0,isSpace);
    }


    /**
     * 16进制转字节流
     *
     */
    public static String hexToBytes(String digits) {
        String hexString = digits.trim();
        if (hexString.contains(" ")) {
            hexString = hexString.replaceAll(" ", "");
        }
        StringBuilder builder=new StringBuilder("");
        for (int i = 0; i < hexString.length(); i += 2) {
            // 两位16进制转整数
            int decimal = Integer.parseInt(hexString.substring(i, i + 2), 16);
            // ASCII码转字符
            builder.append((char)decimal);
        }
        return builder.toString();
    }

    /**
     * The three toHexString overloads choose the int, byte or limited-byte formatter by argument
     * types.
     */
    public static String toHexString(int[] data, boolean isSpace) {
        return intsToHexAll(data, isSpace);
    }

    public static String toHexString(byte[] data, boolean isSpace) {
        return bytesToHex(data, isSpace);
    }

    public static String toHexString(byte[] data, int limit, boolean isSpace) {
        return bytesToHexLimited(data, limit, isSpace);
    }

}
