/*
 * Shows a modal waiting indicator: a centered, slightly transparent dialog with a rotating image
 * and a message set through setText.
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevia.medibasehealth.R;

public class WaittingDialog extends Dialog {


    /**
     * 布局
     */
    private ImageView mIvWait;
    private TextView mTxtShow;

    public WaittingDialog( Context context) {
        super(context, R.style.MyDialog);
        mContext=context;
        initview(context);
    }

    Context mContext;

    private void initview(Context context) {
        Activity mActivity = (Activity) context;
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_waitting, null);
        // Touching outside does not close it; the caller has to dismiss it, as the update dialogs
        // do when the server reply arrives.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.9f;
        setContentView(view, lp);
        findViews();
    }
    private void findViews(){
        mIvWait = findViewById(R.id.iv_wait);
        mTxtShow = findViewById(R.id.txt_show);
    }

    public void setText(String s){
        // Each call loads a fresh rotate animation and restarts it on the image, so setText is
        // what starts the spinner and should come before show.
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();//表示以常量速率改变
        operatingAnim.setInterpolator(lin);
        mIvWait.startAnimation(operatingAnim);
        mTxtShow.setText(s);
    }

}
