/*
 * Backs a list of sleep monitoring reports; each row shows the formatted duration, the spoBaseline
 * and spoAvg values, the number of recorded events, the start time and a search link. Tapping that
 * link passes the row's position and report to the OnSearchData callback set by the owner.
 * setBeans and clearData refresh the ListView, and setHeight fixes its height from one measured
 * row, capped at ten rows.
 */
package com.brivevia.medibasehealth.Measure.SLEEP;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.SleepMonitoringReportBean;
import com.brivevia.medibasehealth.utils.JsonSeriaUtil;

import java.util.ArrayList;
import java.util.List;

public class MeasureSleepAdapter extends BaseAdapter {
    private static final String TAG = "MeasureBmiAdapter";

    Context mContext;

    List<SleepMonitoringReportBean> mBeans=new ArrayList<>();

    LayoutInflater mLayoutInflater;

    ListView mListView;
    int maxHeightCount=10;

    /**
     * Must be set through setOnSearchData before any search link is tapped, because the click
     * handler calls it without a null check.
     */
    OnSearchData mOnSearchData;

    public MeasureSleepAdapter(Context mContext) {
        this.mContext=mContext;
        this.mLayoutInflater=LayoutInflater.from(mContext);
    }

    public void setOnSearchData(OnSearchData mOnSearchData) {
        this.mOnSearchData = mOnSearchData;
    }

    /**
     * Takes the first row's measured height as every row's height. With a 100 px row, 6 reports
     * give 600 px and 12 give 1000 px. An empty list gives 0 px, which hides the ListView.
     */
    public void setHeight(ListView listView){
        BleLog.e(TAG, "setHeight: " );
        mListView=listView;
        if (mBeans.size()>0){
            LinearLayout.LayoutParams layoutParams=null;
            View listItem = getView(0, null, listView);
            listItem.measure(0, 0);
            int listAdapterTotalHeight = listItem.getMeasuredHeight();
            int count = getCount();
            if (count<=maxHeightCount){
                //小于最大值，就是总高度
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listAdapterTotalHeight*count);
            }else if (count>maxHeightCount){
                //大于最大值，就是设置的item高度
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listAdapterTotalHeight*maxHeightCount);
            }
            //设置尺寸
            listView.setLayoutParams(layoutParams);
        }else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            listView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Removing the list's own contents from itself leaves it empty; the ListView is notified only
     * if rows were removed.
     */
    public void clearData(){
        if (mBeans.size()>0){
            mBeans.removeAll(mBeans);
            notifyDataSetChanged();
        }
    }

    /**
     * Old reports are cleared and notified first, so passing an empty list empties the view. A
     * non-empty list then notifies a second time after adding. A null list throws.
     */
    public void setBeans(final List<SleepMonitoringReportBean> nibpBeans){
        if (mBeans==null){
            mBeans=new ArrayList<>();
        }
        if (mBeans.size()>0){
            mBeans.clear();
            notifyDataSetChanged();
        }
        if (nibpBeans.size()>0){
            mBeans.addAll(nibpBeans);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    /**
     * Positions double as ids, so ids shift whenever the data is replaced.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: the layout is inflated and the text views are cached in the tag only
        // for a new row.
        if (view==null){
            view= mLayoutInflater.inflate(R.layout.measure_sleep_item_layout, null);
            viewHolder=new ViewHolder();
            viewHolder.mTxtValueDuration = (TextView) view.findViewById(R.id.txt_value_duration);
            viewHolder.mTxtValueBaseValue = (TextView) view.findViewById(R.id.txt_value_base_value);
            viewHolder.mTxtValueAvgSpo2 = (TextView) view.findViewById(R.id.txt_value_avg_spo2);
            viewHolder.mTxtValueNumber = (TextView) view.findViewById(R.id.txt_value_number);
            viewHolder.mTxtCreateTime = (TextView) view.findViewById(R.id.txt_createTime);
            viewHolder.mTxtSearch=view.findViewById(R.id.txt_search);
            view.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)view.getTag();
        }

        // duration is held as text and parsed here; a non-numeric value throws
        // NumberFormatException during binding.
        viewHolder.mTxtValueDuration.setText(JsonSeriaUtil.getHourMinS(Integer.valueOf(mBeans.get(position).duration).intValue()));
        viewHolder.mTxtValueBaseValue.setText(mBeans.get(position).spoBaseline);
        viewHolder.mTxtValueAvgSpo2.setText(mBeans.get(position).spoAvg);
        // A null event list counts as zero events.
        viewHolder.mTxtValueNumber.setText(mBeans.get(position).sleepMonitoringEventBeans==null?"0":String.valueOf(mBeans.get(position).sleepMonitoringEventBeans.size()));
        viewHolder.mTxtCreateTime.setText(mBeans.get(position).startTime);
        // The listener captures this bind's final position and is replaced on each bind, so
        // recycled rows report their current position and report.
        viewHolder.mTxtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnSearchData.onSearchData(position,mBeans.get(position));
            }
        });



        return view;
    }

    class ViewHolder{
        private TextView mTxtValueDuration;
        private TextView mTxtValueBaseValue;
        private TextView mTxtValueAvgSpo2;
        private TextView mTxtValueNumber;
        private TextView mTxtCreateTime;
        private TextView mTxtSearch;
    }

    public interface OnSearchData{
        void onSearchData(int position,SleepMonitoringReportBean bean);
    }
}
