/*
 * Adapter for a list of SleepMonitoringEventBean rows, each showing five text fields: generation
 * time, spoAvg, pulseRate, spoMin and duration. setBeans replaces the internal list and clearData
 * empties it. setHeight then sizes the host ListView from the current rows, so it should be called
 * after the data changes. Rows use the ViewHolder pattern, with the holder kept in the view tag.
 */
package com.brivevia.medibasehealth.Report.adapter;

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
import com.brivevia.medibasehealth.bean.SleepMonitoringEventBean;

import java.util.ArrayList;
import java.util.List;

public class MeasureSleepMonitoringAdapter extends BaseAdapter {
    private static final String TAG = "MeasureBmiAdapter" ;
    LayoutInflater mLayoutInflater ;
    Context mContext ;
    /**
     * setBeans copies elements into this list, so the adapter never keeps the caller's list.
     */
    List<SleepMonitoringEventBean> mBeans = new ArrayList<>() ;
    ListView mListView;
    /**
     * Row cap for setHeight. Beyond this many rows the ListView keeps a fixed height and its
     * content scrolls.
     */
    int maxHeightCount = 10 ;

    public MeasureSleepMonitoringAdapter(Context context){
        mContext = context ;
        mLayoutInflater = LayoutInflater.from(mContext) ;
    }

    public void setHeight(ListView myListView){
        BleLog.e(TAG, "setHeight: ");
        mListView = myListView ;
        if (mBeans.size() >0) {
            // The first row is built and measured unconstrained (measure(0, 0) means UNSPECIFIED),
            // and its height is taken as the height of every row.
            View item = getView(0, null, myListView);
            item.measure(0, 0);
            int itemHeight = item.getMeasuredHeight();
            int itemCount = getCount();
            // Height is row height times min(count, 10): with 80 px rows, 4 events give 320 px and
            // 15 events give 800 px.
            if (itemCount <= maxHeightCount) {
                myListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        itemHeight * itemCount));
            } else if (itemCount > maxHeightCount) {
                myListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        itemHeight * maxHeightCount));
            }
        }else {
            // With no events the list collapses to zero height. The LinearLayout params mean the
            // ListView's parent is expected to be a LinearLayout.
            myListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        }
    }

    public void clearData(ListView myListView) {
        if (mBeans.size() > 0){
            // removeAll called with the list itself empties it; the refresh happens only if there
            // was something to remove.
            mBeans.removeAll(mBeans) ;
            notifyDataSetChanged();
        }
    }

    public void setBeans(List<SleepMonitoringEventBean> beans) {
        // An empty argument leaves the current rows unchanged; otherwise the old rows are replaced
        // by the new ones.
        if (beans.size() >0) {
            mBeans.removeAll(mBeans) ;
            mBeans.addAll(beans) ;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder = null ;
         if (view == null){
             view = mLayoutInflater.inflate(R.layout.measure_sleep_monitoring_event_item_layout,null) ;
             mViewHolder = new ViewHolder() ;
             mViewHolder.mTxtStartTime = (TextView) view.findViewById(R.id.txt_start_time);
             mViewHolder.mTxtValueAvgSpo2 = (TextView)view.findViewById(R.id.txt_value_avg_spo2) ;
             mViewHolder.mTxtValuePulse = (TextView)view.findViewById(R.id.txt_value_pulse);
             mViewHolder.mTxtValueMinSpo2 = (TextView)view.findViewById(R.id.txt_value_min_spo2);
             mViewHolder.mTxtDuration = (TextView)view.findViewById(R.id.txt_duration);
             view.setTag(mViewHolder);
         }else {
             mViewHolder = (ViewHolder)view.getTag() ;
         }
         // Every field is set on each call, so recycled rows never keep values from an earlier
         // position.
         mViewHolder.mTxtStartTime.setText(mBeans.get(i).generationTime);
         mViewHolder.mTxtValueAvgSpo2.setText(mBeans.get(i).spoAvg);
         mViewHolder.mTxtValuePulse.setText(mBeans.get(i).pulseRate);
         mViewHolder.mTxtValueMinSpo2.setText(mBeans.get(i).spoMin);
         mViewHolder.mTxtDuration.setText(mBeans.get(i).duration);
        return view;
    }

    class ViewHolder{
        private TextView mTxtStartTime ;
        private TextView mTxtValueAvgSpo2 ;
        private TextView mTxtValuePulse ;
        private TextView mTxtValueMinSpo2 ;
        private TextView mTxtDuration ;
    }
}
