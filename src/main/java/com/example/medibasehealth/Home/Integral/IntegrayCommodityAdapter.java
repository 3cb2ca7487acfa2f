/*
 * RecyclerView adapter for the integral commodity grid. Each row inflates
 * integral_conversion_item_layout, and onBindViewHolder writes the bean's name and price into the
 * row's two text views. The list is held by reference and can be replaced through
 * setIntegralCommodityBeans, which logs it and calls notifyDataSetChanged so visible rows are
 * rebound. getItemCount treats a null list as zero items.
 */
package com.example.medibasehealth.Home.Integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.IntegralCommodityBean;
import com.example.medibasehealth.view.RoundAngleImageView;
import com.brivevia.devices.bt4.BleLog;

import java.util.List;

public class IntegrayCommodityAdapter extends RecyclerView.Adapter<IntegrayCommodityAdapter.GridViewHodler> {
    private final static String TAG = "IntegrayCommodityAdapter";
    private Context mContext;
    private List<IntegralCommodityBean> mIntegralCommodityBeans;

    public IntegrayCommodityAdapter(Context context, List<IntegralCommodityBean> mIntegralCommodityBeans) {
        this.mContext = context;
        this.mIntegralCommodityBeans = mIntegralCommodityBeans;
    }

    public void setIntegralCommodityBeans(List<IntegralCommodityBean> mIntegralCommodityBeans) {
        this.mIntegralCommodityBeans = mIntegralCommodityBeans;
        // Calling toString here needs a non-null list, even though getItemCount allows null.
        BleLog.e(TAG, "setIntegralCommodityBeans: " + mIntegralCommodityBeans.toString());
        notifyDataSetChanged();

    }

    @Override
    public GridViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the item layout's own size parameters
        // and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.integral_conversion_item_layout, parent, false);
        return new GridViewHodler(view);
    }

    @Override
    public void onBindViewHolder(GridViewHodler holder, int position) {
        BleLog.e(TAG, "onBindViewHolder: " + position);
        holder.mTxtEquipmentName.setText(mIntegralCommodityBeans.get(position).name);
        // price is an int, so it is turned into text first; passing the int itself would make
        // setText treat it as a string resource id.
        holder.mTxtEquipmentIntegral.setText(String.valueOf(mIntegralCommodityBeans.get(position).price));
    }

    @Override
    public int getItemCount() {
        return mIntegralCommodityBeans == null ? 0 : mIntegralCommodityBeans.size();
    }


    public class GridViewHodler extends RecyclerView.ViewHolder {
        private RoundAngleImageView mIv;
        private TextView mTxtEquipmentName;
        private TextView mTxtEquipmentIntegral;

        /**
         * Looks up the row's child views once per holder, so binding does no view searches.
         */
        public GridViewHodler(View itemView) {
            super(itemView);
            mIv = itemView.findViewById(R.id.iv);
            mTxtEquipmentName = itemView.findViewById(R.id.txt_equipment_name);
            mTxtEquipmentIntegral = itemView.findViewById(R.id.txt_equipment_integral);

        }
    }
}
