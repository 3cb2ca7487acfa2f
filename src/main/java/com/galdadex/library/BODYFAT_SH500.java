package com.galdadex.library;

import java.util.UUID;

/**
 * Wraps a BodyFatDataReader, stored by the constructor in the inherited mMyThread, for a body-fat
 * scale that needs the user's sex and age. setGenderAndAge passes those two values to the reader.
 * Results come back in four stages through BODYFAT_SH500Callback: BMI with weight, weight alone, a
 * single BMI string, and a full composition report, plus an error channel.
 */
public class BODYFAT_SH500 extends HFBase {

    public BODYFAT_SH500(BODYFAT_SH500Callback cb, IOReaderSender notifier) {
        mMyThread = new BodyFatDataReader(cb, notifier);
    }

    public BodyFatDataReader getSH500Thread() {
        // The cast matches the BodyFatDataReader that the constructor stores.
        return (BodyFatDataReader) mMyThread;
    }

    public void setGenderAndAge(int sex, int old) {
        // sex and old go to setUserInfo unchanged, with no range check here. If the reader is
        // null, the call is silently dropped.
        if (getSH500Thread() != null) {
            getSH500Thread().setUserInfo(sex, old);
        }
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

    public interface BODYFAT_SH500Callback {
        void onValue_One(String BMI, String s, String weight);

        void onValue_Two(String weight);

        void onValue_Three(String bim);

        /**
         * The full report echoes sex and age as strings next to the composition fields. Like the
         * other stages, all values arrive as text.
         */
        void onValue_Four(String male, String age, String bodyfatW, String weight, String bmi, String bodyfat, String muscle, String mstemp, String viscera, String water, String bone, String calorie, String protein, String metabolic, String physiacage, String s_2, String s_200, String s_20000, String bodyfat_4, String s_2000, String s_200000, String s_2000000, String s_20000000, String s_5, String s_500, String s_5000);

        void onErrMsg(String errStr);
    }
}
