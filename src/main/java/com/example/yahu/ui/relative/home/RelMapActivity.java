/*
 * Shows a patient's position from the server as a marker on a map, while a device location client
 * keeps moving the same map to the device's own fix. onCreate binds the views and turns on the
 * my-location layer. It creates the location client, which initLocation configures and starts. It
 * then requests the patient position, whose success callback parses a "latitude,longitude" string
 * and passes it to updatePosition. The help button goes through a CALL_PHONE permission check, and
 * onRequestPermissionsResult finishes that path after the user answers. onResume, onPause and
 * onDestroy forward lifecycle calls to the map view, and onDestroy also stops the location client.
 */
package com.example.yahu.ui.relative.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.utils.CommonUtils;
import com.example.yahu.utils.ShareUtils;

import io.reactivex.functions.Consumer;

public class RelMapActivity extends BaseActivity {
    private static final String TAG = "yahuPatientRelMapActivity";
    private MapView mMapView;

    private TitleView mapTitle;
    private Button helpBtn;

    /**
     * Last patient position parsed from the server; written only in the fetch callback, which
     * passes it straight to updatePosition.
     */
    double curLatitude, curLongitude;

    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_map_rel);
        mapTitle = findViewById(R.id.map_back);
        mMapView = findViewById(R.id.bmapView);
        helpBtn = findViewById(R.id.rel_help);
        // 开启图层定位
        mBaiduMap = mMapView.getMap();
        // Enables the my-location layer that both updatePosition and MyLocationListener write into
        // with setMyLocationData.
        mBaiduMap.setMyLocationEnabled(true);
        // The client is only created here; initLocation registers the listener, sets options and
        // starts it, so initLocation must run after this line.
        mLocClient = new LocationClient(this);
        initView();
        initLocation();
        // The server fetch runs after the map is set up, because the success callback calls
        // updatePosition, which writes into mBaiduMap.
        getDataFromServer();
        Log.d(TAG, "getDataFromServer ");
    }


    private void initView() {
        mapTitle.setTitle(getResources().getString(R.string.rel_item2));

        mapTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        helpBtn.setOnClickListener(new View.OnClickListener() { //点击进入call "120" 拨号页面
            @Override
            public void onClick(View v) {
                // If the permission is already granted this dials at once; otherwise dialling
                // waits for onRequestPermissionsResult.
                checkAndRequestCallPermissions();
            }
        });
    }

    private void getDataFromServer() {
        Log.e("yahuPatientRelMapActivity", "getPatientPosition ");
        // The patient id comes from the shared "patient_id" preference and is sent as is.
        String patientId = ShareUtils.getInstance().getString("patient_id");
        RetrofitHttp.getInstance(getApplicationContext()).getPatientPosition(patientId)
                .subscribe(new Consumer<HttpResult<String>>() {
                               @Override
                               public void accept(HttpResult<String> httpResult) throws Exception {
                                   Log.e("yahuPatientRelMapActivity", "getPatientPosition result" + httpResult);
                                   // Any state other than "success" takes the else branch and
                                   // shows the same toast as a response with no data.
                                   if (httpResult.getState().equals("success")) {
                                       //revert response data
                                       if (httpResult.getData() != null) {
                                           String data = httpResult.getData();
                                           // For example "22.54,114.05" splits into ["22.54",
                                           // "114.05"]; index 0 is used as latitude and index 1 as
                                           // longitude.
                                           String[] location = data.split(",");
                                           curLatitude = Double.parseDouble(location[0]);

                                           curLongitude = Double.parseDouble(location[1]);
                                           Log.e("yahuPatientRelMapActivity", "curLatitude: " + curLatitude + "  curLongitude: " + curLongitude);
                                           updatePosition(curLatitude, curLongitude);
                                       } else {
                                           Toast.makeText(getApplicationContext(), "患者未发送当前位置", Toast.LENGTH_SHORT).show();
                                       }

                                   } else {
                                       Log.d(TAG, "getPatientPosition fail");
                                       Toast.makeText(getApplicationContext(), "患者未发送当前位置", Toast.LENGTH_SHORT).show();
                                   }
                               }

                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {

                               }
                           }
                );
    }


    /**
     * Puts the patient position into the my-location layer with a fixed accuracy of 188 and
     * direction 0, animates the camera there at zoom 18, and adds a half-transparent, flat,
     * draggable marker. Each call adds a new overlay and none are cleared here, so repeated calls
     * leave several markers.
     */
    public void updatePosition(double curLatitude, double curLongitude) {
        //定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(188)
                //此处设置开发者获取到的方向信息，顺时针0-360
                .direction(0)
                .latitude(curLatitude)
                .longitude(curLongitude).build();
        // 更新Baidu图的定位数据
        mBaiduMap.setMyLocationData(locData);
        mBaiduMap.setMyLocationEnabled(true);

        // llCircle and locationMe hold the same coordinates; the first places the marker, the
        // second is the camera target.
        LatLng llCircle = new LatLng(curLatitude, curLongitude);

        //地图状态改变相关信息
        MapStatus.Builder baiduMapBuilder = new MapStatus.Builder();


        //定位位置
        LatLng locationMe = new LatLng(curLatitude, curLongitude);
        //地图状态构建者
        baiduMapBuilder.target(locationMe).zoom(18.0f);
        //改变地图状态
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(baiduMapBuilder.build()));

        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.home_icon_locationsharing);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(llCircle)
                .icon(bitmap)
                .draggable(true)
                .flat(true)
                .alpha(0.5f);
        //在Baidu地图上添加Marker，并显示
        mMapView.getMap().addOverlay(option);


    }


    /**
     * Asks for bd09ll coordinates every 1000 ms with GPS in high-accuracy mode, and hands each fix
     * to MyLocationListener.
     */
    public void initLocation() {
        //定位初始化
        mLocClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocClient.setLocOption(option);
        // start begins the periodic updates set by setScanSpan(1000); mLocClient.stop() in
        // onDestroy ends them.
        mLocClient.start();
        mLocClient.requestLocation();
    }


    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        /**
         * Follows the device's own fix at zoom 20. Each fix overwrites the patient position that
         * updatePosition put into the same my-location layer and recentres the map away from it.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            Log.e("yahuPatientRelMapActivity", "ON onReceiveLocation" + location.getLatitude() + "," + location.getLongitude());
            // Unlike updatePosition, accuracy and direction come from the fix itself rather than
            // fixed values.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            // 更新Baidu图的定位数据
            mBaiduMap.setMyLocationData(locData);

            //定位位置
            LatLng locationMe = new LatLng(location.getLatitude(), location.getLongitude());

            //地图状态构建者
            MapStatus.Builder baiduMapBuilder = new MapStatus.Builder();

            //地图状态改变相关信息
            baiduMapBuilder.target(locationMe).zoom(20.0f);

            //改变地图状态
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(baiduMapBuilder.build()));

        }
    }

    /**
     * Arbitrary code that ties the request in checkAndRequestCallPermissions to the check in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CALLPHONE_PERMISSION_CODE = 101;

    private void checkAndRequestCallPermissions() { //请求拨打120的动态权限
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Activity.requestPermissions shows the system dialog; the answer comes back in
            // onRequestPermissionsResult with code 101.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALLPHONE_PERMISSION_CODE);
        } else {
            Log.d(TAG, "拨打120___________");
            CommonUtils.callPhone(getApplicationContext(), "120");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("yahuPatientRelMapActivity", "requestCode:___________" + requestCode);
        // Only the call-permission request is handled; any other request code is ignored after the
        // super call.
        if (requestCode == REQUEST_CALLPHONE_PERMISSION_CODE) {
            // An empty grantResults means the request was interrupted, so it is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "用户已授权拨打电话");
                CommonUtils.callPhone(getApplicationContext(), "120");
            } else {
                // After a denial, a false rationale result usually means the user chose not to be
                // asked again, so the toast points to the settings screen; when a rationale could
                // still be shown, nothing is displayed.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    Toast.makeText(this, "无法拨打该电话，请前往设置界面打开权限", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs the activity's resume and pause events forwarded to it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()
        mMapView.onDestroy();
        //停止定位
        mLocClient.stop();
        // Runs after the client is stopped, so no further fixes are fed into the layer.
        mBaiduMap.setMyLocationEnabled(false);

    }


}
