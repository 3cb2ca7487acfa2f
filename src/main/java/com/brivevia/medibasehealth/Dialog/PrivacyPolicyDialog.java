/*
 * Shows the privacy statement in a WebView inside a dialog that the back key and outside touches
 * cannot close, and records consent. Yes stores PrivacyPolicy = true in the shared preferences,
 * calls the optional listener with true and dismisses. No finishes the host activity without
 * dismissing the dialog or calling the listener. There is no check box here, so pressing Yes is
 * enough to count as acceptance.
 */
package com.brivevia.medibasehealth.Dialog;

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

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.DisplayUtil;

public class PrivacyPolicyDialog extends Dialog {
    private static final String TAG = "PrivacyPolicyDialog";
    Activity mActicity;
    Button mButtonNO;
    Button mButtonYes;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * The callback fires only from Yes, always with true, after the flag has been committed.
     */
    public interface OnSelectLisnter {
        void OnSelect(boolean flag);
    }
    OnSelectLisnter mOnSelectLisnter;
    public void setOnSelectLisnter(OnSelectLisnter onSelectLisnter) {
        mOnSelectLisnter = onSelectLisnter;
    }
    WebView mWebView;
    public PrivacyPolicyDialog(Activity activity) {
        super(activity, R.style.MyDialog);
        mActicity = activity;
        initView(activity);
    }

    private void initView(Context context) {
        LayoutInflater inflater = null;
        Activity activity = (Activity) context;
        inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.privacypolicy_dialog_layout, null);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        int screenwidth = DisplayUtil.getScreenWidth(activity);
        // The width leaves 100 pixels of total margin, for example 1080 becomes 980.
        localLayoutParams.width = screenwidth-100;
        int screenheight = DisplayUtil.getScreenHeight(activity);
        // Three quarters of the height, with division first: 1920/4 = 480, then 480*3 = 1440
        // pixels.
        int newscreenheight = screenheight/4*3;
        localLayoutParams.height = newscreenheight;
        localLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        localLayoutParams.alpha = 0.9f;
        this.setContentView(layout, localLayoutParams);
        findViews();
    }

    private void findViews() {
        mWebView = (WebView) findViewById(R.id.webView);
        mButtonNO = (Button) findViewById(R.id.noButton);
        mButtonYes = (Button) findViewById(R.id.yesButton);
        sharedPreferences = mActicity.getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE);
        // This is the same preferences file and key that Popout_Dialog writes, so either dialog
        // records the same consent.
        editor = sharedPreferences.edit();
        //设置显示html页面
        mWebView.loadUrl("https://test1.company.example/html/privacy-statement.html");
        // Only the scrollbar is hidden; the page can still be scrolled.
        mWebView.setVerticalScrollBarEnabled(false);
        mButtonNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the host activity is finished; the dialog is not dismissed first and the
                // listener is not told.
                mActicity.finish();
            }
        });
        mButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is committed synchronously before the listener runs, so the listener
                // can read it straight away.
                editor.putBoolean("PrivacyPolicy",true);
                editor.commit();
                if (mOnSelectLisnter != null) {
                    mOnSelectLisnter.OnSelect(true);
                }
                dismiss();
            }
        });
    }
}
