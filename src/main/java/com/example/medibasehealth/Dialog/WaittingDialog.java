/*
 * Shows a modal waiting dialog built from the dialog_waitting layout. An image view runs the
 * rotate_anim animation, and a text view shows a message supplied by the caller. The constructor
 * inflates and installs the layout and then starts the animation, so setText can be called any
 * time after construction.
 */
package com.example.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.medibasehealth.R;

public class WaittingDialog extends Dialog {

    Context mContext;
    private TextView mTxtShow;
    private ImageView mIvWait;

    public WaittingDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        initview(context);
    }

    private void initview(Context context) {
        // Requires an Activity context; other Context types fail this cast.
        Activity targetActivity = (Activity) context;
        LayoutInflater mInflater = targetActivity.getLayoutInflater();
        View mDialogView = mInflater.inflate(R.layout.dialog_waitting, null);
        this.setCanceledOnTouchOutside(false);  //点击屏幕不消失

        // Unlike the sketch map dialogs, no width is set here; only gravity and alpha are
        // customized.
        WindowManager.LayoutParams mAttributes = new WindowManager.LayoutParams();
        mAttributes.gravity = Gravity.CENTER;
        mAttributes.alpha = 0.90f;

        this.setContentView(mDialogView, mAttributes);
        findViews();
    }


    private void findViews() {
        mIvWait = findViewById(R.id.iv_wait);
        mTxtShow = findViewById(R.id.txt_show);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);//加载动画资源文件
        // Replacing the resource's interpolator with a linear one keeps the animation at a
        // constant rate through each cycle.
        animation.setInterpolator(new LinearInterpolator());
        mIvWait.startAnimation(animation);
    }

    /**
     * mTxtShow is bound in the constructor, so this works as soon as the dialog exists.
     */
    public void setText(String show) {
        mTxtShow.setText(show);
    }
}
