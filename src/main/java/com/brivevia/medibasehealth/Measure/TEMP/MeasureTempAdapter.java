/*
 * Shows temperature readings as list rows of one value and a creation time, and can size the host
 * ListView to fit them. setBeans copies new readings in and clearData empties them; both make the
 * list redraw. setHeight measures one row and multiplies by the row count, so it belongs after the
 * data is set. getView reuses rows through a ViewHolder and tints the value by its result code.
 */
package com.brivevia.medibasehealth.Measure.TEMP;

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
import com.brivevia.medibasehealth.bean.TempBean;
import com.brivevia.medibasehealth.utils.DataResultUtil;

import java.util.ArrayList;
import java.util.List;

public class MeasureTempAdapter extends BaseAdapter {

    private static final String TAG = "MeasureBmiAdapter";
    List<TempBean> mBeans = new ArrayList<>();
    /**
     * Cap on the number of rows setHeight makes room for.
     */
    int maxHeightCount = 10;
    Context mContext;
    ListView mListView;
    LayoutInflater mLayoutInflater;

    public MeasureTempAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    /**
     * Height is one measured row times the row count, capped at maxHeightCount: a 50 px row with
     * 12 readings gives 500 px. An empty list gets height 0.
     */
    public void setHeight(ListView listView){
        BleLog.e(TAG, "setHeight: " );
        mListView = listView;
        if (mBeans.size() > 0) {
            LinearLayout.LayoutParams params = null;
            // getView with no convertView inflates a fresh row holding reading 0, giving a
            // real-content height to measure.
            View listItem = getView(0, null, listView);
            //获取listItem高度
            listItem.measure(0, 0);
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
        if (mBeans != null && mBeans.size() > 0) {
            mBeans.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * An empty items list is ignored and the old rows stay.
     */
    public void setBeans(List<TempBean> items){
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
    public TempBean getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // TextViews are looked up once per inflated row and cached in its tag for reuse.
        if (convertView==null){
            convertView=mLayoutInflater.inflate(R.layout.measure_one_item_layout,null);
            holder=new ViewHolder();
            holder.mTxtValue1 = (TextView) convertView.findViewById(R.id.txt_value_1);
            holder.mTxtCreateTime = (TextView) convertView.findViewById(R.id.txt_createTime);
            convertView.setTag(holder);
        } else {
            holder= (ViewHolder) convertView.getTag();

        }
        holder.mTxtValue1.setText(mBeans.get(position).temp);
        holder.mTxtCreateTime.setText(mBeans.get(position).createTime);

        // A null result code is not equal to NORMAL_CODE, so it gets the abnormal colour. Both
        // branches set a colour because recycled rows keep their last one.
        if (!DataResultUtil.NORMAL_CODE.equals(mBeans.get(position).result)) {
            holder.mTxtValue1.setTextColor(mContext.getResources().getColor(R.color.data_unnormal));
        } else {
            holder.mTxtValue1.setTextColor(mContext.getResources().getColor(R.color.general_text_gray));
        }

        return convertView;
    }

    class ViewHolder {
        private TextView mTxtValue1;
        private TextView mTxtCreateTime;
    }
}
