/*
 * Extends the library's HealthX machine callback with one device connection-status method.
 */
package com.brivevia.devices.healthx;

import com.galdadex.library.MACHINE_HealthX;

public interface HealthX_Device_Callback extends MACHINE_HealthX.MACHINE_HealthXCallback {
    //设备连接回调
    void onDeviceConnectionStatus(int status);
}
