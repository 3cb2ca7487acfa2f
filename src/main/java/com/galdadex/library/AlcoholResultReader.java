/*
 * Reads a text stream from a device link one character at a time, waits for a complete CHURES(...)
 * line, and parses its date, time, temperature, concentration and result code. It reports these
 * through the callback with Chinese and English labels, then sends a reset command back. The run
 * loop owns the accumulation buffer. After a successful parse it empties both the buffer and the
 * inherited queue, so the same text is not parsed twice.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

public class AlcoholResultReader extends DeviceIoThread {

    public String tag = AlcoholResultReader.class.getSimpleName();
    public ALCOHOL_MrBlack.ALCOHOL_MrBlackCallback callback;


    public AlcoholResultReader(ALCOHOL_MrBlack.ALCOHOL_MrBlackCallback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    /**
     * Expects the text between the first "(" and the last ")" to hold five comma-separated fields.
     * Field 0 still starts with "(", so characters 1 to 2 are the year: "(yyMMdd" becomes
     * "20yy-MM-dd", and field 1 "HHmmss" becomes "HH:mm:ss". Too few fields, or fields that are
     * too short, throw on this reader thread.
     */
    public final void parseResult(String result) {

        if (paused) {
            return;
        }

        int start = result.indexOf("(");
        int end = result.lastIndexOf(")");
        String content = result.substring(start, end + 1);
        String[] resArr = content.split(",");
        String date = "20" + resArr[0].trim().substring(1, 3) + "-" + resArr[0].trim().substring(3, 5) + "-" + resArr[0].trim().substring(5);
        String time = resArr[1].trim().substring(0, 2) + ":" + resArr[1].trim().substring(2, 4) + ":" + resArr[1].trim().substring(4);
        String temp = resArr[2].trim();
        String mgpl = resArr[3].trim();
        String res = resArr[4].trim().replace(")", "").trim();
        String cnStr;
        String enStr;
        if (callback != null) {
            // Codes 0, 1 and 2 get their own labels; any other number falls back to the code-0
            // labels, and a non-numeric code throws NumberFormatException.
            if (Integer.parseInt(res) == 0) {
                cnStr = "未饮酒";
                enStr = "No Alcohol";
            } else if (Integer.parseInt(res) == 1) {
                cnStr = "饮酒";
                enStr = "Drinking";
            } else if (Integer.parseInt(res) == 2) {
                cnStr = "严重饮酒";
                enStr = "Heavy Drinking";
            } else {
                cnStr = "未饮酒";
                enStr = "No Alcohol";
            }
            callback.onResutValue(date, time, temp, mgpl, res, cnStr, enStr);

            // The reset is sent only when a callback is set, because it sits inside this branch.
            final String resetCmd = "CHRRES()00\r\n";
            transmitText(resetCmd);
        }

    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();

        StringBuilder sb = new StringBuilder("");

        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            // Text is scanned only once the inherited queue is drained and more than 10 characters
            // have built up; until then each incoming character is appended.
            if (pendingCount() == 0) {
                if (sb.length() > 10) {
                    String total = sb.toString();
                    String[] split = total.split("\r\n");

                    for (final String line : split) {
                        if (line.contains("CHURES(")) {
                            // A line with the tag but no closing parenthesis is still incomplete.
                            // It is skipped and the buffer kept, so the line can be parsed once
                            // more text arrives.
                            if (!line.contains(")")) {
                                continue;
                            }

                            // 获取到值, 进行解析
                            parseResult(line);

                            // 重置缓存
                            sb.setLength(0);
                            // 清空队列信息
                            clearQueue();
                            break;
                        }
                    }
                }
            } else {
                sb.append((char)takeValue());
            }
        }

    }
}
