/*
 * Confirms logout from the settings screen. OK sends a logout request with the logged-in
 * resident's id while a waiting dialog shows, and Cancel just closes. The web callback moves to
 * the UI thread, closes the waiting dialog and shows a ResultImageDialog with a success or error
 * icon. On success it waits 2 seconds, clears the app's shared preferences, opens LoginActivity
 * and finishes the settings screen. The host must be a SetActivity, because the constructor casts
 * to it and the callback uses its runOnUiThread, resources and finish.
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
import android.view.WindowManager;
import android.widget.Button;

import com.brivevia.medibasehealth.ActivityManager;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.Login.LoginActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Setting.SetActivity;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.LogoutBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.HttpsUtils;

public class OutoutDialog extends Dialog {
    private static final String TAG = "OutoutDialog";
    SetActivity mContext;
    private Button mBtnOk,mBtnCancel;
    ShowDialog mShowDialog;
    WaittingDialog mWaittingDialog;
    ResultImageDialog mResultImageDialog;
    /**
     * These open the same preferences file that the privacy dialogs write their consent flag to,
     * and the whole file is cleared after a successful logout.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public OutoutDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = (SetActivity) context;
        initview(context);
    }

    private void initview(Context context) {
        LayoutInflater inflater = null;
        Activity activity = (Activity) context;
        inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.activity_outout_data_dialog, null);
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        localLayoutParams.alpha = 0.9f;
        this.setContentView(layout, localLayoutParams);
        findViews();
    }

    private void findViews() {
        mShowDialog = new ShowDialog(mContext);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        sharedPreferences = getContext().getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogOutData();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * 注销
     */
    public void LogOutData() {
        mWaittingDialog = new WaittingDialog(mContext);
        mWaittingDialog.setText("正在注销");
        mWaittingDialog.show();
        LogoutBean mLogoutBean = new LogoutBean();
        // GlobalObjects.mLoginResidentInfo is read directly, so a resident must be logged in
        // before OK is pressed; if it is null, this line throws before any request is sent.
        mLogoutBean.residentId= GlobalObjects.mLoginResidentInfo.residentId;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.Login_Out,mLogoutBean,new HttpsUtils.OnResultFromWebImpl(){
            @Override
            public void onResult(String result,final IBean bean) {
                super.onResult(result, bean);
                // All dialog work is posted with runOnUiThread, so views are shown and dismissed
                // on the UI thread whichever thread delivers the result.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaittingDialog.dismiss();
                        // A null bean means no usable response. The error dialog shows the
                        // network-failure string and closes itself after 2000 ms, while this
                        // confirm dialog closes at once.
                        if(bean==null){
                            showResultImageDialog(mContext.getResources().getString(R.string.Network_connection_failed), false);
                            dismiss();
                            mResultImageDialog.dismissAfter(2000);
                            return;
                        }
                        // The cast assumes the response was parsed into a LogoutBean, the same
                        // type that was sent.
                        LogoutBean mLogoutBean1 = (LogoutBean) bean;
                        if(!mLogoutBean1.isSuccess){
                            showResultImageDialog("注销失败", false);
                            dismiss();
                            mResultImageDialog.dismissAfter(2000);
                        }else{
                            showResultImageDialog("注销成功，即将返回登录页面！", true);
                            // The 2000 ms delay leaves the success message on screen. After it,
                            // clear() and commit() remove every key in the preferences file,
                            // including the PrivacyPolicy flag, before LoginActivity starts and
                            // the settings activity finishes.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    editor.clear();
                                    editor.commit();
                                    dismiss();
                                    mResultImageDialog.dismiss();
                                    Intent outIntent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(outIntent);
                                    mContext.finish();

                                }
                            }, 2000);
                        }
                        // This runs for every outcome, failure included. It runs before the
                        // delayed success task, because that task has only been posted at this
                        // point.
                        ActivityManager.getInstance().finishAllActivities(SetActivity.class);
                    }
                });
            }
        });
    }
    /**
     * Builds a new ResultImageDialog on each call and keeps it in mResultImageDialog, which the
     * callback then dismisses. flag true picks the success drawable, and false picks the error
     * drawable.
     */
    private void showResultImageDialog(String text, boolean flag) {
        if (flag == true) {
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
