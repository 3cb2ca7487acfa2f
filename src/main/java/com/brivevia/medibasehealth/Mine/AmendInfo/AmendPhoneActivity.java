/*
 * Changes the logged-in resident's phone number after a check with an SMS code. Tapping the send
 * row validates the number, starts a 60-second countdown and generates a six-digit code locally.
 * The code is stored together with the number it was sent to, and both are posted to the SMS
 * endpoint. Tapping OK runs checkoutAllData, which requires the typed code to match the stored one
 * and the current number to match the number the code went to. AmendResidentInfo then posts the
 * new number as both userId and mobilePhone. After a successful change the app returns to
 * LoginActivity after two seconds, and onDestroy cancels any running countdown.
 */
package com.brivevia.medibasehealth.Mine.AmendInfo;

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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.Dialog.ResultImageDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.Login.LoginActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.RegisterBean;
import com.brivevia.medibasehealth.bean.SmsBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.leaf.library.StatusBarUtil;

import java.security.SecureRandom;

//修改联系方式
public class AmendPhoneActivity extends AppCompatActivity {

    /**
     * 修改联系方式
     */

    private TextView mTxtProject;
    private Button mBtnOK;
    private RelativeLayout mRlBack;
    WaittingDialog mWaittingDialog;
    ResultImageDialog mResultImageDialog;

    private EditText mEdPhoneNumber;
    private LinearLayout mLlSendVerificationCode;
    private TextView mTxtSendVerificationCode;
    private EditText mEdVerificationCode;
    ConstraintLayout ClHead;
    ShowDialog mShowDialog;
    /**
     * Holds the code from the last send. It stays null until the first send, and TextUtils.isEmpty
     * treats null as empty.
     */
    private String VerificationCode;
    /**
     * Holds the number the current code was sent to. Because of this, a code sent to one number
     * cannot approve a change to a different number.
     */
    private String mCodePhoneNumber;
    /**
     * Holds the latest countdown, so that failure handling and onDestroy can cancel it.
     */
    private CountDownTimer mCountDownTimer;

