/*
 * Lets a resident reset a password by phone number in three steps: send an SMS code, check it
 * locally, then look up the resident and post the new password. The send button starts a 60-second
 * countdown before the request, so the SMS callback can cancel it on failure. The code and the
 * phone number it went to are kept in fields and compared in checkoutData, so the code only
 * matches while the phone field still holds that number. The update button shows a waiting dialog
 * that every result path dismisses, and success returns to the login screen after two seconds.
 */
package com.brivevia.medibasehealth.Login;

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

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.Dialog.ResultImageDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.CheckOutResidentBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.SmsBean;
import com.brivevia.medibasehealth.bean.UpdatePasswordBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.HttpsUtils;

import java.security.SecureRandom;

public class ForgetPasswordActivity extends AppCompatActivity {

    private static final String TAG = "ForgetPasswordActivity";
    ImageView mIvBack;
    EditText mEdPhoneNumber;
    EditText mEdVerificationCode;
    LinearLayout mLlSendVerificationCode;
    TextView mTxtSendVerificationCode;
    TextView mTxtPassword;
    EditText mEdPassword;
    LinearLayout mLlLookPassword;
    TextView mTxtPasswordAgain;
    EditText mEdPasswordAgain;
    LinearLayout mLlUpdatePassword;
    ShowDialog mShowDialog;
    WaittingDialog mWaittingDialog;
    ResultImageDialog mResultImageDialog;
    /**
     * Set only when a code is sent; until then checkoutData rejects the form. Each new send
     * overwrites it, so only the latest code matches.
     */
    String VerificationCode;
    /**
     * Phone number the current code was sent to; checkoutData compares it with the field, so
     * editing the number after sending makes the code fail.
     */
    String mCodePhoneNumber;
    /**
     * Created by sendVerificationCode before each SMS request; the SMS failure branches and
     * onDestroy cancel it.
     */
    CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        this.mIvBack = (ImageView) findViewById(R.id.iv_back);
        this.mEdPhoneNumber = (EditText) findViewById(R.id.ed_phone_number);
        this.mEdVerificationCode = (EditText) findViewById(R.id.ed_verification_code);
        this.mLlSendVerificationCode = (LinearLayout) findViewById(R.id.ll_send_verification_code);
        this.mTxtSendVerificationCode = (TextView) findViewById(R.id.txt_send_verification_code);
        this.mTxtPassword = (TextView) findViewById(R.id.txt_password);
        this.mEdPassword = (EditText) findViewById(R.id.ed_password);
        this.mLlLookPassword = (LinearLayout) findViewById(R.id.ll_look_password);
        this.mTxtPasswordAgain = (TextView) findViewById(R.id.txt_password_again);
        this.mEdPasswordAgain = (EditText) findViewById(R.id.ed_password_again);
        this.mLlUpdatePassword = (LinearLayout) findViewById(R.id.ll_update_password);

