/*
 * Generic BaseAdapter base for list views whose rows are built by a BaseViewHolder subclass. On
 * each call, getView inflates getLayoutRes() only when no recycled row is given, keeps the holder
 * in the view tag, calls the holder's onInFlate with the current position and then hands the row
 * to onBindView. The backing list is the caller's own list. The mutation helpers change it in
 * place and call notifyDataSetChanged.
 */
package com.brivevia.medibasehealth.Report.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivevia.medibasehealth.view.BaseViewHolder;
import com.brivevia.medibasehealth.view.OnViewOfItemClickListener;

import java.util.List;

public abstract class BaseListViewAdater<T,V extends BaseViewHolder<T>> extends BaseAdapter{
    private static final String TAG = "BaseListViewAdater";
    /**
     * Held by reference from the constructor, so changes made through the adapter appear in the
     * caller's list. getCount treats null as empty, while the other helpers use the list directly.
     */
    protected List<T>mData;

    /**
     * Listener for row events. Subclass holders read it inside onInFlate, so setting it affects
     * each row the next time getView runs for it.
     */
    protected OnViewOfItemClickListener<T>mOnViewOfItemClickListener ;

    public BaseListViewAdater(List<T>data) {
        this.mData = data;
    }


    @Override
    public int getCount() {
        return mData == null?0:mData.size();
    }

    @Override
    public T getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        V holder=null;
        if (view==null){
            view= LayoutInflater.from(viewGroup.getContext())
                    .inflate(getLayoutRes(),viewGroup,false);
            holder=createViewHolder();
            holder.onInFlate(view,i);
            view.setTag(holder);
        }else {
            holder=(V)view.getTag();
            // onInFlate runs again on a recycled view, so holders can redo per-position work such
            // as click listeners that capture the position.
            holder.onInFlate(view,i);
        }
        onBindView(i,getItem(i),holder,view);
        return view;
    }

    /**
     * 实现该方法来绑定视图
     * @param position 当前所处位置
     * @param item 当前数值
     * @param holder ViewHolder
     * @param convertView ConvertView
     */
    public abstract void onBindView(int position, T item, V holder, View convertView);

    /**
     * 创建ViewHolder
     * @return 继承自BaseViewHolder的ViewHolder
     */
    public abstract V createViewHolder();

    /**
     *
     * @return 该布局对应的Layout资源id
     */
    public abstract int getLayoutRes();

    public void setOnViewOfItemClickListener(OnViewOfItemClickListener<T> onViewOfItemClickListener) {
        this.mOnViewOfItemClickListener = onViewOfItemClickListener;
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * 添加一个数据
     * @param data the data
     */
    public void addItem(T data){
        mData.add(data);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 添加多个数据
     * @param data the datas
     */
    public void addItem(List<T> data){
        // Replaces rather than appends: a null or empty argument simply clears the list.
        if (data !=null && data.size()>0 ){
            mData.clear();
            mData.addAll(data);
        }else {
            mData.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 移除一个数据
     * @param index 数据脚标
     */
    public void removeItem(int index){
        // Indices at or beyond the size are ignored, and no refresh is triggered.
        if (mData!=null && mData.size()>index){
            mData.remove(index);
            notifyDataSetChanged();
        }
    }

    public void updateAllItems() {
        notifyDataSetChanged();
    }
}
