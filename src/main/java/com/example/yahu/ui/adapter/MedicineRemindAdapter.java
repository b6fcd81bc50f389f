/*
 * Shows medication reminders. Each row lists the drug's details, a finish button and a nested list
 * of dose times whose rows turn grey when done and can play a flashing animation. The outer bind
 * builds a new inner adapter from the bean's titles, times and per-dose states. It sets the finish
 * button's visibility from the first dose still pending, then applies any flash positions given
 * earlier through setCurAnimationPosList. A tap on the finish button collapses the detail area and
 * reports the row position through onItemClickListener. A tap on a nested row goes back through
 * onChildClickListener, which clears that adapter's flash. Flash changes take effect only when
 * rows are bound again, so callers set the list and then notify.
 */
package com.example.yahu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.MedicineItemBean;
import com.example.yahu.entity.MedicineShowBean;
import com.example.yahu.entity.TimeSpotBean;

import java.util.ArrayList;
import java.util.List;

public class MedicineRemindAdapter extends RecyclerView.Adapter<MedicineRemindAdapter.ViewHolder> {
    private static final String TAG = "MedicineRemindAdapter";
    private List<MedicineShowBean> medList;
    private Context mContext;
    private int curPosition=-1;
    private int childPosition;
    private List<TimeSpotBean> twinkleBeanList=new ArrayList<>();

    public MedicineRemindAdapter(List<MedicineShowBean> medList, Context mContext){
        this.medList=medList;
        this.mContext=mContext;
    }

    /**
     * Stores the outer and inner positions in fields, but binding takes its flash positions from
     * twinkleBeanList instead.
     */
    public void setAnimationPos(int itemPos,int childPos){
        Log.d(TAG,"setAnimationPos== "+childPos);
        this.curPosition=itemPos;
        this.childPosition=childPos;
    }

