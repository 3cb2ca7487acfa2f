/*
 * Shows the logged-in resident's medicine-use records, fetched from the server, and lets the user
 * add, edit or delete them. onCreate wires the views and listeners and then calls
 * getUseMedicineRecord, which clears the current rows, posts a search request and, in the network
 * callback, either shows a message or builds a new UseMedicineRecordAdapter. That adapter's delete
 * callback asks for confirmation and then calls deleteUseMedicine. A successful delete, or an
 * add-screen result that reports a saved record, calls getUseMedicineRecord again, so the list is
 * always rebuilt from the server rather than edited in place.
 */
package com.brivevia.medibasehealth.Medicine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.Dialog.GeneralDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.SearchUseMedicineRecordBean;
import com.brivevia.medibasehealth.bean.TakeMedicineRecordBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.JsonSeriaUtil;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.leaf.library.StatusBarUtil;

public class UseMedicineRecordActivity extends AppCompatActivity {

    private static final String TAG = "UseMedicineRecordActivity";

    /**
     * Header layout handed to StatusBarUtil so the status bar gets the same gradient as the
     * header.
     */
    ConstraintLayout ClHead;

    private TextView mTxtProject;
    private RelativeLayout mRlBack;
    private Button mBtnAddUseMedicine;
    private ListView mListviewMedicine;

