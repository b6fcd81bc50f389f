/*
 * Robolectric tests of the screens a signed-in relative opens about the linked patient. They cover
 * the message kinds list with its unread badges, the medicine and measurement reminder screens,
 * and the map with the patient's last sent position. A last test checks the screens with the
 * server stopped. setUp restarts TestServer and signs the relative in. Data are seeded through
 * RetrofitHttp calls and TestServer.put. Read state is checked both on screen and in the local
 * PatientMessageDbBean table.
 */
package com.example.yahu.relmy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.entity.PatientMessageDbBean;
import com.example.yahu.manager.DaoManager;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.ui.adapter.MessageAdapter;
import com.example.yahu.ui.notifications.NotificationDetailActivity;
import com.example.yahu.ui.relative.home.RelMapActivity;
import com.example.yahu.ui.relative.home.RelNotificationActivity;
import com.example.yahu.ui.relative.home.RelOnTimeDoActivity;
import com.example.yahu.ui.relative.home.RelOnTimeMeasureActivity;
import com.example.yahu.ui.relative.home.RelRemindTypeSelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The linked patient's screens a relative opens from RelativeMyDetailActivity, which stores the patient's ids. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // every row of the lists on screen
public class RelPatientScreensTest {

    /**
     * The application under Robolectric, used for permissions, system services and started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Restart comes before sign-in, so the relative's session lives on the fresh server.
        TestServer.restart();
        TestServer.signInRelative();
    }

    /** The message kinds' list, once all six are shown. */
    private static RecyclerView messages(RelNotificationActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.notice_list);
        // Six rows, one per message kind, appear once the server has answered.
        TestServer.idleUntil(() -> list.getChildCount() == 6);
        return list;
    }

    /** The rows whose unread mark shows. */
    private static List<Integer> unread(RecyclerView list) throws Exception {
        // MessageAdapter's private badge list is read by reflection. Each returned index is a
        // position in that list whose QBadgeView is not hidden.
        Field field = MessageAdapter.class.getDeclaredField("qBadgeViewList");
        field.setAccessible(true);
        List<Integer> rows = new ArrayList<>();
        List<?> badges = (List<?>) field.get(list.getAdapter());
        for (int i = 0; i < badges.size(); i++) {
            if (!((QBadgeView) badges.get(i)).isHidden()) {
                rows.add(i);
            }
        }
        return rows;
    }

    @Test
    public void messageKindsAreMarkedUntilOpened() throws Exception {
        ActivityController<RelNotificationActivity> controller = Robolectric.buildActivity(RelNotificationActivity.class).setup();
        RelNotificationActivity activity = controller.get();
        RecyclerView list = messages(activity);
        assertEquals(Arrays.asList("医嘱消息", "预约消息", "复诊提醒", "预约驳回", "服药提醒", "测量提醒"), rows(list, R.id.item_text1));
        // On a first visit every kind is marked unread.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), unread(list));

        // Row 1 holds the booking messages. Idling runs the work the click posts before the
        // started intent is read.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("message_type_book", intent.getStringExtra("type"));
        assertEquals(Arrays.asList(0, 2, 3, 4, 5), unread(list));
        PatientMessageDbBean stored = DaoManager.getInstance().getDaoSession().getPatientMessageDbBeanDao()
                .queryRaw("where PATIENT_ID=?", "1").get(0);
        // Opening the kind stores its count locally, here one booking message, for patient 1.
        assertEquals(Integer.valueOf(1), stored.getBookSum());

        // read stays read on the next visit; a changed booking list is marked again
        assertEquals(Arrays.asList(0, 2, 3, 4, 5), unread(messages(Robolectric.buildActivity(RelNotificationActivity.class).setup().get())));
        // Changes bookTimeStart of record 1 in TestServer's messages.
        TestServer.put("messages", 1, "bookTimeStart", "1712813400000");
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), unread(messages(Robolectric.buildActivity(RelNotificationActivity.class).setup().get())));

        // all read: back on the list, the overall count is stored
        for (int i = 0; i < 6; i++) {
            // These clicks go to the first activity's list, which is still on screen.
            list.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The overall count is stored on resume, so pausing and resuming the first screen triggers
        // it.
        controller.pause().resume();
        stored = DaoManager.getInstance().getDaoSession().getPatientMessageDbBeanDao().queryRaw("where PATIENT_ID=?", "1").get(0);
        assertEquals(Integer.valueOf(7), stored.getMessageSum());
    }

    /** The text of the view with this id in each shown row of the list. */
    private static List<String> rows(RecyclerView list, int id) {
        // Only laid-out children are read, which is why the class asks for a tall screen.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void remindersShowDoneAndOpenDosesAndCallThePatient() throws Exception {
        // 张三 took today's 08:00 氨氯地平片 and measured his temperature at 09:10
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        Integer[] saved = new Integer[1];
        // Records today's 08:05 dose under id "1-<date>-1". The test waits until the returned data
        // arrive and expects 1.
        RetrofitHttp.getInstance(app).saveExecute("1", "1", "1", "1", "1-" + today + "-1", LocalDate.now() + " 08:05:00", "medicine", 100)
                .subscribe(result -> saved[0] = result.getData());
        TestServer.idleUntil(() -> saved[0] != null);
        assertEquals(Integer.valueOf(1), saved[0]);
        // 09:10 today in the default zone as epoch milliseconds, written to healthRecords row 0 so
        // that measurement counts as done today.
        long at0910 = LocalDate.now().atTime(9, 10).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        TestServer.put("healthRecords", 0, "createTime", String.valueOf(at0910));
        // Granted so each screen's finish button can place a call directly.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);

        RelRemindTypeSelActivity select = Robolectric.buildActivity(RelRemindTypeSelActivity.class).setup().get();
        select.findViewById(R.id.medcinebtn).performClick();
        Intent medicine = shadowOf(select).getNextStartedActivity();
        assertEquals(RelOnTimeDoActivity.class.getName(), medicine.getComponent().getClassName());
        select.findViewById(R.id.checkbtn).performClick();
        Intent measure = shadowOf(select).getNextStartedActivity();
        assertEquals(RelOnTimeMeasureActivity.class.getName(), measure.getComponent().getClassName());

        Activity[] screens = {Robolectric.buildActivity(RelOnTimeDoActivity.class, medicine).setup().get(),
                Robolectric.buildActivity(RelOnTimeMeasureActivity.class, measure).setup().get()};
        // For each screen, the pending names come first, then the done ones. The measure screen
        // lists 血压 twice among pending items.
        String[][] expected = {{"阿托伐他汀钙片", "氨氯地平片"}, {"血压,血压", "体温"}};
        for (int i = 0; i < 2; i++) {
            Activity screen = screens[i];
            RecyclerView undo = screen.findViewById(R.id.undo_recycler);
            RecyclerView done = screen.findViewById(R.id.do_recycler);
            // The done list fills from the server, so the test waits until its one row is shown.
            TestServer.idleUntil(() -> done.getChildCount() == 1);
            assertEquals(expected[i][0], String.join(",", rows(undo, R.id.item_nametxt)));
            assertEquals(expected[i][1], String.join(",", rows(done, R.id.item_nametxt)));
            assertEquals("张三", ((TextView) screen.findViewById(R.id.undopatient_name)).getText().toString());
            // Both screens call the patient's phone, 13800000001.
            screen.findViewById(R.id.measure_finish).performClick();
            Intent call = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:13800000001", call.getDataString());
        }
    }

    @Test
    public void mapShowsThePatientsLastPositionAndTheRelativesOwnFix() throws Exception {
        // 张三's one-key help sent his position
        assertEquals("success", RetrofitHttp.getInstance(app).savePatientPostion("1", "31.23,121.47").execute().body().getState());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RelMapActivity activity = Robolectric.buildActivity(RelMapActivity.class).setup().get();
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        // The patient's position becomes the only overlay, and the map zooms to 18.
        TestServer.idleUntil(() -> map.getOverlays().size() == 1);
        MarkerOptions marker = (MarkerOptions) map.getOverlays().get(0);
        assertArrayEquals(new double[]{31.23, 121.47}, new double[]{marker.getPosition().latitude, marker.getPosition().longitude}, 1e-9);
        assertEquals(18f, map.getMapStatus().zoom, 0);

        // the relative's own fix
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.10);
        fix.setLongitude(121.30);
        fix.setAccuracy(15f);
        fix.setTime(System.currentTimeMillis());
        // Robolectric delivers the simulated location through the main looper, hence the idle
        // below.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.10, map.getLocationData().latitude, 1e-9);
        assertEquals(121.30, map.getLocationData().longitude, 1e-9);
        assertEquals(31.10, map.getMapStatus().target.latitude, 1e-9);
        // The relative's own location moves the map's target to itself and zooms to 20.
        assertEquals(20f, map.getMapStatus().zoom, 0);

        // help: asks for the call permission, then calls 120
        activity.findViewById(R.id.rel_help).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not answer the permission request, so the test grants it and calls the
        // result method itself with request code 101.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:120", call.getDataString());
    }

    @Test
    public void mapSaysSoWhenThePatientSentNoPosition() throws Exception {
        // Without a sent position the map shows a toast and adds no overlay.
        RelMapActivity activity = Robolectric.buildActivity(RelMapActivity.class).setup().get();
        TestServer.idleUntil(() -> "患者未发送当前位置".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((MapView) activity.findViewById(R.id.bmapView)).getMap().getOverlays().isEmpty());
    }

    @Test
    public void patientScreensSurviveTheServerBeingDown() throws Exception {
        // With the server stopped, all three screens load against refused requests.
        TestServer.stop();
        List<Throwable> errors = TestServer.unhandledErrors();
        RelNotificationActivity messages = Robolectric.buildActivity(RelNotificationActivity.class).setup().get();
        Robolectric.buildActivity(RelOnTimeDoActivity.class).setup();
        Robolectric.buildActivity(RelOnTimeMeasureActivity.class).setup();
        // The wait ends at the first unhandled error or when the messages screen shows its empty
        // layout.
        TestServer.idleUntil(() -> !errors.isEmpty() || messages.findViewById(R.id.empty_lay).getVisibility() == View.VISIBLE);
        TestServer.settle();
        assertEquals("[]", errors.toString());
        // The last toast comes from the reminder screens' empty result.
        assertEquals("当前无提醒内容", ShadowToast.getTextOfLatestToast());
    }
}
