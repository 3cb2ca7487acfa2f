/*
 * List adapter for plain strings shown in report_item_layout rows, built on BaseListViewAdater.
 * Each row shows its string as the time text. When a listener is set, a tap on the row goes to
 * onCheckedChange and a tap on its look button goes to onLookDetailClick, both with the row's
 * position.
 */
package com.brivevia.medibasehealth.Report.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.view.BaseViewHolder;

import java.util.List;

public class ReportListViewAdapter extends BaseListViewAdater<String, ReportListViewAdapter.ReportListViewViewHoder> {


    public ReportListViewAdapter(List<String> data) {
        super(data);
    }

    @Override
    public void onBindView(int position, String item, ReportListViewViewHoder holder, View convertView) {
        holder.mTxtTime.setText(item);

    }

    @Override
    public ReportListViewViewHoder createViewHolder() {
        return new ReportListViewViewHoder();
    }

    /**
     * Puts the new string at position 0 of the shared list and refreshes the view.
     */
    public void addFirstItem(String medicalHistoryData) {
        this.getData().add(0 , medicalHistoryData);
        notifyDataSetChanged();
    }


    @Override
    public int getLayoutRes() {
        return R.layout.report_item_layout;
    }

    public void setCheckedItemBackground(int position) {

    }


    class ReportListViewViewHoder implements BaseViewHolder<String> {
        private TextView mTxtTime ;
        private Button mBtnLook ;


        @Override
        public void onInFlate(View view, int position) {

            mTxtTime = view.findViewById(R.id.txt_time);
            mBtnLook = view.findViewById(R.id.btn_look);

            if (mOnViewOfItemClickListener != null) {

                // Both lambdas capture the position passed to this onInFlate call, which the base
                // adapter repeats on every getView.
                view.setOnClickListener(view1 -> mOnViewOfItemClickListener.onCheckedChange(position, true));

                mBtnLook.setOnClickListener(view12 -> mOnViewOfItemClickListener.onLookDetailClick(position));
            }

        }
    }
}
