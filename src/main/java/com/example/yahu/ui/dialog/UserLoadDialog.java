/*
 * A confirm-or-cancel dialog. show() builds the content view and wires each button to call the
 * matching Callback method and then dismiss. It also sizes the window to 98% of the display width
 * before showing. onStart makes the window background transparent so only the layout's own drawing
 * shows.
 */
package com.example.yahu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.yahu.R;

public class UserLoadDialog extends Dialog {
    /**
     * Must be non-null, because both click handlers call it without a check.
     */
    private final Callback callback;

    public interface Callback {
        void onCancel();

        void onOk();
    }
    private TextView okBtn,cancelBtn;

    public UserLoadDialog(Context context, final Callback callback) {
        super(context);
        this.callback=callback;
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void show() {
        // The content is set inside show() rather than onCreate, so the views and listeners are
        // rebuilt on every show.
        setContentView(R.layout.dialog_user_load);
        okBtn=findViewById(R.id.ok_btn);
        cancelBtn=findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so it sees the dialog still showing.
                callback.onCancel();
                dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onOk();
                dismiss();
            }
        });
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // For a 1080-pixel-wide display this is 1080 * 0.98 = 1058.4, cast down to 1058.
        p.width = (int) (display.getWidth() * 0.98); // 宽度设置为屏幕的0.98
        super.show();
    }
}
