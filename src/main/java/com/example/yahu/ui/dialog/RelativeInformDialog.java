/*
 * Shows a bottom sheet where the user picks one of four relationship options, or one of two in
 * yes/no mode, and then confirms. The dialog itself handles every click, switching on the view id.
 * Option taps record an index in number and mark exactly one option view as selected.
 * getRelationShip turns that index back into the chosen view's text. OK passes the text to
 * Callback.onOk, or shows a toast if nothing has been chosen; cancel calls Callback.onCancel.
 */
package com.example.yahu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yahu.R;

public class RelativeInformDialog extends Dialog implements View.OnClickListener {

    private final Callback callback;
    private Context mContext;

    private TextView cancelBtn, okBtn;

    /**
     * number is -1 until an option is tapped, and then 0 to 3 for rel1 to rel4.
     */
    private int dialogType, number = -1;
    private TextView rel1Txt, rel2Txt, rel3Txt, rel4Txt;
    private TextView title;

    /**
     * A dialogType of 2 switches to yes/no mode; any other value keeps the four options from the
     * layout.
     */
    public RelativeInformDialog(Context mContext, int dialogType, Callback callback) {
        super(mContext);
        this.callback = callback;
        this.dialogType = dialogType;
        this.mContext = mContext;
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void show() {
        setContentView(R.layout.dialog_relative_inform);

        cancelBtn = findViewById(R.id.rel_cancel);
        okBtn = findViewById(R.id.rel_ok);
        rel1Txt = findViewById(R.id.rel1);
        rel2Txt = findViewById(R.id.rel2);
        rel3Txt = findViewById(R.id.rel3);
        rel4Txt = findViewById(R.id.rel4);
        title = findViewById(R.id.dialog_title);

        // Yes/no mode overwrites the first two options' text and hides the other two. GONE removes
        // them from the layout, while INVISIBLE on the title keeps its space.
        if (dialogType == 2) {
            rel1Txt.setText("是");
            rel2Txt.setText("否");
            rel3Txt.setVisibility(View.GONE);
            rel4Txt.setVisibility(View.GONE);
            title.setVisibility(View.INVISIBLE);
        }

        // All six views share this dialog as listener, so onClick tells them apart by id.
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        rel1Txt.setOnClickListener(this);
        rel2Txt.setOnClickListener(this);
        rel3Txt.setOnClickListener(this);
        rel4Txt.setOnClickListener(this);


        Display dm = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp != null) {
            lp.width = dm.getWidth();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            getWindow().setAttributes(lp);
        }
        super.show();
    }

    @Override
    public void onClick(View view) {
        // Ids that match no case, such as the title, fall through with no effect.
        switch (view.getId()) {
            case R.id.rel_cancel:
                callback.onCancel();
                dismiss();
                break;
            case R.id.rel_ok:
                // The result is the option's displayed text, so in yes/no mode the caller receives
                // "是" or "否" rather than the layout's labels.
                String relation = getRelationShip();
                // With no option chosen the dialog stays open and the toast asks the user to
                // choose first.
                if (relation == null) {
                    Toast.makeText(mContext, "请选择后再按确定键", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    callback.onOk(relation);
                    dismiss();
                }
                break;

            // Each option case clears selection on the other three, so at most one view shows as
            // selected.
            case R.id.rel1:
                number = 0;
                rel1Txt.setSelected(true);
                rel2Txt.setSelected(false);
                rel3Txt.setSelected(false);
                rel4Txt.setSelected(false);

                break;
            case R.id.rel2:
                number = 1;
                rel1Txt.setSelected(false);
                rel2Txt.setSelected(true);
                rel3Txt.setSelected(false);
                rel4Txt.setSelected(false);
                break;
            case R.id.rel3:
                number = 2;
                rel1Txt.setSelected(false);
                rel2Txt.setSelected(false);
                rel3Txt.setSelected(true);
                rel4Txt.setSelected(false);
                break;
            case R.id.rel4:
                number = 3;
                rel1Txt.setSelected(false);
                rel2Txt.setSelected(false);
                rel3Txt.setSelected(false);
                rel4Txt.setSelected(true);
                break;
        }

    }

    /**
     * Maps number 0..3 to rel1..rel4's current text: after a tap on rel3, number is 2 and
     * rel3Txt's text is returned.
     */
    private String getRelationShip() {
        if (number == 0) {
            return rel1Txt.getText().toString();
        } else if (number == 1) {
            return rel2Txt.getText().toString();
        } else if (number == 2) {
            return rel3Txt.getText().toString();
        } else if (number == 3) {
            return rel4Txt.getText().toString();
        }
        // Reached while number is still -1, which makes onClick show the toast instead of
        // confirming.
        return null;

    }

    public interface Callback {
        void onOk(String relation);

        void onCancel();
    }
}
