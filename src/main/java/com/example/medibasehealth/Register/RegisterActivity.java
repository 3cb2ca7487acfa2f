/*
 * Runs a sign-up screen where the user enters a nickname, birthday, sex, phone number, a texted
 * verification code and a password. Tapping send creates a six-digit code on the device, posts it
 * to the SMS endpoint and starts a 60-second countdown that locks the send button. Submitting
 * checks the form against the stored code and phone. It then asks the server whether a resident
 * with that phone exists, and posts the full registration only if none does. findView must run
 * before initview, because the listeners use dialogs created there. Every network result is
 * handled on the main thread.
 */
package com.example.medibasehealth.Register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.medibasehealth.Dialog.DateTimeDialogOnlyYMD;
import com.example.medibasehealth.Dialog.ResultImageDialog;
import com.example.medibasehealth.Dialog.ServerAgreementDialog;
import com.example.medibasehealth.Dialog.ShowDialog;
import com.example.medibasehealth.Dialog.WaittingDialog;
import com.example.medibasehealth.Login.LoginActivity;
import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.CheckOutResidentBean;
import com.example.medibasehealth.bean.IBean;
import com.example.medibasehealth.bean.RegisterBean;
import com.example.medibasehealth.bean.SmsBean;
import com.example.medibasehealth.utils.ConnectURL;
import com.example.medibasehealth.utils.FactoryUtil;
import com.example.medibasehealth.utils.HttpsUtils;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.utils.DateTimeUtil;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity for new-user sign-up; the flow is send code, fill the form, then register, and on
 * success it hands off to LoginActivity.
 */
public class RegisterActivity extends AppCompatActivity {
    private static final String TAG = "RegisterActivity";
    private ImageView mIvBack;
    private EditText mEdNickName, mEdPassword, mEdPhoneNumber, mEdVerificationCode;
    private RelativeLayout mRlSelectBirth;
    private RadioGroup mRgSelectSex;
    private RadioButton mRbMan, mRbWoman;
    private LinearLayout mLlSendVerificationCode, mLlServiceAgreement;
    private LinearLayout mLlLookPassword, mLlRegister;
    private TextView mTxtSendVerificationCode, mTxtPassword, mTxtBirth;

