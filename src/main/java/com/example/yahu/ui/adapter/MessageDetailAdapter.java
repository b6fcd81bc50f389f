/*
 * Shows full message entries with a title, a time, an icon and a body, and renders the body of
 * booking messages as HTML. Binding first sets the raw detail. Depending on the type, it then
 * replaces that text with the HTML rendering or with a prefixed note for system messages, and
 * picks an icon. Taps report the adapter position to a listener set by the caller.
 */
package com.example.yahu.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.MessageShowBean;

import java.util.List;

public class MessageDetailAdapter extends RecyclerView.Adapter<MessageDetailAdapter.ViewHolder>{
    private List<MessageShowBean> messageList;
    private Context mContext;
    private static final String TAG = "yahuPatientMesDetailAdapt";


    public MessageDetailAdapter(Context mContext, List<MessageShowBean> messageList){
        this.mContext=mContext;
        this.messageList=messageList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.message_detal_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.itemTitle.setText(messageList.get(position).getMessageTitle());
        holder.itemTime.setText(messageList.get(position).getMessageTime());
        // The raw detail is the default, overwritten below for booking and system types; all other
        // types keep it as plain text.
        holder.itemDescript.setText(messageList.get(position).getMessageDetail());
        // A type not matched here leaves the recycled row's icon as it was. getType must not be
        // null, or equals throws NullPointerException.
        if(messageList.get(position).getType().equals("message_type_book")){
            holder.itemIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.news_icon_notice));
            Log.d(TAG,"html  "+messageList.get(position).getMessageDetail());
            // Html.fromHtml turns the markup into styled text, replacing the raw string set above.
            holder.itemDescript.setText(Html.fromHtml(messageList.get(position).getMessageDetail()));
        }else if(messageList.get(position).getType().equals("message_type_reject")) {
            // Rejection and retreat messages share the reminder icon in this view.
            holder.itemIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.news_icon_remind));
        }else if(messageList.get(position).getType().equals("message_type_retreat")){
            holder.itemIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.news_icon_remind));
        }
        else if(messageList.get(position).getType().equals("message_type_system")) {
            holder.itemIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.news_icon_system));
            // The system note replaces the raw detail, and the detail is shown after the prefix as
            // plain text.
            holder.itemDescript.setText("系统已有新版本，下载地址为:"+messageList.get(position).getMessageDetail());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read at tap time and can be RecyclerView.NO_POSITION
                    // (-1) while the row is being removed or an update is pending.
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView itemTitle,itemTime,itemDescript;
        public ImageView itemIcon;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemTitle=itemView.findViewById(R.id.item_text1);
            itemDescript=itemView.findViewById(R.id.item_text3);
            itemTime=itemView.findViewById(R.id.item_text2);
            // Unlike the list adapter, this one leaves the time view visible.
            itemIcon=itemView.findViewById(R.id.item_icon);

        }
    }

    //添加点击事件的接口
    public interface onItemClickListener {
        void onItemClick(int position);
    }

    private  MessageDetailAdapter.onItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(MessageDetailAdapter.onItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
}
