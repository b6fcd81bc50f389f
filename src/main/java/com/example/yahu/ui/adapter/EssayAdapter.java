/*
 * Lists essays from EssayBean items, showing the title, image, type, like and follower counts and
 * send date, and appends one footer row that tells whether more pages are loading. The adapter
 * always reports one more item than the list holds, and getItemViewType makes that last position
 * the footer, so every other position matches its list index. The caller loads pages into the
 * shared list, calls setMore to say whether further pages exist, and refreshes the adapter. Item
 * taps go to an optional OnItemClickListener.
 */
package com.example.yahu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.yahu.R;
import com.example.yahu.entity.EssayBean;
import com.example.yahu.utils.DateTool;

import java.util.List;

public class EssayAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<EssayBean> list;
    private EssayAdapter.OnItemClickListener mListener;


    public EssayAdapter(Context context, List<EssayBean> list, int PAGE_COUNT) {
        this.context = context;
        this.list = list;
        // Field initializers run before the constructor body, so this argument always replaces the
        // default of 5 declared below.
        this.PAGE_COUNT = PAGE_COUNT;
    }

    private int normalType = 0;    // 第一种ViewType，正常的item
    private int footType = 1;       // 第二种ViewType，底部的提示View

    private boolean hasMore = true;

    private int PAGE_COUNT = 5; // 每页加载的数据数量

    @Override
    public int getItemViewType(int position) {
        // With an empty list the count is 1, and position 0 is the footer.
        if (position == getItemCount() - 1) {
            return footType;
        }
        return normalType;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public void setOnItemClickListener(EssayAdapter.OnItemClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == normalType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_essay, parent, false);
            return new EssayViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.rv_recyclerview_item_footer, parent, false);
            return new EssayAdapter.FootHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EssayAdapter.EssayViewHolder) {
            ((EssayAdapter.EssayViewHolder) holder).title.setText(list.get(position).getEssayTitle());
            String imageUrl = list.get(position).getImageUrl();
            // Glide loads the image asynchronously into the ImageView, with the request tied to
            // this context.
            Glide.with(context).load(imageUrl).into(((EssayViewHolder) holder).image);
            ((EssayViewHolder) holder).kind.setText(list.get(position).getEssayType());
            ((EssayViewHolder) holder).likeNumber.setText(list.get(position).getNumberDz());
            ((EssayViewHolder) holder).reviewNumber.setText(list.get(position).getNumberFollowers());
            // A missing send time leaves the time view's text as it was; a present one must be a
            // whole number that Long.parseLong accepts, otherwise a NumberFormatException is
            // thrown here.
            if (list.get(position).getSendTime() != null) {
                String ymdString = DateTool.getYMDString(Long.parseLong(list.get(position).getSendTime()));
                ((EssayViewHolder) holder).time.setText(ymdString);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //单击监听
                    if (mListener != null) {
                        // The position is read at tap time, so it matches the list index even
                        // after rows above have been added or removed.
                        mListener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });
        }
        //底部FootView的显示
        else {
            EssayAdapter.FootHolder footHolder = (EssayAdapter.FootHolder) holder;
            // The footer itself counts toward getItemCount: with PAGE_COUNT 5, three essays give a
            // count of 4 and an empty footer, while four essays give 5 and show the tip.
            if (getItemCount() < PAGE_COUNT) {
                //没有数据的时候隐藏提示加载布局
                footHolder.tips.setVisibility(View.GONE);
                footHolder.pb_footer_progressBar.setVisibility(View.GONE);
            } else {
                footHolder.tips.setVisibility(View.VISIBLE);
                // hasMore chooses between the spinner with the loading text and the end-of-list
                // text without a spinner.
                if (hasMore) {
                    footHolder.pb_footer_progressBar.setVisibility(View.VISIBLE);
                    footHolder.tips.setText("正在加载更多...");
                } else {
                    //显示加载到底的提示语句...
                    footHolder.pb_footer_progressBar.setVisibility(View.GONE);
                    footHolder.tips.setText("没有更多数据了");
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return list.size() + 1;
    }

    //上拉加载更多 结束
    public void setMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    class FootHolder extends RecyclerView.ViewHolder {
        private TextView tips;
        private ProgressBar pb_footer_progressBar;

        public FootHolder(View itemView) {
            super(itemView);
            tips = itemView.findViewById(R.id.tv_footer);
            pb_footer_progressBar = itemView.findViewById(R.id.pb_footer_progressBar);
        }
    }

    class EssayViewHolder extends RecyclerView.ViewHolder {
        private TextView title, time, state, kind, reviewNumber, likeNumber;
        private ImageView image, delImage;
        private RelativeLayout statusLay;


        EssayViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.item_title);
            this.time = itemView.findViewById(R.id.item_time);
            this.image = itemView.findViewById(R.id.item_img);
            this.kind = itemView.findViewById(R.id.item_kind);
            this.reviewNumber = itemView.findViewById(R.id.item_review_number);
            this.likeNumber = itemView.findViewById(R.id.item_like_number);
            this.statusLay = itemView.findViewById(R.id.release_status);
        }
    }
}
