/*
 * Wraps a ListView around a FamilyGroupListViewAdapter built over a list it creates, and forwards
 * add, clear, update and read calls to that adapter. The list runs in single-choice mode. The
 * default item listener turns a tapped item into setItemChecked, so the view itself keeps track of
 * the selection. Callers can pass their own listener through setOnViewOfItemClickListener.
 */
package com.example.medibasehealth.Mine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.example.medibasehealth.bean.ResidentInfo;
import com.example.medibasehealth.view.OnViewOfItemClickImpl;
import com.example.medibasehealth.view.OnViewOfItemClickListener;
import com.brivevia.devices.bt4.BleLog;

import java.util.ArrayList;
import java.util.List;

//家庭组页面数据
public class FamilyGroupListView extends ListView {
    private static final String TAG = "FamilyGroupListView";
    FamilyGroupListViewAdapter mFamilyGroupListViewAdapter;
    List<ResidentInfo> mDatas;
    Context mActivity;
    public FamilyGroupListView(Context context) {
        // Delegates with null attrs, so both constructors run initview exactly once.
        this(context, null);
    }
    public FamilyGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    private void initview(Context context){
        mActivity = context;
        // In single-choice mode, checking a new position clears the previous one.
        setChoiceMode(CHOICE_MODE_SINGLE);
        mDatas = new ArrayList<>();
        mFamilyGroupListViewAdapter = new FamilyGroupListViewAdapter(mDatas);
        setAdapter(mFamilyGroupListViewAdapter);
        // Default listener: logs the tapped resident, then marks that row checked in the ListView.
        mFamilyGroupListViewAdapter.setOnViewOfItemClickListener(new OnViewOfItemClickImpl<ResidentInfo>(){
            @Override
            public void onCheckedChange(int position,boolean isChecked){
                super.onCheckedChange(position, isChecked);
                BleLog.e(TAG, "onCheckedChange: "+mDatas.get(position));
                setItemChecked(position,isChecked);
            }
        });
    }
    public void addFirstItem(ResidentInfo item){
        mFamilyGroupListViewAdapter.addFirstItem(item);
    }
    public void updateAllItems(){
        mFamilyGroupListViewAdapter.updateAllItems();
    }
    public void addItems(List<ResidentInfo> items){
        mFamilyGroupListViewAdapter.addItem(items);
    }
    public void clear(){
        mFamilyGroupListViewAdapter.clear();
    }
    /**
     * Goes to the adapter, where initview registered the default listener.
     */
    public void setOnViewOfItemClickListener(OnViewOfItemClickListener listener){
        mFamilyGroupListViewAdapter.setOnViewOfItemClickListener(listener);
    }
    public List<ResidentInfo> getData(){
        return mFamilyGroupListViewAdapter.getData();
    }
    public void setCheckedItemBackground(int position){
        mFamilyGroupListViewAdapter.setCheckedItemBackground(position);
    }
}
