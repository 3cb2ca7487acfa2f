/*
 * Lets the logged-in resident change their phone number after proving ownership with an SMS code.
 * Tapping the send area checks the number, starts a 60-second countdown that locks the send area,
 * makes a six-digit code on the device and posts it to the SMS service; a failed send cancels the
 * countdown and re-enables resending at once. The OK button checks that the typed code and the
 * phone field still match what was stored at send time, then posts an update built from
 * GlobalObjects.mLoginResidentInfo with the new number. On success it opens LoginActivity two
 * seconds later. VerificationCode and VerificationPhone are the state shared by the two flows and
 * stay null until the first send.
 */
package com.example.medibasehealth.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.medibasehealth.Dialog.ResultImageDialog;
import com.example.medibasehealth.Dialog.ShowDialog;
import com.example.medibasehealth.Dialog.WaittingDialog;
import com.example.medibasehealth.GlobalObjects;
import com.example.medibasehealth.Login.LoginActivity;
import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.IBean;
import com.example.medibasehealth.bean.RegisterBean;
import com.example.medibasehealth.bean.SmsBean;
import com.example.medibasehealth.utils.ConnectURL;
import com.example.medibasehealth.utils.HttpsUtils;
import com.brivevia.devices.bt4.BleLog;

import java.security.SecureRandom;

