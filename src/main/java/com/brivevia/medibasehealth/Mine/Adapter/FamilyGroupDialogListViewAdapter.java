/*
 * Adapter that fills list rows with a resident's sex icon, name and mobile phone for a family
 * group dialog, using the base adapter's hooks. getLayoutRes supplies the row layout,
 * createViewHolder makes a holder whose onInFlate finds the row views and wires the click, and
 * onBindView writes one ResidentInfo into them. addFirstItem puts an entry at the top and redraws
 * the list.
 */
package com.brivevia.medibasehealth.Mine.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.adapter.BaseListViewAdater;
import com.brivevia.medibasehealth.bean.ResidentInfo;
import com.brivevia.medibasehealth.view.BaseViewHolder;

import java.util.List;

public class FamilyGroupDialogListViewAdapter extends BaseListViewAdater<ResidentInfo, FamilyGroupDialogListViewAdapter.ReportListViewViewHoder>{

    public FamilyGroupDialogListViewAdapter(List<ResidentInfo> data) {
        super(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.family_user_item_layout;
    }

    @Override
    public FamilyGroupDialogListViewAdapter.ReportListViewViewHoder createViewHolder() {
        return new FamilyGroupDialogListViewAdapter.ReportListViewViewHoder();
    }

    public void setCheckedItemBackground(int index) {

    }

    @Override
    public void onBindView(int position, ResidentInfo item, FamilyGroupDialogListViewAdapter.ReportListViewViewHoder hoder, View view) {

        // Only a sexId of exactly "01" picks the man icon; any other value, null included, falls
        // to the woman icon.
        hoder.mUserImg.setImageDrawable("01".equals(item.sexId)
                ? MApplication.getInstance().getResources().getDrawable(R.drawable.man):MApplication.getInstance().getResources().getDrawable(R.drawable.woman));

        hoder.mTxtName.setText(item.name);

        hoder.mTxtPhoneNumber.setText(item.mobilePhone);
    }


    class ReportListViewViewHoder implements BaseViewHolder<ResidentInfo> {

        private ImageView mUserImg;

        private TextView mTxtName;

        private TextView mTxtPhoneNumber;


        @Override
        public void onInFlate(View view, final int position) {

            mUserImg = (ImageView) view.findViewById(R.id.user_img);

            mTxtName = (TextView) view.findViewById(R.id.txt_name);

            mTxtPhoneNumber = (TextView) view.findViewById(R.id.txt_phone_number);

            // The click handler is attached only if a listener is already set when the row is
            // inflated, and it reports the position passed at inflate time with a checked flag of
            // true.
            if (null != mOnViewOfItemClickListener) {

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mOnViewOfItemClickListener.onCheckedChange(position,true);

                    }
                });

            }

        }


    }


    public void addFirstItem(ResidentInfo resultBean) {
        // Index 0 puts the entry ahead of all existing rows; the notify call makes the list redraw
        // with it.
        getData().add(0, resultBean);

        notifyDataSetChanged();
    }


}
