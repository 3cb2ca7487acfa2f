/*
 * Shows a tabbed analysis screen: it inflates a layout with a tab strip and a content frame, adds
 * twelve tabs, and displays one sub-page at a time in the frame. Tab selections go through the
 * listener into setCheck, which records the position in index, builds the matching page the first
 * time it is needed, and swaps it into the frame. SyncData reads the same index and reruns
 * onAttachedToWindow on the page currently shown so it can refresh. The tab order in initView must
 * match the case numbers in both setCheck and SyncData.
 */
package com.brivevia.medibasehealth.Analyze;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.material.tabs.TabLayout;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.BasePage;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;

public class AnalyzePage extends BasePage {
    private static final String TAG = "AnalyzePage";
    private TabLayout tabLayout;
    /**
     * Holds exactly one page at a time, because setCheck clears it before adding the selected
     * page.
     */
    private FrameLayout framelayout;
    /**
     * Set by casting the constructor's Context; supplies the inflater and resources and is passed
     * to every sub-page as its Context.
     */
    MainActivity mActivity;
    /**
     * Each page field stays null until its tab is first chosen, then keeps the same instance, so a
     * page's state survives switching away and back.
     */
    public AnalyzeNibpPage mAnalyzeNibpPage;
    public AnalyzeTempPage mAnalyzeTempPage;
    public AnalyzeSpo2Page mAnalyzeSpo2Page;
    public AnalyzeBmiPage mAnalyzeBmiPage;
    public AnalyzeGluPage mAnalyzeGluPage;
    public AnalyzeUaPage mAnalyzeUaPage;
    public AnalyzeCholPage mAnalyzeCholPage;
    public AnalyzeEcgPage mAnalyzeEcgPage;
    public AnalyzeBabySpo2Page mAnalyzeBabySpo2Page;
    public AnalyzeBabyTempPage mAnalyzeBabyTempPage;
    public AnalyzeSleepPage mAnalyzeSleepPage;
    public AnalyzeFhtPage mAnalyzeFhtPage;

