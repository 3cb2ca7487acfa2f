/*
 * Collects incoming values as characters and parses them as a printed lipid report once the stream
 * goes quiet. run() appends values while any are pending. When none are pending, it looks for a
 * report of at least 350 characters, finds the first line containing '@', and reads four results
 * at fixed line offsets from it. The buffer is cleared after each parse that reaches the line
 * split, and terminate() clears it too.
 */
package com.galdadex.library;

import android.os.SystemClock;
import android.text.TextUtils;

import device.nibp.DeviceIoThread;

public class LipidPfs30Reader extends DeviceIoThread {

    public String tag = LipidPfs30Reader.class.getSimpleName();
    public LIPID_PFS30.LIPID_PFS30Callback callback;
    /**
     * Text shared across passes of the loop. It is cleared after a successful parse, a failed
     * parse, or when no '@' line is found, but kept while it is shorter than 350 characters.
     */
    public StringBuffer buffer = new StringBuffer();

    public LipidPfs30Reader(LIPID_PFS30.LIPID_PFS30Callback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    @Override
    public void terminate() {
        super.terminate();
        // Clearing here keeps a later run from parsing leftover text.
        buffer.setLength(0);
    }

    @Override
    public void run() {
        super.run();
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            // Values are appended while any are pending; a parse is tried only once the pending
            // queue is empty, so between bursts of data.
            if (pendingCount() != 0) {
                int v = takeValue();
                // Each value becomes exactly one char.
                buffer.append((char)v);
            } else {
                try {
                    String str = buffer.toString();
                    String string = new String(str.getBytes(), "UTF-8");
                    // Under 350 characters the buffer is kept, and the attempt repeats on later
                    // passes after more text has arrived.
                    if (!TextUtils.isEmpty(string) && string.contains("") && string.length() >= 350) {
                        String[] lineArray =  string.split("\r\n");
                        int index = -1;
                        for (int i = 0; i < lineArray.length; i++) {
                            // The first line containing '@' is the anchor; the results sit 10, 13,
                            // 16 and 19 lines after it.
                            if (lineArray[i].contains("@")) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            // Takes the first space-separated token of the trimmed line and strips
                            // the unit; for example, "5.2mmol/L" becomes "5.2".
                            String ldlValue = lineArray[index + 10].trim().split(" ")[0]; //ldl原生值
                            ldlValue = ldlValue.replace("", ""); //ldl处理后的值
                            ldlValue = ldlValue.replace("", "");
                            ldlValue = ldlValue.replace("mmol/L", ""); //去掉单位

                            String cholesterolValue  =  lineArray[index + 13].trim().split(" ")[0]; //胆固醇原生值
                            cholesterolValue = cholesterolValue.replace("", "");
                            cholesterolValue = cholesterolValue.replace("", "");
                            cholesterolValue = cholesterolValue.replace("mmol/L", ""); //去掉单位

                            String hdlValue  =  lineArray[index + 16].trim().split(" ")[0]; //hdl原生值
                            hdlValue = hdlValue.replace("", "");
                            hdlValue = hdlValue.replace("", "");
                            hdlValue = hdlValue.replace("mmol/L", ""); //去掉单位

                            String triglycerideValue  =  lineArray[index + 19].trim().split(" ")[0]; //甘油三酯原生值
                            triglycerideValue = triglycerideValue.replace("", "");
                            triglycerideValue = triglycerideValue.replace("", "");
                            triglycerideValue = triglycerideValue.replace("mmol/L", ""); //去掉单位
                            String tempStr  =  lineArray[index + 22]; //数据不完整时越界抛出异常，清空缓存
                            if (callback != null) {
                                callback.onValue(ldlValue, cholesterolValue, hdlValue, triglycerideValue);
                            }
                            buffer.setLength(0);
                        } else {
                            // Without an anchor line the collected text is thrown away.
                            buffer.setLength(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    buffer.setLength(0);
                }
            }
        }
    }

}
