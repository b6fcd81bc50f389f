/*
 * Shows a bottom sheet for booking a time slot on the activity date carried by an ActiveBean. The
 * constructor splits the bean's comma-separated activeTime into timeList. show() fills a
 * two-column grid of those slots through ActiveTimeSectionAdapter. Tapping a slot records its
 * index in curPosition and has the adapter redraw the highlight. Confirming passes the chosen slot
 * string to Callback.onOk and then closes the dialog.
 */
package com.example.yahu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.ActiveBean;
import com.example.yahu.ui.adapter.ActiveTimeSectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActiveTreatAppointDialog extends Dialog {

    private Button appointBtn;
    private TextView appointDateTxt;

    private final Callback callback;
    private RecyclerView recyclerView;
    private static final String TAG="yahuPatientActiveTreatDialog";
    /**
     * Each entry is one comma-separated piece of ActiveBean.getActiveTime(), kept in its original
     * order.
     */
    private List<String> timeList=new ArrayList<>();
    private ActiveTimeSectionAdapter adapter;
    /**
     * Defaults to 0, so confirming without tapping any slot returns the first time in the list.
     */
    private int curPosition;

    private ActiveBean showBean;

    public ActiveTreatAppointDialog(Context context, ActiveBean bean,Callback callback) {
        super(context);
        this.showBean=bean;
        this.callback=callback;

        // A value such as "9:00-10:00,14:00-15:00" yields two slots, shown as two cells in one
        // grid row.
        String[] times=bean.getActiveTime().split(",");
        for (int i=0;i<times.length;i++){
            timeList.add(times[i]);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void show() {
        setContentView(R.layout.dialog_treat_appoint);

        appointBtn=findViewById(R.id.active_appoint);
        recyclerView=findViewById(R.id.active_treat_list);
        appointDateTxt=findViewById(R.id.appoint_datetxt);


        appointDateTxt.setText(showBean.getActiveDate());


        // Two columns, so slots fill row by row, two to a row.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getContext(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter=new ActiveTimeSectionAdapter(getContext(),timeList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ActiveTimeSectionAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                curPosition=position;
                Log.d(TAG,"curPosition111 "+curPosition);
                // The adapter keeps its own copy of the selection, and notifyDataSetChanged
                // rebinds every cell so the old highlight clears and the new one shows.
                adapter.setCurPosition(curPosition);
                adapter.notifyDataSetChanged();
            }
        });

        appointBtn.setOnClickListener(view -> {
            // Reads the slot by the stored index, so the result matches whatever cell was tapped
            // last.
            callback.onOk(timeList.get(curPosition));
            dismiss();
        });


        Display dm=((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        if(lp!=null) {
            // The sheet is as wide as the display and pinned to the bottom centre.
            lp.width=dm.getWidth();
            lp.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
            getWindow().setAttributes(lp);
        }
        super.show();

    }

    public interface Callback{
        void onOk(String time);
        void onCancel();
    }
}
