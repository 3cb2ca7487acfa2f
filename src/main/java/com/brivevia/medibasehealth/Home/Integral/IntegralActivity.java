/*
 * Points home screen: it shows the user's remaining balance and a two-column grid of redeemable
 * products, and it carries out a redemption. onCreate calls only SearchIntegral. Once the balance
 * is fetched and stored in totalPoints, SearchIntegral calls loadProduct, so the grid is built
 * only after the balance is known and the adapter receives it. When the user confirms a product in
 * IntegrayCommodityAdapter, DeductIntegral posts a negative points record, lowers the local
 * balance and opens the product's detail page. IsCoversion remembers that a redemption succeeded,
 * so both the back button and the back key return MApplication.CONVERSION_PRODUCE to the caller.
 */
package com.brivevia.medibasehealth.Home.Integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivevia.medibasehealth.ChunYuDoctor.WebDetailActivity;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.CommonUrlBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.MemberPointsRecordBean;
import com.brivevia.medibasehealth.bean.SearchHomeBean;
import com.brivevia.medibasehealth.bean.SearchMemberPointsInfoBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;

public class IntegralActivity extends AppCompatActivity {

    private RelativeLayout mRlHead;
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private TextView mTxtConversionRecord;
    private RecyclerView mRecyclerView;
    private TextView mTxtIntegral;
    private LinearLayout mLlIntegralRule;
    ShowDialog mShowDialog;
    WaittingDialog mWaittingDialog;
    /**
     * Balance fetched by SearchIntegral and then lowered locally after each successful redemption.
     * It stays 0 until SearchIntegral succeeds.
     */
    private int totalPoints = 0;
    /**
     * Set to true after the first successful redemption and never reset. It decides whether a
     * result code is set when the screen closes.
     */
    boolean IsCoversion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);

        mRlHead = (RelativeLayout) findViewById(R.id.rl_head);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mTxtConversionRecord = (TextView) findViewById(R.id.txt_conversion_record);
        mTxtIntegral = (TextView) findViewById(R.id.txt_integral);
        mLlIntegralRule = (LinearLayout) findViewById(R.id.ll_integral_rule);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);


        mWaittingDialog = new WaittingDialog(IntegralActivity.this);
        mShowDialog = new ShowDialog(IntegralActivity.this);

        // A result is set only after a redemption. Otherwise setResult is never called, and the
        // caller receives Android's default RESULT_CANCELED.
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (IsCoversion) {
                    setResult(MApplication.CONVERSION_PRODUCE, intent);
                }
                finish();
            }
        });

        //兑换记录
        mTxtConversionRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(IntegralActivity.this, ConversionRecordActivity.class);
                startActivity(mIntent);
            }
        });

        //积分规则
        mLlIntegralRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(IntegralActivity.this, IntegralRuleActivity.class);
                startActivity(mIntent);
            }
        });

        // Starts only the balance query. The product grid is loaded from that query's success
        // path.
        SearchIntegral();
    }

    /**
     * Requests up to 100 entries with urlTypeId "04" from the common URL service and shows them as
     * redeemable products. It is called only after SearchIntegral has stored the balance, so the
     * adapter is built with the fetched totalPoints.
     */
    private void loadProduct() {
        //加载中
        mWaittingDialog.setText(getResources().getString(R.string.Querying_for_redemption_products));
        mWaittingDialog.show();

        SearchHomeBean mSearchHomeBean = new SearchHomeBean();
        mSearchHomeBean.areaId = "46223";
        mSearchHomeBean.projectId = "100";
        mSearchHomeBean.serviceCenterId = "101";
        mSearchHomeBean.tradeId = "100";
        mSearchHomeBean.clientId = "110";
        mSearchHomeBean.urlTypeId = "04";
        mSearchHomeBean.page = "1";
        mSearchHomeBean.pageLimit = "100";
        HttpsUtils.returnBeanFromWeb_post(
                ConnectURL.SEARCH_COMMON_URL,
                mSearchHomeBean,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String Url, final IBean bean) {
                        super.onResult(Url, bean);
                        mWaittingDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bean == null) {
                                    //数据获取失败
                                    mShowDialog.setText(getResources().getString(R.string.Access_failed));
                                    mShowDialog.show();
                                    return;
                                }

                                SearchHomeBean mSearchHomeBean = (SearchHomeBean) bean;

                                // When the server reports failure, its msg text is shown as is.
                                if (!mSearchHomeBean.isSuccess) {
                                    mShowDialog.setText(mSearchHomeBean.msg);
                                    mShowDialog.show();
                                    return;
                                }

                                // A null list and an empty list both show the no-product message,
                                // and no grid is built.
                                if (mSearchHomeBean.resultBean == null) {
                                    //获取数据失败
                                    mShowDialog.setText(getResources().getString(R.string.No_new_product_exchange));
                                    mShowDialog.show();
                                    return;
                                }

                                if (mSearchHomeBean.resultBean.size() <= 0) {
                                    //获取数据失败
                                    mShowDialog.setText(getResources().getString(R.string.No_new_product_exchange));
                                    mShowDialog.show();
                                    return;
                                }

                                // Two products per row. setHasFixedSize tells RecyclerView that
                                // content changes do not change the view's own size.
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(IntegralActivity.this, 2);
                                mRecyclerView.setLayoutManager(gridLayoutManager);
                                mRecyclerView.setHasFixedSize(true);

                                // totalPoints is passed as an int value. The adapter's
                                // affordability check therefore uses the balance as it was at load
                                // time. Later deductions in DeductIntegral change only this
                                // activity's field and the balance text.
                                IntegrayCommodityAdapter mIntegrayCommodityAdapter = new IntegrayCommodityAdapter(IntegralActivity.this, mSearchHomeBean.resultBean, totalPoints);
                                mRecyclerView.setAdapter(mIntegrayCommodityAdapter);
                                // The adapter calls this listener only after its affordability
                                // check passes and the user confirms in its dialog.
                                mIntegrayCommodityAdapter.setOnCoversionListener(new IntegrayCommodityAdapter.onConversionListener() {
                                    @Override
                                    public void onConversionListener(CommonUrlBean mCommonUrlBean) {
                                        DeductIntegral(mCommonUrlBean);
                                    }
                                });
                            }
                        });
                    }
                }
        );
    }

    /**
     * Fetches the user's balance by userId. On success it shows the balance, stores it and chains
     * into loadProduct. Any failure shows a message and stops the chain, so no product grid
     * appears.
     */
    private void SearchIntegral() {
        mWaittingDialog = new WaittingDialog(IntegralActivity.this);
        mWaittingDialog.setText(getResources().getString(R.string.Checking_the_remaining_points));
        mWaittingDialog.show();

        SearchMemberPointsInfoBean mSearchMemberPointsInfoBean = new SearchMemberPointsInfoBean();
        mSearchMemberPointsInfoBean.userId = GlobalObjects.mLoginResidentInfo.userId;
        HttpsUtils.returnBeanFromWeb_post(
                ConnectURL.SEARCH_MEMBER_POINTS_INFO_BY_USER_ID,
                mSearchMemberPointsInfoBean,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String Url, final IBean bean) {
                        super.onResult(Url, bean);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWaittingDialog.dismiss();
                                if (bean == null) {
                                    mShowDialog.setText(getResources().getString(R.string.Access_failed));
                                    mShowDialog.show();
                                    return;
                                }

                                SearchMemberPointsInfoBean mSearchMemberPointsInfoBean = (SearchMemberPointsInfoBean) bean;

                                // Unlike the other requests here, a server failure shows the
                                // generic query-failed text instead of the server's msg.
                                if (!mSearchMemberPointsInfoBean.isSuccess) {
                                    mShowDialog.setText(getResources().getString(R.string.Query_failed));
                                    mShowDialog.show();
                                    return;
                                }

                                if (mSearchMemberPointsInfoBean.resultBean == null) {
                                    mShowDialog.setText(getResources().getString(R.string.Query_failed));
                                    mShowDialog.show();
                                    return;
                                }

                                mTxtIntegral.setText(String.valueOf(mSearchMemberPointsInfoBean.resultBean.totalPoints));
                                totalPoints = mSearchMemberPointsInfoBean.resultBean.totalPoints;

                                // Called only after totalPoints is assigned, because the adapter
                                // built in loadProduct copies the balance when it is created.
                                loadProduct();
                            }
                        });
                    }
                }

        );
    }

    /**
     * Records a redemption as a new member points record and, on success, lowers the balance and
     * opens the product page. CommonUrlBean.introduce holds the product's points cost. It must be
     * an integer string, since Integer.valueOf throws NumberFormatException otherwise.
     */
    private void DeductIntegral(CommonUrlBean mCommonUrlBean) {
        //加载中
        mWaittingDialog.setText(getResources().getString(R.string.Start_redeeming_goods));
        mWaittingDialog.show();

        MemberPointsRecordBean mMemberPointsRecordBean = new MemberPointsRecordBean();
        mMemberPointsRecordBean.userId = GlobalObjects.mLoginResidentInfo.userId;
        // Stored as a negative value to mark spending. For example, introduce "300" gives
        // pointsValue -300.
        mMemberPointsRecordBean.pointsValue = Integer.valueOf(mCommonUrlBean.introduce) * -1;
        // The values "02" and "EXCHANGE" set here are the same ones ConversionRecordActivity
        // filters on when it lists redemptions.
        mMemberPointsRecordBean.pointsTypeId = "02";
        mMemberPointsRecordBean.pointsTypeName = "支出";
        mMemberPointsRecordBean.clientId = "110";
        mMemberPointsRecordBean.clientName = "示例应用Android-APP";
        mMemberPointsRecordBean.tradeId = "100";
        mMemberPointsRecordBean.tradeName = "企业";
        mMemberPointsRecordBean.projectId = "100";
        mMemberPointsRecordBean.projectName = "示例公司";
        mMemberPointsRecordBean.serviceCenterId = "101";
        mMemberPointsRecordBean.serviceCenterName = "示例公司";
        // Creation and produce time both come from DateTimeUtil.getCurrentTime2 at the moment the
        // request is built.
        mMemberPointsRecordBean.createTime = DateTimeUtil.getCurrentTime2();
        mMemberPointsRecordBean.sourceId = "EXCHANGE";
        mMemberPointsRecordBean.sourceName = "兑换";
        // The product's title and picture are copied into the record so the redemption history can
        // show them.
        mMemberPointsRecordBean.sourceDetail = mCommonUrlBean.title;
        mMemberPointsRecordBean.imageUrl = mCommonUrlBean.pictures;
        mMemberPointsRecordBean.produceTime = DateTimeUtil.getCurrentTime2();
        mMemberPointsRecordBean.ownerId = GlobalObjects.mLoginResidentInfo.userId;
        mMemberPointsRecordBean.ownerName = GlobalObjects.mLoginResidentInfo.name;
        HttpsUtils.returnBeanFromWeb_post(
                ConnectURL.CREATE_MEMBER_POINTS_RECORD,
                mMemberPointsRecordBean,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String Url, final IBean bean) {
                        super.onResult(Url, bean);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //隐藏等待
                                mWaittingDialog.dismiss();

                                // A null bean shows a message saying no points were deducted, and
                                // the local balance is left unchanged.
                                if (bean == null) {
                                    mShowDialog.setText(getResources().getString(R.string.Network_failed_no_points_deducted));
                                    mShowDialog.show();
                                    return;
                                }

                                MemberPointsRecordBean mMemberPointsRecordBean = (MemberPointsRecordBean) bean;

                                if (!mMemberPointsRecordBean.isSuccess) {
                                    mShowDialog.setText(getResources().getString(R.string.The_redemption_failed) + mMemberPointsRecordBean.msg);
                                    mShowDialog.show();
                                    return;
                                }

                                if (mMemberPointsRecordBean.isSuccess) {
                                    // The balance is updated locally without querying the server
                                    // again. A balance of 1000 with a cost of "300" becomes 700 on
                                    // screen.
                                    totalPoints = totalPoints - Integer.valueOf(mCommonUrlBean.introduce);

                                    mTxtIntegral.setText(String.valueOf(totalPoints));
                                    IsCoversion = true;

                                    // The product's detailsUrl is passed to WebDetailActivity
                                    // under the key "URL" in the intent extras.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("URL", mCommonUrlBean.detailsUrl);
                                    Intent mIntent = new Intent(IntegralActivity.this, WebDetailActivity.class);
                                    mIntent.putExtras(bundle);
                                    startActivity(mIntent);
                                }

                            }
                        });
                    }
                }

        );
    }

    /**
     * The hardware back key repeats the back button's logic: it sets CONVERSION_PRODUCE if a
     * redemption happened, then finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            if (IsCoversion) {
                setResult(MApplication.CONVERSION_PRODUCE, intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
