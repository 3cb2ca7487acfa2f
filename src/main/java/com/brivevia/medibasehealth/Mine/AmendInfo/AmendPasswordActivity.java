/*
 * Lets the logged-in resident change their password. Tapping OK first runs checkoutData, which
 * shows the first failing message in a ShowDialog. Only when it returns true does
 * AmendResidentInfo post a RegisterBean, built from the fields of GlobalObjects.mLoginResidentInfo
 * plus the new password. The reply is handled on the UI thread: the waiting dialog is dismissed
 * and a result dialog is shown. On success, LoginActivity is opened and this screen is finished
 * two seconds later. The forget-password link and the back button leave without saving anything.
 */
package com.brivevia.medibasehealth.Mine.AmendInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.medibasehealth.Dialog.ResultImageDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.Login.ForgetPasswordActivity;
import com.brivevia.medibasehealth.Login.LoginActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.RegisterBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.leaf.library.StatusBarUtil;

//修改密码
public class AmendPasswordActivity extends AppCompatActivity {

    /**
     * 修改密码
     */

    private TextView mTxtProject;
    private Button mBtnOK;
    private RelativeLayout mRlBack;
    /**
     * A new waiting dialog is created on each save, and the reply handler dismisses whichever one
     * this field holds at that time.
     */
    WaittingDialog mWaittingDialog;
    ResultImageDialog mResultImageDialog;

    private EditText mEdOldPassword;
    private TextView mTxtForgetPassword;
    private EditText mEdNewPassword;
    private EditText mEdAgainNewPassword;
    ConstraintLayout ClHead;
    ShowDialog mShowDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_password);

        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mBtnOK = (Button) findViewById(R.id.btn_OK);
        mEdOldPassword = (EditText) findViewById(R.id.ed_old_password);
        mTxtForgetPassword = (TextView) findViewById(R.id.txt_forget_password);
        mEdNewPassword = (EditText) findViewById(R.id.ed_new_password);
        mEdAgainNewPassword = (EditText) findViewById(R.id.ed_again_new_password);
        ClHead = (ConstraintLayout) findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this, ClHead);//沉浸式状态栏
        mShowDialog = new ShowDialog(this);

        mTxtForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AmendPasswordActivity.this,ForgetPasswordActivity.class));
            }
        });
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkoutData shows its own message and returns false on any invalid input, so
                // nothing is sent unless every check passes.
                if (checkoutData()) {
                    AmendResidentInfo();
                }
            }
        });
    }

    /**
     * Builds and posts the password change. Every field except password and enable is copied from
     * the logged-in resident record, and enable is fixed to "1".
     */
    public void AmendResidentInfo() {
        mWaittingDialog = new WaittingDialog(this);
        mWaittingDialog.setText("正在保存");
        mWaittingDialog.show();
        RegisterBean registerBean = new RegisterBean();
        registerBean.userId = GlobalObjects.mLoginResidentInfo.userId;
        registerBean.enable = "1";
        // The confirmation field is read here. checkoutData has already required it to equal the
        // new-password field, so both hold the same text.
        registerBean.password = mEdAgainNewPassword.getText().toString();
        registerBean.name = GlobalObjects.mLoginResidentInfo.name;
        registerBean.sexId = GlobalObjects.mLoginResidentInfo.sexId;
        registerBean.sexName = GlobalObjects.mLoginResidentInfo.sexName;
        registerBean.birthday = GlobalObjects.mLoginResidentInfo.birthday;
        registerBean.mobilePhone = GlobalObjects.mLoginResidentInfo.mobilePhone;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SYNC_RESIDENT_INFO, registerBean, new HttpsUtils.OnResultFromWebImpl() {

            @Override
            public void onResult(String resultString, final IBean bean) {
                super.onResult(resultString, bean);
                // The handler shows and dismisses dialogs, so the work is posted to the UI thread
                // with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaittingDialog.dismiss();
                        // A null bean is reported as a connection failure. That is separate from a
                        // reply that arrives with isSuccess false, which is reported as a failed
                        // change.
                        if (bean == null) {
                            showResultImageDialog("网络连接失败", false);
                        } else {
                            RegisterBean registerResponse = (RegisterBean) bean;
                            if (!registerResponse.isSuccess) {
                                showResultImageDialog("修改失败", false);
                            } else {
                                showResultImageDialog("修改成功，即将返回到登录页面", true);
                                // The success dialog stays visible for 2000 ms. Then LoginActivity
                                // is started and this screen is finished, so the user signs in
                                // again with the new password.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        startActivity(new Intent(AmendPasswordActivity.this,LoginActivity.class));
                                        finish();
                                    }
                                }, 2000);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows a new ResultImageDialog with the success or the error drawable. The field is
     * overwritten each time, so it only refers to the latest dialog.
     */
    private void showResultImageDialog(String resultText, boolean isSuccess) {
        if (isSuccess) {
            mResultImageDialog = new ResultImageDialog(this);
            mResultImageDialog.setText(resultText, getResources().getDrawable(R.drawable.success));
            mResultImageDialog.show();
        } else {
            mResultImageDialog = new ResultImageDialog(this);
            mResultImageDialog.setText(resultText, getResources().getDrawable(R.drawable.error));
            mResultImageDialog.show();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: old password present, old
     * password equal to the stored one, new password present, confirmation present, and finally
     * the two new entries equal. Example: with the old password correct, new "abc" and
     * confirmation "abd", the first four checks pass and the mismatch message is shown.
     */
    private boolean checkoutData(){
        if (TextUtils.isEmpty(mEdOldPassword.getText().toString())) {
            mShowDialog.setText("请输入旧密码");
            mShowDialog.show();
            return false;
        }else if (!mEdOldPassword.getText().toString().equals(GlobalObjects.mLoginResidentInfo.password)) {
            mShowDialog.setText("旧密码不正确，请重新输入");
            mShowDialog.show();
            return false;
        }else if (TextUtils.isEmpty(mEdNewPassword.getText().toString())) {
            mShowDialog.setText("请输入新密码");
            mShowDialog.show();
            return false;
        } else if (TextUtils.isEmpty(mEdAgainNewPassword.getText().toString())) {
            mShowDialog.setText("请再次输入新密码");
            mShowDialog.show();
            return false;
        } else if (TextUtils.isEmpty(mEdAgainNewPassword.getText().toString()) || !mEdNewPassword.getText().toString().equals(mEdAgainNewPassword.getText().toString())) {
            mShowDialog.setText("两次输入的新密码不一致");
            mShowDialog.show();
            return false;
        }else{
            return true;
        }
    }

}
