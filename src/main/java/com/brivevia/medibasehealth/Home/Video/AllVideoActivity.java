/*
 * Shows a two-column grid of videos fetched from the server and opens a player for the one tapped.
 * onCreate binds the views and builds the wait and message dialogs, then calls getVideo. getVideo
 * posts a fixed query to ConnectURL.SEARCH_COMMON_URL. Its callback dismisses the wait dialog,
 * then on the main thread either shows a message dialog or fills the RecyclerView with a
 * VideoShowAdapter. A tapped item is turned into JSON and handed to PlayVideoActivity under the
 * extra key CommonUrlBean.
 */
package com.brivevia.medibasehealth.Home.Video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.CommonUrlBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.SearchHomeBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.JsonSeriaUtil;
import com.leaf.library.StatusBarUtil;

/**
 * 视频展示
 */
public class AllVideoActivity extends AppCompatActivity {

    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private RecyclerView mRecyclerView;
    ConstraintLayout RlHead;
    /**
     * Created anew from the returned list on each successful query, and null until then.
     */
    VideoShowAdapter mVideoShowAdapter;
    /**
     * Shared by every error path below; its text is reset before each show, so only the latest
     * message is seen.
     */
    ShowDialog mShowDialog;
    /**
     * Shown for the length of the request and dismissed first thing in the callback, whatever the
     * outcome.
     */
    WaittingDialog mWaittingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_video);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RlHead = (ConstraintLayout) findViewById(R.id.rl_head);
        StatusBarUtil.setGradientColor(AllVideoActivity.this, RlHead);
        //等待弹窗布局
        mWaittingDialog = new WaittingDialog(AllVideoActivity.this);
        mShowDialog = new ShowDialog(AllVideoActivity.this);
        //点击事件
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called only after both dialogs are built, since getVideo shows the wait dialog at once
        // and the callback uses both.
        getVideo();

        }

        /**
         * 获取Video
         */
        private void getVideo() {
        mWaittingDialog.setText("正在查询视频");
        mWaittingDialog.show();
            // The request is built from fixed values and asks for page 1 with up to 100 results;
            // no later page is requested here.
            SearchHomeBean mSearchHomeBean=new SearchHomeBean();
            mSearchHomeBean.areaId = "46223";
            mSearchHomeBean.projectId = "100";
            mSearchHomeBean.serviceCenterId = "101";
            mSearchHomeBean.tradeId = "100";
            mSearchHomeBean.clientId = "110";
            mSearchHomeBean.urlTypeId = "06";
            mSearchHomeBean.page = "1";
            mSearchHomeBean.pageLimit = "100";
            // The callback gets the raw JSON and the parsed bean; a null bean is taken as a
            // network failure.
            HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_COMMON_URL, mSearchHomeBean, new HttpsUtils.OnResultFromWebImpl() {
                @Override
                public void onResult(String json, IBean iBean) {
                    super.onResult(json, iBean);
                    mWaittingDialog.dismiss();
                    // View and dialog changes are posted with runOnUiThread so they run on the
                    // main thread, whichever thread delivers the result.
                    AllVideoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checks run in order and stop at the first hit: null bean, then
                            // isSuccess false with the server msg appended, then a null or empty
                            // list. For example, a successful reply whose resultBean is empty
                            // shows the no-videos dialog and leaves the grid without an adapter.
                            if(iBean==null){
                                mShowDialog.setText("访问网络失败");
                                mShowDialog.show();
                                return;
                            }
                            SearchHomeBean mResultBean = (SearchHomeBean) iBean;
                            if(!mResultBean.isSuccess){
                                mShowDialog.setText("查询失败，"+mResultBean.msg);
                                mShowDialog.show();
                                return;
                            }
                            if(mResultBean.resultBean==null){
                                mShowDialog.setText("未查询到视频");
                                mShowDialog.show();
                                return;
                            }
                            if(mResultBean.resultBean.size()<=0){
                                mShowDialog.setText("未查询到视频");
                                mShowDialog.show();
                                return;
                            }
                            // A span count of 2 puts two items per row, so 5 videos fill three
                            // rows with the last cell empty.
                            GridLayoutManager mLayoutManager = new GridLayoutManager(AllVideoActivity.this, 2);
                            mVideoShowAdapter = new VideoShowAdapter(AllVideoActivity.this, mResultBean.resultBean);
                            mRecyclerView.setAdapter(mVideoShowAdapter);
                            mRecyclerView.setLayoutManager(mLayoutManager);
                            // The listener is set inside the same main-thread task as setAdapter,
                            // before any row can be laid out, so the adapter already has it when
                            // it binds rows.
                            mVideoShowAdapter.setOnItemClickListener(new VideoShowAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position,CommonUrlBean mBean) {
                                    //进入视频播放界面
                                    Intent intent = new Intent(AllVideoActivity.this, PlayVideoActivity.class);
                                    // The bean travels as a JSON string under the key
                                    // CommonUrlBean. PlayVideoActivity reads that key and parses
                                    // it back, so both sides must change together.
                                    intent.putExtra("CommonUrlBean", JsonSeriaUtil.beanToJson(mBean));
                                    startActivity(intent);
                                }
                            });
                        }
                    });
                }
            });
        }
}
