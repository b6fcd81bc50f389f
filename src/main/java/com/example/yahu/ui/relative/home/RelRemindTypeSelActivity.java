/*
 * Menu screen that opens one of two reminder lists: the medicine button starts RelOnTimeDoActivity
 * and the check button starts RelOnTimeMeasureActivity, each on top of this screen.
 */
package com.example.yahu.ui.relative.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.tools.view.TitleView;

public class RelRemindTypeSelActivity extends BaseActivity {
    private static final String TAG = "yahuPatientDoctorRemindTypeSel";

    private Button medicineBtn;
    private Button checkBtn;
    private TitleView backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_relative_remindsel);
        medicineBtn = findViewById(R.id.medcinebtn);
        checkBtn = findViewById(R.id.checkbtn);
        backView = findViewById(R.id.rel_remind_back);

        backView.setTitle(getResources().getString(R.string.main_medicine));
        backView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back arrow just finishes this screen.
                RelRemindTypeSelActivity.this.finish();
            }
        });

        medicineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, because the target screen reads the patient id and name
                // from ShareUtils itself.
                Intent intent = new Intent(getApplicationContext(), RelOnTimeDoActivity.class);
                startActivity(intent);
            }
        });

        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the medicine button, with no extras, since the measurement
                // screen also loads its patient from ShareUtils.
                Intent intent = new Intent(getApplicationContext(), RelOnTimeMeasureActivity.class);
                startActivity(intent);
            }
        });
    }
}
