/*
 * Robolectric tests of the measurement input screen against TestServer. input() builds
 * HealthInputActivity from an intent and waits until the screen has logged its getHealth result,
 * so the doctor's limits are loaded before any scale moves. drag() feeds touch events to a scale
 * widget, and records() reads the server's healthRecords array to count and inspect saved rows.
 * The tests cover blood pressure from the body screen through to the history list, a temperature
 * posted without picking, and both screens with the server stopped.
 */
package com.example.yahu.remind;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.ui.health.HistoryRecordActivity;
import com.example.yahu.ui.home.BodyParameterActivity;
import com.example.yahu.ui.home.HealthInputActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9, job 1: a measurement picked on the scales, judged against the doctor's limits and saved. */
@RunWith(RobolectricTestRunner.class)
public class HealthInputTest {

    @Before
    public void setUp() throws Exception {
        // A restart brings back the seeded limits and records, so the counts taken in each test
        // start from a known state.
        TestServer.restart();
        TestServer.signInPatient();
    }

    /** The input screen for a measure, once the doctor's limits (getHealth) have come. */
    private static HealthInputActivity input(Intent intent) throws Exception {
        HealthInputActivity activity = Robolectric.buildActivity(HealthInputActivity.class, intent).setup().get();
        // Polls the log under this tag for a message starting with " getHealth standard result",
        // leading space included.
        TestServer.idleUntil(() -> ShadowLog.getLogsForTag("yahuPatientHealthInputActivity").stream()
                .anyMatch(log -> log.msg.startsWith(" getHealth standard result")));
        return activity;
    }

    /** Drags a scale's pointer by this many ticks (the finger moves the other way). */
    private static void drag(View scale, int ticks) {
        float from = 500;
        // The code assumes a tick spacing of 8 dp and moves the finger left by ticks * 8 * density
        // px; with density 1 and 50 ticks, x goes from 500 to 100, and negative ticks move right.
        float to = from - ticks * 8 * scale.getResources().getDisplayMetrics().density;
        scale.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 40, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, to, 40, 0));
        // The second MOVE at the same x, 900 ms later, means the finger is still at release, so
        // the UP adds no fling beyond the dragged ticks.
        scale.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, to, 40, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, to, 40, 0));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static JsonArray records() throws Exception {
        // The state is parsed afresh on every call, so each use sees the server's current records.
        return JsonParser.parseString(TestServer.state()).getAsJsonObject().getAsJsonArray("healthRecords");
    }

    @Test
    public void bloodPressurePickedJudgedSavedAndShownInTheHistory() throws Exception {
        BodyParameterActivity body = Robolectric.buildActivity(BodyParameterActivity.class).setup().get();
        body.findViewById(R.id.bloodpress_btn).performClick();
        Intent open = shadowOf(body).getNextStartedActivity();
        assertEquals("血压", open.getStringExtra("measure_type"));
        HealthInputActivity activity = input(open);

        // the scales start at 100, 100 and 86; patient 1's limits are 90-140, 60-90 and 60-100
        drag(activity.findViewById(R.id.select_scale_widget1), 50);
        drag(activity.findViewById(R.id.select_scale_widget2), -20);
        drag(activity.findViewById(R.id.select_scale_widget3), -14);
        assertEquals("血压异常，请注意", text(activity.findViewById(R.id.measure_inform1)));
        assertEquals("心率正常", text(activity.findViewById(R.id.measure_inform2)));

        // The new record is expected at index before, after the existing ones.
        int before = records().size();
        activity.findViewById(R.id.measure_post).performClick();
        TestServer.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = records().get(before).getAsJsonObject();
        assertEquals(before + 1, records().size());
        // Each item is name, unit, upper limit, lower limit and value, items joined by "#" after
        // the "血压:" prefix.
        assertEquals("血压:收缩压,mmHg,140.0,90.0,150#舒张压,mmHg,90.0,60.0,80#心率,次/分,100.0,60.0,72",
                saved.get("testItems").getAsString());
        assertEquals("Y", saved.get("isException").getAsString());
        // 150 / 140 = 1.071 rounds to 1.07, and values inside their limits give 1.00.
        assertEquals("1.07,1.00,1.00", saved.get("fraction").getAsString());
        // the screen closes two seconds later
        TestServer.idleUntil(activity::isFinishing);

        // A new history screen loads the records from the server, so the row shows the saved
        // values.
        HistoryRecordActivity history = Robolectric.buildActivity(HistoryRecordActivity.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.history_recycler);
        TestServer.idleUntil(() -> rows.getChildCount() > 0);
        history.findViewById(R.id.bp_state).performClick();
        // Polls after the bp_state click, since the rows change only once that view is applied.
        TestServer.idleUntil(() -> text(rows.getChildAt(0).findViewById(R.id.bp1_txt)).equals("150mmHg"));
        assertEquals("80mmHg", text(rows.getChildAt(0).findViewById(R.id.bp2_txt)));
        assertEquals("72次/分", text(rows.getChildAt(0).findViewById(R.id.bp3_txt)));
    }

    @Test
    public void anUnpickedTemperatureIsRefused() throws Exception {
        HealthInputActivity activity = input(new Intent().putExtra("measure_type", "体温"));
        int before = records().size();
        activity.findViewById(R.id.measure_post).performClick();
        // The toast is checked right after the click, with no idling, so the refusal happens
        // before any request.
        assertEquals("请正确输入体温值", ShadowToast.getTextOfLatestToast());
        TestServer.idleUntil(() -> true);
        // The count is unchanged, so nothing was saved.
        assertEquals(before, records().size());
    }

    @Test
    public void screensSurviveTheServerBeingDown() throws Exception {
        Intent temperature = new Intent().putExtra("measure_type", "体温");
        HealthInputActivity activity = input(temperature);
        // Ten ticks pick a temperature, so the post passes the input check and tries the network.
        drag(activity.findViewById(R.id.select_scale_widget1), 10);
        TestServer.stop();
        List<Throwable> errors = TestServer.unhandledErrors();
        activity.findViewById(R.id.measure_post).performClick();
        // A second screen, built while the server is down, goes through the failing getHealth
        // request at start.
        Robolectric.buildActivity(HealthInputActivity.class, temperature).setup();
        TestServer.settle();
        assertEquals("[]", errors.toString());
    }
}
