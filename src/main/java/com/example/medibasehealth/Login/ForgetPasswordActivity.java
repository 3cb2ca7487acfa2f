/*
 * Resets a user's password in two stages. A valid phone number starts a 60-second resend
 * countdown, generates a six-digit code locally, asks the SMS endpoint to text it, and remembers
 * which number it went to. The update button then validates the form against that stored code and
 * number, confirms through the resident list query that the number is registered, and only then
 * calls updatePassWord to post the new password. Every network reply is handled on the main
 * thread: failures show error dialogs and re-enable resending, and a successful change returns to
 * the login screen after two seconds.
 */
package com.example.medibasehealth.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.medibasehealth.Dialog.ResultImageDialog;
import com.example.medibasehealth.Dialog.ShowDialog;
import com.example.medibasehealth.Dialog.WaittingDialog;
import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.CheckOutResidentBean;
import com.example.medibasehealth.bean.IBean;
import com.example.medibasehealth.bean.SmsBean;
import com.example.medibasehealth.bean.UpdatePasswordBean;
import com.example.medibasehealth.utils.ConnectURL;
import com.example.medibasehealth.utils.HttpsUtils;
import com.brivevia.devices.bt4.BleLog;

import java.security.SecureRandom;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends AppCompatActivity {
    private static final String TAG = "ForgetPasswordActivity";
    private ImageView mIvBack;
    private EditText mEdPhoneNumber;
    private EditText mEdVerificationCode;
    private LinearLayout mLlSendVerificationCode;
    private TextView mTxtSendVerificationCode;
    private TextView mTxtPassword;
    private EditText mEdPassword;
    private LinearLayout mLlLookPassword;
    private TextView mTxtPasswordAgain;
    private EditText mEdPasswordAgain;
    private LinearLayout mLlUpdatePassword;
    /**
     * Set on each send request and compared by checkoutData against the entered code, so it stays
     * null until the user has requested a code.
     */
    private String VerificationCode;//获取到的验证码
    /**
     * Holds the timer from the latest send, so the failure replies and onDestroy can cancel it.
     */
    private CountDownTimer mCountDownTimer;//验证码倒计时
    /**
     * The phone number the current code was sent to; checkoutData rejects the code if the phone
     * field has been edited since.
     */
    private String mCodePhoneNumber;
    ShowDialog mShowDialog;//错误弹窗
    /**
     * Created anew on each update click and dismissed on every reply path, including the one in
     * updatePassWord.
     */
    WaittingDialog mWaittingDialog;//等待弹窗
    ResultImageDialog mResultImageDialog;//图片提醒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mEdPhoneNumber = (EditText) findViewById(R.id.ed_phone_number);
        mEdVerificationCode = (EditText) findViewById(R.id.ed_verification_code);
        mLlSendVerificationCode = (LinearLayout) findViewById(R.id.ll_send_verification_code);
        mTxtSendVerificationCode = (TextView) findViewById(R.id.txt_send_verification_code);
        mTxtPassword = (TextView) findViewById(R.id.txt_password);
        mEdPassword = (EditText) findViewById(R.id.ed_password);
        mLlLookPassword = (LinearLayout) findViewById(R.id.ll_look_password);
        mTxtPasswordAgain = (TextView) findViewById(R.id.txt_password_again);
        mEdPasswordAgain = (EditText) findViewById(R.id.ed_password_again);
        mLlUpdatePassword = (LinearLayout) findViewById(R.id.ll_update_password);
        mShowDialog = new ShowDialog(ForgetPasswordActivity.this);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLlSendVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts before the request is sent, so resending is locked while
                // waiting; only a missing or failed reply unlocks it early.
                if (checkoutPhoneNumber()) {//校验手机号
                    sendVerificationCode();
                    // A static flag on HttpsUtils, set for this request and cleared on every
                    // reply, including a null one.
                    HttpsUtils.sSMS = true;
                    SmsBean smsBean = new SmsBean();
                    smsBean.nationCode = "86";
                    smsBean.phoneNumbers.add(mEdPhoneNumber.getText().toString());
                    // 六位数字验证码：100000 - 999999
                    VerificationCode = String.valueOf(100000 + new SecureRandom().nextInt(900000));
                    mCodePhoneNumber = mEdPhoneNumber.getText().toString();
                    BleLog.e(TAG, "onClick: verification code generated");
                    smsBean.params.add(VerificationCode);//模板验证码 固定为6位数字
                    smsBean.params.add("2");
                    HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEND_SINGLE_VERIFICATION_SMS, smsBean, new HttpsUtils.OnResultFromWebImpl() {
                        @Override
                        public void onResult(String url, IBean result) {
                            super.onResult(url, result);
                            BleLog.e(TAG, "onResult: " + result);
                            HttpsUtils.sSMS = false;
                            // View and dialog changes are posted to the main thread, whatever
                            // thread delivers the reply.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null result means the request itself failed, so the
                                    // countdown is stopped and the button re-enabled for an
                                    // immediate resend.
                                    if (result == null) {
                                        showResultImageDialog("发送短信中请求服务器出错", false);
                                        mCountDownTimer.cancel();
                                        mLlSendVerificationCode.setEnabled(true);
                                        mTxtSendVerificationCode.setText("重新发送");
                                    } else {
                                        SmsBean mSmsBean = (SmsBean) result;
                                        // A successful send leaves the countdown running, so
                                        // resending stays locked for the rest of the 60 seconds.
                                        if (!mSmsBean.isSuccess) {
                                            showResultImageDialog("发送短信失败,请检查网络", false);
                                            mCountDownTimer.cancel();
                                            mLlSendVerificationCode.setEnabled(true);
                                            mTxtSendVerificationCode.setText("重新发送");
                                        }
                                    }
                                }
                            });
                        }
                    });
                }

            }
        });
        mLlUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkoutData shows its own error dialog when it fails, so nothing more is needed
                // on that path.
                if (checkoutData()) {//校验数据
                    // A new waiting dialog is made on each click; it must exist before
                    // updatePassWord runs, because that method dismisses it.
                    mWaittingDialog = new WaittingDialog(ForgetPasswordActivity.this);
                    mWaittingDialog.setText("正在修改");
                    mWaittingDialog.show();
                    CheckOutResidentBean checkOutResidentBean = new CheckOutResidentBean();
                    // The resident list is queried with the phone number as userId, enabled
                    // records only, first page of up to 10, to learn whether the number is
                    // registered.
                    checkOutResidentBean.userId = mEdPhoneNumber.getText().toString();
                    checkOutResidentBean.enable = "1";
                    checkOutResidentBean.pageLimit = 10;
                    checkOutResidentBean.page = 1;
                    HttpsUtils.returnBeanFromWeb_post(ConnectURL.GET_RESIDENT_INFO_LIST, checkOutResidentBean, new HttpsUtils.OnResultFromWebImpl() {
                        @Override
                        public void onResult(String url, IBean result) {
                            super.onResult(url, result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result == null) {
                                        mWaittingDialog.dismiss();
                                        showResultImageDialog("修改失败，请求服务器失败", false);
                                    } else {
                                        CheckOutResidentBean mCheckOutBean = (CheckOutResidentBean) result;
                                        if (!mCheckOutBean.isSuccess) {
                                            mWaittingDialog.dismiss();
                                            showResultImageDialog("校验手机号失败，请检查网络", false);
                                        } else {
                                            // A successful query with no resultBean means the
                                            // number is unregistered; the waiting dialog closes
                                            // here because no update follows.
                                            if (mCheckOutBean.resultBean == null) {
                                                mWaittingDialog.dismiss();
                                                mShowDialog.setText("该手机号未注册,您可以先进行注册");
                                                mShowDialog.show();
                                            } else {
                                                BleLog.e(TAG, "onResult: 存在该居民，用户名已经存在");
                                                // The waiting dialog stays open; updatePassWord
                                                // dismisses it when the change reply arrives.
                                                updatePassWord();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }


        });
    }

    /**
     * 核对数据
     */
    private boolean checkoutData() {
        // Checks run in a fixed order and stop at the first failure, which is shown in
        // mShowDialog. The order matters: the code comparison calls equals on VerificationCode and
        // relies on the empty check before it.
        if (TextUtils.isEmpty(mEdPhoneNumber.getText().toString())) {////请输入手机号
            mShowDialog.setText(getString(R.string.please_input_phone_number));
            mShowDialog.show();
            return false;
        }
        if (TextUtils.isEmpty(mEdVerificationCode.getText().toString())) {///请输入验证码
            mShowDialog.setText(getString(R.string.please_input_verification_code));
            mShowDialog.show();
            return false;
        }
        if (TextUtils.isEmpty(VerificationCode)) {///请获取验证码
            mShowDialog.setText(getString(R.string.please_input_verification_code));
            mShowDialog.show();
            return false;
        }

        // The code must match, and the phone field must still hold the number the code was sent
        // to. For example, if a code is sent to one number and the field is then changed to
        // another, the right digits are still rejected.
        if (!VerificationCode.equals(mEdVerificationCode.getText().toString())
                || !mEdPhoneNumber.getText().toString().equals(mCodePhoneNumber)) {///验证码错误
            mShowDialog.setText(getString(R.string.error_verification_code));
            mShowDialog.show();
            return false;
        }
        if (TextUtils.isEmpty(mEdPassword.getText().toString())) {// 请输入密码
            mShowDialog.setText(getString(R.string.please_input_password));
            mShowDialog.show();
            return false;
        }
        // Because the first password is already known to be non-empty, an empty confirmation fails
        // here.
        if (!mEdPassword.getText().toString().equals(mEdPasswordAgain.getText().toString())) {//请输入一样的密码
            mShowDialog.setText("二次输入的密码不一样");
            mShowDialog.show();
            return false;
        }
        return true;
    }

    /**
     * 检查手机号
     */
    private boolean checkoutPhoneNumber() {
        if (TextUtils.isEmpty(mEdPhoneNumber.getText().toString())) {//请输入手机号
            mShowDialog.setText(getResources().getString(R.string.please_input_phone_number));
            mShowDialog.show();
            return false;
        }
        // Only the length is checked: any input of 11 or more characters passes, longer ones
        // included.
        if (mEdPhoneNumber.getText().toString().length() < 11) {//请输入正确的手机号
            mShowDialog.setText(getResources().getString(R.string.please_input_true_phone_number));
            mShowDialog.show();
            return false;
        }
        return true;
    }


    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        // A 60-second timer ticking once per second. Each tick keeps the button disabled and shows
        // the remaining whole seconds, so 59,400 ms left shows 59秒. On finish the button is
        // re-enabled and labelled for resending.
        final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mLlSendVerificationCode.setEnabled(false);
                mTxtSendVerificationCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mLlSendVerificationCode.setEnabled(true);
                mTxtSendVerificationCode.setText("重新发送");
            }
        };
        countDownTimer.start();
        // Stored so that failure replies and onDestroy cancel the timer started by the latest
        // send.
        mCountDownTimer = countDownTimer;
    }

    @Override
    protected void onDestroy() {
        // The timer is null if no code was ever requested; cancelling stops pending ticks from
        // updating views of a destroyed activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 结果提示对话框
     */
    private void showResultImageDialog(String message, boolean result) {
        // A fresh dialog is built for each message, with the success icon when result is true and
        // the error icon otherwise; the field keeps only the latest one.
        if (result) {
            mResultImageDialog = new ResultImageDialog(ForgetPasswordActivity.this);
            mResultImageDialog.setText(message, getResources().getDrawable(R.drawable.success));
            mResultImageDialog.show();
        } else {
            mResultImageDialog = new ResultImageDialog(ForgetPasswordActivity.this);
            mResultImageDialog.setText(message, getResources().getDrawable(R.drawable.error));
            mResultImageDialog.show();
        }
    }

    /**
     * Posts the new password, using the phone number as both userId and mobilePhone. It dismisses
     * mWaittingDialog on every reply, so it may only be called after the update click has created
     * that dialog.
     */
    public void updatePassWord() {
        UpdatePasswordBean updatePasswordBean = new UpdatePasswordBean();
        updatePasswordBean.userId = mEdPhoneNumber.getText().toString();
        updatePasswordBean.password = mEdPassword.getText().toString();
        updatePasswordBean.mobilePhone = mEdPhoneNumber.getText().toString();
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CHANGE_RESIDENT_INFO_PASSWORD, updatePasswordBean
                , new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String url, IBean result) {
                        super.onResult(url, result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWaittingDialog.dismiss();
                                if (result == null) {
                                    showResultImageDialog("网络连接失败", false);
                                } else {
                                    UpdatePasswordBean mUpdatePasswordBean = (UpdatePasswordBean) result;
                                    if (!mUpdatePasswordBean.isSuccess) {
                                        showResultImageDialog("修改失败", false);
                                    } else {
                                        showResultImageDialog("修改成功，即将返回到登陆页面", true);
                                        // After a success the login screen opens after a 2000 ms
                                        // delay, so the success dialog shows first; this activity
                                        // then finishes, and Back does not return to it.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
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
}
