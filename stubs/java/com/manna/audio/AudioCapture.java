package com.manna.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * Stand-in for the vendor's audio capture class (com.manna.audio.AudioCapture), which is not
 * served. Its one caller, tx.FetalHeartDisplayManager, reads only bufferSize to size its MP3
 * buffer: the capture buffer in bytes that AudioRecord asks for at 8 kHz, mono, 16 bit.
 */
public class AudioCapture {

    public static int bufferSize = AudioRecord.getMinBufferSize(8000,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
}
