/*
 * Shows a single-choice list of report entries held as strings, and opens AllReportActivity for
 * the entry whose detail button is tapped. Both constructors call initview, which casts the
 * context to MainActivity, creates an empty list, gives it to a new ReportListViewAdapter and
 * installs a default click handler on that adapter. The remaining public methods forward to the
 * same adapter instance.
 */
package com.brivevia.medibasehealth.Report.listview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ListView;

import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.Report.Report.AllReportActivity;
import com.brivevia.medibasehealth.Report.adapter.ReportListViewAdapter;
import com.brivevia.medibasehealth.view.OnViewOfItemClickImpl;
import com.brivevia.medibasehealth.view.OnViewOfItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ReportItemListView extends ListView {

    private static final String TAG = "jkfx_ua_ListView";

    List<String> mDatas;
    ReportListViewAdapter mReportListViewAdapter;

    MainActivity mActivity;

    /**
     * Runs initview, so the adapter and the default click handler are set up as when the view is
     * created with attributes.
     */
    public ReportItemListView(Context context) {
        super(context, null);
        initview(context);
    }

    public ReportItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    private void initview(Context context) {
        // Because of this cast the view must be created with a MainActivity context; any other
        // context throws ClassCastException here, during construction.
        mActivity = (MainActivity) context;
        // 设置列表项为选择模式
        setChoiceMode(ListView.CHOICE_MODE_SINGLE); // 设置为单选模式
        mDatas = new ArrayList<>();
        mReportListViewAdapter = new ReportListViewAdapter(mDatas);
        setAdapter(mReportListViewAdapter);
        // Default handler: the tapped position indexes the list created just above, and that
        // string is sent as the CreateTime extra to AllReportActivity. The activity is started
        // from the host MainActivity.
        mReportListViewAdapter.setOnViewOfItemClickListener(new OnViewOfItemClickImpl<String>(){
            @Override
            public void onLookDetailClick(int position) {
                super.onLookDetailClick(position);
                Intent intent = new Intent();
                intent.putExtra("CreateTime", mDatas.get(position));
                intent.setClass(mActivity, AllReportActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    public void addFirstItem(String data) {
        mReportListViewAdapter.addFirstItem(data);
    }

    public void updateAllItems() {
        mReportListViewAdapter.updateAllItems();
    }

    /**
     * The parameter shadows the field, so the caller's list is the one passed to the adapter.
     */
    public void addItems(List<String> mDatas) {
        mReportListViewAdapter.addItem(mDatas);
    }

    public void clear() {
        mReportListViewAdapter.clear();
    }

    public void setOnViewOfItemClickListener(OnViewOfItemClickListener _audioItemClickListener) {
        mReportListViewAdapter.setOnViewOfItemClickListener(_audioItemClickListener);
    }

    public List<String> getData() {
        return mReportListViewAdapter.getData();
    }

    public void setCheckedItemBackground(int position){
        mReportListViewAdapter.setCheckedItemBackground(position);
    }
}
