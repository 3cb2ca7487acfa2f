/*
 * Supplies the fixed UUIDs for this scale: service abf0, notify characteristic abf1, write
 * characteristic abf2, and one more from getUUID.
 */
package com.brivevia.devices.tzc;

import com.galdadex.library.HFBase;

import java.util.UUID;

public class HFCp30BDevice extends HFBase {

    //用于定义是哪个设备
    @Override
    public UUID getUUID() {
        String Authentication = "00001101-0000-1000-8000-00805F9B34FB";
        return UUID.fromString(Authentication);
    }

    @Override
    public String getUUID_SERVICE() {
        // CP30B_Device_4 repeats this service string and the abf1 string, so any change here must
        // be made there too.
        return "0000abf0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000abf1-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000abf2-0000-1000-8000-00805f9b34fb";
    }

}
