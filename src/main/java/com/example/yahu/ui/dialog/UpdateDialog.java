/*
 * Two-button dialog that reports the user's choice through Callback. Touches outside are ignored
 * and the back key is swallowed, so the dialog closes only through a button. Each button calls the
 * matching Callback method and then dismisses. Content and handlers are set up in show, before the
 * window is sized to 80% of the display width.
 */
package com.example.yahu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.yahu.R;

/**
 * 新版本升级提示框：点击外部和返回键都无效，只能选择“立即升级”或“退出”。
 */
public class UpdateDialog extends Dialog {

    /**
     * Must be non-null, because both button handlers call it without a check.
     */
    private final Callback callback;

    public UpdateDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void show() {
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);
        TextView okBtn = findViewById(R.id.update_ok);
        TextView cancelBtn = findViewById(R.id.update_cancel);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it executes while the dialog is still
                // showing.
                callback.onOk();
                dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                dismiss();
            }
        });

        Display dm = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp != null) {
            // 80% of the display width, for example 864 px on a screen 1080 px wide.
            lp.width = (int) (dm.getWidth() * 0.8);
            lp.gravity = Gravity.CENTER;
            getWindow().setAttributes(lp);
        }
        super.show();
    }

    // 禁用返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so Dialog's default handling, which would cancel
        // the dialog, never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface Callback {
        void onOk();

        void onCancel();
    }
}
