/*
 * Builds a year-month-day string from the day, month and year bytes and delivers it to the
 * listener.
 */
package com.brivevia.devices.m8000S.parsedata;

public class IBP_CAL_TIME_P {
    private static IBP_CAL_TIME_P single;

    public static IBP_CAL_TIME_P getInstance() {
        if (single == null) {
            single = new IBP_CAL_TIME_P();
        }
        return single;
    }

    private int channel, dayTime, monthTime, yearTime;

    public void getDatas(int[] data) {
        dayTime = data[1];
        monthTime = data[2];
        // The year byte is an offset added to 2000.
        yearTime = data[3] + 2000;
        // Month and day are not zero-padded, so single-digit values appear as one digit in the
        // string.
        String date = yearTime + "-"+ monthTime + "-"+ dayTime;
        if (receive != null) {
            receive.receiveIBP_CAL_TIMEData(date);
        }
    }

    private int getMergeVal(int dataH, int dataL) {
        return (dataH << 8) + dataL;
    }

    private Receive receive;

    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    public interface Receive {
        void receiveIBP_CAL_TIMEData(String date);
    }
}
