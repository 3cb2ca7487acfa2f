/*
 * Application class that turns off BLE logging, keeps the window manager and a static instance,
 * starts loading a values file on a background thread, and shows messages through one reused
 * toast. It also holds the SharedPreferences names used for each measurement type's cached exam
 * data.
 */
package com.example.medibasehealth;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.medibasehealth.utils.ToastFactory;
import com.example.medibasehealth.utils.ValuesJsonUtil;
import com.brivevia.devices.bt4.BleLog;

public class MApplication extends Application {

    private Toast mToast;
    public static final String LOCAL_1 = "http://medibase.example";

    public static final String SharedPreferences = "远联健康MedibaseHealth";//SharedPreferences名称
    public static final String SharedPreferences_NIBP = "NIBP_List_ResidentHealthExamData";
    public static final String SharedPreferences_TEMP = "TEMP_List_ResidentHealthExamData";
    public static final String SharedPreferences_SPO2 = "SPO2_List_ResidentHealthExamData";
    public static final String SharedPreferences_GLU = "GLU_List_ResidentHealthExamData";
    public static final String SharedPreferences_CHOL = "CHOL_List_ResidentHealthExamData";
    public static final String SharedPreferences_UA = "UA_List_ResidentHealthExamData";
    public static final String SharedPreferences_BMI = "BMI_List_ResidentHealthExamData";

    public static WindowManager mWdm;

    /**
     * application
     */
    private static MApplication sInstance;

    static String TAG = MApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        //是否打印bt日志
        BleLog.isPrint = false;
        mWdm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        BleLog.e(TAG, "application was created!!!");
        loadResource();
        // The instance is set only at the end of onCreate, so getInstance returns null before
        // then.
        sInstance = this;
    }

    private void loadResource() {
        // The values file is loaded on its own thread, so onCreate returns without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ValuesJsonUtil.loadValuesFile();
            }
        }).start();
    }

    public Toast returnTost() {
        // The toast is created lazily once and then reused, so a new message replaces the text of
        // the previous one instead of queueing a second toast.
        if (mToast == null) {
            mToast = ToastFactory.buildToast(this);
        }
        return mToast;
    }

    public void showMSG(String msg) {
        // Duration and text are set on the shared toast before each show, because it keeps
        // whatever a previous call set.
        returnTost().setDuration(Toast.LENGTH_SHORT);
        returnTost().setText(msg);
        returnTost().show();
    }

    public void showMSG_LONG(String msg) {
        returnTost().setDuration(Toast.LENGTH_LONG);
        returnTost().setText(msg);
        returnTost().show();
    }

    public static MApplication getInstance() {
        return sInstance;
    }
}
