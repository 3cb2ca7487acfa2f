/*
 * Extracts fixed 58-byte frames from the device stream, decodes each through an AudioDecoder and
 * hands the decoded samples, plus optional audio, to the callback. run slides a two-byte window
 * until it sees 0xFF followed by 0xAA, then reads 56 more bytes. It accepts the frame only if the
 * last byte is 0x55. setAudioEnabled switches the extra toAudio step on or off, and terminate
 * turns it off and drops the decoder.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.AudioDecoder;
import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class FetalHeartAudioReader extends DeviceIoThread {
        public FetalHeart_MD1000AF4.FetalHeart_MD1000AF4Callback callback;
        public String tag = FetalHeartAudioReader.class.getSimpleName();
        public AudioDecoder decoder;
        public boolean audioEnabled = false;

        public FetalHeartAudioReader(FetalHeart_MD1000AF4.FetalHeart_MD1000AF4Callback callback, IOReaderSender sender) {
            this.callback = callback;
            this.sender = sender;
            decoder = new AudioDecoder();
        }

        public void setAudioEnabled(boolean enabled) {
            this.audioEnabled = enabled;
        }

        public final void handlePacket(byte[] protocol) {
            DLog.e(tag, "analyseToken: " + HexUtil2.toHexString(protocol, true));

            // Room for 100 decoded values. decode gets 58 as the input length and returns how many
            // values it wrote, which the callback receives together with the whole buffer.
            short[] dataBuffer = new short[100];
            short[] audioBuffer = null;

            int readShorts = decoder.decode(protocol, dataBuffer, 58);
            if (audioEnabled) {
                // Left null while audio is off, so the callback must accept a null third argument.
                audioBuffer = decoder.toAudio(dataBuffer);
            }
            callback.onFhrValueAndAudio(readShorts, dataBuffer, audioBuffer);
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
            // Byte.MIN_VALUE marks an empty first slot; a real 0x80 byte shifted into a also
            // matches it and is replaced by a fresh read.
            byte a = Byte.MIN_VALUE;
            byte b = Byte.MIN_VALUE;
            // One array is reused for every frame and passed straight to handlePacket, so the next
            // frame overwrites it.
            byte[] results = new byte[58];

            while (!terminated) {
                if (paused) {
                    SystemClock.sleep(1000);
                    continue;
                }
                if (a == Byte.MIN_VALUE) {
                    a = (byte) takeValue();
                }
                b = (byte) takeValue();
                if (a == (byte) 0xFF && b == (byte) 0xAA) {
                    results[0] = a;
                    results[1] = b;
                    for (int i = 2; i < 58; i++) {
                        results[i] = (byte) takeValue();
                    }
                    // A pause that begins while the frame is being read drops that frame.
                    if (paused)
                        continue;
                    if (results[57] != (byte) 0x55)
                        continue;
                    handlePacket(results);
                } else {
                    // Without a header the second byte becomes the first, so a header is found at
                    // any offset. After a frame, a keeps 0xFF and the next byte is checked against
                    // it.
                    a = b;
                }
            }
        }
    }
