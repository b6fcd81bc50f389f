/*
 * Lists notices, each row showing a title and a creation date formatted by DateTool.getYMDString.
 * The date is stored in the bean as a numeric string and is parsed to a long on each bind. A tap
 * passes the holder's current adapter position to a listener if the caller registered one.
 */
package com.example.yahu.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.NoticeBean;
import com.example.yahu.utils.DateTool;

import java.util.List;

public class HomeNoticeAdapter extends RecyclerView.Adapter<HomeNoticeAdapter.ViewHolder>{
    private List<NoticeBean> noticeList;
    /**
     * Optional. While it is null, taps are ignored.
     */
    private onItemClickListener mOnItemClickListener;

    public HomeNoticeAdapter(List<NoticeBean> noticeList)
    {
        this.noticeList = noticeList;
    }

    public interface onItemClickListener{
        void onItemClick(int position);
    }

    @Override
    public HomeNoticeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item, parent, false);
        parent.getHeight();  //带有RecyclerView的整体布局的高度H
        parent.getWidth();   //带有RecyclerView的整体布局的宽度W
        return new HomeNoticeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HomeNoticeAdapter.ViewHolder holder, final int position) {
        String createTime;
        holder.noticeTxt.setText(noticeList.get(position).getTitle());
        // createTime must be a decimal long string. Null, empty or non-numeric text makes
        // Long.parseLong throw NumberFormatException, and the bind fails.
        createTime = DateTool.getYMDString(Long.parseLong(noticeList.get(position).getCreateTime()));
        holder.noticeTime.setText(createTime);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    // The position is read at tap time, so it still matches the row after earlier
                    // inserts or removals. It is RecyclerView.NO_POSITION for an item being
                    // removed.
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return noticeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView noticeTxt;
        public TextView noticeTime;

        public ViewHolder(View view){
            super(view);
            noticeTxt = view.findViewById(R.id.main_notice_text);
            noticeTime = view.findViewById(R.id.main_notice_time);
        }
    }

    public void setOnItemClickListener(HomeNoticeAdapter.onItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
