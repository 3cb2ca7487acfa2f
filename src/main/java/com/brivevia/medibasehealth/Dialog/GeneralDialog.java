/*
 * Shows a two-button prompt with a heading, a detail text and optional left and right buttons
 * whose clicks are passed to caller-supplied listeners. The constructor inflates the layout and
 * wires the buttons. setDetail then fills the texts, hides unwanted buttons and shows the dialog.
 * Each listener has to be registered before its button can be clicked, because the click handler
 * calls it without a check. Clicks do not dismiss the dialog, so closing it is up to the listener.
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevia.medibasehealth.R;

public class GeneralDialog extends Dialog {
    private static final String TAG = "GeneralDialog";
    OnLeftLisnter mOnLeftLisnter;
    OnRightLisnter mOnRightLisnter;
    private TextView mTxtShowHead;
    private TextView mTxtShowDetail;
    private LinearLayout mLlLeft;
    private Button mBtnLeft;
    private LinearLayout mLlRight;
    private Button mBtnRight;

    public void setOnLeftLisnter(OnLeftLisnter onLeftLisnter) {
        this.mOnLeftLisnter = onLeftLisnter;
    }

    public void setOnRightLisnter(OnRightLisnter onRightLisnter) {
        this.mOnRightLisnter = onRightLisnter;
    }



    Context mContext;

    public GeneralDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        initview(context);
    }

    private void initview(Context context) {
        // The context must be an Activity, because the inflater is taken from it.
        Activity ownerActivity = (Activity) context;
        LayoutInflater layoutInflater = ownerActivity.getLayoutInflater();
        View inflate = layoutInflater.inflate(R.layout.show_select_dilog, null);
        this.setCanceledOnTouchOutside(true);
        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.9f;
        this.setContentView(inflate, lp);
        findViews();
    }

    private void findViews() {
        mTxtShowHead = (TextView) this.findViewById(R.id.txt_show_head);
        mTxtShowDetail = (TextView) this.findViewById(R.id.txt_show_detail);
        mLlLeft = (LinearLayout) this.findViewById(R.id.ll_left);
        mBtnLeft = (Button) this.findViewById(R.id.btn_left);
        mLlRight = (LinearLayout) this.findViewById(R.id.ll_right);
        mBtnRight  = (Button) this.findViewById(R.id.btn_right);

        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always passes true and leaves the dialog open.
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
     * An unwanted button is hidden by setting its wrapping LinearLayout to GONE, so the other
     * button can take the space. Nothing sets it back to VISIBLE, so reusing this instance keeps a
     * hidden button hidden.
     */
    public void setDetail(String head ,String detail, boolean leftBtn, String btnTextLift,boolean rightBtn, String btnTextright) {
        mTxtShowHead.setText(head);
        mTxtShowDetail.setText(detail);
        if (leftBtn){
            mBtnLeft.setText(btnTextLift);
        }else {
            mLlLeft.setVisibility(View.GONE);
        }
        if (rightBtn){
            mBtnRight.setText(btnTextright);
        }else {
            mLlRight.setVisibility(View.GONE);
        }
        // Calling setDetail is what shows the dialog; callers need no separate show().
        this.show();
    }

    public interface OnLeftLisnter{
        void OnLeft(boolean isCheck);
    }
    public interface OnRightLisnter{
        void OnRight(boolean isCheck);
    }
}
