/*
 * Adapts a list of EcgBean records to rows of a list widget. setBeans and clearData change the
 * adapter's own list and notify the widget, which then pulls rows through getCount, getItem and
 * getView. getView reuses recycled rows through a ViewHolder kept in the view's tag. It also wires
 * each row's search link to whichever OnSearchData listener setOnSearchData last stored.
 */
package com.brivevia.medibasehealth.Measure.ECG;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.EcgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per ECG record: its analysis result and time, with a link that hands the record to
 * the listener.
 */
public class MeasureEcgAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Owned by the adapter and never replaced, only cleared and refilled, so every getter reads
     * this one list.
     */
    List<EcgBean> mBeans = new ArrayList<>();
    LayoutInflater mLayoutInflater;
    OnSearchData mOnSearchData;

    public MeasureEcgAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnSearchData(OnSearchData onSearchData) {
        this.mOnSearchData = onSearchData;
    }

    /**
     * Skips the notify when already empty, so an empty list causes no redraw.
     */
    public void clearData() {
        if (mBeans.size() > 0) {
            mBeans.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the elements into mBeans, so later changes to the caller's list don't reach the
     * adapter; a null list throws from addAll.
     */
    public void setBeans(List<EcgBean> ecgBeans) {
        mBeans.clear();
        mBeans.addAll(ecgBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row index, so it does not stay with a record when the list is
        // refilled.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null view means a new row must be inflated and its holder built; otherwise the tag set
        // below gives back that row's holder without new findViewById lookups.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.measure_baby_spo2_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.mTxtValue1 = view.findViewById(R.id.txt_value_1);
            viewHolder.mTxtCreateTime = view.findViewById(R.id.txt_createTime);
            viewHolder.mTxtSearchResult = view.findViewById(R.id.txt_search_result);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.mTxtValue1.setText(mBeans.get(position).result);
        viewHolder.mTxtCreateTime.setText(mBeans.get(position).createTime);
        // A new listener is set on every bind, so a recycled row's link reports the position it
        // shows now.
        viewHolder.mTxtSearchResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing.
                if (mOnSearchData != null) {
                    mOnSearchData.onSearchData(position, mBeans.get(position));
                }
            }
        });
        return view;
    }

    class ViewHolder {
        private TextView mTxtValue1;
        private TextView mTxtCreateTime;
        private TextView mTxtSearchResult;
    }

    public interface OnSearchData {
        void onSearchData(int position, EcgBean bean);
    }
}
