/*
 * Lets the patient edit and save their name, sex, phone and address, and change their avatar or
 * log out. initData fills the form and the name, sex, tel and address fields from ShareUtils; the
 * listeners attached later in initView keep those fields in step with the widgets. The save button
 * checks the phone and address, then saveDataToServer sends the fields and, on success, saveInform
 * writes them back to ShareUtils. For the avatar, the camera path (with a storage-permission check
 * below Android 13) or the gallery path both end in onActivityResult, which decodes the image,
 * checks its size, stores it as myIcon.bmp and shows it as a circle.
 */
package com.example.yahu.ui.my;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.service.DataExchangeService;
import com.example.yahu.ui.dialog.MyIconSelectDialog;
import com.example.yahu.ui.home.MainActivity;
import com.example.yahu.ui.login.CharacterSelectActivity;
import com.example.yahu.utils.FileUtils;
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.StringUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyModifyActivity extends BaseActivity {
    private static final String TAG = "yahuPatientMyModifyActivity";
    private EditText detailName;
    private EditText detailTel;
    private EditText detailAddress;
    private TextView saveBtn;
    private Button logoutBtn;
    private ImageButton backBtn;
    private RelativeLayout changeBtn;
    private ImageView myIcon;
    private RadioGroup groupSex;
    private Context mContext;
    /**
     * Working copies of the profile values. initData seeds them from ShareUtils, the text watchers
     * and radio listener overwrite them, saveDataToServer sends them and saveInform persists them.
     */
    private String name, sex, tel, address;

    /**
     * Set by takePhoto before the camera starts, because the capture result intent is not read for
     * a URI; onActivityResult decodes from this field. The gallery path also overwrites it with
     * the picked URI.
     */
    private Uri photoUri;
    private Bitmap bitmap;
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick; they
     * are unboxed when compared with the int requestCode.
     */
    private static final Integer RC_TAKE_PHOTO = 100;
    private static final Integer RC_CHOOSE_PHOTO = 101;

    /**
     * Only checked below Android 13 (TIRAMISU); on newer versions onCamera skips straight to
     * takePhoto.
     */
    private final String[] STORAGE_PERMISSION_LIST = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private static final int REQUEST_STORAGE_PERMISSION_CODE = 102;
    /**
     * Collects the entries of STORAGE_PERMISSION_LIST that are not yet granted, so
     * requestPermissions asks only for those.
     */
    private List<String> missingPermission = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_modify);

        mContext = this;
        detailName = findViewById(R.id.my_nametxt);
        groupSex = findViewById(R.id.radiogroup);
        detailTel = findViewById(R.id.my_teltxt);
        saveBtn = findViewById(R.id.my_save);
        backBtn = findViewById(R.id.mymodify_back);
        changeBtn = findViewById(R.id.change_icon);
        myIcon = findViewById(R.id.my_icon);
        detailAddress = findViewById(R.id.my_distancetxt);
        logoutBtn = findViewById(R.id.my_logout);

        initView();
    }

    private void initView() {
        // initData runs before any listener is attached, so its setText and check calls do not
        // pass through the watchers below; the fields keep exactly the stored values until the
        // user edits something.
        initData();

        detailName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // If ifStringOk rejects the text, name keeps its last accepted value, so clearing
                // the field does not clear the name that gets saved.
                if (StringUtils.ifStringOk(editable.toString())) {
                    name = editable.toString();
                }
            }
        });

        detailTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d(TAG, "afterTextChanged");
                if (StringUtils.ifStringOk(editable.toString())) {
                    tel = editable.toString();
                    // Warns as soon as the first character is not "1", on every keystroke; the
                    // full 11-digit check waits for the save button.
                    if (!tel.startsWith("1")) {
                        Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Cleared to null so the save handler's ifStringOk check fails and shows the
                    // phone-number toast.
                    tel = null;
                }
            }
        });

        detailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Taken verbatim, even when empty; the save handler rejects an empty address
                // instead.
                address = editable.toString();
            }
        });

        groupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // checkedId is the id of the newly checked radio button; any other id leaves sex
                // unchanged.
                switch (checkedId) {
                    case R.id.radio_male:
                        sex = "男";
                        break;
                    case R.id.radio_female:
                        sex = "女";
                        break;
                    default:
                        break;
                }
            }
        });

        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIconDialog();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick is " + address);
                // Save requires exactly 11 characters starting with "1", then an address accepted
                // by ifStringOk. A 10-character value starting with "1" fails the length test and
                // shows the same toast as a missing number.
                if (StringUtils.ifStringOk(tel)) {
                    if(tel.length() == 11 && tel.startsWith("1")){
                        if (!StringUtils.ifStringOk(address)) {
                            Toast.makeText(mContext,"地址不能为空",Toast.LENGTH_LONG).show();
                        } else {
                            saveDataToServer();
                        }
                    }else{
                        Toast.makeText(mContext,"请正确输入11位手机号",Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext,"请正确输入11位手机号",Toast.LENGTH_LONG).show();
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Credentials are cleared and the data service is stopped before the
                // role-selection screen opens. Both this screen and the main screen are then
                // finished so the user cannot navigate back into the logged-out session.
                resetAccountInform();
                startActivity(new Intent(getApplicationContext(), CharacterSelectActivity.class));
                finish();
                MainActivity.Instance.finish();
            }
        });
    }

    private void saveDataToServer() {
        // The patient id saved in ShareUtils identifies whose record is updated on the server.
        String userId = ShareUtils.getInstance().getString("patient_id");

        Log.d(TAG, "updatePatientInform success" + tel);
        RetrofitHttp.getInstance(this).updatePatientInform(userId, name, sex, tel, address).subscribe(new Consumer<HttpResult<Integer>>() {
            @Override
            public void accept(HttpResult<Integer> result) throws Exception {
                Log.d(TAG, "updatePatientInform result" + result);
                // Local storage is updated and the screen closed only when the server reports the
                // state "success"; any other state is just logged and leaves the form open with
                // the edits.
                if (result.getState().equals("success")) {
                    Log.d(TAG, "updatePatientInform success");
                    saveInform();
                    finish();
                } else {
                    Log.d(TAG, "updatePatientInform fail");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "updatePatientInform throwable: " + throwable);
            }
        });
    }

    private void initData() {
        // Reads the last saved profile, which is also what saveInform writes after a successful
        // update.
        name = ShareUtils.getInstance().getString("patient_name");
        sex = ShareUtils.getInstance().getString("patient_sex");
        tel = ShareUtils.getInstance().getString("patient_tel");
        address = ShareUtils.getInstance().getString("patient_address");

        detailName.setText(name);
        detailTel.setText(tel);
        detailAddress.setText(address);
        // Anything other than a stored "男", including no stored value, shows the female button as
        // checked.
        if (StringUtils.ifStringOk(sex) && sex.equals("男")){
            groupSex.check(R.id.radio_male);
        }else{
            groupSex.check(R.id.radio_female);
        }

        // Looks in the app-specific external files directory for myIcon.bmp, the same name
        // onActivityResult passes to FileUtils.saveImageToMyDirectory, so a previously chosen
        // avatar reappears. The file is not decoded when it is missing, and nothing is shown when
        // decoding returns null.
        String filePath = getExternalFilesDir(null) + File.separator + "myIcon.bmp";
        File iconFile = new File(filePath);
        if(iconFile.exists()){
            Bitmap iconBit = BitmapFactory.decodeFile(filePath);
            if(iconBit != null){
                setRoundImage(iconBit);
            }
        }
    }

    /**
     * Uses the same keys initData reads, so the next visit to this screen shows the values just
     * saved.
     */
    private void saveInform() {
        ShareUtils.getInstance().putString("patient_name", name);
        ShareUtils.getInstance().putString("patient_sex", sex);
        ShareUtils.getInstance().putString("patient_tel", tel);
        ShareUtils.getInstance().putString("patient_address", address);
    }

    /**
     * The user name, password and ids are overwritten with empty strings and the protocol-accepted
     * flag is reset to false. The log lines then read the values back to confirm the reset.
     */
    private void resetAccountInform() {
        ShareUtils.getInstance().putString("user_name", "");
        ShareUtils.getInstance().putString("user_pwd", "");
        ShareUtils.getInstance().putString("patient_id", "");
        ShareUtils.getInstance().putString("relative_id", "");

        ShareUtils.getInstance().putBoolean("protocol_accept", false);

        Log.d(TAG, "账号：" + ShareUtils.getInstance().getString("user_name", ""));
        Log.d(TAG, "密码：" + ShareUtils.getInstance().getString("user_pwd", ""));
        Log.d(TAG, "隐私：" + ShareUtils.getInstance().getBoolean("protocol_accept", false));

        stopService(new Intent(getApplicationContext(), DataExchangeService.class));
    }

    private void showIconDialog() {
        MyIconSelectDialog iconSelectDialog = new MyIconSelectDialog(mContext, new MyIconSelectDialog.Callback() {
            @Override
            public void onCamera() {
                // On Android 13 and above the legacy storage permissions are not requested and the
                // camera opens at once; on older versions the permission check decides whether
                // takePhoto runs now or after the permission dialog.
                Log.d(TAG,"from camera");
                //Android 13 及以上直接拍照，否则先检查存储权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    takePhoto();
                } else {
                    checkAndRequestStoragePermissions();
                }
            }

            @Override
            public void onMedia() {
                Log.d(TAG, "from media");
                openGallery();
            }
        });
        iconSelectDialog.show();
    }

    private void setRoundImage(Bitmap inputBit){
        // setCircular(true) clips the bitmap to a circle inside the ImageView.
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), inputBit);
        roundedBitmapDrawable.setCircular(true);//设置成圆形
        myIcon.setImageDrawable(roundedBitmapDrawable);
        myIcon.invalidate();
    }

    private void checkAndRequestStoragePermissions() {
        // Each permission is checked separately, so the request may carry one or both entries.
        for (String permission : STORAGE_PERMISSION_LIST) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {//缺失权限之前未经过用户允许
                missingPermission.add(permission);
            }
        }
        // With nothing missing the photo is taken at once; otherwise onRequestPermissionsResult
        // continues the flow once the user answers the dialog.
        if (missingPermission.isEmpty()) {
            Log.d(TAG,"有权限");
            takePhoto();
        } else {
            ActivityCompat.requestPermissions(this, missingPermission.toArray(new String[missingPermission.size()]) , REQUEST_STORAGE_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(TAG,"requestCode:___________" + requestCode);
        Log.e(TAG,"grantResults:___________" + grantResults);
        if (REQUEST_STORAGE_PERMISSION_CODE == requestCode) {
            // grantResults follows the order of the requested array, which holds only the missing
            // permissions. If only READ was missing, the length is 1 and only index 0 is checked;
            // if both were missing, both entries must be granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                Log.d(TAG,"用户已授权存储");
                takePhoto();
            } else {//判断用户点击的是“禁止”还是“禁止并不再询问”，若为禁止并不再询问则不会再次弹出官方的权限申请页面，需要提示用户在setting里重新打开
                // shouldShowRequestPermissionRationale returns false after the user has chosen not
                // to be asked again; the toast then points the user to the system settings.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "无法拍照，请前往设置界面打开相应权限", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void takePhoto() {
        final Intent intent = new Intent();
        //设置开启摄像机的Action
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        //设置此次活动的媒体文件保存路径
        final ContentValues values = new ContentValues();
        // Inserting an empty ContentValues row into the shared images collection creates the URI
        // the camera app writes the full-size photo to via EXTRA_OUTPUT.
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        //开启拍照的活动
        startActivityForResult(intent, RC_TAKE_PHOTO);
    }

    private void openGallery() {
        //调用系统相册打开功能
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RC_CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches decode the image from photoUri, reject it above the size limit, save it as
        // myIcon.bmp and show it. The avatar is only stored locally here and is not sent with
        // saveDataToServer.
        if(requestCode == RC_TAKE_PHOTO){
                Log.d(TAG,"DATA== " + resultCode);
                if (resultCode == Activity.RESULT_OK) {
                try {
                    //将拍摄的照片显示出来
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(photoUri));
                    // The limit is 5 * 1024 = 5120 in the units FileUtils.calculteBitmapSize
                    // returns, and the toast presents it as 5M. An image over the limit returns
                    // early, so the old avatar stays both on screen and on disk.
                    Float bitmapSize = FileUtils.calculteBitmapSize(bitmap);
                    if(bitmapSize > 5 * 1024){
                        Toast.makeText(mContext, "图片大小不能超过5M", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                    FileUtils.saveImageToMyDirectory(this, bitmap, "myIcon.bmp");
                setRoundImage(bitmap);
            }
        }
        else if(requestCode == RC_CHOOSE_PHOTO){
            Log.d(TAG,"resultCode== " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG,"DATA== " + data.getData());
                // For ACTION_PICK the picked image's content URI arrives as the result intent's
                // data.
                photoUri = data.getData();
                try {
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(photoUri));
                    Float bitmapSize = FileUtils.calculteBitmapSize(bitmap);
                    Log.d(TAG,"bitmapSize== " + bitmapSize/1024);
                    if(bitmapSize > 5 * 1024){
                        Toast.makeText(mContext, "图片大小不能超过5M", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                FileUtils.saveImageToMyDirectory(this, bitmap, "myIcon.bmp");
                setRoundImage(bitmap);
            }
        }
        try {
            if(photoUri != null){
                getContentResolver().openInputStream(photoUri).close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
