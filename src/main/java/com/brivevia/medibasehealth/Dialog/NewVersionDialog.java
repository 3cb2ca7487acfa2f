/*
 * Shows a centered dialog, two thirds of the screen wide, that displays the app's installed
 * version name. The constructor inflates the layout and sizes the window, then findViews binds the
 * views, fills the version text through getAppVersionName and hides the update row.
 * getAppVersionName is static, so other code can also call it with any Context.
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.DLog;
import com.brivevia.medibasehealth.utils.DisplayUtil;

public class NewVersionDialog extends Dialog {
    private static final String TAG = "NewVersionDialog";
    Context mContext;
    private Button mBtnStartUpdate;
    private TextView mTxtVersion,mTxtVersionCode;
    private LinearLayout mLlUpdateVersion;

    public NewVersionDialog(Context context) {
        super(context,R.style.MyDialog);
        this.mContext = context;
        initview(context);
    }
    private void initview(Context context) {
        LayoutInflater inflater;
        // The context must be an Activity because its layout inflater and screen width are used;
        // any other Context throws ClassCastException here.
        Activity activity = (Activity) context;
        inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.new_version_dialog, null);
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        int screenwidth = DisplayUtil.getScreenWidth(activity);
        // Integer division runs before the multiply, so a 1080-pixel screen gives 1080/3 = 360,
        // then 360*2 = 720 pixels of width.
        int newscreenwidth = screenwidth/3*2;
        localLayoutParams.width = newscreenwidth;
        localLayoutParams.gravity = Gravity.CENTER;
        localLayoutParams.alpha = 0.9f;
        this.setContentView(layout, localLayoutParams);
        findViews();
    }

    private void findViews() {
        mTxtVersion = (TextView) findViewById(R.id.txt_version);
        mTxtVersionCode = (TextView) findViewById(R.id.txt_version_code);
        mLlUpdateVersion = (LinearLayout) findViewById(R.id.ll_update_version);
        mBtnStartUpdate = (Button) findViewById(R.id.btn_start_update);
        mTxtVersionCode.setText(getAppVersionName(mContext));
        // The update row starts hidden, and nothing in this class makes it visible again.
        mLlUpdateVersion.setVisibility(View.GONE);
    }

    /**
     * Looks up this app's own package through the package manager and returns its versionName. It
     * returns an empty string when the name is null or empty, and also when the lookup throws, in
     * which case the exception is logged.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // Flags value 0 asks only for the basic package info, which already includes
            // versionName.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            int code=pi.versionCode;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            DLog.e(TAG, "getAppVersionName: " + e);
        }

        return versionName;
    }
}
