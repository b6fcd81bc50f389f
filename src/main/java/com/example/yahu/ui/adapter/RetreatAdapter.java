/*
 * Lists patient records, one row per RetreatBean, showing name, age, sex, card number, id number,
 * section and a date derived from the record's end time. Each row has a button whose taps are
 * passed to the listener with the row's position read at tap time. The rest of the row has no
 * click handling.
 */
package com.example.yahu.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.RetreatBean;
import com.example.yahu.utils.DateTool;

import java.util.List;

public class RetreatAdapter extends RecyclerView.Adapter<RetreatAdapter.ViewHolder> {
    private static final String TAG = "yahuPatientRetreatAdapter";

    private int curPosition;
    private onItemClickListener mOnItemClickListener;

    /**
     * This is the caller's list itself, read by position on every bind; getItemCount returns its
     * current size.
     */
    private List<RetreatBean> retreatBeans;

    //自定义viewholder，继承Recycleview中的viewholder
    public class ViewHolder extends RecyclerView.ViewHolder{


        private TextView detailName;
        private TextView detailAge;
        private TextView detailTime;
        private TextView detailCard;
        private TextView detailSex;
        private TextView detailIdCard;
        private TextView detailDepartment;
        private Button detailBtn;
        public ViewHolder(View view)
        {
            super(view);

            detailName = (TextView)view.findViewById(R.id.treat_nametxt);
            detailAge = (TextView)view.findViewById(R.id.treat_agetxt);
            detailTime=(TextView)view.findViewById(R.id.treat_timetxt);
            detailCard = (TextView) view.findViewById(R.id.treat_cardtxt);
            detailSex = (TextView)view.findViewById(R.id.treat_sextxt);
            detailIdCard = (TextView)view.findViewById(R.id.treat_idcardtxt);
            detailDepartment = (TextView)view.findViewById(R.id.treat_departtxt);
            detailBtn = (Button)view.findViewById(R.id.doctor_appoint);

        }
    }

    public RetreatAdapter(List<RetreatBean> reList)
    {
        retreatBeans = reList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //填充布局
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.retreat_item,parent,false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // getEndTime is expected to hold epoch milliseconds as a decimal string. A null or
        // non-numeric value makes Long.parseLong throw NumberFormatException during binding. Only
        // the year-month-day part is shown.
        String date = DateTool.getYMDString(Long.parseLong(retreatBeans.get(position).getEndTime()));//提示时间
        holder.detailTime.setText(date);
        holder.detailName.setText(retreatBeans.get(position).getPatientName());
        holder.detailAge.setText(retreatBeans.get(position).getPatientAge());
        holder.detailCard.setText(retreatBeans.get(position).getCardId());
        holder.detailSex.setText(retreatBeans.get(position).getPatientSex());
        holder.detailIdCard.setText(retreatBeans.get(position).getNumberId());
        holder.detailDepartment.setText(retreatBeans.get(position).getSectionName());
        curPosition = holder.getAdapterPosition();
        holder.detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    // The position is read when the button is pressed, not when the row was bound,
                    // so it follows later changes to the list. It can be RecyclerView.NO_POSITION
                    // for a row being removed.
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });


    }
    @Override
    public int getItemCount() {
        return retreatBeans.size();
    }

    public interface onItemClickListener {
        void onItemClick( int position);
    }

    public void setOnItemClickListener(RetreatAdapter.onItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

}
