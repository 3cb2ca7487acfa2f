/*
 * Backs a list of blood pressure readings, one row each with the arm, the ssy and szy values, and
 * the creation time. The owner fills it through setBeans or clearData, each of which notifies the
 * ListView. It can then call setHeight, which gives the ListView a fixed height of up to ten rows
 * measured from the first row. Readings whose result is not the normal code have both value fields
 * drawn in the abnormal color.
 */
package com.brivevia.medibasehealth.Measure.NIBP;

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
import com.brivevia.medibasehealth.bean.NibpBean;
import com.brivevia.medibasehealth.utils.DataResultUtil;

import java.util.ArrayList;
import java.util.List;

public class MeasureNibpAdapter extends BaseAdapter {
    private static final String TAG = "MeasureBmiAdapter";

    Context mContext;

    List<NibpBean> mBeans=new ArrayList<>();

    LayoutInflater mLayoutInflater;

    ListView mListView;
    /**
     * Most rows setHeight will size the ListView for; beyond this count the ListView keeps this
     * height and scrolls.
     */
    int maxHeightCount=10;

    public MeasureNibpAdapter(Context mContext) {
        this.mContext=mContext;
        this.mLayoutInflater=LayoutInflater.from(mContext);
    }

    /**
     * Measures a throwaway row for position 0 with unspecified constraints and multiplies its
     * height by min(count, 10). A 90 px row gives 270 px for 3 readings and 900 px for 25. With no
     * readings, the ListView collapses to 0 px.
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

    public void clearData(){
        if (mBeans.size()>0){
            mBeans.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * An empty list leaves the current readings in place; clearData is the way to empty the
     * adapter. A null list throws.
     */
    public void setBeans(final List<NibpBean> nibpBeans){
        if (mBeans==null){
            mBeans=new ArrayList<>();
        }
        if (nibpBeans.size()>0){
            mBeans.clear();
            mBeans.addAll(nibpBeans);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public NibpBean getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view==null){
            view= mLayoutInflater.inflate(R.layout.measure_three_item_layout, null);
            viewHolder=new ViewHolder();
            viewHolder.mTxtValue1=view.findViewById(R.id.txt_value_1);
            viewHolder.mTxtValue2=view.findViewById(R.id.txt_value_2);
            viewHolder.mTxtValue3=view.findViewById(R.id.txt_value_3);
            viewHolder.mTxtCreateTime=view.findViewById(R.id.txt_createTime);
            view.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)view.getTag();
        }

        // Null, or any value other than the left-arm code, shows "右臂", because equals is called on
        // the constant.
        viewHolder.mTxtValue1.setText("BLOODPRES_LEFT_UPPER_ARM".equals(mBeans.get(position).measurePart) ? "左臂" : "右臂");
        viewHolder.mTxtValue2.setText(mBeans.get(position).ssy);
        viewHolder.mTxtValue3.setText(mBeans.get(position).szy);
        viewHolder.mTxtCreateTime.setText(mBeans.get(position).createTime);
        //根据计算的结果设置颜色，不正常时用异常颜色
        if (DataResultUtil.NORMAL_CODE.equals(mBeans.get(position).result)){
            viewHolder.mTxtValue2.setTextColor(mContext.getResources().getColor(R.color.general_text_gray));
            viewHolder.mTxtValue3.setTextColor(mContext.getResources().getColor(R.color.general_text_gray));
        }else {
            viewHolder.mTxtValue2.setTextColor(mContext.getResources().getColor(R.color.data_unnormal));
            viewHolder.mTxtValue3.setTextColor(mContext.getResources().getColor(R.color.data_unnormal));
        }
        return view;
    }

    class ViewHolder{
        private TextView mTxtValue1;
        private TextView mTxtValue2;
        private TextView mTxtValue3;
        private TextView mTxtCreateTime;
    }
}
