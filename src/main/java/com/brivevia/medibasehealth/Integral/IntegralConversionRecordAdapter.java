/*
 * Binds a list of member points records to RecyclerView rows, each showing the record's time,
 * source detail, points value, a fixed x1 quantity and an optional image. The adapter uses the
 * list reference passed in as is, so the row count follows that list, and a null list gives zero
 * rows. Images load through Glide with a URL wrapper, center crop and rounded corners, with
 * loading and failure drawables. Rows without an image URL have any Glide request for their image
 * view cleared.
 */
package com.brivevia.medibasehealth.Integral;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.MemberPointsRecordBean;
import com.brivevia.medibasehealth.utils.MyGlideUrl;
import com.brivevia.medibasehealth.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class IntegralConversionRecordAdapter extends RecyclerView.Adapter<IntegralConversionRecordAdapter.ViewHolder> {

    private static final String TAG ="IntegralConversionRecordAdapter";
    private List<MemberPointsRecordBean> mIntegralConversionRecordBeans = new ArrayList<>();
    private Context mContext;


    /**
     * Replaces the empty default list with the caller's list, which may be null; getItemCount
     * guards that case.
     */
    public IntegralConversionRecordAdapter(Context context, List<MemberPointsRecordBean> records) {
        mIntegralConversionRecordBeans = records;
        mContext = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false so the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.integral_conversion_record_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.mTxtConversionTime.setText(mIntegralConversionRecordBeans.get(i).produceTime);
        viewHolder.mTxtConversionNumber.setText("x1");
        viewHolder.mTxtProductName.setText(mIntegralConversionRecordBeans.get(i).sourceDetail);
        // Concatenated with an empty string so setText gets text, whatever the numeric type of the
        // field.
        viewHolder.mTxtProductPrice.setText(mIntegralConversionRecordBeans.get(i).pointsValue + "");
        // A null or empty URL goes to the else branch.
        if (!TextUtils.isEmpty(mIntegralConversionRecordBeans.get(i).imageUrl)){
            BleLog.e(TAG,"onBindViewHolder: " + mIntegralConversionRecordBeans.get(i).imageUrl);
            RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(20))
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.load_fail);
            Glide.with(mContext).load(new MyGlideUrl(mIntegralConversionRecordBeans.get(i).imageUrl)).apply(requestOptions).into(viewHolder.mIv);
        } else {
            // Holders are reused, so clearing the Glide request and the drawable stops a previous
            // row's image, or a load still running for it, from showing on this row.
            Glide.with(mContext).clear(viewHolder.mIv);
            viewHolder.mIv.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mIntegralConversionRecordBeans == null ? 0 : mIntegralConversionRecordBeans.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends  RecyclerView.ViewHolder{

        private RoundAngleImageView mIv;
        private TextView mTxtConversionTime;
        private TextView mTxtProductName;
        private TextView mTxtConversionNumber;
        private TextView mTxtProductPrice;


        public ViewHolder(View view) {
            super(view);
            this.mTxtConversionTime = (TextView) view.findViewById(R.id.txt_conversion_time);
            this.mIv = (RoundAngleImageView) view.findViewById(R.id.iv);
            this.mTxtProductName = (TextView) view.findViewById(R.id.txt_product_name);
            this.mTxtConversionNumber = (TextView) view.findViewById(R.id.txt_conversion_number);
            this.mTxtProductPrice = (TextView) view.findViewById(R.id.txt_product_price);
        }
    }
}
