/*
 * Shows SpO2 readings as list rows of three values and a creation time, and can size the host
 * ListView to fit them. Callers fill the backing list with setBeans or empty it with clearData,
 * both of which make the list redraw. setHeight reads the current row count, so it belongs after
 * the data is set. getView builds or reuses a row through a ViewHolder and tints the first two
 * values by their result codes.
 */
package com.brivevia.medibasehealth.Measure.SPO2;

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
import com.brivevia.medibasehealth.bean.Spo2Bean;
import com.brivevia.medibasehealth.utils.DataResultUtil;

import java.util.ArrayList;
import java.util.List;

public class MeasureSpo2Adapter extends BaseAdapter {

    private static final String TAG = "MeasureBmiAdapter";
    List<Spo2Bean> mBeans = new ArrayList<>();
    /**
     * Row count at which setHeight stops growing the ListView; longer lists keep the height of
     * this many rows.
     */
    int maxHeightCount = 10;
    Context mContext;
    ListView mListView;
    LayoutInflater mLayoutInflater;

    public MeasureSpo2Adapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    /**
     * Row 0 is built and measured, then its height is multiplied by the row count capped at
     * maxHeightCount: a 60 px row with 4 readings gives 240 px, with 15 readings 600 px. An empty
     * list gets height 0.
     */
    public void setHeight(ListView listView){
        BleLog.e(TAG, "setHeight: " );
        mListView = listView;
        if (mBeans.size() > 0) {
            LinearLayout.LayoutParams params = null;
            View listItem = getView(0, null, listView);
            //获取listItem高度
            listItem.measure(0, 0);
            // The 0, 0 passed to measure are unspecified specs, so this is the row's natural
            // height.
            int listItemHeight = listItem.getMeasuredHeight();

            int count  = getCount();

            if (count <= maxHeightCount) {
                //默认数量以下，设置实际高度
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listItemHeight * count);
            } else if (count > maxHeightCount) {
                //默认数量以上，设置确定高度
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listItemHeight * maxHeightCount);
            }
            listView.setLayoutParams(params);
        } else {
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        }
    }

    // 清空数据
    public void clearData() {
        // Notifies only when rows existed, so clearing an empty adapter causes no redraw.
        if (mBeans.size() > 0) {
            mBeans.removeAll(mBeans);
            notifyDataSetChanged();
        }

    }

    /**
     * An empty items list is ignored and the old rows stay; only clearData empties the adapter.
     */
    public void setBeans(List<Spo2Bean> items){
        if (mBeans == null){
            mBeans = new ArrayList<>();
        }
        if (items.size() > 0) {
            mBeans.clear();
            mBeans.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public Spo2Bean getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow a reading across setBeans calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // TextViews are looked up once per inflated row and kept in its tag, so recycled rows skip
        // findViewById.
        if (convertView==null){
            convertView=mLayoutInflater.inflate(R.layout.measure_three_item_layout,null);
            holder=new ViewHolder();
            holder.mTxtValue1 = (TextView) convertView.findViewById(R.id.txt_value_1);
            holder.mTxtValue2 = (TextView) convertView.findViewById(R.id.txt_value_2);
            holder.mTxtValue3 = (TextView) convertView.findViewById(R.id.txt_value_3);
            holder.mTxtCreateTime = (TextView) convertView.findViewById(R.id.txt_createTime);
            convertView.setTag(holder);
        } else {
            holder= (ViewHolder) convertView.getTag();

        }
        holder.mTxtValue1.setText(mBeans.get(position).spo2);
        holder.mTxtValue2.setText(mBeans.get(position).pr);
        holder.mTxtValue3.setText(mBeans.get(position).pi);
        holder.mTxtCreateTime.setText(mBeans.get(position).createTime);

        // A null result code is not equal to NORMAL_CODE and so gets the abnormal colour. Both
        // branches set a colour because a recycled row keeps the colour of the reading it showed
        // before.
        if (!DataResultUtil.NORMAL_CODE.equals(mBeans.get(position).spo2_result)) {
            holder.mTxtValue1.setTextColor(mContext.getResources().getColor(R.color.data_unnormal));
        } else {
            holder.mTxtValue1.setTextColor(mContext.getResources().getColor(R.color.general_text_gray));
        }

        // Only the first two values are tinted; the third keeps the layout's colour.
        if (!DataResultUtil.NORMAL_CODE.equals(mBeans.get(position).pr_result)) {
            holder.mTxtValue2.setTextColor(mContext.getResources().getColor(R.color.data_unnormal));
        } else {
            holder.mTxtValue2.setTextColor(mContext.getResources().getColor(R.color.general_text_gray));
        }

        return convertView;
    }

    class ViewHolder {
        private TextView mTxtValue1;
        private TextView mTxtValue2;
        private TextView mTxtValue3;
        private TextView mTxtCreateTime;
    }
}
