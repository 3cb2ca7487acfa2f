/*
 * Looks up the server host and port from shared preferences, using the index of the currently
 * selected entry. If no entry is found, each method falls back to a built-in default.
 */
package com.brivevia.devices.dkq;

import android.app.Activity;
import android.text.TextUtils;

import cn.com.senter.helper.ShareReferenceSaver;

public class ServerData {
    public static String getCurrentServerAddress(Activity activity) {
        String Index =
                ShareReferenceSaver.getData(activity, "CN.COM.SENTER.SelIndex");
        // The stored index is shifted up by one to form the key suffix. For example, SelIndex "2"
        // reads SERVER_KEY3, and an empty index reads SERVER_KEY1. A non-numeric index throws
        // NumberFormatException.
        String ServerUrl = ShareReferenceSaver.getData(activity, "CN.COM.SENTER.SERVER_KEY" + (Integer.parseInt(TextUtils.isEmpty(Index) ? "0" : Index) + 1));
        if (TextUtils.isEmpty(ServerUrl)) {
            ServerUrl = "senter-online.cn";
        }
        return ServerUrl;
    }

    public static String getCurrentServerPort(Activity activity) {
        String Index =
                ShareReferenceSaver.getData(activity, "CN.COM.SENTER.SelIndex");
        String ServerPort = ShareReferenceSaver.getData(activity, "CN.COM.SENTER.PORT_KEY" + (Integer.parseInt(TextUtils.isEmpty(Index) ? "0" : Index) + 1));
        if (TextUtils.isEmpty(ServerPort)) {
            // The port is returned as a String, so callers must parse it themselves.
            ServerPort = "10002";
        }
        return ServerPort;
    }
}
