/*
 * Robolectric tests of the health tab a signed-in relative sees for the linked patient. The first
 * test reads the patient's profile, vitals and treatment records from TestServer and follows them
 * to the record detail, report and history screens. The second stops the server, then leaves the
 * tab while its requests are held back. It checks that neither refused nor late answers leave
 * errors in TestServer.unhandledErrors(). Both tests rely on TestServer.idleUntil, because the
 * data arrive asynchronously after each click.
 */
package com.example.yahu.relative;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.entity.TreatRecordBean;
import com.example.yahu.ui.health.HistoryReportActivity;
import com.example.yahu.ui.home.TreatRecordDetailActivity;
import com.example.yahu.ui.relative.health.RelativeHistoryRecordActivity;
import com.example.yahu.ui.relative.home.RelativeMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12, job 5: the linked patient's health as the relative sees it. */
@RunWith(RobolectricTestRunner.class)
public class RelativeHealthTest {

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void vitalsProfileRecordsAndHistories() throws Exception {
        TestServer.signInRelative();
        RelativeMainActivity main = Robolectric.buildActivity(RelativeMainActivity.class).setup().get();
        View root = main.findViewById(android.R.id.content);
        main.findViewById(R.id.navigation_health).performClick();
        // Each condition covers a part of the tab that is filled in on its own. record_list is
        // null-checked because the tab's views may not exist yet right after the click.
        TestServer.idleUntil(() -> main.findViewById(R.id.record_list) != null
                && ((RecyclerView) main.findViewById(R.id.record_list)).getChildCount() == 2
                && text(root, R.id.treat_nametxt).equals("张三")
                && !text(main.findViewById(R.id.health_bp), R.id.item_text3).isEmpty());
        assertEquals("440100196003151234", text(root, R.id.rel_idtxt));
        assertEquals("高血压", text(root, R.id.treat_diseasetxt));
        assertEquals("36.6℃", text(main.findViewById(R.id.health_temp), R.id.item_text2));
        // The blood-pressure row joins systolic/diastolic and pulse into one string with their
        // units.
        assertEquals("162/89mmHg,73次/分", text(main.findViewById(R.id.health_bp), R.id.item_text2));
        assertEquals("5.9mmol/L", text(main.findViewById(R.id.health_bg1), R.id.item_text2));

        ((RecyclerView) main.findViewById(R.id.record_list)).getChildAt(1).performClick();
        // The clicked record's whole TreatRecordBean travels as the Serializable extra "medicine".
        Intent record = started();
        assertEquals(TreatRecordDetailActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("心悸", ((TreatRecordBean) record.getSerializableExtra("medicine")).getPatientDisease());
        main.findViewById(R.id.report_lay).performClick();
        assertEquals(HistoryReportActivity.class.getName(), started().getComponent().getClassName());

        main.findViewById(R.id.health_bp).performClick();
        Intent history = started();
        // With 0 as the default, a missing "historyItem" extra fails here instead of passing
        // silently.
        assertEquals(2, history.getIntExtra("historyItem", 0));
        // Building the history screen from the captured intent gives it the same extras that the
        // click set.
        RelativeHistoryRecordActivity activity = Robolectric.buildActivity(RelativeHistoryRecordActivity.class, history).setup().get();
        RecyclerView rows = activity.findViewById(R.id.history_recycler);
        TestServer.idleUntil(() -> rows.getChildCount() > 0);
        // The adapter's count is compared because only the rows that fit on screen become
        // children.
        assertEquals(42, rows.getAdapter().getItemCount());
        // The history row shows the 162/89 reading's systolic value and its pulse in separate
        // fields.
        assertEquals("162mmHg", text(rows.getChildAt(0), R.id.bp1_txt));
        assertEquals("73次/分", text(rows.getChildAt(0), R.id.bp3_txt));
    }

    @Test
    public void healthScreensSurviveTheServerBeingDownAndBeingLeftBeforeItAnswers() throws Exception {
        TestServer.signInRelative();
        RelativeMainActivity main = Robolectric.buildActivity(RelativeMainActivity.class).setup().get();
        // With the server stopped, every request the tab makes is refused.
        TestServer.stop();
        List<Throwable> errors = TestServer.unhandledErrors();
        main.findViewById(R.id.navigation_health).performClick();
        // The wait ends on either the first unhandled error or the "网络错误" toast. A failure then
        // shows in the final assertion rather than as a timeout.
        TestServer.idleUntil(() -> !errors.isEmpty() || "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        // back to the health tab, and away again before the refused calls come back
        TestScheduler network = new TestScheduler();
        // Work scheduled on RxJava's io scheduler after this point sits in the TestScheduler until
        // triggerActions. That lets the tab be left before its calls answer.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        // The tab fragments live in the nav host's child fragment manager, not in the activity's
        // own.
        FragmentManager tabs = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment1).getChildFragmentManager();
        main.findViewById(R.id.navigation_home_relative).performClick();
        TestServer.idleUntil(() -> main.findViewById(R.id.health_temp) == null);
        main.findViewById(R.id.navigation_health).performClick();
        TestServer.idleUntil(() -> main.findViewById(R.id.health_temp) != null);
        // The health fragment is kept so the test can wait until it is detached, which is when its
        // context becomes null.
        Fragment health = tabs.getPrimaryNavigationFragment();
        main.findViewById(R.id.navigation_home_relative).performClick();
        TestServer.idleUntil(() -> health.getContext() == null);
        // The held calls run only now, so their results come back to a fragment that has no
        // context.
        network.triggerActions();
        // Clearing the handler restores the normal io scheduler for the history screen below.
        RxJavaPlugins.setIoSchedulerHandler(null);

        RelativeHistoryRecordActivity history = Robolectric.buildActivity(RelativeHistoryRecordActivity.class,
                new Intent(main, RelativeHistoryRecordActivity.class).putExtra("historyItem", 1)).setup().get();
        // The server is still down, so the history screen should end on its empty layout.
        TestServer.idleUntil(() -> !errors.isEmpty() || history.findViewById(R.id.empty_lay).getVisibility() == View.VISIBLE);
        // Lets outstanding work finish, so late errors are counted before the check.
        TestServer.settle();
        // Comparing with "[]" puts any collected errors into the failure message.
        assertEquals("[]", errors.toString());
    }
}
