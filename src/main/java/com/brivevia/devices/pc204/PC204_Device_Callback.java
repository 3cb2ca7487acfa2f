/*
 * Declares the PC204 callbacks: the library's measurement callbacks plus one connection-status
 * callback.
 */
package com.brivevia.devices.pc204;

import com.galdadex.library.MACHINE_PC204;

public interface PC204_Device_Callback extends MACHINE_PC204.MACHINE_PC204Callback {

    /**
     * 设备连接状态返回
     * @param device_status 状态码
     */
    void onDeviceConnectionStatus(int device_status);
}
