package com.brivevia.medibasehealth.utils;

import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;

public class BlueToothToastUtils {
    public static String toast(int state, String deviceName){
        String str;
        switch(state){
            case 9:
                str = deviceName + " " + MApplication.getInstance().getResources().getString(R.string.connected);
                break;
            case 16:
                str = deviceName + " " + MApplication.getInstance().getResources().getString(R.string.connected);
                break;
            case 4:
                str = deviceName + " " + MApplication.getInstance().getResources().getString(R.string.connect_fail_then_again_connect);
                break;
            case 1:
                str = deviceName + " " + MApplication.getInstance().getResources().getString(R.string.not_connect);
                break;
            case 3:
                str = deviceName + " " + MApplication.getInstance().getResources().getString(R.string.connecting);
                break;
            case 5:
                str = deviceName + " " + MApplication.getInstance().getResources().getString(R.string.analysis_value_error);
                break;
            case 2:
                str = deviceName + " " + MApplication.getInstance().getResources().getString(R.string.connected);
                break;
            default:
                str = MApplication.getInstance().getResources().getString(R.string.unknow_error);
                break;
        }
        return str;
    }

    public static String returnText(int state){
        String str;
        switch(state){
            case 9:
            case 16:
                str = MApplication.getInstance().getResources().getString(R.string.connected);
                break;
            case 4:
            case 3:
            case 1:
                str = MApplication.getInstance().getResources().getString(R.string.not_connect);
                break;
            case 5:
                str = MApplication.getInstance().getResources().getString(R.string.analysis_value_error);
                break;
            case 2:
                str = MApplication.getInstance().getResources().getString(R.string.connected);
                break;
            case 17:
                str = MApplication.getInstance().getResources().getString(R.string.shut_down);
                break;
            default:
                str = MApplication.getInstance().getResources().getString(R.string.unknow_error);
                break;
        }
        return str;
    }
}
