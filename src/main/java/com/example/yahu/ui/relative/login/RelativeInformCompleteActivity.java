/*
 * Collects a relative's name, age, phone, relationship, same-city answer and distance, validates
 * them, and sends them to the server as a RelativeBean. When ShareUtils holds a relative_id,
 * onCreate first requests the stored record, and updateUI() prefills the form with it. Entry state
 * lives in the string fields, which the text watchers, the choice dialog and updateUI() keep
 * current. The confirm handler validates those fields, then fillBean() rebuilds the shared bean
 * from the views and ShareUtils before saveInformToServer() sends it. A returned id is saved as
 * relative_id, and RelativeMainActivity is opened.
 */
package com.example.yahu.ui.relative.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.MyRelativeBean;
import com.example.yahu.entity.RelativeBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.dialog.RelativeInformDialog;
import com.example.yahu.ui.relative.home.RelativeMainActivity;
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class RelativeInformCompleteActivity extends BaseActivity {

    private TitleView backView;
    private EditText relNameText, relAgeText, relPhoneText, relDistanceText;
    private TextView relationship, oneCity;
    private RelativeLayout relationIcon, oneCityIcon;
    private Button okBtn;
    /**
     * Mirrors of the form: the text watchers write name, age, phone and distance, the dialog
     * writes relation and city, and updateUI() writes all six. Validation reads these rather than
     * the views.
     */
    private String name, age, phone, distance, relation, city;
    /**
     * Both come from the launching intent and may be null. modify is passed through to the prefill
     * request, and a value of "add" locks the name, age and phone inputs.
     */
    private String modify, value;
    private LinearLayout distanceLay;

    private final static String TAG = "yahuPatientRelInformComplete";
    /**
     * Dialog types; showRelativeDialog treats any value other than RELATION_SELECT as the
     * same-city choice.
     */
    private final static int RELATION_SELECT = 1;
    private final static int ONECITY_SELECT = 2;

    private Context mContext;
    /**
     * Reused for every save; fillBean() overwrites all of its fields before each request.
     */
    private RelativeBean bean = new RelativeBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relative_inform);

        mContext = this;

        // The default "" matches what fillBean uses. A prefill is requested only when
        // StringUtils.ifStringOk accepts the stored id.
        String relId = ShareUtils.getInstance().getString("relative_id", "");
        String patientId = ShareUtils.getInstance().getString("patient_id");

        Intent intent = getIntent();
        if (intent != null) {
            modify = intent.getStringExtra("modify");
            value = intent.getStringExtra("value");
        }

        // The extras are read before initView() because it checks value. initView() must also
        // precede the prefill request so that updateUI() finds its views when the reply arrives.
        initView();

        if (StringUtils.ifStringOk(relId)) {
            getInformFromServer(relId, patientId, modify);
        }

    }

    private void initView() {
        relNameText = findViewById(R.id.rel_nametxt);
        relAgeText = findViewById(R.id.rel_agetxt);
        relPhoneText = findViewById(R.id.rel_teltxt);
        relationIcon = findViewById(R.id.my_rellay);
        oneCityIcon = findViewById(R.id.my_citylay);
        relDistanceText = findViewById(R.id.my_distancetxt);
        okBtn = findViewById(R.id.relative_check_ok);
        backView = findViewById(R.id.relative_check_back);

        relationship = findViewById(R.id.my_reltxt);
        oneCity = findViewById(R.id.my_citytxt);

        distanceLay = findViewById(R.id.distance_lay);

        // With value "add" the name, age and phone inputs cannot take focus, so they cannot be
        // typed into, but they still show text set by updateUI().
        if (value != null && value.equals("add")) {
            relNameText.setFocusable(false);
            relAgeText.setFocusable(false);
            relPhoneText.setFocusable(false);
        }

        relNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                name = editable.toString();
            }
        });

        relAgeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                age = editable.toString();
            }
        });

        relPhoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                phone = editable.toString();
                // Warns on every edit not starting with 1, including an emptied field; the full
                // 11-character check happens only on confirm.
                if (!phone.startsWith("1")) {
                    Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }

            }
        });

        relDistanceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                distance = editable.toString();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order. Name, phone and relation must pass ifStringOk; the phone
                // must be 11 characters starting with 1; a same-city answer must exist; and the
                // phone must differ from the patient_phone stored by RelativeCheckActivity. The
                // first failure shows its toast and stops. Age and distance are not required.
                if (StringUtils.ifStringOk(name) && StringUtils.ifStringOk(phone)
                        && StringUtils.ifStringOk(relation)) {

                    if (phone.length() != 11 || !phone.startsWith("1")) {
                        Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (TextUtils.isEmpty(city)) {
                        Toast.makeText(mContext, "请输入是否同城", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // For example, entering the looked-up patient's own number is rejected here
                    // even though it passed the format check above.
                    if (phone.equals(ShareUtils.getInstance().getString("patient_phone"))) {
                        Toast.makeText(mContext, "输入的电话不可与关联患者的电话相同，请核实后重新输入", Toast.LENGTH_LONG).show();
                        return;
                    }

                    fillBean();
                    // fillBean() must run first; saveInformToServer() sends the shared bean as it
                    // is.
                    saveInformToServer();

                } else if (!StringUtils.ifStringOk(name)) {
                    // Reached when a required field fails ifStringOk. Only the first failing one,
                    // in the order name, phone, relation, is reported.
                    Toast.makeText(mContext, "请输入您的名字", Toast.LENGTH_LONG).show();
                } else if (!StringUtils.ifStringOk(phone)) {
                    Toast.makeText(mContext, "请输入您的手机号", Toast.LENGTH_LONG).show();
                } else if (!StringUtils.ifStringOk(relation)) {
                    Toast.makeText(mContext, "请输入与患者的关系", Toast.LENGTH_LONG).show();
                }
            }
        });

        backView.setTitle(getResources().getString(R.string.rel_complete));
        backView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        relationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRelativeDialog(RELATION_SELECT);
            }
        });

        oneCityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRelativeDialog(ONECITY_SELECT);
            }
        });


    }

    /**
     * Opens the choice dialog. The answer goes to both the label and the matching field. For the
     * same-city choice, the answer 是 shows the distance row and any other answer hides it. Cancel
     * changes nothing.
     */
    private void showRelativeDialog(final int type) {

        RelativeInformDialog dialog = new RelativeInformDialog(this, type, new RelativeInformDialog.Callback() {
            @Override
            public void onOk(String answer) {
                if (type == RELATION_SELECT) {
                    relationship.setText(answer);
                    relation = answer;
                } else {
                    Log.d(TAG, "GET answer: " + answer);
                    oneCity.setText(answer);
                    city = answer;
                    if (answer.equals("是")) {
                        distanceLay.setVisibility(View.VISIBLE);
                    } else {
                        distanceLay.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();

    }

    /**
     * Only the first record of the returned list is used. A null or empty list leaves the form
     * unchanged without a message, a null first element shows a toast, a non-success state shows a
     * toast, and a thrown error is only logged.
     */
    private void getInformFromServer(String familyId, String patientId, String modify) {
        RetrofitHttp.getInstance(getApplicationContext()).getFmailyIdAndPId(familyId, patientId, modify).subscribe(new Consumer<HttpResult<List<MyRelativeBean>>>() {

            @Override
            public void accept(HttpResult<List<MyRelativeBean>> httpResult) throws Exception {
                Log.d(TAG, "getFmailyIdAndPId return data:" + httpResult.toString());
                if (httpResult.getState().equals("success")) {
                    if (httpResult.getData() != null) {
                        if (httpResult.getData().size() > 0) {
                            MyRelativeBean bean = httpResult.getData().get(0);
                            if (bean != null) {
                                Log.d(TAG, "getFmailyIdAndPId return bean:" + bean.toString());
                                updateUI(bean);
                            } else {
                                Log.d(TAG, "getFmailyIdAndPId fail");
                                Toast.makeText(getApplicationContext(), "后台无数据，请加入", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "saveRelativeInform fail");
                    Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_LONG).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, throwable.toString());
            }
        });
    }

    /**
     * Sends bean as fillBean() last left it. Success with a non-null id opens the main screen;
     * success without an id, or any other state, shows a toast; a thrown error is only logged.
     */
    private void saveInformToServer() {
        RetrofitHttp.getInstance(getApplicationContext()).saveRelativeInform(bean).subscribe(new Consumer<HttpResult<String>>() {

            @Override
            public void accept(HttpResult<String> httpResult) throws Exception {
                Log.d(TAG, "saveRelativeInform return data:" + httpResult.toString());
                if (httpResult.getState().equals("success")) {
                    String data = httpResult.getData();
                    if (data != null) {
                        // The returned id is stored as relative_id, so a later visit prefills from
                        // the server and fillBean() sends it as the id of the record.
                        ShareUtils.getInstance().putString("relative_id", data);
                        Intent intent = new Intent(mContext, RelativeMainActivity.class);
                        startActivity(intent);
                    } else {
                        Log.d(TAG, "saveRelativeInform fail");
                        Toast.makeText(getApplicationContext(), "保存信息错误", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.d(TAG, "saveRelativeInform fail");
                    Toast.makeText(getApplicationContext(), "验证失败", Toast.LENGTH_LONG).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, throwable.toString());
            }
        });
    }

    /**
     * Rebuilds the shared bean from ShareUtils and the current view texts, not from the mirrored
     * string fields. relative_id defaults to "", so a save made before any id is stored sends an
     * empty id.
     */
    private void fillBean() {

        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        String patientId = ShareUtils.getInstance().getString("patient_id");
        String relId = ShareUtils.getInstance().getString("relative_id", "");

        bean.setId(relId);
        bean.setHospitalId(hospitalId);
        bean.setPatientId(patientId);
        bean.setFamilyName(relNameText.getText().toString());
        bean.setFamilyAge(relAgeText.getText().toString());
        bean.setFamilyPhone(relPhoneText.getText().toString());
        bean.setRelationship(relationship.getText().toString());
        bean.setCountry(oneCity.getText().toString());

        // distance only counts when the relative lives in the same city
        if (oneCity.getText().toString().equals("否")) {
            bean.setDistance("0");
        } else {
            // Only the exact answer 否 forces "0". Any other answer, including none from a prefill,
            // uses the typed distance when ifStringOk accepts it and "0" otherwise. For example, 是
            // with "5" sends "5", and 是 with an empty field sends "0".
            if (StringUtils.ifStringOk(relDistanceText.getText().toString())) {
                bean.setDistance(relDistanceText.getText().toString());
            } else {
                bean.setDistance("0");
            }
        }

        Log.d(TAG, "get bean== " + bean.toString());

    }

    /**
     * Sets each mirror field before its view. setText on the EditTexts also fires their watchers,
     * which store the same text back, and the phone watcher toasts if the stored phone does not
     * start with 1. relation and city are assigned directly because their views are plain labels
     * without watchers.
     */
    private void updateUI(MyRelativeBean bean) {

        name = bean.getFamilyName();
        relNameText.setText(name);
        age = bean.getFamilyAge();
        relAgeText.setText(age);
        phone = bean.getFamilyPhone();
        relPhoneText.setText(phone);
        distance = bean.getDistance();
        relDistanceText.setText(distance);

        relation = bean.getRelationship();
        relationship.setText(relation);

        city = bean.getCountry();
        oneCity.setText(city);
    }
}