//修改手机号界面
public class AmendPhoneActivity extends AppCompatActivity {
    private static final String TAG = "AmendPhoneActivity";
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private Button mBtnOK;
    private EditText mEdPhoneNumber;
    private LinearLayout mLlSendVerificationCode;
    private TextView mTxtSendVerificationCode;
    private EditText mEdVerificationCode;
    ShowDialog mShowDialog;
    /**
     * Code from the most recent send; each resend overwrites it, so only the latest code is
     * accepted.
     */
    private String VerificationCode;
    /**
     * Number the latest code went to; checkoutAllData rejects the code if the phone field was
     * edited after sending.
     */
    private String VerificationPhone;
    /**
     * Resend lockout timer; cancelled when a send fails and in onDestroy.
     */
    private CountDownTimer mCountDownTimer;
    WaittingDialog mWaittingDialog;
    ResultImageDialog mResultImageDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_phone);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mBtnOK = findViewById(R.id.btn_OK);
        mEdPhoneNumber = findViewById(R.id.ed_phone_number);
        mLlSendVerificationCode = findViewById(R.id.ll_send_verification_code);
        mTxtSendVerificationCode = findViewById(R.id.txt_send_verification_code);
        mEdVerificationCode = findViewById(R.id.ed_verification_code);
        mShowDialog = new ShowDialog(this);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLlSendVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkoutPhoneNumber has already shown its own dialog, so return without starting
                // the timer or sending.
                if(checkoutPhoneNumber()== false){
                    return;
                }
                // The countdown starts before the request is posted, so the send area is locked
                // while the request is in flight; the failure branches below undo this.
                sendVerificationCode();
                // Cleared in onResult once a reply or failure arrives, whether or not the send
                // worked.
                HttpsUtils.sSMS = true;
                SmsBean smsBean = new SmsBean();
                smsBean.nationCode = "86";
                smsBean.phoneNumbers.add(mEdPhoneNumber.getText().toString());
                // six-digit code in 100000..999999
                VerificationCode = String.valueOf(100000 + new SecureRandom().nextInt(900000));
                // Read again here rather than reused from the bean, so what is stored is the
                // field's text at send time.
                VerificationPhone = mEdPhoneNumber.getText().toString();
                // Only a notice is logged, not the code itself.
                BleLog.e(TAG, "onClick: verification code generated");
                smsBean.params.add(VerificationCode);
                smsBean.params.add("2");
                // The result can arrive off the UI thread, so every view change below is made
                // inside runOnUiThread.
                HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEND_SINGLE_VERIFICATION_SMS,smsBean,new HttpsUtils.OnResultFromWebImpl(){
                    @Override
                    public void onResult(String url, IBean bean) {
                        super.onResult(url, bean);
                        BleLog.e(TAG, "onResult: "+bean );
                        HttpsUtils.sSMS = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null bean means the request itself failed; the countdown is
                                // cancelled so the user can resend now instead of waiting out the
                                // 60 seconds.
                                if (bean == null) {
                                    if (mCountDownTimer != null) mCountDownTimer.cancel();
                                    showResultImageDialog("发送短信中请求服务器出错",false);
                                    mLlSendVerificationCode.setEnabled(true);
                                    mTxtSendVerificationCode.setText("重新发送");
                                    return;
                                }
                                SmsBean smsBean = (SmsBean) bean;
                                // On success the countdown keeps running, so resending stays
                                // locked until onFinish.
                                if (smsBean.isSuccess == false) {
                                    if (mCountDownTimer != null) mCountDownTimer.cancel();
                                    showResultImageDialog("发送短信失败,请检查网络",false);
                                    mLlSendVerificationCode.setEnabled(true);
                                    mTxtSendVerificationCode.setText("重新发送");
                                }
                            }
                        });
                    }
                });
            }
        });
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkoutAllData shows its own dialog on failure, so nothing is sent unless every
                // check passes.
                if(checkoutAllData()){
                    AmendResidentInfo();
                }
            }
        });
    }

    /**
     * Copies identity fields from GlobalObjects.mLoginResidentInfo, which must be set, and puts
     * the new number in both userId and mobilePhone. The waiting dialog stays up until the reply
     * arrives.
     */
    public void AmendResidentInfo(){
        mWaittingDialog = new WaittingDialog(this);
        mWaittingDialog.setText("正在保存");
        mWaittingDialog.show();
        RegisterBean registerBean = new RegisterBean();
        registerBean.userId = mEdPhoneNumber.getText().toString();
        registerBean.enable = "1";
        registerBean.residentId = GlobalObjects.mLoginResidentInfo.residentId;
        registerBean.name = GlobalObjects.mLoginResidentInfo.name;
        registerBean.sexId = GlobalObjects.mLoginResidentInfo.sexId;
        registerBean.sexName = GlobalObjects.mLoginResidentInfo.sexName;
        registerBean.birthday = GlobalObjects.mLoginResidentInfo.birthday;
        registerBean.mobilePhone = mEdPhoneNumber.getText().toString();
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.UPDATE_RESIDENT_INFO_USER_ID, registerBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String url, IBean bean) {
                super.onResult(url, bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed first so the waiting dialog closes on every outcome, including
                        // a null bean.
                        mWaittingDialog.dismiss();
                        if (bean == null) {
                            showResultImageDialog("网络连接失败", false);
                            return;
                        }
                        RegisterBean registerBean = (RegisterBean) bean;
                        if (!registerBean.isSuccess) {
                            // The server's own message is shown as the failure text.
                            showResultImageDialog(registerBean.msg, false);
                        } else {

                            showResultImageDialog("修改成功，即将返回到登陆页面", true);
                            // The 2000 ms delay leaves the success dialog on screen before
                            // switching to LoginActivity; the Handler is made on the UI thread
                            // here, so the runnable runs there too.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(AmendPhoneActivity.this, LoginActivity.class));
                                    finish();
                                }
                            }, 2000);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only emptiness and a minimum length of 11 characters are checked: 10 characters fails, 11 or
     * 12 pass, and the characters themselves are not inspected.
     */
    private boolean checkoutPhoneNumber(){
        if(TextUtils.isEmpty(mEdPhoneNumber.getText().toString())){
            mShowDialog.setText(getResources().getString(R.string.please_input_phone_number));
            mShowDialog.show();
            return false;
        }
        if(mEdPhoneNumber.getText().toString().length()<11){
            mShowDialog.setText(getResources().getString(R.string.please_input_true_phone_number));
            mShowDialog.show();
            return false;
        }
        return true;
    }
    /**
     * Checks run in order and stop at the first failure, which shows its dialog and returns false.
     * For example, if a code was sent to number A and the field now holds number B, the last check
     * fails even when the typed code is right.
     */
    private boolean checkoutAllData(){
        if(TextUtils.isEmpty(mEdPhoneNumber.getText().toString())){
            mShowDialog.setText(getString(R.string.please_input_phone_number));
            mShowDialog.show();
            return false;
        }
        if(TextUtils.isEmpty(mEdVerificationCode.getText().toString())){
            mShowDialog.setText(getString(R.string.please_input_verification_code));
            mShowDialog.show();
            return false;
        }
        // VerificationCode is null until a code has been sent; without this check the equals call
        // below would throw.
        if(TextUtils.isEmpty(VerificationCode)){
            mShowDialog.setText(getString(R.string.please_input_verification_code));
            mShowDialog.show();
            return false;
        }
        if(!VerificationCode.equals(mEdVerificationCode.getText().toString())
                || !mEdPhoneNumber.getText().toString().equals(VerificationPhone)){
            mShowDialog.setText(getString(R.string.error_verification_code));
            mShowDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Builds a new dialog on each call and picks the success or error icon from the flag.
     */
    private void showResultImageDialog(String text, boolean success) {
        if(success){
            mResultImageDialog = new ResultImageDialog(this);
            mResultImageDialog.setText(text,getResources().getDrawable(R.drawable.success));
            mResultImageDialog.show();
        }else {
            mResultImageDialog = new ResultImageDialog(this);
            mResultImageDialog.setText(text,getResources().getDrawable(R.drawable.error));
            mResultImageDialog.show();
        }

    }

    /**
     * 60000 ms in 1000 ms steps; the label shows whole seconds left, e.g. 59500 ms left shows
     * "59秒". onFinish re-enables the send area with the resend label.
     */
    private void sendVerificationCode(){
        mCountDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mLlSendVerificationCode.setEnabled(false);
                mTxtSendVerificationCode.setText(millisUntilFinished/1000 + "秒");
            }

            @Override
            public void onFinish() {
                mLlSendVerificationCode.setEnabled(true);
                mTxtSendVerificationCode.setText("重新发送");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelled so ticks stop touching this activity's views after it is destroyed.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        super.onDestroy();
    }
}
