/*
 * Shows a centred agreement prompt with two clickable terms inside its text, an agree button and a
 * deny button. Outside taps and the back key do not close it, so the user leaves it only by
 * agreeing or denying. Clicking a term opens UserProtocolActivity with the "login_protocol" extra
 * set to "protocol1" or "protocol2". Agree calls Callback.onOk and deny calls Callback.onCancel,
 * and each then closes the dialog.
 */
package com.example.yahu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.yahu.R;
import com.example.yahu.ui.login.UserProtocolActivity;

public class ProtocolDialog extends Dialog {

    private final Callback callback;
    private Button agreeBtn;
    private TextView denyBtn;
    private TextView protocolTxt;

    private Context mContext;


    public ProtocolDialog(Context context, Callback callback) {
        super(context);
        this.mContext = context;
        this.callback = callback;
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void show() {
        setContentView(R.layout.dialog_protcol);
        // Taps outside the window are ignored, and onKeyDown blocks the back key, so only the two
        // buttons end the dialog.
        setCanceledOnTouchOutside(false);
        protocolTxt = findViewById(R.id.pro_text);
        agreeBtn = findViewById(R.id.protcol_agree);
        denyBtn = findViewById(R.id.pro_deny);

        //添加点击事件

        SpannableStringBuilder ss = new SpannableStringBuilder(getContext().getString(R.string.protcol_3));//protcol_3为我们使用的文字内容

        // The text shown is protcol_3 followed directly by protcol_4, so span offsets below count
        // characters across both strings.
        String text = getContext().getString(R.string.protcol_3) + getContext().getString(R.string.protcol_4);//拼接出完整的协议提示文字
        SpannableString spannableString = new SpannableString(text);

        // Each MyClickText carries the extra value that UserProtocolActivity receives when that
        // term is tapped.
        MyClickText clickText1 = new MyClickText(mContext, "protocol1");//此处为重写点击事件，传入需要跳转到的上下文和协议名，具体跳转参考MyClickText类
        MyClickText clickText2 = new MyClickText(mContext, "protocol2");//此处为重写点击事件，传入需要跳转到的上下文和协议名，具体跳转参考MyClickText类

        // Characters 9 to 12 and 14 to 18 of the joined text become clickable, since the end index
        // is exclusive. Editing either string resource shifts which characters these fixed offsets
        // cover.
        spannableString.setSpan(clickText1, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//protcol_3与protcol_4文字加起来为一句连贯不断句的话，点击位置按拼接后的文字计算
        spannableString.setSpan(clickText2, 14, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getColor(R.color.blue));//定义文字颜色


        ClickableSpan protocol1Span = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), UserProtocolActivity.class);
                intent.putExtra("login_protocol", "protocol1");
                getContext().startActivity(intent);
            }
        };

        ClickableSpan protocol2Span = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), UserProtocolActivity.class);
                intent.putExtra("login_protocol", "protocol2");
                getContext().startActivity(intent);
            }
        };

        ss.setSpan(colorSpan, 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(colorSpan, 12, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(protocol1Span, 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //点击事件
        ss.setSpan(protocol2Span, 12, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //点击事件

        // Only spannableString is set on the view, so its MyClickText spans decide what gets
        // coloured and what responds to taps.
        protocolTxt.setText(spannableString);
        // Without LinkMovementMethod the TextView does not send taps to ClickableSpan.onClick.
        protocolTxt.setMovementMethod(LinkMovementMethod.getInstance());//响应点击事件的代码
        protocolTxt.setHighlightColor(Color.TRANSPARENT); //去掉点击时的高亮背景


        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onOk();
                dismiss();
            }
        });

        denyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                dismiss();
            }
        });

        Display dm = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp != null) {
            // 80% of the display width: on a 1080-pixel-wide display the dialog is 864 pixels
            // wide.
            lp.width = (int) (dm.getWidth() * 0.8);
            lp.gravity = Gravity.CENTER;
            getWindow().setAttributes(lp);
            // Darkens whatever sits behind the dialog at 0.8 dim strength.
            getWindow().setDimAmount(0.8f);//设置背景变暗程度
        }
        super.show();

    }

    // 禁用返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key keeps it from reaching Dialog.onKeyDown, which would
        // otherwise begin the cancel handling; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("ProtocolDialog", "BACK KEY IS PRESSED");
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }


    /**
     * Inner class, so onClick can use the dialog's getContext() to launch the activity.
     */
    class MyClickText extends ClickableSpan {
        private String clickStr;//点击的文字

        private Context context;

        public MyClickText(Context context, String protocol) {
            this.context = context;
            clickStr = protocol;
        }

        /**
         * super sets the link colour and underline, then the colour is overridden with
         * R.color.blue while the underline stays.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getColor(R.color.blue));//设置文字颜色
        }

        /**
         * Puts the stored protocol name in the "login_protocol" extra so UserProtocolActivity can
         * tell which term was tapped.
         */
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(getContext(), UserProtocolActivity.class);
            intent.putExtra("login_protocol", clickStr);
            getContext().startActivity(intent);
        }
    }


    public interface Callback {
        void onOk();

        void onCancel();
    }
}
