/*
 * Backs a ListView of BMI records, one row per BmiBean showing height, weight, BMI and creation
 * time. setBeans and clearData replace or empty the row list and notify the list. setHeight then
 * sizes the ListView from one measured row. It should run after the data changes, because it reads
 * the current row count.
 */
package com.brivevia.medibasehealth.Measure.BMI;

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
import com.brivevia.medibasehealth.bean.BmiBean;
import com.brivevia.medibasehealth.utils.DataResultUtil;

import java.util.ArrayList;
import java.util.List;

public class MeasureBmiAdapter extends BaseAdapter {

    private static final String TAG = "MeasureBmiAdapter";
    /**
     * Rows shown by the adapter. setBeans copies the caller's elements into this list, so later
     * changes to the caller's list are not seen.
     */
    List<BmiBean> mBmiBeans = new ArrayList<>();
    LayoutInflater mLayoutInflater;
    Context mContext;
    ListView mListView;
    /**
     * Row limit used by setHeight: past this count the ListView height stops growing.
     */
    int maxHeightCount = 10; //最大显示10条

    public MeasureBmiAdapter(Context mContext) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Sets the ListView to one row's height times the row count, capped at maxHeightCount rows.
     * For example, with 15 rows of 80 px the count is above 10, so the height is 80 * 10 = 800 px.
     * With 4 rows it is 320 px.
     */
    public void setHeight(ListView mListView) {
        BleLog.e(TAG, "setHeight: ");
        this.mListView = mListView;
        if (mBmiBeans.size() > 0) {
            LinearLayout.LayoutParams params = null;
            // Passing a null convertView inflates a fresh row bound to position 0 only for
            // measuring. measure(0, 0) gives unspecified specs in both directions, so the row
            // reports its natural height.
            View itemView = getView(0, null, mListView);
            itemView.measure(0, 0);
            int height = itemView.getMeasuredHeight();
            int count = getCount();
            if (count <= maxHeightCount) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height * count);
            } else if (count > maxHeightCount) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height * maxHeightCount);
            }

            mListView.setLayoutParams(params);
        } else {
            // With no rows the list gets zero height rather than keeping its old size.
            mListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        }
    }

    public void clearData() {
        if (mBmiBeans.size() > 0) {
            mBmiBeans.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * An empty or zero-size list is ignored and the current rows stay. Only clearData empties the
     * adapter.
     */
    public void setBeans(List<BmiBean> beans) {
        if (beans.size() > 0) {
            mBmiBeans.clear();
            mBmiBeans.addAll(beans);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取数据项数
     */
    @Override
    public int getCount() {
        return mBmiBeans.size();
    }

    /**
     * 返回特定位置的数据项
     */
    @Override
    public BmiBean getItem(int position) {
        return mBmiBeans.get(position);
    }

    /**
     * 取得数据项的ID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 取得数据视图
     *
     * @param convertView 数据项的视图对象，用来重新设置界面布局和数据值
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.measure_bmi_item_layout, null);
            holder = new ViewHolder();
            holder.mTxtHeight = convertView.findViewById(R.id.txt_height);
            holder.mTxtWeight = convertView.findViewById(R.id.txt_weight);
            holder.mTxtBmi = convertView.findViewById(R.id.txt_bmi);
            holder.mTxtCreateTime = convertView.findViewById(R.id.txt_createTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTxtHeight.setText(mBmiBeans.get(position).height);
        holder.mTxtWeight.setText(mBmiBeans.get(position).weight);
        holder.mTxtBmi.setText(mBmiBeans.get(position).bmi);
        holder.mTxtCreateTime.setText(mBmiBeans.get(position).createTime);
        // Any result that is not DataResultUtil.NORMAL_CODE, including null, colours the BMI text
        // with data_unnormal. The colour is reset in both branches because recycled rows keep the
        // colour from their last use.
        if (!DataResultUtil.NORMAL_CODE.equals(mBmiBeans.get(position).result)) {
            holder.mTxtBmi.setTextColor(mContext.getResources().getColor(R.color.data_unnormal));
        } else {
            holder.mTxtBmi.setTextColor(mContext.getResources().getColor(R.color.general_text_gray));
        }
        return convertView;
    }

    class ViewHolder {
        private TextView mTxtHeight, mTxtWeight, mTxtBmi, mTxtCreateTime;
    }


}
