/*
 * Binds ResidentInfo rows for family-group lists, showing a man or woman icon picked from sexId,
 * the name and the mobile number. BaseListViewAdater drives each row through getLayoutRes,
 * createViewHolder and onBindView. The holder's onInFlate looks up the row's views and, if a
 * listener is set, makes a tap report onCheckedChange(position, true). addFirstItem prepends to
 * the data list and refreshes the rows.
 */
package com.example.medibasehealth.Mine;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.medibasehealth.MApplication;
import com.example.medibasehealth.R;
import com.example.medibasehealth.Report.adapter.BaseListViewAdater;
import com.example.medibasehealth.bean.ResidentInfo;
import com.example.medibasehealth.view.BaseViewHolder;

import java.util.List;

public class FamilyGroupListViewAdapter extends BaseListViewAdater<ResidentInfo, FamilyGroupListViewAdapter.ReportListViewViewHoder> {
    public FamilyGroupListViewAdapter(List<ResidentInfo> mResidentInfos) {
        super(mResidentInfos);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.family_user_item_layout;
    }

    @Override
    public ReportListViewViewHoder createViewHolder() {
        return new ReportListViewViewHoder();
    }

    @Override
    public void onBindView(int position, ResidentInfo item, ReportListViewViewHoder holder, View convertView) {
        // Application resources are used, so binding does not depend on the row's context.
        Resources resources = MApplication.getInstance().getResources();
        // Only "01" gets the man icon; null or any other value gets the woman icon.
        holder.mUserImg.setImageDrawable("01".equals(item.sexId)?resources.getDrawable(R.drawable.man):resources.getDrawable(R.drawable.woman));
        holder.mTxtName.setText(item.name);
        holder.mTxtPhoneNumber.setText(item.mobilePhone);
    }
    /**
     * Inserting at index 0 shifts every existing row down by one, and notifyDataSetChanged rebinds
     * them.
     */
    public void addFirstItem(ResidentInfo residentInfo){
        getData().add(0,residentInfo);
        notifyDataSetChanged();
    }

    public void setCheckedItemBackground(int position) {
    }

    class ReportListViewViewHoder implements BaseViewHolder<ResidentInfo> {
        private ImageView mUserImg;
        private TextView mTxtName;
        private TextView mTxtPhoneNumber;


        /**
         * The click handler is attached only if a listener exists when this runs. It reads the
         * listener field at click time and always reports isChecked as true.
         */
        @Override
        public void onInFlate(View view, int position) {
            mUserImg = view.findViewById(R.id.user_img);
            mTxtName = view.findViewById(R.id.txt_name);
            mTxtPhoneNumber = view.findViewById(R.id.txt_phone_number);
            if(mOnViewOfItemClickListener!=null){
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
