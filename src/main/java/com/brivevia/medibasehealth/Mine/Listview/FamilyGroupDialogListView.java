/*
 * A single-choice ListView of ResidentInfo rows whose content lives in a
 * FamilyGroupDialogListViewAdapter. The adapter is built in the constructor, which also hooks its
 * check callback to setItemChecked. That keeps the list's own checked position in step with the
 * checkbox the user toggles. The public methods only forward to the adapter, which holds the rows,
 * the background highlight and any outside click listener.
 */
package com.brivevia.medibasehealth.Mine.Listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.Mine.Adapter.FamilyGroupDialogListViewAdapter;
import com.brivevia.medibasehealth.bean.ResidentInfo;
import com.brivevia.medibasehealth.view.OnViewOfItemClickImpl;
import com.brivevia.medibasehealth.view.OnViewOfItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FamilyGroupDialogListView extends ListView {
    /**
     * The Context passed in at construction; the rest of this class never reads it.
     */
    Context mActivity;
    /**
     * List handed to the adapter at construction; the check-change log looks rows up by position
     * in it.
     */
    List<ResidentInfo> mDatas;
    private static final String TAG = "FamilyGroupListView";
    FamilyGroupDialogListViewAdapter mFamilyGroupDialogListViewAdapter;

    public FamilyGroupDialogListView(Context context) {
        // Passes null attributes so that both constructors run initview exactly once.
        this(context, null);
    }

    public FamilyGroupDialogListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    private void initview(Context context) {
        mActivity = context;
        // In single-choice mode, checking one position unchecks the one checked before, so at most
        // one resident is selected at a time.
        setChoiceMode(CHOICE_MODE_SINGLE);
        mDatas = new ArrayList<>();
        mFamilyGroupDialogListViewAdapter = new FamilyGroupDialogListViewAdapter(mDatas);
        setAdapter(mFamilyGroupDialogListViewAdapter);
        mFamilyGroupDialogListViewAdapter.setOnViewOfItemClickListener(new OnViewOfItemClickImpl<ResidentInfo>() {
            @Override
            public void onCheckedChange(int position, boolean isChecked) {
                super.onCheckedChange(position, isChecked);
                BleLog.e(TAG, "onCheckedChange: " + mDatas.get(position));
                // Mirrors the adapter's checkbox into the ListView's checked state, so
                // getCheckedItemPosition reports what the user picked; passing false unchecks the
                // row.
                setItemChecked(position, isChecked);
            }

        });
    }

    /**
     * Forwards to the adapter, which decides where the row goes and whether the view is refreshed.
     */
    public void addFirstItem(ResidentInfo mLoginResidentInfo) {
        mFamilyGroupDialogListViewAdapter.addFirstItem(mLoginResidentInfo);
    }

    public void updateAllItems() {
        mFamilyGroupDialogListViewAdapter.updateAllItems();
    }

    public void addItems(List<ResidentInfo> mFamilyGroupResidentInfo) {
        mFamilyGroupDialogListViewAdapter.addItem(mFamilyGroupResidentInfo);
    }

    public void clear() {
        mFamilyGroupDialogListViewAdapter.clear();
    }

    public void setOnViewOfItemClickListener(OnViewOfItemClickListener onViewOfItemClickListener) {
        mFamilyGroupDialogListViewAdapter.setOnViewOfItemClickListener(onViewOfItemClickListener);
    }

    public List<ResidentInfo> getData() {
        return mFamilyGroupDialogListViewAdapter.getData();
    }

    public void setCheckedItemBackground(int position) {
        mFamilyGroupDialogListViewAdapter.setCheckedItemBackground(position);
    }
}
