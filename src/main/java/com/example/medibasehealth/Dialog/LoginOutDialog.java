/*
 * Asks the user to confirm logging out. The OK button starts LoginActivity from the context passed
 * to the constructor. The cancel button, or a touch outside, closes the dialog.
 */
package com.example.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.example.medibasehealth.Login.LoginActivity;
import com.example.medibasehealth.R;

/**
 * 退出登录
 */
public class LoginOutDialog extends Dialog {

    Context mContext;
    private Button mBtnOk;
    private Button mBtnCancel;

    public LoginOutDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        initview(context);
    }

    private void initview(Context context) {
        // The context must be an Activity, since its layout inflater is used here.
        Activity ownerActivity = (Activity) context;
        LayoutInflater layoutInflater = ownerActivity.getLayoutInflater();
        View rootView = layoutInflater.inflate(R.layout.login_out_dialog, null);

        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.9f;

        setContentView(rootView, lp);

        findViews();

    }

    private void findViews() {
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);

        // The handler only starts the login screen through the stored context.
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog with no other action.
                dismiss();
            }
        });
    }

}
