/*
 * Robolectric tests of a relative linking to a patient and then saving its own details.
 * RelativeCheckActivity sends a patient's name and phone to TestServer and shows the matched
 * patient. On confirmation it stores the patient's ids in ShareUtils and starts
 * RelativeInformCompleteActivity. That form validates its input, saves the relative and the
 * relationship on the server, stores the new relative id and starts RelativeMainActivity. The "My"
 * tab reopens the form with modify "yes". Local checks are asserted through toasts; server writes
 * are asserted by finding their JSON in TestServer.state().
 */
package com.example.yahu.relative;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.ui.relative.home.RelativeMainActivity;
import com.example.yahu.ui.relative.login.RelativeCheckActivity;
import com.example.yahu.ui.relative.login.RelativeInformCompleteActivity;
import com.example.yahu.utils.ShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12, jobs 1 and 2: a relative links to a patient and saves its own details. */
@RunWith(RobolectricTestRunner.class)
public class RelativeLinkTest {

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns right after pressing ok without waiting. Callers wait for the server's answer
     * themselves, and the empty-field case needs no wait.
     */
    private static RelativeCheckActivity check(String name, String phone) {
        RelativeCheckActivity activity = Robolectric.buildActivity(RelativeCheckActivity.class,
                new Intent().putExtra("value", "new")).setup().get();
        ((EditText) activity.findViewById(R.id.patient_name)).setText(name);
        ((EditText) activity.findViewById(R.id.patient_phone)).setText(phone);
        activity.findViewById(R.id.relative_check_ok).performClick();
        return activity;
    }

    @Test
    public void matchingPatientIsShownAndConfirmedLeadsToTheDetailsForm() throws Exception {
        RelativeCheckActivity activity = check("张三", "13800000001");
        View detail = activity.findViewById(R.id.relative_check2);
        // relative_check2 is the panel showing the matched patient. It appears only after the
        // server answers.
        TestServer.idleUntil(() -> detail.getVisibility() == View.VISIBLE);
        // The input panel is made INVISIBLE, not GONE, once the match is shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.relative_check1).getVisibility());
        assertEquals("张三", ((TextView) activity.findViewById(R.id.my_nametxt)).getText().toString());
        assertEquals("440100196003151234", ((TextView) activity.findViewById(R.id.my_idcardtxt)).getText().toString());
        assertEquals("解放路1号", ((TextView) activity.findViewById(R.id.my_distancetxt)).getText().toString());

        activity.findViewById(R.id.relative_check_ok2).performClick();
        Intent intent = started();
        assertEquals(RelativeInformCompleteActivity.class.getName(), intent.getComponent().getClassName());
        // modify "no" marks a first entry, and "value" is passed through from the check screen's
        // own intent.
        assertEquals("no", intent.getStringExtra("modify"));
        assertEquals("new", intent.getStringExtra("value"));
        ShareUtils prefs = ShareUtils.getInstance();
        // The patient's ids are stored only when the match is confirmed.
        assertEquals("1", prefs.getString("patient_id"));
        assertEquals("1", prefs.getString("hospital_id"));
        assertEquals("13800000001", prefs.getString("patient_phone"));
        assertEquals("1", prefs.getString("department_id"));
    }

