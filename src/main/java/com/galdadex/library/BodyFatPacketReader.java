/*
 * Turns the device's character stream into measurement callbacks. run() builds frames one
 * character at a time and hands each complete frame to parsePacket. A frame that starts with "W:"
 * gives height, weight and a computed BMI through onValue. A frame that starts with F and ends
 * with ";$" gives twenty body-composition fields through onBodyFatValue. The paused and terminated
 * flags from the superclass control both the read loop and parsing.
 */
package com.galdadex.library;

import android.os.SystemClock;
import android.text.TextUtils;
import device.nibp.DeviceIoThread;

/**
 * Reads text packets from the body fat device and parses them into callback values.
 */
public class BodyFatPacketReader extends DeviceIoThread {
    public String tag = BodyFatPacketReader.class.getSimpleName();
    /**
     * May be null; every delivery checks it first, so parsed frames are simply dropped when no
     * callback is set.
     */
    public BODYFAT_SH200G.BODYFAT_SH200GCallback callback;

    /**
     * Stores the sender in the inherited field so that transmit can reach the device through the
     * superclass.
     */
    public BodyFatPacketReader(BODYFAT_SH200G.BODYFAT_SH200GCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void transmit(byte[] data) {
        super.transmit(data);
    }

    /**
     * @param packageData one received frame, ending with '\n' or '$'
     */
    public final void parsePacket(String packageData) {
        // Logs even while paused, before any filtering.
        DLog.e(tag, "packageData1: " + packageData);
        if (paused) {
            return;
        }
        // TextUtils.isEmpty also covers null, and the trim check drops frames that hold only
        // whitespace or the lone '\n' terminator.
        if (TextUtils.isEmpty(packageData) || packageData.trim().length() <= 0) {
            return;
        }
        // Trimming removes a trailing '\n' but keeps '$', which is why the literal comparisons
        // below include the '$'.
        packageData = packageData.trim();
        try {
            if (packageData.startsWith("W:")) {
                DLog.e(tag, "packageData.startsWith(\"W:\")");
                // Both values take the five characters after their letter and colon. For example,
                // "W:070.5 H:175.0" gives w "070.5" and h "175.0". indexOf("H") finds the first H
                // anywhere in the frame.
                int beginIndexW = packageData.indexOf("W");
                int beginIndexH = packageData.indexOf("H");
                String w = packageData.substring(beginIndexW + 2, beginIndexW + 7);
                String h = packageData.substring(beginIndexH + 2, beginIndexH + 7);
                float floatW = Float.parseFloat(w);
                // Re-rendering through float normalises the text, so "070.5" becomes "70.5" before
                // it is passed on.
                w = String.valueOf(floatW);
                float floatH = Float.parseFloat(h);
                h = String.valueOf(floatH);
                // BMI = weight / (height in metres)^2
                String bmi = formatNumber(Double.parseDouble(w) / (Double.parseDouble(h) * 0.01f * (Double.parseDouble(h) * 0.01f)), true, 1);
                // With 70.5 and 175.0, the divisor is 1.75 × 1.75 = 3.0625, which gives about
                // 23.02 before formatNumber.
                if (callback != null) {
                    callback.onValue(h, w, bmi);
                }
            } else if (packageData.equals("F1$")) {
                DLog.e(tag, "packageData.equals(\"F1$\")");
            } else if (packageData.equals("F2$")) {
                DLog.e(tag, "packageData.equals(\"F2$\")");
            } else if (packageData.startsWith("F:")) {
                DLog.e(tag, "packageData.startsWith(\"F:\")");
            } else if (packageData.startsWith("FE:")) {
                DLog.e(tag, "packageData.startsWith(\"FE:\")");
            } else {
                // Because "F:" and "FE:" were matched earlier, they never reach this branch.
                if (packageData.startsWith("F")
                        && packageData.endsWith(";$")) {
                    DLog.e(tag, "packageData.startsWith(\"F\") && packageData.endsWith(\";$\")");
                    // Splitting on ';' puts the trailing "$" in its own last element. Any frame
                    // with fewer than twenty fields throws on the index, and the catch below drops
                    // it silently.
                    String[] result = packageData.split(";");
                    String temp;
                    temp = result[0];
                    String[] temps;
                    temps = temp.split("FM");
                    // The first field looks like "F13FM12.5". Splitting on "FM" leaves "F13", so
                    // sex is taken from the one digit at index 1 (here 1) and the activity level
                    // from the rest (here 3).
                    int sex = Integer.parseInt(temps[0].substring(1, 2));
                    int activityLevel = Integer.parseInt(temps[0].substring(2));
                    String fatMass = temps[1];
                    temp = result[1];
                    temps = temp.split("FP");
                    String fatPercentage = temps[1];
                    temp = result[2];
                    temps = temp.split("LBM");
                    String leanBodyMass = temps[1];
                    temp = result[3];
                    temps = temp.split("TBW");
                    String totalBodyWater = temps[1];
                    temp = result[4];
                    // The "TBWC" field is kept apart from "TBW" only by its position, result[4],
                    // because each field is read by index and not by prefix.
                    temps = temp.split("TBWC");
                    String totalBodyWaterContent = temps[1];
                    temp = result[5];
                    temps = temp.split("SM");
                    String skeletalMuscle = temps[1];
                    temp = result[6];
                    temps = temp.split("MM");
                    String muscleMass = temps[1];
                    temp = result[7];
                    temps = temp.split("MML");
                    String muscleMassLevel = temps[1];
                    temp = result[8];
                    temps = temp.split("ECF");
                    String extracellularWater = temps[1];
                    temp = result[9];
                    temps = temp.split("ICF");
                    String intercellularWater = temps[1];
                    temp = result[10];
                    // "PROTEINRATE" is split before "PROTEIN" because each field has its own
                    // index. Splitting "PROTEINRATE" on "PROTEIN" would leave "RATE..." as the
                    // value.
                    temps = temp.split("PROTEINRATE");
                    String proteinRate = temps[1];
                    temp = result[11];
                    temps = temp.split("PROTEIN");
                    String protein = temps[1];
                    temp = result[12];
                    temps = temp.split("MINERALS");
                    String minerals = temps[1];

                    temp = result[13];
                    temps = temp.split("SFR");
                    String skeletalMuscleRate = temps[1];
                    temp = result[14];
                    temps = temp.split("SFM");
                    String subcutaneousFatMass = temps[1];
                    temp = result[15];
                    temps = temp.split("VFAL");
                    String visceralFatAreaLevel = temps[1];
                    temp = result[16];
                    temps = temp.split("OTHER");
                    String other = temps[1];
                    temp = result[17];
                    temps = temp.split("BMR");
                    String bmr = temps[1];

                    temp = result[18];
                    temps = temp.split("FMADJUS");
                    String fmAdjust = temps[1];
                    DLog.e(tag, String.format("FMADJUS:%s", fmAdjust));
                    temp = result[19];
                    temps = temp.split("OTHERADJUS");
                    String otherAdjust = temps[1];
                    DLog.e(tag, String.format("OTHERADJUS:%s", otherAdjust));
                    if (callback != null) {
                        callback.onBodyFatValue(sex, activityLevel,
                                fatMass, fatPercentage,
                                leanBodyMass, totalBodyWater, totalBodyWaterContent,
                                skeletalMuscle, muscleMass, muscleMassLevel,
                                extracellularWater, intercellularWater,
                                proteinRate, protein, minerals,
                                skeletalMuscleRate, subcutaneousFatMass, visceralFatAreaLevel, other, bmr,
                                fmAdjust, otherAdjust
                        );
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();

        // string to hold frame content
        StringBuilder builder = new StringBuilder("");

        // last char read
        char val;
        // While paused, the loop sleeps one second per pass. Partial frame content stays in the
        // builder and resumes when reading continues.
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
            } else {
                // read next char
                val = (char) takeValue();

                // add to builder
                builder.append(val);

                // have we encountered a frame end?
                if (val == '\n') {
                    // parse current frame
                    parsePacket(builder.toString());

                    // clear string
                    builder.setLength(0);
                } else if (val == '$') {
                    // parse current frame
                    parsePacket(builder.toString());

                    // clear string
                    builder.setLength(0);
                }
            }
        }
    }
}
