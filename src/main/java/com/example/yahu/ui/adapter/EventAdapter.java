/*
 * Binds two parallel string lists into rows, taking the detail text and its time from the same
 * index. The row count comes from the detail list alone, so the time list must hold at least as
 * many entries, otherwise binding throws IndexOutOfBoundsException.
 */
package com.example.yahu.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;

import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder>{
    private List<String> eventDetailList;
    private List<String> eventTimeList;
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView noticeTxt;
        public TextView noticeTime;

        public ViewHolder(View view) {
            super(view);
            noticeTxt = (TextView) view.findViewById(R.id.main_notice_text);
            noticeTime = (TextView) view.findViewById(R.id.main_notice_time);
        }
    }

    /**
     * Keeps references to the given lists rather than copies, so changes the caller makes to them
     * appear once the adapter is refreshed.
     */
    public EventAdapter(List<String> eventDetailList,List<String> eventTimeList){
        this.eventDetailList=eventDetailList;
        this.eventTimeList=eventTimeList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item,
                parent, false);
        int height=parent.getHeight();
        int width=parent.getWidth();

        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.getLayoutParams();
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.noticeTxt.setText(eventDetailList.get(position));
        holder.noticeTime.setText(eventTimeList.get(position));
    }



    @Override
    public int getItemCount() {
        // An empty detail list gives no rows, whatever the time list holds.
        return eventDetailList.size();
    }
}
