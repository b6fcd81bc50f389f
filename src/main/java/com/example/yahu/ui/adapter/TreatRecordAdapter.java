/*
 * Lists treatment records, one row per TreatRecordBean, showing the patient name and a visit-date
 * label above the visit time formatted from milliseconds. Tapping a row reports its position, read
 * at tap time, to the listener if one is set.
 */
package com.example.yahu.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.TreatRecordBean;
import com.example.yahu.utils.DateTool;

import java.util.List;

public class TreatRecordAdapter extends RecyclerView.Adapter<TreatRecordAdapter.ViewHolder> {
    private static final String TAG = "yahuPatientHomeDoctorAdapter";

    private int curPosition;
    private onItemClickListener mOnItemClickListener;
    private Context mContext;

    /**
     * This is the caller's list itself, not a copy; getItemCount returns its current size.
     */
    private List<TreatRecordBean> recordList;

    //自定义viewholder，继承Recycleview中的viewholder
    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView patientName;
        public TextView treatTimeTitle;
        public TextView treatTime;
        public ViewHolder(View view)
        {
            super(view);
            patientName = (TextView)view.findViewById(R.id.top_text1);
            treatTimeTitle = (TextView)view.findViewById(R.id.down_text1);
            treatTime = (TextView) view.findViewById(R.id.down_text2);
        }
    }

    public TreatRecordAdapter(Context context,List<TreatRecordBean> list)
    {
        this.mContext = context;
        recordList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //填充布局
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_treat,parent,false);
        //创建viewholder实例
        final ViewHolder holder = new ViewHolder(view);
        Log.d(TAG,"onCreateViewHolder");
        return holder;
    }

    @Override
    public void onBindViewHolder( final ViewHolder holder,  int position) {

        holder.patientName.setText("姓名："+recordList.get(position).getPatientName());

        // getTreatTime is expected to hold epoch milliseconds as a decimal string. A null or
        // non-numeric value makes Long.parseLong throw NumberFormatException while the row is
        // bound.
        Long timeLong = Long.parseLong(recordList.get(position).getTreatTime());
        String timeStr = DateTool.longToYmdhm(timeLong);
        holder.treatTime.setText(timeStr);
        // The title is a constant, but it is written on every bind together with the values.
        holder.treatTimeTitle.setText("就诊日期：");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    // If no listener is set, the tap is dropped. Because the position is read at
                    // click time, it stays correct after the list changes.
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition() );
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

}
