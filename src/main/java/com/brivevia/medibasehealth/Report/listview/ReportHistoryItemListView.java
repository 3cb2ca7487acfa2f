/*
 * Wraps a single-choice ListView around a ReportHostoryListViewAdapter that shows
 * ResidentHealthExamData records, and passes every list operation straight to that adapter. Both
 * constructors run initview, which builds an empty list, hands it to a new adapter and installs
 * the adapter. Callers then fill the list through addFirstItem or addItems and read it back
 * through getData.
 */
package com.brivevia.medibasehealth.Report.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.brivevia.medibasehealth.Report.adapter.ReportHostoryListViewAdapter;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.view.OnViewOfItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ReportHistoryItemListView extends ListView {

    private static final String TAG = "ReportHistoryItemListView";

    List<ResidentHealthExamData> mDatas;
    ReportHostoryListViewAdapter mReportHostoryListViewAdapter;
    /**
     * 历史记录的宿主activity
     */
    Context mActivity;

    /**
     * Like the two-argument constructor, this one calls initview, so the forwarding methods below
     * always have an adapter.
     */
    public ReportHistoryItemListView(Context context) {
        super(context, null);
        initview(context);
    }

    public ReportHistoryItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    /**
     * Single-choice mode is set before the adapter is attached. The adapter is created once here,
     * so every forwarding method below works on this same instance.
     */
    private void initview(Context context) {
        mActivity = context;
        // 设置列表项为选择模式
        setChoiceMode(ListView.CHOICE_MODE_SINGLE); // 设置为单选模式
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

    /**
     * The parameter shadows the field of the same name, so the list given by the caller is what
     * reaches the adapter, not the field.
     */
    public void addItems(List<ResidentHealthExamData> mDatas) {
        mReportHostoryListViewAdapter.addItem(mDatas);
    }

    public void clear() {
        mReportHostoryListViewAdapter.clear();
    }

    public void setOnViewOfItemClickListener(OnViewOfItemClickListener _audioItemClickListener) {
        mReportHostoryListViewAdapter.setOnViewOfItemClickListener(_audioItemClickListener);
    }

    public List<ResidentHealthExamData> getData() {
        return mReportHostoryListViewAdapter.getData();
    }

    /**
     * Only forwards the position; how the checked row is drawn is decided by the adapter.
     */
    public void setCheckedItemBackground(int position){
        mReportHostoryListViewAdapter.setCheckedItemBackground(position);
    }
}
