/*
 * Robolectric tests drive MainActivity's bottom navigation and notifications tab against
 * TestServer, and NotificationDetailActivity on its own. Helpers wait on the main looper through
 * TestServer.idleUntil until the asynchronous message list has filled its RecyclerView, or until
 * MainActivity has logged the expected number of replies. The first test follows the unread badge
 * across three launches that share one local database. The second reads each message kind's detail
 * rows and the per-kind counts stored afterwards. The third checks that a stopped server leaves no
 * unhandled errors.
 */
package com.example.yahu.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.db.PatientMessageDbBeanDao;
import com.example.yahu.entity.PatientMessageDbBean;
import com.example.yahu.manager.DaoManager;
import com.example.yahu.service.DataExchangeService;
import com.example.yahu.ui.home.MainActivity;
import com.example.yahu.ui.notifications.NotificationDetailActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // all six message kinds on the screen at once
public class MainScreenTest {

    /**
     * Runs before every test, so each one starts with a restarted TestServer and a signed-in
     * patient.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        TestServer.signInPatient();
    }

    /** The text of the view with this id in each shown row of the list. */
    private static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // getChildCount counts only the rows laid out on screen, not the adapter's items, so a
        // shorter screen would return fewer texts.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each shown row must hold a TextView with the given id; if findViewById returns null,
            // the cast value is null and the call throws.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Idles until MainActivity has handled this many getMessageList replies. */
    private static void awaitMessageReplies(int count) throws Exception {
        // ShadowLog keeps every log line of the test, so the count is cumulative: in the first
        // test the first launch's reply counts as one and the second launch's reply brings the
        // total to two.
        TestServer.idleUntil(() -> ShadowLog.getLogsForTag("yahuPatientMainActivity").stream()
                .filter(log -> log.msg.startsWith("getMessageList result")).count() == count);
    }

    /** Opens the notifications tab and waits for its six message kinds. */
    private static RecyclerView openNotifications(Activity activity) throws Exception {
        activity.findViewById(R.id.navigation_notifications).performClick();
        // The fragment's list view exists only after navigation and is filled asynchronously, so
        // both the null check and the count of six must hold before it is returned.
        TestServer.idleUntil(() -> activity.findViewById(R.id.notifications_list) != null
                && ((RecyclerView) activity.findViewById(R.id.notifications_list)).getChildCount() == 6);
        return activity.findViewById(R.id.notifications_list);
    }

    @Test
    public void tabsMoveAndTheBadgeShowsUntilEveryKindIsRead() throws Exception {
        // setup() takes MainActivity through create, start and resume before any assertion runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Launching MainActivity is expected to start DataExchangeService; getNextStartedService
        // takes the first start recorded by the application shadow.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DataExchangeService.class.getName(), service.getComponent().getClassName());
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        // The badge shows only once the server's messages have been handled, so the test waits for
        // it instead of checking at once.
        TestServer.idleUntil(() -> nav.getBadge(R.id.navigation_notifications) != null);

        NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        // The other three tabs are visited first; idling the main looper after each click lets the
        // navigation run before the current destination is compared.
        for (int tab : new int[]{R.id.navigation_health, R.id.navigation_my, R.id.navigation_home}) {
            activity.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, navController.getCurrentDestination().getId());
        }
        RecyclerView list = openNotifications(activity);
        assertEquals(R.id.navigation_notifications, navController.getCurrentDestination().getId());
        // Merely opening the notifications list must not clear the badge.
        assertNotNull(nav.getBadge(R.id.navigation_notifications));
        // All six rows are tapped, because the badge is expected to go only when every kind has
        // been read; the clock moves one second after each tap so delayed work posted by that tap
        // runs before the next.
        for (int i = 0; i < 6; i++) {
            list.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // back from the last detail screen
        controller.pause().resume();
        assertNull(nav.getBadge(R.id.navigation_notifications));

        // the next start finds the read messages' MD5 stored: no badge
        BottomNavigationView nextNav = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.nav_view);
        // An absent badge proves nothing before this launch's own reply arrives, so the test waits
        // for it first.
        awaitMessageReplies(2);
        assertNull(nextNav.getBadge(R.id.navigation_notifications));

