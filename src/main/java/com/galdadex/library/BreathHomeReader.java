/*
 * Reads comma-separated text lines from a device and sends replies back. run collects values from
 * takeValue until a CR LF pair ends a line. analyseToken turns the collected values into a String,
 * and handleReportLine splits it on commas and picks a branch by the first field. A profile line
 * stores the name, sex, age and height strings, and buildReport writes them back together with the
 * numeric profile set by setProfile. A report line is answered with a type-2 reply, and on its
 * last page its twelve result fields are passed to the callback.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BreathHomeReader extends DeviceIoThread {

    public String logTag = BreathHomeReader.class.getSimpleName();

    public String sName = null;
    public String sSex = null;
    public String sAge = null;
    public String sHeight = null;

    /**
     * Default numeric profile. buildReport type 1 uses these values until setProfile replaces
     * them.
     */
    public int nSex = 0;
    public int nAge = 23;
    public int nHeight = 175;
    public int nWeight = 80;

    public PF_BreathHome.PF_BreathHomeCallback breathHomeCallback = null;

    public BreathHomeReader(PF_BreathHome.PF_BreathHomeCallback callback, IOReaderSender sender) {
        breathHomeCallback = callback;
        super.sender = sender;
    }

    /**
     * Only affects replies built after this call; replies already sent are not rebuilt.
     */
    public void setProfile(int sex, int age, int height, int weight) {
        nSex = sex;
        nAge = age;
        nHeight = height;
        nWeight = weight;
    }

    public final void analyseToken(List<Integer> tokens) {

        // Each value is cut to its low 8 bits, and the bytes are decoded with the platform default
        // charset. The CR LF terminator stays in the text, so the last field of the line ends with
        // it.
        byte[] results = new byte[tokens.size()];
        for (int i=0; i < tokens.size(); ++i) {
            results[i] = tokens.get(i).byteValue();
        }
        handleReportLine(new String(results));

    }

    public final void handleReportLine(String item) {
        // A line that arrives while paused is dropped, not queued.
        if (paused) {
            return;
        }

        String[] strings = item.split(",");

        if ("".equals(strings[0])) {

            // Fields 1 to 4 are read below, so a line with fewer than five fields is ignored and
            // gets no reply.
            if (strings.length < 5) {
                return;
            }

            DLog.e(logTag, ""+item);

            this.sName = strings[1];
            this.sSex = strings[2];
            this.sAge = strings[3];
            this.sHeight = strings[4];

            // The reply is built only after the four strings are stored, because buildReport reads
            // them.
            buildReport(1);
        }
        else if ("#db_sk_report_info_b1".equals(strings[0])) {

            // Fields up to index 19 are read, so a line needs at least twenty fields; a shorter
            // one gets no reply.
            if (strings.length < 20) {
                return;
            }

            DLog.e(logTag, "type: "+"#db_sk_report_info_b1" + ": " + item);

            // The reply goes out for every page, and before the page numbers are parsed.
            buildReport(2);

            // A field that is not an integer throws NumberFormatException here. Nothing in this
            // class catches it, so it propagates out of handleReportLine and out of run.
            int pageCount = Integer.parseInt(strings[6]);
            int curr = Integer.parseInt(strings[7]);

            String time = strings[8];
            String result = strings[9];
            String fvc = strings[10];
            String fev1 = strings[11];
            String pef = strings[12];
            String fef25 = strings[13];
            String fef75 = strings[14];
            String mef25 = strings[15];
            String mef50 = strings[16];
            String mef75 = strings[17];
            String fef50 = strings[18];
            String mmef = strings[19];

            DLog.e(logTag, "total: " + pageCount);
            DLog.e(logTag, "currunt: " + curr);
            DLog.e(logTag, "dateStr: " + time);
            DLog.e(logTag, ""+result);
            DLog.e(logTag, "age: " + fvc);
            DLog.e(logTag, "height: " + fev1);
            DLog.e(logTag, "weight: " + pef);
            DLog.e(logTag, ""+fef25);
            DLog.e(logTag, ""+fef75);
            DLog.e(logTag, ""+mef25);
            DLog.e(logTag, ""+mef50);
            DLog.e(logTag, ""+mef75);
            DLog.e(logTag, ""+fef50);
            DLog.e(logTag, "MMEF: " + mmef);

            // The callback fires only on the last page. With pageCount 3, pages 1 and 2 are only
            // logged and page 3 is delivered. Only that page's own values are passed, because
            // earlier pages are not kept.
            if (pageCount == curr) {

                if (breathHomeCallback != null) {
                    breathHomeCallback.onValue(
                            time,
                            result,
                            fvc,
                            fev1,
                            pef,
                            fef25,
                            fef75,
                            mef25,
                            mef50,
                            mef75,
                            fef50,
                            mmef
                    );
                }

            }
        }
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();

        int b3;

        // The list keeps its contents across pauses, so a line cut by a pause is completed by the
        // values that follow it.
        List<Integer> tokens = new ArrayList<>();

        while (!terminated) {

            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            b3 = takeValue();

            tokens.add(b3);

            // Only the last two values are compared, so a line is complete as soon as it ends in
            // 0x0D 0x0A, whatever it holds before.
            if (tokens.size() >= 2) {
                b3 = tokens.get(tokens.size()-2);
                int b4 = tokens.get(tokens.size()-1);

                if (b3 == 0x0D && b4 == 0x0A) {
                    DLog.e(logTag, "");

                    analyseToken(tokens);

                    // The list is cleared after each line, so the next line starts empty and
                    // carries no leftover values.
                    tokens.clear();
                }
            }
        }

    }

    public final void buildReport(int type) {
        String tmp = "";
        // Type 1 joins the stored strings, the numeric profile, a 0 and the current local time in
        // yyyy-MM-dd HH:mm:ss format. Type 2 puts the report marker in front of the stored
        // strings.
        if (1 == type) {
            tmp += ""+this.sName+","+this.sSex+","+this.sAge+","+this.sHeight+""+this.nSex+","+this.nAge+","+this.nHeight+","+this.nWeight+","+0+","
                    +new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis()))+"" ;
        }
        if (2 == type) {
            tmp = "#db_sk_report_info_b1"+","+this.sName+","+this.sSex+","+this.sAge+","+this.sHeight+""
        ;
        }
        DLog.e(logTag, "toWrite: "+tmp);
        transmitText(tmp);
    }
}
