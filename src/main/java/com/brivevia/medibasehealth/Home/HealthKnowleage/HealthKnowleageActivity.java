/*
 * Shows a list of health-knowledge articles fetched from the server when the screen opens, and
 * opens a tapped article in NewsActivity. onCreate binds the views and builds the waiting and
 * message dialogs, then calls getKnowleage. That method posts a fixed search request, and its
 * callback either reports one of four failure cases or installs a new adapter over the returned
 * list. The adapter field is shared between the fetch, which replaces it, and the item click
 * handler, which reads the tapped entry from it.
 */
package com.brivevia.medibasehealth.Home.HealthKnowleage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.Home.HealthKnowleage.adapter.HealthKnowleageListviewAdapter;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.SearchHomeBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.HttpsUtils;

public class HealthKnowleageActivity extends AppCompatActivity {
    private static final String TAG = "HealthKnowleageActivity";
    HealthKnowleageListviewAdapter mHealthKnowleageListviewAdapter;
    private RelativeLayout mRlHead;
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private TextView mTxtResult;
    private ListView mHealthKnowleageListview;
    WaittingDialog mWaittingDialog;
    ShowDialog mShowDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_knowleage);
        mRlHead = findViewById(R.id.rl_head);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mTxtResult = findViewById(R.id.txt_result);
        mHealthKnowleageListview = findViewById(R.id.health_knowleage_listview);
        // Both dialogs are built once here and reused for every fetch result, so getKnowleage must
        // run after they exist.
        mWaittingDialog = new WaittingDialog(HealthKnowleageActivity.this);
        mShowDialog  = new ShowDialog(HealthKnowleageActivity.this);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getKnowleage();
    }

    private void getKnowleage() {
        mWaittingDialog.setText(getResources().getString(R.string.Querying_health_knowledge));
        mWaittingDialog.show();
        // The result label is hidden at the start of each query and shown again only by a failure
        // branch, so a successful load leaves it hidden.
        mTxtResult.setVisibility(View.GONE);
        // The adapter stays null until the first successful response, so old rows are cleared only
        // on a repeat query.
        if (mHealthKnowleageListviewAdapter!=null){
            mHealthKnowleageListviewAdapter.clearData(mHealthKnowleageListview);
        }
        // All request fields are fixed strings, and only page 1 is requested, with a page limit of
        // 100.
        SearchHomeBean searchBean = new SearchHomeBean();
        searchBean.areaId = "46223";
        searchBean.projectId = "100";
        searchBean.serviceCenterId = "101";
        searchBean.tradeId = "100";
        searchBean.clientId = "110";
        searchBean.urlTypeId = "03";
        searchBean.page = "1";
        searchBean.pageLimit = "100";
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_COMMON_URL, searchBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String json, IBean bean) {
                super.onResult(json, bean);
                // The waiting dialog is dismissed for every outcome, before any of the branches
                // below run.
                mWaittingDialog.dismiss();
                // runOnUiThread runs the view updates on the main thread, and runs them at once if
                // the callback is already on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The checks run in order, and each failure puts the same text in both the
                        // label and the dialog. The exception is a server failure, whose dialog
                        // shows the server's msg while the label reads Query_failed. Example:
                        // isSuccess true with an empty resultBean reaches the size check and shows
                        // No_latest_information.
                        if (null == bean) {
                            mTxtResult.setVisibility(View.VISIBLE);
                            mTxtResult.setText(getResources().getString(R.string.Access_failed));
                            mShowDialog.setText(getResources().getString(R.string.Access_failed));
                            mShowDialog.show();
                            return;
                        }
                        // The cast requires the callback's bean to be a SearchHomeBean.
                        SearchHomeBean homeBean = (SearchHomeBean) bean;
                        if (!homeBean.isSuccess) {
                            mTxtResult.setVisibility(View.VISIBLE);
                            mTxtResult.setText(getResources().getString(R.string.Query_failed));
                            mShowDialog.setText(homeBean.msg);
                            mShowDialog.show();
                            return;
                        }
                        if (homeBean.resultBean == null) {
                            mTxtResult.setVisibility(View.VISIBLE);
                            mTxtResult.setText(getResources().getString(R.string.No_latest_information));
                            mShowDialog.setText(getResources().getString(R.string.No_latest_information));
                            mShowDialog.show();
                            return;
                        }
                        if (homeBean.resultBean.size() <= 0) {
                            mTxtResult.setVisibility(View.VISIBLE);
                            mTxtResult.setText(getResources().getString(R.string.No_latest_information));
                            mShowDialog.setText(getResources().getString(R.string.No_latest_information));
                            mShowDialog.show();
                            return;
                        }
                        // The adapter keeps a reference to resultBean itself, so clearData on a
                        // later query empties this same list.
                        mHealthKnowleageListviewAdapter = new HealthKnowleageListviewAdapter(HealthKnowleageActivity.this, homeBean.resultBean);
                        mHealthKnowleageListview.setAdapter(mHealthKnowleageListviewAdapter);
                        mHealthKnowleageListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                BleLog.e(TAG, "onItemClick: " + position );
                                Intent intent = new Intent(HealthKnowleageActivity.this, NewsActivity.class);
                                // getItem reads from the adapter's current list, so the tapped
                                // row's detailsUrl goes under the WebUrl key, with a fixed title
                                // under Project.
                                intent.putExtra("WebUrl", mHealthKnowleageListviewAdapter.getItem(position).detailsUrl);
                                intent.putExtra("Project", "\u5065\u5eb7\u77e5\u8bc6");
                                startActivity(intent);
                            }
                        });
                    }
                });
            }
        });
    }
}
