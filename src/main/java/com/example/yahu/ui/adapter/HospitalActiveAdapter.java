/*
 * Lists hospital activities, each row showing a logo, a title and the activity date as stored. A
 * logo path that is present is joined to the download prefix and loaded with Glide under the
 * constructor's context. An empty path clears any pending load and shows a bundled default image.
 * A tap reports the holder's current adapter position to a listener if the caller registered one.
 */
package com.example.yahu.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.yahu.R;
import com.example.yahu.entity.ActiveBean;
import com.example.yahu.utils.Constant;

import java.util.List;

public class HospitalActiveAdapter extends RecyclerView.Adapter<HospitalActiveAdapter.ViewHolder>{
    private Context mContext;
    private List<ActiveBean> activeList;
    private HospitalActiveAdapter.onItemClickListener mOnItemClickListener;

    public HospitalActiveAdapter(Context context, List<ActiveBean> activeList){
        this.mContext = context;
        this.activeList = activeList;
    }

    public interface onItemClickListener{
        void onItemClick(int position);
    }

    @Override
    public HospitalActiveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_item, parent, false);
        return new HospitalActiveAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HospitalActiveAdapter.ViewHolder holder, int position) {
        String url;
        // getLogoImg must not be null, because isEmpty is called on it directly. Null throws
        // NullPointerException, and only "" takes the default-image branch.
        if(activeList.get(position).getLogoImg().isEmpty()){
            Log.d("yahu", "图片url 为空！");
            // Cancels a load still pending for a recycled holder before the default image is set.
            Glide.clear(holder.activeImg);
            holder.activeImg.setImageResource(R.mipmap.my_img_head);
        }else{
            Log.d("yahu", "图片url ok！");
            // A relative path is joined to the prefix with no separator added.
            url = Constant.DOWNLOAD_URL_PREFIX + activeList.get(position).getLogoImg();
            Log.d("yahu", "图片url ok！！" + url);
            // into() replaces any request still running for a recycled holder, so the logo of the
            // row bound earlier never appears here.
            Glide.with(mContext).load(url).into(holder.activeImg);
        }
        holder.activeTxt.setText(activeList.get(position).getTitle());
        // The date string is shown unformatted, exactly as the bean holds it.
        holder.activeTime.setText(activeList.get(position).getActiveDate());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    // The position is read at tap time and can be RecyclerView.NO_POSITION for a
                    // row being removed.
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return activeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView activeImg;
        public TextView activeTxt;
        public TextView activeTime;

        public ViewHolder(View view){
            super(view);
            activeImg = view.findViewById(R.id.item_icon);
            activeTxt = view.findViewById(R.id.itemtop_text1);
            // Title and date go into the first top text view and the second bottom text view of
            // the shared row layout. The other views keep their layout defaults.
            activeTime = view.findViewById(R.id.itemdown_text2);
        }
    }

    public void setOnItemClickListener(HospitalActiveAdapter.onItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
