/*
 * Shows the relative's linked patients as rows with name, hospital, card number and relationship,
 * and reports row taps to one optional listener. onBindViewHolder fills the texts and installs a
 * fresh click handler on every bind. When tapped, the handler asks the holder for its current
 * adapter position. Callers register through setOnItemClickListener, which may be called before or
 * after binding because the field is only read at click time.
 */
package com.example.yahu.ui.relative.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.RelativePatientBean;

import java.util.List;

public class MyPatientAdapter extends RecyclerView.Adapter<MyPatientAdapter.ViewHolder> {


    private List<RelativePatientBean> patientList;
    private onItemClickListener mOnItemClickListener;

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView name;
        public TextView hospital;
        public TextView card;
        public TextView relation;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.rel_name);
            hospital = itemView.findViewById(R.id.rel_hospital);
            card = itemView.findViewById(R.id.rel_card);
            relation = itemView.findViewById(R.id.rel_relations);


        }


    }

    public MyPatientAdapter(List<RelativePatientBean> beanList) {

        patientList = beanList;


    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowItemView  = LayoutInflater.from(parent.getContext()).inflate(R.layout.relative_patientitem, parent, false);

        return new ViewHolder(rowItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        holder.name.setText(patientList.get(position).getPatientName());
        holder.hospital.setText(patientList.get(position).getHosptitalName());
        // Card number and relationship are shown after fixed label prefixes, joined to whatever
        // the getters return.
        holder.card.setText("病历卡号："+patientList.get(position).getCardId());
        holder.relation.setText("关系："+patientList.get(position).getRelationships());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored while no listener is set.
                if (mOnItemClickListener!=null){
                    // Uses the holder's position at tap time rather than the bound position, so
                    // taps stay correct after rows shift; RecyclerView reports NO_POSITION (-1)
                    // when the row is no longer in the adapter.
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition());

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

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface onItemClickListener{
        public void onItemClick(int position);
    }

}
