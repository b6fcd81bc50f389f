/*
 * Robolectric tests of the patient's DataExchangeService. The service fetches the medicine and
 * measure schedules, sets begin and end alarms through TimeAlarmManager and alarm-clock entries,
 * reacts to server pushes on its socket, and opens a one-pixel activity when the screen goes off.
 * Before each test, setUp moves the default time zone so that "now" is local noon, resets
 * TestServer with a patient signed in, drains the main looper and clears TimeAlarmManager's
 * singleton so it binds to this test's application; afterwards, restoreZone puts the zone back.
 * startService creates the service and waits for its open socket and both schedule results. alarm
 * and fire find and fire alarms by their type extra, clocks collects alarm-clock intents, and the
 * tests check flashing rows, server tables, notifications and EventBus statuses.
 */
package com.example.yahu.remind;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.AlarmClock;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.manager.TimeAlarmManager;
import com.example.yahu.service.DataExchangeService;
import com.example.yahu.ui.home.DoctorRemindActivity;
import com.example.yahu.ui.other.Activity1;
import com.example.yahu.utils.CommonUtils;
import com.example.yahu.utils.Constant;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.EventData;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9, jobs 3-5: the patient's background service, its alarms, the server's pushes and the screen keep-alive. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class BackgroundServiceTest {

    /**
     * Milliseconds in a minute, used for all the schedule arithmetic below.
     */
    private static final long MINUTE = 60000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<DataExchangeService> service;
    /**
     * Read when the instance is constructed, before setUp moves the default zone, so restoreZone
     * can put back the original.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // the schedules are today's times: in a zone where it is now mid-day, they all fall inside the day
        int minutes = (int) ((12 * 60 * MINUTE - System.currentTimeMillis() % (24 * 60 * MINUTE)) / MINUTE);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(minutes * 60)));
        TestServer.restart();
        TestServer.signInPatient();
        // replies to an earlier test's service still queued run now; then, as in a new process,
        // the alarm singleton takes this application, not an earlier test's
        shadowOf(Looper.getMainLooper()).idle();
        // TimeAlarmManager keeps a static INSTANCE; clearing it by reflection makes
        // getInstance(app) below create a new one bound to this test's application.
        Field instance = TimeAlarmManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        TimeAlarmManager.getInstance(app);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Starts the service as MainActivity does and waits for its socket and both schedules. */
    private void startService() throws Exception {
        // Only create() runs, so what the service does at start comes from onCreate alone.
        service = Robolectric.buildService(DataExchangeService.class).create();
        // Waits until the socket is open and the service's log shows both the measure and the
        // medicine schedule results.
        TestServer.idleUntil(() -> service.get().client != null && service.get().client.isOpen()
                && ShadowLog.getLogsForTag("yahuPatientDataExchangeService").stream()
                .filter(log -> log.msg.startsWith("getMeasureRemind result") || log.msg.startsWith("getMedicineRemind result")).count() == 2);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The TimeAlarmManager alarm of this type (0/1 medicine begin/end, 2/3 measure begin/end), or null. */
    private ShadowAlarmManager.ScheduledAlarm alarm(int type) {
        // Identifies each TimeAlarmManager alarm by the type extra on its PendingIntent's saved
        // intent and returns the first match; intents without the extra read as -1 and never
        // match.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra(Constant.ALARM_ACTION_TYPE, -1) == type) {
                return alarm;
            }
        }
        return null;
    }

    private void fire(int type) {
        alarms().fireAlarm(alarm(type));
        // Firing only delivers the PendingIntent; idling the main looper runs the receiver and
        // anything it posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "hour:minute" as an alarm-clock entry carries them. */
    private static String clock(long at) {
        // Uses the default zone that setUp shifted, so the hour and minute agree with those the
        // service computed.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(at);
        return calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
    }

    /** The alarm-clock entries ("message hour:minute") the service's alarm chain has set since the last call. */
    private List<String> clocks() {
        // Idling three seconds lets the delayed steps of the alarm chain run before their intents
        // are collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<String> clocks = new ArrayList<>();
        // Pops every intent started on the application; any that is not an alarm-clock entry fails
        // the assertion inside the loop.
        for (Intent clock; (clock = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(AlarmClock.ACTION_SET_ALARM, clock.getAction());
            clocks.add(clock.getStringExtra(AlarmClock.EXTRA_MESSAGE) + " "
                    + clock.getIntExtra(AlarmClock.EXTRA_HOUR, -1) + ":" + clock.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        }
        return clocks;
    }

    private static JsonArray table(String name) throws Exception {
        JsonArray rows = JsonParser.parseString(TestServer.state()).getAsJsonObject().getAsJsonArray(name);
        // Tables the server has not written yet are missing from its state; an empty array lets
        // size() checks work before the first write.
        return rows == null ? new JsonArray() : rows;
    }

    @Test
    public void alarmsFromBothSchedulesFlashTheDueRowsAndAMissedDoseIsReported() throws Exception {
        long now = System.currentTimeMillis();
        // one due now, one whose half hour before begins in a quarter of an hour
        String due = DateTool.getHMValue(now);
        String later = DateTool.getHMValue(now + 45 * MINUTE);
        // dueAt is the start of the current minute; laterAt is 45 minutes after it.
        long dueAt = CommonUtils.getBeginTime(due);
        long laterAt = CommonUtils.getBeginTime(later);
        TestServer.put("medicineReminds", 0, "eatTimes", due);
        TestServer.put("medicineReminds", 1, "eatTimes", later);
        TestServer.put("measureReminds", 0, "adviceInfo", due);
        TestServer.put("measureReminds", 1, "adviceInfo", later);
        DoctorRemindActivity screen = Robolectric.buildActivity(DoctorRemindActivity.class).setup().get();
        RecyclerView medicines = screen.findViewById(R.id.medicine_list);
        TestServer.idleUntil(() -> medicines.getChildCount() == 2 && DoctorRemindTest.flashing(medicines, 0));

        startService();
        TestServer.idleUntil(() -> alarms().getScheduledAlarms().size() == 4);
        // The due dose is inside its half hour, so its end alarm is set at dueAt + 30 min; the
        // next begin is the later dose's, at laterAt - 30 min, which is 15 minutes from now.
        assertEquals(dueAt + 30 * MINUTE, alarm(1).triggerAtTime);
        assertEquals(laterAt - 30 * MINUTE, alarm(0).triggerAtTime);
        assertEquals(dueAt + 30 * MINUTE, alarm(3).triggerAtTime);
        assertEquals(laterAt - 30 * MINUTE, alarm(2).triggerAtTime);
        // the alarm-clock entries: 10 minutes after a dose just due, and at the later one
        List<String> clocks = clocks();
        String soon = clock(dueAt + 10 * MINUTE);
        String then = clock(laterAt);
        // The set ignores the order in which the chain sets entries; the size check below catches
        // duplicates the set would hide.
        assertEquals(new HashSet<>(Arrays.asList("服药时间到了 " + soon, "服药时间到了 " + then, "测量时间到了 " + soon, "测量时间到了 " + then)),
                new HashSet<>(clocks));
        assertEquals(4, clocks.size());

        // the dose's half hour ends untaken: the row stops, the socket and the server are told
        fire(1);
        assertFalse(DoctorRemindTest.flashing(medicines, 0));
        // The reported dose id embeds today's date formatted as yyyyMMdd, which is how the socket
        // message is found among the stored messages.
        String dose = "\"id\":\"1-" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + "-1\"";
        // Both the missedDoses table and the stored socket messages must show the report before
        // the test moves on.
        TestServer.idleUntil(() -> table("missedDoses").size() == 1 && table("messages").toString().contains(dose));
        // the later dose's half hour begins: its row flashes and its end is set
        fire(0);
        assertTrue(DoctorRemindTest.flashing(medicines, 1));
        // Beginning the later dose's half hour re-arms the end alarm for laterAt + 30 min.
        assertEquals(laterAt + 30 * MINUTE, alarm(1).triggerAtTime);
        // taken and recorded (EventData 16): no end alarm any more
        medicines.getChildAt(1).findViewById(R.id.medicine_finish).performClick();
        // Recording the dose as taken must cancel that end alarm, so alarm(1) becomes null.
        TestServer.idleUntil(() -> alarm(1) == null);

        screen.findViewById(R.id.measure_remind).performClick();
        // The measure list is created only when its tab opens, hence the null check before the
        // cast.
        TestServer.idleUntil(() -> screen.findViewById(R.id.measure_list) != null
                && ((RecyclerView) screen.findViewById(R.id.measure_list)).getChildCount() == 2
                && DoctorRemindTest.flashing(screen.findViewById(R.id.measure_list), 0));
        RecyclerView measures = screen.findViewById(R.id.measure_list);
        // The measure alarms behave like the medicine ones: type 3 ends the due row's flashing,
        // and type 2 starts the later row flashing.
        fire(3);
        assertFalse(DoctorRemindTest.flashing(measures, 0));
        fire(2);
        assertTrue(DoctorRemindTest.flashing(measures, 1));
        service.destroy();
    }

    @Test
    public void aDoseAndAMeasurementTwentyFiveMinutesLateRingAtTheHalfHour() throws Exception {
        // A time 25 minutes ago is still inside its half hour, whose end falls 5 minutes from now.
        String late = DateTool.getHMValue(System.currentTimeMillis() - 25 * MINUTE);
        TestServer.put("medicineReminds", 0, "eatTimes", late);
        TestServer.put("measureReminds", 0, "adviceInfo", late);
        startService();
        List<String> clocks = clocks();
        // For a dose already late, the alarm-clock entry is set at the end of the half hour rather
        // than 10 minutes after it begins.
        String halfHour = clock(CommonUtils.getBeginTime(late) + 30 * MINUTE);
        assertTrue(clocks.toString(), clocks.contains("服药时间到了 " + halfHour));
        assertTrue(clocks.toString(), clocks.contains("测量时间到了 " + halfHour));
        // and cancelAllAlarm cancels what the schedules set
        assertFalse(alarms().getScheduledAlarms().isEmpty());
        // Must remove every alarm the two schedules set, leaving the shadow's list empty.
        TimeAlarmManager.getInstance(app).cancelAllAlarm();
        assertEquals(0, alarms().getScheduledAlarms().size());
        service.destroy();
    }

    @Test
    public void theServiceOutlivesItsDestroyAndAServerThatIsDown() throws Exception {
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on background threads would otherwise go unreported by the test, so the
        // default handler collects them until the finally block restores the previous one.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // destroyed while its alarm steps are pending and its socket is open
            startService();
            service.destroy();
            // Lets the alarm steps that were pending when the service was destroyed run, so any
            // crash they cause is collected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // started while the server is down: its requests fail, its socket reconnects in vain
            TestServer.stop();
            service = Robolectric.buildService(DataExchangeService.class).create();
            // Waits until the service log shows onClose twice, so the socket has failed and tried
            // again against the stopped server.
            TestServer.idleUntil(() -> ShadowLog.getLogsForTag("yahuPatientDataExchangeService").stream()
                    .filter(log -> log.msg.startsWith("onClose")).count() == 2);
            // Gives background threads time to fail before the collected crashes are checked.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[]", crashes.toString());
            // The socket's error callback must not report a NullPointerException.
            assertFalse(ShadowLog.getLogsForTag("yahuPatientDataExchangeService").stream()
                    .anyMatch(log -> log.msg.startsWith("onError：java.lang.NullPointerException")));
            service.destroy();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /** Collects the EventData the app posts. */
    public static class Events {
        /**
         * Statuses in the order they are posted, so the test can check both which were posted and
         * their order.
         */
        final List<Integer> statuses = new ArrayList<>();

        @Subscribe
        public void onEvent(EventData event) {
            statuses.add(event.getStatus());
        }
    }

    private String notified() {
        // Reads the notification with id 0, or returns null when nothing has been shown under that
        // id.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        return shown == null ? null : shown.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void pushedAdviceAndNoticeAreNotifiedAndPosted() throws Exception {
        Events events = new Events();
        EventBus.getDefault().register(events);
        startService();
        // Empties the entries from the first schedule so a later clocks() call returns only new
        // ones.
        clocks(); // the first schedule's entries
        String due = DateTool.getHMValue(System.currentTimeMillis());

        // the doctor prescribes a dose due now: the service is told, refetches and sets its end alarm
        TestServer.call("saveDoctorAdvice", "patientId", "1", "prId", "1", "drugsId", "3", "drugsName", "硝苯地平片",
                "secondSlice", "1片", "times", due);
        // The service is done once it has posted status 20 and re-armed the end alarm at the new
        // dose's time + 30 min.
        TestServer.idleUntil(() -> events.statuses.contains(20) && alarm(1) != null
                && alarm(1).triggerAtTime == CommonUtils.getBeginTime(due) + 30 * MINUTE);
        assertEquals("医生已开具医嘱，请到app首页-医嘱提示中查看详情", notified());
        // the refetched schedule is walked from its start: the new dose gets its entry too
        assertTrue(clocks().contains("服药时间到了 " + clock(CommonUtils.getBeginTime(due) + 10 * MINUTE)));

        // The exact list checked below shows that this empty push posted no event of its own.
        TestServer.push("1", "[]"); // an empty list is no message
        TestServer.call("saveNotice", "hospitalId", "1", "title", "停水通知", "content", "周六上午门诊楼停水。");
        TestServer.idleUntil(() -> events.statuses.contains(21));
        assertEquals("停水通知", notified());
        // An exact list: 20 for the advice push, then 21 for the notice, and nothing else.
        assertEquals(Arrays.asList(20, 21), events.statuses);
        EventBus.getDefault().unregister(events);
        service.destroy();
    }

    @Test
    public void screenOffOpensTheOnePixelWindowAndScreenOnClosesIt() throws Exception {
        startService();
        // The PowerManager must report non-interactive before the broadcast, so the service sees
        // the screen as off.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity1.class.getName(), started.getComponent().getClassName());
        ActivityController<Activity1> controller = Robolectric.buildActivity(Activity1.class, started).setup();
        WindowManager.LayoutParams window = controller.get().getWindow().getAttributes();
        // The keep-alive activity's window is 1×1 pixels.
        assertEquals(1, window.width);
        assertEquals(1, window.height);
        assertFalse(controller.get().isFinishing());

        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // Screen-on has to close the one-pixel activity the screen-off broadcast opened.
        assertTrue(controller.get().isFinishing());
        service.destroy();
    }
}
