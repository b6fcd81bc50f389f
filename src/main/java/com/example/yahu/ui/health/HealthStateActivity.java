/*
 * Shows three health-state tabs in one fragment container. The title bar's share action passes
 * this activity to ShareFileUtils.shareScreenShot, and its back action finishes. initView creates
 * one instance of each fragment, selects the first button and shows its fragment. Each later
 * button click selects only that button and replaces the container's content with the matching
 * instance.
 */
package com.example.yahu.ui.health;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.home.healthstate.ObeyRuleFragment;
import com.example.yahu.ui.home.healthstate.StateValueFragment;
import com.example.yahu.ui.home.healthstate.StateYoyFragment;
import com.example.yahu.utils.ShareFileUtils;

public class HealthStateActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "yahuPatientHealthStateActivity";
    private TitleView titleView;
    private ObeyRuleFragment obeyRuleFragment;
    private StateValueFragment stateValueFragment;
    private StateYoyFragment stateYoyFragment;
    private Button doctorBtn,measureBtn,yoyBtn;
    //tab
    private int position=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthstatefrag);

        titleView=findViewById(R.id.health_state_back);
        doctorBtn=findViewById(R.id.doctor_state);
        measureBtn=findViewById(R.id.measure_state);
        yoyBtn=findViewById(R.id.yoy_state);

        initView();
    }
    private void initView(){
        titleView.setTitle(getResources().getString(R.string.health_state_title));
        titleView.setEnjoyVisible(true);
        titleView.setEnjoyListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareFileUtils.shareScreenShot(HealthStateActivity.this,TAG);
            }
        });
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity itself handles all three buttons, and onClick tells them apart by view id.
        doctorBtn.setOnClickListener(this);
        measureBtn.setOnClickListener(this);
        yoyBtn.setOnClickListener(this);
        doctorBtn.setSelected(true);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        obeyRuleFragment=new ObeyRuleFragment();
        stateValueFragment=new StateValueFragment();
        stateYoyFragment=new StateYoyFragment();
        // replace, not add: after a recreation the container still holds the restored fragment,
        // which must give way to the first tab's, as the selection above says.
        transaction.replace(R.id.about_fragment_container,obeyRuleFragment);
        transaction.commit();
    }
    /**
     * replace removes whatever the container holds, so only one tab's fragment is attached at a
     * time. The same instance is reused, and it builds a new view each time it is added again.
     */
    private void switchFragment(Fragment targetFragment){
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.about_fragment_container,targetFragment)
                .commit();
    }

    @Override
    public void onClick(View view) {
        // Ids other than these three fall through and are ignored.
        switch (view.getId()){
            case R.id.doctor_state:
                // Each case clears the other two buttons, so exactly one stays selected.
                doctorBtn.setSelected(true);
                measureBtn.setSelected(false);
                yoyBtn.setSelected(false);
                switchFragment(obeyRuleFragment);
                break;
            case R.id.measure_state:
                doctorBtn.setSelected(false);
                measureBtn.setSelected(true);
                yoyBtn.setSelected(false);
                switchFragment(stateValueFragment);
                break;
            case R.id.yoy_state:
                doctorBtn.setSelected(false);
                measureBtn.setSelected(false);
                yoyBtn.setSelected(true);
                switchFragment(stateYoyFragment);
                break;
        }
    }
}
