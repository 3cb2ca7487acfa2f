/*
 * Shows a centered dialog pairing a result image with a message, filled in by setText after
 * construction; a touch outside closes it.
 */
package com.example.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.medibasehealth.R;

/**
 * taost 提示
 */
public class ResultImageDialog extends Dialog {

    private ImageView mIvResult;
    private TextView mTxtShow;

    public ResultImageDialog(Context context) {
        super(context, R.style.MyDialog);
        initview(context);
    }

    private void initview(Context context) {
        Activity ownerActivity = (Activity) context;
        LayoutInflater layoutInflater = ownerActivity.getLayoutInflater();
        View rootView = layoutInflater.inflate(R.layout.dialog_result_image, null);

        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.9f;

        setContentView(rootView, lp);

        findViews();

    }

    private void findViews() {
        mIvResult = (ImageView) findViewById(R.id.iv_result);
        mTxtShow = (TextView) findViewById(R.id.txt_show);
    }

    /**
     * Sets the message and the image together, so callers supply both on every update; the views
     * are already bound by the constructor.
     */
    public void setText(String s, Drawable drawable) {
        mTxtShow.setText(s);
        mIvResult.setImageDrawable(drawable);
    }

}
