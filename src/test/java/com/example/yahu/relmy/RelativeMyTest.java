/*
 * Robolectric tests of the relative's side of the app: the "My" tab that lists linked patients,
 * the per-patient detail screen and its shortcut tiles, account switching and logout, unlinking a
 * patient, and the settings, update, protocol and guide screens. Before each test, setUp resets
 * TestServer and signs a relative in. myTab then builds RelativeMainActivity, opens the "My" tab
 * and waits for the expected number of rows, and detail taps one row and builds the detail screen
 * from the intent that tap started. started pops the next intent Robolectric recorded, so each
 * test reads it right after the click that caused it. Steps share state through ShareUtils
 * preferences and TestServer.state(), and the tests assert on both directly.
 */
package com.example.yahu.relmy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.entity.RelativePatientBean;
import com.example.yahu.service.DataExchangeServiceRel;
import com.example.yahu.service.DownLoadService;
import com.example.yahu.ui.health.HealthStateActivity;
import com.example.yahu.ui.home.DoctorIntroduceActivity;
import com.example.yahu.ui.home.HomeFragment;
import com.example.yahu.ui.home.HospitalActiveActivity;
import com.example.yahu.ui.home.HospitalDepartmentActivity;
import com.example.yahu.ui.home.MainActivity;
import com.example.yahu.ui.login.LoginActivity;
import com.example.yahu.ui.login.UserProtocolActivity;
import com.example.yahu.ui.my.MyAppointRecordActivity;
import com.example.yahu.ui.my.MyServiceActivity;
import com.example.yahu.ui.my.MyUpdateActivity;
import com.example.yahu.ui.relative.home.RelMapActivity;
import com.example.yahu.ui.relative.home.RelNotificationActivity;
import com.example.yahu.ui.relative.home.RelOnTimeDoActivity;
import com.example.yahu.ui.relative.home.RelRemindTypeSelActivity;
import com.example.yahu.ui.relative.home.RelativeMainActivity;
import com.example.yahu.ui.relative.login.RelativeInformCompleteActivity;
import com.example.yahu.ui.relative.my.RelativeMyDetailActivity;
import com.example.yahu.ui.relative.my.RelativeMyFragment;
import com.example.yahu.ui.relative.my.RelativeMyGuideActivity;
import com.example.yahu.ui.relative.my.RelativeMySetActivity;
import com.example.yahu.utils.ShareUtils;
import com.joanzapata.pdfview.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import q.rorbin.badgeview.QBadgeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A RecyclerView only creates children for rows that fit on screen, so getChildCount() equals the
 * number of patients only when the screen is tall enough.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // every row of the lists on screen
public class RelativeMyTest {

    /**
     * Set by myTab and by some tests, and read inside idleUntil lambdas, so it has to be a field
     * rather than a local.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // A fresh server state means the patients, links and prefs the tests assert on start out
        // the same in every test.
        TestServer.restart();
        TestServer.signInRelative();
    }

    /** The relative's "My" tab, once the linked patients are listed. */
    private RecyclerView myTab(int patients) throws Exception {
        // setup() takes the activity through create, start and resume, so its bottom navigation
        // can be clicked at once.
        main = Robolectric.buildActivity(RelativeMainActivity.class).setup().get();
        main.findViewById(R.id.navigation_my).performClick();
        // The recycler exists only after the tab's fragment has inflated, so the null check has to
        // come before the cast and count.
        TestServer.idleUntil(() -> main.findViewById(R.id.rel_my_recycler) != null
                && ((RecyclerView) main.findViewById(R.id.rel_my_recycler)).getChildCount() == patients);
        // Pops every intent queued during start-up, so the next started(main) returns only what a
        // later click started.
        while (started(main) != null) {
            // the start asks for the notification permission
        }
        return main.findViewById(R.id.rel_my_recycler);
    }

    /**
     * Reads the TextView with this id from each laid-out row in order; this relies on every row
     * being laid out (see the qualifier above).
     */
    private static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call gives the following
     * intent, or null when none is left.
     */
    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The detail screen of the row tapped on the "My" tab. */
    private RelativeMyDetailActivity detail(int patients, int row) throws Exception {
        // Reuses myTab, which rebuilds main, so main afterwards is the activity that started the
        // detail intent.
        myTab(patients).getChildAt(row).performClick();
        Intent intent = started(main);
        assertEquals(RelativeMyDetailActivity.class.getName(), className(intent));
        // Building from the started intent hands the detail screen the extras the row put on it,
        // such as "patient" and "onlyone".
        return Robolectric.buildActivity(RelativeMyDetailActivity.class, intent).setup().get();
    }

