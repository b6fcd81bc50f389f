/*
 * Lists relatives as rows of name, phone and relationship, filling each row from the caller's list
 * of MyRelativeBean by position. A tap anywhere on a row goes to whichever listener was set last.
 * The row's position is read at the moment of the tap.
 */
package com.example.yahu.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.MyRelativeBean;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private static final String TAG = "yahuPatientMyAdapter";
    /**
     * This is optional and is read only when a row is tapped, so it can be set or replaced after
     * rows are bound. Taps are dropped while it is null.
     */
    private onItemClickListener mOnItemClickListener;
    private Context mContext;

    /**
     * This is the caller's list itself, not a copy. getItemCount reads its size, so it must not be
     * null. Edits to it show only after the adapter is notified.
     */
    private List<MyRelativeBean> relativeList;

    //自定义viewholder，继承Recycleview中的viewholder
    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView myName;
        public TextView myTel;
        public TextView myRelative;
        public ViewHolder(View view)
        {
            super(view);
            myName = (TextView)view.findViewById(R.id.my_item_text1);
            myTel = (TextView) view.findViewById(R.id.my_item_text3);
            // myRelative takes the layout's second text view and myTel the third, so the view ids
            // do not follow the field order.
            myRelative = (TextView)view.findViewById(R.id.my_item_text2);
        }
    }

    public MyAdapter(Context context,List<MyRelativeBean> list)
    {
        this.mContext = context;
        relativeList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //填充布局
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.my_item,parent,false);
        //创建viewholder实例
        final ViewHolder holder = new ViewHolder(view);
        Log.d(TAG,"onCreateViewHolder");
        return holder;
    }

    @Override
    public void onBindViewHolder( final ViewHolder holder, final int position) {
        holder.myName.setText(relativeList.get(position).getFamilyName());
        holder.myTel.setText(relativeList.get(position).getFamilyPhone());
        holder.myRelative.setText(relativeList.get(position).getRelationship());
        // This is applied again on every bind, so a recycled row always gets the grey rounded
        // background.
        holder.myRelative.setBackground(mContext.getResources().getDrawable(R.drawable.round_shape_grey3));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    // getAdapterPosition is read at click time instead of capturing position, so
                    // the index matches the current list after insertions or removals. It can be
                    // RecyclerView.NO_POSITION while the row is being removed.
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition() );
                }
            }
        });
        Log.d(TAG,"onCreateViewHolder1");
    }

    @Override
    public int getItemCount() {
        return relativeList.size();
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

}
