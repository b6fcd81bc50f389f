/*
 * Builds the relative account's personal tab: four fixed menu items, a settings button, a profile
 * row, a switch-account button and a list of bound patients. The patient list is fetched from the
 * server on every onResume. When the reply is non-empty it replaces the RecyclerView adapter, and
 * tapping an entry opens RelativeMyDetailActivity with that patient and whether the list holds
 * only one. Switching accounts resets stored per-account values and stops DataExchangeServiceRel,
 * then either logs in again with stored credentials or opens LoginActivity. RxJava requests are
 * collected in one CompositeDisposable that is cleared when the view is destroyed.
 */
package com.example.yahu.ui.relative.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.LoginResBean;
import com.example.yahu.entity.RelativePatientBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.service.DataExchangeServiceRel;
import com.example.yahu.tools.view.MainItemView;
import com.example.yahu.ui.home.DoctorIntroduceActivity;
import com.example.yahu.ui.home.MainActivity;
import com.example.yahu.ui.login.LoginActivity;
import com.example.yahu.ui.my.MyAppointRecordActivity;
import com.example.yahu.ui.my.MyServiceActivity;
import com.example.yahu.ui.relative.adapter.MyPatientAdapter;
import com.example.yahu.ui.relative.login.RelativeInformCompleteActivity;
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class RelativeMyFragment extends Fragment {
    private static final String TAG = "RelativeMyFragment";
    private RelativeLayout modifyView;
    private ImageView userImage, setBtn;
    private TextView hospitalName, userCardId;
    private RecyclerView myRecycler;
    private Button switchLogin;
    private MainItemView myAppointItem, myDoctorItem, myGuideView, myCustomerServiceView;
    private MyPatientAdapter myPatientAdapter;
    /**
     * Replaced as a whole by each non-empty server reply; the item click listener reads it by
     * position at click time, not when the listener was created.
     */
    private List<RelativePatientBean> patientList;
    // the requests of the shown view, disposed with it
    private CompositeDisposable requests = new CompositeDisposable();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_my_relative, container, false);
        modifyView = view.findViewById(R.id.rel_myinform);
        myAppointItem = view.findViewById(R.id.my_appoint);
        myDoctorItem = view.findViewById(R.id.my_doctor);
        myGuideView = view.findViewById(R.id.my_guide);
        myCustomerServiceView = view.findViewById(R.id.my_service);

        myRecycler = view.findViewById(R.id.rel_my_recycler);
        switchLogin = view.findViewById(R.id.my_switch);
        setBtn = view.findViewById(R.id.rel_set);
        setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), RelativeMySetActivity.class));
            }
        });
        modifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), RelativeInformCompleteActivity.class);
                intent.putExtra("modify", "yes");
                startActivity(intent);
            }
        });
        switchLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored state is reset and the service stopped before the credentials are
                // checked, so both branches start from a cleared account.
                resetAccountInform();
                String userName = ShareUtils.getInstance().getString("user_name", "");
                String userPwd = ShareUtils.getInstance().getString("user_pwd", "");
                // If either stored credential fails StringUtils.ifStringOk, the user goes to the
                // login screen instead of an automatic login.
                if (StringUtils.ifStringOk(userName) && StringUtils.ifStringOk(userPwd)) {
                    autoLogin(userName, userPwd);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });

        initView();
        return view;
    }


    @Override
    public void onResume() {
        // The list is refetched on each resume, for example after returning from the detail
        // screen, where a patient may have been unbound.
        getRelPatientFromServer();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes every pending request but leaves the container usable, so a view
        // created again for this fragment can add new requests; dispose() would instead dispose
        // anything added later at once.
        requests.clear();
    }


    private void initView() {
        String name = ShareUtils.getInstance().getString("patient_name");
        String hosName = ShareUtils.getInstance().getString("hospital_name");
        String cardId = ShareUtils.getInstance().getString("card_id");

        initItem();
    }

    /**
     * Each item gets a title and icon from resources and a listener that starts one screen; only
     * the doctor item passes an extra, "in_doctor_type" set to "from_my_in".
     */
    private void initItem() {
        myAppointItem.setTitle(getResources().getString(R.string.my_appoint));
        myDoctorItem.setTitle(getResources().getString(R.string.my_doctor));
        myGuideView.setTitle(getResources().getString(R.string.my_guide));
        myCustomerServiceView.setTitle(getResources().getString(R.string.my_customer_service));


        myAppointItem.setIcon(R.mipmap.qsmy_yuyuejilu);
        myDoctorItem.setIcon(R.mipmap.qsmy_doctor);
        myGuideView.setIcon(R.mipmap.qsmy_zhinan);
        myCustomerServiceView.setIcon(R.mipmap.qsmy_sernice);

        myAppointItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), MyAppointRecordActivity.class));

            }
        });
        myDoctorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), DoctorIntroduceActivity.class);
                intent.putExtra("in_doctor_type", "from_my_in");
                startActivity(intent);
            }
        });
        myGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), RelativeMyGuideActivity.class));
            }
        });
        myCustomerServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), MyServiceActivity.class));
            }
        });
    }


    /**
     * Loads the patients bound to the stored "relative_id". An empty list keeps whatever adapter
     * is already shown, so the last remaining entry stays visible. Results are handled on the
     * thread the returned observable delivers on; the request is disposed with the view, as the
     * Toast calls need a live context.
     */
    private void getRelPatientFromServer() {
        String relativeId = ShareUtils.getInstance().getString("relative_id");
        // Subscribing starts the request, and the returned Disposable goes into requests so that
        // onDestroyView can cancel it.
        requests.add(RetrofitHttp.getInstance(getContext()).getPatientList(relativeId)
                .subscribe(
                        new Consumer<HttpResult<List<RelativePatientBean>>>() {
                            @Override
                            public void accept(@NonNull HttpResult<List<RelativePatientBean>> result) throws Exception {
                                Log.d(TAG, "getPatientList return data:" + result.toString());
                                // state is compared as a string; any value other than "success"
                                // shows a generic long error toast.
                                if (result.getState().equals("success")) {
                                    if (!result.getData().isEmpty()) {
                                        patientList = result.getData();
                                        updateData();
                                    } else {
                                        Log.d(TAG, "getPatientList is empty");
                                    }
                                } else {
                                    Log.d(TAG, "getPatientList fail");
                                    Toast.makeText(getContext(), "请求错误", Toast.LENGTH_LONG).show();
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                Log.e(TAG, "getPatientList error" + throwable);
                                // Network or parse errors show the throwable's own text to the
                                // user in a long toast.
                                Toast.makeText(getContext(), throwable.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                ));
    }

    /**
     * Each call builds a new adapter and a new LinearLayoutManager instead of updating the old
     * ones, so the list starts again at the top after a reload.
     */
    private void updateData() {
        myPatientAdapter = new MyPatientAdapter(patientList);
        myRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        myRecycler.setAdapter(myPatientAdapter);

        myPatientAdapter.setOnItemClickListener(new MyPatientAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getContext(), RelativeMyDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("patient", patientList.get(position));
                intent.putExtras(bundle);
                // The detail screen blocks deletion when this is true: with three patients it
                // receives false, and with one it receives true.
                if (patientList.size() > 1){
                    intent.putExtra("onlyone", false);
                }else {
                    intent.putExtra("onlyone", true);
                }
                startActivity(intent);
            }
        });

    }

    /**
     * Resets two per-account keys and stops the relative data-exchange service before the account
     * changes. This needs an attached activity, because getActivity() is dereferenced.
     */
    private void resetAccountInform() {
        ShareUtils.getInstance().putInt("hospital_active_sum", 0);
        ShareUtils.getInstance().putString("change_career", "");
        Intent dataExService = new Intent(getActivity(), DataExchangeServiceRel.class);
        getActivity().stopService(dataExService);
    }

    /**
     * Sends the stored credentials. On success the first LoginResBean is saved and MainActivity
     * opened, and a non-success state opens LoginActivity; on an error only a toast appears and
     * the user stays here.
     */
    private void autoLogin(String userName, String userPwd) {
        requests.add(RetrofitHttp.getInstance(getContext()).login(userName, userPwd)
                .subscribe(
                        new Consumer<HttpResult<List<LoginResBean>>>() {
                            @Override
                            public void accept(@NonNull HttpResult<List<LoginResBean>> result) throws Exception {
                                if (result.getState().equals("success")) {
                                    Log.d(TAG, "login success");
                                    // The reply must hold at least one entry, and only index 0 is
                                    // used.
                                    LoginResBean bean = result.getData().get(0);
                                    saveInform(bean);
                                    startActivity(new Intent(getContext(), MainActivity.class));
                                } else {
                                    startActivity(new Intent(getContext(), LoginActivity.class));
                                    Log.d(TAG, "login fail");
                                }
                            }

                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                Log.e(TAG, "autoLogin error" + throwable);
                                Toast.makeText(getContext(), throwable.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                ));
    }


    /**
     * Writes ten profile keys from the login reply; "relative_id" is not among them, so
     * getRelPatientFromServer keeps reading the value stored before.
     */
    private void saveInform(LoginResBean bean) {
        ShareUtils.getInstance().putString("hospital_id", bean.getHospitalId());
        ShareUtils.getInstance().putString("hospital_name", bean.getHosptitalName());
        ShareUtils.getInstance().putString("patient_id", bean.getId());
        ShareUtils.getInstance().putString("patient_name", bean.getPatientName());
        ShareUtils.getInstance().putString("card_id", bean.getCardId());
        ShareUtils.getInstance().putString("department_id", bean.getSectionId());
        ShareUtils.getInstance().putString("patient_sex", bean.getPatientSex());
        // The phone number is stored under "patient_tel" here, while RelativeMyDetailActivity
        // writes it under "patient_phone".
        ShareUtils.getInstance().putString("patient_tel", bean.getPatientPhone());
        ShareUtils.getInstance().putString("patient_address", bean.getPatientAddress());
        ShareUtils.getInstance().putString("patient_age", bean.getPatientAge());
    }

}