    @Test
    public void myTabListsTheLinkedPatientsAndOpensItsTiles() throws Exception {
        RecyclerView list = myTab(2);
        assertEquals(Arrays.asList("张三", "李四"), rows(list, R.id.rel_name));
        assertEquals(Arrays.asList("关系：子女", "关系：亲戚"), rows(list, R.id.rel_relations));
        assertEquals(Arrays.asList("病历卡号：A0001", "病历卡号：A0002"), rows(list, R.id.rel_card));

        // Row 1 is the second patient, 李四, whose bean id is "2"; the intent is read before any
        // other click.
        list.getChildAt(1).performClick();
        Intent patient = started(main);
        assertEquals(RelativeMyDetailActivity.class.getName(), className(patient));
        assertEquals("2", ((RelativePatientBean) patient.getSerializableExtra("patient")).getId());
        // The default passed is true, so this only passes when the tab put an explicit false, as
        // it should with two patients listed.
        assertFalse(patient.getBooleanExtra("onlyone", true));

        main.findViewById(R.id.rel_myinform).performClick();
        Intent inform = started(main);
        assertEquals(RelativeInformCompleteActivity.class.getName(), className(inform));
        assertEquals("yes", inform.getStringExtra("modify"));
        main.findViewById(R.id.rel_set).performClick();
        assertEquals(RelativeMySetActivity.class.getName(), className(started(main)));
        int[] tiles = {R.id.my_appoint, R.id.my_doctor, R.id.my_guide, R.id.my_service};
        Class<?>[] screens = {MyAppointRecordActivity.class, DoctorIntroduceActivity.class,
                RelativeMyGuideActivity.class, MyServiceActivity.class};
        List<Intent> intents = new ArrayList<>();
        for (int i = 0; i < tiles.length; i++) {
            // Each tile is an included layout; the click goes to its inner main_111 view, which
            // carries the listener.
            main.findViewById(tiles[i]).findViewById(R.id.main_111).performClick();
            intents.add(started(main));
            assertEquals(screens[i].getName(), className(intents.get(i)));
        }
        // Index 1 is the doctor tile, which has to tell DoctorIntroduceActivity that it was opened
        // from "My".
        assertEquals("from_my_in", intents.get(1).getStringExtra("in_doctor_type"));
    }