        // One shared validation dialog; each check sets its text before showing it.
        mShowDialog = new ShowDialog(this);


        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLlSendVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkoutPhoneNumber shows its own message on failure, so nothing else happens
                // here in that case.
                if (checkoutPhoneNumber()) {
                    // Started before the request so mCountDownTimer is already set when the
                    // failure branches below cancel it.
                    sendVerificationCode();
                    HttpsUtils.sSMS = true;
                    SmsBean smsBean = new SmsBean();
                    smsBean.nationCode = "86";
                    smsBean.phoneNumbers.add(mEdPhoneNumber.getText().toString());
                    // six-digit code in the range 100000..999999
                    VerificationCode = String.valueOf(100000 + new SecureRandom().nextInt(900000));
                    // Saved together with the code so checkoutData can refuse a code entered
                    // against a different number.
                    mCodePhoneNumber = mEdPhoneNumber.getText().toString();

                    BleLog.e(TAG, "onClick: verification code generated");
                    // The code goes in as the first SMS parameter, followed by a fixed second one.
                    smsBean.params.add(VerificationCode);
                    smsBean.params.add("2");
                    HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEND_SINGLE_VERIFICATION_SMS,
                            smsBean, new HttpsUtils.OnResultFromWebImpl() {
                                @Override
                                public void onResult(String url, IBean bean) {
                                    super.onResult(url, bean);
                                    // Dialog and view updates are posted to the UI thread because
                                    // Android views must be changed there.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            BleLog.e(TAG, "onResult: " + String.valueOf(bean));
                                            HttpsUtils.sSMS = false;

                                            // A null bean and an unsuccessful one both stop the
                                            // countdown and re-enable the button at once so the
                                            // user can resend; a successful send leaves the
                                            // countdown running.
                                            if (bean == null) {
                                                showResultImageDialog(getResources().getString(R.string.Error_sending_SMS), false);
                                                mCountDownTimer.cancel();
                                                mLlSendVerificationCode.setEnabled(true);
                                                mTxtSendVerificationCode.setText(getResources().getString(R.string.Resend));
                                            } else {
                                                SmsBean bean1 = (SmsBean) bean;
                                                if (!bean1.isSuccess) {
                                                    showResultImageDialog(getResources().getString(R.string.Failed_to_send), false);
                                                    mCountDownTimer.cancel();
                                                    mLlSendVerificationCode.setEnabled(true);
                                                    mTxtSendVerificationCode.setText(getResources().getString(R.string.Resend));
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
                // checkoutData shows the message for the first rule that fails and returns false,
                // so no request is made then.
                if (checkoutData()) {
                    mWaittingDialog = new WaittingDialog(ForgetPasswordActivity.this);
                    mWaittingDialog.setText(getResources().getString(R.string.under_revision));
                    mWaittingDialog.show();

                    CheckOutResidentBean checkOutResidentBean = new CheckOutResidentBean();
                    // The phone number is used as the user id for the resident lookup.
                    checkOutResidentBean.userId = mEdPhoneNumber.getText().toString();
                    checkOutResidentBean.enable = "1";
                    checkOutResidentBean.pageLimit = 10;
                    checkOutResidentBean.page = 1;
                    HttpsUtils.returnBeanFromWeb_post(ConnectURL.GET_RESIDENT_INFO_LIST, checkOutResidentBean,
                            new HttpsUtils.OnResultFromWebImpl() {
                                @Override
                                public void onResult(String url, IBean bean) {
                                    super.onResult(url, bean);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each branch here that does not call updatePassWord
                                            // dismisses the waiting dialog itself; updatePassWord
                                            // dismisses it in its own callback.
                                            if (bean == null) {
                                                mWaittingDialog.dismiss();
                                                showResultImageDialog(getResources().getString(R.string.Modification_failed), false);
                                            } else {
                                                CheckOutResidentBean bean1 = (CheckOutResidentBean) bean;
                                                if (!bean1.isSuccess) {
                                                    mWaittingDialog.dismiss();
                                                    showResultImageDialog(getResources().getString(R.string.Failed_to_verify), false);
                                                } else {
                                                    // A successful lookup without a result bean means no
                                                    // resident matches, which is shown as unregistered.
                                                    if (bean1.resultBean == null) {
                                                        mWaittingDialog.dismiss();
                                                        mShowDialog.setText(getResources().getString(R.string.unregistered));
                                                        mShowDialog.show();
                                                    } else {
                                                        BleLog.e(TAG, "onResult: 存在该居民，用户名已经存在");
                                                        // The password is posted only after the lookup has
                                                        // found the resident.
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
     * Rules run in order and stop at the first failure: phone present, a code already sent, a code
     * entered, entered code and current phone equal to the sent ones, both passwords present, and
     * both passwords equal. For example, if the code is sent and the phone field is then edited to
     * another number, the fourth check fails even when the entered code is right.
     */
    private boolean checkoutData() {
        if (TextUtils.isEmpty(mEdPhoneNumber.getText().toString())) {
            mShowDialog.setText(getString(R.string.please_input_phone_number));
            mShowDialog.show();
            return false;
        }
        if (TextUtils.isEmpty(VerificationCode)){
            mShowDialog.setText(getResources().getString(R.string.Please_verification_code));
            mShowDialog.show();
            return false;
        }
        if (TextUtils.isEmpty(mEdVerificationCode.getText().toString())) {
            mShowDialog.setText(getString(R.string.please_input_verification_code));
            mShowDialog.show();
            return false;
        }
        if (!VerificationCode.equals(mEdVerificationCode.getText().toString())
                || !mEdPhoneNumber.getText().toString().equals(mCodePhoneNumber)){
            mShowDialog.setText(getString(R.string.error_verification_code));
            mShowDialog.show();
            return false;
        }
        if (TextUtils.isEmpty(mEdPassword.getText().toString())) {
            mShowDialog.setText(getString(R.string.please_input_password));
            mShowDialog.show();
            return false;
        }
        if (TextUtils.isEmpty(mEdPasswordAgain.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.please_input_ok_new_password));
            mShowDialog.show();
            return false;
        }
        if (!mEdPassword.getText().toString().equals(mEdPasswordAgain.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.entered_are_not_same));
            mShowDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Only emptiness and a minimum length of 11 characters are checked; a 10-character entry
     * fails, while 12 or more characters pass.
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

    private void sendVerificationCode() {
        // Runs 60 seconds with a tick each second; the button stays disabled until onFinish or a
        // failed send re-enables it.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mLlSendVerificationCode.setEnabled(false);
                // Shows whole seconds left, rounded down: 59600 ms left shows 59.
                mTxtSendVerificationCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mLlSendVerificationCode.setEnabled(true);
                mTxtSendVerificationCode.setText(getResources().getString(R.string.Resend));
            }
        }.start();
    }

    /**
     * Both branches build a new dialog that differs only in its drawable; it replaces the field,
     * so dismissResultImageDialog reaches only the latest one.
     */
    private void showResultImageDialog(String message, boolean isSuccess) {
        if (isSuccess) {
            mResultImageDialog = new ResultImageDialog(this);
            mResultImageDialog.setText(message, getResources().getDrawable(R.drawable.success));
            mResultImageDialog.show();
        } else {
            mResultImageDialog = new ResultImageDialog(this);
            mResultImageDialog.setText(message, getResources().getDrawable(R.drawable.error));
            mResultImageDialog.show();
        }
    }

    /**
     * Null-checked and then cleared, so a second call, such as onDestroy after the delayed
     * redirect, does nothing.
     */
    private void dismissResultImageDialog() {
        if (mResultImageDialog != null) {
            mResultImageDialog.dismiss();
            mResultImageDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after the activity is gone; the
        // timer is null if no code was ever sent.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        dismissResultImageDialog();
        super.onDestroy();
    }

    /**
     * Posts the new password, with the phone number as both user id and mobile phone. It expects
     * mWaittingDialog to be showing already, as the update button handler arranges, and dismisses
     * it first in its callback whatever the result.
     */
    public void updatePassWord() {
        UpdatePasswordBean updatePasswordBean = new UpdatePasswordBean();
        updatePasswordBean.userId = mEdPhoneNumber.getText().toString();
        updatePasswordBean.password = mEdPassword.getText().toString();
        updatePasswordBean.mobilePhone = mEdPhoneNumber.getText().toString();
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CHANGE_RESIDENT_INFO_PASSWORD, updatePasswordBean,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String url, IBean bean) {
                        super.onResult(url, bean);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWaittingDialog.dismiss();
                                if (bean == null) {
                                    showResultImageDialog(getResources().getString(R.string.Network_connection_failed), false);
                                } else {
                                    UpdatePasswordBean bean1 = (UpdatePasswordBean) bean;
                                    if (!bean1.isSuccess) {
                                        showResultImageDialog(getResources().getString(R.string.fail_to_edit), false);
                                    } else {
                                        showResultImageDialog(getResources().getString(R.string.The_modification_successfu), true);
                                        // Waits 2000 ms so the success dialog stays visible, then
                                        // closes it, opens LoginActivity and finishes this screen
                                        // so back does not return here.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissResultImageDialog();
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
