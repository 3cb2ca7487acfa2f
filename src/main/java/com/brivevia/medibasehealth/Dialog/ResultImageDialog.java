/*
 * Shows a status message with an icon, such as a success or error result, in the center of the
 * screen. Callers fill it with setText and show it. They then either dismiss it themselves or call
 * dismissAfter to close it after a delay, and an outside touch also closes it.
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevia.medibasehealth.R;

public class ResultImageDialog extends Dialog {
    private ImageView mIvResult;
    private TextView mTxtShow;

    public ResultImageDialog(Context context) {
        super(context, R.style.MyDialog);
        initview(context);
    }

    private void initview(Context context) {
        LayoutInflater inflater = null;
        // The context must be an Activity, which supplies the layout inflater.
        Activity activity = (Activity) context;
        inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_result_image, null);
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        localLayoutParams.alpha = 0.9f;
        this.setContentView(layout, localLayoutParams);
        findViews();
    }

    private void findViews() {
        mIvResult = (ImageView) findViewById(R.id.iv_result);
        mTxtShow = (TextView) findViewById(R.id.txt_show);
    }

    /**
     * 赋值
     *
     * @param text
     * @param drawable
     */
    public void setText(String text, Drawable drawable) {
        mTxtShow.setText(text);
        // The caller picks the drawable; this class has no notion of success or failure.
        mIvResult.setImageDrawable(drawable);
    }

    /**
     * Closes the dialog after delayMillis, so its message can be read first.
     */
    public void dismissAfter(long delayMillis) {
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, such as the UI thread. For example, 2000 closes the dialog two seconds
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delayMillis);
    }
}
