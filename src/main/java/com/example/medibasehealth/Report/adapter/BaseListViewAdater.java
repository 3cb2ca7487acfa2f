/*
 * Generic ListView adapter base. Subclasses supply a layout resource, a holder factory and a
 * binding step, and getView inflates or reuses a row, lets the holder find its child views, then
 * binds the item at that position. Each mutator works on the one list passed to the constructor
 * and calls notifyDataSetChanged afterward so the ListView redraws. The click listener is stored
 * here so holders declared as inner classes of subclasses can read it when they wire up row
 * clicks.
 */
package com.example.medibasehealth.Report.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.medibasehealth.view.BaseViewHolder;
import com.example.medibasehealth.view.OnViewOfItemClickListener;

import java.util.List;

public abstract class BaseListViewAdater<T, V extends BaseViewHolder<T>> extends BaseAdapter {
    /*listview的item集合数据*/
    protected List<T> mData;
    /**
     * Read by subclass holders while wiring row clicks; while it is null, rows get no click
     * handler.
     */
    protected OnViewOfItemClickListener<T> mOnViewOfItemClickListener;

    public BaseListViewAdater(List<T> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, but getItem and the mutators below still need a non-null
        // list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V holder;
        // A null convertView means there is no recycled row. The layout is inflated with
        // attachToRoot false so the ListView adds it itself, then a holder is built and stored in
        // the tag for reuse.
        if (convertView == null) {
            //初始化item布局
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(), parent, false);
            //初始化itemholder
            holder = createViewHolder();
            //查找item控件
            holder.onInFlate(convertView, position);
            convertView.setTag(holder);
        } else {
            //已经是被inflate过的了缓存中拿出来用
            holder = (V) convertView.getTag();
            // onInFlate runs again on a recycled row so its click handlers capture the current
            // position, not the one the row was first built for.
            holder.onInFlate(convertView, position);
        }

        //绑定数据
        onBindView(position, getItem(position), holder, convertView);
        return convertView;
    }

    //绑定数据
    public abstract void onBindView(int position, T t, V holder, View itemView);

    //拿到item layout
    public abstract int getLayoutRes();

    //创建一个holder
    public abstract V createViewHolder();

    //设置Item Click事件
    public void setOnViewOfItemClickListener(OnViewOfItemClickListener<T> onViewOfItemClickListener) {
        mOnViewOfItemClickListener = onViewOfItemClickListener;
    }

    public List<T> getData() {
        return mData;
    }

    private static final String TAG = "BaseListViewAdater";

    /**
     * 新增item
     *
     * @param t
     */
    public void addItem(T t) {
        this.mData.add(t);
        notifyDataSetChanged();
    }

    /**
     * 清空所有Item
     */
    public void clear() {
        this.mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 增加item集合
     *
     * @param list
     */
    public void addItem(List<T> list) {
        // This replaces rather than appends. A non-empty list becomes the whole content, and null
        // or empty just empties the adapter; for example, 3 rows followed by a list of 2 leaves 2
        // rows.
        if (list != null && list.size() > 0) {
            this.mData.clear();//先清掉再添加
            this.mData.addAll(list);
        }else{
            this.mData.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 移除item集合指定item
     *
     * @param position
     */
    public void removeItem(int position) {
        // Positions at or past the end are ignored, and no refresh happens.
        if(this.mData!=null && this.mData.size() > position ) {
            this.mData.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * 刷新界面
     */
    public void updateAllItems() {
        notifyDataSetChanged();
    }

}