    /**
     * Position last passed to setCheck, read by SyncData; values outside 0..11 match no case in
     * either switch, so nothing is shown or refreshed for them.
     */
    public int index=0;
    /**
     * The context must be a MainActivity, or the cast in initView throws ClassCastException.
     */
    public AnalyzePage(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mActivity = (MainActivity) context;


        // Inflating with attachToRoot true places the layout's views inside this page, which is
        // why the findViewById calls on the next lines can find them.
        mActivity.getLayoutInflater().inflate(R.layout.analyze_layout, this, true);
        tabLayout = findViewById(R.id.analyze_tablayout);
        framelayout = findViewById(R.id.fl_content);

        // The order of these addTab calls fixes tab positions (NIBP is 0, FHT is 11); inserting a
        // tab shifts every later position and needs matching changes to the cases in setCheck and
        // SyncData.
        tabLayout.addTab(tabLayout.newTab().setText(mActivity.getResources().getString(R.string.NIBP)));
        tabLayout.addTab(tabLayout.newTab().setText(mActivity.getResources().getString(R.string.TEMP)));
        tabLayout.addTab(tabLayout.newTab().setText(mActivity.getResources().getString(R.string.SPO2)));
        tabLayout.addTab(tabLayout.newTab().setText(mActivity.getResources().getString(R.string.BMI)));
        tabLayout.addTab(tabLayout.newTab().setText(mActivity.getResources().getString(R.string.GLU)));
        tabLayout.addTab(tabLayout.newTab().setText(mActivity.getResources().getString(R.string.UA)));


        tabLayout.addTab(tabLayout.newTab().setText(mActivity.getResources().getString(R.string.CHOL)));
        tabLayout.addTab(tabLayout.newTab().setText(mActivity.getResources().getString(R.string.ECG)));
        tabLayout.addTab(tabLayout.newTab().setText(mActivity.getResources().getString(R.string.BABY_SPO22)));
        tabLayout.addTab(tabLayout.newTab().setText(mActivity.getResources().getString(R.string.BABY_temp)));
        tabLayout.addTab(tabLayout.newTab().setText(mActivity.getResources().getString(R.string.SLEEP)));
        tabLayout.addTab(tabLayout.newTab().setText(mActivity.getResources().getString(R.string.FHT)));
        // Only onTabSelected changes the screen; tapping the tab already shown goes to
        // onTabReselected, which only logs, so it neither rebuilds nor refreshes the page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                BleLog.e(TAG, "当前选中的是onTabSelected: " + tab.getPosition());
                setCheck(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                BleLog.e(TAG, "上一次选中的是onTabUnselected: " + tab.getPosition());

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                BleLog.e(TAG, "有点了一次onTabReselected: " + tab.getPosition());

            }
        });
        // The listener is registered after the tabs are added, so no callback has filled the frame
        // yet; this call shows the NIBP page and sets index to 0.
        setCheck(0);
    }

    /**
     * Calls onAttachedToWindow directly on the visible page to make it run its attach-time work
     * again, without removing and re-adding the view. The null checks skip pages never built; for
     * example, with index 4 only the GLU page is refreshed, and the other cached pages are left
     * alone.
     */
    public void SyncData(){
        switch(index){
            case 0:{
                if (mAnalyzeNibpPage!=null){mAnalyzeNibpPage.onAttachedToWindow();}
                break;
            }
            case 1:{
                if (mAnalyzeTempPage!=null){mAnalyzeTempPage.onAttachedToWindow();}
                break;
            }
            case 2:{
                if (mAnalyzeSpo2Page!=null){mAnalyzeSpo2Page.onAttachedToWindow();}
                break;
            }
            case 3:{
                if (mAnalyzeBmiPage!=null){mAnalyzeBmiPage.onAttachedToWindow();}
                break;
            }
            case 4:{
                if (mAnalyzeGluPage!=null){mAnalyzeGluPage.onAttachedToWindow();}
                break;
            }
            case 5:{
                if (mAnalyzeUaPage!=null){mAnalyzeUaPage.onAttachedToWindow();}
                break;
            }
            case 6:{
                if (mAnalyzeCholPage!=null){mAnalyzeCholPage.onAttachedToWindow();}
                break;
            }
            case 7:{
                if (mAnalyzeEcgPage!=null){mAnalyzeEcgPage.onAttachedToWindow();}
                break;
            }
            case 8:{
                if (mAnalyzeBabySpo2Page!=null){mAnalyzeBabySpo2Page.onAttachedToWindow();}
                break;
            }
            case 9:{
                if (mAnalyzeBabyTempPage!=null){mAnalyzeBabyTempPage.onAttachedToWindow();}
                break;
            }
            case 10:{
                if (mAnalyzeSleepPage!=null){mAnalyzeSleepPage.onAttachedToWindow();}
                break;
            }
            case 11:{
                if (mAnalyzeFhtPage!=null){mAnalyzeFhtPage.onAttachedToWindow();}
                break;
            }
        }
    }

    /**
     * Stores i in index before the switch, even when i matches no case. For 0..11 it creates the
     * page only if its field is null, then replaces the frame's content; for example, the first
     * setCheck(2) builds the SPO2 page, and a later setCheck(2) re-adds that same instance.
     */
    public void setCheck(int i) {
        index=i;
        switch (i) {
            case 0:
                if (mAnalyzeNibpPage == null) {
                    mAnalyzeNibpPage = new AnalyzeNibpPage(mActivity);
                }
                // Clearing first detaches the previous page (it stays cached in its field), so the
                // frame never stacks pages. It also makes re-adding a cached page possible, since
                // adding a view that already has a parent throws IllegalStateException.
                framelayout.removeAllViews();
                framelayout.addView(mAnalyzeNibpPage);
                break;
            case 1:
                if (mAnalyzeTempPage == null) {
                    mAnalyzeTempPage = new AnalyzeTempPage(mActivity);
                }
                framelayout.removeAllViews();
                framelayout.addView(mAnalyzeTempPage);

                break;
            case 2:
                if (mAnalyzeSpo2Page == null) {
                    mAnalyzeSpo2Page = new AnalyzeSpo2Page(mActivity);
                }
                framelayout.removeAllViews();
                framelayout.addView(mAnalyzeSpo2Page);

                break;
            case 3:
                if (mAnalyzeBmiPage == null) {
                    mAnalyzeBmiPage = new AnalyzeBmiPage(mActivity);
                }
                framelayout.removeAllViews();
                framelayout.addView(mAnalyzeBmiPage);

                break;
            case 4:
                if (mAnalyzeGluPage == null) {
                    mAnalyzeGluPage = new AnalyzeGluPage(mActivity);
                }
                framelayout.removeAllViews();
                framelayout.addView(mAnalyzeGluPage);

                break;
            case 5:
                if (mAnalyzeUaPage == null) {
                    mAnalyzeUaPage = new AnalyzeUaPage(mActivity);
                }
                framelayout.removeAllViews();
                framelayout.addView(mAnalyzeUaPage);

                break;



                case 6:
                if (mAnalyzeCholPage == null) {
                    mAnalyzeCholPage = new AnalyzeCholPage(mActivity);
                }
                framelayout.removeAllViews();
                framelayout.addView(mAnalyzeCholPage);

                break;

                case 7:
                if (mAnalyzeEcgPage == null) {
                    mAnalyzeEcgPage = new AnalyzeEcgPage(mActivity);
                }
                framelayout.removeAllViews();
                framelayout.addView(mAnalyzeEcgPage);

                break;

                case 8:
                if (mAnalyzeBabySpo2Page == null) {
                    mAnalyzeBabySpo2Page = new AnalyzeBabySpo2Page(mActivity);
                }
                framelayout.removeAllViews();
                framelayout.addView(mAnalyzeBabySpo2Page);

                break;

                case 9:
                if (mAnalyzeBabyTempPage == null) {
                    mAnalyzeBabyTempPage = new AnalyzeBabyTempPage(mActivity);
                }
                framelayout.removeAllViews();
                framelayout.addView(mAnalyzeBabyTempPage);

                break;

                case 10:
                if (mAnalyzeSleepPage == null) {
                    mAnalyzeSleepPage = new AnalyzeSleepPage(mActivity);
                }
                framelayout.removeAllViews();
                framelayout.addView(mAnalyzeSleepPage);

                break;

            // Last tab position; it must stay in step with the twelfth tab added in initView and
            // with case 11 in SyncData.
            case 11:
                if (mAnalyzeFhtPage == null) {
                    mAnalyzeFhtPage = new AnalyzeFhtPage(mActivity);
                }
                framelayout.removeAllViews();
                framelayout.addView(mAnalyzeFhtPage);

                break;
        }
    }
}
