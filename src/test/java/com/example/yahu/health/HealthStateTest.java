/*
 * Tests the health state screen under Robolectric, with a patient id and hospital id stored after
 * each server restart. Clicks switch among the compliance, values and year-on-year tabs, and
 * time_left/time_right move a seven-day window. The tests read the chart data sets once the
 * server's answer has been applied. Other tests cover the server being down and the screen being
 * recreated.
 */
package com.example.yahu.health;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.ui.health.HealthStateActivity;
import com.example.yahu.ui.home.healthstate.ObeyRuleFragment;
import com.example.yahu.utils.ShareUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, job 2: 李四's compliance, values and year-on-year tabs over 7 days, the arrows, the share button. */
@RunWith(RobolectricTestRunner.class)
public class HealthStateTest {

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        ShareUtils.getInstance().putString("patient_id", "2");
        ShareUtils.getInstance().putString("hospital_id", "1");
    }

    /** The y values of a data set of the chart with this id, once the app has given it data. */
    private static String ys(HealthStateActivity activity, int chart, int set) throws Exception {
        TestServer.idleUntil(() -> ((LineChart) activity.findViewById(chart)).getData() != null);
        List<String> values = new ArrayList<>();
        for (Entry entry : ((LineChart) activity.findViewById(chart)).getData().getDataSetByIndex(set).getValues()) {
            values.add(String.valueOf(entry.getY()));
        }
        return String.join(" ", values);
    }

    /**
     * Dates as MM/dd, the form of the window label and the x axis; md(0) is today.
     */
    private static String md(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("MM/dd"));
    }

    @Test
    public void threeTabsArrowsAndShare() throws Exception {
        HealthStateActivity activity = Robolectric.buildActivity(HealthStateActivity.class).setup().get();
        TextView window = activity.findViewById(R.id.chart_time);

        // compliance: the values within limits each day, from 6 days ago to today
        assertEquals(md(6) + "-" + md(0), window.getText().toString());
        assertEquals("3.0 3.0 1.0 3.0 1.0 0.0 0.0", ys(activity, R.id.chart, 0));
        IndexAxisValueFormatter days = (IndexAxisValueFormatter) ((LineChart) activity.findViewById(R.id.chart)).getXAxis().getValueFormatter();
        assertEquals(md(6), days.getValues().get(0));
        activity.findViewById(R.id.time_left).performClick();
        // Going left moves the window back 6 days, so md(6) ends the new window and started the
        // old one.
        assertEquals(md(12) + "-" + md(6), window.getText().toString());
        // ys alone would return the stale window's values, since the chart already has data, so
        // the wait is on the expected values.
        TestServer.idleUntil(() -> ys(activity, R.id.chart, 0).equals("3.0 1.0 2.0 4.0 1.0 1.0 3.0"));
        activity.findViewById(R.id.time_right).performClick();
        assertEquals(md(6) + "-" + md(0), window.getText().toString());
        TestServer.idleUntil(() -> ys(activity, R.id.chart, 0).equals("3.0 3.0 1.0 3.0 1.0 0.0 0.0"));

        // values: a day without a value is drawn as 0
        activity.findViewById(R.id.measure_state).performClick();
        // A day without a measurement is plotted as 0.0 rather than skipped, which keeps seven
        // points per line.
        assertEquals("36.5 0.0 0.0 36.7 0.0 0.0 0.0", ys(activity, R.id.chart1, 0));
        assertEquals("6.6 5.7 5.7 8.1 5.4 7.8 0.0", ys(activity, R.id.chart2, 0));
        assertEquals("7.0 9.1 11.3 8.3 10.6 11.3 0.0", ys(activity, R.id.chart2, 1));
        assertEquals("0.0 134.0 0.0 130.0 0.0 158.0 0.0", ys(activity, R.id.chart3, 0));
        assertEquals("0.0 80.0 0.0 75.0 0.0 64.0 0.0", ys(activity, R.id.chart3, 2));

        // year-on-year: this year's value / last year's on the same day; the pie counts abnormal and normal days
        activity.findViewById(R.id.yoy_state).performClick();
        // Ratios appear to two decimals as the asserted strings show, e.g. 1.01.
        assertEquals("1.01 0.0 0.0 1.01 0.0 0.0 0.0", ys(activity, R.id.chart1, 0));
        assertEquals("0.0 1.16 0.0 0.84 0.0 1.15 0.0", ys(activity, R.id.chart2, 0));
        PieChart pie = activity.findViewById(R.id.piechart);
        List<PieEntry> slices = pie.getData().getDataSetByIndex(0).getValues();
        assertEquals("异常天数", slices.get(0).getLabel());
        // The pie has two slices, abnormal then normal, with their day counts as values.
        assertEquals(4f, slices.get(0).getValue(), 0f);
        assertEquals("正常天数", slices.get(1).getLabel());
        assertEquals(2f, slices.get(1).getValue(), 0f);

        activity.findViewById(R.id.title_enjoy).performClick();
        // The chooser is taken from the application's shadow, not the activity's.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tabsSurviveTheServerBeingDownAndShowDataOnceItIsBack() throws Exception {
        // Stopped before the screen opens so its first load fails; errors are collected from here
        // on.
        TestServer.stop();
        List<Throwable> errors = TestServer.unhandledErrors();
        HealthStateActivity activity = Robolectric.buildActivity(HealthStateActivity.class).setup().get();
        TestServer.settle();
        assertEquals("[]", errors.toString());
        for (int tab : new int[]{R.id.measure_state, R.id.yoy_state}) {
            // values and year-on-year: no answer shows the empty layout ...
            TestServer.stop();
            List<Throwable> tabErrors = TestServer.unhandledErrors();
            activity.findViewById(tab).performClick();
            // Waits for either an error or the empty layout, so a failure ends the wait instead of
            // letting it run on.
            TestServer.idleUntil(() -> !tabErrors.isEmpty() || activity.findViewById(R.id.empty_lay).getVisibility() == View.VISIBLE);
            assertEquals("[]", tabErrors.toString());
            // ... which the next window's data takes away once the server is back
            TestServer.restart();
            activity.findViewById(R.id.time_left).performClick();
            ys(activity, R.id.chart1, 0);
            assertEquals(View.GONE, activity.findViewById(R.id.empty_lay).getVisibility());
        }
    }

    @Test
    public void aRecreatedScreenShowsOnlyTheSelectedTab() throws Exception {
        // The tab is clicked and the looper idled so its fragment is in place before recreate.
        // After the recreate, a second idle lets restored fragments attach. Then exactly one
        // fragment may remain, with the asserted type and selected tab button.
        ActivityController<HealthStateActivity> controller = Robolectric.buildActivity(HealthStateActivity.class).setup();
        controller.get().findViewById(R.id.measure_state).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HealthStateActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof ObeyRuleFragment);
        assertTrue(activity.findViewById(R.id.doctor_state).isSelected());
    }
}
