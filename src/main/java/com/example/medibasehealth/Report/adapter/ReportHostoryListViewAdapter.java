/*
 * Binds health exam records to rows of a history list, filling six TextViews from each record's
 * item name, creation time, value, unit, value type and description value. The inner holder finds
 * those TextViews each time the base adapter hands it a row. If a listener is set, the holder
 * makes the whole row report a tap through onCheckedChange with that row's position and true.
 * addFirstItem inserts at the head of the shared list, so a new record shows on top.
 */
package com.example.medibasehealth.Report.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.ResidentHealthExamData;
import com.example.medibasehealth.view.BaseViewHolder;
import com.brivevia.devices.bt4.BleLog;

import java.util.List;

public class ReportHostoryListViewAdapter extends BaseListViewAdater<ResidentHealthExamData, ReportHostoryListViewAdapter.ReportListViewViewHoder> {
    public ReportHostoryListViewAdapter(List<ResidentHealthExamData> mData) {
        super(mData);
    }

    @Override
    public void onBindView(int position, ResidentHealthExamData data, ReportListViewViewHoder hoder, View itemView) {
        // Every bind logs the full record's toString.
        BleLog.e( "", "onBindView: "+data.toString() );
        hoder.mTxtProject.setText(data.itemName);
        hoder.mTxtTime.setText(data.createTime);
        hoder.mTxtValue.setText(data.value);
        hoder.mTxtUnit.setText(data.unit);
        hoder.mTxtValueType.setText(data.valueType);
        hoder.mTxtDescValue.setText(data.descValue);

    }

    @Override
    public int getLayoutRes() {
        return R.layout.report_history_data_item_layout;
    }

    @Override
    public ReportListViewViewHoder createViewHolder() {
        return new ReportListViewViewHoder();
    }

    public void addFirstItem(ResidentHealthExamData data) {
        // getData returns the list given to the constructor, so the owning view's list sees this
        // insert too.
        getData().add(0,data);
        notifyDataSetChanged();
    }

    public void setCheckedItemBackground(int position) {

    }

    /**
     * A non-static inner class, so it can read the adapter's listener field.
     */
    class ReportListViewViewHoder implements BaseViewHolder<ResidentHealthExamData> {
        private TextView mTxtProject;
        private TextView mTxtTime;
        private TextView mTxtValue;
        private TextView mTxtUnit;
        private TextView mTxtValueType;
        private TextView mTxtDescValue;

        @Override
        public void onInFlate(View view, final int position) {
            mTxtProject = (TextView) view.findViewById(R.id.txt_project);
            mTxtTime = (TextView) view.findViewById(R.id.txt_time);
            mTxtValue = (TextView) view.findViewById(R.id.txt_value);
            mTxtUnit = (TextView) view.findViewById(R.id.txt_unit);
            mTxtValueType = (TextView) view.findViewById(R.id.txt_valueType);
            mTxtDescValue = (TextView) view.findViewById(R.id.txt_descValue);

            // The listener is read when the row is inflated or recycled, so one set later takes
            // effect only as rows go through getView again.
            if (mOnViewOfItemClickListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnViewOfItemClickListener.onCheckedChange(position,true);
                    }
                });
            }
        }
    }

}
