/*
 * Shows the signed-in user's points redemption history as a single-column list. onCreate binds the
 * views, creates both dialogs and wires the back button before it calls loadConversionRecord. That
 * order matters because loadConversionRecord shows the waiting dialog straight away. The query is
 * posted through HttpsUtils. Its callback moves to the UI thread, dismisses the waiting dialog,
 * and then either reports a failure through ShowDialog or attaches an
 * IntegralConversionRecordAdapter over the returned records.
 */
package com.brivevia.medibasehealth.Home.Integral;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.Integral.IntegralConversionRecordAdapter;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.IntegralConversionRecordBean;
import com.brivevia.medibasehealth.bean.SearchMemberPointsRecordBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.HttpsUtils;

import java.util.List;

public class ConversionRecordActivity extends AppCompatActivity {

    private static final String TAG = "ConversionRecordActivity";
    private RelativeLayout mRlHead;
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private RecyclerView mRecyclerView;
    ShowDialog mShowDialog;
    WaittingDialog mWaittingDialog;
    List<IntegralConversionRecordBean> mIntegralConversionRecordBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversion_record);

        mRlHead = (RelativeLayout) findViewById(R.id.rl_head);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mWaittingDialog = new WaittingDialog(ConversionRecordActivity.this);
        mShowDialog = new ShowDialog(ConversionRecordActivity.this);

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadConversionRecord();
    }

    /**
     * Builds a fixed query for the current user's points records. The filter uses pointsTypeId
     * "02" and sourceId "EXCHANGE", the same values IntegralActivity.DeductIntegral writes into
     * the record it creates for each redemption.
     */
    private void loadConversionRecord() {
        //加载中
        mWaittingDialog.setText(getResources().getString(R.string.redemption_records));
        mWaittingDialog.show();

        SearchMemberPointsRecordBean mSearchMemberPointsRecordBean = new SearchMemberPointsRecordBean();
        mSearchMemberPointsRecordBean.areaId = "46223";
        mSearchMemberPointsRecordBean.projectId = "100";
        mSearchMemberPointsRecordBean.serviceCenterId = "101";
        mSearchMemberPointsRecordBean.tradeId = "100";
        mSearchMemberPointsRecordBean.clientId = "110";
        mSearchMemberPointsRecordBean.pointsTypeId = "02";
        mSearchMemberPointsRecordBean.sourceId = "EXCHANGE";
        // Reads the user id from GlobalObjects.mLoginResidentInfo, so this screen expects a
        // signed-in resident to be stored there before it opens.
        mSearchMemberPointsRecordBean.userId = GlobalObjects.mLoginResidentInfo.userId;
        // Only page 1 is requested, with at most 100 records, and no further pages are fetched. A
        // user with 150 records therefore sees only the first 100 that the server returns.
        mSearchMemberPointsRecordBean.page = "1";
        mSearchMemberPointsRecordBean.pageLimit = "100";
        HttpsUtils.returnBeanFromWeb_post(
                ConnectURL.SEARCH_MEMBER_POINTS_RECORD,
                mSearchMemberPointsRecordBean,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String Url, final IBean bean) {
                        super.onResult(Url, bean);
                        // runOnUiThread runs the Runnable at once if the caller is already on the
                        // UI thread and posts it otherwise. Either way, the dialog and list
                        // updates below happen on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //停止动画
                                mWaittingDialog.dismiss();
                                // A null bean is treated as a request failure and gets the generic
                                // access-failed message.
                                if (bean == null) {
                                    //数据获取失败
                                    mShowDialog.setText(getResources().getString(R.string.Access_failed));
                                    mShowDialog.show();
                                    return;
                                }

                                SearchMemberPointsRecordBean mSearchMemberPointsRecordBean = (SearchMemberPointsRecordBean) bean;

                                // When the server reports failure, its own msg text is shown
                                // unchanged.
                                if (!mSearchMemberPointsRecordBean.isSuccess) {
                                    mShowDialog.setText(mSearchMemberPointsRecordBean.msg);
                                    mShowDialog.show();
                                    return;
                                }

                                // A null list and an empty list both end in the no-record message.
                                // The null check comes first so that size() is never called on
                                // null.
                                if (mSearchMemberPointsRecordBean.resultBean == null) {
                                    //获取数据失败
                                    mShowDialog.setText(getResources().getString(R.string.No_redemption_record));
                                    mShowDialog.show();
                                    return;
                                }

                                if (mSearchMemberPointsRecordBean.resultBean.size() <= 0) {
                                    //获取数据失败
                                    mShowDialog.setText(getResources().getString(R.string.No_redemption_record));
                                    mShowDialog.show();
                                    return;
                                }

                                // The layout manager and adapter are set only on this success
                                // path, so after any failure the list has no adapter and stays
                                // empty. A span count of 1 lays the records out as one column.
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(ConversionRecordActivity.this, 1);
                                mRecyclerView.setLayoutManager(gridLayoutManager);

                                IntegralConversionRecordAdapter mIntegralConversionRecordAdapter = new IntegralConversionRecordAdapter(ConversionRecordActivity.this, mSearchMemberPointsRecordBean.resultBean);
                                mRecyclerView.setAdapter(mIntegralConversionRecordAdapter);
                            }
                        });
                    }
                }

        );
    }
}
