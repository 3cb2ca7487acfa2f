/*
 * Shows a spinner whose entries come from ValuesJsonUtil: an attribute name read from XML selects
 * parallel id and value arrays, and the values are shown through an ArrayAdapter. The selection
 * can be read or set by position, by id or by display value. Loading happens at construction
 * through showSpinnerData, and again whenever initDataSource receives a different name or finds
 * the id array empty. updateDataSource replaces only the displayed values, so key lookups
 * afterwards still use the earlier ids.
 */
package com.brivevia.medibasehealth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.DLog;
import com.brivevia.medibasehealth.utils.ValuesJsonUtil;

import java.util.List;

public class SpinnerView extends AppCompatSpinner {
    private int mType;
    private static final String TAG = "SpinnerView";
    private Context context;
    private ArrayAdapter<String> adapter;
    private String attrName = "";//属性名
    private String[] keyList = {};
    private String[] valueList = {};


    public SpinnerView(Context context) {
        this(context,null);
    }

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Reads the attribute name from index 0 and the layout type from index 3 of the
        // SpinnerView styleable; mType 0 picks spinner_item_layout2, any other value
        // spinner_item_layout.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpinnerView);
        attrName = a.getString(0);
        mType = a.getInt(3,0);
        a.recycle();
        showSpinnerData();
    }

    public void initAdapter(String [] arrayData){
        adapter = new ArrayAdapter<>(context,mType == 0?R.layout.spinner_item_layout2:R.layout.spinner_item_layout, arrayData);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public void initDataSource(String attrName){
        if (attrName != null){
            //比较属性名称是否相同
            boolean result = attrName.equals(this.attrName);
            // The stored attrName is not reassigned, so a name other than the XML one reloads both
            // arrays on every call.
            if (!result){
                //不相同，初始化
                DLog.e(TAG,"initDataSource:属性名不同, 需更新数据 ");
                initListData(attrName);
            }else{
                // With the same name, lists are loaded only while the id array is still empty.
                int size = keyList.length;
                if (size <= 0){
                    DLog.e(TAG,"initDataSource:未初始化");
                    initListData(attrName);
                }
            }
        }
    }


    private void initListData(String attrName){
        //清空数据
        clearData();
        keyList = ValuesJsonUtil.getIdsByAttrName(attrName);
        valueList = ValuesJsonUtil.getValuesByAttrName(attrName);
        initAdapter(valueList);
        adapter.notifyDataSetChanged();
    }

    private void clearData(){
        keyList = null;
        valueList = null;
    }

    public void showSpinnerData(){
        initDataSource(attrName);
    }

    public int getSelectPostion(){
        return this.getSelectedItemPosition();
    }

    public String obtainKeyByPositon(){
        String key = "";
        // Returns an empty string when there are no ids or the selected position, which is -1 when
        // nothing is selected, lies outside the id array.
        if (keyList == null || getSelectPostion() < 0 || getSelectPostion() >= keyList.length){
            return key;
        }
        key = keyList[getSelectPostion()];
        return key;
    }

    public String obtainValueByPostion(){
        String mValue = "";
        if (valueList == null){
            return mValue;
        }
        mValue = valueList[getSelectPostion()];
        return mValue;
    }

    public void updateDataSource(List<String> value,int pos){
        // Copies the list into a fresh array and rebuilds the adapter, then restores the given
        // position; keyList is left untouched.
        valueList = new String[value.size()];
        for (int i =0;i<value.size();i++){
            valueList[i] = value.get(i);
        }
        initAdapter(valueList);
        adapter.notifyDataSetChanged();
        setSelectedByPosition(pos);
    }

    private void setSelectedByPosition(int postion){
        this.setSelection(postion);
    }

    public int getIndexBykey(String [] list,String key){
        int postion = -1;
        // The scan never stops early, so with duplicates the last match wins; -1 means no match.
        for (int i = 0; i < list.length; i++) {
            if(list[i].equals(key)){
                postion = i;
            }
        }
        return postion;
    }

    public int getIndexByValue(String [] list,String key){
        int postion = -1;
        for (int i = 0; i < list.length; i++) {
            if(list[i].equals(key)){
                postion = i;
            }
        }
        return postion;
    }

    public void setSelectedByKey(String key){
        int postion = getIndexBykey(keyList,key);
        // An unknown key falls back to the first entry instead of leaving the selection as it was.
        if (postion < 0){
            setSelectedByPosition(0);
        }else{
            setSelectedByPosition(postion);
        }
    }

    public void setSelectedByValue(String value){
        int postion = getIndexByValue(valueList,value);
        if (postion < 0){
            setSelectedByPosition(0);
        }else{
            setSelectedByPosition(postion);
        }
    }
}
