package com.galdadex.library;

/**
 * The transport under a reader: a reader hands its command frames to toSend, and a transport may
 * offer toRead to fill a buffer with received bytes.
 */
public interface IOReaderSender {
    void toSend(byte[] bytes);

    int toRead(byte[] buffer);
}
