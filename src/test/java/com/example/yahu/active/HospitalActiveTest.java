/*
 * Robolectric tests of the hospital activity screens against the stub server. They cover the list,
 * the detail page and the two sign-up dialogs: a head count for meetings and a time slot for
 * clinics. They also cover the list of joined activities, screenshot sharing, a full meeting and a
 * server that is down. Each test restarts the server with its seed data and acts as patient 1 of
 * hospital 1. The helpers build a screen and then run the main looper through TestServer.idleUntil
 * until the server's answer is on screen, so assertions never read a half-loaded view.
 */
package com.example.yahu.active;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.ui.dialog.ActiveMeetingAppointDialog;
import com.example.yahu.ui.dialog.ActiveTreatAppointDialog;
import com.example.yahu.ui.dialog.AppointSucessDialog;
import com.example.yahu.ui.dialog.OKDialog;
import com.example.yahu.ui.home.ActiveDetailActivity;
import com.example.yahu.ui.home.HospitalActiveActivity;
import com.example.yahu.ui.home.HospitalActiveSuccessActivity;
import com.example.yahu.utils.ShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HospitalActiveTest {

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        // Sets only the two keys these screens are given here, not the full set that
        // TestServer.signInPatient writes.
        ShareUtils.getInstance().putString("patient_id", "1");
        ShareUtils.getInstance().putString("hospital_id", "1");
    }

    /** The detail screen of one activity, once the server's answer is shown. */
    private static ActiveDetailActivity detail(String activeId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveDetailActivity.class).putExtra("activeId", activeId);
        ActiveDetailActivity activity = Robolectric.buildActivity(ActiveDetailActivity.class, intent).setup().get();
        // An empty detail_title means the answer hasn't arrived; waiting on it means every later
        // read sees server data.
        TestServer.idleUntil(() -> text(activity, R.id.detail_title).length() > 0);
        return activity;
    }

    private static String text(Object screen, int id) {
        // Takes an activity or a dialog; any other object makes the Dialog cast throw
        // ClassCastException.
        View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The rows a list shows, once the server's answer is in. */
    private static RecyclerView rows(Activity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.active_list);
        // Waits for laid-out child rows, not just adapter items, because tests look rows up by
        // position.
        TestServer.idleUntil(() -> list.getChildCount() > 0);
        return list;
    }

    private static <T extends Dialog> T dialogShown(Class<T> type) throws Exception {
        // Also checks isShowing, since a dialog that was dismissed can still be the latest one.
        TestServer.idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static String day(int inDays) {
        // Returns ISO yyyy-MM-dd text for today plus inDays, matching seed dates that move with
        // the current day; day(-20) is the past lecture.
        return LocalDate.now().plusDays(inDays).toString();
    }

    @Test
    public void listShowsTheActivitiesAndOpensOneWithItsPage() throws Exception {
        HospitalActiveActivity activity = Robolectric.buildActivity(HospitalActiveActivity.class).setup().get();
        RecyclerView list = rows(activity);
        // The seed has four activities, and the expired lecture is listed too.
        assertEquals(4, list.getAdapter().getItemCount());
        // 按日期由近及远排在前，已过的讲座排在最后，照样列出
        View past = list.getLayoutManager().findViewByPosition(3);
        assertEquals("健康讲座：高血压的日常管理", ((TextView) past.findViewById(R.id.itemtop_text1)).getText().toString());
        assertEquals(day(-20), ((TextView) past.findViewById(R.id.itemdown_text2)).getText().toString());

        // Robolectric only records the started intent, so the detail page is built from that
        // intent's activeId.
        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActiveDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActiveDetailActivity page = detail(intent.getStringExtra("activeId"));
        assertEquals("糖尿病患者交流会", text(page, R.id.detail_title));
        assertEquals(day(10), text(page, R.id.active_time));
        // active_state holds the places left, 27 for this meeting; the sign-up test below books 26
        // and then sees 1.
        assertEquals("27", text(page, R.id.active_state));
        assertEquals("<p>内分泌科陈医生与患者面对面交流控糖经验。</p>",
                shadowOf((WebView) page.findViewById(R.id.detail_describe)).getLastLoadDataWithBaseURL().data);
        // An upcoming activity with places left keeps its button clickable.
        assertTrue(page.findViewById(R.id.active_appoint).isClickable());

        // 已过期的活动：报名按钮置灰不可点
        assertFalse(detail("1").findViewById(R.id.active_appoint).isClickable());
    }

    @Test
    public void meetingSignUpPicksPeopleStoresAndRefusesASecondOne() throws Exception {
        ActiveDetailActivity page = detail("2");
        page.findViewById(R.id.active_appoint).performClick();
        ActiveMeetingAppointDialog dialog = dialogShown(ActiveMeetingAppointDialog.class);
        // After one minus the count reads 1, so it cannot go lower; the taps below show the upper
        // limit.
        dialog.findViewById(R.id.active_minus).performClick();
        assertEquals("1", text(dialog, R.id.active_pepole));
        // Thirty taps would pass the places left, but the count stops at 27.
        for (int i = 0; i < 30; i++) {
            dialog.findViewById(R.id.active_add).performClick();
        }
        assertEquals("27", text(dialog, R.id.active_pepole));
        // One minus from 27 gives 26, the number the server then stores.
        dialog.findViewById(R.id.active_minus).performClick();
        dialog.findViewById(R.id.active_appoint).performClick();

        AppointSucessDialog result = dialogShown(AppointSucessDialog.class);
        assertEquals("预约成功", text(result, R.id.appoint_result));
        // For a meeting, the stored inform field holds the head count.
        assertTrue(TestServer.state().contains("\"activeId\":\"2\",\"patientId\":\"1\",\"inform\":\"26\""));
        result.findViewById(R.id.ok_btn).performClick();
        // Confirming the success dialog finishes the detail page.
        assertTrue(page.isFinishing());

        ActiveDetailActivity again = detail("2");
        // 27 places minus the 26 just booked leaves 1.
        assertEquals("1", text(again, R.id.active_state));
        again.findViewById(R.id.active_appoint).performClick();
        // A second sign-up by the same patient brings an OKDialog instead of the head-count
        // dialog.
        dialogShown(OKDialog.class);
    }

    @Test
    public void clinicSignUpPicksATimeAndStoresIt() throws Exception {
        ActiveDetailActivity page = detail("3");
        // Clinics have no place count, so the state row is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.active_state_lay).getVisibility());
        page.findViewById(R.id.active_appoint).performClick();
        ActiveTreatAppointDialog dialog = dialogShown(ActiveTreatAppointDialog.class);
        // The dialog shows the clinic's date, five days ahead.
        assertEquals(day(5), text(dialog, R.id.appoint_datetxt));
        RecyclerView slots = dialog.findViewById(R.id.active_treat_list);
        // Three time slots load from the server; position 2 is 14:00-15:00, which the success tip
        // and the stored record then show.
        TestServer.idleUntil(() -> slots.getChildCount() == 3);
        slots.getLayoutManager().findViewByPosition(2).performClick();
        dialog.findViewById(R.id.active_appoint).performClick();

        AppointSucessDialog result = dialogShown(AppointSucessDialog.class);
        assertEquals("预约成功", text(result, R.id.appoint_result));
        assertEquals("预约时段" + day(5) + " 14:00-15:00", text(result, R.id.success_tip));
        // For a clinic, inform holds the chosen slot instead of a head count.
        assertTrue(TestServer.state().contains("\"activeId\":\"3\",\"patientId\":\"1\",\"inform\":\"14:00-15:00\""));
    }

    @Test
    public void joinedListShowsWhatThePatientSignedUpTo() throws Exception {
        // Switches to patient 2, whose seed sign-ups fill the joined list.
        ShareUtils.getInstance().putString("patient_id", "2");
        HospitalActiveActivity list = Robolectric.buildActivity(HospitalActiveActivity.class).setup().get();
        // On the list screen, the title bar's enjoy view opens the joined list.
        list.findViewById(R.id.title_enjoy).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(HospitalActiveSuccessActivity.class.getName(), intent.getComponent().getClassName());

        HospitalActiveSuccessActivity joined = Robolectric.buildActivity(HospitalActiveSuccessActivity.class, intent).setup().get();
        RecyclerView rows = rows(joined);
        // Patient 2 has three sign-ups in the seed.
        assertEquals(3, rows.getAdapter().getItemCount());
        View clinic = rows.getLayoutManager().findViewByPosition(1);
        assertEquals("恭喜您已成功预约心内科专家义诊，活动时间为：" + day(5) + " 09:00-10:00，请您准时参加！",
                ((TextView) clinic.findViewById(R.id.itemtop_text)).getText().toString());
        // The lower line is the sign-up time formatted in the JVM's zone, so the expected text is
        // computed the same way rather than written out.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1710140400000L)),
                ((TextView) clinic.findViewById(R.id.itemdown_text)).getText().toString());
        // Meeting rows give only the date, while clinic rows add the slot, as the row above shows.
        assertEquals("恭喜您已成功预约糖尿病患者交流会，活动时间为：" + day(10) + "，请您准时参加！",
                ((TextView) rows.getLayoutManager().findViewByPosition(2).findViewById(R.id.itemtop_text)).getText().toString());
    }

    @Test
    public void shareButtonSharesAScreenshot() throws Exception {
        ActiveDetailActivity page = detail("2");
        // On the detail page, the enjoy view shares: the result must be a chooser wrapping an
        // ACTION_SEND of a PNG.
        page.findViewById(R.id.title_enjoy).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus ".fileprovider".
        assertEquals("com.example.yahu.fileprovider", uri.getAuthority());
        // The URI's last segment names the file in the external files directory, and that file
        // must not be empty.
        assertTrue(new File(page.getExternalFilesDir(null), uri.getLastPathSegment()).length() > 0);
    }

    @Test
    public void fullMeetingCannotBeTapped() throws Exception {
        ActiveDetailActivity page = detail("4");
        // Meeting 4 has no places left.
        assertEquals("0", text(page, R.id.active_state));
        View button = page.findViewById(R.id.active_appoint);
        // The flag alone proves little, so a real down and up touch is also dispatched to show
        // that nothing fires.
        assertFalse(button.isClickable());
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Waits as TestServer.settle does, so any request the touch started has time to come back.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog of any kind means the touch did nothing.
        assertNull(ShadowDialog.getLatestDialog());
        // The server also holds no sign-up by patient 1 for meeting 4.
        assertFalse(TestServer.state().contains("\"activeId\":\"4\",\"patientId\":\"1\""));
    }

    @Test
    public void screensSurviveTheServerBeingDown() throws Exception {
        // Stopping before any screen opens makes every call fail at once.
        TestServer.stop();
        // Collecting has to start before the screens are built, so errors from their calls are
        // caught.
        List<Throwable> errors = TestServer.unhandledErrors();
        HospitalActiveActivity list = Robolectric.buildActivity(HospitalActiveActivity.class).setup().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveDetailActivity.class).putExtra("activeId", "2");
        Robolectric.buildActivity(ActiveDetailActivity.class, intent).setup();
        TestServer.settle();
        // Every failure must be handled by a subscriber, since each unhandled one would end the
        // app on a device.
        assertEquals("[]", errors.toString());
        // With no answer, the list shows its empty view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_lay).getVisibility());
    }
}
