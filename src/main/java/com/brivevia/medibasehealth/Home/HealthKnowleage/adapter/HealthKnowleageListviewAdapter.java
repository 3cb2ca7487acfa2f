/*
 * Adapts a list of article beans to list rows, each showing the title and the article picture. The
 * constructor keeps the given list by reference, so getCount, getItem and getView all read the
 * caller's list, and clearData empties that list in place. Rows are recycled through a ViewHolder
 * stored as the row view's tag.
 */
package com.brivevia.medibasehealth.Home.HealthKnowleage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.CommonUrlBean;
import com.brivevia.medibasehealth.utils.MyGlideUrl;

import java.util.List;

public class HealthKnowleageListviewAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    private static final String TAG = "HealthKnowleageListviewAdapter";
    List<CommonUrlBean> mCommonUrlBeans;
    class ViewHolder {
        private TextView mTxtDetail;
        private ImageView mIv1;
        private ImageView mIv2;
    }

    public HealthKnowleageListviewAdapter(Context mContext, List<CommonUrlBean> mCommonUrlBeans) {
        this.mContext = mContext;
        this.mCommonUrlBeans =  mCommonUrlBeans;
        mLayoutInflater = LayoutInflater.from(mContext);

    }
    /**
     * removeAll called with the list itself removes every element; the adapter is notified only
     * when there was something to remove, so an empty list causes no redraw.
     */
    public void clearData(ListView mListView) {
        if (mCommonUrlBeans.size()>0){
            mCommonUrlBeans.removeAll(mCommonUrlBeans);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mCommonUrlBeans.size();
    }

    @Override
    public CommonUrlBean getItem(int position) {
        return mCommonUrlBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            // Inflating with a null parent ignores the layout parameters set on the item's root
            // element.
            convertView = mLayoutInflater.inflate(R.layout.health_knowledge_listview_item_layout, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mTxtDetail = convertView.findViewById(R.id.txt_detail);
            mViewHolder.mIv1  = convertView.findViewById(R.id.iv_1);
            mViewHolder.mIv2  = convertView.findViewById(R.id.iv_2);
            convertView.setTag(mViewHolder);
        } else {
            // A recycled row already holds its views in the tag, so findViewById runs only once
            // per created row.
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.mTxtDetail.setText(mCommonUrlBeans.get(position).title);
        // Center crop runs before the 20-pixel rounded corners, so the corners are cut from the
        // cropped image; loading shows while the request is pending and load_fail if it fails.
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20))
                .placeholder(R.drawable.loading).error(R.drawable.load_fail);
        MyGlideUrl myGlideUrl = new MyGlideUrl(mCommonUrlBeans.get(position).pictures);
        Glide.with(mContext).load(myGlideUrl).apply(options).into(mViewHolder.mIv1);
        return convertView;
    }
}
