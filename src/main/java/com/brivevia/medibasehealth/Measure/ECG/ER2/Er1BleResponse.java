package com.brivevia.medibasehealth.Measure.ECG.ER2;

import com.brivevia.medibasehealth.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Replies of the ER2 recorder, in the frame layout of UniversalBleCmd.
 */
public class Er1BleResponse {

    /**
     * mV per raw wave count. The project carries no figure for it; 0.0025 mV is taken, so a
     * 1 mV R-wave spans 400 counts.
     */
    public static final float MV_PER_COUNT = 0.0025f;

    /** One whole frame: A5, cmd, ~cmd, packet type, sequence, length (LE), content, CRC. */
    public static class Er1Response {
        private final int cmd;
        private final int pkgType;
        private final int pkgNo;
        private final byte[] content;

        public Er1Response(byte[] bytes) {
            cmd = bytes[1] & 0xFF;
            pkgType = bytes[3] & 0xFF;
            pkgNo = bytes[4] & 0xFF;
            int len = UniversalBleCmd.bytes2UInt(Arrays.copyOfRange(bytes, 5, 7));
            content = Arrays.copyOfRange(bytes, 7, 7 + len);
        }

        public int getCmd() {
            return cmd;
        }

        public int getPkgType() {
            return pkgType;
        }

        public int getPkgNo() {
            return pkgNo;
        }

        public byte[] getContent() {
            return content;
        }
    }

    /** Real-time data (0x03): 20 bytes of run parameters, then the wave. */
    public static class RtData {
        private final byte[] param;
        private final RtWave wave;

        public RtData(byte[] content) {
            param = Arrays.copyOfRange(content, 0, Math.min(20, content.length));
            wave = new RtWave(content.length > 20 ? Arrays.copyOfRange(content, 20, content.length) : new byte[0]);
        }

        public byte[] getParam() {
            return param;
        }

        public RtWave getWave() {
            return wave;
        }
    }

    /** Sample count (2 bytes LE), then signed 16-bit LE samples. */
    public static class RtWave {
        private final float[] wFs;

        public RtWave(byte[] bytes) {
            int len = bytes.length < 2 ? 0 : UniversalBleCmd.bytes2UInt(Arrays.copyOfRange(bytes, 0, 2));
            len = Math.max(0, Math.min(len, (bytes.length - 2) / 2));
            wFs = new float[len];
            for (int i = 0; i < len; i++) {
                short v = (short) ((bytes[2 + 2 * i] & 0xFF) | (bytes[3 + 2 * i] << 8));
                wFs[i] = v * MV_PER_COUNT;
            }
        }

        public float[] getwFs() {
            return wFs;
        }
    }

    /** Real-time RR intervals (0x07). */
    public static class RtRriData {
        private final byte[] param;

        public RtRriData(byte[] content) {
            param = content;
        }

        public byte[] getParam() {
            return param;
        }
    }

    /** File list (0xF1): file count, one spare byte, then 16-byte names. */
    public static class Er1FileList {
        private final ArrayList<byte[]> fileList = new ArrayList<>();

        public Er1FileList(byte[] content) {
            int num = content.length == 0 ? 0 : content[0] & 0xFF;
            for (int i = 0; i < num && 2 + (i + 1) * 16 <= content.length; i++) {
                fileList.add(Arrays.copyOfRange(content, 2 + i * 16, 2 + (i + 1) * 16));
            }
        }

        public ArrayList<byte[]> getFileList() {
            return fileList;
        }

        /** The last listed file, the newest recording; "" when the list is empty. */
        public String getNewFile() {
            if (fileList.isEmpty()) return "";
            return StringUtil.trimStr(new String(fileList.get(fileList.size() - 1)));
        }
    }

    /** A file being read from the device, chunk by chunk. */
    public static class Er1File {
        private final String fileName;
        private final int fileSize;
        private byte[] content = new byte[0];

        public Er1File(String fileName, int fileSize) {
            this.fileName = fileName;
            this.fileSize = fileSize;
        }

        public void addContent(byte[] bytes) {
            content = UniversalBleCmd.add(content, bytes);
        }

        public byte[] getContent() {
            return content;
        }

        public String getFileName() {
            return fileName;
        }

        public int getFileSize() {
            return fileSize;
        }

        /** Bytes received so far: the offset of the next chunk. */
        public int getIndex() {
            return content.length;
        }
    }
}
