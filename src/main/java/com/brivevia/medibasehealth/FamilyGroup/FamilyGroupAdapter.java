/*
 * Feeds a list widget with one row per family member from a ResidentInfo list that the caller
 * owns, showing a gender icon, the name and the phone number. Which controls appear depends on
 * shared state in GlobalObjects, namely the logged-in resident and the family group's leader id,
 * and both must be set before rows are drawn. Tapping a row's delete text passes that member to
 * the OnDelete callback registered through setOndelete, so the callback must be set before any
 * tap.
 */
package com.brivevia.medibasehealth.FamilyGroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.ResidentInfo;

import java.util.List;

public class FamilyGroupAdapter extends BaseAdapter {
    List<ResidentInfo> mResidentInfos;
    Context mContext;
    LayoutInflater mLayoutInflater;
    private static final String TAG = "FamilyGroupAdapter";
    OnDelete mOnDelete;

    public void setOndelete(OnDelete OnDelete) {
        mOnDelete = OnDelete;
    }

    public interface OnDelete {
        public void onDelete(ResidentInfo residentInfo);
    }

    public FamilyGroupAdapter(Context context, List<ResidentInfo> list) {
        mResidentInfos = list;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);

    }

    /**
     * Empties the same list object that was passed to the constructor, so the caller's list is
     * cleared too. A refresh is only signalled when there was something to remove.
     */
    public void clearData() {
        if (mResidentInfos.size() > 0) {
            mResidentInfos.removeAll(mResidentInfos);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mResidentInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return mResidentInfos.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay stable when the list changes.
        return position;
    }

    /**
     * Caches a row's child views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        private ImageView mUserImg;
        private TextView mTxtName;
        private TextView mTxtPhoneNumber;
        private TextView mTxtDeleteFamily;
        private LinearLayout mLlIv;
        private TextView mTxtMemberType;
        private LinearLayout mLlFamilyDetail;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.family_group_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.mUserImg = (ImageView) view.findViewById(R.id.user_img);
            viewHolder.mLlIv = (LinearLayout) view.findViewById(R.id.ll_iv);
            viewHolder.mTxtMemberType = (TextView) view.findViewById(R.id.txt_member_type);
            viewHolder.mLlFamilyDetail = (LinearLayout) view.findViewById(R.id.ll_family_detail);
            viewHolder.mTxtName = (TextView) view.findViewById(R.id.txt_name);
            viewHolder.mTxtPhoneNumber = (TextView) view.findViewById(R.id.txt_phone_number);
            viewHolder.mTxtDeleteFamily = (TextView) view.findViewById(R.id.txt_delete_family);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        // Any sexId other than "01", including null, gets the woman drawable. For example, "02"
        // shows the woman icon and "01" shows the man icon.
        viewHolder.mUserImg.setImageDrawable("01".equals(mResidentInfos.get(position).sexId) ? MApplication.getInstance().getResources().getDrawable(R.drawable.man) : MApplication.getInstance().getResources().getDrawable(R.drawable.woman));
        viewHolder.mTxtName.setText(mResidentInfos.get(position).name);
        viewHolder.mTxtPhoneNumber.setText(mResidentInfos.get(position).mobilePhone);

        // Delete is offered only when the logged-in resident is the leader, and then on every row
        // except the leader's own. For example, leader L viewing members L and M sees delete on M
        // only, while M sees none. INVISIBLE keeps the text's space so the row layout does not
        // shift.
        if (GlobalObjects.mLoginResidentInfo.residentId.equals(GlobalObjects.mFamilyGroupBean.familyLeaderId)) {
            if (!mResidentInfos.get(position).residentId.equals(GlobalObjects.mFamilyGroupBean.familyLeaderId)) {
                viewHolder.mTxtDeleteFamily.setVisibility(View.VISIBLE);
                viewHolder.mTxtDeleteFamily.setEnabled(true);
            } else {
                viewHolder.mTxtDeleteFamily.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.mTxtDeleteFamily.setVisibility(View.INVISIBLE);
        }

        // The leader's row gets the member-type label. On other rows GONE removes that label's
        // space entirely.
        if (GlobalObjects.mFamilyGroupBean.familyLeaderId.equals(mResidentInfos.get(position).residentId)) {
            viewHolder.mTxtMemberType.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTxtMemberType.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a recycled row reports the member at its current
        // position rather than the one it showed before.
        viewHolder.mTxtDeleteFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnDelete.onDelete(mResidentInfos.get(position));
            }
        });

        return view;
    }
}
