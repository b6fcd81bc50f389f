/*
 * Shows a bottom sheet with three text buttons for choosing a new picture source: camera, gallery
 * or cancel. show() inflates the layout, binds the three views, attaches their handlers through
 * initView() and sizes the window before showing. The camera and gallery choices each report
 * through Callback and then close the sheet.
 */
package com.example.yahu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.yahu.R;

public class MyIconSelectDialog extends Dialog {
    private final Callback callback;
    private Context mContext;


    private TextView fromCamera, fromPicture, cancelBtn;

    private static final String TAG = "yahuPatientMyIconSelectDialog";

    /**
     * The context is stored but not otherwise read here; the window lookups use getContext().
     */
    public MyIconSelectDialog(Context context, Callback callback) {
        super(context);

        this.callback = callback;
        mContext = context;

    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void show() {
        // initView() needs the three views bound here first, or it would call setOnClickListener
        // on null.
        setContentView(R.layout.dialog_icon_select);

        fromCamera = findViewById(R.id.my_camera);
        fromPicture = findViewById(R.id.my_picture);
        cancelBtn = findViewById(R.id.my_cancel);


        //初始化界面其他控件
        initView();

        Display dm = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp != null) {
            // The sheet spans the display width and sits at the bottom.
            lp.width = dm.getWidth();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            getWindow().setAttributes(lp);
        }
        super.show();
    }

    private void initView() {

        // The callback runs before dismiss(), so the caller reacts while the dialog is still
        // closing.
        fromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCamera();
                dismiss();
            }
        });

        fromPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onMedia();
                dismiss();

            }
        });

        // Cancel only closes the sheet; no Callback method runs for it.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface Callback {
        void onMedia();

        void onCamera();
    }
}
