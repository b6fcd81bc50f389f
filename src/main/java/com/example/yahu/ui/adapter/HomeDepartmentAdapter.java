/*
 * Shows departments in a RecyclerView, one row per DepartmentBean, with the section name as the
 * only text and the row icon hidden. The caller supplies the list and can register an
 * onItemClickListener, which gets the tapped row's position. The list is read on every bind and
 * count, so a caller that changes it must call a notify method for rows to update.
 */
package com.example.yahu.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.DepartmentBean;

import java.util.List;

public class HomeDepartmentAdapter extends RecyclerView.Adapter<HomeDepartmentAdapter.ViewHolder>{
    private static final String TAG = "yahuPatientHomeDepartAdapter";
    private List<DepartmentBean> departmentList;
    private HomeDepartmentAdapter.onItemClickListener mOnItemClickListener;
    private int curPosition;

    /**
     * The list is stored by reference. Later edits by the caller reach getItemCount and
     * onBindViewHolder directly.
     */
    public HomeDepartmentAdapter(List<DepartmentBean> departmentList){
            this.departmentList = departmentList;
    }

    /**
     * Callback for row taps. The int is the position the row had when it was bound.
     */
    public interface onItemClickListener{
        void onItemClick(int position);
    }

    @Override
    public HomeDepartmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.department_item, parent, false);
        return new HomeDepartmentAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HomeDepartmentAdapter.ViewHolder holder, int position) {
        holder.dptName.setText(departmentList.get(position).getSectionName());

        curPosition = holder.getAdapterPosition();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    // This uses the position captured when the row was bound, not one read at tap
                    // time. It stays correct only while no items are inserted or removed without a
                    // rebind.
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return departmentList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView dptName;
        public ImageView imageView;

        public ViewHolder(View view){
            super(view);
            dptName = view.findViewById(R.id.item_dpt_text);
            imageView = view.findViewById(R.id.item_icon);
            // The shared row layout includes an icon, but this list hides it once per holder, so
            // it is gone for every row.
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Null turns click reporting off, because onClick checks for a listener before calling it.
     */
    public void setOnItemClickListener(HomeDepartmentAdapter.onItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
