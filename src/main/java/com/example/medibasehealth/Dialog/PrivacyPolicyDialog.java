/*
 * Shows the privacy statement in a WebView and makes the user accept or decline before going on.
 * Back and outside touches are disabled, so the two buttons are the only ways out. Declining
 * finishes the owner activity. Accepting stores a PrivacyPolicy flag in the app's private
 * preferences, tells the listener and closes the dialog.
 */
package com.example.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.example.medibasehealth.R;
import com.example.medibasehealth.utils.DisplayUtil;

/**
 * 隐私策略的提示
 */
public class PrivacyPolicyDialog extends Dialog {
    private static final String TAG = "PrivacyPolicyDialog";
    WebView mWebView;
    Button mButtonNO;
    Button mButtonYes;

    Activity mActicity;
    OnSelectLisnter mOnSelectLisnter;

    public void setOnSelectLisnter(OnSelectLisnter onSelectLisnter) {
        mOnSelectLisnter = onSelectLisnter;
    }

    public PrivacyPolicyDialog(Activity activity) {
        super(activity, R.style.MyDialog);
        mActicity = activity;
        initView(activity);
    }

    private void initView(Context context) {
        Activity ownerActivity = (Activity) context;
        LayoutInflater layoutInflater = ownerActivity.getLayoutInflater();
        View rootView = layoutInflater.inflate(R.layout.privacypolicy_dialog_layout, null);
        // Both calls are needed to block closing: the first stops outside touches, the second the
        // back key.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = DisplayUtil.getScreenWidth(ownerActivity) - 100;
        // Height is three quarters of the screen height, divided first: 1920 / 4 = 480, times 3 =
        // 1440.
        lp.height = DisplayUtil.getScreenHeight(ownerActivity) / 4 * 3;
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.9f;

        setContentView(rootView, lp);

        findViews();

    }

    private void findViews() {

        mWebView = (WebView) findViewById(R.id.webView);
        mButtonNO = (Button) findViewById(R.id.noButton);
        mButtonYes = (Button) findViewById(R.id.yesButton);
        // The preferences and editor are created here, before either button can be pressed,
        // because the Yes handler writes through editor.
        sharedPreferences = mActicity.getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mWebView.loadUrl("https://app.example/html/privacy-statement.html");
        //关闭自带的滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        mButtonNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActicity.finish();
            }
        });
        mButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so the flag is stored before the listener runs.
                editor.putBoolean("PrivacyPolicy", true);
                editor.commit();
                if (mOnSelectLisnter != null) {
                    mOnSelectLisnter.OnSelect(true);
                }

                dismiss();
            }
        });

    }

    /**
     * Assigned in findViews, which the constructor runs, so both are set before any click.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public interface OnSelectLisnter {
        void OnSelect(boolean agree);
    }


}
