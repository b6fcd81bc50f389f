/*
 * Shows paired title and value strings as rows in the notice_item layout, with the title list
 * setting the row count. The click listener it stores has the type
 * MedicineRemindAdapter.onItemClickListener. A tap passes that listener the position captured when
 * the row was bound.
 */
package com.example.yahu.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;

import java.util.List;

public class MeasureItemAdapter extends RecyclerView.Adapter<MeasureItemAdapter.ViewHolder> {
    private List<String> measureTitleList;
    private List<String> measureValueList;
    private MedicineRemindAdapter.onItemClickListener mOnItemClickListener;

    /**
     * Raw List parameters stored by reference. Values are read by the title's index, so the value
     * list must be at least as long as the title list.
     */
    public MeasureItemAdapter(List measureTitleList, List measureValueList){
        this.measureTitleList = measureTitleList;
        this.measureValueList = measureValueList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item, parent, false);
        return new ViewHolder(view);
      }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.measureTitle.setText(measureTitleList.get(position));
        holder.measureValue.setText(measureValueList.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    // The position was captured when the row was bound. It no longer matches the
                    // row if items shift without a rebind.
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // The row count comes from the title list alone.
        return measureTitleList.size();
    }

    public interface onItemClickListener{
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView measureTitle;
        public TextView measureValue;

        public ViewHolder(View view){
            super(view);
            measureTitle = view.findViewById(R.id.main_notice_text);
            measureValue = view.findViewById(R.id.main_notice_time);
        }
    }

    /**
     * Takes MedicineRemindAdapter.onItemClickListener, so callers pass a listener of that type.
     * Null leaves taps unreported.
     */
    public void setOnItemClickListener(MedicineRemindAdapter.onItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;

    }
}
