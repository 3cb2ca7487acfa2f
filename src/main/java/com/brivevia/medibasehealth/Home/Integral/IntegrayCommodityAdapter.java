/*
 * RecyclerView adapter for the redeemable product grid. Each cell shows a product's title, its
 * points cost from introduce, and its picture loaded through Glide. The redeem button compares
 * that cost with the balance given at construction. If the balance is short, a notice is shown.
 * Otherwise a confirmation dialog opens, and its confirm button hands the product to the
 * registered onConversionListener. IntegralActivity supplies the list, the balance and the
 * listener.
 */
package com.brivevia.medibasehealth.Home.Integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.Dialog.GeneralDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.CommonUrlBean;
import com.brivevia.medibasehealth.utils.MyGlideUrl;
import com.brivevia.medibasehealth.view.RoundAngleImageView;

import java.io.File;
import java.util.List;

public class IntegrayCommodityAdapter extends RecyclerView.Adapter<IntegrayCommodityAdapter.GridViewHodler> {
    private static final String TAG = "IntegrayCommodityAdapter";
    private Context mContext;
    private List<CommonUrlBean> mIntegralCommodityBeans;
    /**
     * Balance fixed at construction. No setter exists, so it does not follow later deductions.
     */
    private int totalPoints = 0;

    public IntegrayCommodityAdapter(Context context, List<CommonUrlBean> integralCommodityBeans, int totalPoints) {
        mContext = context;
        mIntegralCommodityBeans = integralCommodityBeans;
        this.totalPoints = totalPoints;
    }

    /**
     * Must be set before any cell's redemption is confirmed, because the confirm handler calls it
     * directly.
     */
    onConversionListener mOnConversionListener;

    public void setOnCoversionListener(onConversionListener mOnConversionListener) {
        this.mOnConversionListener = mOnConversionListener;
    }

    /**
     * Replaces the whole list and redraws every cell. The argument must not be null, because
     * toString is called on it for the log line.
     */
    public void setIntegralCommodityBeans(List<CommonUrlBean> integralCommodityBeans) {
        mIntegralCommodityBeans = integralCommodityBeans;
        BleLog.e(TAG, "setIntegralCommodityBeans: " + mIntegralCommodityBeans.toString());
        notifyDataSetChanged();
    }

    @Override
    public GridViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        //初始化布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.integral_conversion_item_layout, parent, false);
        return new GridViewHodler(view);
    }

    @Override
    public void onBindViewHolder(GridViewHodler holder, final int position) {
        BleLog.e(TAG, "onBindViewHolder: " + position);
        holder.mTxtEquipmentName.setText(mIntegralCommodityBeans.get(position).title);
        holder.mTxtEquipmentIntegral.setText(String.valueOf(mIntegralCommodityBeans.get(position).introduce));
        // The image is center-cropped and then given rounded corners with a 20 px radius. A
        // loading drawable shows until the image arrives, and a fail drawable shows if loading
        // fails.
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(20))
                .placeholder(R.drawable.loading)
                .error(R.drawable.load_fail);
        Glide.with(mContext).load(new MyGlideUrl(mIntegralCommodityBeans.get(position).pictures))
                .apply(requestOptions)
                .into(holder.mIv);

        // position is captured when the cell is bound, and the click handler uses it to pick the
        // product.
        holder.mBtnConversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断积分是否足够
                if (totalPoints < Integer.valueOf(mIntegralCommodityBeans.get(position).introduce)) {
                    ShowDialog mShowDialog = new ShowDialog(mContext);
                    mShowDialog.setText(mContext.getResources().getString(R.string.You_are_not_enough));
                    mShowDialog.show();
                    return;
                }

                GeneralDialog mGeneralDialog = new GeneralDialog(mContext);
                mGeneralDialog.setDetail(mContext.getResources().getString(R.string.Tips), mContext.getResources().getString(R.string.About_to_enter_the_redemption_link), true, mContext.getResources().getString(R.string.determine), true, mContext.getResources().getString(R.string.cancel));
                // The left button confirms. The dialog is dismissed first, and then the product
                // goes to the listener, which in IntegralActivity starts the deduction request.
                mGeneralDialog.setOnLeftLisnter(new GeneralDialog.OnLeftLisnter() {
                    @Override
                    public void OnLeft(boolean is) {
                        mGeneralDialog.dismiss();
                        mOnConversionListener.onConversionListener(mIntegralCommodityBeans.get(position));
                    }
                });

                // The right button cancels. It only closes the dialog, and no request is made.
                mGeneralDialog.setOnRightLisnter(new GeneralDialog.OnRightLisnter() {
                    @Override
                    public void OnRight(boolean is) {
                        mGeneralDialog.dismiss();
                    }
                });
                mGeneralDialog.show();
            }
        });
    }

    /**
     * Holds the cell's image, name, cost and redeem button so they are looked up once, when the
     * cell is created.
     */
    public class GridViewHodler extends RecyclerView.ViewHolder {
        private RoundAngleImageView mIv;
        private TextView mTxtEquipmentName;
        private TextView mTxtEquipmentIntegral;
        private Button mBtnConversion;

        public GridViewHodler(View itemView) {
            super(itemView);
            mIv = (RoundAngleImageView) itemView.findViewById(R.id.iv);
            mTxtEquipmentName = (TextView) itemView.findViewById(R.id.txt_equipment_name);
            mTxtEquipmentIntegral = (TextView) itemView.findViewById(R.id.txt_equipment_integral);
            mBtnConversion = (Button) itemView.findViewById(R.id.btn_conversion);
        }
    }

    private boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the grid can exist before any data is set.
        return mIntegralCommodityBeans == null ? 0 : mIntegralCommodityBeans.size();
    }

    /**
     * Callback raised when the user confirms redeeming a product. It receives that product's
     * CommonUrlBean.
     */
    public interface onConversionListener {
        public void onConversionListener(CommonUrlBean mCommonUrlBean);
    }
}
