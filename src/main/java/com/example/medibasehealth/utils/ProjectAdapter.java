/*
 * Shows a list of project names in a RecyclerView with one highlighted row and reports row taps to
 * a listener. The adapter never changes the selection on its own: the owner receives the tap and
 * calls setSelectedIndex, which restyles all rows.
 */
package com.example.medibasehealth.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.medibasehealth.R;

import java.util.List;

public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ViewHolder> {
    private List<String> projects;
    private OnselectItem mOnselectItem;
    /**
     * Defaults to 0, so the first row appears selected until setSelectedIndex is called.
     */
    private int index;
    private Context mContext;

    public void buttonSetOnclick(OnselectItem mOnselectItem){
        this.mOnselectItem =mOnselectItem;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlBg;
        private TextView mProjectName;

        public ViewHolder( View view){
            super(view);
            mLlBg = view.findViewById(R.id.ll_bg);
            mProjectName = view.findViewById(R.id.project_name);
        }
    }

    public ProjectAdapter(Context mContext,List<String> projects){
        this.projects = projects;
        this.mContext = mContext;
    }

//    创建ViewHolder
    @Override
    public ProjectAdapter.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.analyze_recycler_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

//    对RecyclerView子项的数据进行赋值
    @Override
    public void onBindViewHolder( ProjectAdapter.ViewHolder holder, final int position) {
        String project = projects.get(position);
        holder.mProjectName.setText(project);
        // Every bind sets both the background and the text color, so recycled views never keep the
        // styling of an earlier row.
        if (index == position) {
            holder.mLlBg.setBackground(mContext.getResources().getDrawable(R.drawable.analyze_radiobutton_click));
            holder.mProjectName.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.mLlBg.setBackground(mContext.getResources().getDrawable(R.drawable.analyze_radiobutton_normal));
            holder.mProjectName.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
        holder.mLlBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnselectItem != null){
                    // Passes the position captured at bind time; the listener is replaced on every
                    // bind, so it always matches the row currently shown.
                    mOnselectItem.onclick(view,position);
                }
            }
        });
    }
//    获取数据长度
    @Override
    public int getItemCount() {
        return projects.size();
    }
    public interface OnselectItem{
        void onclick(View view,int position);
    }

    /**
     * Rebinds all rows rather than only the old and new rows, so both highlights update in one
     * call.
     */
    public void setSelectedIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }
}
