/*
 * Shows history records as rows built from two parallel lists, a time string and a detail string
 * for each index. The layout of each row depends on the curType given at construction. For curType
 * 2 each detail is split into three parts, shown in three sections that are otherwise hidden; for
 * other types the whole detail is shown as one value.
 */
package com.example.yahu.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder>{
    private List<String> eventDetailList;
    private List<String> eventTimeList;
    private int curType;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView historyTxt;
        public TextView historyTime;
        public LinearLayout lay1,lay2,lay3;
        public TextView bp1txt,bp2txt,bp3txt;
        public TextView bp1,bp2,bp3;

        public ViewHolder(View view) {
            super(view);
            historyTime = (TextView) view.findViewById(R.id.history_time);
            historyTxt = (TextView) view.findViewById(R.id.history_value);
            lay1=(LinearLayout)view.findViewById(R.id.lay1);
            lay2=(LinearLayout)view.findViewById(R.id.lay2);
            lay3=(LinearLayout)view.findViewById(R.id.lay3);

            bp1txt=(TextView)view.findViewById(R.id.bp1_txt);
            bp2txt=(TextView)view.findViewById(R.id.bp2_txt);
            bp3txt=(TextView)view.findViewById(R.id.bp3_txt);

            // All three sections start hidden, and only the curType 2 branch shows them; since
            // curType never changes, no row needs them hidden again.
            lay1.setVisibility(View.GONE);
            lay2.setVisibility(View.GONE);
            lay3.setVisibility(View.GONE);

        }
    }

    /**
     * The times list comes first and the details second, the reverse of the field order; curType
     * is fixed for the adapter's life, so every row takes the same branch in onBindViewHolder.
     */
    public HistoryAdapter(List<String> eventTimeList,List<String> eventDetailList,int curType){
        this.eventDetailList=eventDetailList;
        this.eventTimeList=eventTimeList;
        this.curType=curType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item,
                parent, false);
        int height=parent.getHeight();
        int width=parent.getWidth();

        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.getLayoutParams();
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.historyTime.setText(eventTimeList.get(position));
        if(curType!=2){
            holder.historyTxt.setText(eventDetailList.get(position));

        }else{
            // The detail needs at least three comma-separated parts, otherwise arr[2] throws
            // ArrayIndexOutOfBoundsException; for example "12,8,7" puts 12, 8 and 7 into the three
            // texts, and any fourth part is ignored.
            String[] arr=eventDetailList.get(position).split(",");
            holder.bp1txt.setText(arr[0]);
            holder.bp2txt.setText(arr[1]);
            holder.bp3txt.setText(arr[2]);
            holder.lay1.setVisibility(View.VISIBLE);
            holder.lay2.setVisibility(View.VISIBLE);
            holder.lay3.setVisibility(View.VISIBLE);

        }


    }



    @Override
    public int getItemCount() {
        return eventDetailList.size();
    }
}
