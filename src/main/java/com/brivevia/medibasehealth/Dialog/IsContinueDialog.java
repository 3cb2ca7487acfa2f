/*
 * Shows a centered prompt, four fifths of the screen width, with a spinning wait icon, a message
 * and two buttons. Each button first dismisses the dialog and then notifies its listener, skipping
 * the call when no listener is registered. setText both starts the rotation and sets the message,
 * so the icon spins only once it has been called.
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevia.medibasehealth.Measure.ECG.MeasureECGActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.DisplayUtil;

public class IsContinueDialog extends BaseDialog {
    private static final String TAG = "ShowResultDialog";
    OnLeftLisnter mOnLeftLisnter;
    OnRightLisnter mOnRightLisnter;
    private TextView mShowDetail;
    private Button mBtnLeft;
    private Button mBtnRight;
    private ImageView mIvWait;

    public void setOnLeftLisnter(OnLeftLisnter onLeftLisnter) {
        this.mOnLeftLisnter = onLeftLisnter;
    }

    public void setOnRightLisnter(OnRightLisnter onRightLisnter) {
        this.mOnRightLisnter = onRightLisnter;
    }

    Context mContext;

    public IsContinueDialog(Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        initview(context);
    }

    MeasureECGActivity measureECGActivity;
    private void initview(Context context) {
        Activity ownerActivity = (Activity) context;
        LayoutInflater layoutInflater = ownerActivity.getLayoutInflater();
        View inflate = layoutInflater.inflate(R.layout.iscontinue_dialog, null);
        this.setCanceledOnTouchOutside(true);
        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
        // Divides first with integer math. For example, a 1080 px screen gives 1080 / 5 = 216, and
        // 216 * 4 = 864 px wide.
        lp.width = DisplayUtil.getScreenWidth(ownerActivity) / 5 * 4;
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.9f;
        this.setContentView(inflate, lp);
        findViews();
    }

    private void findViews() {
        mShowDetail = (TextView) this.findViewById(R.id.show_detail);
        mBtnLeft = (Button) this.findViewById(R.id.btn_left);
        mBtnRight = (Button) this.findViewById(R.id.btn_right);
        mIvWait = (ImageView) this.findViewById(R.id.iv_wait);

        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so it is closed whatever the
                // listener goes on to do.
                dismiss();
                if(mOnLeftLisnter != null) mOnLeftLisnter.OnLeft(true);
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(mOnRightLisnter != null) mOnRightLisnter.OnRight(true);
            }
        });
    }

    /**
     * Loads a new rotate animation on each call. The linear interpolator keeps each turn at a
     * constant speed, with no easing at the start or end.
     */
    public void setText(String text) {
        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
        mIvWait.startAnimation(mAnimation);
        mShowDetail.setText(text);
    }

    public interface OnLeftLisnter {
        void OnLeft(boolean isCheck);
    }

    public interface OnRightLisnter {
        void OnRight(boolean isCheck);
    }
}