        // an MD5 stored for other messages than the server's raises it again
        PatientMessageDbBeanDao dao = DaoManager.getInstance().getDaoSession().getPatientMessageDbBeanDao();
        // The stored row is found by the signed-in patient's id "1"; any other text in its MD5
        // makes it differ from the hash of the server's messages.
        PatientMessageDbBean stored = dao.queryRaw("where PATIENT_ID=?", "1").get(0);
        stored.setMessageMd5("older messages");
        dao.update(stored);
        BottomNavigationView thirdNav = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.nav_view);
        // The wait ends as soon as the third launch shows the badge again.
        TestServer.idleUntil(() -> thirdNav.getBadge(R.id.navigation_notifications) != null);
    }

    @Test
    public void eachMessageKindOpensItsRows() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openNotifications(activity);
        // Rows are read top to bottom, so details.get(i) below belongs to the i-th kind in this
        // list.
        assertEquals(Arrays.asList("医嘱消息", "预约消息", "复诊提醒", "预约驳回", "服药提醒", "测量提醒"),
                rows(list, R.id.item_text1));

        List<String> details = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            list.getChildAt(i).performClick();
            // Robolectric records the started intent without launching it, so the detail screen is
            // built from that intent by hand.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(NotificationDetailActivity.class.getName(), intent.getComponent().getClassName());
            NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
            RecyclerView detailList = detail.findViewById(R.id.notice_detaillist);
            TestServer.idleUntil(() -> detailList.getChildCount() > 0);
            // The rows of one detail screen are joined with "|", so a kind with several rows
            // yields one string with that many parts.
            details.add(String.join("|", rows(detailList, R.id.item_text3)));
        }
        assertEquals("医生已开具医嘱，请到app首页-医嘱提示中查看详情", details.get(0));
        assertTrue(details.get(1), details.get(1).startsWith("张三已经预约了市第一人民医院心内科2024-04-10 "));
        assertTrue(details.get(2), details.get(2).startsWith("医生提醒您，您在心内科的医嘱即将到期，请按时复诊复诊日期为：2024-04-0"));
        assertTrue(details.get(3), details.get(3).startsWith("张三预约的心内科2024-03-15 ")
                && details.get(3).endsWith("已被驳回。医生当日停诊，请改约其他时间。"));
        // The medication kind shows two rows; the split pattern is escaped because split takes a
        // regular expression.
        assertEquals(2, details.get(4).split("\\|").length);
        assertTrue(details.get(4), details.get(4).startsWith("氨氯地平片应该服药时间为："));
        assertEquals("您的血压最近测量值为：收缩压:165mmHg,舒张压:98mmHg,心率:88次/分,医生提醒您：血压偏高，请按时服药并复测"
                + "|您的体温最近测量值为：38.2℃,等待医生处理", details.get(5));

        // what was read is stored with each kind's count
        PatientMessageDbBean stored = DaoManager.getInstance().getDaoSession().getPatientMessageDbBeanDao()
                .queryRaw("where PATIENT_ID=?", "1").get(0);
        // These counts do not follow the rows shown: the medication kind showed two rows yet
        // stores 1, while the measurement kind's two rows go with a count of 2.
        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 2), Arrays.asList(stored.getDoctorAdviceSum(), stored.getBookSum(),
                stored.getRetreatSum(), stored.getRejectSum(), stored.getDrugSum(), stored.getEventSum()));

        // the system kind keeps the static notice instead of a list
        Intent system = new Intent(activity, NotificationDetailActivity.class).putExtra("type", "message_type_system");
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, system).setup().get();
        // Once the list is hidden, the static notice view must be visible.
        TestServer.idleUntil(() -> detail.findViewById(R.id.notice_detaillist).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.notice_detail).getVisibility());
    }

    @Test
    public void messageDetailSurvivesTheServerBeingDown() throws Exception {
        // The server is stopped before the detail screen asks for its rows, so that request fails.
        TestServer.stop();
        // The list is taken before the activity is built and read after settle; its string form
        // "[]" means nothing went unhandled.
        List<Throwable> errors = TestServer.unhandledErrors();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailActivity.class).putExtra("type", "message_type_book");
        Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup();
        TestServer.settle();
        assertEquals("[]", errors.toString());
    }
}
