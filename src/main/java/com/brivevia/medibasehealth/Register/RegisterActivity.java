/*
 * Runs a sign-up screen that checks a phone number with an SMS code and then creates a resident
 * account through three HTTP posts. Tapping send checks the number, starts a 60-second countdown,
 * makes a random six-digit code, and posts it to the SMS service with the number. Tapping register
 * checks the form against the stored code and number, then looks up the number as a user id. Only
 * when the lookup finds no resident does RegisterResident post the new record. After a successful
 * post, the activity waits two seconds, saves the account in preferences, opens the login screen
 * and finishes. Each network callback switches to the UI thread before touching views or dialogs.
 */
package com.brivevia.medibasehealth.Register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.Dialog.DateTimeDialogOnlyYMD;
import com.brivevia.medibasehealth.Dialog.PrivacyPolicyDialog_L;
import com.brivevia.medibasehealth.Dialog.ResultImageDialog;
import com.brivevia.medibasehealth.Dialog.ServiceAgreementDialog_L;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.Login.LoginActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.CheckOutResidentBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.RegisterBean;
import com.brivevia.medibasehealth.bean.SmsBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisterActivity extends AppCompatActivity {
    private static final String TAG = "RegisterActivity";
    private LinearLayout mLlServiceAgreement;
    private ImageView mIvBack;
    private EditText mEdNickName;
    private RelativeLayout mRlSelectBirth;
    private TextView mTxtBirth;
    private RadioGroup mRgSelectSex;
    private RadioButton mRbMan, mRbWoman;
    private EditText mEdPhoneNumber;
    private EditText mEdVerificationCode;
    private LinearLayout mLlSendVerificationCode;
    private TextView mTxtSendVerificationCode;
    private TextView mTxtPassword;
    private EditText mEdPassword;
    private LinearLayout mLlLookPassword;
    private LinearLayout mLlRegister;
    /**
     * The code made by the latest send, or null before any send; checkoutData compares the typed
     * code against it, so only the most recent code is accepted.
     */
    private String VerificationCode;
    /**
     * The number the latest code was sent to; registration needs the current number to equal it,
     * so editing the number after a send makes the old code fail.
     */
    private String mCodePhoneNumber;
    /**
     * A new timer is made for each send; the SMS failure callbacks cancel whichever one is
     * current.
     */
    private CountDownTimer mMyCountDownTimer;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * These defaults match rb_man, which findView checks, and only the radio listener changes
     * them.
     */
    private String sexId = "01";
    private String sexName = "男";
    private TextView mTvServiceAgreementzc, mTvPrivacyPolicyzc;
    private CheckBox mCbServerAgreementzc;
    public boolean isServerAgreement = true;

    ShowDialog mShowDialog;

    WaittingDialog mWaittingDialog;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    ResultImageDialog mResultImageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findView();
        // findView must run first because initview sets listeners on the views it looks up.
        initview();
    }

    private void findView() {
        mIvBack = findViewById(R.id.iv_back);
        mEdNickName = findViewById(R.id.ed_nick_name);
        mRlSelectBirth = findViewById(R.id.rl_select_birth);
        mTxtBirth = findViewById(R.id.txt_birth);
        mRgSelectSex = findViewById(R.id.rg_select_sex);
        mRbMan = findViewById(R.id.rb_man);
        mRbWoman = findViewById(R.id.rb_woman);
        mEdPhoneNumber = findViewById(R.id.ed_phone_number);
        mEdVerificationCode = findViewById(R.id.ed_verification_code);
        mLlSendVerificationCode = findViewById(R.id.ll_send_verification_code);
        mTxtSendVerificationCode = findViewById(R.id.txt_send_verification_code);
        mTxtPassword = findViewById(R.id.txt_password);
        mEdPassword = findViewById(R.id.ed_password);
        mLlLookPassword = findViewById(R.id.ll_look_password);
        mLlRegister = findViewById(R.id.ll_register);
        mTvServiceAgreementzc = findViewById(R.id.tv_service_agreement_zc);
        mTvPrivacyPolicyzc = findViewById(R.id.tv_privacy_policy_zc);
        mCbServerAgreementzc = findViewById(R.id.cb_server_agreement_zc);

        // Kept and reused for every validation message; mResultImageDialog is replaced each time a
        // result is shown.
        mShowDialog = new ShowDialog(RegisterActivity.this);
        mResultImageDialog = new ResultImageDialog(RegisterActivity.this);

        sharedPreferences = getSharedPreferences("远联健康MedibaseHealth", 0);
        // The editor is used only after a successful registration, to store the account name.
        editor = sharedPreferences.edit();
        mTvServiceAgreementzc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceAgreementDialog_L mServiceAgreementDialog_L = new ServiceAgreementDialog_L(RegisterActivity.this);
                // Stores this activity in a static FactoryUtil field before the dialog is shown.
                FactoryUtil.mRegisterActivity = RegisterActivity.this;
                mServiceAgreementDialog_L.show();
            }
        });
        mTvPrivacyPolicyzc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyDialog_L mPrivacyPolicyDialog_L = new PrivacyPolicyDialog_L(RegisterActivity.this);
                FactoryUtil.mRegisterActivity = RegisterActivity.this;
                mPrivacyPolicyDialog_L.show();
            }
        });
        // Checking the default before adding the listener means this first check cannot change
        // sexId or sexName, which already match it.
        mRgSelectSex.check(R.id.rb_man);
        mRgSelectSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_man:
                        sexId = "01";
                        sexName = "男";
                        break;
                    case R.id.rb_woman:
                        sexId = "02";
                        sexName = "女";
                        break;
                }
            }

        });
        mRlSelectBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //年月日
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(RegisterActivity.this,
                        new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                            @Override
                            public void onDateSet(java.util.Date data, int day) {
                                // Formats as a four-digit year, two-digit month and two-digit day
                                // joined by hyphens; splitting on "-" and joining again gives back
                                // the same text, which becomes the birthday sent with the
                                // registration.
                                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String time = mSimpleDateFormat.format(data);
                                String[] timeArray = time.split("-");
                                mTxtBirth.setText(timeArray[0] + "-" + timeArray[1] + "-" + timeArray[2]);
                            }
                        }, true, true, true, mTxtBirth.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });
    }

    private void initview() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLlSendVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation comes first so that no timer, code or request is made for an empty or
                // short number.
                if (checkoutPhoneNumber()==false){
                    return;
                }
                // The countdown starts before the request, so the button is disabled at once; the
                // failure branches below cancel it and enable it again.
                sendVerificationCode();
                // A static flag in HttpsUtils that is set for the SMS request and cleared when its
                // result arrives.
                HttpsUtils.sSMS = true;
                SmsBean mSmsBean = new SmsBean();
                mSmsBean.nationCode = "86";
                // Each send makes a fresh code and records the number it goes to, replacing any
                // earlier pair.
                mSmsBean.phoneNumbers.add(mEdPhoneNumber.getText().toString());
                // six-digit code from 100000 to 999999
                VerificationCode = String.valueOf(new SecureRandom().nextInt(900000) + 100000);
                mCodePhoneNumber = mEdPhoneNumber.getText().toString();
                mSmsBean.params.add(VerificationCode);
                mSmsBean.params.add("2");
                HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEND_SINGLE_VERIFICATION_SMS,
                        mSmsBean,
                        new HttpsUtils.OnResultFromWebImpl() {
                            @Override
                            public void onResult(String result, IBean bean) {
                                super.onResult(result, bean);
                                // Views and dialogs are changed only inside runOnUiThread,
                                // whatever thread delivers the result.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BleLog.e(TAG, "onResult: " + bean);
                                        HttpsUtils.sSMS = false;
                                        if (bean != null) {
                                            SmsBean mSmsBean = (SmsBean) bean;
                                            // If the send succeeds, nothing changes here and the
                                            // countdown keeps running to its end.
                                            if (!mSmsBean.isSuccess) {
                                                //失败
                                                showResultImageDialog(mSmsBean.msg, false);
                                                // Stopping the countdown and enabling the button
                                                // lets the user resend at once instead of waiting
                                                // out the 60 seconds.
                                                mMyCountDownTimer.cancel();
                                                mLlSendVerificationCode.setEnabled(true);
                                                mTxtSendVerificationCode.setText(getResources().getString(R.string.Resend));
                                            }
                                        } else {
                                            //发送失败
                                            showResultImageDialog(getResources().getString(R.string.Error_sending_SMS),false);
                                            mMyCountDownTimer.cancel();
                                            mLlSendVerificationCode.setEnabled(true);
                                            mTxtSendVerificationCode.setText(getResources().getString(R.string.Resend));
                                        }
                                    }
                                });
                            }
                        });
            }
        });

        mLlRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkoutData shows its own message for the first field that fails, so nothing
                // more is needed here.
                if (checkoutData()==false){
                    return;
                }
                // A new waiting dialog is made on each click; RegisterResident relies on this
                // field being set here and dismisses it when its own request finishes.
                mWaittingDialog = new WaittingDialog(RegisterActivity.this);
                mWaittingDialog.setText(getResources().getString(R.string.Registering));
                mWaittingDialog.show();

                CheckOutResidentBean mCheckOutResidentBean = new CheckOutResidentBean();
                // The lookup uses the phone number as the user id and asks for the first page of
                // up to 10 residents.
                mCheckOutResidentBean.userId = mEdPhoneNumber.getText().toString();
                mCheckOutResidentBean.enable = "1";
                mCheckOutResidentBean.pageLimit = 10;
                mCheckOutResidentBean.page = 1;
                Log.e(TAG, "onClick: " + mCheckOutResidentBean.toString());
                HttpsUtils.returnBeanFromWeb_post(ConnectURL.GET_RESIDENT_INFO_LIST,
                        mCheckOutResidentBean, new HttpsUtils.OnResultFromWebImpl() {
                            @Override
                            public void onResult(String result, IBean bean) {
                                super.onResult(result, bean);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null bean means no usable response came back, so the
                                        // dialog is closed and a failure message is shown.
                                        if (bean == null) {
                                            mWaittingDialog.dismiss();
                                            showResultImageDialog(getResources().getString(R.string.Registering_failed),false);
                                            return;
                                        }
                                        CheckOutResidentBean mCheckOutResidentBean = (CheckOutResidentBean) bean;
                                        if (!mCheckOutResidentBean.isSuccess) {
                                            mWaittingDialog.dismiss();
                                            showResultImageDialog(getResources().getString(R.string.Failed_phone_number),false);
                                            return;
                                        }
                                        // A null resultBean means no resident matched the number;
                                        // the waiting dialog stays open because RegisterResident
                                        // continues the same request chain.
                                        if (mCheckOutResidentBean.resultBean == null) {
                                            //不存在该居民，可以添加
                                            RegisterResident();
                                        } else {
                                            //存在该居民，提示用户名已经存在
                                            BleLog.e(TAG, "onResult: 存在该居民，提示用户名已经存在");
                                            mWaittingDialog.dismiss();
                                            mShowDialog.setText(getResources().getString(R.string.Username_already));
                                            mShowDialog.show();
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Builds the registration record from the form fields and the chosen sex, then posts it. It
     * uses mWaittingDialog, so it must run only after the register click has created that dialog,
     * as the lookup callback does.
     */
    public void RegisterResident() {
        RegisterBean mRegisterBean = new RegisterBean();
        mRegisterBean.userId = mEdPhoneNumber.getText().toString();
        mRegisterBean.password = mEdPassword.getText().toString();
        // Both timestamps come from separate calls to DateTimeUtil.getCurrentTime2().
        mRegisterBean.createTime = DateTimeUtil.getCurrentTime2();
        mRegisterBean.archivingTime = DateTimeUtil.getCurrentTime2();
        mRegisterBean.enable = "1";
        mRegisterBean.sexId = sexId;
        mRegisterBean.sexName = sexName;
        // The nickname becomes the name, while the phone number fills both userId and mobilePhone.
        mRegisterBean.name = mEdNickName.getText().toString();
        mRegisterBean.mobilePhone = mEdPhoneNumber.getText().toString();
        // checkoutData does not check this field, so it is sent as shown: either the date picked
        // or whatever text the layout starts with.
        mRegisterBean.birthday = mTxtBirth.getText().toString();

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SYNC_RESIDENT_INFO, mRegisterBean,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String result, IBean bean) {
                        super.onResult(result, bean);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is dismissed before branching, so it closes on every
                                // outcome.
                                mWaittingDialog.dismiss();
                                if (bean == null) {
                                    showResultImageDialog(getResources().getString(R.string.Network_connection_failed),false);
                                } else {
                                    RegisterBean mRegisterBean = (RegisterBean) bean;
                                    if (!mRegisterBean.isSuccess) {
                                        showResultImageDialog(getResources().getString(R.string.registration_failed),false);
                                    } else {
                                        //注册成功，跳转到登录界面
                                        showResultImageDialog(getResources().getString(R.string.Registered_successfully),true);
                                        // The 2000 ms delay leaves the success dialog on screen
                                        // before the activity moves on.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // commit writes the phone number synchronously under
                                                // "account", so it is saved before
                                                // FactoryUtil.mLoginActivity.setUserId() runs.
                                                editor.putString("account",mEdPhoneNumber.getText().toString());
                                                editor.commit();
                                                FactoryUtil.mLoginActivity.setUserId();
                                                Intent mIntent = new Intent(RegisterActivity.this, LoginActivity.class);
                                                startActivity(mIntent);
                                                // finish removes this screen, so going back from
                                                // login does not return to the filled-in form.
                                                finish();
                                            }
                                        },2000);
                                    }
                                }
                            }
                        });
                    }
                });
    }


    /**
     * Checks only for an empty field and a length under 11 characters. For example, 10 characters
     * are rejected, while 11 or 12 characters pass, whatever they contain.
     */
    private boolean checkoutPhoneNumber() {
        if (TextUtils.isEmpty(mEdPhoneNumber.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.please_input_phone_number));
            mShowDialog.show();
            return false;
        }
        if (mEdPhoneNumber.getText().toString().length() < 11) {
            mShowDialog.setText(getResources().getString(R.string.please_input_true_phone_number));
            mShowDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Runs the checks in order and stops at the first one that fails, showing its single message.
     * Nickname, phone, typed code, a sent code, code and number match, password and agreement are
     * each required.
     */
    private boolean checkoutData() {
        if (TextUtils.isEmpty(mEdNickName.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.please_input_nickname));
            mShowDialog.show();
            return false;
        }

        if (TextUtils.isEmpty(mEdPhoneNumber.getText().toString())) {
            mShowDialog.setText(getString(R.string.please_input_phone_number));
            mShowDialog.show();
            return false;
        }

        if (TextUtils.isEmpty(mEdVerificationCode.getText().toString())) {
            mShowDialog.setText(getString(R.string.please_input_verification_code));
            mShowDialog.show();
            return false;
        }

        // No code has been sent yet, so the same prompt as for an empty field is shown.
        if (TextUtils.isEmpty(VerificationCode)) {
            mShowDialog.setText(getString(R.string.please_input_verification_code));
            mShowDialog.show();
            return false;
        }

        // Both the code and the number must match. For example, if a code is sent to one number
        // and the number is then edited, the right code is still rejected.
        if (!VerificationCode.equals(mEdVerificationCode.getText().toString())
                || !mEdPhoneNumber.getText().toString().equals(mCodePhoneNumber)) {
            mShowDialog.setText(getString(R.string.error_verification_code));
            mShowDialog.show();
            return false;
        }

        if (TextUtils.isEmpty(mEdPassword.getText().toString())){
            mShowDialog.setText(getString(R.string.please_input_password));
            mShowDialog.show();
            return false;
        }
        // The agreement box must be checked. Opening the agreement or policy dialogs does not
        // check it.
        if (!mCbServerAgreementzc.isChecked()){
            mShowDialog.setText(getResources().getString(R.string.Please_agree));
            mShowDialog.show();
            return false;
        }

        return true;
    }

    private void sendVerificationCode() {
        // Counts 60000 ms and ticks every 1000 ms. Integer division shows whole seconds, so 59500
        // ms left shows as "59" followed by the seconds string.
        mMyCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The button is disabled on every tick, so it stays off for the whole countdown.
                mLlSendVerificationCode.setEnabled(false);
                mTxtSendVerificationCode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.second));
            }

            @Override
            public void onFinish() {
                // At the end of the countdown the button works again and its label changes to the
                // resend text.
                mLlSendVerificationCode.setEnabled(true);
                mTxtSendVerificationCode.setText(getResources().getString(R.string.Resend));
            }
        };
        mMyCountDownTimer.start();
    }

    /**
     * 是否成功展示动画
     * @param content
     * @param isSuccess
     */
    private void showResultImageDialog(String content,boolean isSuccess){
        // Both branches build a new dialog and differ only in the success or error drawable.
        // Because the field is replaced each time, onDestroy dismisses only the most recent one.
        if (isSuccess){
            mResultImageDialog = new ResultImageDialog(RegisterActivity.this);
            mResultImageDialog.setText(content,getResources().getDrawable(R.drawable.success));
            mResultImageDialog.show();
        }else {
            mResultImageDialog = new ResultImageDialog(RegisterActivity.this);
            mResultImageDialog.setText(content,getResources().getDrawable(R.drawable.error));
            mResultImageDialog.show();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any running countdown from updating the button label after the activity
        // is destroyed.
        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
        }
        // Dismisses the latest result dialog so it is not left showing on the destroyed activity.
        if (mResultImageDialog!=null){
            BleLog.e(TAG, "onDestroy: 销毁dialog" );
            mResultImageDialog.dismiss();
        }
        super.onDestroy();
    }
}
