/*
 * Edits a resident's blood pressure readings in a centered dialog and saves them to the server.
 * setData fills the two inputs from the exam items coded BLOODPRES_SYS and BLOODPRES_DIAS and
 * keeps their starting values. The left button runs checkOut; resetData then writes the inputs
 * back into the same item objects, and uploadData posts the whole list. A successful reply reports
 * true to the update listener and closes the dialog, while unchanged input reports false and
 * closes it without any request. setData must run before the save button, since checkOut compares
 * against the values it stored.
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamBeans;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DataResultUtil;
import com.brivevia.medibasehealth.utils.DisplayUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.ToastUtil;

import java.util.List;

public class UpdateNibpDataDialog extends Dialog {

    private static final String TAG = "UpdateNibpDataDialog";
    /**
     * Cast from the constructor's context, so the dialog can only be built from a MainActivity; it
     * is also used to post the server reply back to the main thread.
     */
    MainActivity mContext;

    /**
     * 布局控件
     */
    private EditText mEdSsy;
    private EditText mEdSzy;
    private LinearLayout mLlLeft;
    private Button mBtnLeft;
    private LinearLayout mLlRight;
    private Button mBtnRight;

    /**
     * 页面关闭监听
     */
    public interface OnCancelListener {
        void OnCancel(boolean isCancel);
    }

    OnCancelListener mOnCancelListener;

    /**
     * 设置页面关闭监听
     *
     * @param onCancelListener
     */
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    /**
     * 页面修改监听
     */
    public interface OnUpdateListener {
        void OnUpdate(boolean isUpadte);
    }

    /**
     * Must be set before saving: both the unchanged-input path and a successful upload call it
     * without a null check.
     */
    OnUpdateListener mOnUpdateListener;

    /**
     * 设置页面修改监听
     *
     * @param onUpdateListener
     */
    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        mOnUpdateListener = onUpdateListener;
    }

    WaittingDialog mWaittingDialog;
    ShowDialog mShowDialog;

    /**
     * 初始数据
     */
    List<ResidentHealthExamData> mResidentHealthExamData;
    /**
     * Systolic and diastolic text as loaded by setData; checkOut compares the edited fields
     * against these to detect that nothing changed.
     */
    String ssy;
    String szy;

    public UpdateNibpDataDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = (MainActivity) context;
        initView(context);
    }

    private void initView(Context context) {
        Activity activity = (Activity) context;
        View view = activity.getLayoutInflater().inflate(R.layout.update_nibp_data_dialog, null);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Integer division happens first: a 1080-pixel-wide screen gives 1080 / 5 = 216, times 3 =
        // 648 pixels, three fifths of the width.
        params.width = DisplayUtil.getScreenWidth(activity) / 5 * 3;
        params.gravity = Gravity.CENTER;
        params.alpha = 0.9f;
        setContentView(view, params);
        findViews();
    }


    /**
     * 找到控件
     */
    private void findViews() {
        mEdSsy = findViewById(R.id.ed_ssy);
        mEdSzy = findViewById(R.id.ed_szy);
        mLlLeft = findViewById(R.id.ll_left);
        mBtnLeft = findViewById(R.id.btn_left);
        mLlRight = findViewById(R.id.ll_right);
        mBtnRight = findViewById(R.id.btn_right);
        mWaittingDialog = new WaittingDialog(mContext);
        mShowDialog = new ShowDialog(mContext);

        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The items are rewritten only after validation passes, and the upload then sends
                // the rewritten items.
                if (checkOut()) {
                    resetData();
                    uploadData();
                }
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * BLOODPRES_SYS：收缩压
     * <p>
     * BLOODPRES_DIAS：舒张压
     *
     * @param mResidentHealthExamData
     */
    public void setData(List<ResidentHealthExamData> mResidentHealthExamData) {
        this.mResidentHealthExamData = mResidentHealthExamData;
        // Scans every item; if a code appears more than once, the last match sets both the stored
        // value and the field text. Items with other codes are left alone.
        for (int i = 0; i < this.mResidentHealthExamData.size(); i++) {
            if ("BLOODPRES_SYS".equals(this.mResidentHealthExamData.get(i).itemCode)) {
                ssy = this.mResidentHealthExamData.get(i).value;
                mEdSsy.setText(ssy);
            } else if ("BLOODPRES_DIAS".equals(this.mResidentHealthExamData.get(i).itemCode)) {
                szy = this.mResidentHealthExamData.get(i).value;
                mEdSzy.setText(szy);
            }
        }
    }

    /**
     * 上传数据
     */
    private void uploadData() {
        // setText on the waiting dialog also starts its spinner, so it is called before show.
        mWaittingDialog.setText("正在修改数据");
        mWaittingDialog.show();
        ResidentHealthExamBeans residentHealthExamBeans = new ResidentHealthExamBeans();
        // The list given to setData is sent as is, including the combined BLOODPRES item that
        // resetData rewrote.
        residentHealthExamBeans.jsonBeans = mResidentHealthExamData;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.DELETE_AND_CREATE_RESIDENT_HEALTH_EXAM_DATAS, residentHealthExamBeans, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean bean) {
                super.onResult(result, bean);
                // UI work is posted with runOnUiThread so the toasts and dismiss run on the main
                // thread whatever thread delivers the callback.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaittingDialog.dismiss();
                        // A null bean is treated as a network failure, and the dialog stays open
                        // so the user can try again.
                        if (bean == null) {
                            new ToastUtil(mContext, 0, "网络访问失败 ").show();
                        } else {
                            ResidentHealthExamBeans mBean = (ResidentHealthExamBeans) bean;
                            if (!mBean.isSuccess) {
                                new ToastUtil(mContext, 0, "数据保存失败 ").show();
                            } else {
                                mOnUpdateListener.OnUpdate(true);
                                dismiss();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 修改内容
     * <p>
     * BLOODPRES_SYS：收缩压
     * <p>
     * BLOODPRES_DIAS：舒张压
     * <p>
     * BLOODPRES：血压（收缩压/舒张压）
     */
    private void resetData() {
        // Writes into the objects held in the caller's list, so the caller sees the new values
        // even if the upload then fails.
        for (int i = 0; i < mResidentHealthExamData.size(); i++) {
            if ("BLOODPRES_SYS".equals(mResidentHealthExamData.get(i).itemCode)) {
                mResidentHealthExamData.get(i).value = mEdSsy.getText().toString();
            } else if ("BLOODPRES_DIAS".equals(mResidentHealthExamData.get(i).itemCode)) {
                mResidentHealthExamData.get(i).value = mEdSzy.getText().toString();
            } else if ("BLOODPRES".equals(mResidentHealthExamData.get(i).itemCode)) {
                // The combined item gets its evaluation code from DataResultUtil.getNIBP and a
                // value joining both inputs; for example, 120 and 80 become "120/80".
                mResidentHealthExamData.get(i).descValue = DataResultUtil.getNIBP(mEdSsy.getText().toString(), mEdSzy.getText().toString()).result_code;
                mResidentHealthExamData.get(i).value = mEdSsy.getText().toString() + "/" + mEdSzy.getText().toString();
            }
        }
    }


    /**
     * 验证修改内容
     */
    private boolean checkOut() {
        // The checks run in order and stop at the first failure, each showing a toast: empty
        // systolic, systolic rejected by SSYIsTure, then the same two checks for diastolic.
        if (TextUtils.isEmpty(mEdSsy.getText().toString())) {
            new ToastUtil(mContext, 0, "收缩压不能为空").show();
            return false;
        }
        if (!DataResultUtil.SSYIsTure(mEdSsy.getText().toString())) {
            new ToastUtil(mContext, 0, "请输入正确的收缩压").show();
            return false;
        }
        if (TextUtils.isEmpty(mEdSzy.getText().toString())) {
            new ToastUtil(mContext, 0, "舒张压不能为空").show();
            return false;
        }
        if (!DataResultUtil.SZYIsTure(mEdSzy.getText().toString())) {
            new ToastUtil(mContext, 0, "请输入正确的舒张压").show();
            return false;
        }
        // This is an exact string comparison with the loaded values. If both are unchanged, no
        // request is made: the update listener gets false and the dialog closes. Returning false
        // keeps the click handler from uploading.
        if (ssy.equals(mEdSsy.getText().toString()) && szy.equals(mEdSzy.getText().toString())) {
            BleLog.e(TAG, "checkOut: 数据未修改");
            mOnUpdateListener.OnUpdate(false);
            dismiss();
            return false;
        }
        return true;
    }

}
