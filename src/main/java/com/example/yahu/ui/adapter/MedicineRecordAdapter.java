/*
 * Binds medication records to rows that show the drug name, the course length in days, the daily
 * count, the dose and the remarks. Under each row sits a nested list built from the record's
 * comma-separated advice text. The outer onBindViewHolder parses the record's start and end times
 * as millisecond numbers and splits the advice. It then hands two parallel string lists to a
 * private inner adapter, which fills one small row per advice entry. Each bind attaches a fresh
 * inner adapter and layout manager, so nested rows never carry state from one record to another.
 */
package com.example.yahu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.TreatRecordBean;

import java.util.ArrayList;
import java.util.List;

public class MedicineRecordAdapter extends RecyclerView.Adapter<MedicineRecordAdapter.ViewHolder> {
    private static final String TAG = "MedicineRecordAdapter";
    /**
     * Held by reference, not copied, so the caller's later changes show only after the caller
     * notifies this adapter.
     */
    private List<TreatRecordBean.EatRemindObj> medList;
    private Context mContext;
    private int curPosition=-1;
    private int childPosition;

    public MedicineRecordAdapter(List<TreatRecordBean.EatRemindObj> medList, Context mContext){
        this.medList=medList;
        this.mContext=mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.medcine_record_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.medicineTitle.setText(R.string.medicine_name);
        holder.medicineName.setText(medList.get(position).getDrugsName());
        // Milliseconds in one day. Start and end must be numeric millisecond strings, or
        // Long.parseLong throws NumberFormatException.
        long dayMillis=86400000;
        // For example, start 0 and end 172800000 differ by 2 days, giving 3. Integer division
        // drops a partial day, so a 36-hour span gives 1 + 1 = 2.
        int day=(int)((Long.parseLong(medList.get(position).getEndTime())-Long.parseLong(medList.get(position).getStartTime()))/dayMillis) +1;//起止两天都计入
        holder.itemPeriod.setText(day+"天");
        // The daily count is shown with a count suffix, while the dose text is shown as it is.
        holder.itemTimes.setText(medList.get(position).getDaySecond()+"次");
        holder.itemDosage.setText(medList.get(position).getSecondSlice());
        holder.itemRemark.setText(medList.get(position).getRemarks());

        holder.measureItemRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        String advice=medList.get(position).getAdviceInfo();
        // With no advice text the nested list is emptied, so a recycled row does not show the
        // previous row's advice items.
        if(advice==null){
            holder.measureItemRecycler.setAdapter(null);
            return;
        }
        // Each comma-separated piece becomes one nested row. "a,b" gives titleS ["a","b"] and
        // timeS ["第1次","第2次"], numbered from 1. An empty advice string still splits into one empty
        // piece, so it yields a single row.
        String[] adviceInfo=advice.split(",");
        List<String> titleS=new ArrayList<>();
        List<String> timeS=new ArrayList<>();
        List<List<String>> allTimeS=new ArrayList<>();
        for(int j=0;j<adviceInfo.length;j++){
            titleS.add(adviceInfo[j]);
            timeS.add("第"+(j+1)+"次");
        }

        // The first argument fills each row's main_notice_text view, so the numbered label goes
        // there and the advice piece goes into main_notice_time.
        MedicineItemAdapter myAdapter=new MedicineItemAdapter(timeS,titleS);

        holder.measureItemRecycler.setAdapter(myAdapter);

    }

    @Override
    public int getItemCount() {
        return medList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView medicineTitle,itemPeriod,medicineName, itemDosage, itemTimes, itemRemark;
        private RecyclerView measureItemRecycler;
        private MedicineItemAdapter itemAdapter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            medicineTitle=itemView.findViewById(R.id.medicine_text);
            medicineName=itemView.findViewById(R.id.medicine_name);
            measureItemRecycler=itemView.findViewById(R.id.medicine_item_list);
            itemPeriod=itemView.findViewById(R.id.medicine_period);
            itemTimes=itemView.findViewById(R.id.medicine_times);
            itemDosage=itemView.findViewById(R.id.medicine_dosage);
            itemRemark=itemView.findViewById(R.id.medicine_remark);
        }
    }



    /**
     * Inner adapter over two parallel lists. The row count comes from the first list, so the
     * second must be at least as long, or get throws IndexOutOfBoundsException.
     */
    private class MedicineItemAdapter extends RecyclerView.Adapter<MedicineItemAdapter.ViewHolder> {
        private List<String> measureTitleList;
        private List<String> measureValueList;
        private Context mContext;
        private int animPos=-1;


        /**
         * Raw List parameters are assigned to typed fields without a check, so both lists must
         * hold strings.
         */
        public MedicineItemAdapter(List measureTitleList, List measureValueList) {
            this.measureTitleList = measureTitleList;
            this.measureValueList = measureValueList;
        }


        @NonNull
        @Override
        public MedicineItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item,parent,false);
            return new MedicineItemAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MedicineItemAdapter.ViewHolder holder, int position) {
            holder.measureTitle.setText(measureTitleList.get(position));
            holder.measureValue.setText(measureValueList.get(position));



        }

        @Override
        public int getItemCount() {
            // The count follows the list that holds the numbered labels, which has exactly one
            // entry per advice piece.
            return measureTitleList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            public TextView measureTitle,measureValue;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // main_notice_text receives the first list's entry and main_notice_time the second
                // list's.
                measureTitle=itemView.findViewById(R.id.main_notice_text);
                measureValue=itemView.findViewById(R.id.main_notice_time);

            }
        }
    }


    public interface onItemClickListener {
        void onItemClick(int position);
    }

    private  onItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(onItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
    //子item点击
    public interface onChildClickListener {
        void onClick(int position);
    }
}
