/*
 * Feeds a ListView with one row per HealthKnowleageBean from the list given to the constructor,
 * which is kept by reference, not copied. getView inflates the row layout only when no recycled
 * view is offered, and caches the text and two image views in a ViewHolder stored as the view's
 * tag. It then fills the text from the bean's detail and chooses which image views to fill from
 * the size of the bean's mStringList. Both images are loaded through Glide from the same bundled
 * drawable, so only the list's size matters, never its contents.
 */
package com.example.medibasehealth.Home.HealthKnowleage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.HealthKnowleageBean;
import com.brivevia.devices.bt4.BleLog;

import java.util.List;

public class HealthKnowleageListviewAdapter extends BaseAdapter {
    private static final String TAG = "HealthKnowleageListviewAdapter";
    Context mContext;
    List<HealthKnowleageBean> mHealthKnowleageBeans;
    LayoutInflater mLayoutInflater;

    public HealthKnowleageListviewAdapter(Context context, List<HealthKnowleageBean> mHealthKnowleageBeans) {
        this.mContext = context;
        this.mHealthKnowleageBeans = mHealthKnowleageBeans;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is read on every call, so the caller's later edits
        // show once the view is refreshed.
        return mHealthKnowleageBeans.size();
    }

    @Override
    public HealthKnowleageBean getItem(int position) {
        return mHealthKnowleageBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the bean when rows are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Lookups happen once per new view; a recycled view gets its holder back from the tag set
        // below.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.health_knowledge_listview_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.mTxtDetail = convertView.findViewById(R.id.txt_detail);
            viewHolder.mIv1 = convertView.findViewById(R.id.iv_1);
            viewHolder.mIv2 = convertView.findViewById(R.id.iv_2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTxtDetail.setText(mHealthKnowleageBeans.get(position).detail);
        // A null list leaves both images untouched. Example: size 3 loads both images, size 1
        // clears the second and loads the first, size 0 loads neither.
        if (mHealthKnowleageBeans.get(position).mStringList != null) {
            if (mHealthKnowleageBeans.get(position).mStringList.size() >= 2) {
                BleLog.e(TAG, "getView: " + mHealthKnowleageBeans.get(position).mStringList.size());
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.healthknowleage_1)).into(viewHolder.mIv1);
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.healthknowleage_1)).into(viewHolder.mIv2);
            } else if (mHealthKnowleageBeans.get(position).mStringList.size() == 1) {
                viewHolder.mIv2.setImageDrawable(null);
            }
            // Runs after the branch above, so with two or more entries the first image is loaded a
            // second time.
            if (mHealthKnowleageBeans.get(position).mStringList.size() >= 1) {
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.healthknowleage_1)).into(viewHolder.mIv1);
            }
        }
        return convertView;
    }

    class ViewHolder {
        private TextView mTxtDetail;
        private ImageView mIv1;
        private ImageView mIv2;
    }
}
