/*
 * Adapter for a ListView of baby blood-oxygen records. Each row shows the record's duration as
 * hh:mm:ss and its creation time, and a button hands the row's position and bean to the registered
 * OnSearchData listener. setBeans and clearData change the backing list. setHeight should then be
 * called, since it sizes the list from the current count.
 */
package com.brivevia.medibasehealth.Measure.BabySPO2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.BabySpo2Bean;
import com.brivevia.medibasehealth.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class MeasureBabySpo2Adapter extends BaseAdapter {
    private static final String TAG = "MeasureBabySpo2Adapter";
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Owned by the adapter. setBeans copies items into it rather than keeping the caller's list.
     */
    List<BabySpo2Bean> mBabySpo2Beans = new ArrayList<>();
    ListView mListView;
    /**
     * Largest number of rows setHeight makes visible before the list has to scroll.
     */
    int maxHeightCount = 10;
    OnSearchData mOnSearchData;

    public MeasureBabySpo2Adapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnSearchData(OnSearchData OnSearchData) {
        this.mOnSearchData = OnSearchData;
    }

    /**
     * Measures row 0 and multiplies its height by the row count, capped at maxHeightCount. For
     * example, a 60 px row with 4 rows gives 240 px, and with 15 rows gives 600 px. This assumes
     * all rows are as tall as the first. An empty list gets height 0.
     */
    public void setHeight(ListView lv) {
        BleLog.e(TAG, "setHeight: ");
        mListView = lv;
        if (mBabySpo2Beans.size() > 0) {
            LinearLayout.LayoutParams mParams = null;
            View childView = getView(0, null, lv);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so the row reports its natural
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
        if (mBabySpo2Beans.size() > 0) {
            mBabySpo2Beans.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * An empty incoming list leaves the current rows untouched, so clearData is the only way to
     * empty the adapter.
     */
    public void setBeans(List<BabySpo2Bean> mBabySpo2Beans) {
        if (this.mBabySpo2Beans == null) {
            this.mBabySpo2Beans = new ArrayList<>();
        }
        if (mBabySpo2Beans.size() > 0) {
            this.mBabySpo2Beans.clear();
            this.mBabySpo2Beans.addAll(mBabySpo2Beans);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mBabySpo2Beans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBabySpo2Beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.measure_baby_spo2_item_layout, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mTxtValue1 = convertView.findViewById(R.id.txt_value_1);
            mViewHolder.mTxtSearchResult = convertView.findViewById(R.id.txt_search_result);
            mViewHolder.mTxtCreateTime = convertView.findViewById(R.id.txt_createTime);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        Log.e(TAG, "getView:" + mBabySpo2Beans.get(position).examDuration);
        // examDuration is parsed as whole seconds. A string that is not an integer throws
        // NumberFormatException while binding.
        mViewHolder.mTxtValue1.setText(getHourMinS(Integer.parseInt(mBabySpo2Beans.get(position).examDuration)));
        DLog.e(TAG, "宝宝血氧测试时间" + Integer.valueOf(mBabySpo2Beans.get(position).examDuration));
        mViewHolder.mTxtCreateTime.setText(mBabySpo2Beans.get(position).createTime);
        // The listener is replaced on every bind, so a recycled row reports its new position.
        // mOnSearchData must be set before any click.
        mViewHolder.mTxtSearchResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSearchData.onSearchData(position, mBabySpo2Beans.get(position));
            }
        });
        return convertView;
    }

    /**
     * Splits the seconds into hours, minutes and seconds, each padded to two digits. For example,
     * 3725 gives 1, 2 and 5, which is "01:02:05". Hours of 100 or more print all their digits.
     * Negative parts fail both checks and stay "00".
     */
    public String getHourMinS(int time) {
        String timeStr = "";
        String mHour = "00";
        String mMin = "00";
        String mS = "00";
        int hour = time / 3600;
        int min = (time % 3600) / 60;
        int s = (time % 3600) % 60;
        if (hour > 0 && hour < 10) {
            mHour = "0" + hour;
        } else if (hour >= 10) {
            mHour = "" + hour;
        }
        if (min > 0 && min < 10) {
            mMin = "0" + min;
        } else if (min >= 10) {
            mMin = "" + min;
        }
        if (s > 0 && s < 10) {
            mS = "0" + s;
        } else if (s >= 10) {
            mS = "" + s;
        }
        timeStr = mHour + ":" + mMin + ":" + mS;
        return timeStr;
    }

    class ViewHolder {
        private TextView mTxtValue1;
        private TextView mTxtSearchResult;
        private TextView mTxtCreateTime;
    }

    public interface OnSearchData {
        void onSearchData(int index, BabySpo2Bean mBabySpo2Bean);
    }
}