    /**
     * Replaces the list reference, which is read on the next bind. In each entry, start is an
     * outer row position and end is a nested row index; an entry whose end is below zero is
     * ignored.
     */
    public void setCurAnimationPosList(List<TimeSpotBean> twinkleBeanList){
        this.twinkleBeanList=twinkleBeanList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.medcine_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.medicineTitle.setText(R.string.medicine_name);
        holder.medicineName.setText(medList.get(position).getDrugsName());
        // Period and daily count are shown as the bean's own strings, with no arithmetic here.
        holder.itemPeriod.setText(medList.get(position).getPeriod());
        holder.itemTimes.setText(medList.get(position).getDaySecond());
        String unit=medList.get(position).getDrugsUnit();
        holder.itemDosage.setText(medList.get(position).getSecondSlice());
        holder.itemRemark.setText(medList.get(position).getRemarks());
        holder.itemBegin.setText("开始时间："+medList.get(position).getStartTime());
        holder.itemEnd.setText("结束时间："+medList.get(position).getEndTime());

        holder.measureItemRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // A new inner adapter on each bind keeps flash and click state from leaking between
        // recycled rows. The three lists are indexed together, so getDrugsDates and getTimeS must
        // be at least as long as getTitleS.
        MedicineItemAdapter myAdapter=new MedicineItemAdapter(mContext,medList.get(position).getTitleS(),medList.get(position).getTimeS(),medList.get(position).getDrugsDates());

        holder.measureItemRecycler.setAdapter(myAdapter);
        // firstPending ends at the first dose still marked "未执行", or at the list size when none
        // is pending.
        int firstPending=0;
        for(firstPending=0;firstPending<medList.get(position).getDrugsDates().size();firstPending++){
            // A null execute state throws NullPointerException here, because equals is called on
            // it.
            if(medList.get(position).getDrugsDates().get(firstPending).getExecuteState().equals("未执行")){
                break;
            }
        }
        // For example, states [已执行, 未执行] stop the loop at 1, which is below size 2, so the button
        // shows. An empty dose list gives 0 == 0 and hides it.
        if(firstPending==medList.get(position).getDrugsDates().size()) {
            // With every dose done the button is only hidden; a pending row shows it again, so a
            // recycled row does not keep the earlier visibility.
            holder.medicineFinishBtn.setVisibility(View.INVISIBLE);
            Log.d(TAG,"今日执行用药已执行完毕");
        }else{
            holder.medicineFinishBtn.setVisibility(View.VISIBLE);
            holder.medicineFinishBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG,"click finish btn");
                    // Collapses the nested detail area before reporting. getLayoutPosition is read
                    // at tap time, so it gives the row's current place rather than the position
                    // captured at bind.
                    holder.medDetailLay.setVisibility(View.GONE);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder.getLayoutPosition());
                    }
                }
            });
        }

        // If several entries match this row, each later one overwrites animPos, so only the last
        // match's child flashes. A match also reopens the detail area that a finish tap may have
        // hidden.
        for(TimeSpotBean spotBean : twinkleBeanList){
            if(spotBean.start==position&&spotBean.end>=0){
                Log.d(TAG,"childPosition== "+spotBean.end);
                myAdapter.setAnimationPos(spotBean.end);
                myAdapter.notifyDataSetChanged();
                holder.medDetailLay.setVisibility(View.VISIBLE);
            }
        }

        // The listener's position parameter shadows the outer row position. Any nested tap sets
        // animPos to -1, which stops the flash on every nested row of this outer row, not only the
        // tapped one.
        myAdapter.setOnChildClickListener(new onChildClickListener() {
            @Override
            public void onClick(int position) {
                //取消动画
                Log.d(TAG,"myAdapter ON CLICK111");
                myAdapter.setAnimationPos(-1);
                myAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return medList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView medicineTitle,itemPeriod,medicineName, itemDosage, itemTimes, itemRemark,itemBegin,itemEnd;
        private Button medicineFinishBtn;
        private LinearLayout medDetailLay;
        private RecyclerView measureItemRecycler;
        private MedicineItemAdapter itemAdapter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            medicineTitle=itemView.findViewById(R.id.medicine_text);
            medicineName=itemView.findViewById(R.id.medicine_name);
            measureItemRecycler=itemView.findViewById(R.id.med_item_list);
            medDetailLay=itemView.findViewById(R.id.medicine_down);
            itemPeriod=itemView.findViewById(R.id.medicine_period);
            itemTimes=itemView.findViewById(R.id.medicine_times);
            itemDosage=itemView.findViewById(R.id.medicine_dosage);
            itemRemark=itemView.findViewById(R.id.medicine_remark);
            itemBegin=itemView.findViewById(R.id.begin);
            itemEnd=itemView.findViewById(R.id.end);
            medicineFinishBtn=itemView.findViewById(R.id.medicine_finish);
            // Each new holder starts with the detail area shown. Only a finish tap hides it, and
            // only a flash match at bind time shows it again.
            medDetailLay.setVisibility(View.VISIBLE);
        }


    }



    private class MedicineItemAdapter extends RecyclerView.Adapter<MedicineItemAdapter.ViewHolder> {
        private List<String> measureTitleList;
        private List<String> measureValueList;
        /**
         * Per-dose states, read with the same index as the two string lists.
         */
        private List<MedicineItemBean> stateList;
        private Context mContext;
        /**
         * Index of the nested row that draws the flashing background. -1 means none, because no
         * row position is negative.
         */
        private int animPos=-1;


        /**
         * The raw lists are assigned to typed fields without a check, so both must hold strings.
         */
        public MedicineItemAdapter(Context mContext,List measureTitleList, List measureValueList,List<MedicineItemBean> stateList) {
            this.measureTitleList = measureTitleList;
            this.measureValueList = measureValueList;
            this.stateList=stateList;
            this.mContext=mContext;
        }

        public void setAnimationPos(int animPos){
            this.animPos=animPos;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MedicineItemAdapter.ViewHolder holder, int position) {
            holder.measureTitle.setText(measureTitleList.get(position));
            holder.measureValue.setText(measureValueList.get(position));
            // A row not yet done gets no background, so a recycled grey or flashing row does not
            // keep its old one.
            if(stateList.get(position).getExecuteState().equals("已执行")){
                // A done dose gets the grey color resource as its background.
                holder.itemView.setBackground(mContext.getResources().getDrawable(R.color.grey4));
            }else{
                holder.itemView.setBackground(null);
            }
            if (animPos==position){
                // This is applied after the state background, so on a done row the flash replaces
                // the grey. The drawable must be an AnimationDrawable, or the cast below throws
                // ClassCastException.
                holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.animation_picture));
                ((AnimationDrawable) holder.itemView.getBackground()).start();
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG,"ON CLICK");
                    if (mOnChildClickListener != null) {
                        // Passes the nested row's current position to whichever listener the outer
                        // bind installed on this adapter.
                        mOnChildClickListener.onClick(holder.getLayoutPosition());
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            // The count follows the title list, so the value and state lists must have at least as
            // many entries.
            return measureTitleList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            public TextView measureTitle,measureValue;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                measureTitle=itemView.findViewById(R.id.main_notice_text);
                measureValue=itemView.findViewById(R.id.main_notice_time);

            }
        }

        public void stopAnimation(){
        }
        private onChildClickListener mOnChildClickListener;

        public void setOnChildClickListener(onChildClickListener onChildClickListener) {
            this.mOnChildClickListener = onChildClickListener;
        }

    }


    //主adapter的item点击事件
    public interface onItemClickListener {
        /**
         * Set by the caller to handle a finish tap; it receives the outer row position.
         */
        void onItemClick(int position);
    }

    private  onItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(onItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
    //子item点击
    public interface onChildClickListener {
        /**
         * Links each outer row to its nested adapter; it receives the nested row position.
         */
        void onClick(int position);
    }
}
