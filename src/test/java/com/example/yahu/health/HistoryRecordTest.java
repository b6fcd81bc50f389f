/*
 * Robolectric test of HistoryRecordActivity for patient 1. It checks the default temperature list,
 * then switches to blood pressure and to after-meal sugar with the type buttons, covering row
 * count, newest-first order, split pressure fields and the empty-state layout. The text helper
 * reads a TextView of an attached row only.
 */
package com.example.yahu.health;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.ui.health.HistoryRecordActivity;
import com.example.yahu.utils.ShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

/** Issue 10, job 3: 张三's records of one kind at a time, newest first. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRecordTest {

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        ShareUtils.getInstance().putString("patient_id", "1");
        ShareUtils.getInstance().putString("hospital_id", "1");
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void recordsOfTheKindChosen() throws Exception {
        HistoryRecordActivity activity = Robolectric.buildActivity(HistoryRecordActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.history_recycler);
        // Waiting for attached rows means the temperature answer has arrived before anything is
        // checked.
        TestServer.idleUntil(() -> list.getChildCount() > 0);
        // LocalDate.toString gives the ISO yyyy-MM-dd form that the time column starts with.
        String yesterday = LocalDate.now().minusDays(1).toString();

        // temperature first: 28 days of this year's values and 14 of last year's
        assertEquals(42, list.getAdapter().getItemCount());
        assertEquals(yesterday + " 07:30:00", text(list, 0, R.id.history_time));
        assertEquals("36.6℃", text(list, 0, R.id.history_value));
        assertEquals("36.4℃", text(list, 1, R.id.history_value));

        activity.findViewById(R.id.bp_state).performClick();
        // lay1 becoming visible in the first row marks that the rows now use the blood pressure
        // layout, with its three separate fields.
        TestServer.idleUntil(() -> list.getChildAt(0).findViewById(R.id.lay1).getVisibility() == View.VISIBLE);
        assertEquals(yesterday + " 07:30:00", text(list, 0, R.id.history_time));
        assertEquals("162mmHg", text(list, 0, R.id.bp1_txt));
        assertEquals("89mmHg", text(list, 0, R.id.bp2_txt));
        assertEquals("73次/分", text(list, 0, R.id.bp3_txt));

        // 张三 never measured his blood sugar after a meal
        activity.findViewById(R.id.bg_state_after).performClick();
        // There is no idle before these checks, so the empty layout must already be showing once
        // the click is handled.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_lay).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
