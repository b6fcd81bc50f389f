/*
 * Shows a list of RelMeasureBean items in a RecyclerView, using the same row layout as the
 * medicine list but relabelled for measurements. Each holder hides the remark block and sets its
 * column titles once, when it is created. Each bind then fills the date, time and name cells. The
 * list is held by reference, so callers that change it must notify the adapter themselves.
 */
package com.example.yahu.ui.relative.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.RelMeasureBean;
import com.example.yahu.utils.DateTool;

import java.util.List;

public class MeasureAdapter extends RecyclerView.Adapter<MeasureAdapter.ViewHolder> {


    private List<RelMeasureBean> itemList;
    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView timeTitle;
        public TextView nameTitle;
        public TextView date;
        public TextView time;
        public TextView name;
        public TextView dosage;
        public LinearLayout remarkLay;


        public ViewHolder(View itemView) {
            super(itemView);

            timeTitle = itemView.findViewById(R.id.item_time);
            nameTitle = itemView.findViewById(R.id.item_name);
            date = itemView.findViewById(R.id.item_datetxt);
            time = itemView.findViewById(R.id.item_timetxt);
            name = itemView.findViewById(R.id.item_nametxt);
            dosage = itemView.findViewById(R.id.medicine_dosage);
            remarkLay = itemView.findViewById(R.id.remark_lay);
            // Hidden once per holder and never shown again by any bind, so recycled rows keep it
            // hidden.
            remarkLay.setVisibility(View.GONE);

            timeTitle.setText(R.string.rel_measure_time);
            nameTitle.setText(R.string.rel_measure_name);


        }


    }

    public MeasureAdapter(List<RelMeasureBean> beanList) {

        itemList = beanList;


    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowItemView  = LayoutInflater.from(parent.getContext()).inflate(R.layout.rel_medcine_item, parent, false);

        return new ViewHolder(rowItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        // The date cell shows today's date as formatted by DateTool at bind time, not a value from
        // the bean, so every row bound in the same day shows the same date.
        String date = DateTool.getYMDString(System.currentTimeMillis());

        holder.date.setText(date);
        // The time cell takes the bean's advice info text, and the dosage view is never filled
        // here.
        holder.time.setText(itemList.get(position).getAdviceInfo());
        holder.name.setText(itemList.get(position).getMeasureProject());


    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }



}
