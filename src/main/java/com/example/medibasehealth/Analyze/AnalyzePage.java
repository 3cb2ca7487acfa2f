/*
 * Shows a horizontal list of seven measurement categories and swaps the matching analysis page
 * into a frame below it. Each page is created the first time its tab is chosen and kept in its
 * field, so switching back reuses the same instance and its chosen date range. index records the
 * selected tab, and SyncData calls that page's onAttachedToWindow directly so it can query again,
 * for example after the measured resident changes. The order of strings in data must match the
 * case numbers in setCheck and SyncData.
 */
package com.example.medibasehealth.Analyze;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.medibasehealth.BasePage;
import com.example.medibasehealth.MainActivity;
import com.example.medibasehealth.R;
import com.example.medibasehealth.utils.ProjectAdapter;

import java.util.ArrayList;
import java.util.List;

public class AnalyzePage extends BasePage {
    private static final String TAG = "MeasurePage";
    private RecyclerView mRecyclerView;
    private FrameLayout mFlContent;
    MainActivity mActivity;
    List<String> data;
    public AnalyzeNibpPage mAnalyzeNibpPage;
    public  AnalyzeTempPage mAnalyzeTempPage;
    public  AnalyzeSpo2Page mAnalyzeSpo2Page;
    public  AnalyzeBmiPage mAnalyzeBmiPage;
    public AnalyzeGluPage mAnalyzeGluPage;
    public  AnalyzeUaPage mAnalyzeUaPage;
    public  AnalyzeCholPage mAnalyzeCholPage;
    public AnalyzePage(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mActivity = (MainActivity) context;
        mActivity.getLayoutInflater().inflate(R.layout.analyze_layout, this, true);
        mRecyclerView=(RecyclerView) findViewById(R.id.recycler_view);
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        /**设置水平列表*/
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        data = new ArrayList<>();
        data.add(mActivity.getResources().getString(R.string.NIBP));
        data.add(mActivity.getResources().getString(R.string.TEMP));
        data.add(mActivity.getResources().getString(R.string.SPO2));
        data.add(mActivity.getResources().getString(R.string.BMI));
        data.add(mActivity.getResources().getString(R.string.GLU));
        data.add(mActivity.getResources().getString(R.string.UA));
        data.add(mActivity.getResources().getString(R.string.CHOL));
        ProjectAdapter projectAdapter = new ProjectAdapter(mActivity, data);
        // Highlights the tapped item, swaps in its page, and stores the position so SyncData later
        // refreshes the same page.
        projectAdapter.buttonSetOnclick(new ProjectAdapter.OnselectItem() {
            @Override
            public void onclick(View v, int position) {
                projectAdapter.setSelectedIndex(position);
                setCheck(position);
                index = position;
            }
        });
        mRecyclerView.setAdapter(projectAdapter);
        // Shows the first category (blood pressure) at start, matching the default index of 0.
        setCheck(0);
    }
    public int index = 0;
    public void SyncData(){
        // Cases follow the order of the data list; a null page was never selected and so has
        // nothing to refresh.
        switch (index) {
            case 0:
                if (mAnalyzeNibpPage != null) {
                    mAnalyzeNibpPage.onAttachedToWindow();
                }
                break;
            case 1:
                if (mAnalyzeTempPage != null) {
                    mAnalyzeTempPage.onAttachedToWindow();
                }
                break;
            case 2:
                if (mAnalyzeSpo2Page != null) {
                    mAnalyzeSpo2Page.onAttachedToWindow();
                }
                break;
            case 3:
                if (mAnalyzeBmiPage != null) {
                    mAnalyzeBmiPage.onAttachedToWindow();
                }
                break;
            case 4:
                if (mAnalyzeGluPage != null) {
                    mAnalyzeGluPage.onAttachedToWindow();
                }
                break;
            case 5:
                if (mAnalyzeUaPage != null) {
                    mAnalyzeUaPage.onAttachedToWindow();
                }
                break;
            case 6:
                if (mAnalyzeCholPage != null) {
                    mAnalyzeCholPage.onAttachedToWindow();
                }
                break;
        }
    }
    public void setCheck(int index) {
        switch (index) {
            /*血压*/
            case 0:
                if (mAnalyzeNibpPage == null) {
                    mAnalyzeNibpPage = new AnalyzeNibpPage(mActivity);
                }
                // The frame holds one page at a time; removing the current child first also lets a
                // cached page be added again, since Android rejects adding a view that still has a
                // parent. Re-adding attaches the page again, which runs its onAttachedToWindow.
                mFlContent.removeAllViews();
                mFlContent.addView(mAnalyzeNibpPage);
                break;

            /*体温*/
            case 1:
                if (mAnalyzeTempPage == null) {
                    mAnalyzeTempPage = new AnalyzeTempPage(mActivity);
                }
                mFlContent.removeAllViews();
                mFlContent.addView(mAnalyzeTempPage);
                break;

            /*血氧*/
            case 2:
                if (mAnalyzeSpo2Page == null) {
                    mAnalyzeSpo2Page = new AnalyzeSpo2Page(mActivity);
                }
                mFlContent.removeAllViews();
                mFlContent.addView(mAnalyzeSpo2Page);
                break;

            /*BMI*/
            case 3:
                if (mAnalyzeBmiPage == null) {
                    mAnalyzeBmiPage = new AnalyzeBmiPage(mActivity);
                }
                mFlContent.removeAllViews();
                mFlContent.addView(mAnalyzeBmiPage);
                break;
            /*血糖*/
            case 4:
                if (mAnalyzeGluPage == null) {
                    mAnalyzeGluPage = new AnalyzeGluPage(mActivity);
                }
                mFlContent.removeAllViews();
                mFlContent.addView(mAnalyzeGluPage);
                break;
            /*UA*/
            case 5:
                if (mAnalyzeUaPage == null) {
                    mAnalyzeUaPage = new AnalyzeUaPage(mActivity);
                }
                mFlContent.removeAllViews();
                mFlContent.addView(mAnalyzeUaPage);
                break;
            /*血脂*/
            case 6:
                if (mAnalyzeCholPage == null) {
                    mAnalyzeCholPage = new AnalyzeCholPage(mActivity);
                }
                mFlContent.removeAllViews();
                mFlContent.addView(mAnalyzeCholPage);
                break;
            // Any position outside 0 to 6 leaves the frame as it is.
            default:
                break;
        }
    }
}
