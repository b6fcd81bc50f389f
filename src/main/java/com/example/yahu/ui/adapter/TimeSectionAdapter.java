/*
 * Shows bookable time slots as text rows, pairing each entry in a list of slot labels with the
 * availability flag at the same index. Selection lives in a boolean array that the caller sets and
 * reads back. A selected row gets a blue rounded background with white text, and other rows get a
 * grey outline with black text. Full slots override this with a flat grey background and an "已约满"
 * suffix, and taps on them are not passed on.
 */
package com.example.yahu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;

import java.util.List;

public class TimeSectionAdapter extends RecyclerView.Adapter<TimeSectionAdapter.ViewHolder> {
    private static final String TAG = "yahuPatientTimeSectionAdapter";

    private int curPosition;
    private onItemClickListener mOnItemClickListener;
    private Context mContext;

    private List<String> timesBeanList;
    /**
     * The two lists are read with the same position, so this one must be at least as long as
     * timesBeanList.
     */
    private List<Boolean> ifOKList;
    public TimeSectionAdapter(Context context, List<String> times,List<Boolean> list)
    {
        timesBeanList = times;
        ifOKList = list;
        mContext = context;

    }
    /**
     * Binding checks only the sign of this value. A negative value draws every row as unselected
     * whatever ifclick holds, while the default of 0 lets ifclick decide.
     */
    public void setCurPosition(int position){
        curPosition = position;
    }
    public int getCurPosition(){
        return curPosition;
    }


    /**
     * This array is indexed by position on every bind, so it needs an entry for each row; the
     * default covers four rows. The setter stores the caller's array itself, so later writes to it
     * show on the next bind.
     */
    boolean[] ifclick={false,false,false,false};//记录点击状态
    public void setCurSelectState(boolean[] bArray){
        ifclick=bArray;
    }
    public boolean[] getCurSelectState(){
        return ifclick;
    }//返回点击状态

    //自定义viewholder，继承Recycleview中的viewholder
    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView dateTxt;
        public ViewHolder(View view)
        {
            super(view);
            dateTxt = (TextView)view.findViewById(R.id.time_section_text);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //填充布局
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.timesection_item,parent,false);

        parent.getWidth();
        ViewHolder holder = new ViewHolder(view);
        holder.itemView.getLayoutParams();
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.dateTxt.setText(timesBeanList.get(position));//TextView设置时间表
        // pos is fixed when the row is bound, and the click listener uses it both for the
        // availability check and as the reported position.
        final int pos = holder.getAdapterPosition();
        if(getCurPosition()>=0)
        {
            if (ifclick[position]==true) {

                holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_shape_bluesmall));
                holder.dateTxt.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            else {
                holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_shape_greystroke));
                holder.dateTxt.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }
        else {
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_shape_greystroke));
            holder.dateTxt.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // This runs after the selection styling, so a full slot stays grey even when its ifclick
        // entry is true. setBackgroundColor replaces the rounded drawable with a flat colour.
        if(ifOKList.get(position)==false)//满了，变灰且为黑色字体
        {
            //当前name组件背景变灰色 其余文本组件还是白色背景
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.grey1));
            holder.dateTxt.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.dateTxt.setText(timesBeanList.get(position)+"   "+"已约满");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a full slot are ignored. The listener receives the row's TextView so it
                // can restyle that view directly.
                if(ifOKList.get(pos).booleanValue()==true){
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.onItemClick(holder.dateTxt,pos);
                    }
                }



            }
        });

    }


    @Override
    public int getItemCount() {
        return timesBeanList.size();
    }

    public interface onItemClickListener {
        void onItemClick(TextView name, int position);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

}
