package com.brivevia.medibasehealth.Measure.CHOL;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.utils.DataResultUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per reading: value and time, the value in the abnormal colour unless descValue is
 * NORMAL_CODE.
 */
public class MeasureCholAdapter extends BaseAdapter {

    List<ResidentHealthExamData> mBeans = new ArrayList<>();
    Context mContext;
    LayoutInflater mLayoutInflater;

    public MeasureCholAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void clearData() {
        if (mBeans.size() > 0) {
            mBeans.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * An empty list keeps the old rows; clearData empties the list.
     */
    public void setBeans(List<ResidentHealthExamData> items) {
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
    public ResidentHealthExamData getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.measure_one_item_layout, null);
            holder = new ViewHolder();
            holder.mTxtValue1 = (TextView) convertView.findViewById(R.id.txt_value_1);
            holder.mTxtCreateTime = (TextView) convertView.findViewById(R.id.txt_createTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTxtValue1.setText(mBeans.get(position).value);
        holder.mTxtCreateTime.setText(mBeans.get(position).createTime);
        if (!DataResultUtil.NORMAL_CODE.equals(mBeans.get(position).descValue)) {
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
