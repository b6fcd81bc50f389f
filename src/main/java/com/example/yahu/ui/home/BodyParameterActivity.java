/*
 * Shows three measurement buttons, each labelled with a name string followed by its unit string.
 * Each button opens HealthInputActivity with that name alone in the "measure_type" extra, so the
 * input screen learns which measurement to record. The title bar's back control closes the screen.
 */
package com.example.yahu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.tools.view.TitleView;

/**
 * 身体参数测量界面
 */
public class BodyParameterActivity extends BaseActivity {
    private static final String TAG = "yahuPatientBodyParameter";

    private TitleView titleView;
    private Button temperatureBtn;
    private Button bpBtn;
    private Button bgBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_bodyparameter);
        initView();
    }

    /**
     * Runs after setContentView because it looks up views in the inflated layout.
     */
    private void initView() {
        Log.d(TAG, "ON initView");
        titleView = findViewById(R.id.body_back);
        temperatureBtn = findViewById(R.id.temperature_btn);
        bpBtn = findViewById(R.id.bloodpress_btn);
        bgBtn = findViewById(R.id.bloodglucose2_btn);


        titleView.setTitle(getResources().getString(R.string.body_title));
        // Each label joins the name and unit strings with nothing between them.
        temperatureBtn.setText(getResources().getString(R.string.body_temp) + getResources().getString(R.string.body_temp_unity));
        bpBtn.setText(getResources().getString(R.string.body_bp) + getResources().getString(R.string.body_bp_unity));
        bgBtn.setText(getResources().getString(R.string.body_bg) + getResources().getString(R.string.body_bg_unity));

        titleView.setBackListener(v -> finish());

        temperatureBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), HealthInputActivity.class);
            // Only the name string is sent, so HealthInputActivity receives the first part of the
            // label without the unit.
            intent.putExtra("measure_type", getResources().getString(R.string.body_temp));
            startActivity(intent);
        });

        bpBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), HealthInputActivity.class);
            intent.putExtra("measure_type", getResources().getString(R.string.body_bp));
            startActivity(intent);
        });

        bgBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), HealthInputActivity.class);
            intent.putExtra("measure_type", getResources().getString(R.string.body_bg));
            startActivity(intent);
        });
    }
}
