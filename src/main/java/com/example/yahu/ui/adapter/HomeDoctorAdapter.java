/*
 * Lists doctors as rows with an avatar, name, type, a fixed title label with the service type
 * beside it, and a visible right-hand icon. Each avatar is loaded with Glide from the download
 * prefix joined to the doctor's icon path, tied to the constructor's context. A null icon path
 * shows a bundled default image instead. A tap reports the holder's current adapter position to a
 * listener if the caller registered one.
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
import com.example.yahu.entity.DoctorShowDbBean;
import com.example.yahu.utils.Constant;

import java.util.List;

public class HomeDoctorAdapter extends RecyclerView.Adapter<HomeDoctorAdapter.ViewHolder>{
    private static final String TAG = "yahuPatientHomeDoctorAdapter";
    private Context mContext;
    private List<DoctorShowDbBean> doctorList;
    private HomeDoctorAdapter.onItemClickListener mOnItemClickListener;
    private int curPosition;

    /**
     * The context ties each Glide request to its lifecycle. The list is read live, so changes need
     * a notify call.
     */
    public HomeDoctorAdapter(Context context, List<DoctorShowDbBean> doctorList){
        this.mContext = context;
        this.doctorList = doctorList;
    }

    public interface onItemClickListener{
        void onItemClick(int position);
    }

    @Override
    public HomeDoctorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new HomeDoctorAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HomeDoctorAdapter.ViewHolder holder, int position) {
        String url;
        // Only null takes the default branch. Any other value, including an empty string, is
        // appended to the prefix and loaded.
        if(doctorList.get(position).getDoctorIcon() == null){
            // Clearing cancels a load still pending for a recycled holder, and setting a resource
            // replaces any image left on it.
            Glide.clear(holder.doctorImage);
            holder.doctorImage.setImageResource(R.mipmap.my_img_head);
        }else{
            // The bean holds a path relative to Constant.DOWNLOAD_URL_PREFIX. The two are joined
            // with no separator added, so any separator must come from one of them.
            url = Constant.DOWNLOAD_URL_PREFIX + doctorList.get(position).getDoctorIcon();
            Log.d("yahu", "图片url ok！！" + url);
            // Glide's into() replaces an earlier request on the same view, so a recycled holder
            // ends up showing only this doctor's avatar.
            Glide.with(mContext).load(url).into(holder.doctorImage);
        }
        holder.doctorName.setText(doctorList.get(position).getDoctorName());
        holder.doctorType.setText(doctorList.get(position).getDoctorType());
        // The label text is the same for every row. Only the value beside it comes from the bean.
        holder.docServiceTypeTxt.setText("职称：");
        holder.docServiceType.setText(doctorList.get(position).getDocServiceType());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    // The position is read at tap time, so it follows inserts and removals made
                    // after binding. It can be RecyclerView.NO_POSITION (-1) for a removed item,
                    // and the listener receives that value unchanged.
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return doctorList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView doctorName;
        public TextView doctorType;
        public TextView docServiceTypeTxt;      //医生职称
        public TextView docServiceType;
        public ImageView doctorImage;
        public ImageView itemRightIcon;

        public ViewHolder(View view){
            super(view);
            doctorImage = view.findViewById(R.id.item_icon);
            doctorName = view.findViewById(R.id.itemtop_text1);
            doctorType = view.findViewById(R.id.itemtop_text2);
            docServiceTypeTxt = view.findViewById(R.id.itemdown_text1);    //医生职称
            docServiceType = view.findViewById(R.id.itemdown_text2);
            itemRightIcon = view.findViewById(R.id.item_right_icon);
            // Shown once when the holder is built, not on every bind.
            itemRightIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setOnItemClickListener(HomeDoctorAdapter.onItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
