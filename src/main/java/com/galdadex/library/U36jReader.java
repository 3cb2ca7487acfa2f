/*
 * Reads fixed 19-value records that start with 0x1e on its own thread and reports systolic (index
 * 1), diastolic (index 3) and pulse (index 14) as strings to the callback.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

public class U36jReader extends DeviceIoThread {

    public String tag = U36jReader.class.getSimpleName();
    public BPM_U36J.BPM_U36JCallback callback;

    public U36jReader(BPM_U36J.BPM_U36JCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    public final void dispatchValues(int[] vals) {
        if (paused) return;
        String ssy = String.valueOf(vals[1]);
        String dia = String.valueOf(vals[3]);
        String pulesRate = String.valueOf(vals[14]);
        if (callback != null)
            callback.onSuccessValue(ssy, dia, pulesRate);
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();
        // The array is reused; each record overwrites all 18 values after the marker before
        // dispatch.
        int[] vals = new int[19];
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            // Values other than 0x1e are read and dropped one at a time until the marker appears.
            if (takeValue() == 0x1e) {
                vals[0] = 0x1e;
                for (int i = 1; i < vals.length; i++) {
                    vals[i] = takeValue();
                }
                dispatchValues(vals);
            }
        }
    }
}