    @Test
    public void emptyFieldsAreRefusedAndAnUnknownPatientIsSaidSo() throws Exception {
        check("", "");
        // No wait comes before this assertion, so the empty-field check happens before any
        // request.
        assertEquals("患者姓名和手机号不能为空", ShadowToast.getTextOfLatestToast());

        RelativeCheckActivity activity = check("张三", "13800000002");
        // 13800000002 does not match 张三, so the server's answer gives the error toast.
        TestServer.idleUntil(() -> "患者信息错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_check1).getVisibility());
        // After the failed match, nothing was started and no patient id was stored.
        assertNull(started());
        assertEquals("", ShareUtils.getInstance().getString("patient_id"));
    }

    /** Answers the RelativeInformDialog that the row opens with the option of that id. */
    private static void choose(RelativeInformCompleteActivity activity, int row, int option) {
        // Choosing an option alone does not apply it; rel_ok confirms the choice and closes the
        // dialog. getLatestDialog picks the dialog this click just opened.
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        dialog.findViewById(R.id.rel_ok).performClick();
    }

    private static String text(RelativeInformCompleteActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsAreSavedKeptAndShownAgainForEditing() throws Exception {
        ShareUtils prefs = ShareUtils.getInstance();
        // These are the preferences the check step stores, so the form can be opened directly.
        prefs.putString("hospital_id", "1");
        prefs.putString("patient_id", "1");
        prefs.putString("patient_phone", "13800000001");
        RelativeInformCompleteActivity form = Robolectric.buildActivity(RelativeInformCompleteActivity.class,
                new Intent().putExtra("modify", "no").putExtra("value", "new")).setup().get();
        ((EditText) form.findViewById(R.id.rel_nametxt)).setText("王五");
        ((EditText) form.findViewById(R.id.rel_agetxt)).setText("30");
        ((EditText) form.findViewById(R.id.rel_teltxt)).setText("13800000001");
        // Option rel2 of the relationship dialog is shown as "子女".
        choose(form, R.id.my_rellay, R.id.rel2);
        // Option rel1 of the city dialog reveals distance_lay, and is saved as country "是".
        choose(form, R.id.my_citylay, R.id.rel1);
        assertEquals("子女", text(form, R.id.my_reltxt));
        assertEquals(View.VISIBLE, form.findViewById(R.id.distance_lay).getVisibility());
        ((EditText) form.findViewById(R.id.my_distancetxt)).setText("3");
        form.findViewById(R.id.relative_check_ok).performClick();
        // The relative's phone equals patient_phone stored above, so the form refuses it before
        // any request.
        assertEquals("输入的电话不可与关联患者的电话相同，请核实后重新输入", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.rel_teltxt)).setText("13900000009");
        form.findViewById(R.id.relative_check_ok).performClick();
        // A one-element array lets the lambda keep the intent. started() consumes it, so the same
        // call that finds it must keep it.
        Intent[] intent = new Intent[1];
        TestServer.idleUntil(() -> (intent[0] = started()) != null);
        assertEquals(RelativeMainActivity.class.getName(), intent[0].getComponent().getClassName());
        // The server's new relative id is stored locally after the save.
        assertEquals("103", prefs.getString("relative_id"));
        String state = TestServer.state();
        // The whole JSON object is matched, so its field order, string-typed values and the "是"
        // from option rel1 must match TestServer's output exactly.
        assertTrue(state, state.contains("{\"id\":\"103\",\"hospitalId\":\"1\",\"familyName\":\"王五\",\"familyAge\":\"30\","
                + "\"familyPhone\":\"13900000009\",\"country\":\"是\",\"distance\":\"3\"}"));
        assertTrue(state, state.contains("{\"patientId\":\"1\",\"relativeId\":\"103\",\"relationship\":\"子女\"}"));

        // "My" → the relative's details (RelativeMyFragment starts the form with modify "yes")
        RelativeMainActivity main = Robolectric.buildActivity(RelativeMainActivity.class, intent[0]).setup().get();
        main.findViewById(R.id.navigation_my).performClick();
        TestServer.idleUntil(() -> main.findViewById(R.id.rel_myinform) != null);
        main.findViewById(R.id.rel_myinform).performClick();
        Intent edit = started();
        assertEquals("yes", edit.getStringExtra("modify"));
        RelativeInformCompleteActivity again = Robolectric.buildActivity(RelativeInformCompleteActivity.class, edit).setup().get();
        // In modify "yes" mode the fields are loaded asynchronously, so the test waits for the
        // name before reading the rest.
        TestServer.idleUntil(() -> text(again, R.id.rel_nametxt).equals("王五"));
        assertEquals("30", text(again, R.id.rel_agetxt));
        assertEquals("13900000009", text(again, R.id.rel_teltxt));
        assertEquals("子女", text(again, R.id.my_reltxt));
        assertEquals("是", text(again, R.id.my_citytxt));
        assertEquals("3", text(again, R.id.my_distancetxt));
    }
}
