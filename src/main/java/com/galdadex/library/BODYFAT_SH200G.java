/*
 * Pairs a body-fat scale with a BodyFatPacketReader and returns the fixed service, write and
 * notify strings for its link. The class exposes no commands, so after construction the reader
 * only pushes data out through BODYFAT_SH200GCallback. The callback delivers a full
 * body-composition result with sex and age, a shorter three-string value, or an error text.
 */
package com.galdadex.library;

import java.util.UUID;

public class BODYFAT_SH200G extends HFBase {

    public BODYFAT_SH200G(BODYFAT_SH200GCallback cb, IOReaderSender notifier) {
        mMyThread = new BodyFatPacketReader(cb, notifier);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "53480001-534d-4152-542d-455343414c45";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "53480002-534d-4152-542d-455343414c45";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "53480003-534d-4152-542d-455343414c45";
    }

    public interface BODYFAT_SH200GCallback {
        /**
         * Every composition field arrives as a String, except sex and age, which are ints. Any
         * parsing into numbers is left to the receiver.
         */
        void onBodyFatValue(int sex, int old, String weight, String bmi, String bf, String s001, String bm, String bw, String whr, String mc, String s002, String tv, String bmr, String physicalage, String ffm, String sm, String ic, String pm, String sw, String ww, String bb, String s003);

        void onValue(String s1, String s01, String s001);

        void onErrMsg(String errStr);
    }
}
