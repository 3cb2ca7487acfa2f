/*
 * Only binds a TEMP_DT8836Callback, which receives a channel number and a text value, to a
 * TempDt8836Reader.
 */
package com.galdadex.library;

public class TEMP_DT8836 extends HFBase {

    public interface TEMP_DT8836Callback {
        public void onValue(int channel, String value);
    }

    public TEMP_DT8836(TEMP_DT8836Callback my_cb, IOReaderSender my_ioReaderSender) {
        mMyThread = new TempDt8836Reader(my_cb, my_ioReaderSender);
    }

}
