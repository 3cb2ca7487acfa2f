/*
 * Edits one exam item's value in a centered dialog and saves it to the server. setData shows the
 * item's current value in the input. The left button runs checkOut; resetData then copies the
 * input into the item and, for certain item codes, recomputes its evaluation code through
 * DataResultUtil. uploadData posts the item wrapped in a one-element list. A successful reply
 * reports true to the update listener and closes the dialog, while a failure leaves it open with a
 * toast. setData must run before saving, since resetData and uploadData both use the item it
 * stored.
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamBeans;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DataResultUtil;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.DisplayUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.ToastUtil;

import java.util.ArrayList;

public class UpdateSimpleDataDialog extends Dialog {

    private static final String TAG = "UpdateSimpleDataDialog";
    MainActivity mContext;

    /**
     * 布局控件
     */
    private TextView mTxtProjectName;
    private EditText mEdProjectValues;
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
     * Must be set before a successful save, which calls it without a null check.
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
    ResidentHealthExamData mResidentHealthExamData;
    String values;

    public UpdateSimpleDataDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = (MainActivity) context;
        initView(context);
    }

    private void initView(Context context) {
        Activity activity = (Activity) context;
        View view = activity.getLayoutInflater().inflate(R.layout.update_simple_data_dialog, null);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Integer division happens first: a 720-pixel-wide screen gives 720 / 5 = 144, times 3 =
        // 432 pixels.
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
        mTxtProjectName = findViewById(R.id.txt_project_name);
        mEdProjectValues = findViewById(R.id.ed_project_values);
        mLlLeft = findViewById(R.id.ll_left);
        mBtnLeft = findViewById(R.id.btn_left);
        mLlRight = findViewById(R.id.ll_right);
        mBtnRight = findViewById(R.id.btn_right);
        mWaittingDialog = new WaittingDialog(mContext);
        mShowDialog = new ShowDialog(mContext);

        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs first, then the item is rewritten, then it is uploaded; the
                // upload sends whatever resetData left in the item.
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

    public void setData(ResidentHealthExamData mResidentHealthExamData) {
        // The caller's object is kept rather than a copy, so resetData changes it in place and the
        // caller sees the edit even if the upload fails.
        this.mResidentHealthExamData = mResidentHealthExamData;
        values = this.mResidentHealthExamData.value;
        mEdProjectValues.setText(values);
    }

    /**
     * 上传数据
     */
    private void uploadData() {
        mWaittingDialog.setText("正在修改数据");
        mWaittingDialog.show();
        ResidentHealthExamBeans residentHealthExamBeans = new ResidentHealthExamBeans();
        // The server call takes a list, so the single item is wrapped in a new one-element list.
        residentHealthExamBeans.jsonBeans = new ArrayList<>();
        residentHealthExamBeans.jsonBeans.add(mResidentHealthExamData);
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
     * 根据项目代码修改相关内容
     */
    private void resetData() {
        // The value is always replaced with the raw input. descValue is recomputed only for the
        // codes checked below and is left as it was for any other code.
        mResidentHealthExamData.value = mEdProjectValues.getText().toString();
        if ("TEMP".equals(mResidentHealthExamData.itemCode)) {
            mResidentHealthExamData.descValue = DataResultUtil.getTEMP(mEdProjectValues.getText().toString()).result_code;
        }
        if ("SPO2".equals(mResidentHealthExamData.itemCode)) {
            mResidentHealthExamData.descValue = DataResultUtil.getSPO2(mEdProjectValues.getText().toString()).result_code;
        }
        if ("FPG_GLU_MMOLL".equals(mResidentHealthExamData.itemCode) || "P2HPG_GLU_MMOLL".equals(mResidentHealthExamData.itemCode)) {
            // The fasting and two-hour glucose codes both use NORMAL_TYPE and pass their own item
            // code to getGLU.
            mResidentHealthExamData.descValue = DataResultUtil.getGLU(DataResultUtil.NORMAL_TYPE, mResidentHealthExamData.itemCode, mEdProjectValues.getText().toString()).result_code;
        }
        if ("UA_MMOLL".equals(mResidentHealthExamData.itemCode)) {
            // Reads the sex of the resident in GlobalObjects.mMeasureResidentInfo, so that object
            // must be set before a UA_MMOLL item is saved.
            mResidentHealthExamData.descValue = DataResultUtil.getUA(GlobalObjects.mMeasureResidentInfo.sexId, mEdProjectValues.getText().toString()).result_code;
        }
        if ("TC".equals(mResidentHealthExamData.itemCode)) {
            // Age is the current year minus the first four characters of the birthday, plus one; a
            // birth year ten years before the current year gives 11. Integer.valueOf throws if
            // either part is not a number, and substring needs a birthday at least four characters
            // long.
            mResidentHealthExamData.descValue = DataResultUtil.getCHOL(Integer.valueOf(DateTimeUtil.getYear()) - Integer.valueOf(GlobalObjects.mMeasureResidentInfo.birthday.substring(0, 4)) + 1, mEdProjectValues.getText().toString()).result_code;
        }
        if ("BMI".equals(mResidentHealthExamData.itemCode)) {
            // BMI is judged together with the sex of the same global resident, not the age.
            mResidentHealthExamData.descValue = DataResultUtil.getBMI(GlobalObjects.mMeasureResidentInfo.sexId, mEdProjectValues.getText().toString()).result_code;
        }

    }


    /**
     * 验证修改内容
     */
    private boolean checkOut() {
        return true;
    }

}
