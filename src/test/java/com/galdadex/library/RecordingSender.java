/*
 * Base for test transports: frames handed to toSend go into a queue that a test drains with
 * nextSent, waiting up to 5 seconds each, and toRead reports nothing read.
 */
package com.galdadex.library;

import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Stands where a transport stands under a reader: keeps the frames the reader sends, reads nothing. */
abstract class RecordingSender implements IOReaderSender {
    final BlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();

    @Override
    public void toSend(byte[] bytes) {
        sent.add(bytes);
    }

    @Override
    public int toRead(byte[] buffer) {
        // Reports zero bytes read on every call.
        return 0;
    }

    byte[] nextSent() throws InterruptedException {
        byte[] frame = sent.poll(5, TimeUnit.SECONDS);
        assertNotNull("nothing sent within 5 s", frame);
        return frame;
    }

    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        // Each int keeps only its low eight bits, so 0xAA and -86 give the same byte.
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }
}
