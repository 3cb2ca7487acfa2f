/*
 * Backs a list of fetal heart monitoring records, each row showing gestational age, creation time,
 * duration and a detail link. Callers pass records to the constructor or replace them with
 * setBeans, then may call setHeight to give the ListView a fixed pixel height of up to ten rows.
 * Tapping a detail link stores that record in a shared global field and opens the report screen
 * only if the record's file exists on disk.
 */
package com.brivevia.medibasehealth.Measure.FHT;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Record.MeasureFhtRecordActivity;
import com.brivevia.medibasehealth.Report.Report.MeasureFhtReportActivity;
import com.brivevia.medibasehealth.bean.FhrMonitoringReportBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MeasureFhrAdapter extends BaseAdapter {
    private static final String TAG = "MeasureFhrAdapter";

    Context mContext;

    List<FhrMonitoringReportBean> mFhrMonitoringReportBeans=new ArrayList<>();

    LayoutInflater mLayoutInflater;

    public static final String path = Environment.getExternalStorageDirectory() + "/brivevia/";

    ListView mListView;
    int maxHeightCount=10;

    OnSearchData mOnSearchData;

    /**
     * Neither this constructor nor the next sets the context or inflater; only the
     * Context-and-list constructor prepares the adapter for getView and setHeight.
     */
    public MeasureFhrAdapter(MainActivity mainActivity) {
    }

    public MeasureFhrAdapter(MeasureFhtRecordActivity measureFhtRecordActivity) {
    }

    /**
     * Copies the given records into the adapter's own list, so later adds or removes on the
     * caller's list do not change the rows. A null list yields an empty adapter.
     */
    public MeasureFhrAdapter(Context mContext, List<FhrMonitoringReportBean> mList) {
        this.mContext=mContext;
        this.mLayoutInflater=LayoutInflater.from(mContext);
        if (mList!=null){
            mFhrMonitoringReportBeans.addAll(mList);
        }
    }

    public void setOnSearchData(OnSearchData mOnSearchData) {
        this.mOnSearchData = mOnSearchData;
    }

    /**
     * Builds one off-screen row for position 0, measures it with unspecified constraints (measure
     * spec 0), and uses its height for every row, multiplied by min(count, maxHeightCount). For
     * example, a 120 px row gives 480 px for 4 records and 1200 px for 15. Call it after the data
     * is set; with no records the ListView collapses to 0 px.
     */
    public void setHeight(ListView listView){
        BleLog.e(TAG, "setHeight: " );
        mListView=listView;
        if (mFhrMonitoringReportBeans.size()>0){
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
     * Empties the list by removing every element it holds, and notifies only when there was
     * something to remove.
     */
    public void clearData(){
        if (mFhrMonitoringReportBeans.size()>0){
            mFhrMonitoringReportBeans.removeAll(mFhrMonitoringReportBeans);
            notifyDataSetChanged();
        }
    }

    /**
     * An empty list changes nothing, so the old rows stay shown. A null argument throws, since its
     * size is read.
     */
    public void setBeans(final List<FhrMonitoringReportBean> nibpBeans){
        if (mFhrMonitoringReportBeans==null){
            mFhrMonitoringReportBeans=new ArrayList<>();
        }
        if (nibpBeans.size()>0){
            mFhrMonitoringReportBeans.clear();
            mFhrMonitoringReportBeans.addAll(nibpBeans);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mFhrMonitoringReportBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mFhrMonitoringReportBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its text views cached in a ViewHolder tag only when no
        // recycled view is passed in.
        if (view==null){
            view= mLayoutInflater.inflate(R.layout.measure_fhr_item_layout, null);
            viewHolder=new ViewHolder();
            viewHolder.mTxtGestationalWeeks=view.findViewById(R.id.txt_gestational_weeks);
            viewHolder.mTxtCreateTime=view.findViewById(R.id.txt_createTime);
            viewHolder.mTxtDucation=view.findViewById(R.id.txt_ducation);
            viewHolder.mTxtLookDetail=view.findViewById(R.id.txt_look_detail);
            view.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)view.getTag();
        }


        // Shows weeks, then days; weeks 32 and days 4 become "32周4天".
        viewHolder.mTxtGestationalWeeks.setText(mFhrMonitoringReportBeans.get(position).weeks
        +"周"+mFhrMonitoringReportBeans.get(position).days+"天");
        viewHolder.mTxtCreateTime.setText(mFhrMonitoringReportBeans.get(position).createTime);
        viewHolder.mTxtDucation.setText(mFhrMonitoringReportBeans.get(position).duration);
        // A fresh listener is set on every bind, so a recycled row opens the record for its
        // current position.
        viewHolder.mTxtLookDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent=new Intent(mContext, MeasureFhtReportActivity.class);
                GlobalObjects.mFhrMonitoringReportBean= mFhrMonitoringReportBeans.get(position);
                //一定要先设置再启动
                File mFile=new File(GlobalObjects.mFhrMonitoringReportBean.file.toString());
                // The global already holds this record even when this check fails; a missing file
                // shows a short toast and returns without starting the report.
                if(!mFile.exists()){
                    Toast.makeText(mContext,"未找到该记录的mp3文件，请重新测量一次",Toast.LENGTH_SHORT).show();
                    return;
                }
                mContext.startActivity(mIntent);
            }
        });


        return view;
    }

    class ViewHolder{
        private TextView mTxtGestationalWeeks;
        private TextView mTxtCreateTime;
        private TextView mTxtDucation;
        private TextView mTxtLookDetail;
    }

    public interface OnSearchData{
        void onSearchData(int position,FhrMonitoringReportBean bean);
    }
}