    /**
     * Code and label sent for sex. These defaults match rb_man being checked in findView, because
     * that check() runs before the change listener is attached and so never updates these fields.
     */
    private String sexId = "01";
    private String sexName = "男";
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    ShowDialog mShowDialog;
    ResultImageDialog mResultImageDialog;
    WaittingDialog mWaittingDialog;

    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    /**
     * The code most recently generated and texted; empty until the first send. Each new send
     * overwrites it and mCodePhoneNumber together.
     */
    private String VerificationCode;
    /**
     * Phone number the current code was sent to. checkoutData requires the field to still hold
     * this number, so editing the phone after sending makes the code fail.
     */
    private String mCodePhoneNumber;
    private CountDownTimer mCountDownTimer;
    /**
     * Checked last in checkoutData. It is public, and findView stores this activity in a static
     * field when the agreement dialog opens, so code holding that field can reach it.
     */
    public boolean isServerAgreement = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // findView must come first: it creates mShowDialog, mResultImageDialog and the preferences
        // editor that the listeners set up in initview rely on.
        findView();
        initview();
    }

    private void initview() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
        mLlSendVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkoutPhoneNumber shows its own prompt on failure, so an invalid number stops
                // here with nothing sent.
                if (checkoutPhoneNumber()) {
                    // The countdown starts before the request, so the button is locked while the
                    // SMS is in flight. The failure branches below cancel it and unlock the button
                    // again.
                    sendVerificationCode();

                    // This shared static flag is raised for the duration of the SMS request and
                    // lowered again when the callback arrives.
                    HttpsUtils.sSMS = true;
                    SmsBean smsBean = new SmsBean();
                    smsBean.nationCode = "86";
                    smsBean.phoneNumbers.add(mEdPhoneNumber.getText().toString());
                    //六位数验证码 100000 ~ 999999
                    VerificationCode = String.valueOf(new SecureRandom().nextInt(900000) + 100000);
                    // Records the number at send time, so a later code match can be tied to this
                    // exact phone.
                    mCodePhoneNumber = mEdPhoneNumber.getText().toString();
                    BleLog.e(TAG, "onClick: verification code generated");
                    smsBean.params.add(VerificationCode);
                    // Two parameters go out: the code first, then the fixed value "2". Their order
                    // is what the SMS request carries.
                    smsBean.params.add("2");
                    //发送短信
                    HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEND_SINGLE_VERIFICATION_SMS, smsBean, new HttpsUtils.OnResultFromWebImpl() {
                        @Override
                        public void onResult(String result, IBean smsBean) {
                            super.onResult(result, smsBean);
                            BleLog.e(TAG, "onResult: " + smsBean);
                            HttpsUtils.sSMS = false;
                            // The view and dialog changes below are posted with runOnUiThread, so
                            // they run on the main thread whatever thread delivers the result.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null bean means no usable response came back, as opposed
                                    // to a response reporting failure, which the next check
                                    // handles. Either way, the countdown is cancelled so the user
                                    // can resend at once.
                                    if (smsBean == null) {
                                        //提示发送短信中请求服务器出错
                                        showResultImageDialog("发送短信中请求服务器出错", false);
                                        if (mCountDownTimer != null) mCountDownTimer.cancel();
                                        mLlSendVerificationCode.setEnabled(true);
                                        mTxtSendVerificationCode.setText("重新发送");
                                        return;
                                    }
                                    // On success nothing changes here: the countdown keeps running
                                    // and the stored code stays valid for checkoutData.
                                    if (!((SmsBean) smsBean).isSuccess) {
                                        //提示发送短信失败,请检查网络
                                        showResultImageDialog("发送短信失败,请检查网络", false);
                                        if (mCountDownTimer != null) mCountDownTimer.cancel();
                                        mLlSendVerificationCode.setEnabled(true);
                                        mTxtSendVerificationCode.setText("重新发送");
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
        // Registration takes two requests in sequence: a lookup of the phone as userId, then
        // RegisterResident. The waiting dialog stays open across both.
        mLlRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始进行注册操作
                if (checkoutData()) {
                    //先联网校验手机号是否存在
                    mWaittingDialog = new WaittingDialog(RegisterActivity.this);
                    mWaittingDialog.setText("正在注册");
                    mWaittingDialog.show();
                    CheckOutResidentBean bean = new CheckOutResidentBean();
                    // The phone number serves as the user id, so existence is checked by phone.
                    // Only the first page of up to 10 matches is requested.
                    bean.userId = mEdPhoneNumber.getText().toString();
                    bean.enable = "1";
                    bean.pageLimit = 10;
                    bean.page = 1;
                    HttpsUtils.returnBeanFromWeb_post(ConnectURL.GET_RESIDENT_INFO_LIST, bean, new HttpsUtils.OnResultFromWebImpl() {
                        @Override
                        public void onResult(String result, IBean bean) {
                            super.onResult(result, bean);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (bean == null) {
                                        // 未调通
                                        mWaittingDialog.dismiss();
                                        showResultImageDialog("注册失败，请求服务器失败", false);
                                        return;
                                    }
                                    CheckOutResidentBean checkOutResidentBean = (CheckOutResidentBean) bean;
                                    if(!checkOutResidentBean.isSuccess) {
                                        mWaittingDialog.dismiss();
                                        showResultImageDialog("校验手机号失败，请检查网络", false);
                                        return;
                                    }
                                    // A successful lookup with a null resultBean means no resident
                                    // uses this phone. The waiting dialog is left showing, and
                                    // RegisterResident's callback dismisses it.
                                    if(checkOutResidentBean.resultBean == null) {
                                        //无该居民 , 可进行注册操作
                                        RegisterResident();
                                    } else {
                                        //存在该居民，提示用户名已经存在
                                        BleLog.e(TAG, "onResult: " + "存在该居民，提示用户名已经存在");
                                        mWaittingDialog.dismiss();
                                        mShowDialog.setText("用户名已经存在,请直接登录");
                                        mShowDialog.show();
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
     * Posts the full resident record built from the form and fixed area, client, project,
     * service-center and trade values. It dismisses mWaittingDialog in its callback, so it must
     * only run after the register click has created that dialog. Success leads to the login screen
     * after a two-second delay.
     */
    public void RegisterResident() {
        RegisterBean registerBean = new RegisterBean();
        // userId and mobilePhone both take the phone text, matching the id used in the existence
        // lookup.
        registerBean.userId = mEdPhoneNumber.getText().toString();
        registerBean.password = mEdPassword.getText().toString();
        // Both timestamps come from separate calls to the same helper, so they are taken a moment
        // apart.
        registerBean.createTime = DateTimeUtil.getCurrentTime2();
        registerBean.archivingTime = DateTimeUtil.getCurrentTime2();
        registerBean.enable = "1";
        registerBean.sexId = sexId;
        registerBean.sexName = sexName;
        registerBean.name = mEdNickName.getText().toString();
        registerBean.mobilePhone = mEdPhoneNumber.getText().toString();
        // The birthday is sent as whatever mTxtBirth shows, in the yyyy-MM-dd form the date picker
        // writes.
        registerBean.birthday = mTxtBirth.getText().toString();
        registerBean.areaId = "46223";
        registerBean.areaName = "上海";
        registerBean.clientId = "110";
        registerBean.clientName = "示例健康Android-APP";
        registerBean.projectId = "100";
        registerBean.projectName = "样例医疗";
        registerBean.serviceCenterId = "101";
        registerBean.serviceCenterName = "样例医疗";
        registerBean.tradeId = "100";
        registerBean.tradeName = "企业";

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SYNC_RESIDENT_INFO, registerBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean bean) {
                super.onResult(result, bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before branching, so it closes on every outcome:
                        // null response, reported failure or success.
                        mWaittingDialog.dismiss();
                        if (bean == null) {
                            //提示网络连接失败
                            showResultImageDialog("网络连接失败", false);
                        } else {
                            if (!((RegisterBean) bean).isSuccess) {
                                //提示注册失败
                                showResultImageDialog("注册失败", false);
                            } else {
                                showResultImageDialog("注册成功，即将返回到登陆页面", true);
                                //跳转到登陆页面
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        editor.putString("account", mEdPhoneNumber.getText().toString());
                                        // commit() writes synchronously, so the stored account is
                                        // in place before setUserId and the login screen read it.
                                        editor.commit();
                                        // This calls through a static reference to a login
                                        // activity instance, which must be set before this point.
                                        FactoryUtil.mLoginActivity.setUserId();
                                        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                                        RegisterActivity.this.finish();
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
     * Besides binding views, this builds the shared dialogs and preferences and wires the
     * agreement, sex and birthday controls.
     */
    private void findView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mEdNickName = (EditText) findViewById(R.id.ed_nick_name);
        mRlSelectBirth = (RelativeLayout) findViewById(R.id.rl_select_birth);
        mTxtBirth = (TextView) findViewById(R.id.txt_birth);
        mRgSelectSex = (RadioGroup) findViewById(R.id.rg_select_sex);
        mRbMan = (RadioButton) findViewById(R.id.rb_man);
        mRbWoman = (RadioButton) findViewById(R.id.rb_woman);
        mEdPhoneNumber = (EditText) findViewById(R.id.ed_phone_number);
        mEdVerificationCode = (EditText) findViewById(R.id.ed_verification_code);
        mLlSendVerificationCode = (LinearLayout) findViewById(R.id.ll_send_verification_code);
        mTxtSendVerificationCode = (TextView) findViewById(R.id.txt_send_verification_code);
        mTxtPassword = (TextView) findViewById(R.id.txt_password);
        mEdPassword = (EditText) findViewById(R.id.ed_password);
        mLlLookPassword = (LinearLayout) findViewById(R.id.ll_look_password);
        mLlRegister = (LinearLayout) findViewById(R.id.ll_register);
        mLlServiceAgreement = (LinearLayout) findViewById(R.id.ll_service_agreement);

        mShowDialog = new ShowDialog(this);
        mResultImageDialog = new ResultImageDialog(this);
        // The editor is kept for the whole activity and used only when a successful registration
        // saves the account.
        sharedPreferences = getSharedPreferences("远联健康MedibaseHealth", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        mLlServiceAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerAgreementDialog serverAgreementDialog = new ServerAgreementDialog(RegisterActivity.this);
                // The static reference is set just before the dialog shows, so code running in the
                // dialog can find this activity.
                FactoryUtil.mRegisterActivity = RegisterActivity.this;
                serverAgreementDialog.show();
            }
        });

        //在Android里面，默认勾选的是男性
        mRgSelectSex.check(R.id.rb_man);
        mRgSelectSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the two buttons leaves the current sexId and sexName
                // unchanged.
                if (checkedId == R.id.rb_man) {
                    sexId = "01";
                    sexName = "男";
                } else if (checkedId == R.id.rb_woman) {
                    sexId = "02";
                    sexName = "女";
                }
            }
        });
        mRlSelectBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh picker is built on every tap, seeded with the birthday text currently
                // shown, so reopening it starts from the last choice.
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(RegisterActivity.this, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, int mRequestType) {
                        // Splitting and rejoining on "-" gives back the same yyyy-MM-dd string, so
                        // the year, month and day keep their zero padding.
                        String[] split = new SimpleDateFormat("yyyy-MM-dd").format(date).split("-");
                        mTxtBirth.setText(split[0] + "-" + split[1] + "-" + split[2]);
                    }
                }, true, true, true, mTxtBirth.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });
    }

    /**
     * Only checks for empty input and a minimum length of 11 characters. Any text of 11 or more
     * characters passes, with no digit check and no upper bound.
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
     * Stops at the first failed check and shows its message. The order is nickname, phone, typed
     * code, whether a code was ever generated, code and phone match, password, then agreement.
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
        // If the user types a code before any was sent, the stored code is still empty. The same
        // prompt is shown, and this also keeps the equals call below off a null value.
        if (TextUtils.isEmpty(VerificationCode)) {
            mShowDialog.setText(getString(R.string.please_input_verification_code));
            mShowDialog.show();
            return false;
        }
        // Both must match: the typed code equals the generated one, and the current phone equals
        // the one it was sent to. A correct code typed after changing the number is rejected.
        if (!VerificationCode.equals(mEdVerificationCode.getText().toString())
                || !mEdPhoneNumber.getText().toString().equals(mCodePhoneNumber)) {
            mShowDialog.setText(getString(R.string.error_verification_code));
            mShowDialog.show();
            return false;
        }
        if (TextUtils.isEmpty(mEdPassword.getText().toString())) {
            mShowDialog.setText(getString(R.string.please_input_password));
            mShowDialog.show();
            return false;
        }
        if (!isServerAgreement) {
            mShowDialog.setText("请先同意服务协议");
            mShowDialog.show();
            return false;
        }
        return true;
    }

    private void sendVerificationCode() {
        // Runs for 60 s with 1 s ticks. The label shows whole seconds left, for example 42999 ms /
        // 1000 gives "42秒". The button stays disabled until onFinish or until a failed send
        // cancels the timer.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // The button is disabled on every tick rather than once, so it stays locked even
                // if something re-enables it mid-countdown.
                mLlSendVerificationCode.setEnabled(false);
                mTxtSendVerificationCode.setText(millisUntilFinished / 1000 + "秒");
            }

            public void onFinish() {
                mLlSendVerificationCode.setEnabled(true);
                mTxtSendVerificationCode.setText("重新发送");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks and onFinish from touching this activity's views after it
        // is destroyed.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Builds a new dialog on each call, replacing the field, and picks the success or error image
     * by result.
     */
    private void showResultImageDialog(String text, boolean result) {
        if (result) {
            mResultImageDialog = new ResultImageDialog(this);
            mResultImageDialog.setText(text, getResources().getDrawable(R.drawable.success));
            mResultImageDialog.show();
        } else {
            mResultImageDialog = new ResultImageDialog(this);
            mResultImageDialog.setText(text, getResources().getDrawable(R.drawable.error));
            mResultImageDialog.show();
        }
    }
}
