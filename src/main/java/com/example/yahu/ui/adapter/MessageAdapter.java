/*
 * Lists messages, each with a title, an icon chosen by type and, for system messages, a download
 * note. Unread messages are marked with a badge from the QBadgeView library. One badge object per
 * message is created up front and looked up by row position, so the badge list and the message
 * list must stay the same length. On bind, an unread message attaches its badge to the title view.
 * A read message hides its own badge and any other badge still aimed at this recycled title view.
 * Taps are forwarded with the adapter position to a listener set by the caller.
 */
package com.example.yahu.ui.adapter;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    private List<MessageShowBean> messageList;
    private Context mContext;
    private int curPosition=-1;
    /**
     * Parallel to messageList by index and filled only in the constructor. If messages are added
     * later without recreating the adapter, get(position) throws IndexOutOfBoundsException.
     */
    private List<QBadgeView> qBadgeViewList=new ArrayList<>();

    private static final String TAG = "yahuPatientMessageAdapter";

    public MessageAdapter(Context mContext, List<MessageShowBean> messageList){
        this.mContext=mContext;
        this.messageList=messageList;
        for(int i=0;i<messageList.size();i++){
            qBadgeViewList.add(new QBadgeView(mContext));
        }
    }

    /**
     * Held for the caller; binding does not read it.
     */
    public void setCurPosition(int curPosition){
        this.curPosition=curPosition;
    }
    public int getCurPosition(){
        return this.curPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.itemTitle.setText(messageList.get(position).getMessageTitle());
        holder.itemTime.setText(messageList.get(position).getMessageTime());

        if(messageList.get(position).isIfNew() ){
            // bindTarget moves this message's badge onto the current title view, whichever view it
            // was attached to before.
            qBadgeViewList.get(position).bindTarget(holder.itemTitle).setBadgeText("");
        }else{
            // hide(false) removes the badge without an animation, this message's and any other
            // message's left on this recycled row.
            qBadgeViewList.get(position).hide(false);
            // The scan compares each badge's target with this title view by identity, so it
            // catches badges bound while the row showed another message.
            for (QBadgeView badge : qBadgeViewList) {
                if (badge.getTargetView() == holder.itemTitle) {
                    badge.hide(false);
                }
            }
        }
        // Only system messages have a description; the others clear one left on a recycled row.
        holder.itemDescript.setText("");
        // A type not matched below leaves the icon the recycled row already had. getType must not
        // be null, or equals throws NullPointerException.
        if(messageList.get(position).getType().equals("message_type_book")){
            holder.itemIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.news_icon_notice));

            Log.d(TAG,"html  "+messageList.get(position).getMessageDetail());
        }else if(messageList.get(position).getType().equals("message_type_reject")){
            holder.itemIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.news_icon_rejiect));
        }
        else if(messageList.get(position).getType().equals("message_type_retreat")){
            holder.itemIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.news_icon_remind));
        }else if(messageList.get(position).getType().equals("message_type_drugs")){
            holder.itemIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.news_icon_drugs));
        }else if(messageList.get(position).getType().equals("message_type_event")){
            holder.itemIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.news_icon_event));
        }else if(messageList.get(position).getType().equals("message_type_doctoradvice")){
            // Doctor-advice messages reuse the drugs icon.
            holder.itemIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.news_icon_drugs));
        }
        else if(messageList.get(position).getType().equals("message_type_system")){
            holder.itemIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.news_icon_system));
            // The detail is appended after the prefix as plain text.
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
            // The time view is hidden on every row, although binding still sets its text.
            itemTime.setVisibility(View.GONE);
            itemIcon=itemView.findViewById(R.id.item_icon);

        }
    }

    //添加点击事件的接口
    public interface onItemClickListener {
        void onItemClick(int position);
    }

    private  MessageAdapter.onItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(MessageAdapter.onItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }


}
