/*
 * Adapter that fills each family-group row with a resident's gender icon, name and mobile number.
 * The base adapter inflates the row layout from getLayoutRes, gets a holder from createViewHolder
 * and calls onBindView per position. The holder binds the views and routes row taps to the
 * adapter's item-click listener.
 */
package com.example.medibasehealth.Mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.medibasehealth.MApplication;
import com.example.medibasehealth.R;
import com.example.medibasehealth.Report.adapter.BaseListViewAdater;
import com.example.medibasehealth.bean.ResidentInfo;
import com.example.medibasehealth.view.BaseViewHolder;

import java.util.List;

public class MineFamilyGroupListViewAdapter extends BaseListViewAdater<ResidentInfo, MineFamilyGroupListViewAdapter.ReportListViewViewHoder> {
    public MineFamilyGroupListViewAdapter(List<ResidentInfo> itemList) {
        super(itemList);
    }

    @Override
    public void onBindView(int position, ResidentInfo itemData, MineFamilyGroupListViewAdapter.ReportListViewViewHoder holder, View root) {
        // A sexId of "01" selects the man drawable; any other value, including null, selects the
        // woman drawable.
        holder.mUserImg.setImageDrawable(
                "01".equals(itemData.sexId)?
                        MApplication.getInstance().getResources().getDrawable(R.drawable.man):
                        MApplication.getInstance().getResources().getDrawable(R.drawable.woman));
        holder.mTxtName.setText(itemData.name);
        holder.mTxtPhoneNumber.setText(itemData.mobilePhone);
    }

    @Override
    public MineFamilyGroupListViewAdapter.ReportListViewViewHoder createViewHolder() {
        return new MineFamilyGroupListViewAdapter.ReportListViewViewHoder();
    }

    /**
     * Holds the row's views so onBindView can set them without looking them up again.
     */
    class ReportListViewViewHoder implements BaseViewHolder<ResidentInfo> {
        private ImageView mUserImg;
        private TextView mTxtName;
        private TextView mTxtPhoneNumber;

        @Override
        public void onInFlate(View view, final int position) {
            mUserImg = view.findViewById(R.id.user_img);
            mTxtName = view.findViewById(R.id.txt_name);
            mTxtPhoneNumber = view.findViewById(R.id.txt_phone_number);
            // The listener is checked when the row is inflated, so a row inflated while it is null
            // gets no click handler.
            if (mOnViewOfItemClickListener != null){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the tapped row's position, with true as the checked flag.
                        mOnViewOfItemClickListener.onCheckedChange(position, true);

                    }
                });
            }
        }
    }
    /**
     * Inserts at index 0 of the base adapter's data list and then calls notifyDataSetChanged so
     * the list redraws with the new first row.
     */
    public void addFirstItem(ResidentInfo residentInfo){
        getData().add(0,residentInfo);
        notifyDataSetChanged();
    }


    @Override
    public int getLayoutRes() {
        return R.layout.family_user_item_layout;
    }

    public void setCheckedItemBackground(int clickItemViewPosition) {

    }

}
