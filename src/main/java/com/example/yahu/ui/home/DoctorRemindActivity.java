/*
 * Hosts a medicine reminder fragment and a measurement reminder fragment in one container,
 * switched by two buttons. Both fragment instances are created once in initView and reused, and
 * the medicine one is added first. Each button click recolours both buttons and replaces the
 * container content with its fragment. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, and its subscriber reads the event status without acting on it.
 */
package com.example.yahu.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.home.remind.MeasureRemindFragment;
import com.example.yahu.ui.home.remind.MedcineRemindFragment;
import com.example.yahu.utils.EventData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoctorRemindActivity extends BaseActivity {

    private static final String TAG = "yahuPatientDoctorRemindAct";

    private TitleView titleView;
    private Button medicineBtn,
            measureBtn;
    private MedcineRemindFragment medicineRemindFragment;
    private MeasureRemindFragment measureRemindFragment;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_medremind);
        // setBtnBackGround reads mContext and initView calls it, so mContext must be set before
        // initView.
        mContext = this;
        initView();
        EventBus.getDefault().register(this);
    }


    private void initView() {
        Log.d(TAG, "ON initView");
        titleView = (TitleView) findViewById(R.id.medremind_back);
        medicineBtn = (Button) findViewById(R.id.medicine_remind);
        measureBtn = (Button) findViewById(R.id.measure_remind);

        titleView.setTitle(getResources().getString(R.string.main_medicine));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each click makes one button active and the other inactive, so only the shown fragment's
        // button is highlighted.
        medicineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBtnBackGround(false, measureBtn);
                setBtnBackGround(true, medicineBtn);
                switchFragment(medicineRemindFragment);
            }
        });
        measureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBtnBackGround(true, measureBtn);
                setBtnBackGround(false, medicineBtn);
                switchFragment(measureRemindFragment);
            }
        });
        // Highlights the medicine button to match the fragment added below as the initial content.
        setBtnBackGround(true, medicineBtn);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Created after the click listeners are set; the listeners read these fields only when
        // clicked, so they get these instances.
        medicineRemindFragment = new MedcineRemindFragment();
        measureRemindFragment = new MeasureRemindFragment();
        transaction.add(R.id.fragment_container, medicineRemindFragment);
        transaction.commit();
    }

    /**
     * Active buttons get the blue rounded background with white text, and inactive ones the white
     * background with black text.
     */
    void setBtnBackGround(boolean active, Button btn) {
        if (active) {
            btn.setBackground(mContext.getResources().getDrawable(R.drawable.round_shape_bluesmall));
            btn.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            btn.setBackground(mContext.getResources().getDrawable(R.drawable.round_shape_white2));
            btn.setTextColor(mContext.getResources().getColor(R.color.black));
        }
    }

    /**
     * replace removes the fragment currently in the container before adding the new one, so
     * switching leaves one reminder fragment shown.
     */
    private void switchFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * Runs on the main thread for each posted EventData; the status is read and the result is
     * discarded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventData refreshData) {
        refreshData.getStatus();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy!");
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
