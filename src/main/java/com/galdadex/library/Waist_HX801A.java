/*
 * Connects a Waist_HX801ACallback to a WaistHx801aReader and supplies the Serial Port Profile UUID
 * and a 128-bit GATT service with one shared write and notify characteristic. The callback has
 * separate methods for hipline, bustline, waistline and roller values, plus onOtherValue for a
 * string named otherModelString. Every value is passed as text.
 */
package com.galdadex.library;

import java.util.UUID;

public class Waist_HX801A extends HFBase {

    public interface Waist_HX801ACallback {
        void onHiplineValue(String hipValue);   //臀围

        void onBustlineValue(String bustlineValue); //胸围

        void onWaistlineValue(String waistLineValue);//腰围

        void onRollerValue(String rollerValue);

        void onOtherValue(String otherModelString);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    public Waist_HX801A(Waist_HX801ACallback my_cb, IOReaderSender my_ioReaderSender) {
        mMyThread = new WaistHx801aReader(my_cb, my_ioReaderSender);
    }

    @Override
    public String getUUID_SERVICE() {
        return "00010203-0405-0607-0809-0a0b0c0d1910";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "00010203-0405-0607-0809-0a0b0c0d2b10";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "00010203-0405-0607-0809-0a0b0c0d2b10";
    }
}
