/*
 * Robolectric test of the relative's doctors tab. It seeds ShareUtils with hospital, patient and
 * relative ids, builds RelativeMainActivity and waits for the doctor list served by TestServer. It
 * then drives, within that one activity, the detail panel, the follow button, sharing and booking.
 * The follow state is checked twice: in the button text and in the local DoctorShowDbBean table.
 */
package com.example.yahu.relative;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.manager.DaoManager;
import com.example.yahu.ui.home.AppointActivity;
import com.example.yahu.ui.relative.home.RelativeMainActivity;
import com.example.yahu.utils.ShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12, job 4: the relative's doctors tab. */
@RunWith(RobolectricTestRunner.class)
public class RelativeDoctorTest {

    /**
     * Runs before the test, so the activity's first requests reach a freshly restarted server.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.restart();
    }

    private static Intent nextStarted() {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call yields
        // the next start, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void doctorsDetailFollowShareAndBooking() throws Exception {
        // These ids are stored before the activity is built, so its first loads can read them.
        ShareUtils.getInstance().putString("hospital_id", "1");
        ShareUtils.getInstance().putString("patient_id", "1");
        ShareUtils.getInstance().putString("relative_id", "101");
        RelativeMainActivity main = Robolectric.buildActivity(RelativeMainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.doctor_list);
        // Rows are added asynchronously, so the test waits for all four before reading row 1,
        // which is 赵医生.
        TestServer.idleUntil(() -> list.getChildCount() == 4);
        assertEquals("赵医生", ((TextView) list.getChildAt(1).findViewById(R.id.itemtop_text1)).getText().toString());

        // The click fills the doctor_detail panel of the same activity rather than starting
        // another one.
        list.getChildAt(1).performClick();
        View detail = main.findViewById(R.id.doctor_detail);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("赵医生", ((TextView) detail.findViewById(R.id.itemtop_text1)).getText().toString());
        assertEquals("心律失常", ((TextView) main.findViewById(R.id.doctor_detail_skill)).getText().toString());

        Button follow = main.findViewById(R.id.doctor_interest);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", follow.getText().toString());
        // Following writes one local row keyed by DOCTOR_ID "2", the same doctor id the booking
        // intent carries later.
        assertEquals(1, DaoManager.getInstance().getDaoSession().getDoctorShowDbBeanDao().queryRaw("where DOCTOR_ID=?", "2").size());
        follow.performClick();
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        // A second click unfollows and deletes that row, which leaves the table with no rows.
        assertEquals(0, DaoManager.getInstance().getDaoSession().getDoctorShowDbBeanDao().count());

        main.findViewById(R.id.title_enjoy).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());

        main.findViewById(R.id.doctor_appoint).performClick();
        // The booking intent carries the department, id and name of the doctor shown in the detail
        // panel.
        Intent book = nextStarted();
        assertEquals(AppointActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("doctor_appoint", book.getStringExtra("appoint_type"));
        assertEquals("1", book.getStringExtra("departmentId"));
        assertEquals("2", book.getStringExtra("doctorId"));
        assertEquals("赵医生", book.getStringExtra("doctorName"));
    }
}
