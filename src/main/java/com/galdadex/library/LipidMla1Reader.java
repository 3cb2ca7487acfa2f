/*
 * Collects characters from a blood-lipid meter into a buffer and reads them as a line-based record
 * once input pauses. run() appends characters while pendingCount() is above zero. When nothing is
 * pending, it checks the buffer. Text that contains markBag clears the buffer and gets an empty
 * reply. A buffer of exactly 112 characters is trimmed and split by analyseToken into unit, date,
 * serial and five lipid values for the callback.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

public class LipidMla1Reader extends DeviceIoThread {

    public String tag = LipidMla1Reader.class.getSimpleName();

    public String markBag = "ZSdatatransferZJ";

    public LIPID_MLA1.LIPID_MLA1Callback callback;

    public LipidMla1Reader(LIPID_MLA1.LIPID_MLA1Callback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    public final void analyseToken(String token) {
        DLog.e(tag, "analyseToken: " + token);
        // Only a record of exactly 8 CRLF-separated lines is reported. Any other count is logged
        // and dropped.
        String[] splits = token.split("\r\n");
        for (int i = 0; i < splits.length; i++) {
            String item = splits[i];
            DLog.e(tag, String.format("%d: %s", i, item));
        }
        if (8 == splits.length) {
            String unit = "";
            // The unit digit is at index 2 of the second line. 0 means mmol/l and any other digit
            // leaves the unit empty. A non-digit throws NumberFormatException, which run()
            // catches.
            int unitInt = Integer.parseInt(splits[1].substring(2, 3));
            if (unitInt == 0) {
                unit = "mmol/l";
            }
            String ud = splits[1].substring(3, 7); // 一个日期
            String sn = splits[1].substring(8, 11); // 一个序列号
            // Characters 4 to 10 of each value line are parsed as a float and printed again, so a
            // field such as "005.200" comes out as "5.2".
            String tc = String.valueOf(Float.valueOf(splits[2].substring(4, 11))); // 总胆固醇值
            String hl = String.valueOf(Float.valueOf(splits[3].substring(4, 11))); // 高密度脂蛋白值
            String ll = String.valueOf(Float.valueOf(splits[4].substring(4, 11))); // 低密度脂蛋白值
            String chol = String.valueOf(Float.valueOf(splits[5].substring(4, 11)));// 胆固醇值/高密度脂蛋白值
            String tg = String.valueOf(Float.valueOf(splits[6].substring(4, 11)));// 甘油三酯值

            if (null != callback) {
                callback.onValue(unit, ud, sn, tc, hl, ll, chol, tg);
            }
        }
    }


    @Override
    public void terminate() {
        super.terminate();
    }

    public void sendEmpty() {
        transmitText("");
    }

    @Override
    public void run(){
        super.run();
        StringBuilder buf = new StringBuilder("");
        while (!terminated) {
            if (paused)
            {
                SystemClock.sleep(1000L);
                continue;
            }
            // The buffer is checked only when no input is pending. While bytes keep arriving, they
            // are appended one at a time in the else branch.
            if (pendingCount() == 0)
            {
                String value = buf.toString();

                if(value.length() > 1)
                {
                    DLog.e(tag, String.format("接受到: %s \nlength: %d", value, value.length()));
                    if (value.contains(markBag))
                    {
                        DLog.e(tag, "");
                        buf.setLength(0);
                        sendEmpty();
                    }

                    // Only a buffer of exactly 112 characters is parsed. A buffer of any other
                    // length is kept and keeps growing until it reaches 112 or contains markBag.
                    if (value.length() == 112)
                    {
                        String trimValue = value.trim();
                        try {
                            analyseToken(trimValue);
                        } catch (IndexOutOfBoundsException | NumberFormatException badLine) {
                            DLog.e(tag, "analyseToken: " + badLine);
                        }
                        buf.setLength(0);
                    }
                }
            }
            else
            {
                char val = (char)takeValue();
                buf.append(val);
            }
        }
    }


}
