/*
 * Shows a plain list of strings, one row each, beside a fixed "检测项目:" label. It has no click
 * handling. It keeps the caller's list itself, so the item count follows that list's current size.
 */
package com.example.yahu.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;

import java.util.List;

public class TreatRecordMeasureAdapter extends RecyclerView.Adapter<TreatRecordMeasureAdapter.ViewHolder> {

    private List<String> noticeList;
    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView noticeTxt;
        public TextView noticeTime;
        public ViewHolder(View view)
        {
            super(view);
            noticeTxt = (TextView)view.findViewById(R.id.main_notice_text);
            noticeTime = (TextView)view.findViewById(R.id.main_notice_time);
        }
    }

    public TreatRecordMeasureAdapter(List<String> list)
    {
        noticeList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //填充布局
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.treat_item,parent,false);
        parent.getHeight();
        parent.getWidth();

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder,  int position) {
        holder.noticeTxt.setText("检测项目:");
        // The item string goes into noticeTime, the view with the main_notice_time id, while the
        // fixed label goes into noticeTxt.
        holder.noticeTime.setText(noticeList.get(position));


    }
    @Override
    public int getItemCount() {
        return noticeList.size();
    }

}
