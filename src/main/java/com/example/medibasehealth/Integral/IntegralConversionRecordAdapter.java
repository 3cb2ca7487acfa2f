/*
 * Feeds a RecyclerView with points redemption records. Each holder inflates the record item layout
 * once and caches its text and image views, and binding copies the time, quantity, product name
 * and points cost from the bean at that position. The list passed in is kept by reference, so rows
 * reflect the caller's later changes once the adapter is notified.
 */
package com.example.medibasehealth.Integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.IntegralConversionRecordBean;
import com.example.medibasehealth.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class IntegralConversionRecordAdapter extends RecyclerView.Adapter<IntegralConversionRecordAdapter.ViewHolder> {
    private List<IntegralConversionRecordBean> mIntegralConversionRecordBeans = new ArrayList<>();
    private Context mContext;
    public IntegralConversionRecordAdapter(Context context, List<IntegralConversionRecordBean> integralConversionRecordBeans) {
        mIntegralConversionRecordBeans = integralConversionRecordBeans;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; passing
        // the parent still gives the row its layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.integral_conversion_record_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mTxtConversionTime.setText(mIntegralConversionRecordBeans.get(position).conversionTime);
        // The quantity gets an x prefix and the price is shown as a negative points amount; for
        // example, number 2 and price 300 display as x2 and -300积分.
        holder.mTxtConversionNumber.setText("x" + mIntegralConversionRecordBeans.get(position).number);
        holder.mTxtProductName.setText(mIntegralConversionRecordBeans.get(position).name);
        holder.mTxtProductPrice.setText("-" + mIntegralConversionRecordBeans.get(position).price + "积分");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows instead of throwing.
        return mIntegralConversionRecordBeans == null ? 0 : mIntegralConversionRecordBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTxtConversionTime;
        private RoundAngleImageView mIv;
        private TextView mTxtProductName;
        private TextView mTxtConversionNumber;
        private TextView mTxtProductPrice;

        public ViewHolder(View view) {
            super(view);
            mTxtConversionTime = (TextView) view.findViewById(R.id.txt_conversion_time);
            mIv = (RoundAngleImageView) view.findViewById(R.id.iv);
            mTxtProductName = (TextView) view.findViewById(R.id.txt_product_name);
            mTxtConversionNumber = (TextView) view.findViewById(R.id.txt_conversion_number);
            mTxtProductPrice = (TextView) view.findViewById(R.id.txt_product_price);
        }
    }
}
