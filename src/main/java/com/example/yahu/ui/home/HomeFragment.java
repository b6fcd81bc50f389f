/*
 * Builds the home screen: an advertisement carousel, a department carousel, six shortcut tiles, a
 * tabbed and paged article list, and a one-tap help button. Each RetrofitHttp call is handled by a
 * Consumer pair; on success the consumer replaces a list field and rebuilds the matching view.
 * onCreateView loads the article kinds, and their callback loads the first article page. onResume
 * registers on EventBus, refetches ads and departments and resets paging, and onStop empties both
 * carousels and unregisters. The help button asks for location permission, and the location later
 * comes back as an EventBus event that is saved to the server.
 */
package com.example.yahu.ui.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.example.yahu.R;
import com.example.yahu.entity.ADJpgBean;
import com.example.yahu.entity.ActiveBean;
import com.example.yahu.entity.DepartmentBean;
import com.example.yahu.entity.EssayBean;
import com.example.yahu.entity.EssayTypeBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.service.DataExchangeService;
import com.example.yahu.tools.view.MainItemView;
import com.example.yahu.tools.view.RoundSliderView;
import com.example.yahu.ui.adapter.EssayAdapter;
import com.example.yahu.ui.dialog.RelativeSelectDialog;
import com.example.yahu.ui.relative.home.RelativeWebActivity;
import com.example.yahu.utils.CommonUtils;
import com.example.yahu.utils.Constant;
import com.example.yahu.utils.EventData;
import com.example.yahu.utils.LocationUtil;
import com.example.yahu.utils.ShareUtils;
import com.example.yahu.utils.StringUtils;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {
    private static final String TAG = "HomeFragment";
    private static final String TYPE_ESSAY_STATUS_ALL = "10,20,30,11,21,32";
    /**
     * Page size used twice: as the page length in every getEssayList request and as a constructor
     * argument of EssayAdapter. With 5, page 2 asks the server for the sixth to tenth articles.
     */
    private static final int piecesPerPage = 5;
    private SliderLayout advSlider;
    private TextView mainTip;
    private SliderLayout doctorSlider;
    private MainItemView appointItem, hospitalNoticeItem, medicineRemindItem, parameterItem,
            noticePromptItem, recorderItem;
    private List<String> advJpgList = new ArrayList<>();
    private List<ADJpgBean> adJpgBeanList = new ArrayList<>();
    private List<String> doctorJpgList = new ArrayList<>();

    /**
     * Written by the ad carousel's page-change listener and read by each slide's click listener,
     * so a click acts on the ad at the shown page, not on the loop index that built the slide.
     */
    private int curAdvPosition = 0;
    private int curDoctorPosition = 0;
    /**
     * Size of the activity list from the last fetch. Tapping the notice tile stores it under
     * "hospital_active_sum", and the next fetch compares against that stored value to decide
     * whether to show the badge.
     */
    private int hospitalActiveSum = 0;
    private int messageSum = 0; //消息数量

    private EventBus mEventBus; //事件总线
    private String hospitalId;
    private List<DepartmentBean> dptBeanList = new ArrayList<>();
    private RecyclerView recyclerView;
    private RelativeLayout emptyLay;
    private EssayAdapter essayAdapter;
    private List<EssayBean> essayBeanList = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private List<EssayTypeBean> kindList = new ArrayList<>();
    private TabLayout tabLayout;
    /**
     * Created in onCreateView but bound to a view only in setBadgeNotice; the notice tile's click
     * hides it.
     */
    QBadgeView qBadgeView;
    /**
     * Index into kindList of the selected tab. Index 0 is the "全部精选" entry that initEssayKindData
     * inserts in front of the server kinds.
     */
    private int curEssayType = 0;
    /**
     * One-based page number for getEssayList. Tab changes and onResume set it back to 1, and
     * getEssayDataMore advances it.
     */
    private int curPage = 1;
    /**
     * Written by onScrolled and read when scrolling stops, to decide whether the end of the list
     * has been reached.
     */
    private int lastVisibleItem = 0;
    private LinearLayout mainHelp;
    /**
     * Number chosen in the help dialog. It is kept in a field so that onRequestPermissionsResult
     * can still dial it after the call permission is granted.
     */
    private String relPhone;
    /**
     * Rebuilt on each location check so that only the permissions not yet granted are requested.
     */
    private List<String> missingPermission = new ArrayList<>();
    /**
     * The two request codes tell the location flow and the call flow apart in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMISSION_CODE = 100;
    private static final int REQUEST_CALLPHONE_PERMISSION_CODE = 101;
    private final String[] LOCATION_PERMISSION_LIST = new String[] {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * The hospital id is read from preferences once here. The department and ad requests use this
     * field, while the article and activity requests read the preference again on each call.
     */
    public HomeFragment(){
        mEventBus = EventBus.getDefault();
        hospitalId = ShareUtils.getInstance().getString("hospital_id");
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(com.example.yahu.R.layout.fragment_home, container, false);
        Log.d(TAG, "onCreateView");

        advSlider = root.findViewById(R.id.adv_slider);
        mainTip = root.findViewById(R.id.main_tip);
        doctorSlider = root.findViewById(R.id.doctor_slider);
        appointItem = root.findViewById(R.id.main_appoint);
        hospitalNoticeItem = root.findViewById(R.id.main_hospital_notice);
        medicineRemindItem = root.findViewById(R.id.main_medicine_remind);
        parameterItem = root.findViewById(R.id.main_paramter);
        noticePromptItem = root.findViewById(R.id.main_health);
        recorderItem = root.findViewById(R.id.main_recorder);
        recyclerView = root.findViewById(R.id.main_essay_list);
        emptyLay = root.findViewById(R.id.empty_lay);
        mainHelp = root.findViewById(R.id.main_help);
        tabLayout = root.findViewById(R.id.tab_lay);
        // The header shows the hospital name saved in preferences, not one fetched from the
        // server.
        mainTip.setText(ShareUtils.getInstance().getString("hospital_name"));
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, a further page is loaded if the last visible position is
                // the final or the second-to-last adapter position. For example, with an item
                // count of 6, position 5 matches the first test and position 4 matches the second.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    //如果滑动到了最后一个item
                    if (lastVisibleItem + 1 == essayAdapter.getItemCount()) {
                        //设置正在加载更多
                        getEssayDataMore();
                    }
                    // Covers a last visible position one short of the final item. The two tests
                    // cannot both hold for the same values, so one idle event starts at most one
                    // request.
                    if (lastVisibleItem + 2 == essayAdapter.getItemCount()) {
                        //设置正在加载更多
                        getEssayDataMore();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d(TAG, "onScrolled");
                //获取最后一个可见view的位置
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
        // The badge view exists before any fetch result arrives, so setBadgeNotice normally reuses
        // it instead of creating its own.
        qBadgeView = new QBadgeView(getContext());
        setItemInform();

        // Article loading is a chain. The first page is requested inside the kind callback,
        // because getEssayDataFromServer indexes kindList and needs it filled.
        getEssayKindFromServer();
        getHospitalActiveDataFromServer();

        //后台服务开启
        if (!CommonUtils.isServiceWork(getActivity(), "com.example.yahu.service.DataExchangeService")) {
            Log.d(TAG, "service work is close");
            // The background service is started only when CommonUtils finds no running service
            // under that class name, so revisiting the screen does not start it again.
            Intent i = new Intent();
            i.setClass(getActivity(), DataExchangeService.class);
            getActivity().startService(i);
        } else {
            Log.d(TAG, "service work is ok");
        }

        mainHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location check runs before the dialog opens, so location can be gathered
                // while the user is still picking a relative.
                checkAndRequestLocationPermissions();

                //点击一键求助
                RelativeSelectDialog dialog = new RelativeSelectDialog(getActivity(), new RelativeSelectDialog.Callback() {
                    @Override
                    public void onOk(String phoneNum) {
                        // Stored before the permission check because, if a request is needed, the
                        // number is used later in onRequestPermissionsResult.
                        relPhone = phoneNum;
                        // A number that fails StringUtils.ifStringOk only shows a toast; no call
                        // permission is requested.
                        if (StringUtils.ifStringOk(relPhone)) {
                            checkAndRequestCallPermissions();
                        } else {
                            Toast.makeText(getActivity(), "暂无亲属手机号，请核实", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is guarded because onResume can run again while the fragment is already
        // registered; onStop unregisters.
        if (!mEventBus.isRegistered(this)){
            mEventBus.register(this);
        }
        // Ads and departments are fetched again on every resume because onStop removed their
        // slides.
        getAdvFromServer();
        getDptDataFromServer();

        // Paging restarts at page 1. The fetch runs only once kinds exist; before the kind
        // response arrives, its own callback makes the first request.
        curPage = 1;
        if (kindList != null && kindList.size() > 0)
            getEssayDataFromServer();
    }

    /**
     * Gives the six tiles their titles and icons, and makes each tile open its own activity.
     */
    private void setItemInform() {
        appointItem.setTitle(getResources().getString(R.string.main_appoint));
        hospitalNoticeItem.setTitle(getResources().getString(R.string.main_hospital));
        medicineRemindItem.setTitle(getResources().getString(R.string.main_medicine));
        parameterItem.setTitle(getResources().getString(R.string.main_parameter));
        noticePromptItem.setTitle(getResources().getString(R.string.main_notice));
        recorderItem.setTitle(getResources().getString(R.string.main_recorder));
        appointItem.setIcon(R.mipmap.home_icon_yuyue);
        hospitalNoticeItem.setIcon(R.mipmap.home_icon_notice);
        medicineRemindItem.setIcon(R.mipmap.home_icon_remind);
        parameterItem.setIcon(R.mipmap.home_icon_body);
        noticePromptItem.setIcon(R.mipmap.home_icon_notice1);
        recorderItem.setIcon(R.mipmap.home_icon_record);

        appointItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AppointTypeSelActivity.class));
            }
        });
        hospitalNoticeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the current count marks all activities as seen. For example, if the
                // server returns 7 and 5 was stored, a badge appears. After a tap, 7 is stored,
                // and the next fetch of 7 shows no badge.
                ShareUtils.getInstance().putInt("hospital_active_sum", hospitalActiveSum);
                if (qBadgeView != null)
                    qBadgeView.hide(false);
                startActivity(new Intent(getContext(), HospitalActiveActivity.class));
            }
        });
        medicineRemindItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), DoctorRemindActivity.class));
            }
        });
        parameterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), BodyParameterActivity.class));
            }
        });
        noticePromptItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), HomeNoticeActivity.class));
            }
        });
        recorderItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), TreatRecordActivity.class));
            }
        });
    }

    private void getEssayKindFromServer() {
        // On success the server kinds replace kindList. initEssayKindData then prepends the "all"
        // entry and builds the tabs, and the page for curEssayType (0 at first) is requested.
        RetrofitHttp.getInstance(getContext()).getEssayType()
                .subscribe(new Consumer<HttpResult<List<EssayTypeBean>>>() {
                    @Override
                    public void accept(HttpResult<List<EssayTypeBean>> result) throws Exception {
                        Log.d(TAG, "getEssayType result==" + result);
                        // A non-success state is only logged. kindList stays empty, so no tabs
                        // appear and onResume skips the article fetch.
                        if (result.getState().equals("success")) {
                            kindList =  result.getData();
                            initEssayKindData();
                            getEssayDataFromServer();
                        } else {
                            Log.d(TAG, "请求文章类型失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(getContext(), "getEssayType" + throwable, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void getEssayDataFromServer() {
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        // The kind value comes from kindList at curEssayType. The inserted "all" entry sends an
        // empty value.
        RetrofitHttp.getInstance(getActivity().getApplicationContext())
                .getEssayList(hospitalId, kindList.get(curEssayType).getDataValue(), piecesPerPage, curPage)
                .subscribe(new Consumer<HttpResult<List<EssayBean>>>() {
                    @Override
                    public void accept(HttpResult<List<EssayBean>> result) throws Exception {
                        String state = result.getState();
                        Log.d(TAG, "getEssayList result==" + result);
                        if (state.equals("success")) {
                            // The page replaces the whole list. An empty or null page shows the
                            // empty layout and hides the list; otherwise a new adapter is built
                            // over the new list.
                            essayBeanList = result.getData();
                            if (essayBeanList == null || essayBeanList.isEmpty()){
                                emptyLay.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            else {
                                emptyLay.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                updateData();
                            }

                        } else {
                            Log.d(TAG, "getEssayList fail");
                            // On a non-success state only the empty layout is shown; the list's
                            // visibility is left as it was.
                            emptyLay.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, throwable.toString());
                        Toast.makeText(getActivity(), "getEssayList" + throwable, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initEssayKindData() {
        // The synthetic first kind keeps tab positions equal to kindList indices. For example, 3
        // server kinds give 4 tabs, and tab 2 selects the server kind at index 1.
        EssayTypeBean essayTypeBean = new EssayTypeBean();
        essayTypeBean.setDataDesc("全部精选");
        essayTypeBean.setDataValue("");
        kindList.add(0, essayTypeBean);
        Log.e(TAG, "kindList.size(): " + kindList.size());
        for (int i = 0; i < kindList.size(); i++) {
            TabLayout.Tab newTab = tabLayout.newTab().setText(kindList.get(i).getDataDesc());
            tabLayout.addTab(newTab, i);
        }
        // The listener is attached after the tabs are added. Each selection resets paging to page
        // 1, empties the current list and requests the first page of the chosen kind.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e(TAG, "onTabSelected");
                curEssayType = tab.getPosition();
                curPage = 1;
                if (essayBeanList != null)
                    essayBeanList.clear();
                getEssayDataFromServer();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.e(TAG, "!!!!!!!!onTabReselected" + tab.getPosition());
            }
        });
    }

    private void updateData() {
        // Each call builds a fresh adapter over the current essayBeanList. The item click reads
        // the field when it fires, so it follows whatever list the field holds at that moment.
        if (essayAdapter != null)
            essayAdapter = null;
        essayAdapter = new EssayAdapter(getActivity(), essayBeanList, piecesPerPage);
        recyclerView.setAdapter(essayAdapter);
        essayAdapter.setOnItemClickListener(new EssayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getContext(), EssayDetailActivity.class);
                Bundle bundle = new Bundle();
                // The article is passed whole as a Serializable extra under "essay".
                bundle.putSerializable( "essay", essayBeanList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void getEssayDataMore() {
        // The page number is advanced before the request. For example, after the first page
        // (curPage 1), reaching the end asks for page 2, which holds articles 6 to 10 with a page
        // size of 5.
        curPage++; //load page eachtime load more
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        RetrofitHttp.getInstance(getActivity().getApplicationContext())
                .getEssayList(hospitalId, kindList.get(curEssayType).getDataValue(), piecesPerPage, curPage)
                .subscribe(new Consumer<HttpResult<List<EssayBean>>>() {
                    @Override
                    public void accept(HttpResult<List<EssayBean>> result) throws Exception {
                        String state = result.getState();
                        Log.d(TAG, "getEssayList result==" + result);
                        // A non-empty page is appended to essayBeanList and the adapter is told
                        // more may follow. An empty page calls setMore(false), which tells the
                        // adapter the list has ended.
                        if (state.equals("success")) {
                            if (result.getData() != null && result.getData().size() > 0){
                                essayBeanList.addAll(result.getData());
                                updateRecyclerMore(true);
                            }
                            else{ //no more data
                                updateRecyclerMore(false);
                            }
                        } else {
                            Log.d(TAG, "getEssayList fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, throwable.toString());
                        Toast.makeText(getActivity(), "getEssayList" + throwable, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void updateRecyclerMore(boolean flag) {
        // The adapter's more-flag is set first, then notifyDataSetChanged redraws every row,
        // including the appended ones.
        essayAdapter.setMore(flag);
        essayAdapter.notifyDataSetChanged();
    }

    private void initAdvSlider() {
        RoundSliderView advView;
        // onResume can run again without onStop (after a permission dialog, for example), so the
        // old slides are removed before the new ones are added.
        advSlider.removeAllSliders();
        for (int i = 0; i < adJpgBeanList.size(); i++) {
            advView = new RoundSliderView(getContext());
            // Each slide's image address is Constant.DOWNLOAD_URL_PREFIX followed by the ad's
            // image address.
            String advPath = Constant.DOWNLOAD_URL_PREFIX + adJpgBeanList.get(i).getImageAddress();
            Log.d(TAG, "path advjpg " + advPath);
            advView
                    .image(advPath)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // The click tries a non-empty imageUrl first and opens it with a VIEW
                            // intent. Otherwise a non-null voiceUrl opens RelativeWebActivity with
                            // the "html" extra. An ad with neither does nothing.
                            if (adJpgBeanList.get(curAdvPosition).getImageUrl() != null &&
                                    !adJpgBeanList.get(curAdvPosition).getImageUrl().isEmpty()) {
                                Intent viewIntent = new Intent();
                                viewIntent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(adJpgBeanList.get(curAdvPosition).getImageUrl());
                                viewIntent.setData(content_url);
                                startActivity(viewIntent);
                            }
                            else if (adJpgBeanList.get(curAdvPosition).getVoiceUrl() != null) {
                                Log.d(TAG, "CLICK THE ADV getVoiceUrl:" + adJpgBeanList.get(curAdvPosition).getVoiceUrl());
                                Intent intent = new Intent(getContext(), RelativeWebActivity.class);
                                intent.putExtra("html", adJpgBeanList.get(curAdvPosition).getVoiceUrl());
                                startActivity(intent);
                            }
                        }
                    });

            advSlider.addSlider(advView);
        }
        advSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, " THE ADV position is " + position);
                curAdvPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Auto-cycling is stopped, so slides change only when the user swipes.
        advSlider.stopAutoCycle();
    }

    private void initDoctorSlider() {
        RoundSliderView doctorView;
        doctorSlider.removeAllSliders();
        for (int i = 0; i < dptBeanList.size(); i++){
            doctorJpgList.add("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fpic1.win4000.com%2Fwallpaper%2F2017-12-15%2F5a333b225ef3d.jpg&refer=http%3A%2F%2Fpic1.win4000.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1667115668&t=c8a4d756ef23443523be0d75e6854f78");
        }
        Log.d(TAG, "dptBeanList.size() " + dptBeanList.size());
        for (int j = 0; j < dptBeanList.size(); j++) {
            doctorView = new RoundSliderView(getContext());
            // Each department slide loads Constant.DOWNLOAD_URL_PREFIX followed by the
            // department's section code.
            String path = Constant.DOWNLOAD_URL_PREFIX
                    + dptBeanList.get(j).getSectionCode();
            Log.d(TAG, "path doctor " + path);
            doctorView
                    .image(path)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            Log.d(TAG, "CLICK THE doctor" + curDoctorPosition);
                            // The department id comes from the shown page through
                            // curDoctorPosition, and "from_home_in" marks the entry point for
                            // DoctorIntroduceActivity.
                            Intent intent = new Intent(getContext(), DoctorIntroduceActivity.class);
                            intent.putExtra("in_doctor_type", "from_home_in");
                            intent.putExtra("departmentId", dptBeanList.get(curDoctorPosition).getId());
                            startActivity(intent);
                        }
                    });
            doctorSlider.addSlider(doctorView);
        }
        doctorSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, " THE doctor position is " + position);
                curDoctorPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        doctorSlider.stopAutoCycle();
    }

    private void getDptDataFromServer() {
        // The list is emptied before the request. On success the field takes the server list and
        // the carousel is rebuilt. Null data leaves the list empty and the carousel untouched.
        dptBeanList.clear();
        RetrofitHttp.getInstance(getContext()).getHospitalDpt(hospitalId)
                .subscribe(new Consumer<HttpResult<List<DepartmentBean>>>() {
                    @Override
                    public void accept(HttpResult<List<DepartmentBean>> result) throws Exception {
                        Log.d(TAG, "get hospital dep result" + result);
                        if (result.getState().equals("success")) {
                            if (result.getData() != null) {
                                dptBeanList =  result.getData();
                                initDoctorSlider();
                            }
                        } else {
                            Log.d(TAG, "get hospital department fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, throwable.toString());
                        Toast.makeText(getActivity(), "getHospitalDpt" + throwable, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void getAdvFromServer() {
        // Same pattern as the departments, but the carousel is rebuilt only for a non-empty list,
        // and errors are only logged, with no toast.
        adJpgBeanList.clear();
        RetrofitHttp.getInstance(getContext()).getADJpgs(hospitalId)
                .subscribe(new Consumer<HttpResult<List<ADJpgBean>>>() {
                    @Override
                    public void accept(HttpResult<List<ADJpgBean>> result) throws Exception {
                        Log.d(TAG, "getADJpgs result" + result);
                        if (result.getState().equals("success")) {
                            if (result.getData() != null) {
                                adJpgBeanList = result.getData();
                                if (adJpgBeanList != null && adJpgBeanList.size() > 0)
                                    initAdvSlider();
                            }
                        } else {
                            Log.d(TAG, "getADJpgs fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "getADJpgs throwable: " + throwable);
                    }
                });
    }

    private void getHospitalActiveDataFromServer() {
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        // The second argument is passed as null, so the activity list is not filtered by anything
        // beyond the hospital id.
        RetrofitHttp.getInstance(getContext()).getActiveList(hospitalId, null)
                .subscribe(new Consumer<HttpResult<List<ActiveBean>>>() {
                    @Override
                    public void accept(HttpResult<List<ActiveBean>> result) throws Exception {
                        Log.d(TAG, "get ActiveData result" + result);
                        if (result.getState().equals("success")) {
                            if (result.getData() != null) {
                                //un calc old read message
                                hospitalActiveSum = result.getData().size();
                                if (hospitalActiveSum != ShareUtils.getInstance().getInt("hospital_active_sum")) {
                                    // The badge is bound to the tile's icon view, so it sits at
                                    // the icon's corner.
                                    setBadgeNotice(hospitalNoticeItem.findViewById(R.id.main_item_icon), 0);
                                }
                            }
                        } else {
                            Log.d(TAG, "get ActiveData fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "getActiveList throwable: " + throwable);
                    }
                });

    }

    //获取当前位置
    private void getLocation() {
        // Only monitoring starts here. The position arrives later through onEvent with status 17,
        // which passes it to sendLocationToServer.
        LocationUtil.getInstance(getContext()).startMonitor();
        Toast.makeText(getContext(), "正在获取当前位置信息", Toast.LENGTH_LONG).show();
    }

    /* 发送当前位置给服务器 */
    private void sendLocationToServer(BDLocation location) {
        // The patient id is read before the null check. A null location shows a toast and sends
        // nothing.
        String patientId = ShareUtils.getInstance().getString("patient_id");
        if (location == null) {
            Toast.makeText(getContext(), "当前位置获取失败，请稍后再试", Toast.LENGTH_LONG).show();
            return;
        }
        // Latitude and longitude are joined with a comma; for example, 31.2 and 121.5 become
        // "31.2,121.5".
        String position = location.getLatitude() + "," + location.getLongitude();
        RetrofitHttp.getInstance(getContext()).savePatientPostion(patientId, position)
                .enqueue(new Callback<HttpResult>() {
                    @Override
                    public void onResponse(Call<HttpResult> call, Response<HttpResult> response) {
                        Log.d(TAG, "sendLocationToServer result：" + String.valueOf(response.body()));
                        // Monitoring stops only after the server confirms the save.
                        if (response.body() != null && response.body().getState().equals("success")) {
                            Toast.makeText(getContext(), "保存当前位置成功", Toast.LENGTH_LONG).show();
                            LocationUtil.getInstance(getContext()).stopMonitor();
                        }
                        else if (response.body() == null || response.body().getState().equals("fail")) {
                            Toast.makeText(getContext(), "保存当前位置失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    // A network failure is ignored silently.
                    @Override
                    public void onFailure(Call<HttpResult> call, Throwable t) {

                    }
                });
    }

    private void setBadgeNotice(View target, int badgeNumber){
        if (qBadgeView == null)
            qBadgeView = new QBadgeView(getContext());
        // The badge text is empty, so it shows as a plain red mark at the top end of the target,
        // whatever number is passed in.
        qBadgeView.bindTarget(target)
                .setBadgeText("")
                .setExactMode(false)
                .setBadgeBackground(getResources().getDrawable(R.drawable.round_button_red))
                .setBadgeGravity(Gravity.TOP | Gravity.END);
    }

    @Override
    public void onStop() {
        // The sliders are emptied here because onResume fetches ads and departments again and adds
        // new slides.
        advSlider.stopAutoCycle();
        doctorSlider.stopAutoCycle();
        doctorSlider.removeAllSliders();
        advSlider.removeAllSliders();
        // Unregistering here pairs with the guarded registration in onResume, so events stop while
        // the fragment is not visible.
        mEventBus.unregister(this);
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    private void checkAndRequestLocationPermissions(){
        // The list is cleared first so that permissions granted since the last tap are not
        // requested again.
        missingPermission.clear();
        for (String permission : LOCATION_PERMISSION_LIST) {
            if (ContextCompat.checkSelfPermission(getContext().getApplicationContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missingPermission.add(permission);
            }
        }
        if (missingPermission.isEmpty()) {
            Log.d(TAG, "有权限");
            getLocation();
        } else {
            // Only the missing permissions are requested. If none are missing, getLocation runs at
            // once.
            requestPermissions(missingPermission.toArray(new String[missingPermission.size()]),
                    REQUEST_LOCATION_PERMISSION_CODE);
        }
    }

    private void checkAndRequestCallPermissions(){
        // requestCode 如果你需要一次性申请多个权限，这个code也需要不一样，这样在 onRequestPermissionsResult 方法中才能更好的甄别是哪个权限
        if (ContextCompat.checkSelfPermission(getContext().getApplicationContext(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Dialing then waits for onRequestPermissionsResult under
            // REQUEST_CALLPHONE_PERMISSION_CODE.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALLPHONE_PERMISSION_CODE);
        } else {
            // With the permission already granted, the stored number is dialed directly.
            CommonUtils.callPhone(getActivity(), relPhone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(TAG, "requestCode:___________" + requestCode);
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION_CODE: {
                // only the missing permissions were requested, so the result may hold one or two entries
                boolean allGranted = grantResults.length > 0;
                // An empty result array leaves allGranted false, so an interrupted request counts
                // as a denial.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    Log.d(TAG, "用户已授权定位");
                    getLocation();
                }else{
                    // 如果用户在弹出框中点击了禁止权限，则会返回 requestCode 和一个空数组
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                            || !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // shouldShowRequestPermissionRationale returns false for a permission
                        // denied with "don't ask again", so when either location permission is in
                        // that state the toast points to the settings screen.
                        Toast.makeText(getActivity(), "无法获取定位，请前往设置界面打开定位权限", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case REQUEST_CALLPHONE_PERMISSION_CODE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Log.d(TAG, "用户已授权拨打电话");
                    // The call uses relPhone saved in the dialog callback, because the permission
                    // result arrives after that callback has returned.
                    CommonUtils.callPhone(getActivity(), relPhone);
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(getActivity(), "无法拨打电话，请前往设置界面打开该权限", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Events are delivered on the main thread, so toasts and view changes can run here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventData eventData){
        switch (eventData.getStatus()){
            case EventData.NEW_ACTIVE:
                Log.d(TAG, "my fragment receive event:" + eventData.getStatus());
                // This path binds the badge to the whole tile, while the activity fetch binds it
                // to the tile's icon.
                setBadgeNotice(hospitalNoticeItem, 0);
                break;
            case 17: //发送当前位置确认信息
                Log.e(TAG, "MUSIC: " + eventData.getObject());
                Toast.makeText(getContext(), "GPS获取当前位置成功", Toast.LENGTH_SHORT).show();
                // Status 17 carries the location in getObject and is cast to BDLocation; a null
                // object ends in sendLocationToServer's failure toast.
                sendLocationToServer((BDLocation) eventData.getObject());
                break;
        }
    }
}
