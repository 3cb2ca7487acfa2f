/*
 * Binds each feedback record to a row of feedback_item_layout for a ListView. getView inflates a
 * row only when no recycled view is offered, caches its views in a ViewHolder stored as the tag,
 * and on reuse only rebinds the text. Each row shows the content, time and type name. The reply
 * field shows either the text of the last reply in the record's list or the placeholder "无". The
 * adapter only reads the list it was given, and row ids are simply positions.
 */
package com.brivevia.medibasehealth.Setting.FeedBack;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.FeedbackRecordBean;

import java.util.List;

/**
 * 反馈记录
 */
public class FeedBackRecordAdapter extends BaseAdapter {

    private static final String TAG = "FeedBackRecordAdapter";
    List<FeedbackRecordBean> mFeedbackRecordBeans;
    LayoutInflater mLayoutInflater;
    Context mContext;
    /**
     * Keeps the caller's list reference, so getCount and getView follow that list's current
     * contents. The list must not be null, since getCount calls size on it.
     */
    public FeedBackRecordAdapter(Context context , List<FeedbackRecordBean> feedbackRecordBeans) {
        mFeedbackRecordBeans = feedbackRecordBeans;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mFeedbackRecordBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mFeedbackRecordBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the row root's XML layout parameters are not
            // resolved against the ListView.
            convertView = mLayoutInflater.inflate(R.layout.feedback_item_layout, null);

            holder = new ViewHolder();

            holder.mFeedbackDetail = (TextView) convertView.findViewById(R.id.feedback_detail);
            holder.mFeedbackReply = (TextView) convertView.findViewById(R.id.feedback_reply);
            holder.mFeedbackType = (TextView) convertView.findViewById(R.id.feedback_type);
            holder.mFeedbackTime = (TextView) convertView.findViewById(R.id.feedback_time);
            holder.mLlFeedbackReply = (LinearLayout) convertView.findViewById(R.id.ll_feedback_reply);

            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mFeedbackDetail.setText(mFeedbackRecordBeans.get(position).feedbackContent);
        holder.mFeedbackTime.setText(mFeedbackRecordBeans.get(position).feedbackTime);
        holder.mFeedbackType.setText(mFeedbackRecordBeans.get(position).feedbackTypeName);
        // The reply shows "无" when replyStatus is null or empty, equals "0", or the reply list is
        // null or empty. Otherwise it shows replyContent of the last list entry; with three
        // replies, for example, the text comes from index 2.
        if (!TextUtils.isEmpty(mFeedbackRecordBeans.get(position).replyStatus)) {
            if (mFeedbackRecordBeans.get(position).replyStatus.equals("0")) {
                holder.mFeedbackReply.setText("无");
            } else {
                if (mFeedbackRecordBeans.get(position).feedbackReplyRecordBeans != null){
                    if (mFeedbackRecordBeans.get(position).feedbackReplyRecordBeans.size() <= 0 ){
                        holder.mFeedbackReply.setText("无");
                    }else if (mFeedbackRecordBeans.get(position).feedbackReplyRecordBeans.size() >= 1){
                        holder.mFeedbackReply.setText(mFeedbackRecordBeans.get(position).feedbackReplyRecordBeans.get(mFeedbackRecordBeans.get(position).feedbackReplyRecordBeans.size() - 1).replyContent);
                    }else {
                        holder.mFeedbackReply.setText("无");
                    }
                }else {
                    holder.mFeedbackReply.setText("无");
                }
            }
        } else {
            holder.mFeedbackReply.setText("无");
        }

        return convertView;
    }

    /**
     * Per-row cache of the views found when the row was inflated, reused through the view tag.
     */
    class ViewHolder {
        TextView mFeedbackDetail, mFeedbackReply, mFeedbackType,mFeedbackTime;
        LinearLayout mLlFeedbackReply;
    }
}
