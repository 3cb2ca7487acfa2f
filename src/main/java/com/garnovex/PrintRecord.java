/*
 * Holds a text description, a copy of the first length bytes of a data buffer and a formatted
 * creation time.
 */
package com.garnovex;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrintRecord {
    public String timestamp = "";
    public String content = "";
    public byte[] data = null;

    public PrintRecord(String content, byte[] data, int length) {
        this.content = content;
        this.data = new byte[length];
        // Copies element by element, so data must hold at least length bytes or an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < length; i++) {
            this.data[i] = data[i];
        }
        timestamp = new SimpleDateFormat("").format(new Date());

    }
}
