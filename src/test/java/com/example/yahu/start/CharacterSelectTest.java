/*
 * Robolectric tests of the role-choice screen. tick() compares the agree checkbox by the mipmap
 * resource its drawable was created from, and next() takes the next started intent. Consent is
 * stored in ShareUtils under protocol_accept: it sets the tick on a new screen and decides whether
 * the role buttons navigate or only toast. The relative button also branches on a stored
 * relative_id.
 */
package com.example.yahu.start;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.ui.login.CharacterSelectActivity;
import com.example.yahu.ui.login.LoginActivity;
import com.example.yahu.ui.login.UserProtocolActivity;
import com.example.yahu.ui.relative.home.RelativeMainActivity;
import com.example.yahu.ui.relative.login.RelativeCheckActivity;
import com.example.yahu.utils.ShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The role choice: the agree tick, the protocol links and the two role buttons. */
@RunWith(RobolectricTestRunner.class)
public class CharacterSelectTest {

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
    }

    private static Activity open() {
        return Robolectric.buildActivity(CharacterSelectActivity.class).setup().get();
    }

    private static int tick(Activity activity) {
        // getCreatedFromResId returns the resource id the shadowed drawable was loaded from.
        return shadowOf(((ImageView) activity.findViewById(R.id.agree_select)).getDrawable()).getCreatedFromResId();
    }

    private static Intent next(Activity activity) {
        // Each call consumes one intent; with none left it returns null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tickIsKeptAndPatientOpensLogin() {
        Activity activity = open();
        // A fresh run starts unticked.
        assertEquals(R.mipmap.login_icon_check, tick(activity));
        activity.findViewById(R.id.agree_select).performClick();
        assertEquals(R.mipmap.login_icon_select, tick(activity));
        activity.findViewById(R.id.btnpatient).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        // By the time the patient button has opened login, the consent is stored.
        assertTrue(ShareUtils.getInstance().getBoolean("protocol_accept", false));
        // A new screen reads the stored consent and starts ticked.
        assertEquals(R.mipmap.login_icon_select, tick(open()));
    }

    @Test
    public void protocolLinksOpenTheirPages() {
        Activity activity = open();
        activity.findViewById(R.id.user_notice1).performClick();
        // The first intent is taken before the second click so the two are told apart in order.
        Intent first = next(activity);
        activity.findViewById(R.id.user_notice2).performClick();
        Intent second = next(activity);
        assertEquals(UserProtocolActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("protocol1", first.getStringExtra("login_protocol"));
        assertEquals(UserProtocolActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("protocol2", second.getStringExtra("login_protocol"));
    }

    @Test
    public void withoutTheTickRolesOnlyToast() {
        Activity activity = open();
        activity.findViewById(R.id.btnpatient).performClick();
        activity.findViewById(R.id.btnrelative).performClick();
        // Two toasts show that both buttons responded, and the null intent below shows neither one
        // navigated.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请阅读并同意协议", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
        assertFalse(ShareUtils.getInstance().getBoolean("protocol_accept", false));
    }

    @Test
    public void newRelativeGoesToTheCheck() {
        // Storing consent in advance lets the test skip the tick click.
        ShareUtils.getInstance().putBoolean("protocol_accept", true);
        Activity activity = open();
        activity.findViewById(R.id.btnrelative).performClick();
        Intent intent = next(activity);
        assertEquals(RelativeCheckActivity.class.getName(), intent.getComponent().getClassName());
        // The "new" value is what this screen sends when no relative_id is stored.
        assertEquals("new", intent.getStringExtra("value"));
    }

    @Test
    public void savedRelativeGoesToItsHome() {
        ShareUtils.getInstance().putBoolean("protocol_accept", true);
        // With a relative_id stored, the relative button skips the check and opens the relative
        // home.
        ShareUtils.getInstance().putString("relative_id", "101");
        Activity activity = open();
        activity.findViewById(R.id.btnrelative).performClick();
        assertEquals(RelativeMainActivity.class.getName(), next(activity).getComponent().getClassName());
    }
}