    /**
     * One message dialog, reused for every failure and empty-result message on this screen.
     */
    ShowDialog mShowDialog;
    /**
     * Created anew by each getUseMedicineRecord call and reused by deleteUseMedicine; a delete can
     * only be offered after a fetch, so it is set by then.
     */
    WaittingDialog mWaittingDialog;
    /**
     * Null until the first fetch that returns at least one record; each later successful fetch
     * replaces it.
     */
    UseMedicineRecordAdapter mUseMedicineRecordAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_medicine_record);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mBtnAddUseMedicine = findViewById(R.id.btn_add_use_medicine);
        mListviewMedicine = findViewById(R.id.listview_medicine);

        ClHead = findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this, ClHead);

        mShowDialog = new ShowDialog(this);

        // Publishes this instance through a static field of FactoryUtil, where code outside this
        // class can reach it.
        FactoryUtil.mUseMedicineRecordActivity = this;

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UseMedicineRecordActivity.this.finish();
            }
        });

        mBtnAddUseMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UseMedicineRecordActivity.this, AddMedicineActivity.class);
                // onActivityResult refreshes only when both the request code and the result code
                // equal ADD_MEDICINE_ID.
                startActivityForResult(intent, MApplication.ADD_MEDICINE_ID);
            }
        });

        // Initial load; the listener below is attached before any result can arrive, because
        // results come back through the callback.
        getUseMedicineRecord();

        mListviewMedicine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BleLog.e(TAG, "onItemClick: " + mListviewMedicine.getAdapter().getItem(position).toString());
                Intent intent = new Intent(UseMedicineRecordActivity.this, AddMedicineActivity.class);
                // Passes the clicked record as JSON under "update_use_medicine". This uses
                // startActivity, not startActivityForResult, so returning from an edit does not
                // reach onActivityResult and does not refresh the list.
                intent.putExtra("update_use_medicine", JsonSeriaUtil.beanToJson(mListviewMedicine.getAdapter().getItem(position)));
                startActivity(intent);
            }
        });
    }

    public void getUseMedicineRecord(){
        mWaittingDialog = new WaittingDialog(this);
        mWaittingDialog.setText("正在查询用药记录");
        mWaittingDialog.show();
        // Emptying the old adapter's list blanks the visible rows while the request runs. If the
        // request then fails or finds nothing, that adapter stays attached with no rows, so stale
        // records are not shown.
        if (mUseMedicineRecordAdapter != null){
            // 清空数据
            mUseMedicineRecordAdapter.clearData();
        }
        SearchUseMedicineRecordBean searchUseMedicineRecordBean = new SearchUseMedicineRecordBean();
        // Fixed trade and service-center values, sent with every search; only userId depends on
        // the logged-in resident.
        searchUseMedicineRecordBean.tradeId = "100";
        searchUseMedicineRecordBean.tradeName = "企业";
        searchUseMedicineRecordBean.serviceCenterId = "101";
        searchUseMedicineRecordBean.serviceCenterName = "示例中心";
        searchUseMedicineRecordBean.userId = GlobalObjects.mLoginResidentInfo.userId;
        // Only page 1, with a limit of 100, is requested, so any records past the first 100 are
        // not loaded on this screen.
        searchUseMedicineRecordBean.page = "1";
        searchUseMedicineRecordBean.pageLimit = "100";
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_TAKE_MEDICINE_RECORD, searchUseMedicineRecordBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String json, IBean bean) {
                super.onResult(json, bean);
                // UI updates are posted with runOnUiThread because the callback is not assumed to
                // run on the main thread.
                mWaittingDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bean means no usable response arrived. Otherwise the bean is cast
                        // to the request's own type, which assumes HttpsUtils parses the reply
                        // into the same class that was posted.
                        if (bean == null){
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                        } else {
                            SearchUseMedicineRecordBean mBean = (SearchUseMedicineRecordBean) bean;
                            if (!mBean.isSuccess) {
                                mShowDialog.setText("查询失败");
                                mShowDialog.show();
                            } else {
                                // A null list and an empty list show the same "no records" message
                                // and leave the current adapter as it is.
                                if (mBean.resultBean == null) {
                                    mShowDialog.setText("暂无用药记录");
                                    mShowDialog.show();
                                } else if (mBean.resultBean.size() <= 0) {
                                    mShowDialog.setText("暂无用药记录");
                                    mShowDialog.show();
                                } else {
                                    // The adapter wraps the response list itself, so its clearData
                                    // on the next fetch empties this same list.
                                    mUseMedicineRecordAdapter = new UseMedicineRecordAdapter(UseMedicineRecordActivity.this, mBean.resultBean);
                                    mListviewMedicine.setAdapter(mUseMedicineRecordAdapter);
                                    // The callback's mBean parameter is the clicked row's record
                                    // and hides the outer response mBean.
                                    mUseMedicineRecordAdapter.setOndelete(new UseMedicineRecordAdapter.OnDelete() {
                                        @Override
                                        public void onDelete(TakeMedicineRecordBean mBean) {
                                            GeneralDialog generalDialog = new GeneralDialog(UseMedicineRecordActivity.this);
                                            // The left button only closes the dialog; the right
                                            // button closes it and starts the delete.
                                            generalDialog.setDetail("温馨提示", "是否删除该用药记录", true, "取消", true, "确定");
                                            generalDialog.setOnLeftLisnter(new GeneralDialog.OnLeftLisnter() {
                                                @Override
                                                public void OnLeft(boolean cancel) {
                                                    generalDialog.dismiss();
                                                }
                                            });
                                            generalDialog.setOnRightLisnter(new GeneralDialog.OnRightLisnter() {
                                                @Override
                                                public void OnRight(boolean cancel) {
                                                    generalDialog.dismiss();
                                                    // Sends the whole clicked record bean as the delete
                                                    // request body.
                                                    BleLog.e(TAG, "OnRight: " + String.valueOf(mBean));
                                                    // 删除
                                                    deleteUseMedicine(mBean);
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    // 删除用药记录
    private void deleteUseMedicine(TakeMedicineRecordBean bean) {
        // Reuses the waiting dialog created by the last getUseMedicineRecord call.
        mWaittingDialog.setText("正在删除用药记录");
        mWaittingDialog.show();
        // Inside the callback, bean is the parsed reply, cast to TakeMedicineRecordBean; it hides
        // the method's bean parameter.
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.DELETE_TAKE_MEDICINE_RECORD, bean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String json, IBean bean) {
                super.onResult(json, bean);
                mWaittingDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bean == null) {
                            mShowDialog.setText("删除失败");
                            mShowDialog.show();
                        } else {
                            TakeMedicineRecordBean mBean = (TakeMedicineRecordBean) bean;
                            if (!mBean.isSuccess) {
                                // Appends the server's msg to the failure text.
                                mShowDialog.setText("删除失败，" + mBean.msg);
                                mShowDialog.show();
                            } else {
                                if (mBean.isSuccess){
                                    new ToastUtil(UseMedicineRecordActivity.this, Toast.LENGTH_SHORT, "删除成功").show();
                                    // On success the list is fetched again from the server instead
                                    // of removing the row locally.
                                    getUseMedicineRecord();
                                } else {
                                    mShowDialog.setText("删除失败，" + mBean.msg);
                                    mShowDialog.show();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BleLog.e(TAG, "onActivityResult: " + requestCode + "\t" + resultCode );
        // Other request or result codes, including a cancelled add screen, are ignored here.
        if (requestCode == MApplication.ADD_MEDICINE_ID && resultCode == MApplication.ADD_MEDICINE_ID){
            // Bundle.getBoolean returns false when the key is missing, so only an explicit true
            // triggers a refresh.
            if (data.getExtras().getBoolean(MApplication.ADD_MEDICINE_NAME)){
                getUseMedicineRecord();
            }
        }
    }
}
