/*
 * Lists the user's activity bookings. Each row shows a confirmation sentence built from fixed
 * Chinese text around the activity title, date and optional participation time, plus the record's
 * creation date. Rows have no click handling and the adapter keeps no state beyond the list.
 */
package com.example.yahu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.ActiveRecordBean;
import com.example.yahu.utils.DateTool;

import java.util.List;

public class HospitalActiveSuccessAdapter extends RecyclerView.Adapter<HospitalActiveSuccessAdapter.ViewHolder>{
    private Context mContext;
    private List<ActiveRecordBean> activeList;

    public HospitalActiveSuccessAdapter(Context context, List<ActiveRecordBean> activeList){
        this.mContext = context;
        this.activeList = activeList;
    }

    @Override
    public HospitalActiveSuccessAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_success_item, parent, false);
        return new HospitalActiveSuccessAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HospitalActiveSuccessAdapter.ViewHolder holder, int position) {
        // Example: title T, date D and an empty time give fixed opening + T + fixed middle + D +
        // fixed closing. A time P turns the part after D into " " + P.
        StringBuilder builder = new StringBuilder();
        builder.append("恭喜您已成功预约");
        builder.append(activeList.get(position).getTitle());
        builder.append("，活动时间为：");
        builder.append(activeList.get(position).getActiveDate());
        // TextUtils.isEmpty treats null and "" alike, so either one leaves out both the time and
        // its leading space.
        if(!(TextUtils.isEmpty(activeList.get(position).getVarchararticipateTime())))
            builder.append(" " + activeList.get(position).getVarchararticipateTime());
        builder.append("，请您准时参加！");
        holder.activeTxt.setText(builder.toString());
        // createTime must be a decimal long string. Anything else makes Long.parseLong throw
        // NumberFormatException during the bind.
        holder.activeTime.setText(DateTool.getYMDString(Long.parseLong(activeList.get(position).getCreateTime())));
    }

    @Override
    public int getItemCount() {
        return activeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView activeTxt;
        public TextView activeTime;

        public ViewHolder(View view){
            super(view);
            activeTxt = view.findViewById(R.id.itemtop_text);
            activeTime = view.findViewById(R.id.itemdown_text);
        }
    }
}
