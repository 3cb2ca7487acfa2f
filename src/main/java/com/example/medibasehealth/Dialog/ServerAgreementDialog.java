/*
 * Shows the service agreement with a checkbox and writes the checkbox state into the register
 * screen when the user confirms. Outside touches do not close it. The confirm area copies the
 * state to FactoryUtil.mRegisterActivity before dismissing.
 */
package com.example.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.example.medibasehealth.R;
import com.example.medibasehealth.utils.DisplayUtil;
import com.example.medibasehealth.utils.FactoryUtil;

/**
 * 服务协议提示框
 */
public class ServerAgreementDialog extends Dialog {
    private LinearLayout mLlOk;
    private CheckBox mCbServerAgreement;

    public ServerAgreementDialog(Context context) {
        super(context, R.style.MyDialog);
        initview(context);
    }

    private void initview(Context context) {
        Activity ownerActivity = (Activity) context;
        LayoutInflater layoutInflater = ownerActivity.getLayoutInflater();
        View rootView = layoutInflater.inflate(R.layout.service_agreement_dialog, null);

        // setCancelable is not called, so the back key still closes the dialog, and that path
        // leaves isServerAgreement as it was.
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = DisplayUtil.getScreenWidth(ownerActivity) - 100;
        // Width and height are each the screen size less 100.
        lp.height = DisplayUtil.getScreenHeight(ownerActivity) - 100;
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.9f;

        setContentView(rootView, lp);

        findViews();

    }

    private void findViews() {
        mCbServerAgreement = (CheckBox) findViewById(R.id.cb_server_agreement);
        mLlOk = (LinearLayout) findViewById(R.id.ll_ok);
        mLlOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FactoryUtil.mRegisterActivity must be set before this click. The flag records
                // the checkbox state, so confirming with the box unchecked stores false.
                FactoryUtil.mRegisterActivity.isServerAgreement = mCbServerAgreement.isChecked();
                dismiss();
            }
        });
    }
}
