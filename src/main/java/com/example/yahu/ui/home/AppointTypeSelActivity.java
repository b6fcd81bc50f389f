/*
 * A menu screen offering two ways to register. One button opens HospitalDepartmentActivity, the
 * other opens RepeatTreatActivity, and the title bar's back control closes this screen.
 */
package com.example.yahu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.tools.view.TitleView;

/**
 * 预约类型选择界面
 */
public class AppointTypeSelActivity extends BaseActivity {
    private static final String TAG = "yahuPatientAppointSelActivity";

    private Button appointBtn;//预约挂号按钮
    private Button recheckBtn;//复诊挂号按钮
    private TitleView titleView;//顶部标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_appointselect);
        appointBtn = findViewById(R.id.appointbtn);
        recheckBtn = findViewById(R.id.recheckbtn);
        titleView = findViewById(R.id.select_back);
        // The back control finishes this screen, returning to whichever screen launched it.
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //预约挂号
        appointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed; the next screen starts on top of this one, which stays
                // open beneath it.
                startActivity(new Intent(getApplicationContext(), HospitalDepartmentActivity.class));
            }
        });

        //复诊挂号
        recheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), RepeatTreatActivity.class));
            }
        });
    }
}
