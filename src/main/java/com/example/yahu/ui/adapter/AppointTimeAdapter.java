/*
 * Shows appointment slots from TimesBean objects, each row giving the week, date and ap text. The
 * row at curPosition gets a blue rounded background and white text, and the other rows get a grey
 * stroked outline and black text. Taps go to an optional onItemClickListener with the row view and
 * its index. Selecting is left to the caller, which must call setCurPosition and refresh the
 * adapter for the highlight to move.
 */
package com.example.yahu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.TimesBean;

import java.util.List;

public class AppointTimeAdapter extends RecyclerView.Adapter<AppointTimeAdapter.ViewHolder> {
    private List<TimesBean> timesBeanList;
    private Context mContext;

    private static final String TAG= "yahuPatientAppointTimeAdapter";
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView weekTxt;
        public TextView dateTxt;
        public TextView apTxt;
        public ViewHolder(View view) {
            super(view);
            weekTxt = (TextView) view.findViewById(R.id.week_text);
            dateTxt = (TextView) view.findViewById(R.id.date_text);
            apTxt = (TextView) view.findViewById(R.id.ap_text);
        }
    }
    /**
     * Defaults to 0, so the first slot is highlighted before any selection is made; an index that
     * matches no row, such as -1, highlights nothing.
     */
    private int curPosition;
    public void setCurPosition(int curPosition){
        this.curPosition=curPosition;
    }

    public int getCurPosition() {
        return curPosition;
    }

    private onItemClickListener mOnItemClickListener;
    public AppointTimeAdapter(Context mContext,List<TimesBean> timesBeanList){
        this.timesBeanList=timesBeanList;
        this.mContext=mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appointtime_item,
                parent, false);
        int width=parent.getWidth();
        ViewHolder holder = new ViewHolder(view);
        holder.itemView.getLayoutParams();
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.weekTxt.setText(timesBeanList.get(position).getWeek());
        holder.dateTxt.setText(timesBeanList.get(position).getDate());
        holder.apTxt.setText(timesBeanList.get(position).getAp());
        // Captured once at bind time, so a click reports the index the row had when it was last
        // bound; if rows are inserted or removed without this row being rebound, the reported
        // index is the older one.
        final int pos = holder.getAdapterPosition();
        if (position == getCurPosition()) {
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_shape_bluesmall));
            holder.weekTxt.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.dateTxt.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.apTxt.setTextColor(mContext.getResources().getColor(R.color.white));
        }else {
            // Every row that is not selected has its drawable and all three text colours set
            // again, so a recycled holder that was highlighted loses the highlight.
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_shape_greystroke));
            holder.weekTxt.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.dateTxt.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.apTxt.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, taps do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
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
        void onItemClick(View view, int position);
    }
}
