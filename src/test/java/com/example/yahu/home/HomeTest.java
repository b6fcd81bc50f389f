/*
 * Robolectric tests of MainActivity's home tab for a signed-in patient. They cover the hospital
 * name, the two sliders and their click targets, the six tiles, the essay tabs with paging, likes
 * and sharing, and a pushed notice that marks the notices tile. They also cover one-key help, a
 * pause and resume that must not duplicate slides, and behaviour with the server stopped. home()
 * builds the activity and finds HomeFragment as the primary navigation fragment. Private badge and
 * slider-adapter state is read by reflection, and reloads are counted from HomeFragment's log
 * lines. Started activities are read from the activity's queue, and each read consumes one intent.
 */
package com.example.yahu.home;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.db.EssayLikeDbBeanDao;
import com.example.yahu.manager.DaoManager;
import com.example.yahu.service.DataExchangeService;
import com.example.yahu.ui.home.AppointTypeSelActivity;
import com.example.yahu.ui.home.BodyParameterActivity;
import com.example.yahu.ui.home.DoctorIntroduceActivity;
import com.example.yahu.ui.home.DoctorRemindActivity;
import com.example.yahu.ui.home.EssayDetailActivity;
import com.example.yahu.ui.home.HomeFragment;
import com.example.yahu.ui.home.HomeNoticeActivity;
import com.example.yahu.ui.home.HospitalActiveActivity;
import com.example.yahu.ui.home.MainActivity;
import com.example.yahu.ui.home.NoticeDetailActivity;
import com.example.yahu.ui.home.TreatRecordActivity;
import com.example.yahu.ui.relative.home.RelativeWebActivity;
import com.example.yahu.utils.ShareUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Kept so a test can drive the lifecycle, such as pause and resume, after home() has built the
     * activity.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Set by home(). nextStarted reads this activity's queue, so it is valid only after home() has
     * run.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        ShareUtils prefs = ShareUtils.getInstance();
        prefs.putString("change_career", "patient");
        TestServer.signInPatient();
    }

    /** The home tab of a freshly started MainActivity. */
    private HomeFragment home() {
        // setup runs create, start and resume, so the navigation has placed its start fragment.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The fragment lives in the NavHostFragment's child manager, not the activity's own, hence
        // the two-step lookup. Any other start destination makes the cast fail.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static QBadgeView badge(HomeFragment home) throws Exception {
        // qBadgeView is a private field of HomeFragment, reached by reflection. If the field is
        // renamed, this throws NoSuchFieldException.
        Field field = HomeFragment.class.getDeclaredField("qBadgeView");
        field.setAccessible(true);
        return (QBadgeView) field.get(home);
    }

    private Intent nextStarted() {
        // Each call consumes one intent, so two calls in a row return successive launches.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsHospitalSlidersTilesAndActivityBadge() throws Exception {
        HomeFragment home = home();
        View root = home.getView();
        assertEquals("市第一人民医院", ((TextView) root.findViewById(R.id.main_tip)).getText().toString());
        SliderLayout ads = root.findViewById(R.id.adv_slider);
        SliderLayout departments = root.findViewById(R.id.doctor_slider);
        // shown() guards getCurrentSlider, which throws while a slider is empty. The wait ends
        // once both sliders have slides and the badge is showing.
        TestServer.idleUntil(() -> shown(ads) != null && shown(departments) != null && !badge(home).isHidden());

        // 4 activities on the server, none seen yet: the activity tile's icon is marked
        View activeItem = root.findViewById(R.id.main_hospital_notice);
        // The comparison is by identity: the badge must be bound to the activity tile's icon view
        // itself.
        assertTrue(badge(home).getTargetView() == activeItem.findViewById(R.id.main_item_icon));

        // first ad has an external link → browser; second only a page → RelativeWebActivity
        ads.getCurrentSlider().getView().performClick();
        // The first ad gives a plain ACTION_VIEW intent on its link, with no component.
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/health-week", browser.getDataString());
        // Moving to index 1 selects the second ad, whose click opens the in-app web screen with
        // the page path in the html extra.
        ads.setCurrentPosition(1);
        ads.getCurrentSlider().getView().performClick();
        Intent web = nextStarted();
        assertEquals(RelativeWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("html").endsWith("/files/page/ad2.html"));

        // third department → its doctors
        departments.setCurrentPosition(2);
        // Index 2 is the third department. Its image URL and the departmentId extra of "3" tie the
        // slide to that row.
        assertTrue(departments.getCurrentSlider().getUrl().endsWith("/files/img/HXK.png"));
        departments.getCurrentSlider().getView().performClick();
        Intent doctors = nextStarted();
        assertEquals(DoctorIntroduceActivity.class.getName(), doctors.getComponent().getClassName());
        assertEquals("3", doctors.getStringExtra("departmentId"));
        assertEquals("from_home_in", doctors.getStringExtra("in_doctor_type"));

        // These are parallel arrays: tile i must open screens[i]. Each click goes to the tile's
        // inner main_111 view, which receives the taps.
        int[] tiles = {R.id.main_appoint, R.id.main_hospital_notice, R.id.main_medicine_remind,
                R.id.main_paramter, R.id.main_health, R.id.main_recorder};
        Class<?>[] screens = {AppointTypeSelActivity.class, HospitalActiveActivity.class, DoctorRemindActivity.class,
                BodyParameterActivity.class, HomeNoticeActivity.class, TreatRecordActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            root.findViewById(tiles[i]).findViewById(R.id.main_111).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // opening the activities saves the count as seen and clears the mark
        assertEquals(4, ShareUtils.getInstance().getInt("hospital_active_sum"));
        assertTrue(badge(home).isHidden());
    }

    /** An essay as the server holds it. */
    private static JsonObject essay(String id) throws Exception {
        // The whole server state is parsed on every call and its essays array is scanned. If no
        // row has the id this returns null, and a caller's chained get then throws.
        for (JsonElement row : JsonParser.parseString(TestServer.state()).getAsJsonObject().getAsJsonArray("essays")) {
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void essaysByTypePagedOnScrollOpenedLikedAndShared() throws Exception {
        View root = home().getView();
        TabLayout tabs = root.findViewById(R.id.tab_lay);
        RecyclerView list = root.findViewById(R.id.main_essay_list);
        // The adapter is set only once the first page has arrived.
        TestServer.idleUntil(() -> list.getAdapter() != null);
        assertEquals(4, tabs.getTabCount());
        assertEquals("全部精选", tabs.getTabAt(0).getText().toString());
        assertEquals("糖尿病", tabs.getTabAt(2).getText().toString());
        // 5 essays of 7 and the footer; scrolling to the end loads the last 2
        assertEquals(6, list.getAdapter().getItemCount());
        // 5 essays + 1 footer = 6 items, and after the next page 7 + 1 = 8. Scrolling to position
        // 5 targets the footer, and the two-second idle lets the smooth scroll finish.
        list.smoothScrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 8);

        // Tab index 2 is the third type. Its count of 3 is read from the adapter.
        tabs.getTabAt(2).select();
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // The extra idle lets the new rows lay out before a view holder is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric records the launch but does not start the screen, so the intent is used
        // below to build EssayDetailActivity directly.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = nextStarted();
        assertEquals(EssayDetailActivity.class.getName(), open.getComponent().getClassName());
        EssayDetailActivity detail = Robolectric.buildActivity(EssayDetailActivity.class, open).setup().get();
        assertEquals("餐后血糖为什么要测两小时", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        // Opening the detail must raise essay 4's follower count on the server to 6. The count is
        // read back from the server state.
        TestServer.idleUntil(() -> essay("4").get("numberFollowers").getAsString().equals("6"));

        // Likes are also stored locally, keyed by essay id and user id.
        EssayLikeDbBeanDao likes = DaoManager.getInstance().getDaoSession().getEssayLikeDbBeanDao();
        // The first click likes: the server count becomes 1 and one local row exists for essay 4
        // and user 1. The second click unlikes: the count returns to 0 and the table is empty.
        detail.findViewById(R.id.essay_like).performClick();
        TestServer.idleUntil(() -> essay("4").get("numberDz").getAsString().equals("1"));
        assertEquals(1, likes.queryRaw("where ESSAY_ID=? AND USER_ID=?", "4", "1").size());
        detail.findViewById(R.id.essay_like).performClick();
        TestServer.idleUntil(() -> essay("4").get("numberDz").getAsString().equals("0"));
        assertTrue(likes.loadAll().isEmpty());

        // no WeChat on this machine: the SDK says so and the user is told
        detail.findViewById(R.id.essay_share).performClick();
        // The share click must end in this toast.
        TestServer.idleUntil(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pushedNoticeMarksTheTileAndNoticesOpen() throws Exception {
        // the 4 activities were seen before: no mark from them
        ShareUtils.getInstance().putInt("hospital_active_sum", 4);
        HomeFragment home = home();
        View root = home.getView();
        // home() makes the app start DataExchangeService. The test takes that started-service
        // intent and creates the service itself, because Robolectric only records it.
        ServiceController<DataExchangeService> service = Robolectric.buildService(DataExchangeService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        // The wait is on the service's client field being set and open, so the notice below can
        // reach the app.
        TestServer.idleUntil(() -> service.get().client != null && service.get().client.isOpen());
        // Because the count of 4 is already marked as seen, no badge shows before the push.
        assertTrue(badge(home).isHidden());

        // This saves a notice for hospital 1 on the server. The badge must then appear, now bound
        // to the notices tile view rather than to an icon.
        TestServer.call("saveNotice", "hospitalId", "1", "title", "停水通知", "content", "周六上午门诊楼停水。");
        TestServer.idleUntil(() -> !badge(home).isHidden());
        assertTrue(badge(home).getTargetView() == root.findViewById(R.id.main_hospital_notice));

        // The main_health tile opens the notice list, whose first row must be the notice just
        // pushed.
        root.findViewById(R.id.main_health).findViewById(R.id.main_111).performClick();
        HomeNoticeActivity notices = Robolectric.buildActivity(HomeNoticeActivity.class, nextStarted()).setup().get();
        RecyclerView list = notices.findViewById(R.id.notice_list);
        TestServer.idleUntil(() -> list.getChildCount() == 3);
        list.getChildAt(0).performClick();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class,
                shadowOf(notices).getNextStartedActivity()).setup().get();
        assertEquals("停水通知", ((TextView) detail.findViewById(R.id.notice_title)).getText().toString());
        assertEquals("周六上午门诊楼停水。", ((TextView) detail.findViewById(R.id.pro1_text)).getText().toString());
        // Destroying the service closes its part in the test, so the connection does not carry
        // over.
        service.destroy();
    }

    @Test
    public void oneKeyHelpSendsThePositionAndCallsTheChosenRelative() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting location and call permissions up front means no permission request interrupts
        // the help flow.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        // This seeds a last-known GPS fix. Help saves it as "latitude,longitude", here
        // "31.2,121.5".
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        home().getView().findViewById(R.id.main_help).performClick();
        TestServer.idleUntil(() -> "保存当前位置成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject position = JsonParser.parseString(TestServer.state()).getAsJsonObject()
                .getAsJsonArray("positions").get(0).getAsJsonObject();
        assertEquals("1", position.get("patientId").getAsString());
        assertEquals("31.2,121.5", position.get("position").getAsString());

        // Help also shows a dialog of relatives. Its single row starts a phone call, and the
        // dialog must close.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView relatives = dialog.findViewById(R.id.relRecycler);
        TestServer.idleUntil(() -> relatives.getChildCount() == 1);
        relatives.getChildAt(0).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aResumeWithoutStopKeepsOneSetOfSlides() throws Exception {
        View root = home().getView();
        SliderLayout ads = root.findViewById(R.id.adv_slider);
        SliderLayout departments = root.findViewById(R.id.doctor_slider);
        TestServer.idleUntil(() -> shown(ads) != null && shown(departments) != null);
        // as when a permission dialog (one-key help) comes and goes: paused and resumed, never stopped
        controller.pause().resume();
        // answers() counts log lines that start with each result prefix. Two of each mean both
        // sliders loaded again on resume.
        TestServer.idleUntil(() -> answers("getADJpgs result") == 2 && answers("get hospital dep result") == 2);
        // Even after two loads, the ad slider holds 2 slides and the department slider 3. A reload
        // therefore replaces the slides rather than appending.
        assertEquals(2, slides(ads));
        assertEquals(3, slides(departments));
    }

    @Test
    public void screensSurviveTheServerBeingDown() throws Exception {
        // The server is stopped before any screen loads. The help click and the notice screen each
        // send a request that must fail without an unhandled error.
        TestServer.stop();
        List<Throwable> errors = TestServer.unhandledErrors();
        home().getView().findViewById(R.id.main_help).performClick(); // the help dialog asks for the relatives
        Robolectric.buildActivity(HomeNoticeActivity.class).setup();
        TestServer.settle();
        assertEquals("[]", errors.toString());
    }

    private static long answers(String log) {
        // Counts the log entries under the HomeFragment tag whose message starts with the prefix.
        // ShadowLog keeps them for the whole test.
        return ShadowLog.getLogsForTag("HomeFragment").stream().filter(l -> l.msg.startsWith(log)).count();
    }

    private static int slides(SliderLayout slider) throws Exception {
        // mSliderAdapter is private in SliderLayout and its type is not referenced here, so
        // getCount is also called reflectively.
        Field field = SliderLayout.class.getDeclaredField("mSliderAdapter");
        field.setAccessible(true);
        Object adapter = field.get(slider);
        return (int) adapter.getClass().getMethod("getCount").invoke(adapter);
    }

    /** The shown slide, or null while the slider has none (the library divides by its slide count). */
    private static BaseSliderView shown(SliderLayout slider) {
        try {
            return slider.getCurrentSlider();
        } catch (ArithmeticException none) {
            return null;
        }
    }
}
