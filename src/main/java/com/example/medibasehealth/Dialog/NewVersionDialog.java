/*
 * Shows a centered dialog reporting the installed app's version name; the section for running an
 * update is hidden when the views are bound. getAppVersionName is static and can also be called on
 * its own with any Context.
 */
package com.example.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.medibasehealth.R;
import com.example.medibasehealth.utils.DLog;
import com.example.medibasehealth.utils.DisplayUtil;

/**
 * 版本更新提示
 */
public class NewVersionDialog extends Dialog {
    private static final String TAG = "NewVersionDialog";
    private TextView mTxtVersion;
    private LinearLayout mLlUpdateVersion;
    private Button mBtnStartUpdate;

    Context mContext;
    private TextView mTxtVersionCode;

    public NewVersionDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        initview(context);
    }

    private void initview(Context context) {
        Activity ownerActivity = (Activity) context;
        LayoutInflater layoutInflater = ownerActivity.getLayoutInflater();
        View rootView = layoutInflater.inflate(R.layout.new_version_dialog, null);

        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Integer division runs first, so a width of 1080 gives 1080 / 3 = 360, times 2 = 720; a
        // width of 1000 gives 333 * 2 = 666, slightly under two thirds.
        lp.width = DisplayUtil.getScreenWidth(ownerActivity) / 3 * 2;
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.9f;

        setContentView(rootView, lp);

        findViews();
    }

    private void findViews() {

        mTxtVersion = (TextView) findViewById(R.id.txt_version);
        mTxtVersionCode = (TextView) findViewById(R.id.txt_version_code);
        mLlUpdateVersion = (LinearLayout) findViewById(R.id.ll_update_version);
        mBtnStartUpdate = (Button) findViewById(R.id.btn_start_update);

        mTxtVersionCode.setText(getAppVersionName(mContext));
        // The update area starts hidden, so only the version text shows.
        mLlUpdateVersion.setVisibility(View.GONE);
    }

    /**
     * Reads versionName from the package manager for this app's own package. It returns the empty
     * string when the name is empty or when the lookup throws, and logs the error under TAG.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            if (TextUtils.isEmpty(versionName)) {
                return "";

            }
        } catch (Exception e) {
            DLog.e(TAG, "getAppVersionName: " + e);
        }
        return versionName;
    }
}
