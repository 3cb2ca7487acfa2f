/*
 * Asks the user to confirm unbinding from a doctor group: a centred, slightly translucent dialog
 * shows a heading and the group name, takes a typed reason and offers up to two buttons. The
 * constructor inflates and installs the layout and looks up all views; the caller registers
 * listeners, then calls setDetail, which fills the texts, hides unwanted buttons and shows the
 * dialog. The right button hands the typed reason to its listener, while the left only signals.
 * Neither button dismisses the dialog, so closing it is left to the listeners or an outside tap.
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivevia.medibasehealth.R;

public class UnbindDoctorGroupDialog extends Dialog {

    private static final String TAG = "UnbindDoctorGroupDialog";

    Context mContext;

    private TextView mTxtShowHead;
    private TextView mTxtDoctorGroupName;
    private RelativeLayout mRlAboutBluetooth;
    private EditText mEdUnbindReason;
    private LinearLayout mLlLeft;
    private Button mBtnLeft;
    private LinearLayout mLlRight;
    private Button mBtnRight;

    OnLeftLisnter mOnLeftLisnter; // 左边响应
    OnRightLisnter mOnRightLisnter; // 右边响应

    public void setOnLeftLisnter(OnLeftLisnter onLeftLisnter) {
        this.mOnLeftLisnter = onLeftLisnter;
    }

    public void setOnRightLisnter(OnRightLisnter onRightLisnter) {
        this.mOnRightLisnter = onRightLisnter;
    }


    public UnbindDoctorGroupDialog(Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        initview(context);
    }

    private void initview(Context context) {

        // The context must be an Activity, because it is cast to one for its layout inflater; any
        // other Context throws ClassCastException.
        Activity activity = (Activity)context;
        View view = activity.getLayoutInflater().inflate(R.layout.unbind_doctor_group_dialog, null);

        setCanceledOnTouchOutside(true);
        final WindowManager.LayoutParams windowManager = new WindowManager.LayoutParams();

        windowManager.gravity = Gravity.CENTER;
        windowManager.alpha = 0.9f; // 值为0-1，1为完全不透明


        this.setContentView(view, windowManager);

        // Has to follow setContentView, because findViewById only searches the content installed
        // there.
        findViews();

    }

    private void findViews() {
        mTxtShowHead = (TextView)findViewById(R.id.txt_show_head);
        mTxtDoctorGroupName = (TextView)findViewById(R.id.txt_doctor_group_name);
        mRlAboutBluetooth = (RelativeLayout)findViewById(R.id.rl_about_bluetooth);
        mEdUnbindReason = (EditText)findViewById(R.id.ed_unbind_reason);
        mLlLeft = (LinearLayout)findViewById(R.id.ll_left);
        mBtnLeft = (Button)findViewById(R.id.btn_left);
        mLlRight = (LinearLayout)findViewById(R.id.ll_right);
        mBtnRight = (Button)findViewById(R.id.btn_right);

        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always passes true; the tap goes straight to the listener from setOnLeftLisnter,
                // which must be registered before the button is usable.
                mOnLeftLisnter.OnLeft(true);
            }
        });

        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is read from the EditText at the moment of the tap, so it holds
                // whatever the user typed, empty if nothing was entered; setOnRightLisnter must
                // have been called first.
                mOnRightLisnter.OnRight(true, mEdUnbindReason.getText().toString());
            }
        });

    }

    /**
     * There is no reason parameter, because the user types the reason into the EditText. A false
     * flag hides the button's surrounding LinearLayout with GONE and leaves its text argument
     * unused, and show() is called at the end.
     */
    public void setDetail(String showHead, String doctorGroupName, boolean isShowLeft, String leftText, boolean isShowRight, String rightText) {
        mTxtShowHead.setText(showHead);

        mTxtDoctorGroupName.setText(doctorGroupName);

        if(isShowLeft) {
            mBtnLeft.setText(leftText);
        } else {
            mLlLeft.setVisibility(View.GONE);
        }

        if(isShowRight) {
            mBtnRight.setText(rightText);
        } else {
            mLlRight.setVisibility(View.GONE);
        }


        show();
    }


    public interface OnRightLisnter {
        void OnRight(boolean isShowSuccess, String reason);
    }

    public interface OnLeftLisnter {
        void OnLeft(boolean isShowCancel);
    }

}
