/*
 * Robolectric test of RelativeMainActivity's bottom navigation and of DataExchangeServiceRel, the
 * service the activity starts. It checks which fragment the navigation host shows after each tab
 * click. It then runs the service by hand and waits until TestServer holds a WebSocket for
 * relative 101. Finally it triggers two pushes, a missed dose of patient 1 and a hospital notice,
 * and expects each to arrive as a posted notification. The server's open sockets are read by
 * reflection.
 */
package com.example.yahu.relative;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.service.DataExchangeServiceRel;
import com.example.yahu.ui.relative.doctor.RelativeDoctorFragment;
import com.example.yahu.ui.relative.health.RelativeHealthFragment;
import com.example.yahu.ui.relative.home.RelativeMainActivity;
import com.example.yahu.ui.relative.my.RelativeMyFragment;
import com.example.yahu.utils.ShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12, job 3: the relative's main screen, its tabs and its WebSocket service. */
@RunWith(RobolectricTestRunner.class)
public class RelativeMainTest {

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
    }

    private static Fragment shown(RelativeMainActivity main) {
        // The shown tab is the primary navigation fragment of the nav host's child fragment
        // manager.
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment1);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Whether the server holds an open WebSocket of this user (HospitalServer's socket side, by reflection). */
    private static boolean online(String userId) throws Exception {
        Field field = TestServer.class.getDeclaredField("server");
        field.setAccessible(true);
        // "server" is a static field of TestServer, hence get(null).
        Object server = field.get(null);
        field = server.getClass().getDeclaredField("sockets");
        field.setAccessible(true);
        Object sockets = field.get(server);
        // Each open connection's attachment is compared with the user id. A null attachment simply
        // does not match.
        for (Object socket : (Collection<?>) sockets.getClass().getMethod("getConnections").invoke(sockets)) {
            if (userId.equals(socket.getClass().getMethod("getAttachment").invoke(socket))) {
                return true;
            }
        }
        return false;
    }

    /** The text of the notification the app posted with this title, or null. */
    private static String notified(NotificationManager manager) {
        // Returns the text of the first notification with this title. A matching notification with
        // no text gives the string "null", because String.valueOf is used.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if ("医珍通提醒您：".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndTheServiceNotifiesWhatTheServerPushes() throws Exception {
        ShareUtils prefs = ShareUtils.getInstance();
        prefs.putString("hospital_id", "1");
        prefs.putString("department_id", "1");
        prefs.putString("patient_id", "1");
        prefs.putString("relative_id", "101");
        RelativeMainActivity main = Robolectric.buildActivity(RelativeMainActivity.class).setup().get();
        // The activity opens on the doctors tab without any click.
        assertTrue(shown(main) instanceof RelativeDoctorFragment);
        main.findViewById(R.id.navigation_health).performClick();
        TestServer.idleUntil(() -> shown(main) instanceof RelativeHealthFragment);
        main.findViewById(R.id.navigation_my).performClick();
        TestServer.idleUntil(() -> shown(main) instanceof RelativeMyFragment);
        main.findViewById(R.id.navigation_home_relative).performClick();
        TestServer.idleUntil(() -> shown(main) instanceof RelativeDoctorFragment);

        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records the service start, so the service is built and started here
        // from that recorded intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DataExchangeServiceRel.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DataExchangeServiceRel.class, service).create().startCommand(0, 1);
        // The push below only reaches a relative whose socket is open, so the test waits for it.
        TestServer.idleUntil(() -> online("101"));

        // 患者 1 漏服药：服务器推给其亲属
        RetrofitHttp.getInstance(app).sendMessageToServer("1", "noDrugs", "");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestServer.idleUntil(() -> notified(manager) != null);
        assertEquals("张三未按时服药", notified(manager));
        // 医院发布通知：也推给在线的亲属（此前一帧空列表不算消息）
        TestServer.push("101", "[]");
        // Parameters are given as name/value pairs; the notice's title becomes the notification
        // text.
        TestServer.call("saveNotice", "hospitalId", "1", "title", "停水通知", "content", "周六上午门诊楼停水。");
        TestServer.idleUntil(() -> "停水通知".equals(notified(manager)));
    }
}
