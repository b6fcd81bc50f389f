/*
 * Shows measurement reminders as cards, each with a name, period, daily times, start and end
 * times, and a nested list of title/value rows. The caller marks child rows to flash by handing
 * over TimeSpotBean entries, whose start is the card position and end the child row. On bind, each
 * matching entry sets the nested adapter's flashing row and shows the detail section. Tapping any
 * child row stops that card's flashing, and the finish button hides the details and reports the
 * card position. A new nested adapter is built on every bind, so flashing set by a tap lasts only
 * until the card is bound again.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.MeasureShowBean;
import com.example.yahu.entity.TimeSpotBean;

import java.util.ArrayList;
import java.util.List;

public class MeasrueRemindAdapter extends RecyclerView.Adapter<MeasrueRemindAdapter.ViewHolder> {
    private static final String TAG = "MeasrueRemindAdapter";
    private List<MeasureShowBean> measureList;
    private Context mContext;
    private int childPosition;
    private int curPosition = -1;
    /**
     * Starts empty, so cards bound before setCurAnimationPosList is called never flash.
     */
    private List<TimeSpotBean> twinkleBeanList = new ArrayList<>();
    private onItemClickListener mOnItemClickListener;

    public MeasrueRemindAdapter(List<MeasureShowBean> measureList, Context mContext){
        this.measureList = measureList;
        this.mContext = mContext;
    }

    public interface onItemClickListener{
        void onItemClick(int position);
    }

    public void setAnimationPos(int itemPos, int childPos){
        curPosition = itemPos;
        childPosition = childPos;
    }

    /**
     * The list is stored by reference. To apply a new or edited list to visible cards, the caller
     * must call a notify method afterwards.
     */
    public void setCurAnimationPosList(List<TimeSpotBean> curAnimationPosList){
        this.twinkleBeanList = curAnimationPosList;
    }

    @Override
    public MeasrueRemindAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.measure_item, parent, false);
        return new MeasrueRemindAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MeasrueRemindAdapter.ViewHolder holder, int position) {
        holder.name.setText(measureList.get(position).getMeasureName());
        holder.itemPeriod.setText(measureList.get(position).getPeriod());
        holder.itemtimes.setText(measureList.get(position).getDaySecond());
        holder.itemBegin.setText("开始时间：" + measureList.get(position).getStartTime());
        holder.itemEnd.setText("结束时间：" + measureList.get(position).getEndTime());

        // A fresh layout manager and child adapter are created on each bind. A recycled card
        // therefore never keeps the previous item's rows or flashing index.
        holder.measureItemRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        MeasureItemAdapter myAdapter = new MeasureItemAdapter(measureList.get(position).getMeasureTitleS(), measureList.get(position).getMeasureTimeS());
        holder.measureItemRecycler.setAdapter(myAdapter);
        // Several entries can match one card. The child adapter holds a single index, so the last
        // entry with a non-negative end wins. Example: entries (2,1) and (2,3) on card 2 leave
        // only child row 3 flashing.
        for (TimeSpotBean spotBean : twinkleBeanList) {
            if (spotBean.start == position) {
                // A negative end means there is no child to flash. In that case the entry changes
                // neither the flashing row nor the detail visibility.
                if (spotBean.end >= 0) {
                    Log.d(TAG, "childPosition== " + spotBean.end);
                    myAdapter.setAnimationPos(spotBean.end);
                    myAdapter.notifyDataSetChanged();
                    holder.measureDetailLay.setVisibility(View.VISIBLE);
                }
            }
        }

        //点击子项时清除闪烁位置
        myAdapter.setOnChildClickListener(new onChildClickListener() {
            @Override
            public void onClick(int position) {
                    Log.d(TAG, "myAdapter ON CLICK111");
                    // Setting -1 stops the flashing: the rebind removes the animated background.
                    myAdapter.setAnimationPos(-1);
                    myAdapter.notifyDataSetChanged();
            }
        });

        holder.measureFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details are hidden before the listener check, so this happens even when no
                // listener is registered.
                holder.measureDetailLay.setVisibility(View.GONE);
                if (mOnItemClickListener != null) {
                    Log.d(TAG, "holder.measureItemRecycler ON CLICK111");
                    // The layout position is the row's place as currently drawn. It can differ
                    // from the adapter position while updates are still pending.
                    mOnItemClickListener.onItemClick(holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return measureList.size();
    }

    public void setOnItemClickListener(onItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private MeasureItemAdapter itemAdapter;
        private RecyclerView measureItemRecycler;
        private TextView Title;
        private TextView name;
        private LinearLayout measureDetailLay;
        private TextView itemPeriod;
        private TextView itemtimes;
        private TextView measureInterval;       //设定间隔

        private TextView itemBegin;
        private TextView itemEnd;
        private Button measureFinishBtn;

        public ViewHolder(View view){
            super(view);

            measureItemRecycler = view.findViewById(R.id.med_item_list);

            Title = view.findViewById(R.id.medicine_text);
            name = view.findViewById(R.id.medicine_name);

            measureDetailLay = view.findViewById(R.id.medicine_down);

            itemPeriod = view.findViewById(R.id.medicine_period);
            itemtimes = view.findViewById(R.id.medicine_times);
            measureInterval = view.findViewById(R.id.measure_interval);

            itemBegin = view.findViewById(R.id.begin);
            itemEnd = view.findViewById(R.id.end);
            measureFinishBtn = view.findViewById(R.id.measure_finish);

            // Details start visible on every new holder. Only the finish button hides them.
            measureDetailLay.setVisibility(View.VISIBLE);
            measureInterval.setText(R.string.measure_interval);
        }
    }

    //子项列表（子项需要闪烁）
    private class MeasureItemAdapter extends RecyclerView.Adapter<MeasureItemAdapter.ViewHolder> {
        private List<String> measureTitleList;
        private List<String> measureValueList;
        /**
         * -1 means no row flashes. A value equal to a row's position makes that row flash when it
         * is bound.
         */
        private int animPos = -1;
        private onChildClickListener mOnChildClickListener;

        /**
         * Raw List parameters. Titles and values are paired by index, and the title list sets the
         * row count, so the value list must be at least as long.
         */
        public MeasureItemAdapter(List measureTitleList, List measureValueList) {
            this.measureTitleList = measureTitleList;
            this.measureValueList = measureValueList;
        }

        public void setAnimationPos(int position){
            animPos = position;
        }

        @Override
        public MeasureItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item, parent, false);
            return new MeasureItemAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MeasureItemAdapter.ViewHolder holder, int position) {
            holder.measureTitle.setText(measureTitleList.get(position));
            holder.measureValue.setText(measureValueList.get(position));
            // Only the matching row gets the animated background. Other rows lose any they had,
            // so a recycled or acknowledged row stops flashing.
            holder.itemView.setBackground(null);
            if(animPos == position) {
                // The drawable must be an animation list for the cast to AnimationDrawable to
                // succeed. start() is needed because a frame animation does not run on its own
                // once set as a background.
                holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.animation_picture));
                AnimationDrawable anim = (AnimationDrawable) holder.itemView.getBackground();
                anim.start();
            }else if(animPos == -1){
                Log.d(TAG,"measure animPos==-1 stop");
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG,"ON CLICK");
                    if(mOnChildClickListener != null){
                        // Sends the layout position to the card's listener, which clears the
                        // flashing whatever the position is.
                        mOnChildClickListener.onClick(holder.getLayoutPosition());
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            return measureTitleList.size();
        }


        public void setOnChildClickListener(onChildClickListener mOnChildClickListener){
            this.mOnChildClickListener = mOnChildClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView measureTitle;
            public TextView measureValue;

            public ViewHolder(View view) {
                super(view);
                measureTitle = view.findViewById(R.id.main_notice_text);
                measureValue = view.findViewById(R.id.main_notice_time);
            }
        }
    }

    /**
     * Implemented by the anonymous listener each card's binding attaches to its nested adapter.
     */
    public interface onChildClickListener {
        void onClick(int position);
    }
}
