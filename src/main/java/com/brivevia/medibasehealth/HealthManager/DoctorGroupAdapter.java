/*
 * Lists the doctors bound to the user in a RecyclerView. Each row shows the doctor's name, the
 * size of its userInfoBeanList, an unbind label, and a collapsible panel holding a nested
 * DoctorGroupItemAdapter over that same list. Expansion state lives in expandedPosition and
 * mViewHolder so that at most one row is open. The arrow click updates that state and requests a
 * rebind, and onBindViewHolder then draws each row from expandedPosition. Tapping the unbind text
 * passes the row's bean to the OnDelete callback set through setOndelete.
 */
package com.brivevia.medibasehealth.HealthManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.BindDoctorGroupBean;
import com.brivevia.medibasehealth.utils.RecyclerViewAtRecycleView;

import java.util.List;

public class DoctorGroupAdapter extends RecyclerView.Adapter<DoctorGroupAdapter.ViewHolder> {
    List<BindDoctorGroupBean> mBindDoctorGroupBeans;
    Context mContext;
    LayoutInflater mLayoutInflater;
    private static final String TAG = "FamilyGroupAdapter";
    OnDelete mOnDelete;

    public DoctorGroupAdapter(Context context, List<BindDoctorGroupBean> bindDoctorGroupBeans) {
        mBindDoctorGroupBeans = bindDoctorGroupBeans;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);

    }

    public void setOndelete(OnDelete OnDelete) {
        mOnDelete = OnDelete;
    }

    public interface OnDelete {
        public void onDelete(BindDoctorGroupBean bindDoctorGroupBean);
    }

    /**
     * Empties the caller's own list object and only signals a refresh when it held something.
     */
    public void clearData() {
        if (mBindDoctorGroupBeans.size() > 0) {
            mBindDoctorGroupBeans.removeAll(mBindDoctorGroupBeans);
            notifyDataSetChanged();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv;
        private ImageView mIvDoctor;
        private TextView mTxtDoctorName;
        protected RecyclerViewAtRecycleView mChildrenRecyclerView;
        private TextView mTxtUnbindDoctor;
        private LinearLayout mLlDetail;
        private TextView mTxtDoctorName1;
        private TextView mTxtNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            mIv = (ImageView) itemView.findViewById(R.id.iv);
            mIvDoctor = (ImageView) itemView.findViewById(R.id.iv_doctor);
            mTxtDoctorName = (TextView) itemView.findViewById(R.id.txt_doctor_name);
            mTxtUnbindDoctor = (TextView) itemView.findViewById(R.id.txt_unbind_doctor);
            mLlDetail = (LinearLayout) itemView.findViewById(R.id.ll_detail);
            mTxtDoctorName1 = (TextView) itemView.findViewById(R.id.txt_doctor_name_1);
            mTxtNumber = (TextView) itemView.findViewById(R.id.txt_number);
            mChildrenRecyclerView = (RecyclerViewAtRecycleView) itemView.findViewById(R.id.children_RecyclerView);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View childView = LayoutInflater.from(mContext).inflate(R.layout.doctor_item_1_layout, parent, false);
        return new ViewHolder(childView);
    }

    /**
     * Holds the holder of the row that is currently expanded, or null. It lets the next arrow tap
     * collapse that row directly.
     */
    private ViewHolder mViewHolder;
    /**
     * A value of -1 means no row is open; otherwise it is the adapter position of the open row.
     */
    private int expandedPosition = -1;

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.mTxtDoctorName.setText(mBindDoctorGroupBeans.get(position).doctorName);
        viewHolder.mTxtDoctorName1.setText(mBindDoctorGroupBeans.get(position).doctorName);
        // Shows the number of entries in userInfoBeanList, for example 3 for three entries. The
        // list must be non-null here.
        viewHolder.mTxtNumber.setText(String.valueOf(mBindDoctorGroupBeans.get(position).userInfoBeanList.size()));
        // When isTermination is true the label reads as unbinding in progress; when false it reads
        // as a request to unbind.
        viewHolder.mTxtUnbindDoctor.setText(mBindDoctorGroupBeans.get(position).isTermination ? "正在解绑" : "申请解绑");
        // A fresh child adapter is built on every bind, so the nested list always reflects the
        // bean currently bound.
        DoctorGroupItemAdapter doctorGroupItemAdapter = new DoctorGroupItemAdapter(mContext, mBindDoctorGroupBeans.get(position).userInfoBeanList);

        viewHolder.mChildrenRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        viewHolder.mChildrenRecyclerView.setHasFixedSize(true);
        viewHolder.mChildrenRecyclerView.setAdapter(doctorGroupItemAdapter);
        // This value is captured at bind time and read by the arrow listener, so each tap acts on
        // the state the row was last drawn with.
        final boolean isExpanded = position == expandedPosition;
        viewHolder.mLlDetail.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        viewHolder.mIv.setImageDrawable(isExpanded ? MApplication.getInstance().getDrawable(R.drawable.arrows_down) : MApplication.getInstance().getDrawable(R.drawable.arrows_right));

        viewHolder.mTxtUnbindDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnDelete.onDelete(mBindDoctorGroupBeans.get(position));
            }
        });


        // Only one item is expanded at a time: collapse the previous one before toggling this one
        viewHolder.mIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the old panel on its cached holder gives immediate feedback, and
                // notifyItemChanged(expandedPosition) makes the later rebind agree with it.
                if (mViewHolder != null) {
                    mViewHolder.mLlDetail.setVisibility(View.GONE);
                    mViewHolder.mIv.setImageDrawable(MApplication.getInstance().getDrawable(R.drawable.arrows_right));
                    notifyItemChanged(expandedPosition);
                }
                // For example, with nothing open (-1), tapping row 2 finds isExpanded false, so
                // expandedPosition becomes 2 and the row rebinds open. Tapping row 2 again finds
                // it true, so the value resets to -1. Tapping row 5 while row 2 is open collapses
                // row 2 above and sets 5.
                expandedPosition = isExpanded ? -1 : viewHolder.getAdapterPosition();
                mViewHolder = isExpanded ? null : viewHolder;
                // getAdapterPosition gives the row's current index, which can differ from the
                // bound position if items moved since binding.
                notifyItemChanged(viewHolder.getAdapterPosition());
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mBindDoctorGroupBeans == null ? 0 : mBindDoctorGroupBeans.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
