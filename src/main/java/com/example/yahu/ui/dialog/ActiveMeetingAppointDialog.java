/*
 * Shows a bottom-anchored, full-width sheet where the user picks how many people to book, from 1
 * up to a supplied maximum, and confirms. The constructor only stores values; all views are looked
 * up and wired inside show(), after setContentView. The count lives in number, which the minus and
 * add buttons change. Confirming hands number to Callback.onOk and then closes the sheet.
 */
package com.example.yahu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.yahu.R;

//活动预约
public class ActiveMeetingAppointDialog extends Dialog{

    private Button appointBtn;

    private ImageButton minusBtn,addBtn;
    private TextView numberTxt;

    private final Callback callback;
    /**
     * Starts at 1 and is kept within 1..maxNumber by the two button handlers.
     */
    private int number=1;
    private int maxNumber;

    public ActiveMeetingAppointDialog(Context context, String maxNumber, Callback callback) {
        super(context);
        this.callback=callback;
        // Integer.parseInt throws NumberFormatException for text that is not a whole number, so
        // callers must pass digits.
        this.maxNumber=Integer.parseInt(maxNumber);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A transparent window background leaves only the layout's own drawn background visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void show() {
        // Views exist only after setContentView, so each findViewById below depends on this
        // running first.
        setContentView(R.layout.dialog_meeting_appoint);

        appointBtn=findViewById(R.id.active_appoint);
        minusBtn=findViewById(R.id.active_minus);
        addBtn=findViewById(R.id.active_add);
        numberTxt=findViewById(R.id.active_pepole);

        minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number--;
                // Clamps at the floor: with number at 1, a tap gives 0, which is reset to 1.
                if(number<1) {
                    number=1;
                }
                numberTxt.setText(String.valueOf(number) );

            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number++;
                // Clamps at the ceiling: with maxNumber 3 and number 3, a tap gives 4, which is
                // reset to 3.
                if(number>=maxNumber){
                    number=maxNumber;
                }
                numberTxt.setText(String.valueOf(number));

            }
        });

        appointBtn.setOnClickListener(view -> {
            callback.onOk(number);
            dismiss();
        });


        Display dm=((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        if(lp!=null) {
            // The display's full pixel width makes the sheet span edge to edge, and the gravity
            // pins it to the bottom.
            lp.width=dm.getWidth();
            lp.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
            getWindow().setAttributes(lp);
        }
        super.show();

    }

    public interface Callback{
        void onOk(int number);
        void onCancel();
    }
}
