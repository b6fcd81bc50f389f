/*
 * Shows a centred result popup after a booking, with success or failure wording, an optional tip
 * line and a single OK button. The outcome and tip text are fixed at construction; show() inflates
 * the layout and picks the text and icon from them. Pressing OK calls Callback.onOk and then
 * closes the popup.
 */
package com.example.yahu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yahu.R;
import com.example.yahu.utils.StringUtils;

public class AppointSucessDialog extends Dialog {

    private final Callback callback;
    private ImageView imageView;
    private TextView okBtn,appointResult,tipsView;
    private String showTips;
    /**
     * Boxed Boolean that is unboxed in show(), so it must not be null or show() throws
     * NullPointerException.
     */
    private Boolean ifOk;

    public AppointSucessDialog(Context context, Boolean result,String tips, Callback callback) {
        super(context);
        this.callback=callback;
        this.showTips=tips;
        this.ifOk=result;

    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void show() {
        setContentView(R.layout.dialog_appoint_success);
        imageView=findViewById(R.id.appoint_icon);
        okBtn=findViewById(R.id.ok_btn);
        appointResult=findViewById(R.id.appoint_result);
        tipsView=findViewById(R.id.success_tip);

        // On success the icon stays as the layout defines it, and only the result text is set.
        if(ifOk){
            appointResult.setText(R.string.appoint_success);
        }else{
            // Failure swaps in the fail icon as well as the fail text.
            imageView.setImageResource(R.mipmap.pop_icon_fail);
            appointResult.setText(R.string.appoint_fail);
        }

        // The tip is shown only when StringUtils.ifStringOk accepts it; otherwise the tip view
        // keeps the visibility it has in the layout.
        if(StringUtils.ifStringOk(showTips)){
            tipsView.setText(showTips);
            tipsView.setVisibility(View.VISIBLE);
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onOk();
                dismiss();

            }
        });


        Display dm=((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        if(lp!=null) {
            // 98% of the display width, truncated to int: on a display 1080 pixels wide this gives
            // 1058.
            lp.width=(int)(dm.getWidth()*0.98);
            lp.gravity=Gravity.CENTER;
            getWindow().setAttributes(lp);
        }
        super.show();
    }

    public interface Callback{
        void onOk();
    }
}
