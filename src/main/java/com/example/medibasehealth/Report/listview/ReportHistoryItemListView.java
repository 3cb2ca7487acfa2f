/*
 * A ListView that creates its own list and ReportHostoryListViewAdapter in both constructors and
 * forwards add, clear, refresh and listener calls to that adapter. Callers feed data through these
 * methods instead of calling setAdapter. The adapter and this view share the same ArrayList, which
 * is what getData returns. Single choice mode is set at construction.
 */
package com.example.medibasehealth.Report.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.example.medibasehealth.Report.adapter.ReportHostoryListViewAdapter;
import com.example.medibasehealth.bean.ResidentHealthExamData;
import com.example.medibasehealth.view.OnViewOfItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ReportHistoryItemListView extends ListView {
    Context mActivity;
    List<ResidentHealthExamData> mDatas;
    ReportHostoryListViewAdapter mReportHostoryListViewAdapter;
    private static final String TAG = "ReportHistoryItemListView";

    public ReportHistoryItemListView(Context context) {
        // Passing null attributes lets both constructors run the same initview.
        super(context, null);
        initview(context);
    }

    public ReportHistoryItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    private void initview(Context context) {
        this.mActivity = context;
        //设置单选或者一多选状态
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The adapter keeps this exact list, so edits made through the adapter also show up in
        // mDatas.
        mDatas = new ArrayList<>();
        mReportHostoryListViewAdapter = new ReportHostoryListViewAdapter(mDatas);
        setAdapter(mReportHostoryListViewAdapter);
    }

    public void addFirstItem(ResidentHealthExamData data) {
        mReportHostoryListViewAdapter.addFirstItem(data);
    }

    public void updateAllItems() {
        mReportHostoryListViewAdapter.updateAllItems();
    }

    public void addItems(List<ResidentHealthExamData> mDatas) {
        // Replaces the current rows with the given list; null or empty clears them.
        mReportHostoryListViewAdapter.addItem(mDatas);
    }

    public void clear() {
        mReportHostoryListViewAdapter.clear();
    }

    /**
     * The raw listener type is passed straight to the adapter, where it applies to rows as they
     * are next built or recycled.
     */
    public void setOnViewOfItemClickListener(OnViewOfItemClickListener onViewOfItemClickListener) {
        mReportHostoryListViewAdapter.setOnViewOfItemClickListener(onViewOfItemClickListener);
    }

    public List<ResidentHealthExamData> getData() {
       return mReportHostoryListViewAdapter.getData();
    }

    public void setCheckedItemBackground(int position) {
        mReportHostoryListViewAdapter.setCheckedItemBackground(position);
    }
}
