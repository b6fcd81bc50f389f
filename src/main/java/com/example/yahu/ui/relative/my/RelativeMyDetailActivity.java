/*
 * Shows one patient bound to the signed-in relative and lets the relative unbind that patient.
 * onCreate takes the serialized patient and an "onlyone" flag from the launching intent and copies
 * the patient's ids into ShareUtils storage. It then fills a header view and six menu items, each
 * of which starts another screen. The delete button is refused locally while the flag is true.
 * Otherwise it sends an unbind request whose numeric result picks the message shown, and a success
 * closes the screen after a two-second delay.
 */
package com.example.yahu.ui.relative.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.RelativePatientBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.MainItemRelativeView;
import com.example.yahu.tools.view.RelativePatientItemView;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.health.HealthStateActivity;
import com.example.yahu.ui.home.HospitalActiveActivity;
import com.example.yahu.ui.home.HospitalDepartmentActivity;
import com.example.yahu.ui.relative.home.RelMapActivity;
import com.example.yahu.ui.relative.home.RelNotificationActivity;
import com.example.yahu.ui.relative.home.RelRemindTypeSelActivity;
import com.example.yahu.utils.ShareUtils;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RelativeMyDetailActivity extends BaseActivity {

    private static final String TAG = "yahuPatientRelativeCheck";

    private Context mContext;
    private TitleView titleView;
    private RelativePatientItemView patientInform;
    private MainItemRelativeView appointItem, hospitalNoticeItem, medicineRemindItem, locationItem, healthPatientItem, patientMsgItem;
    /**
     * Patient passed under the "patient" extra; it must be present, because saveInform and
     * initView both dereference it without a check.
     */
    private RelativePatientBean bean;
    /**
     * True when the launcher reported a single patient; both the field initializer and the
     * getBooleanExtra default are true, so a launch without "onlyone" leaves deletion blocked.
     */
    private boolean ifOnlyOne = true;
    private Button delBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydetail_relative);
        mContext = this;
        Intent intent = getIntent();
        bean = (RelativePatientBean) intent.getSerializableExtra("patient");
        ifOnlyOne = intent.getBooleanExtra("onlyone", true);

        // saveInform needs only bean, so it can run first; setItemInform must follow initView,
        // because it uses the item fields that initView looks up.
        saveInform();
        initView();
        setItemInform();

    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.relmy_back);
        patientInform = (RelativePatientItemView) findViewById(R.id.patient_inform);
        appointItem = (MainItemRelativeView) findViewById(R.id.main_appoint);
        hospitalNoticeItem = (MainItemRelativeView) findViewById(R.id.main_hospital_notice);
        medicineRemindItem = (MainItemRelativeView) findViewById(R.id.main_medicine_remind);
        locationItem = (MainItemRelativeView) findViewById(R.id.main_location);
        healthPatientItem = (MainItemRelativeView) findViewById(R.id.main_health);
        patientMsgItem = (MainItemRelativeView) findViewById(R.id.main_recorder);
        delBtn = (Button) findViewById(R.id.my_delete);

        // The header gets the name, hospital, card id and relationship, in the order setValue
        // takes them.
        patientInform.setValue(
                bean.getPatientName(), bean.getHosptitalName(),
                bean.getCardId(), bean.getRelationships()
        );

        titleView.setTitle(getResources().getString(R.string.title_notifications));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is local only: with the flag set, no request is sent and only a long
                // toast appears.
                if (ifOnlyOne){
                    Toast.makeText(getApplicationContext(), "无法删除，患者必须绑定至少一位家属", Toast.LENGTH_LONG).show();
                }
                else{
                    unbindPatientAndRelative();
                }
            }
        });

    }


    private void unbindPatientAndRelative() {
        // The relative side of the pair comes from stored preferences, while the patient side
        // comes from the intent extra.
        String relativeId = ShareUtils.getInstance().getString("relative_id");
        // enqueue runs the call asynchronously; Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the Toast calls inside run there directly.
        RetrofitHttp.getInstance(this).delFamilyOrPatient(bean.getId(), relativeId).enqueue(new Callback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, Response<HttpResult> response) {
                // A null body covers non-2xx replies and empty bodies; both get the same message
                // as a reply whose state is not "success".
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "删除患者请求失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d(TAG, "unbind==" + response.body().toString());
                if (response.body().getState().equals("success")) {
                    // data is untyped, and Gson reads such JSON numbers as Double, so a server
                    // value of 1 arrives as 1.0; each comparison below unboxes it and compares it
                    // with the int widened to double.
                    Log.d(TAG, "dddd" + (Double) response.body().getData());
                    if((Double) response.body().getData() == 1){
                        Log.d(TAG, "解绑成功");
                        Toast.makeText(getApplicationContext(), "删除患者成功", Toast.LENGTH_SHORT).show();
                        // close the page two seconds after the success message
                        Timer timer = new Timer();
                        // The task runs once on the Timer's own background thread, 2 * 1000 = 2000
                        // ms after scheduling, which leaves the short toast visible before
                        // finish().
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2 * 1000);
                    }
                    else if((Double) response.body().getData() == 0){
                        // Result 0 is a refusal from the server even though the local flag allowed
                        // the request; the screen stays open.
                        Log.d(TAG, "解绑失败0");
                        Toast.makeText(getApplicationContext(), "删除患者失败，该患者仅有一个亲属，不可删除", Toast.LENGTH_SHORT).show();
                    }
                    else if((Double) response.body().getData() == -1){
                        // -1 is a generic failure; any other number matches none of the three
                        // branches and shows nothing.
                        Log.d(TAG, "解绑失败-1");
                        Toast.makeText(getApplicationContext(), "删除患者失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "删除患者请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HttpResult> call, Throwable t) {
                // A network or conversion failure is only logged; the user sees no message and the
                // screen stays open.
                Log.e(TAG, "error" + t.toString());
            }
        });
    }

    /**
     * Titles and icons come from resources, and each click listener starts one screen with an
     * Intent that carries no extras.
     */
    private void setItemInform() {
        appointItem.setTitle(getResources().getString(R.string.main_appoint));
        hospitalNoticeItem.setTitle(getResources().getString(R.string.main_hospital));
        medicineRemindItem.setTitle(getResources().getString(R.string.main_medicine));
        locationItem.setTitle(getResources().getString(R.string.rel_item2));
        healthPatientItem.setTitle(getResources().getString(R.string.rel_item1));
        patientMsgItem.setTitle(getResources().getString(R.string.rel_item3));


        appointItem.setIcon(R.mipmap.qshome_icon_register);
        hospitalNoticeItem.setIcon(R.mipmap.qshome_icon_notice);
        medicineRemindItem.setIcon(R.mipmap.qshome_icon_doctorhint);
        locationItem.setIcon(R.mipmap.qshome_icon_position);
        healthPatientItem.setIcon(R.mipmap.qshome_icon_health);
        patientMsgItem.setIcon(R.mipmap.qshome_icon_mews);

        medicineRemindItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, RelRemindTypeSelActivity.class));
            }
        });
        appointItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, HospitalDepartmentActivity.class));

            }
        });
        hospitalNoticeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, HospitalActiveActivity.class));
            }
        });
        healthPatientItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, HealthStateActivity.class));

            }
        });
        patientMsgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, RelNotificationActivity.class));

            }
        });
        locationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, RelMapActivity.class));

            }
        });
    }

    /**
     * Overwrites the shared "hospital_id", "patient_id", "patient_name" and "patient_phone" with
     * this patient's values, so they stay switched after this screen closes.
     */
    private void saveInform() {
        ShareUtils.getInstance().putString("hospital_id", bean.getHospitalId());
        ShareUtils.getInstance().putString("patient_id", bean.getId());
        ShareUtils.getInstance().putString("patient_name", bean.getPatientName());
        ShareUtils.getInstance().putString("patient_phone", bean.getPatientPhone());
    }
}
