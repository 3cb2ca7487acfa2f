/*
 * Nested list adapter used inside each expanded doctor row, drawing one doctor_item_2_layout row
 * for each UserInfoBean in the list it is given.
 */
package com.brivevia.medibasehealth.HealthManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.UserInfoBean;

import java.util.List;

public class DoctorGroupItemAdapter extends RecyclerView.Adapter<DoctorGroupItemAdapter.ViewHolder> {
    List<UserInfoBean> mUserInfoBeans;
    Context mContext;
    LayoutInflater mLayoutInflater;
    private static final String TAG = "DoctorGroupItemAdapter";

    public DoctorGroupItemAdapter(Context context, List<UserInfoBean> userInfoBeans) {
        mUserInfoBeans = userInfoBeans;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Clears the caller's list object in place and refreshes only when it was non-empty.
     */
    public void clearData() {
        if (mUserInfoBeans.size() > 0) {
            mUserInfoBeans.removeAll(mUserInfoBeans);
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the image, name and speciality views once for each created holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvDoctor;
        private TextView mTxtDoctorName;
        private TextView mTxtDoctorSpeciality;


        public ViewHolder(View itemView) {
            super(itemView);
            mIvDoctor = (ImageView) itemView.findViewById(R.id.iv_doctor);
            mTxtDoctorName = (TextView) itemView.findViewById(R.id.txt_doctor_name);
            mTxtDoctorSpeciality = (TextView) itemView.findViewById(R.id.txt_doctor_speciality);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View childView = LayoutInflater.from(mContext).inflate(R.layout.doctor_item_2_layout, parent, false);
        return new ViewHolder(childView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Only the name text is filled, from actualname. The image and speciality views keep
        // whatever the layout supplies.
        holder.mTxtDoctorName.setText(mUserInfoBeans.get(position).actualname);
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mUserInfoBeans == null ? 0 : mUserInfoBeans.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change when items move.
        return position;
    }
}
