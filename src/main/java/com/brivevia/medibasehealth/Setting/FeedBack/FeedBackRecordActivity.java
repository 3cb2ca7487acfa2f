/*
 * Shows the signed-in user's feedback history. onCreate binds the header, back button and list,
 * tints the status bar against the header, and then calls getFeedBackRecord once. That method
 * shows a waiting dialog and posts a search request keyed by the logged-in user's id. Its callback
 * moves to the UI thread, dismisses the dialog, and either fills the ListView through
 * FeedBackRecordAdapter or reports the outcome in mShowDialog, which is created before the request
 * starts.
 */
package com.brivevia.medibasehealth.Setting.FeedBack;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.SearchFeedBackRecordBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.leaf.library.StatusBarUtil;

/**
 * 反馈记录
 */
public class FeedBackRecordActivity extends AppCompatActivity {
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private ListView mListview;
    FeedBackRecordAdapter mFeedBackRecordAdapter;
    WaittingDialog mWaittingDialog;
    ShowDialog mShowDialog;
    ConstraintLayout ClHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_record);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mListview = (ListView) findViewById(R.id.listview);
        ClHead = findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this, ClHead);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mShowDialog = new ShowDialog(this);
        getFeedBackRecord();
    }

    /**
     * There are four outcomes. A null bean is treated as a network failure and an isSuccess of
     * false as a failed query. A null or empty resultBean means there are no records, and anything
     * else is shown as a list.
     */
    private void getFeedBackRecord(){
        mWaittingDialog = new WaittingDialog(this);
        mWaittingDialog.setText("正在查询反馈记录");
        mWaittingDialog.show();
        SearchFeedBackRecordBean searchFeedBackRecordBean = new SearchFeedBackRecordBean();
        // Relies on GlobalObjects.mLoginResidentInfo already being set, and scopes the query to
        // that user's id.
        searchFeedBackRecordBean.userId = GlobalObjects.mLoginResidentInfo.userId;
        // Only the first page is requested, with a page size of 100, and no later page is ever
        // fetched, so the list shows whatever that single page holds.
        searchFeedBackRecordBean.page = "1";
        searchFeedBackRecordBean.pageLimit = "100";
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_FEEDBACK_RECORD, searchFeedBackRecordBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean bean) {
                super.onResult(result, bean);
                // Dialog and ListView changes are wrapped in runOnUiThread so they run on the main
                // thread, whichever thread delivers the result.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaittingDialog.dismiss();
                        if (bean == null){
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                            return;
                        }else {
                            // The cast assumes the bean handed to this callback is a
                            // SearchFeedBackRecordBean.
                            SearchFeedBackRecordBean searchFeedBackRecordBean = (SearchFeedBackRecordBean) bean;
                            if (searchFeedBackRecordBean.isSuccess) {
                                if (searchFeedBackRecordBean.resultBean == null){
                                    mShowDialog.setText("暂无反馈记录");
                                    mShowDialog.show();
                                    return;
                                }else {
                                    if (searchFeedBackRecordBean.resultBean.size()  > 0) {
                                        // A new adapter is built on each successful query and
                                        // keeps a reference to the response's list itself.
                                        mFeedBackRecordAdapter = new FeedBackRecordAdapter(FeedBackRecordActivity.this, searchFeedBackRecordBean.resultBean);
                                        mListview.setAdapter(mFeedBackRecordAdapter);
                                    } else {
                                        mShowDialog.setText("暂无反馈记录");
                                        mShowDialog.show();
                                        return;
                                    }
                                }
                            }
                            else {
                                mShowDialog.setText("查询失败");
                                mShowDialog.show();
                                return;
                            }
                        }
                    }
                });
            }
        });
    }
}
