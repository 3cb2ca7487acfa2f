/*
 * Shows ResidentHealthExamData records in a list, one row per record with item name, time, value,
 * unit, value type and description text. It plugs into BaseListViewAdater by supplying the row
 * layout and a holder that finds the six text views and optionally wires a row click. Its
 * onBindView copies the record's fields into those views.
 */
package com.brivevia.medibasehealth.Report.adapter;

import android.view.View;
import android.widget.TextView;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.view.BaseViewHolder;

import java.util.List;

public class ReportHostoryListViewAdapter extends BaseListViewAdater<ResidentHealthExamData, ReportHostoryListViewAdapter.ReportListViewViewHoder> {


    public ReportHostoryListViewAdapter(List<ResidentHealthExamData> data) {
        super(data);
    }

    @Override
    public void onBindView(int position, ResidentHealthExamData item, ReportListViewViewHoder holder, View convertView) {
        // Each bind logs the whole record through its toString.
        BleLog.e("", "onBindView: " + item.toString());
            holder.mTxtProject.setText(item.itemName);
            holder.mTxtTime.setText(item.createTime);
            holder.mTxtValue.setText(item.value);
            holder.mTxtUnit.setText(item.unit);
            holder.mTxtValueType.setText(item.valueType);
            holder.mTxtDescValue.setText(item.descValue);

    }

    @Override
    public ReportListViewViewHoder createViewHolder() {
        return new ReportListViewViewHoder();
    }

    /**
     * Inserts at the head of the shared list, so the new record becomes row 0 and the earlier rows
     * move down by one.
     */
    public void addFirstItem(ResidentHealthExamData medicalHistoryData) {
        this.getData().add(0 , medicalHistoryData);
        notifyDataSetChanged();
    }


    @Override
    public int getLayoutRes() {
        return R.layout.report_history_data_item_layout;
    }

    public void setCheckedItemBackground(int position) {

    }


    class ReportListViewViewHoder implements BaseViewHolder<ResidentHealthExamData> {
        private TextView mTxtProject ;
        private TextView mTxtTime ;
        private TextView mTxtValue ;
        private TextView mTxtUnit ;
        private TextView mTxtValueType;
        private TextView mTxtDescValue ;




        @Override
        public void onInFlate(View view, int position) {

            mTxtProject = view.findViewById(R.id.txt_project);
            mTxtTime = view.findViewById(R.id.txt_time);
            mTxtValue = view.findViewById(R.id.txt_value);
            mTxtUnit = view.findViewById(R.id.txt_unit);
            mTxtValueType = view.findViewById(R.id.txt_valueType);
            mTxtDescValue = view.findViewById(R.id.txt_descValue);


            // The row click is attached only if a listener was already set when this onInFlate
            // ran. Because onInFlate runs on every getView, a listener set later takes effect once
            // the row is bound again.
            if (mOnViewOfItemClickListener != null) {

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the row's position, with checked always passed as true.
                        mOnViewOfItemClickListener.onCheckedChange(position, true);
                    }
                });
            }

        }
    }
}
