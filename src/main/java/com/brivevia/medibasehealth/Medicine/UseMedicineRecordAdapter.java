/*
 * Binds a list of medicine-use records to rows showing the time, the medicine name, two dosage
 * fields, an optional remark and a delete control. The adapter keeps the caller's list itself
 * rather than a copy, so clearData empties that same list, and getView reads each field from it by
 * position. Rows are recycled through a ViewHolder stored as the view's tag. Delete clicks go to
 * the OnDelete listener passed to setOndelete.
 */
package com.brivevia.medibasehealth.Medicine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.TakeMedicineRecordBean;
import com.brivevia.medibasehealth.utils.DateTimeUtil;

import java.util.List;

public class UseMedicineRecordAdapter extends BaseAdapter {

    private static final String TAG = "UseMedicineRecordAdapter";

    LayoutInflater mLayoutInflater;
    Context mContext;
    List<TakeMedicineRecordBean> mTakeMedicineRecordBeans;

    /**
     * Null until setOndelete is called, and it must be set before any delete control is clicked,
     * because the click handler calls it directly.
     */
    OnDelete mOnDelete;

    public void setOndelete(OnDelete ondelete) {
        mOnDelete = ondelete;
    }

    public interface OnDelete {
        void onDelete(TakeMedicineRecordBean mBean);
    }

    public UseMedicineRecordAdapter(Context context, List<TakeMedicineRecordBean> takeMedicineRecordBeans) {
        mTakeMedicineRecordBeans = takeMedicineRecordBeans;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void clearData(){
        // removeAll on the list itself removes every element. On an already empty list nothing
        // changes and no notification is sent.
        int count = mTakeMedicineRecordBeans.size();
        if (count > 0){
            // 清空数据
            mTakeMedicineRecordBeans.removeAll(mTakeMedicineRecordBeans);
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return mTakeMedicineRecordBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mTakeMedicineRecordBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across a data change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            // Inflates with a null parent, and the new holder caches the child views so recycled
            // rows skip findViewById.
            convertView = mLayoutInflater.inflate(R.layout.use_medicine_record_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.mUseMedicineTime = convertView.findViewById(R.id.use_medicine_time);
            viewHolder.mMedicineName = convertView.findViewById(R.id.medicine_name);
            viewHolder.mMedicineUnit1 = convertView.findViewById(R.id.medicine_unit_1);
            viewHolder.mMedicineUnit2 = convertView.findViewById(R.id.medicine_unit_2);
            viewHolder.mLlRemark = convertView.findViewById(R.id.ll_remark);
            viewHolder.mTxtRemark = convertView.findViewById(R.id.txt_remark);
            viewHolder.mTxtDeleteUseMedicineRecord = convertView.findViewById(R.id.txt_delete_use_medicine_record);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reparses the stored time and formats it again without seconds, so a value with seconds
        // is shown to the minute.
        viewHolder.mUseMedicineTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", mTakeMedicineRecordBeans.get(position).takeMedicineTime));
        viewHolder.mMedicineName.setText(mTakeMedicineRecordBeans.get(position).medicineName);
        viewHolder.mMedicineUnit1.setText(mTakeMedicineRecordBeans.get(position).takeMedicineDosage1);
        viewHolder.mMedicineUnit2.setText(mTakeMedicineRecordBeans.get(position).takeMedicineDosage2);

        // TextUtils.isEmpty treats both null and "" as no remark.
        if (TextUtils.isEmpty(mTakeMedicineRecordBeans.get(position).remark)){
            viewHolder.mLlRemark.setVisibility(View.GONE);
        } else {
            // 复用的视图可能已被隐藏
            viewHolder.mLlRemark.setVisibility(View.VISIBLE);
            viewHolder.mTxtRemark.setText(mTakeMedicineRecordBeans.get(position).remark);
        }
        // A new listener is attached on every bind so a recycled row deletes the record at its
        // current position, not the one it first showed.
        viewHolder.mTxtDeleteUseMedicineRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDelete.onDelete(mTakeMedicineRecordBeans.get(position));
            }
        });

        return convertView;
    }

    class ViewHolder {
        private TextView mUseMedicineTime;
        private TextView mMedicineName;
        private TextView mMedicineUnit1;
        private TextView mMedicineUnit2;

        private LinearLayout mLlRemark;
        private TextView mTxtRemark;

        private TextView mTxtDeleteUseMedicineRecord;
    }
}
