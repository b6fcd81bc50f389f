/*
 * Robolectric tests open MainActivity on its "My" tab and check the header, where each tile leads,
 * and the switch to the relative role. setUp prepares what the header reads before the activity
 * exists: the signed-in patient, a card number in the prefs, a saved 40×30 avatar file and the
 * notification permission. Tiles are tapped through opened, which reads the next intent recorded
 * by MainActivity's shadow, so each call consumes one started activity. The switch test checks
 * both branches: without a relative id it clears the role and stops the service, and with one it
 * goes straight to the relative home.
 */
package com.example.yahu.my;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.service.DataExchangeService;
import com.example.yahu.ui.home.DoctorIntroduceActivity;
import com.example.yahu.ui.home.MainActivity;
import com.example.yahu.ui.login.PasswordActivity;
import com.example.yahu.ui.login.UserProtocolActivity;
import com.example.yahu.ui.my.MyAppointRecordActivity;
import com.example.yahu.ui.my.MyGuideActivity;
import com.example.yahu.ui.my.MyModifyActivity;
import com.example.yahu.ui.my.MyQrActivity;
import com.example.yahu.ui.my.MyRelativeActivity;
import com.example.yahu.ui.my.MyServiceActivity;
import com.example.yahu.ui.my.MyUpdateActivity;
import com.example.yahu.ui.relative.home.RelativeMainActivity;
import com.example.yahu.ui.relative.login.RelativeCheckActivity;
import com.example.yahu.utils.FileUtils;
import com.example.yahu.utils.ShareUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "My" tab of MainActivity: the header, the tiles and the switch to the relative role. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * The MainActivity built in setUp, already showing the "My" tab; every test works on this
     * instance.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        ShareUtils prefs = ShareUtils.getInstance();
        TestServer.signInPatient();
        prefs.putString("card_id", "A0001");
        // The bitmap's 40-pixel width is what the header test later checks to show the avatar came
        // from this file.
        FileUtils.saveImageToMyDirectory(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), "myIcon.bmp");
        // 通知权限已允许，MainActivity 不再请求
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Built only after the prefs, avatar file and permission are in place, so all of them
        // already exist when the activity is created.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_my);
        // Selecting the tab does not create the fragment's views at once; the wait ends when
        // user_name can be found.
        TestServer.idleUntil(() -> main.findViewById(R.id.user_name) != null);
    }

    /** The tile's clickable part: MainItemView takes taps on its inner main_111. */
    private String opened(int tile) {
        View view = main.findViewById(tile);
        // Tiles without main_111 are clicked on the tile view itself.
        View inner = view.findViewById(R.id.main_111);
        (inner != null ? inner : view).performClick();
        // Each call takes the next started intent off the queue, so calls in a row each see what
        // their own tile started; a tile that started nothing would make this throw on null.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void headerShowsThePrefsAndTheSavedAvatar() {
        assertEquals("张三", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        assertEquals("市第一人民医院", ((TextView) main.findViewById(R.id.hospital_name)).getText().toString());
        // The card number stored in setUp is shown after a label prefix.
        assertEquals("病历卡号：A0001", ((TextView) main.findViewById(R.id.user_cardid)).getText().toString());
        RoundedBitmapDrawable avatar = (RoundedBitmapDrawable) ((ImageView) main.findViewById(R.id.user_img)).getDrawable();
        // A width of 40 matches the bitmap saved in setUp.
        assertEquals(40, avatar.getBitmap().getWidth());
    }

    @Test
    public void eachTileOpensItsScreen() {
        assertEquals(MyAppointRecordActivity.class.getName(), opened(R.id.my_appoint));
        assertEquals(DoctorIntroduceActivity.class.getName(), opened(R.id.my_doctor));
        assertEquals(MyRelativeActivity.class.getName(), opened(R.id.my_relative));
        assertEquals(MyQrActivity.class.getName(), opened(R.id.my_qr));
        assertEquals(MyGuideActivity.class.getName(), opened(R.id.my_guide));
        assertEquals(MyServiceActivity.class.getName(), opened(R.id.my_customerservice));
        assertEquals(MyUpdateActivity.class.getName(), opened(R.id.my_update));
        assertEquals(MyModifyActivity.class.getName(), opened(R.id.my_set));
        assertEquals(UserProtocolActivity.class.getName(), opened(R.id.my_user_protocol));
        // Both protocol tiles open the same activity; only the class name is compared here.
        assertEquals(UserProtocolActivity.class.getName(), opened(R.id.my_permission_protocol));

        // This tile is clicked by hand rather than through opened because its extras are checked
        // too: the mode and the signed-in patient's id "1".
        main.findViewById(R.id.my_modifypwd).performClick();
        Intent password = shadowOf(main).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), password.getComponent().getClassName());
        assertEquals("modify_pwd", password.getStringExtra("pwd_type"));
        assertEquals("1", password.getStringExtra("patientId"));
    }

    @Test
    public void switchStopsTheServiceAndOpensTheRelativeSide() {
        // change_career is set beforehand so the test can see the switch empty it.
        ShareUtils.getInstance().putString("change_career", "patient");
        main.findViewById(R.id.my_switch).performClick();
        Intent check = shadowOf(main).getNextStartedActivity();
        assertEquals(RelativeCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("new", check.getStringExtra("value"));
        // "x" is offered as the second argument, yet an empty string must come back, so the switch
        // leaves the key holding an empty string.
        assertEquals("", ShareUtils.getInstance().getString("change_career", "x"));
        // Switching roles must also stop the data service that MainActivity started.
        assertEquals(DataExchangeService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // With relative_id stored, the same switch opens RelativeMainActivity instead of the check
        // screen with "new".
        ShareUtils.getInstance().putString("relative_id", "101");
        assertEquals(RelativeMainActivity.class.getName(), opened(R.id.my_switch));
    }
}
