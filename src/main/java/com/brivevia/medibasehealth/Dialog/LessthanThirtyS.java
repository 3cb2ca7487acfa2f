/*
 * Shows a centered prompt, four fifths of the screen width, with a message, a spinning wait icon
 * and up to two buttons whose clicks are passed to listeners. setDetail fills the message, hides
 * any unwanted button, starts the spin through setText and then shows the dialog. Unlike
 * IsContinueDialog, the clicks neither dismiss the dialog nor check for a missing listener. The
 * caller therefore handles dismissal and has to register a listener for every button it leaves
 * visible.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.DisplayUtil;

public class LessthanThirtyS extends BaseDialog {
    private static final String TAG = "ShowResultDialog";
    OnLeftLisnter mOnLeftLisnter;
    OnRightLisnter mOnRightLisnter;
    private TextView mShowDetail;
    private Button mBtnLeft;
    private RelativeLayout mRlLeft;
    private Button mBtnRight;
    private RelativeLayout mRlRight;
    private ImageView mIvWait;

    public void setOnLeftLisnter(OnLeftLisnter onLeftLisnter) {
        this.mOnLeftLisnter = onLeftLisnter;
    }

    public void setOnRightLisnter(OnRightLisnter onRightLisnter) {
        this.mOnRightLisnter = onRightLisnter;
    }



    Context mContext;

    public LessthanThirtyS(Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        initview(context);
    }

    private void initview(Context context) {
        Activity ownerActivity = (Activity) context;
        LayoutInflater layoutInflater = ownerActivity.getLayoutInflater();
        View inflate = layoutInflater.inflate(R.layout.lessthanthirtys, null);
        this.setCanceledOnTouchOutside(true);
        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
        // Integer math: a 720 px screen gives 720 / 5 = 144, and 144 * 4 = 576 px wide.
        lp.width = DisplayUtil.getScreenWidth(ownerActivity) / 5 * 4;
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.9f;
        this.setContentView(inflate, lp);
        findViews();
    }

    private void findViews() {
        mShowDetail = (TextView) this.findViewById(R.id.show_detail);
        mRlLeft = (RelativeLayout) this.findViewById(R.id.rl_left);
        mBtnLeft = (Button) this.findViewById(R.id.btn_left);
        mRlRight = (RelativeLayout) this.findViewById(R.id.rl_right);
        mBtnRight = (Button) this.findViewById(R.id.btn_right);
        mIvWait = (ImageView) this.findViewById(R.id.iv_wait);

        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true and leaves the dialog open; the listener has to close it.
                mOnLeftLisnter.OnLeft(true);
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnRightLisnter.OnRight(true);
            }
        });
    }

    /**
     * A hidden button's RelativeLayout is set to GONE and never restored, so a reused instance
     * keeps that button hidden.
     */
    public void setDetail(String detail, boolean leftBtn, String btnTextLift, boolean rightBtn, String btnTextright) {
        mShowDetail.setText(detail);
        if (leftBtn){
            mBtnLeft.setText(btnTextLift);
        }else {
            mRlLeft.setVisibility(View.GONE);
        }
        if (rightBtn){
            mBtnRight.setText(btnTextright);
        }else {
            mRlRight.setVisibility(View.GONE);
        }
        // The spin starts before show(), so the icon is already turning when the dialog appears.
        setText();
        this.show();
    }

    /**
     * Sets no text; it only loads the rotate animation with a linear interpolator and starts it on
     * mIvWait.
     */
    public  void setText(){
        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
        mIvWait.startAnimation(mAnimation);
    }

    public interface OnLeftLisnter {
        void OnLeft(boolean isCheck);
    }

    public interface OnRightLisnter {
        void OnRight(boolean isCheck);
    }
}
