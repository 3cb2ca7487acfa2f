/*
 * A ListView of strings that builds its own ReportListViewAdapter and registers a listener so each
 * row's look button opens ReportDataActivity. The Intent carries that row's string under the extra
 * "CreateTime". The remaining methods forward to the adapter, which shares the mDatas list with
 * this view.
 */
package com.example.medibasehealth.Report.listview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ListView;

import com.example.medibasehealth.MainActivity;
import com.example.medibasehealth.Report.ReportDataActivity;
import com.example.medibasehealth.Report.adapter.ReportListViewAdapter;
import com.example.medibasehealth.view.OnViewOfItemClickImpl;
import com.example.medibasehealth.view.OnViewOfItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ReportItemListView extends ListView {
    MainActivity mActivity;
    List<String> mDatas;
    ReportListViewAdapter mReportListViewAdapter;
    private static final String TAG = "jkfx_ua_ListView";

    public ReportItemListView(Context context) {
        super(context, null);
        initview(context);
    }

    public ReportItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    private void initview(Context context) {
        // Because of this cast, the view can only be created with a MainActivity context; any
        // other context throws ClassCastException during construction.
        this.mActivity = (MainActivity)context;
        //设置单选或者一多选状态
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mDatas = new ArrayList<>();
        mReportListViewAdapter = new ReportListViewAdapter(mDatas);
        setAdapter(mReportListViewAdapter);

        // This is the default listener. Calling setOnViewOfItemClickListener later replaces it,
        // and the look button then opens the report screen only if the new listener does so.
        mReportListViewAdapter.setOnViewOfItemClickListener(new OnViewOfItemClickImpl<String>() {
            @Override
            public void onLookDetailClick(int itemPosition) {
                super.onLookDetailClick(itemPosition);
                Intent intent = new Intent();
                // mDatas is the adapter's own list, so the clicked position indexes the same
                // string that was shown in that row.
                intent.putExtra("CreateTime",mDatas.get(itemPosition));
                intent.setClass(mActivity, ReportDataActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    public void addFirstItem(String time) {
        mReportListViewAdapter.addFirstItem(time);
    }

    public void updateAllItems() {
        mReportListViewAdapter.updateAllItems();
    }

    public void addItems(List<String> mDatas) {
        mReportListViewAdapter.addItem(mDatas);
    }

    public void clear() {
        mReportListViewAdapter.clear();
    }

    public void setOnViewOfItemClickListener(OnViewOfItemClickListener onViewOfItemClickListener) {
        mReportListViewAdapter.setOnViewOfItemClickListener(onViewOfItemClickListener);
    }

    public List<String> getData() {
       return mReportListViewAdapter.getData();
    }

    public void setCheckedItemBackground(int position) {
        mReportListViewAdapter.setCheckedItemBackground(position);
    }
}
