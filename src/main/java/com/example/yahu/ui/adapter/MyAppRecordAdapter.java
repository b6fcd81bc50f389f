/*
 * Shows a patient's appointment records, one row each, with doctor and section, the booked time
 * span, a treatment state and a cancel control. The state text and the cancel control's visibility
 * depend on the current clock, so the same record can look different on a later bind. Only taps on
 * the cancel control reach the listener, with the row's position read at tap time.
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
import com.example.yahu.entity.MyAppointRecordBean;
import com.example.yahu.utils.DateTool;

import java.util.List;

public class MyAppRecordAdapter extends RecyclerView.Adapter<MyAppRecordAdapter.ViewHolder> {

    private static final String TAG = "yahuPatientMyAdapter";
    private onItemClickListener mOnItemClickListener;
    private Context mContext;

    /**
     * This is the caller's list itself. Each record needs a non-null treatment state and start
     * time, because binding calls equals on the state and compares the start with the clock.
     */
    private List<MyAppointRecordBean> recordList;

    //自定义viewholder，继承Recycleview中的viewholder
    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView myDepartment;
        public TextView myTime;
        public TextView myState;
        public TextView cancelAppoint;
        public ViewHolder(View view)
        {
            super(view);
            myDepartment = (TextView)view.findViewById(R.id.my_item_text1);
            myTime = (TextView) view.findViewById(R.id.my_item_text3);
            myState = (TextView)view.findViewById(R.id.my_item_text2);//状态
            cancelAppoint = (TextView)view.findViewById(R.id.my_item_text4); //取消预约
            // Shown when the holder is built; binding hides it near the start and shows it again
            // otherwise, so a recycled row does not keep it hidden.
            cancelAppoint.setVisibility(View.VISIBLE);
        }
    }

    public MyAppRecordAdapter(Context context,List<MyAppointRecordBean> list)
    {
        this.mContext = context;
        recordList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //填充布局
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.appoitrecord_item,parent,false);
        //创建viewholder实例
        final ViewHolder holder = new ViewHolder(view);
        Log.d(TAG,"onCreateViewHolder");
        return holder;
    }

    @Override
    public void onBindViewHolder( final ViewHolder holder,  int position) {
        String doctorName = recordList.get(position).getTrueName();
        // With no doctor name, the label falls back to a generic-doctor text followed by the
        // section name in parentheses. The TextView is set once more after the branch, so both
        // cases end up showing the chosen label.
        if(doctorName!=null)
        {
            doctorName = recordList.get(position).getTrueName()+"("+recordList.get(position).getSectionName()+")";
            holder.myDepartment.setText(doctorName);
        }
        else doctorName = "普通医生("+recordList.get(position).getSectionName()+")";
        holder.myDepartment.setText(doctorName);
        //时间部分
        String date = DateTool.longToYmdhm(recordList.get(position).getBookTimeStart());
        String timeEnd = DateTool.getHMValue(recordList.get(position).getBookTimeEnd());
        // starttime is midnight at the beginning of the booking day. It is built by appending "
        // 00:00:00" to the start's date string and parsing that back into milliseconds.
        String dateStart = DateTool.getYMDString(recordList.get(position).getBookTimeStart())+" 00:00:00";
        Long starttime = DateTool.getMillSecond(dateStart);
        holder.myTime.setText("预约时间："+date+"-"+timeEnd);

        holder.myState.setText(recordList.get(position).getTreatmentState());
        // 1000*60*60*24 is 86,400,000 ms, one day. Once the clock passes the end of the booking
        // day, any record not marked "已就诊" shows "未就诊", whatever its stored state. Example: a
        // booking on the 5th viewed at 00:01 on the 6th shows "未就诊".
        if (System.currentTimeMillis()>(starttime+1000*60*60*24)&&!recordList.get(position).getTreatmentState().equals("已就诊")){
            holder.myState.setText("未就诊");
        }
        if (recordList.get(position).getTreatmentState().equals("已就诊")) {
            holder.myState.setTextColor(mContext.getResources().getColor(R.color.blue));
        }
        // 1000*60*60*2 is 7,200,000 ms, two hours. The cancel control shows only while the start
        // is more than two hours away. Example: with a 10:00 start and the time now 08:30, 10:00
        // is at or before 10:30, so the control is hidden; at 07:59 it is shown. INVISIBLE keeps
        // the control's space in the row.
        if(recordList.get(position).getBookTimeStart()<=(System.currentTimeMillis()+1000*60*60*2)){
            holder.cancelAppoint.setVisibility(View.INVISIBLE);//设置为不可见
            Log.d(TAG,"无法取消");
        }else{
            holder.cancelAppoint.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on each bind so that it closes over this holder. The listener
        // field is read only when the control is tapped.
        holder.cancelAppoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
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
