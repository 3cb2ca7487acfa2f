package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.DisplayUtil;

/**
 * View-only service agreement with no preferences and no listener. Back and outside touches are
 * disabled, so its one button, which only dismisses, is the only way to close it.
 */
public class ServiceAgreementDialog_L extends Dialog {
    Activity mActicity;
    Button mButtonNO;
    WebView mWebView;
    public ServiceAgreementDialog_L(Activity activity) {
        super(activity, R.style.MyDialog);
        mActicity = activity;
        initView(activity);
    }

    private void initView(Context context) {
        LayoutInflater inflater = null;
        Activity activity = (Activity) context;
        inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.activity_privacy_policy_dialog_l, null);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        int screenwidth = DisplayUtil.getScreenWidth(activity);
        localLayoutParams.width = screenwidth-100;
        int screenheight = DisplayUtil.getScreenHeight(activity);
        // Three quarters of the screen height, 1920 / 4 * 3 = 1440. The width is the screen minus
        // 100 px.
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
        // 服务协议页面
        mWebView.loadUrl("https://portal.example/app/html/health-service-agreement.html");
        mWebView.setVerticalScrollBarEnabled(false);
        mButtonNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
