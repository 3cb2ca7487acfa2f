/*
 * Shows the fetal heart rate reports whose creation time starts with the "CreateTime" extra and
 * pages through them locally. initData loads saved reports from SharedPreferenceUtil, keeps only
 * the matching ones, computes the page count and gives the adapter one page slice. The previous
 * and next handlers move page and re-slice the same list. searchSleepRecord fetches reports from
 * the server instead and, on success, rebuilds that list and registers the item callback that
 * opens MeasureFhtReportActivity. All of these share mFhrMonitoringReportBeans, page, pageSum and
 * mMeasureFhrAdapter.
 */
package com.brivevia.medibasehealth.Report.Record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.Measure.FHT.FileNameSelector;
import com.brivevia.medibasehealth.Measure.FHT.MeasureFhrAdapter;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Report.MeasureFhtReportActivity;
import com.brivevia.medibasehealth.bean.FhrMonitoringReportBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.SearchFhrMonitoringReportBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.SharedPreferenceUtil;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.brivevia.medibasehealth.view.CustomImageView;
import com.leaf.library.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 胎心率历史列表页面
 */
public class MeasureFhtRecordActivity extends AppCompatActivity {

	private final static String TAG = "MeasureFhtRecordActivity";

	private ListView mListview;
	private RelativeLayout mRlBack;
	private TextView mTxtHistoryResult,mTxtCreateTime;
	ConstraintLayout ClHead;

	CustomImageView CivViewF;

	private LinearLayout mLlPage;
	private ImageView mIvPreviousPage;
	private ImageView mIvNextPage;
	/**
	 * Full filtered report list; the adapter only ever gets slices of it, so every subList bound
	 * below must stay within its size.
	 */
	List<FhrMonitoringReportBean> mFhrMonitoringReportBeans;

	MeasureFhrAdapter mMeasureFhrAdapter;