    private static final String TAG = "AmendPhoneActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_phone);

        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mBtnOK = (Button) findViewById(R.id.btn_OK);
        mEdPhoneNumber = (EditText) findViewById(R.id.ed_phone_number);
        mLlSendVerificationCode = (LinearLayout) findViewById(R.id.ll_send_verification_code);
        mTxtSendVerificationCode = (TextView) findViewById(R.id.txt_send_verification_code);
        mEdVerificationCode = (EditText) findViewById(R.id.ed_verification_code);
        ClHead = (ConstraintLayout) findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this, ClHead);//沉浸式状态栏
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
                // The countdown is started before the request, so its ticks disable the send row
                // while the SMS request is pending.
                if (checkoutPhoneNumber()) {
                    sendVerificationCode();
                    // This flag is raised just before the SMS request and cleared as soon as any
                    // reply arrives, whether it succeeded or not.
                    HttpsUtils.sSMS = true;
                    SmsBean mSmsBean = new SmsBean();
                    // The country code is sent together with the number.
                    mSmsBean.nationCode = "86";
                    mSmsBean.phoneNumbers.add(mEdPhoneNumber.getText().toString());
                    // six-digit code in 100000..999999
                    VerificationCode = String.valueOf(100000 + new SecureRandom().nextInt(900000));
                    // The number is captured at send time. If the field is edited afterwards,
                    // checkoutAllData rejects the code.
                    mCodePhoneNumber = mEdPhoneNumber.getText().toString();
                    BleLog.e(TAG, "onClick: verification code generated");
                    mSmsBean.params.add(VerificationCode);//验证码
                    mSmsBean.params.add("2");
                    HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEND_SINGLE_VERIFICATION_SMS, mSmsBean, new HttpsUtils.OnResultFromWebImpl() {
                        @Override
                        public void onResult(String resultString, IBean bean) {
                            super.onResult(resultString, bean);
                            BleLog.e(TAG, "onResult: "+bean );
                            HttpsUtils.sSMS=false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If there is no reply or the send fails, the countdown is
                                    // cancelled and the row is re-enabled at once, so the user can
                                    // retry without waiting a full minute. The stored code and
                                    // number are kept as they were.
                                    if (bean == null) {
                                        showResultImageDialog("发送短信中请求服务器出错", false);
                                        if (mCountDownTimer != null) mCountDownTimer.cancel();
                                        mLlSendVerificationCode.setEnabled(true);
                                        mTxtSendVerificationCode.setText("重新发送");
                                    } else {
                                        SmsBean smsBean = (SmsBean) bean;
                                        // A successful send leaves the countdown running until it
                                        // finishes.
                                        if (!smsBean.isSuccess) {
                                            showResultImageDialog("发送短信失败,请检查网络", false);
                                            if (mCountDownTimer != null) mCountDownTimer.cancel();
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
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkoutAllData()) {
                    AmendResidentInfo();
                }
            }
        });
    }

    /**
     * Posts the change with the new number in both userId and mobilePhone. residentId ties the
     * request to the current resident, and the name, sex and birthday are copied from the login
     * record.
     */
    public void AmendResidentInfo() {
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
            public void onResult(String resultString, final IBean bean) {
                super.onResult(resultString, bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaittingDialog.dismiss();
                        if (bean == null) {
                            showResultImageDialog("网络连接失败", false);
                        } else {
                            RegisterBean registerResponse = (RegisterBean) bean;
                            if (!registerResponse.isSuccess) {
                                // Any reply whose isSuccess is false is reported to the user as
                                // the number already being registered.
                                showResultImageDialog("修改失败，该手机号已被注册！", false);
                            } else {
                                showResultImageDialog("修改成功，即将返回到登录页面", true);
                                // After the success dialog has shown for 2000 ms, LoginActivity is
                                // started and this screen is finished.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        startActivity(new Intent(AmendPhoneActivity.this,LoginActivity.class));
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
     * Checks only that the number is present and at least 11 characters long. For example, a
     * 10-character entry fails, while any entry of 11 or more characters passes without its
     * characters being checked.
     */
    private boolean checkoutPhoneNumber() {
        if (TextUtils.isEmpty(mEdPhoneNumber.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.please_input_phone_number));
            mShowDialog.show();
            return false;
        } else if (mEdPhoneNumber.getText().toString().length() < 11) {
            mShowDialog.setText(getResources().getString(R.string.please_input_true_phone_number));
            mShowDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Checks run in order: number field present, code field present, a code already generated,
     * then the code and the number both matching. Example: code 482913 is sent to number A, and
     * the field is then changed to number B. The typed code matches, but B differs from
     * mCodePhoneNumber, so the error message is shown.
     */
    private boolean checkoutAllData() {
        if (TextUtils.isEmpty(mEdPhoneNumber.getText().toString())) {
            mShowDialog.setText(getString(R.string.please_input_phone_number));
            mShowDialog.show();
            return false;
        } else if (TextUtils.isEmpty(mEdVerificationCode.getText().toString())) {
            mShowDialog.setText(getString(R.string.please_input_verification_code));
            mShowDialog.show();
            return false;
        }else if (TextUtils.isEmpty(VerificationCode)) {
            mShowDialog.setText(getString(R.string.please_input_verification_code));
            mShowDialog.show();
            return false;
        } else if (!VerificationCode.equals(mEdVerificationCode.getText().toString())
                || !mEdPhoneNumber.getText().toString().equals(mCodePhoneNumber)) {
            mShowDialog.setText(getString(R.string.error_verification_code));
            mShowDialog.show();
            return false;
        }
        return true;
    }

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

    private void sendVerificationCode() {
        // The countdown runs for 60000 ms in total, ticking every 1000 ms. The label shows the
        // whole seconds left, for example 59500 ms remaining is shown as 59秒.
        CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The row is disabled again on every tick, so it stays disabled for the whole
                // countdown.
                mLlSendVerificationCode.setEnabled(false);
                mTxtSendVerificationCode.setText(millisUntilFinished / 1000 + "秒");

            }

            @Override
            public void onFinish() {
                // When the countdown ends, the row is enabled again and its label changes so a new
                // code can be requested.
                mLlSendVerificationCode.setEnabled(true);
                mTxtSendVerificationCode.setText("重新发送");
            }
        };
        // The timer is kept in a field so it can be cancelled if the send fails or when the
        // activity is destroyed.
        mCountDownTimer = countDownTimer;
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops later ticks or the finish callback from changing the views of a
        // destroyed activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

}
