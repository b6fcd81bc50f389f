/*
 * Lists RelMedcineBean records in a RecyclerView, one row per intake. Each eat time is split into
 * separate date and hour-minute cells, shown next to the drug name, dosage and remarks. Holders
 * set their column titles once on creation, and onBindViewHolder reads every other cell from the
 * bean at that position. The adapter keeps the caller's list by reference and uses its size as the
 * row count.
 */
package com.example.yahu.ui.relative.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.RelMedcineBean;
import com.example.yahu.utils.DateTool;

import java.util.List;

public class MedicineAdapter extends RecyclerView.Adapter<MedicineAdapter.ViewHolder> {


    private List<RelMedcineBean> itemList;
    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView timeTitle;
        public TextView nameTitle;
        public TextView date;
        public TextView time;
        public TextView name;
        public TextView dosage;
        public TextView remark;

        public ViewHolder(View itemView) {
            super(itemView);

            timeTitle = itemView.findViewById(R.id.item_time);
            nameTitle = itemView.findViewById(R.id.item_name);
            date = itemView.findViewById(R.id.item_datetxt);
            time = itemView.findViewById(R.id.item_timetxt);
            name = itemView.findViewById(R.id.item_nametxt);
            dosage = itemView.findViewById(R.id.medicine_dosage);
            // Unlike MeasureAdapter, this adapter keeps the remark view visible and fills it for
            // each row.
            remark = itemView.findViewById(R.id.medicine_remark);


            timeTitle.setText(R.string.rel_medicine_time);
            nameTitle.setText(R.string.rel_medicine_name);


        }


    }

    public MedicineAdapter(List<RelMedcineBean> beanList) {

        itemList = beanList;


    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowItemView  = LayoutInflater.from(parent.getContext()).inflate(R.layout.rel_medcine_item, parent, false);

        return new ViewHolder(rowItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


         // The formatted eat time is split on spaces and only the part before the first space is
         // shown as the date; if the string has no space, the whole string is used. The time cell
         // is computed separately by getHMValue from the same eat time.
         String eatTime = DateTool.format(itemList.get(position).getEatTime());

        holder.date.setText(eatTime.split(" ")[0]);
        holder.time.setText(DateTool.getHMValue(itemList.get(position).getEatTime()));

        holder.name.setText(itemList.get(position).getDrugsName());
        // The dosage cell shows the bean's second-slice value unchanged.
        String dosage = itemList.get(position).getSecondSlice();

        holder.dosage.setText(dosage);

        holder.remark.setText(itemList.get(position).getRemarks());


    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }



}
