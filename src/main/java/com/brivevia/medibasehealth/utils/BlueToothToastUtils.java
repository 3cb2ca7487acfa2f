/*
 * Turns a Bluetooth connection state code into text taken from the application's string resources,
 * so the words follow the app's current locale. toast builds a per-device message by putting the
 * device name and a space before the status text. returnText gives only a short status label and
 * merges several states into one. The two methods do not map every state the same way, so pick the
 * method by the text the screen needs.
 */
package com.brivevia.medibasehealth.utils;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;

public class BlueToothToastUtils {
    /**
     * Example: state s_DEVICE_CONNECTING with deviceName "Scale" gives "Scale " followed by the
     * connecting string. A null deviceName shows up as the text "null" through string
     * concatenation.
     */
    public static String toast(int state, String deviceName){
        String str;
        switch(state){
            case HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS:
                str = deviceName + " " + MApplication.getInstance().getResources().getString(R.string.connected);
                break;
            // A failure to enable notifications still shows the same connected text as the success
            // case.
            case HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_FAILED:
                str = deviceName + " " + MApplication.getInstance().getResources().getString(R.string.connected);
                break;
            case HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED:
                str = deviceName + " " + MApplication.getInstance().getResources().getString(R.string.connect_fail_then_again_connect);
                break;
            case HFBluetoothConstants.s_DEVICE_UNCONNECTED:
                str = deviceName + " " + MApplication.getInstance().getResources().getString(R.string.not_connect);
                break;
            case HFBluetoothConstants.s_DEVICE_CONNECTING:
                str = deviceName + " " + MApplication.getInstance().getResources().getString(R.string.connecting);
                break;
            case HFBluetoothConstants.s_DEVICE_PARSE_DATA_ERROR:
                str = deviceName + " " + MApplication.getInstance().getResources().getString(R.string.analysis_value_error);
                break;
            case HFBluetoothConstants.s_DEVICE_CONNECTED:
                str = deviceName + " " + MApplication.getInstance().getResources().getString(R.string.connected);
                break;
            default:
                // Any state without a case, s_DEVICE_DISCONNECTED included, gets the unknown-error
                // text here without the device name.
                str = MApplication.getInstance().getResources().getString(R.string.unknow_error);
                break;
        }
        return str;
    }

    /**
     * Case labels must be compile-time constants, so each state value in HFBluetoothConstants is
     * fixed when this class is compiled.
     */
    public static String returnText(int state){
        String str;
        switch(state){
            case HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS:
            case HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_FAILED:
                str = MApplication.getInstance().getResources().getString(R.string.connected);
                break;
            case HFBluetoothConstants.s_DEVICE_CONNECTION_FAILED:
            // Connecting, connection-failed and unconnected all collapse into the single
            // not-connected label.
            case HFBluetoothConstants.s_DEVICE_CONNECTING:
            case HFBluetoothConstants.s_DEVICE_UNCONNECTED:
                str = MApplication.getInstance().getResources().getString(R.string.not_connect);
                break;
            case HFBluetoothConstants.s_DEVICE_PARSE_DATA_ERROR:
                str = MApplication.getInstance().getResources().getString(R.string.analysis_value_error);
                break;
            case HFBluetoothConstants.s_DEVICE_CONNECTED:
                str = MApplication.getInstance().getResources().getString(R.string.connected);
                break;
            // Unlike toast, this method gives the disconnected state its own text.
            case HFBluetoothConstants.s_DEVICE_DISCONNECTED:
                str = MApplication.getInstance().getResources().getString(R.string.shut_down);
                break;
            default:
                str = MApplication.getInstance().getResources().getString(R.string.unknow_error);
                break;
        }
        return str;
    }
}
