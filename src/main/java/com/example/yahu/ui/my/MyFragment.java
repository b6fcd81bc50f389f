/*
 * Builds the patient's profile tab. onCreateView inflates the layout, binds the views and wires
 * the switch and settings buttons. It then calls initView, which fills in the name, hospital and
 * card number stored in ShareUtils and sets the titles, icons and click targets of the menu rows;
 * each row starts another activity, some with extras. onResume separately reloads a circular
 * avatar from a bitmap in the app's external files directory. The switch button clears account
 * state before moving to the relative screens.
 */
package com.example.yahu.ui.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.example.yahu.R;
import com.example.yahu.service.DataExchangeService;
import com.example.yahu.tools.view.DepartmentItemView;
import com.example.yahu.tools.view.MainItemView;
import com.example.yahu.ui.home.DoctorIntroduceActivity;
import com.example.yahu.ui.login.PasswordActivity;
import com.example.yahu.ui.login.UserProtocolActivity;
import com.example.yahu.ui.relative.home.RelativeMainActivity;
import com.example.yahu.ui.relative.login.RelativeCheckActivity;
import com.example.yahu.utils.CommonUtils;
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.StringUtils;

import java.io.File;

public class MyFragment extends Fragment {

    private MyViewModel myViewModel;
    private TextView userName;
    private TextView hospitalName;
    private TextView userCardId;
    private ImageView userImage;

    private MainItemView myAppointItem;
    private MainItemView myDoctorItem;
    private MainItemView myRelativeItem;

    private DepartmentItemView myModifyPwdView;
    private DepartmentItemView myQrView;
    private DepartmentItemView myGuideView;
    private DepartmentItemView myCustomerServiceView;
    private DepartmentItemView myUpdateView;

    private DepartmentItemView myUserProtocolView;
    private DepartmentItemView myPermissionProtocolView;

    private ImageView setView;
    private Button switchLogin;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // ViewModelProvider(this) scopes the model to this fragment, not to the host activity.
        myViewModel =
                new ViewModelProvider(this).get(MyViewModel.class);
        View root = inflater.inflate(R.layout.fragment_my, container, false);

        userName = root.findViewById(R.id.user_name);
        hospitalName = root.findViewById(R.id.hospital_name);
        userCardId = root.findViewById(R.id.user_cardid);
        userImage = root.findViewById(R.id.user_img);

        myAppointItem = root.findViewById(R.id.my_appoint);
        myDoctorItem = root.findViewById(R.id.my_doctor);
        myRelativeItem = root.findViewById(R.id.my_relative);

        myModifyPwdView = root.findViewById(R.id.my_modifypwd);
        myQrView = root.findViewById(R.id.my_qr);
        myGuideView = root.findViewById(R.id.my_guide);
        myCustomerServiceView = root.findViewById(R.id.my_customerservice);
        myUpdateView = root.findViewById(R.id.my_update);
        myUserProtocolView = root.findViewById(R.id.my_user_protocol);
        myPermissionProtocolView = root.findViewById(R.id.my_permission_protocol);

        setView = root.findViewById(R.id.my_set);

        switchLogin = root.findViewById(R.id.my_switch);

        switchLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetAccountInform runs before either activity starts, so the stop of the data
                // exchange service is already requested when the relative screens open.
                resetAccountInform();
                // A missing relative_id reads as the empty-string default. If
                // StringUtils.ifStringOk accepts the value, RelativeMainActivity opens directly;
                // otherwise RelativeCheckActivity starts with the extra value set to "new".
                String relativeId = ShareUtils.getInstance().getString("relative_id","");
                if(StringUtils.ifStringOk(relativeId)){
                    startActivity(new Intent(getContext(),RelativeMainActivity.class));
                }else {
                    Intent intent = new Intent(getContext(), RelativeCheckActivity.class);
                    intent.putExtra("value","new");
                    startActivity(intent);
                }
            }
        });
        setView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),MyModifyActivity.class));
            }
        });

        // initView writes into every view bound above, so it must come after all the findViewById
        // calls.
        initView();
        return root;
    }

    /**
     * The avatar is read on every resume rather than once in onCreateView, so an image file
     * written while another screen was in front shows on return. A missing file, or one that
     * BitmapFactory cannot decode, leaves the current image unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        //set user image
        String iconpath = this.getContext().getExternalFilesDir(null) +
                File.separator + "myIcon.bmp";
        File iconfile = new File(iconpath);

        if (iconfile.exists()){
            // decodeFile returns null when the file is not a decodable image, hence the null
            // check.
            Bitmap bitmap = BitmapFactory.decodeFile(iconpath);
            if(bitmap!= null){
                RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                // setCircular(true) draws the bitmap as a circle with a radius of half its shorter
                // side.
                rbd.setCircular(true);
                userImage.setImageDrawable(rbd);
                userImage.invalidate();
            }
        }

    }

    private void initView() {
        // These values are read only when the view is created; a change stored elsewhere shows
        // only after the view is created again.
        String currentUserName = ShareUtils.getInstance().getString("patient_name");
        String currentHospitalName = ShareUtils.getInstance().getString("hospital_name");
        String currentUserCardId = ShareUtils.getInstance().getString("card_id");
        CommonUtils.getCurrentVersionCode(getContext());
        userName.setText(currentUserName);
        hospitalName.setText(currentHospitalName);
        // The card number follows a fixed label, so an empty card id leaves only the label
        // showing.
        userCardId.setText("病历卡号："+currentUserCardId);

        initItem();

        initListView();
    }

    private void initItem() {
        myAppointItem.setTitle(getResources().getString(R.string.my_appoint));
        myDoctorItem.setTitle(getResources().getString(R.string.my_doctor));
        myRelativeItem.setTitle(getResources().getString(R.string.my_relative));

        myAppointItem.setIcon(R.mipmap.my_icon_yuyuejilu);
        myDoctorItem.setIcon(R.mipmap.my_icon_doctor);
        myRelativeItem.setIcon(R.mipmap.my_icon_family);

        // Each row handler just launches an activity; nothing on this screen waits for a result.
        myAppointItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),MyAppointRecordActivity.class));
            }
        });

        myDoctorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in_doctor_type extra is read by key on the receiving side, so the key and
                // its value from_my_in must match what that screen expects.
                Intent intent = new Intent(getContext(), DoctorIntroduceActivity.class);
                intent.putExtra("in_doctor_type","from_my_in");
                startActivity(intent);
            }
        });

        myRelativeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),MyRelativeActivity.class));
            }
        });
    }

    private void initListView() {
        myModifyPwdView.setImg(R.mipmap.my_icon_password);
        myQrView.setImg(R.mipmap.my_icon_code);
        myGuideView.setImg(R.mipmap.my_icon_use);
        myCustomerServiceView.setImg(R.mipmap.my_icon_service);
        myUpdateView.setImg(R.mipmap.my_icon_hzupdate);

        //协议
        myUserProtocolView.setImg(R.mipmap.my_icon_hzagreement);
        myPermissionProtocolView.setImg(R.mipmap.my_icon_hzprivacy);

        myModifyPwdView.setTxt(getResources().getString(R.string.modify));
        myQrView.setTxt(getResources().getString(R.string.my_qr));
        myGuideView.setTxt(getResources().getString(R.string.my_guide));
        myCustomerServiceView.setTxt(getResources().getString(R.string.my_customer_service));
        myUpdateView.setTxt(getResources().getString(R.string.my_update));
        myUserProtocolView.setTxt(getResources().getString(R.string.user_notice1));
        myPermissionProtocolView.setTxt(getResources().getString(R.string.user_notice2));

        myModifyPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The patient id is read when the row is tapped, not when the view is created, so
                // it reflects whatever is stored at that moment. It is sent together with pwd_type
                // set to modify_pwd.
                String patientId = ShareUtils.getInstance().getString("patient_id");
                Intent intent = new Intent(getContext(),PasswordActivity.class);
                intent.putExtra("pwd_type","modify_pwd");
                intent.putExtra("patientId",patientId);
                startActivity(intent);
            }
        });

        myQrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),MyQrActivity.class));
            }
        });

        myGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),MyGuideActivity.class));
            }
        });

        myCustomerServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),MyServiceActivity.class));
            }
        });

        myUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),MyUpdateActivity.class));
            }
        });

        // Both protocol rows open UserProtocolActivity and differ only in the login_protocol
        // value: protocol1 for the user agreement row, protocol2 for the permission row.
        myUserProtocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), UserProtocolActivity.class);
                intent.putExtra("login_protocol","protocol1");
                getContext().startActivity(intent);
            }
        });
        myPermissionProtocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), UserProtocolActivity.class);
                intent.putExtra("login_protocol","protocol2");
                getContext().startActivity(intent);
            }
        });
    }

    private void resetAccountInform(){
        // change_career is overwritten with an empty string rather than removed. stopService with
        // an explicit intent for DataExchangeService stops it if it is running and does nothing
        // otherwise.
        ShareUtils.getInstance().putString("change_career","");
        Intent intent = new Intent(getActivity(), DataExchangeService.class);
        getActivity().stopService(intent);
    }
}
