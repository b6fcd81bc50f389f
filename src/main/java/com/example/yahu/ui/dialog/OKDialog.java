/*
 * Single-button dialog whose content, click handler and window size are all set inside show. Each
 * call re-inflates the layout, sizes the window to 80% of the display width and centers it before
 * the base class shows it; the button simply dismisses.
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

/**
 * 已报名提示框：患者已参加过该活动时显示，点击“确定”关闭。
 */
public class OKDialog extends Dialog {

    public OKDialog(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Transparent window background, so only the layout's own shape is visible around the
        // content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void show() {
        setContentView(R.layout.dialog_ok);
        TextView okBtn = findViewById(R.id.ok_dialog_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Display dm = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp != null) {
            lp.width = (int) (dm.getWidth() * 0.8);
            lp.gravity = Gravity.CENTER;
            // The width and gravity take effect only once they are written back through
            // setAttributes; this happens before super.show, so the window first appears at the
            // final size.
            getWindow().setAttributes(lp);
        }
        super.show();
    }
}
