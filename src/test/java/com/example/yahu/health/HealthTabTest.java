/*
 * Robolectric tests of the health tab for patient 2. One test opens MainActivity's health
 * navigation item and checks four things: the four latest-measure cards, the out-of-range event
 * list, the ranking pie chart with its week/month switch, and the screen each of four buttons
 * starts. The other hosts HealthFragment alone with the server stopped and expects no unhandled
 * error. setUp restarts the server and stores the patient, hospital and department ids in
 * ShareUtils before any screen is built. All waits go through TestServer.idleUntil, so the
 * assertions run only after the asynchronous answers have reached the views.
 */
package com.example.yahu.health;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.ui.health.HealthFragment;
import com.example.yahu.ui.health.HealthStateActivity;
import com.example.yahu.ui.health.HistoryRecordActivity;
import com.example.yahu.ui.health.HistoryReportActivity;
import com.example.yahu.ui.home.BodyParameterActivity;
import com.example.yahu.ui.home.MainActivity;
import com.example.yahu.utils.ShareUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, job 1: the health tab of 李四 (patient 2, who has all four measures in the seed). */
@RunWith(RobolectricTestRunner.class)
public class HealthTabTest {

    @Before
    public void setUp() throws Exception {
        // Restarting first gives each test the seeded server state. The ids below are written
        // before any activity exists, so the screens find them when they load.
        TestServer.restart();
        ShareUtils prefs = ShareUtils.getInstance();
        prefs.putString("patient_id", "2");
        prefs.putString("patient_name", "李四");
        prefs.putString("hospital_id", "1");
        prefs.putString("department_id", "2");
    }

    /**
     * Every card reuses the same item_text ids, so the id is looked up inside the given card view.
     * If a card is absent, the outer findViewById returns null and this throws.
     */
    private static TextView field(Activity activity, int card, int id) {
        return activity.findViewById(card).findViewById(id);
    }

    /**
     * Expected dates are relative to the run day. For example, daysAgo 1 with "MM-dd" gives
     * yesterday's month and day.
     */
    private static String day(int daysAgo, String pattern) {
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern(pattern));
    }

    /** Taps the button (a MainItemView takes taps on its inner main_111) and names the screen started. */
    private static String opened(int id, Activity activity) {
        android.view.View button = activity.findViewById(id);
        (button.findViewById(R.id.main_111) != null ? button.findViewById(R.id.main_111) : button).performClick();
        // getNextStartedActivity removes and returns the earliest unread launch, so successive
        // calls each see the latest button's screen. A click that starts nothing makes this throw
        // on null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void latestValuesEventsRankingAndButtons() throws Exception {
        // setup runs create, start and resume, and the click on the navigation item then switches
        // to the health destination.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.navigation_health).performClick();
        // Several loads must all have landed: the pie chart with data, the event list's adapter,
        // and the time text of the last card.
        TestServer.idleUntil(() -> activity.findViewById(R.id.rank_piechart) != null
                && ((PieChart) activity.findViewById(R.id.rank_piechart)).getData() != null
                && ((RecyclerView) activity.findViewById(R.id.health_thing_list)).getAdapter() != null
                && !field(activity, R.id.health_bg2, R.id.item_text3).getText().toString().isEmpty());

        // newest of each measure; temperature normal, the rest out of 李四's limits (red)
        int red = ContextCompat.getColor(activity, R.color.redmessage);
        // Each row holds label, value text and time text. Times are built from days before today,
        // so the expected strings follow the date the test runs on.
        String[][] cards = {
                {"体温", "36.7℃", day(3, "MM-dd") + " 06:41"},
                {"血压", "158/94mmHg,64次/分", day(1, "MM-dd") + " 06:48"},
                {"空腹血糖", "7.8mmol/L", day(1, "MM-dd") + " 06:48"},
                {"餐后血糖", "11.3mmol/L", day(1, "MM-dd") + " 09:07"}};
        int[] ids = {R.id.health_temp, R.id.health_bp, R.id.health_bg1, R.id.health_bg2};
        // Index 0 is temperature, the only card within limits, so it alone must not use the red
        // colour.
        for (int i = 0; i < 4; i++) {
            assertEquals(cards[i][0], field(activity, ids[i], R.id.item_text1).getText().toString());
            assertEquals(cards[i][1], field(activity, ids[i], R.id.item_text2).getText().toString());
            assertEquals(cards[i][2], field(activity, ids[i], R.id.item_text3).getText().toString());
            int color = field(activity, ids[i], R.id.item_text2).getCurrentTextColor();
            if (i == 0) {
                assertNotEquals(red, color);
            } else {
                assertEquals(red, color);
            }
        }

        // out-of-range events, newest first
        RecyclerView events = activity.findViewById(R.id.health_thing_list);
        // Rows are read through getChildAt, which needs them laid out. All three events are dated
        // yesterday in yyyy-MM-dd form.
        String[] newest = {"餐后血糖超限了", "空腹血糖超限了", "血压超限了"};
        for (int i = 0; i < 3; i++) {
            assertEquals(newest[i], ((TextView) events.getChildAt(i).findViewById(R.id.main_notice_text)).getText().toString());
            assertEquals(day(1, "yyyy-MM-dd"), ((TextView) events.getChildAt(i).findViewById(R.id.main_notice_time)).getText().toString());
        }

        // 张三 scores higher in the week and the month: 李四 beats nobody
        PieChart pie = activity.findViewById(R.id.rank_piechart);
        // A beaten share of 0 shows both in the percent text and in the chart's centre text.
        assertEquals("0%", ((TextView) activity.findViewById(R.id.rank_percent)).getText().toString());
        assertEquals("0%", pie.getCenterText().toString());
        PieDataSet slices = pie.getData().getDataSetByIndex(0);
        // With nobody beaten, the first entry is 0 and the second is 1.
        assertEquals(0f, slices.getEntryForIndex(0).getValue(), 0f);
        assertEquals(1f, slices.getEntryForIndex(1).getValue(), 0f);
        TextView score = activity.findViewById(R.id.rank_score);
        // The week score is kept so it can be compared after the switch to the month.
        String week = score.getText().toString();
        activity.findViewById(R.id.health_month).performClick();
        // month: 59 of 李四's 79 values of the last 30 days are within limits
        TestServer.idleUntil(() -> score.getText().toString().equals("75"));
        // A week score other than 75 proves the month click really reloaded the score.
        assertNotEquals("75", week);

        // Each check clicks one button and consumes that button's launch, in this order.
        assertEquals(HistoryRecordActivity.class.getName(), opened(R.id.history_btn, activity));
        assertEquals(HealthStateActivity.class.getName(), opened(R.id.health_health, activity));
        assertEquals(HistoryReportActivity.class.getName(), opened(R.id.health_report, activity));
        assertEquals(BodyParameterActivity.class.getName(), opened(R.id.health_parameter, activity));
    }

    @Test
    public void healthTabSurvivesTheServerBeingDown() throws Exception {
        // The server is stopped before the fragment loads, so every request it makes fails. The
        // list from unhandledErrors is read again at the end.
        TestServer.stop();
        List<Throwable> errors = TestServer.unhandledErrors();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches HealthFragment at once, so its card views exist before the wait.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HealthFragment()).commitNow();
        // no history: each card says so, as on a refused answer
        TestServer.idleUntil(() -> !errors.isEmpty()
                || field(activity, R.id.health_bg2, R.id.item_text2).getText().toString().equals("暂无记录"));
        // settle lets the remaining work run. An empty list, printed as [], means nothing failed
        // unhandled.
        TestServer.settle();
        assertEquals("[]", errors.toString());
    }
}
