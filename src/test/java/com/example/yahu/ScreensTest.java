/*
 * Opens every activity the manifest declares and checks each either shows its window or finishes
 * itself. All screens get the same intent, which carries the extras the screens read. A second
 * test checks that the first start of StartingActivity shows ProtocolDialog. Each test begins with
 * a freshly restarted TestServer, so screens that call the server get its seed data.
 */
package com.example.yahu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.example.yahu.entity.DepartmentBean;
import com.google.gson.Gson;
import com.example.yahu.entity.EssayBean;
import com.example.yahu.entity.NoticeBean;
import com.example.yahu.entity.RelativePatientBean;
import com.example.yahu.entity.TreatRecordBean;
import com.example.yahu.ui.dialog.ProtocolDialog;
import com.example.yahu.ui.login.StartingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** The extras each screen's caller gives it. */
    private static Intent intentFor(Class<?> screen) {
        // One intent serves every screen: each reads the keys it needs and ignores the rest.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        DepartmentBean department = new DepartmentBean();
        department.setId("1");
        EssayBean essay = new EssayBean();
        essay.setId("1");
        // The treatment record is built from JSON, so treatTime has a value and the drug and item
        // lists are empty rather than null.
        intent.putExtra("appoint_type", "department_appoint").putExtra("hospital_dpt", department)
                .putExtra("in_doctor_type", "from_home_in").putExtra("departmentId", "1")
                .putExtra("essay", essay).putExtra("measure_type", "体温")
                .putExtra("notice_detail", new NoticeBean()).putExtra("medicine", new Gson().fromJson("{treatTime:\"1700000000000\",drugsList:[],itemsList:[]}", TreatRecordBean.class))
                .putExtra("pwd_type", "forget_pwd").putExtra("login_protocol", "protocol1")
                .putExtra("patient", new RelativePatientBean());
        return intent;
    }

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
    }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.example.yahu", PackageManager.GET_ACTIVITIES).activities;
        // Guards against reading the wrong package or an empty list, either of which would let the
        // loop below pass with nothing checked.
        assertTrue(activities.length > 40);
        for (ActivityInfo info : activities) {
            // Every manifest entry must be an Activity subclass on the test classpath; otherwise
            // forName or asSubclass throws and the test fails.
            Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intentFor(screen)).setup().get();
            // A screen that finishes itself during setup also passes. The activity's class name is
            // the failure message, naming the screen that broke.
            assertTrue(info.name, activity.getWindow().getDecorView().isShown() || activity.isFinishing());
        }
    }

    @Test
    public void firstStartShowsTheProtocolDialog() {
        // setup runs create through resume, so a dialog shown in any of these steps is the latest
        // one.
        Robolectric.buildActivity(StartingActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog && dialog.isShowing());
    }
}