    @Test
    public void switchAccountLogsInAsThePatientWithTheSavedPair() throws Exception {
        // Switching uses the saved user_name/user_pwd pair; the test tries a wrong password first,
        // then the right one.
        ShareUtils prefs = ShareUtils.getInstance();
        prefs.putString("user_name", "13800000001");
        prefs.putString("user_pwd", "000000");
        myTab(2);
        main.findViewById(R.id.my_switch).performClick();
        // Switching stops the relative's own DataExchangeServiceRel before it signs in as the
        // patient.
        assertEquals(DataExchangeServiceRel.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // a pair the server refuses → the login screen
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it popped; calling started again
        // would return the next intent, not this one.
        TestServer.idleUntil(() -> (next[0] = started(main)) != null);
        assertEquals(LoginActivity.class.getName(), className(next[0]));

        // With the accepted password and a stale patient_id of "2", the assertions below check
        // that a successful switch overwrites the patient prefs with patient 1's data.
        prefs.putString("user_pwd", "654321");
        prefs.putString("patient_id", "2");
        main.findViewById(R.id.my_switch).performClick();
        TestServer.idleUntil(() -> (next[0] = started(main)) != null);
        assertEquals(MainActivity.class.getName(), className(next[0]));
        assertEquals("1", prefs.getString("patient_id"));
        assertEquals("张三", prefs.getString("patient_name"));
        assertEquals("A0001", prefs.getString("card_id"));
        assertEquals("13800000001", prefs.getString("patient_tel"));
        assertEquals("", prefs.getString("change_career"));
    }

    @Test
    public void logoutLeavesACountThePatientsHomeTabCanRead() throws Exception {
        // Seeded to a non-zero value so the test can see that logout resets it to 0.
        ShareUtils.getInstance().putInt("hospital_active_sum", 4);
        myTab(2);
        main.findViewById(R.id.my_switch).performClick();
        Intent login = started(main);
        // The intent is read without waiting, so with no saved pair the tap starts the login
        // screen synchronously.
        assertEquals(LoginActivity.class.getName(), className(login));
        assertEquals(0, ShareUtils.getInstance().getInt("hospital_active_sum"));

        // the patient signs in on that screen; the home tab compares the 4 activities with the count
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginScreen.findViewById(R.id.account)).setText("13800000001");
        ((EditText) loginScreen.findViewById(R.id.password)).setText("654321");
        // Login requires the agreement box to be ticked.
        loginScreen.findViewById(R.id.agree_select).performClick();
        loginScreen.findViewById(R.id.login).performClick();
        Intent[] next = new Intent[1];
        // Login answers asynchronously, so the test polls the application's started intents until
        // MainActivity appears.
        TestServer.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), className(next[0]));
        MainActivity patientMain = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        HomeFragment home = (HomeFragment) patientMain.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        // qBadgeView is private, so reflection reads it; the wait ends once the badge is shown,
        // that is, once the home tab has compared the server's 4 activities with the stored 0.
        Field badge = HomeFragment.class.getDeclaredField("qBadgeView");
        badge.setAccessible(true);
        TestServer.idleUntil(() -> !((QBadgeView) badge.get(home)).isHidden());
    }

    @Test
    public void detailShowsThePatientAndItsShortcuts() throws Exception {
        // Row 1 of a two-patient list opens 李四.
        RelativeMyDetailActivity detail = detail(2, 1);
        assertEquals("李四", text(detail, R.id.rel_name));
        assertEquals("市第一人民医院", text(detail, R.id.rel_hospital));
        assertEquals("A0002", text(detail, R.id.rel_card));
        assertEquals("亲戚", text(detail, R.id.rel_relations));
        // the shortcut screens read the patient from the prefs
        assertEquals("2", ShareUtils.getInstance().getString("patient_id"));
        assertEquals("1", ShareUtils.getInstance().getString("hospital_id"));

        int[] tiles = {R.id.main_medicine_remind, R.id.main_appoint, R.id.main_hospital_notice,
                R.id.main_health, R.id.main_recorder, R.id.main_location};
        Class<?>[] screens = {RelRemindTypeSelActivity.class, HospitalDepartmentActivity.class, HospitalActiveActivity.class,
                HealthStateActivity.class, RelNotificationActivity.class, RelMapActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // Each tile must start its own screen; the intent is read from the detail activity,
            // which started it.
            detail.findViewById(tiles[i]).findViewById(R.id.main_111).performClick();
            assertEquals(screens[i].getName(), className(started(detail)));
        }
        // the prefs held 张三: the reminder header and the health tab's profile now name 李四
        assertEquals("李四", text(Robolectric.buildActivity(RelOnTimeDoActivity.class).setup().get(), R.id.dopatient_name));
        // A freshly built main activity makes the health tab load from the prefs the detail screen
        // just wrote.
        main = Robolectric.buildActivity(RelativeMainActivity.class).setup().get();
        main.findViewById(R.id.navigation_health).performClick();
        TestServer.idleUntil(() -> main.findViewById(R.id.treat_nametxt) != null && text(main, R.id.treat_nametxt).equals("李四"));
    }

    @Test
    public void unbindRemovesTheLinkUnlessItIsThePatientsOnlyRelative() throws Exception {
        // The closing brace is left off so the string matches the start of the link object
        // whatever fields follow it.
        String link1 = "{\"patientId\":\"1\",\"relativeId\":\"101\"";
        // 101 lists two patients, but 张三 has no relative besides 101: the server refuses
        RelativeMyDetailActivity zhang = detail(2, 0);
        // The server refuses this delete, so the link must still be in its state afterwards.
        zhang.findViewById(R.id.my_delete).performClick();
        TestServer.idleUntil(() -> "删除患者失败，该患者仅有一个亲属，不可删除".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestServer.state().contains(link1));

        // 李四 has relatives 101 and 102: unlinked, and the screen closes
        RelativeMyDetailActivity li = detail(2, 1);
        // This delete succeeds because 李四 keeps relative 102 after the link to 101 is removed.
        li.findViewById(R.id.my_delete).performClick();
        TestServer.idleUntil(() -> "删除患者成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TestServer.state().contains("{\"patientId\":\"2\",\"relativeId\":\"101\""));
        // a second tap before it closes finds no link
        li.findViewById(R.id.my_delete).performClick();
        TestServer.idleUntil(() -> "删除患者失败".equals(ShadowToast.getTextOfLatestToast()));
        // The close runs on a timer thread, so the test polls instead of idling the looper once.
        TestServer.idleUntil(li::isFinishing); // the timer's thread closes it after two seconds
        // Only the screen whose delete succeeded closes; zhang's screen, refused earlier, stays
        // open.
        assertFalse(zhang.isFinishing());

        // 101 now lists 张三 only: refused on the screen
        detail(1, 0).findViewById(R.id.my_delete).performClick();
        assertEquals("无法删除，患者必须绑定至少一位家属", ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.state().contains(link1));
    }

    @Test
    public void settingsCheckTheUpdateAndOpenTheProtocolsAndTheGuideShowsItsPdf() throws Exception {
        // The server reports version "2", which is above the app's own version, so the check
        // should find an update.
        TestServer.put("app", 0, "version", "2");
        RelativeMySetActivity set = Robolectric.buildActivity(RelativeMySetActivity.class).setup().get();
        set.findViewById(R.id.rel_my_update).performClick();
        Intent update = started(set);
        assertEquals(MyUpdateActivity.class.getName(), className(update));
        MyUpdateActivity updateScreen = Robolectric.buildActivity(MyUpdateActivity.class, update).setup().get();
        updateScreen.findViewById(R.id.check_version).performClick();
        // the app is version 1
        TestServer.idleUntil(() -> "已发现新版本，正在下载升级".equals(ShadowToast.getTextOfLatestToast()));
        // A found update starts DownLoadService, which is popped from the application's started
        // services.
        assertEquals(DownLoadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        int[] rows = {R.id.rel_my_user_protocol, R.id.rel_my_permission_protocol};
        // Both protocol pages are HTML files from the app's assets, loaded into the WebView by
        // UserProtocolActivity.
        String[] pages = {"file:///android_asset/智能居家患者管理系统用户协议.html", "file:///android_asset/智能居家患者管理系统隐私权.html"};
        for (int i = 0; i < 2; i++) {
            set.findViewById(rows[i]).performClick();
            Intent intent = started(set);
            assertEquals(UserProtocolActivity.class.getName(), className(intent));
            UserProtocolActivity page = Robolectric.buildActivity(UserProtocolActivity.class, intent).setup().get();
            assertEquals(pages[i], shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }

        RelativeMyGuideActivity guide = Robolectric.buildActivity(RelativeMyGuideActivity.class).setup().get();
        PDFView pdf = guide.findViewById(R.id.pdfView);
        // The guide loads its PDF during setup, so the page count is already known when the
        // activity is returned.
        assertTrue(pdf.getPageCount() > 0);
        assertEquals(1, pdf.getCurrentPage());
        // The guide toasts its page position as "current / total", starting at page 1.
        assertEquals("1 / " + pdf.getPageCount(), ShadowToast.getTextOfLatestToast());
        // Opening the guide must not start any other screen.
        assertNull(started(guide));
    }

    @Test
    public void leavingTheMyTabBeforeTheServerAnswersEndsNothing() throws Exception {
        main = Robolectric.buildActivity(RelativeMainActivity.class).setup().get();
        // Stopping the server and swapping the io scheduler for a TestScheduler keeps the tab's
        // requests pending until triggerActions.
        TestServer.stop();
        List<Throwable> errors = TestServer.unhandledErrors();
        TestScheduler network = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network); // the calls wait for triggerActions
        FragmentManager tabs = ((RelativeMainActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment1).getChildFragmentManager();
        main.findViewById(R.id.navigation_my).performClick();
        // The tab counts as shown only once its fragment is the primary navigation fragment and
        // resumed, so its requests have been issued.
        TestServer.idleUntil(() -> tabs.getPrimaryNavigationFragment() instanceof RelativeMyFragment
                && tabs.getPrimaryNavigationFragment().isResumed());
        Fragment my = tabs.getPrimaryNavigationFragment();
        main.findViewById(R.id.navigation_home_relative).performClick();
        // A null context means the fragment is detached; only then are the pending calls released.
        TestServer.idleUntil(() -> my.getContext() == null);
        // The calls complete against a stopped server after the fragment is gone; any error that
        // reaches RxJava's global handler lands in errors.
        network.triggerActions();
        // Delivers whatever the completed calls posted to the main thread before errors is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", errors.toString());
    }
}
