/*
 * Builds a settings screen with a title bar whose back button closes it and three rows: one opens
 * the update screen, and the other two open the same protocol viewer. The viewer is told which
 * text to show by the value stored under the LOGIN_PROTOCOL extra. All wiring happens once in
 * onCreate, after setContentView, because the findViewById lookups only find their ids once the
 * layout is inflated.
 */
package com.example.yahu.ui.relative.my;

import static com.example.yahu.utils.Constant.LOGIN_PROTOCOL;
import static com.example.yahu.utils.Constant.LOGIN_PROTOCOL_1;
import static com.example.yahu.utils.Constant.LOGIN_PROTOCOL_2;
import static com.example.yahu.utils.Constant.PREFIX;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.tools.view.DepartmentItemView;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.login.UserProtocolActivity;
import com.example.yahu.ui.my.MyUpdateActivity;

public class RelativeMySetActivity extends BaseActivity {
    private static final String TAG = PREFIX + "RelativeMySetActivity";
    private TitleView titleView;
    private Context mContext;
    /**
     * Each row takes an icon through setImg and a label through setTxt, and reacts to clicks
     * through the usual View listener.
     */
    private DepartmentItemView myUpdateView, myUserProtocolView, myPermissionProtocolView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_relative_myset);
        // Kept so the anonymous click listeners can build intents with the activity as their
        // context instead of the listener object.
        mContext = this;
        titleView = findViewById(R.id.rel_set_back);
        myUpdateView = findViewById(R.id.rel_my_update);
        myUserProtocolView = findViewById(R.id.rel_my_user_protocol);
        myPermissionProtocolView = findViewById(R.id.rel_my_permission_protocol);

        /*
         * 初始化图标和文字以及布局
         */
        titleView.setTitle(getResources().getString(R.string.rel_set));
        // Finishing the activity returns the user to whichever screen started it.
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myUpdateView.setImg(R.mipmap.my_icon_hzupdate);
        myUserProtocolView.setImg(R.mipmap.my_icon_hzagreement);
        myPermissionProtocolView.setImg(R.mipmap.my_icon_hzprivacy);
        myUpdateView.setTxt(getResources().getString(R.string.my_update));
        myUserProtocolView.setTxt(getResources().getString(R.string.user_notice1));
        myPermissionProtocolView.setTxt(getResources().getString(R.string.user_notice2));
        myUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, MyUpdateActivity.class));
            }
        });
        // Both protocol rows launch UserProtocolActivity; only the extra value differs
        // (LOGIN_PROTOCOL_1 here, LOGIN_PROTOCOL_2 below), so the receiving screen must read
        // LOGIN_PROTOCOL to choose its content.
        myUserProtocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, UserProtocolActivity.class);
                intent.putExtra(LOGIN_PROTOCOL, LOGIN_PROTOCOL_1);
                startActivity(intent);
            }
        });
        myPermissionProtocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, UserProtocolActivity.class);
                intent.putExtra(LOGIN_PROTOCOL, LOGIN_PROTOCOL_2);
                startActivity(intent);
            }
        });
    }
}
