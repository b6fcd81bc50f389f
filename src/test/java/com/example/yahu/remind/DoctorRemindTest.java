/*
 * Robolectric tests drive the doctor-reminder screen against TestServer, whose seeded patient 1
 * has two medicine reminders and two measure reminders. Each test writes reminder times relative
 * to the current clock, so some rows are due now and others are two hours off. It then builds
 * DoctorRemindActivity and polls with TestServer.idleUntil until the lists fill. A time counts as
 * flashing when its view's background is an AnimationDrawable. Recorded doses are read back from
 * the server state's doseExecutions array. Clicks on finish buttons, time views and the measure
 * tab cover recording, refusal, recycled rows and a stopped server.
 */
package com.example.yahu.remind;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.ui.home.DoctorRemindActivity;
import com.example.yahu.ui.home.HealthInputActivity;
import com.example.yahu.utils.DateTool;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9, job 2: the medicine and measurement reminders, the due ones flashing; a dose taken is recorded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class DoctorRemindTest {

    /**
     * Restarting the server gives every test the same seeded reminders, so puts and saved doses
     * from one test never reach the next.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        TestServer.signInPatient();
    }

    /** Whether the first dose/measure time of the row flashes. */
    static boolean flashing(RecyclerView list, int row) {
        // Each row holds a nested list of its times, and only the first one is inspected.
        View item = list.getChildAt(row); // none until the list is filled
        View time = item == null ? null : ((RecyclerView) item.findViewById(R.id.med_item_list)).getChildAt(0);
        // Returns false rather than throwing when the row or its time view is not laid out yet, so
        // idleUntil conditions keep polling.
        return time != null && time.getBackground() instanceof AnimationDrawable;
    }

    @Test
    public void dueRowsFlashADoseTakenIsRecordedAndAMeasureOpensItsInput() throws Exception {
        // A single clock reading feeds the due time, the not-due time and the date inside the
        // expected resultId, so they cannot disagree.
        long now = System.currentTimeMillis();
        String due = DateTool.getHMValue(now);
        // 2 * 3600000 ms is 7,200,000 ms, two hours before now, so this time is not due.
        String notDue = DateTool.getHMValue(now - 2 * 3600000L);
        // patient 1: 氨氯地平片 and 血压 due now, 阿托伐他汀钙片 and 体温 two hours off
        TestServer.put("medicineReminds", 0, "eatTimes", due);
        // Indexes 0 and 1 are positions in the server's medicineReminds array.
        TestServer.put("medicineReminds", 1, "eatTimes", notDue);
        // Measure reminders keep their times under adviceInfo rather than eatTimes.
        TestServer.put("measureReminds", 0, "adviceInfo", due);
        TestServer.put("measureReminds", 1, "adviceInfo", notDue);

        // setup() runs create, start and resume, which starts the screen's requests; replies
        // arrive later, hence the polling below.
        DoctorRemindActivity activity = Robolectric.buildActivity(DoctorRemindActivity.class).setup().get();
        RecyclerView medicines = activity.findViewById(R.id.medicine_list);
        // Polls for the flash as well as the row count, since rows can be laid out before a due
        // time starts flashing.
        TestServer.idleUntil(() -> medicines.getChildCount() == 2 && flashing(medicines, 0));
        assertFalse(flashing(medicines, 1));
        assertEquals("氨氯地平片", ((TextView) medicines.getChildAt(0).findViewById(R.id.medicine_name)).getText().toString());

        medicines.getChildAt(0).findViewById(R.id.medicine_finish).performClick();
        // For a day D formatted as yyyyMMdd the expected id is "1-D-1"; the last number follows
        // the dose's place in eatTimes, as the later test shows with "-2".
        String dose = "1-" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + "-1";
        // Polls the server state until the click's request has produced exactly one execution.
        TestServer.idleUntil(() -> executions().size() == 1);
        assertEquals(dose, executions().get(0).getAsJsonObject().get("resultId").getAsString());
        assertEquals(10, executions().get(0).getAsJsonObject().get("score").getAsInt());
        // the server has it done: on the next visit the dose is no longer offered
        RecyclerView again = Robolectric.buildActivity(DoctorRemindActivity.class).setup().get().findViewById(R.id.medicine_list);
        // A fresh activity reads the reminders from the server again, so the hidden button
        // reflects the server's record and not the first screen's local state.
        TestServer.idleUntil(() -> again.getChildCount() == 2);
        assertEquals(View.INVISIBLE, again.getChildAt(0).findViewById(R.id.medicine_finish).getVisibility());
        assertEquals(View.VISIBLE, again.getChildAt(1).findViewById(R.id.medicine_finish).getVisibility());

        // The measure list is looked up only after this tab click, and the poll checks it for null
        // until it exists.
        activity.findViewById(R.id.measure_remind).performClick();
        TestServer.idleUntil(() -> activity.findViewById(R.id.measure_list) != null
                && ((RecyclerView) activity.findViewById(R.id.measure_list)).getChildCount() == 2
                && flashing(activity.findViewById(R.id.measure_list), 0));
        RecyclerView measures = activity.findViewById(R.id.measure_list);
        assertFalse(flashing(measures, 1));
        measures.getChildAt(0).findViewById(R.id.measure_finish).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue.
        Intent input = shadowOf(activity).getNextStartedActivity();
        assertEquals(HealthInputActivity.class.getName(), input.getComponent().getClassName());
        // The intent names the measure through the measure_type extra, which the input screen
        // reads.
        assertEquals("血压", input.getStringExtra("measure_type"));
    }

    @Test
    public void aTappedFlashingTimeStopsFlashing() throws Exception {
        // With one due medicine and one due measure, each list's first row flashes.
        String due = DateTool.getHMValue(System.currentTimeMillis());
        TestServer.put("medicineReminds", 0, "eatTimes", due);
        TestServer.put("measureReminds", 0, "adviceInfo", due);
        DoctorRemindActivity activity = Robolectric.buildActivity(DoctorRemindActivity.class).setup().get();
        RecyclerView medicines = activity.findViewById(R.id.medicine_list);
        TestServer.idleUntil(() -> medicines.getChildCount() == 2 && flashing(medicines, 0));
        ((RecyclerView) medicines.getChildAt(0).findViewById(R.id.med_item_list)).getChildAt(0).performClick();
        // Tapping the flashing time must clear the animation without any finish click.
        TestServer.idleUntil(() -> !flashing(medicines, 0));

        activity.findViewById(R.id.measure_remind).performClick();
        // The measure list appears only after the tab click, so the poll checks it for null first.
        TestServer.idleUntil(() -> activity.findViewById(R.id.measure_list) != null
                && flashing(activity.findViewById(R.id.measure_list), 0));
        RecyclerView measures = activity.findViewById(R.id.measure_list);
        ((RecyclerView) measures.getChildAt(0).findViewById(R.id.med_item_list)).getChildAt(0).performClick();
        TestServer.idleUntil(() -> !flashing(measures, 0));
    }

    @Test
    @Config(qualifiers = "h470dp") // a few rows on the screen: scrolled-off rows' views come back for others
    public void pendingRowsOnReusedViewsOfferTheirFinishButton() throws Exception {
        // The time is two hours back, so no row flashes, while doses stay pending unless recorded.
        long now = System.currentTimeMillis();
        String time = DateTool.getHMValue(now - 2 * 3600000L);
        // 氨氯地平片's one dose of today taken, and five more medicines with a dose still to take
        TestServer.put("medicineReminds", 0, "eatTimes", time);
        // The dose of reminder 1 for today is recorded directly on the server, so the first row
        // starts out done.
        TestServer.call("saveExecute", "patientId", "1", "rmId", "1", "resultId", "1-" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + "-1",
                "visitTime", DateTool.format(now), "score", "10");
        // Five more advices bring the list to 7 rows with the two seeded ones.
        for (int i = 1; i <= 5; i++) {
            TestServer.call("saveDoctorAdvice", "patientId", "1", "drugsName", "药品" + i, "secondSlice", "1片", "times", time);
        }
        DoctorRemindActivity activity = Robolectric.buildActivity(DoctorRemindActivity.class).setup().get();
        RecyclerView medicines = activity.findViewById(R.id.medicine_list);
        TestServer.idleUntil(() -> medicines.getChildCount() > 0);
        assertEquals(View.INVISIBLE, medicines.getChildAt(0).findViewById(R.id.medicine_finish).getVisibility());
        // Scrolls in 100 px steps until the bottom; at each step every bound row past position 0
        // must offer its button, so a reused view that kept row 0's INVISIBLE state fails.
        while (medicines.canScrollVertically(1)) {
            medicines.scrollBy(0, 100);
            for (int i = 0; i < medicines.getChildCount(); i++) {
                View row = medicines.getChildAt(i);
                // The check skips row 0 and any view with adapter position -1, which RecyclerView
                // reports for a view that has no position.
                if (medicines.getChildAdapterPosition(row) > 0) {
                    assertEquals(View.VISIBLE, row.findViewById(R.id.medicine_finish).getVisibility());
                }
            }
        }
        // The last child's position plus one equals 7 only when the scroll has reached the final
        // row.
        assertEquals(7, medicines.getChildAdapterPosition(medicines.getChildAt(medicines.getChildCount() - 1)) + 1);
    }

    @Test
    public void aDoseIsRecordedForItsOwnTimeAndARefusedOneStaysDue() throws Exception {
        long now = System.currentTimeMillis();
        String due = DateTool.getHMValue(now);
        // 氨氯地平片: its 00:00 dose was skipped, the one now is taken; 阿托伐他汀钙片 due now too
        TestServer.put("medicineReminds", 0, "eatTimes", "00:00," + due);
        TestServer.put("medicineReminds", 1, "eatTimes", due);
        RecyclerView medicines = Robolectric.buildActivity(DoctorRemindActivity.class).setup().get().findViewById(R.id.medicine_list);
        // Polls on row 1 because row 0's first time view is the 00:00 one and does not flash.
        TestServer.idleUntil(() -> medicines.getChildCount() == 2 && flashing(medicines, 1));

        medicines.getChildAt(0).findViewById(R.id.medicine_finish).performClick();
        TestServer.idleUntil(() -> executions().size() == 1);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(now));
        // The id ends in "-2": the dose taken is the second entry of "00:00,due", not the skipped
        // first one.
        assertEquals("1-" + today + "-2", executions().get(0).getAsJsonObject().get("resultId").getAsString());

        // the doctor ended 阿托伐他汀钙片 yesterday: the server refuses the dose, which stays due
        TestServer.put("medicineReminds", 1, "endTime", String.valueOf(now - 86400000L));
        medicines.getChildAt(1).findViewById(R.id.medicine_finish).performClick();
        // Polls until this exact failure toast is the latest one.
        TestServer.idleUntil(() -> "服药记录保存失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The refused dose keeps flashing, and no second execution is stored.
        assertTrue(flashing(medicines, 1));
        assertEquals(1, executions().size());
    }

    @Test
    public void screensSurviveTheServerBeingDown() throws Exception {
        DoctorRemindActivity activity = Robolectric.buildActivity(DoctorRemindActivity.class).setup().get();
        RecyclerView medicines = activity.findViewById(R.id.medicine_list);
        // Waits for the rows before stopping the server, so the finish click below lands on a real
        // row.
        TestServer.idleUntil(() -> medicines.getChildCount() == 2);
        TestServer.stop();
        // The list is taken before the actions and checked after them, so anything added to it
        // during the actions shows up.
        List<Throwable> errors = TestServer.unhandledErrors();
        medicines.getChildAt(0).findViewById(R.id.medicine_finish).performClick();
        activity.findViewById(R.id.measure_remind).performClick();
        Robolectric.buildActivity(DoctorRemindActivity.class).setup();
        // Idling the main looper runs callbacks posted by the clicks and by the new screen before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.settle();
        // An empty list prints as "[]", so a failure message lists the collected throwables.
        assertEquals("[]", errors.toString());
    }

    private static JsonArray executions() throws Exception {
        // doseExecutions is absent until a dose exists, so null becomes an empty array and size()
        // can be called safely.
        JsonArray rows = JsonParser.parseString(TestServer.state()).getAsJsonObject().getAsJsonArray("doseExecutions");
        return rows == null ? new JsonArray() : rows;
    }
}
