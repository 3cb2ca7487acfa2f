/*
 * Shows a confirmation dialog on the ResidentInfoActicity screen that deletes the logged-in
 * resident's personal data on the server. The OK button calls AmendResidentInfo, which shows a
 * waiting dialog and posts a RegisterBean to the resident sync endpoint. The bean keeps only the
 * current userId and mobilePhone; every other field is set to a fixed placeholder value. The web
 * callback switches to the UI thread, closes the waiting dialog and shows a success or error
 * ResultImageDialog. On success, after two seconds, it empties the shared preferences, opens
 * LoginActivity and finishes the screen.
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.brivevia.medibasehealth.ActivityManager;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.Login.LoginActivity;
import com.brivevia.medibasehealth.Mine.AmendInfo.ResidentInfoActicity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.RegisterBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.HttpsUtils;

public class DeleteDataDialog extends Dialog {
    ShowDialog mShowDialog;

    ResultImageDialog mResultImageDialog;
    /**
     * Set by the constructor's cast. It is used to post work to the UI thread, to start
     * LoginActivity and to finish the screen.
     */
    ResidentInfoActicity mContext;

    private SharedPreferences sharedPreferences;
    /**
     * Editor over the app's private preferences file; it is cleared only after a successful
     * delete.
     */
    private SharedPreferences.Editor editor;

    WaittingDialog mWaittingDialog;
    private final String TAG = "DeleteDataDialog";


    public DeleteDataDialog(Context context) {
        super(context, R.style.MyDialog);
        // Throws ClassCastException if the dialog is created from any activity other than
        // ResidentInfoActicity.
        mContext = (ResidentInfoActicity) context;
        initview(context);
    }

    private void initview(Context context) {
        Activity ownerActivity = (Activity) context;
        LayoutInflater layoutInflater = ownerActivity.getLayoutInflater();
        View inflate = layoutInflater.inflate(R.layout.activity_delete_data_dialog, null);
        this.setCanceledOnTouchOutside(true);
        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.9f;
        this.setContentView(inflate, lp);
        findViews();
    }

    private Button mBtnOk, mBtnCancel;

    private void findViews() {
        mShowDialog = new ShowDialog(mContext);
        mBtnOk = (Button) this.findViewById(R.id.btn_ok);
        mBtnCancel = (Button) this.findViewById(R.id.btn_cancel);

        sharedPreferences = getContext().getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This dialog is not dismissed here; it stays open until the server result
                // arrives.
                AmendResidentInfo();
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void AmendResidentInfo() {
        mWaittingDialog = new WaittingDialog(mContext);
        mWaittingDialog.setText("正在删除");
        mWaittingDialog.show();
        RegisterBean registerBean = new RegisterBean();
        // Requires GlobalObjects.mLoginResidentInfo to be set. Only the identity fields are
        // copied; name, sex and birthday are overwritten with fixed values, and enable is set to
        // "1".
        registerBean.userId = GlobalObjects.mLoginResidentInfo.userId;
        registerBean.mobilePhone = GlobalObjects.mLoginResidentInfo.mobilePhone;
        registerBean.enable = "1";
        registerBean.sexId = "04";
        registerBean.sexName = "未说明";
        registerBean.name = "空";
        registerBean.birthday = "0001-01-01";
        // The result can arrive off the main thread, so all dialog work in the callback is posted
        // through runOnUiThread.
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SYNC_RESIDENT_INFO, registerBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String url, IBean iBean) {
                super.onResult(url, iBean);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaittingDialog.dismiss();
                        // A null bean is treated as a network failure rather than a server
                        // refusal.
                        if (iBean == null) {
                            showResultImageDialog("网络连接失败", false);
                            dismiss();
                            // On failure the error dialog closes itself after 2 * 1000 = 2000 ms,
                            // while this dialog closes at once.
                            mResultImageDialog.dismissAfter(2 * 1000);
                            return;
                        }
                        RegisterBean registerBean = (RegisterBean) iBean;
                        if (!registerBean.isSuccess) {
                            showResultImageDialog("删除失败", false);
                            dismiss();
                            mResultImageDialog.dismissAfter(2 * 1000);
                        } else {
                            showResultImageDialog("删除个人信息成功，即将返回登录页面！", true);
                            // The Handler is created inside runOnUiThread, so it is bound to the
                            // main looper and the delayed runnable also runs on the main thread,
                            // 2000 ms after the success message appears.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // commit() writes synchronously, so the preferences are
                                    // already empty when LoginActivity starts on the next lines.
                                    editor.clear();
                                    editor.commit();
                                    dismiss();
                                    mResultImageDialog.dismiss();
                                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                    mContext.finish();
                                }
                            }, 2 * 1000);

                        }
                        // Runs for every outcome, failures included. It runs immediately, before
                        // the delayed success runnable fires.
                        ActivityManager.getInstance().finishAllActivities(
                                ResidentInfoActicity.class);
                    }
                });

            }
        });
    }

    /**
     * Both branches build a new ResultImageDialog and differ only in the drawable. The field is
     * replaced each time, so callers always dismiss the latest one.
     */
    private void showResultImageDialog(String text, boolean isTrue) {
        if (isTrue) {
            mResultImageDialog = new ResultImageDialog(mContext);
            mResultImageDialog.setText(text, mContext.getResources().getDrawable(R.drawable.success));
            mResultImageDialog.show();
        } else {
            mResultImageDialog = new ResultImageDialog(mContext);
            mResultImageDialog.setText(text, mContext.getResources().getDrawable(R.drawable.error));
            mResultImageDialog.show();
        }
    }

}
