/*
 * Wraps a ListView around a MineFamilyGroupListViewAdapter built over a list it creates, and
 * forwards add, clear, update and read calls to that adapter. The list runs in single-choice mode.
 * Its default item listener only calls the base implementation, so a tap does not mark a row
 * checked unless the caller installs a listener that does. The context must be a MainActivity.
 */
package com.example.medibasehealth.Mine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.example.medibasehealth.MainActivity;
import com.example.medibasehealth.bean.ResidentInfo;
import com.example.medibasehealth.view.OnViewOfItemClickImpl;
import com.example.medibasehealth.view.OnViewOfItemClickListener;

import java.util.ArrayList;
import java.util.List;

//家庭组信息
public class MineFamilyGroupListView extends ListView {
    private static final String TAG = "FamilyGroupListView";
    MineFamilyGroupListViewAdapter mFamilyGroupListViewAdapter;
    List<ResidentInfo> mDatas;
    MainActivity mActivity;
    public MineFamilyGroupListView(Context context) {
        // Calls super with null attrs and then initview itself, so both constructors set up the
        // adapter the same way.
        super(context, null);
        initview(context);
    }
    public MineFamilyGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    private void initview(Context context){
        // Cast without a check: a context that is not a MainActivity throws ClassCastException
        // during construction.
        mActivity = (MainActivity) context;
        setChoiceMode(CHOICE_MODE_SINGLE);
        mDatas = new ArrayList<>();
        mFamilyGroupListViewAdapter = new MineFamilyGroupListViewAdapter(mDatas);
        setAdapter(mFamilyGroupListViewAdapter);
        // Defers to the base implementation only; unlike FamilyGroupListView, it does not call
        // setItemChecked.
        mFamilyGroupListViewAdapter.setOnViewOfItemClickListener(new OnViewOfItemClickImpl<ResidentInfo>(){
            @Override
            public void onCheckedChange(int position,boolean isChecked){
                super.onCheckedChange(position, isChecked);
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
