/*
 * Drives a body-fat scale through a BodyFatFrameParser held in the inherited mMyThread. Each
 * public command checks that the parser is present and then calls one of its numbered
 * empty-request senders. Results come back through BODYFAT_D3Callback as floats, int arrays or a
 * status with scan text. The service, write and notify strings differ from one another, so this
 * device writes on one characteristic and listens on another.
 */
package com.galdadex.library;

import java.util.UUID;

public class BODYFAT_D3 extends HFBase {

    public BODYFAT_D3(BODYFAT_D3Callback cb, IOReaderSender notifier) {
        mMyThread = new BodyFatFrameParser(cb, notifier);
    }

    public BodyFatFrameParser getD3Thread() {
        // The cast matches the BodyFatFrameParser that the constructor stores, and every command
        // below goes through this getter.
        return (BodyFatFrameParser) mMyThread;
    }

    //  切换8极
    public void changeEightPole() {
        // Request one is sent five times back to back, so the parser is asked to send five frames
        // for a single pole switch. The diagnostic and measurement commands below each send their
        // request only once.
        if (getD3Thread() != null) {
            getD3Thread().sendEmptyRequestOne();
            getD3Thread().sendEmptyRequestOne();
            getD3Thread().sendEmptyRequestOne();
            getD3Thread().sendEmptyRequestOne();
            getD3Thread().sendEmptyRequestOne();
        }
    }

    //  切换四极
    public void changeFourPole() {
        // Like changeEightPole, this sends its request five times in a row, but it uses request
        // two.
        if (getD3Thread() != null) {
            getD3Thread().sendEmptyRequestTwo();
            getD3Thread().sendEmptyRequestTwo();
            getD3Thread().sendEmptyRequestTwo();
            getD3Thread().sendEmptyRequestTwo();
            getD3Thread().sendEmptyRequestTwo();
        }
    }

    //   体脂诊断四级模式
    public void debugBodyFat_4() {
        if (getD3Thread() != null) {
            getD3Thread().sendEmptyRequestThree();
        }
    }

    //   体脂诊断八级模式
    public void debugBodyFat_8() {
        if (getD3Thread() != null) {
            // Each remaining command maps to one numbered request: four-pole diagnosis uses three,
            // eight-pole uses four, height five, weight six, body-fat measurement seven, weight
            // measurement eight, height selection nine and rest ten.
            getD3Thread().sendEmptyRequestFour();
        }
    }

    //   身高诊断模式
    public void debugHeight() {
        if (getD3Thread() != null) {
            getD3Thread().sendEmptyRequestFive();
        }
    }

    //    体重诊断模式
    public void debugWeight() {
        if (getD3Thread() != null) {
            getD3Thread().sendEmptyRequestSix();
        }
    }

    //   体脂测量
    public void measureBodyfat() {
        if (getD3Thread() != null) {
            getD3Thread().sendEmptyRequestSeven();
        }
    }

    //    体重测量
    public void measureWeight() {
        if (getD3Thread() != null) {
            getD3Thread().sendEmptyRequestEight();
        }
    }

    //   切换选择身高
    public void selectHeight() {
        if (getD3Thread() != null) {
            getD3Thread().sendEmptyRequestNine();
        }
    }

    //  休息
    public void sendRestCMD() {
        if (getD3Thread() != null) {
            getD3Thread().sendEmptyRequestTen();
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

    public interface BODYFAT_D3Callback {

        //         四极诊断模式
        void onValue_4(float fatByCal1, float fatByCal2, float fatByCal3);
         // 八级诊断模式
        void onValue_8(float fatByCal1, float fatByCal2, int[] bodyFat, int[] segmentBodyFat);

        //诊断身高
        void onHeihgtData(float bmi);

        //诊断体重
        void onWeightData(float bmi);
        //测量体重
        void onWeightData_2(float bw);

        /**
         * Unlike the other callbacks, this one carries no measured value. It reports an int status
         * together with a raw scan string.
         */
        void onMeasureStatus(int status, String scanData);

    }
}
