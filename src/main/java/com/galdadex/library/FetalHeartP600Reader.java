/*
 * Parses length-prefixed frames from a fetal heart device and routes them by type to device-info
 * or audio handling. run waits for 0xA5 then 0x5A, reads a big-endian two-byte length, then reads
 * that many values into an int array after the 4-byte header. It passes the array with its fifth
 * entry as the type. Type 0x04 yields device fields. Type 0x0a yields 16 encoded audio bytes that
 * the P600AudioDecoder turns into samples, converted further when audio is enabled. Other types
 * are ignored.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.P600AudioDecoder;

public class FetalHeartP600Reader extends DeviceIoThread {
        public FetalHeart_P600L.FetalHeart_P600LCallback callback;
        public String tag = FetalHeartP600Reader.class.getSimpleName();
        public P600AudioDecoder decoder;
        public boolean audioEnabled = false;

        public FetalHeartP600Reader(FetalHeart_P600L.FetalHeart_P600LCallback callback, IOReaderSender sender) {
            this.callback = callback;
            this.sender = sender;
            decoder = new P600AudioDecoder();
        }

        public void setAudioEnabled(boolean enabled) {
            this.audioEnabled = enabled;
        }

        public final void handlePacket(int[] protocol, int type) {
            switch (type) {
                case 0x04:
                    // Indices up to 16 are read below, so a shorter frame is skipped.
                    if (protocol.length < 17)
                        break;
                    // Entries 6 to 9 are each cast to a char and joined into a four-character
                    // string.
                    String v1 = "" + (char) protocol[6] + (char) protocol[7] + (char) protocol[8] + (char) protocol[9];
                    // Capped at 240, so any larger value is reported as 240.
                    int v2 = Math.min(protocol[12], 240);
                    int v3 = protocol[13];
                    int v4 = protocol[14];
                    int v5 = protocol[15];
                    // True only when entry 16 is exactly 1.
                    boolean v6 = (protocol[16] == 1);
                    if (callback != null)
                        callback.onDeviceInfo(v1, v2, v3, v4, v5, v6);
                    break;
                case 0x0a:
                    // extractAudioBytes reads entries 5 to 20, so at least 21 entries are needed,
                    // which means a length field of 17 or more in run.
                    if (protocol.length < 21)
                        break;
                    byte[] audioData = extractAudioBytes(protocol);
                    // Twice as many shorts as input bytes, so 16 audio bytes give a 32-sample
                    // buffer.
                    short[] pcmBuffer = new short[audioData.length * 2];
                    short[] data = null;
                    decoder.decode(audioData, pcmBuffer, audioData.length);

                    if (audioEnabled) {
                        // data stays null while audio is off, and onDevicesAudio still receives
                        // the PCM buffer.
                        data = decoder.toAudio(pcmBuffer, (short) pcmBuffer.length);
                    }
                    if (callback != null)
                        callback.onDevicesAudio(pcmBuffer, data);
                    break;
            }

        }

        @Override
        public void terminate() {
            super.terminate();
            audioEnabled = false;
            decoder = null;
        }

        @Override
        public void run() {
            super.run();
            int a = Integer.MAX_VALUE;
            while (!terminated) {
                if (paused) {
                    SystemClock.sleep(1000);
                    continue;
                }
                if (a == Integer.MAX_VALUE) {
                    a = takeValue();
                }
                int b = takeValue();
                // The bytes are compared after a cast: -91 is 0xA5 and 90 is 0x5A.
                if (((byte) a) == -91 && ((byte) b) == 90) {
                    int high = takeValue();
                    int low = takeValue();
                    // Example: high 0x00 and low 0x11 give length 17, so the array holds 21
                    // entries, the fewest an audio frame accepts.
                    int length = (high << 8) | (low & 0xff);
                    int[] array = new int[length + 4];
                    array[0] = a;
                    array[1] = b;
                    array[2] = high;
                    array[3] = low;
                    for (int i = 4; i < array.length; i++) {
                        array[i] = takeValue();
                    }
                    // A zero length leaves no type entry, so such a frame is dropped.
                    if (array.length > 4)
                        handlePacket(array, array[4]);
                } else {
                    // Without a header the window slides by one. After a frame, a still holds
                    // 0xA5, so the next byte is tested as the second header byte.
                    a = b;
                }
            }
        }

        public byte[] extractAudioBytes(int[] protocol) {
            // Copies protocol[5] through protocol[20] into 16 bytes, keeping the low 8 bits of
            // each int; the caller checks the length first.
            final byte[] result = new byte[16];
            result[0] = (byte) protocol[5 + 0];
            result[1] = (byte) protocol[5 + 1];
            result[2] = (byte) protocol[5 + 2];
            result[3] = (byte) protocol[5 + 3];
            result[4] = (byte) protocol[5 + 4];
            result[5] = (byte) protocol[5 + 5];
            result[6] = (byte) protocol[5 + 6];
            result[7] = (byte) protocol[5 + 7];
            result[8] = (byte) protocol[5 + 8];
            result[9] = (byte) protocol[5 + 9];
            result[10] = (byte) protocol[5 + 10];
            result[11] = (byte) protocol[5 + 11];
            result[12] = (byte) protocol[5 + 12];
            result[13] = (byte) protocol[5 + 13];
            result[14] = (byte) protocol[5 + 14];
            result[15] = (byte) protocol[5 + 15];
            return result;
        }

    }
