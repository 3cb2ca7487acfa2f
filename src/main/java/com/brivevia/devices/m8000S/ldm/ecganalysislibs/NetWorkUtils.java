/*
 * Builds the command line that starts the analysis executable. It passes the device's Wi-Fi IPv4
 * address, or loopback when Wi-Fi is off, and port 10009, the port EcgAnalysis listens on.
 */
package com.brivevia.devices.m8000S.ldm.ecganalysislibs;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetWorkUtils {
    /**
     * 生成启动分析程序的命令行（含本机IP与端口）
     *
     * @return 命令行
     */
    public static String getLocalIpAddress(Context c) {
        WifiManager wifiMgr = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr.isWifiEnabled()) {
            wifiMgr.setWifiEnabled(true);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            int ipInt = wifiInfo.getIpAddress();

            String ipStr = int2ip(ipInt);

            // Runtime.exec splits this string on whitespace, so the trailing newline adds no
            // argument.
            return "/data/ecg_test " + ipStr + " 10009 \n";
        } else {
            return "/data/ecg_test " + "127.0.0.1" + " 10009 \n";
        }
    }

    /**
     * 取整数的IP地址
     *
     * @param ipInt
     * @return String
     */
    public static String int2ip(int ipInt) {
        // getIpAddress packs the first octet in the lowest byte, so bytes are emitted low to high:
        // 0x0100007F gives 127.0.0.1.
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }
}
