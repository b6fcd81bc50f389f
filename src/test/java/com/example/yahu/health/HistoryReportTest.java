/*
 * Robolectric tests of HistoryReportActivity for patient 1. The header must show name, sex and
 * age, and each type tab lists one line chart per report item. The rows helper turns each attached
 * row's chart into "label: y values @ x labels", so one list comparison covers names, values and
 * dates together. setUp restarts the server, signs the patient in, and stores the sex and birth
 * date that the header reads. Further tests edit a standard on the server before loading, and
 * switch tabs quickly to check that a tab's late answer never fills the list of the next one.
 */
package com.example.yahu.health;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.ui.health.HistoryReportActivity;
import com.example.yahu.utils.ShareUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, job 4: 张三's report series by type, -9999 (no value) points and all-empty items dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp") // every series of a type on the screen
public class HistoryReportTest {

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        ShareUtils prefs = ShareUtils.getInstance();
        // Signing in follows the restart, so it acts on the fresh server.
        TestServer.signInPatient();
        prefs.putString("patient_sex", "男");
        prefs.putString("patient_age", "1960-03-15");
    }

    /** Each shown row's chart as "name: values @ time labels". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            LineChart chart = list.getChildAt(i).findViewById(R.id.chart);
            // Each chart carries a single data set, and its label is the item name.
            LineDataSet set = chart.getData().getDataSetByIndex(0);
            List<String> values = new ArrayList<>();
            for (Entry entry : set.getValues()) {
                // Values print through String.valueOf(float), so 138 becomes "138.0" and 6 becomes
                // "6.0".
                values.add(String.valueOf(entry.getY()));
            }
            // The x labels come from the axis formatter, one per point. That is why a row with a
            // dropped point, such as the two-point one below, also lists only two dates.
            rows.add(set.getLabel() + ": " + String.join(" ", values) + " @ "
                    + String.join(" ", ((IndexAxisValueFormatter) chart.getXAxis().getValueFormatter()).getValues()));
        }
        return rows;
    }

    private static String md(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("MM-dd"));
    }

    @Test
    public void headerAndEachTypesSeries() throws Exception {
        HistoryReportActivity activity = Robolectric.buildActivity(HistoryReportActivity.class).setup().get();
        assertEquals("张三", ((TextView) activity.findViewById(R.id.patient_name)).getText().toString());
        assertEquals("男", ((TextView) activity.findViewById(R.id.patient_sex)).getText().toString());
        // Age is Period.between's whole years. Before this year's birthday it is one less than the
        // difference of the years.
        assertEquals(String.valueOf(Period.between(LocalDate.of(1960, 3, 15), LocalDate.now()).getYears()),
                ((TextView) activity.findViewById(R.id.patient_age)).getText().toString());

        // 血常规: three reports; the one 30 days ago has no 血小板
        RecyclerView list = activity.findViewById(R.id.report_list);
        // Four attached rows mean all four items of the first type have arrived.
        TestServer.idleUntil(() -> list.getChildCount() == 4);
        // These are the x labels shared by items present in all three reports, oldest first.
        String three = " @ " + md(60) + " " + md(30) + " " + md(7);
        assertEquals(Arrays.asList("白细胞: 6.8 11.2 7.5" + three, "红细胞: 4.6 4.4 4.7" + three,
                "血红蛋白: 138.0 131.0 140.0" + three, "血小板: 210.0 235.0 @ " + md(60) + " " + md(7)), rows(list));

        // 尿常规: one report without 尿白细胞, so that item is not shown
        ((TabLayout) activity.findViewById(R.id.tab_lay)).getTabAt(1).select();
        TestServer.idleUntil(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("尿比重: 1.018 @ " + md(20), "酸碱度: 6.0 @ " + md(20)), rows(list));
    }

    @Test
    public void aStandardOfOnlyASignIsNoStandard() throws Exception {
        // Row 0 of the server's reportItems is edited before the activity loads, so the first
        // answer already carries the bare sign.
        TestServer.put("reportItems", 0, "standardUp", "-");
        HistoryReportActivity activity = Robolectric.buildActivity(HistoryReportActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.report_list);
        TestServer.idleUntil(() -> list.getChildCount() == 4);
        // The first row must match the unedited expectation: the lone sign neither hides the row
        // nor any of its points.
        assertEquals("白细胞: 6.8 11.2 7.5 @ " + md(60) + " " + md(30) + " " + md(7), rows(list).get(0));
    }

    @Test
    public void aTabLeftQuicklyNeverShowsItsReportsUnderTheNext() throws Exception {
        HistoryReportActivity activity = Robolectric.buildActivity(HistoryReportActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.report_list);
        TestServer.idleUntil(() -> list.getChildCount() == 4);
        TabLayout tabs = activity.findViewById(R.id.tab_lay);
        // Both selections come back to back, so the later tab is current before either answer is
        // handled.
        tabs.getTabAt(1).select();
        tabs.getTabAt(2).select();
        // both answers wait on the main thread; 尿常规's two series never show under 肝功能
        Thread.sleep(500);
        // Queued main-thread tasks are run one at a time, capped at 1000. After each task, the
        // list must not hold the two items of the tab left behind.
        for (int i = 0; i < 1000 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertNotEquals(2, list.getAdapter().getItemCount());
        }
        // In the end the third tab's four items must appear, led by its first item.
        TestServer.idleUntil(() -> list.getChildCount() == 4 && rows(list).get(0).startsWith("谷丙转氨酶"));
    }
}