	/**
	 * Number of pages, ceil(size / MApplication.page_number_ecg_spo_sleep_fht); page is the
	 * 1-based page now shown.
	 */
	int pageSum = 1;
	int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_measure_fht_record);
		mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
		mTxtCreateTime = (TextView) findViewById(R.id.txt_createTime);
		mTxtHistoryResult = (TextView) findViewById(R.id.txt_history_result);
		mListview = (ListView) findViewById(R.id.listview);
		mLlPage = (LinearLayout) findViewById(R.id.ll_page);
		mIvPreviousPage = (ImageView) findViewById(R.id.iv_previous_page);
		mIvNextPage = (ImageView) findViewById(R.id.iv_next_page);
		ClHead = findViewById(R.id.cl_head);
		StatusBarUtil.setGradientColor(this, ClHead);
		CivViewF = findViewById(R.id.civ_viewF);

		mWaittingDialog = new WaittingDialog(this);
		mShowDialog = new ShowDialog(this);

		mRlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mIvPreviousPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                BleLog.e(TAG,"onClick: 当前总数--》"+pageSum+"  当前页面--》"+page);
                // The single-page case is checked first so the user gets the "only one page"
                // message instead of the "already on first page" one.
                if(pageSum == 1){
                    new ToastUtil(MeasureFhtRecordActivity.this, 0,"当前数据只有1页").show();
                    return;
                }
				if (page == 1) {
					new ToastUtil(MeasureFhtRecordActivity.this, 0,"当前数据已经在第一页").show();
					return;
				}else {
					// The slice for a full page runs from (page-1)*N up to page*N; with N = 10,
					// stepping from page 3 to page 2 shows indices 10 to 19.
					page -= 1;
					BleLog.e(TAG,"onClick: 当前总数--》"+pageSum+"  当前页面--》page--之后"+page);
					if (mMeasureFhrAdapter != null) {
						// Click listeners already run on the main thread, so runOnUiThread runs
						// this block at once.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMeasureFhrAdapter.clearData();
								mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans.subList(
										(page-1)* MApplication.page_number_ecg_spo_sleep_fht,
										page*MApplication.page_number_ecg_spo_sleep_fht));
							}
						});
					}
				}
			}
		});
		mIvNextPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                BleLog.e(TAG,"onClick: 当前总数--》"+pageSum+"  当前页面--》"+page);
                if(pageSum == 1){
                    new ToastUtil(MeasureFhtRecordActivity.this, 0,"当前数据只有1页").show();
                    return;
                }
				if (page == pageSum) {
					new ToastUtil(MeasureFhtRecordActivity.this, 0,"当前数据已经在最后一页").show();
					return;
				}else {
					page += 1;
					// On the last page the slice must end at the list size, because page*N would
					// go past it and subList would throw. With 25 reports and N = 10, moving to
					// page 3 shows indices 20 to 24.
					if(page >= pageSum) {
						if(mMeasureFhrAdapter != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mMeasureFhrAdapter.clearData();
									mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans.subList(
											(pageSum - 1) * MApplication.page_number_ecg_spo_sleep_fht,
											mFhrMonitoringReportBeans.size()));
								}
							});
						}
					}else{
						if (mMeasureFhrAdapter != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mMeasureFhrAdapter.clearData();
									mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans.subList(
											(page-1)* MApplication.page_number_ecg_spo_sleep_fht,
											page*MApplication.page_number_ecg_spo_sleep_fht));
								}
							});
						}
					}
				}
			}
		});
		Intent intent = getIntent();
		// The same extra is read again in initData to filter the saved reports.
		mTxtCreateTime.setText(intent.getStringExtra("CreateTime"));
		// Must run after the views are looked up, because initData sets their visibility and
		// attaches the adapter to the ListView.
		initData();
	}

	WaittingDialog mWaittingDialog;
	ShowDialog mShowDialog;

	/**
	 * The dialog is dismissed first inside the result runnable, so it closes on every outcome,
	 * including a null result.
	 */
	private void searchSleepRecord(String createTime) {
		mWaittingDialog.setText("正在查询胎心报告");
		mWaittingDialog.show();
		// The paging state is reset before the request, and the adapter is emptied so stale rows
		// are not shown while waiting.
		page = 1;
		if(mMeasureFhrAdapter != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mMeasureFhrAdapter.clearData();
				}
			});
		}
		if(mFhrMonitoringReportBeans == null){
			mFhrMonitoringReportBeans = new ArrayList<>();
		}else{
			mFhrMonitoringReportBeans.clear();
		}
		// The arrows stay hidden unless the result has data; they are shown again further down.
		mIvPreviousPage.setVisibility(View.GONE);
		mIvNextPage.setVisibility(View.GONE);
		SearchFhrMonitoringReportBean searchBean = new SearchFhrMonitoringReportBean();
		// Fixed request values are sent as they stand. One request asks for page 1 with up to 100
		// reports; paging is then done locally.
		searchBean.projectId = "100";
		searchBean.serviceCenterId = "101";
		searchBean.tradeId = "100";
		searchBean.page = 1;
		searchBean.pageLimit = 100;
		searchBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
		// The search window starts at midnight of createTime and ends at the value returned by
		// DateTimeUtil.getNextDay for it.
		searchBean.startTime = createTime+" 00:00:00";
		searchBean.endTime = DateTimeUtil.getNextDay(createTime);

		HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_FHR_MONITORING_REPORT, searchBean, new HttpsUtils.OnResultFromWebImpl(){
			@Override
			public void onResult(String resultJson, final IBean resultBean) {
				super.onResult(resultJson, resultBean);
				// Views are only touched inside runOnUiThread, because this result callback is not
				// assumed to be on the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWaittingDialog.dismiss();
						mTxtHistoryResult.setVisibility(View.GONE);
						mListview.setVisibility(View.GONE);
						// A null bean is treated as a network failure, while isSuccess false is
						// reported as a failed query.
						if (resultBean == null) {
							mTxtHistoryResult.setText("访问网络失败");
							mTxtHistoryResult.setVisibility(View.VISIBLE);
							return;
						}
						// This cast relies on HttpsUtils returning a SearchFhrMonitoringReportBean
						// for this request.
						final SearchFhrMonitoringReportBean searchResult = (SearchFhrMonitoringReportBean) resultBean;
						if (!searchResult.isSuccess) {
							mTxtHistoryResult.setText("查询失败");
							mTxtHistoryResult.setVisibility(View.VISIBLE);
							return;
						}else{
							if(searchResult.resultBean == null){
								mTxtHistoryResult.setText("未查询到数据");
								mTxtHistoryResult.setVisibility(View.VISIBLE);
								return;
							}
							if(searchResult.resultBean.size() <= 0){
								mTxtHistoryResult.setText("未查询到数据");
								mTxtHistoryResult.setVisibility(View.VISIBLE);
								return;
							}
							mIvPreviousPage.setVisibility(View.VISIBLE);
							mIvNextPage.setVisibility(View.VISIBLE);
							mListview.setVisibility(View.VISIBLE);
							// The contents are replaced rather than appended, so repeated searches
							// do not duplicate rows.
							if(mFhrMonitoringReportBeans != null){
								mFhrMonitoringReportBeans.clear();
							}
							mFhrMonitoringReportBeans.addAll(searchResult.resultBean);
							// Rounds up to whole pages: 25 reports with N = 10 give 25/10 = 2 plus
							// 1 for the remainder, so 3 pages; 20 reports give exactly 2.
							pageSum = mFhrMonitoringReportBeans.size()/MApplication.page_number_ecg_spo_sleep_fht + (mFhrMonitoringReportBeans.size() % MApplication.page_number_ecg_spo_sleep_fht > 0?1:0);
							// The adapter is created only once, with the full list; after that,
							// what it shows is changed only through setBeans.
							if (mMeasureFhrAdapter == null) {
								mMeasureFhrAdapter = new MeasureFhrAdapter(MeasureFhtRecordActivity.this, mFhrMonitoringReportBeans);
							}
							// With a single page the whole list is shown and both arrows are
							// hidden.
							if(pageSum == 1){
								mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans);
								page = 1;
								mIvPreviousPage.setVisibility(View.GONE);
								mIvNextPage.setVisibility(View.GONE);
							}else{
								if (page >= pageSum) {
									mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans.subList(
											(pageSum - 1) * MApplication.page_number_ecg_spo_sleep_fht,
											mFhrMonitoringReportBeans.size()));
									page -= 1;
								} else {
									mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans.subList(
											(page - 1) * MApplication.page_number_ecg_spo_sleep_fht,
											page * MApplication.page_number_ecg_spo_sleep_fht));
								}
							}
							mListview.setAdapter(mMeasureFhrAdapter);
							mListview.setVisibility(View.VISIBLE);
							// The item callback that opens a report is registered only in this
							// success path.
							mMeasureFhrAdapter.setOnSearchData(new MeasureFhrAdapter.OnSearchData() {
								@Override
								public void onSearchData(int position,FhrMonitoringReportBean mFhrMonitoringReportBean) {
									Intent intent = new Intent(MeasureFhtRecordActivity.this,MeasureFhtReportActivity.class);
									// The chosen report is handed over through
									// GlobalObjects.mFhrMonitoringReportBean, since the Intent
									// carries no extras.
									GlobalObjects.mFhrMonitoringReportBean = mFhrMonitoringReportBean;
									startActivity(intent);
								}
							});
						}

					}
				});
			}
		});

	}

	private List<String> filenames;



	/**
	 * Fills the list from locally saved reports instead of the server.
	 */
	private void initData(){
		page = 1;
		SharedPreferenceUtil spu = new SharedPreferenceUtil(this);
		mFhrMonitoringReportBeans = spu.getFhrDataList();
		// Removes through the iterator, so the list can shrink while it is walked. Only reports
		// whose createTime begins with the CreateTime extra are kept.
		if (mFhrMonitoringReportBeans != null) for (Iterator<FhrMonitoringReportBean> it = mFhrMonitoringReportBeans.iterator(); it.hasNext(); ) {
			if (!it.next().createTime.startsWith(getIntent().getStringExtra("CreateTime"))) it.remove();
		}
		// A missing or empty saved list shows a "no data" message on CivViewF and leaves the
		// ListView without an adapter.
		if(mFhrMonitoringReportBeans == null){
			CivViewF.setText("未查询到数据");
			CivViewF.setVisibility(View.VISIBLE);
			return;
		}else{
			if(mFhrMonitoringReportBeans.size()<=0){
				CivViewF.setText("未查询到数据");
				CivViewF.setVisibility(View.VISIBLE);
				return;
			}else{
				// Same page-count rounding as in searchSleepRecord.
				pageSum = mFhrMonitoringReportBeans.size()/MApplication.page_number_ecg_spo_sleep_fht + (mFhrMonitoringReportBeans.size() % MApplication.page_number_ecg_spo_sleep_fht > 0?1:0);
				if (mMeasureFhrAdapter == null) {
					mMeasureFhrAdapter = new MeasureFhrAdapter(this, mFhrMonitoringReportBeans);
				}
				if(pageSum == 1){
					mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans);
					page = 1;
					mIvPreviousPage.setVisibility(View.GONE);
					mIvNextPage.setVisibility(View.GONE);
				}else{
					if (page >= pageSum) {
						mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans.subList(
								(pageSum - 1) * MApplication.page_number_ecg_spo_sleep_fht,
								mFhrMonitoringReportBeans.size()));
						page -= 1;
					} else {
						mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans.subList(
								(page - 1) * MApplication.page_number_ecg_spo_sleep_fht,
								page * MApplication.page_number_ecg_spo_sleep_fht));
					}
				}

			}
		}
		// Looks for .mp3 files under MeasureFhrAdapter.path. If there are none, the saved reports
		// are still shown.
		File f = new File(MeasureFhrAdapter.path);
		// File.listFiles returns null when the path is not a readable directory; this is handled
		// like an empty result.
		File[] files = f.listFiles(new FileNameSelector("mp3"));
		if(files != null && files.length > 0){
			// The file names are kept in filenames; the list shown does not depend on them.
			filenames = new ArrayList<String>();
			BleLog.e(TAG,f.getPath());
			for (File file : files) {
				String name = file.getName();
				filenames.add(name);
			}
		}else{
			mListview.setAdapter(mMeasureFhrAdapter);
			CivViewF.setVisibility(View.GONE);
			return;
		}

		// When recordings exist, the paged adapter set above is attached to the ListView.
		if(mFhrMonitoringReportBeans != null){
			mListview.setAdapter(mMeasureFhrAdapter);
			CivViewF.setVisibility(View.GONE);
		}
	}
}
