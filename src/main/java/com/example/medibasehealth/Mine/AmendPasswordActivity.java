/*
 * Lets the logged-in resident set a new password. checkoutData requires the old password to match
 * the one held in the global login record and the two new-password boxes to agree.
 * AmendResidentInfo then posts the full resident record, with the new password, to the sync
 * endpoint. On success a confirmation dialog is shown, and two seconds later the login screen is
 * started and this one closed, so the user signs in again. A link opens the forgot-password screen
 * instead.
 */
package com.example.medibasehealth.Mine;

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

import com.example.medibasehealth.Dialog.ResultImageDialog;
import com.example.medibasehealth.Dialog.ShowDialog;
import com.example.medibasehealth.Dialog.WaittingDialog;
import com.example.medibasehealth.GlobalObjects;
import com.example.medibasehealth.Login.ForgetPasswordActivity;
import com.example.medibasehealth.Login.LoginActivity;
import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.IBean;
import com.example.medibasehealth.bean.RegisterBean;
import com.example.medibasehealth.utils.ConnectURL;
import com.example.medibasehealth.utils.HttpsUtils;

public class AmendPasswordActivity extends AppCompatActivity {
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private Button mBtnOK;
    private EditText mEdOldPassword;
    private EditText mEdNewPassword;
    private EditText mEdAgainNewPassword;
    private TextView mTxtForgetPassword;
    ShowDialog mShowDialog;
    ResultImageDialog mResultImageDialog;
    WaittingDialog mWaittingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_password);
        mRlBack=findViewById(R.id.rl_back);
        mTxtProject=findViewById(R.id.txt_project);
        mBtnOK=findViewById(R.id.btn_OK);
        mEdOldPassword=findViewById(R.id.ed_old_password);
        mTxtForgetPassword=findViewById(R.id.txt_forget_password);
        mEdNewPassword=findViewById(R.id.ed_new_password);
        mEdAgainNewPassword=findViewById(R.id.ed_again_new_password);
        // Created once and reused for each validation message.
        mShowDialog=new ShowDialog(AmendPasswordActivity.this);
        mTxtForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AmendPasswordActivity.this, ForgetPasswordActivity.class));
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
                if(checkoutData()){
                    AmendResidentInfo();
                }
            }
        });
    }
    /**
     * The password is taken from the confirmation box; checkoutData has already required it to
     * equal the new-password box, so both hold the same text. The other profile fields are copied
     * from the global record unchanged. Unlike the name and birthday screens, this success path
     * does not replace the global login record.
     */
    public void AmendResidentInfo(){
        mWaittingDialog = new WaittingDialog(AmendPasswordActivity.this);
        mWaittingDialog.setText("正在保存");
        mWaittingDialog.show();
        RegisterBean request = new RegisterBean();
        request.userId=GlobalObjects.mLoginResidentInfo.userId;
        request.enable="1";
        request.password=mEdAgainNewPassword.getText().toString();
        request.name=GlobalObjects.mLoginResidentInfo.name;
        request.sexId=GlobalObjects.mLoginResidentInfo.sexId;
        request.sexName=GlobalObjects.mLoginResidentInfo.sexName;
        request.birthday=GlobalObjects.mLoginResidentInfo.birthday;
        request.mobilePhone=GlobalObjects.mLoginResidentInfo.mobilePhone;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SYNC_RESIDENT_INFO, request, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean bean) {
                super.onResult(result, bean);
                // Dialogs and navigation must run on the main thread, so the result is handled
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaittingDialog.dismiss();
                        // A null bean is reported as a connection failure; a bean with isSuccess
                        // false as a failed change.
                        if(bean==null){
                            showResultImageDialog("网络连接失败",false);
                            return;
                        }
                        if(!((RegisterBean)bean).isSuccess){
                            showResultImageDialog("修改失败",false);
                            return;
                        }
                        // The activity stays open long enough for the user to see the success
                        // dialog before leaving.
                        showResultImageDialog("修改成功，即将返回到登陆页面",true);
                        // The Handler is created on the main thread here, so the delayed runnable
                        // also runs there, after 2000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(AmendPasswordActivity.this,LoginActivity.class));
                                finish();
                            }
                        }, 2000);
                    }
                });
            }
        });
    }
    /*结果提示 true为正确结果
     */
    private void showResultImageDialog(String text, boolean TrueOrFalse) {
        if(TrueOrFalse){
            mResultImageDialog = new ResultImageDialog(AmendPasswordActivity.this);
            mResultImageDialog.setText(text, getResources().getDrawable(R.drawable.success));
            mResultImageDialog.show();
        }else{
            mResultImageDialog = new ResultImageDialog(AmendPasswordActivity.this);
            mResultImageDialog.setText(text, getResources().getDrawable(R.drawable.error));
            mResultImageDialog.show();
        }

    }
    /**
     * Checks run in order and stop at the first failure, each showing its own message: old
     * password present, old password equal to the stored one, new password present, then
     * confirmation present and identical. Example: a correct old password, new "abc" and
     * confirmation "abd" fail the last check, and nothing is sent.
     */
    private boolean checkoutData(){
        if(TextUtils.isEmpty(mEdOldPassword.getText().toString())){
            mShowDialog.setText("请输入旧密码");
            mShowDialog.show();
            return false;
        }
        // The old password is compared with the copy in the global login record, not checked by
        // the server.
        if(!mEdOldPassword.getText().toString().equals(GlobalObjects.mLoginResidentInfo.password)){
            mShowDialog.setText("旧密码不正确，请重新输入");
            mShowDialog.show();
            return false;
        }
        if(TextUtils.isEmpty(mEdNewPassword.getText().toString())){
            mShowDialog.setText("请输入新密码");
            mShowDialog.show();
            return false;
        }
        // An empty confirmation and a mismatch share one message.
        if(TextUtils.isEmpty(mEdAgainNewPassword.getText().toString())||!mEdNewPassword.getText().toString().equals(mEdAgainNewPassword.getText().toString())){
            mShowDialog.setText("密码不一致");
            mShowDialog.show();
            return false;
        }
        return true;
    }
}
