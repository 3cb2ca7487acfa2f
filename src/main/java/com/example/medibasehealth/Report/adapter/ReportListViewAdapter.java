/*
 * Shows a list of strings, one per row, each row with a button. With a listener set, tapping the
 * row sends onCheckedChange(position, true) and tapping the button sends
 * onLookDetailClick(position). Holder lookup and click wiring repeat on every getView call from
 * the base adapter. addFirstItem puts a new string at index 0 of the shared list.
 */
package com.example.medibasehealth.Report.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.medibasehealth.R;
import com.example.medibasehealth.view.BaseViewHolder;

import java.util.List;

public class ReportListViewAdapter extends BaseListViewAdater<String,ReportListViewAdapter.ReportListViewViewHoder> {

    public ReportListViewAdapter(List<String> mData) {
        super(mData);
    }

    @Override
    public void onBindView(int position, String s, ReportListViewViewHoder hoder, View itemView) {
        // The string is the whole item; only the time TextView is filled.
        hoder.mTxtTime.setText(s);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.report_item_layout;
    }

    @Override
    public ReportListViewViewHoder createViewHolder() {
        return new ReportListViewViewHoder();
    }

    public void addFirstItem(String time) {
        getData().add(0,time);
        notifyDataSetChanged();
    }

    public void setCheckedItemBackground(int position) {

    }

    class ReportListViewViewHoder implements BaseViewHolder<String> {
        private TextView mTxtTime;
        private Button mBtnLook;

        @Override
        public void onInFlate(View view, final int position) {
            mTxtTime = (TextView) view.findViewById(R.id.txt_time);
            mBtnLook = (Button)view.findViewById(R.id.btn_look);

            // Both handlers are set only when a listener exists, so without one neither the row
            // nor the button reacts here.
            if (mOnViewOfItemClickListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnViewOfItemClickListener.onCheckedChange(position,true);
                    }
                });
                mBtnLook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnViewOfItemClickListener.onLookDetailClick(position);
                    }
                });
            }
        }
    }


}
