/*
 * Adapter for a ListView of temperature monitoring reports. Each row shows the report's startTime
 * and duration strings as given, and a detail button passes the row's position and bean to the
 * registered OnSearchData listener. setHeight sizes the ListView from the row count, capped at
 * maxHeightCount. It should be called after setBeans or clearData change the list.
 */
package com.brivevia.medibasehealth.Measure.BabySPO2;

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
import com.brivevia.medibasehealth.bean.XKTempMonitoringReportBean;

import java.util.ArrayList;
import java.util.List;

public class MeasureXKTempAdapter extends BaseAdapter {
    private static final String TAG = "MeasureXKTempAdapter";
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Owned by the adapter. setBeans copies items into it and never keeps the caller's list.
     */
    List<XKTempMonitoringReportBean> xkTempMonitoringReportBeans = new ArrayList<>();
    ListView mListView;
    int maxHeightCount = 10;
    OnSearchData mOnSearchData;

    public MeasureXKTempAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnSearchData(OnSearchData OnSearchData) {
        this.mOnSearchData = OnSearchData;
    }

    /**
     * Height is the first row's measured height times the count, capped at 10 rows. For example, a
     * 50 px row with 12 reports gives 500 px. No reports gives a height of 0.
     */
    public void setHeight(ListView lv) {
        BleLog.e(TAG, "setHeight: ");
        mListView = lv;
        if (xkTempMonitoringReportBeans.size() > 0) {
            LinearLayout.LayoutParams mParams = null;
            View childView = getView(0, null, lv);
            // UNSPECIFIED measure specs for both dimensions, so the row reports its natural
            // height.
            childView.measure(0, 0);
            int childHeight = childView.getMeasuredHeight();
            int count = getCount();
            if (count <= maxHeightCount) {
                mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, childHeight * count);
            } else if (count > maxHeightCount) {
                mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, childHeight * maxHeightCount);
            }

            lv.setLayoutParams(mParams);
        } else {
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            lv.setLayoutParams(mParams);
        }
    }

    public void clearData() {
        if (xkTempMonitoringReportBeans.size() > 0) {
            // Removing the list from itself empties it, so this has the same effect as clear().
            xkTempMonitoringReportBeans.removeAll(xkTempMonitoringReportBeans);
            notifyDataSetChanged();
        }
    }

    /**
     * Only a non-empty list replaces the contents. An empty one leaves the old rows showing.
     */
    public void setBeans(List<XKTempMonitoringReportBean> xkTempMonitoringReportBeans) {
        if (this.xkTempMonitoringReportBeans == null) {
            this.xkTempMonitoringReportBeans = new ArrayList<>();
        }
        if (xkTempMonitoringReportBeans.size() > 0) {
            this.xkTempMonitoringReportBeans.clear();
            this.xkTempMonitoringReportBeans.addAll(xkTempMonitoringReportBeans);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return xkTempMonitoringReportBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return xkTempMonitoringReportBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.measure_xktemp_item_layout, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mTxtCreateTime = convertView.findViewById(R.id.txt_createTime);
            mViewHolder.mTxtDucation = convertView.findViewById(R.id.txt_ducation);
            mViewHolder.mTxtLookDetail = convertView.findViewById(R.id.txt_look_detail);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.mTxtCreateTime.setText(xkTempMonitoringReportBeans.get(position).startTime);
        mViewHolder.mTxtDucation.setText(xkTempMonitoringReportBeans.get(position).duration);
        // Rebound on each getView so a recycled row reports its current position. A click before
        // setOnSearchData has been called would hit a null listener.
        mViewHolder.mTxtLookDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSearchData.onSearchData(position, xkTempMonitoringReportBeans.get(position));
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView mTxtCreateTime;
        private TextView mTxtDucation;
        private TextView mTxtLookDetail;
    }

    public interface OnSearchData {
        void onSearchData(int index, XKTempMonitoringReportBean mXKTempMonitoringReportBean);
    }
}
