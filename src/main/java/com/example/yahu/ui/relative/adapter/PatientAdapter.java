/*
 * Renders a row of patient entries whose last element acts as an add tile, and marks the selected
 * patient with a blue ring. The selection is the index in curPosition, which starts at -1 so
 * nothing is ringed. It is set by taps or by setCurPosition and drawn on the next bind. A tap
 * forwards the view and position to the registered listener, then stores that position as selected
 * and rebinds every row so the ring moves.
 */
package com.example.yahu.ui.relative.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.RelativePatientBean;

import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class PatientAdapter extends RecyclerView.Adapter<PatientAdapter.ViewHolder> {


    private List<RelativePatientBean> patientList;
    private onItemClickListener mOnItemClickListener;
    private Context mContext;
    private QBadgeView qBadgeView;
    /**
     * -1 matches no row, so no ring is drawn until a selection is made.
     */
    private int curPosition = -1;

    /**
     * Only stores the index; the caller must trigger a rebind for the ring to move.
     */
    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView imgIcon;
        public TextView name;
        public ViewHolder(View itemView) {
            super(itemView);

            imgIcon = itemView.findViewById(R.id.main_item_icon);
            name = itemView.findViewById(R.id.main_item_text);
        }


    }

    public PatientAdapter(Context context,List<RelativePatientBean> beanList) {

        patientList = beanList;
        mContext = context;

        qBadgeView = new QBadgeView(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowItemView  = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item1, parent, false);

        return new ViewHolder(rowItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // the last entry is the "add" item, all others are patients
        if (position<patientList.size()-1){
            holder.imgIcon.setImageResource(R.mipmap.home_img_head);
            if (position==getCurPosition()){
                holder.imgIcon.setBackgroundResource(R.drawable.round_shape_bluestroke);

            }else {
                // Clearing the background matters because holders are recycled: a holder that was
                // ringed at another position would otherwise keep the ring.
                holder.imgIcon.setBackgroundResource(0);
            }
        }
        else {
            // The add tile never gets the ring, even when curPosition points at it. Example: with
            // three entries, positions 0 and 1 are patients and position 2 shows the add icon.
            holder.imgIcon.setImageResource(R.mipmap.home_icon_add);

        }
        // Every entry, the add tile included, takes its label from its bean's patient name.
        holder.name.setText(patientList.get(position).getPatientName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener set, taps neither notify anyone nor change the selection.
                if (mOnItemClickListener!=null){

                    mOnItemClickListener.onItemClick(v,holder.getAdapterPosition());
                    setCurPosition(holder.getAdapterPosition());
                    // Rebinds all rows so the old ring is cleared and the new one is drawn.
                    notifyDataSetChanged();

                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return patientList.size();
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener{
        public void onItemClick(View view, int position);
    }

}
