/*
 * Shows a list of time-section strings as selectable rows. The row whose index equals curPosition
 * gets a blue rounded background and white text, and the other rows get a grey background and
 * black text. A tap only reports the tapped index to the registered onItemClickListener. The
 * adapter never changes curPosition itself, so the caller sets it with setCurPosition and
 * refreshes the adapter to move the highlight.
 */
package com.example.yahu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;

import java.util.List;

public class ActiveTimeSectionAdapter extends RecyclerView.Adapter<ActiveTimeSectionAdapter.ViewHolder> {
    private List<String> timesBeanList;
    private Context mContext;
    private onItemClickListener mOnItemClickListener;
    private static final String TAG= "yahuPatientActiveTimeSectionAdapter";
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTxt;

        public ViewHolder(View view) {
            super(view);
            dateTxt = view.findViewById(R.id.time_section_text);
            view.setBackgroundColor(mContext.getResources().getColor(R.color.grey3));
        }
    }
    /**
     * Starts at 0, so the first row is highlighted until the caller picks another; a negative
     * value such as -1 fails the >= 0 test in onBindViewHolder and leaves every row unhighlighted.
     */
    private int curPosition=0;
    private boolean isSelect=false;
    public void setCurPosition(int curPosition){
        this.curPosition=curPosition;
    }

    public int getCurPosition() {
        return curPosition;
    }


    public ActiveTimeSectionAdapter(Context context, List<String> timesBeanList){
        this.timesBeanList=timesBeanList;
        this.mContext=context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timesection_item,
                parent, false);
        int width=parent.getWidth();
        // The inflated params are replaced with LinearLayout params that fill the parent's width;
        // setMargins takes raw pixels, not dp, so this gives 10 px left and right and 30 px above.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setMargins(10,30,10,0);
        view.setLayoutParams(ll);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.dateTxt.setText(timesBeanList.get(position));
        if (getCurPosition() >= 0&&getCurPosition()==position) {
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_shape_bluesmall));
            holder.dateTxt.setTextColor(mContext.getResources().getColor(R.color.white));
        }else {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.grey3));
            holder.dateTxt.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // The position is read when the tap happens rather than captured at bind time, so the
        // index stays right after rows shift; it can be RecyclerView.NO_POSITION while the row is
        // being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }



    public int getItemCount() {
        return timesBeanList.size();
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }
}
