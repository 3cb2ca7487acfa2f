/*
 * Shows a confirmation dialog opened from SetActivity. OK dismisses the dialog and calls
 * ActivityManager.finishAllActivities with LoginActivity.class; Cancel only dismisses. The
 * constructor casts its context to SetActivity, so the dialog can only be created from that
 * screen.
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.brivevia.medibasehealth.ActivityManager;
import com.brivevia.medibasehealth.Login.LoginActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Setting.SetActivity;

public class LoginOutDialog extends Dialog {

    SetActivity mContext;

    private final static String TAG = "LoginOutDialog";

    public LoginOutDialog(Context context) {
        super(context, R.style.MyDialog);
        // Throws ClassCastException if the dialog is created from any activity other than
        // SetActivity.
        mContext = (SetActivity) context;
        initview(context);
    }

    private void initview(Context context) {
        Activity ownerActivity = (Activity) context;
        LayoutInflater layoutInflater = ownerActivity.getLayoutInflater();
        View inflate = layoutInflater.inflate(R.layout.login_out_dialog, null);
        this.setCanceledOnTouchOutside(true);
        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.9f;
        this.setContentView(inflate, lp);
        findViews();
    }

    private Button mBtnOk, mBtnCancel;

    private void findViews() {
        mBtnOk = (Button) this.findViewById(R.id.btn_ok );
        mBtnCancel = (Button) this.findViewById(R.id.btn_cancel);

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before ActivityManager is called, so its window is
                // already closed if that call finishes the activity it belongs to.
                dismiss();
                ActivityManager.getInstance().finishAllActivities(LoginActivity.class);
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


}
