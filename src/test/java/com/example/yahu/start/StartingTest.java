/*
 * Robolectric tests of the splash screen against TestServer. releaseVersion2 makes the server
 * report a newer app version, so the version check offers an update. Dialogs are read through
 * ShadowDialog, and only one still showing counts. In the download test the test object subscribes
 * to EventBus, so onEvent can copy the package the moment its finish is posted, before the service
 * removes the file; tearDown unregisters it so later tests see no stale subscriber. The tests
 * cover consent, the update download compared byte for byte with what the server serves, the timed
 * move to the role choice, and a start with the server stopped.
 */
package com.example.yahu.start;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.service.DownLoadService;
import com.example.yahu.ui.dialog.ProtocolDialog;
import com.example.yahu.ui.dialog.UpdateDialog;
import com.example.yahu.ui.login.CharacterSelectActivity;
import com.example.yahu.ui.login.StartingActivity;
import com.example.yahu.utils.Constant;
import com.example.yahu.utils.EventData;
import com.example.yahu.utils.ShareUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: consent dialog, version check, update download, and the way on to the role choice. */
@RunWith(RobolectricTestRunner.class)
public class StartingTest {

    /**
     * Holds the package bytes that onEvent captured, and stays null unless the finish event
     * arrives.
     */
    private byte[] arrived;

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
    }

    /** The hospital releases version 2 (the seed releases the app's own version 1). */
    private static void releaseVersion2() throws Exception {
        // Entry 0 of the server's app array is the release the version check reads.
        TestServer.put("app", 0, "version", "2");
    }

    @After
    public void tearDown() {
        // Only the download test registers, so the guard skips the rest.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Reads the package file as the download finishes, before the service checks it. */
    @Subscribe
    public void onEvent(EventData data) throws Exception {
        // Status 18 together with this text marks the finish; a default @Subscribe runs on the
        // posting thread, so the file is read before the service goes on.
        if (data.getStatus() == 18 && "下载完成".equals(data.getObject())) {
            File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "yahu.apk");
            arrived = Files.readAllBytes(apk.toPath());
        }
    }

    private static Dialog latestDialog() {
        // getLatestDialog can return a dialog already dismissed; mapping that to null keeps
        // instanceof checks false until a new one shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void firstRunAgreeSavesConsentAndChecksTheVersion() throws Exception {
        releaseVersion2();
        // Without stored consent, setup shows the protocol dialog at once, with no idling needed.
        Robolectric.buildActivity(StartingActivity.class).setup();
        Dialog protocol = latestDialog();
        assertTrue(protocol instanceof ProtocolDialog);
        protocol.findViewById(R.id.protcol_agree).performClick();
        assertTrue(ShareUtils.getInstance().getBoolean("protocol_dialog_accept"));
        // release 2 is newer than the app's versionCode 1
        TestServer.idleUntil(() -> latestDialog() instanceof UpdateDialog);
    }

    @Test
    public void firstRunDisagreeClosesTheApp() {
        Activity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        // Deny finishes the activity and stores no consent.
        latestDialog().findViewById(R.id.pro_deny).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(ShareUtils.getInstance().getBoolean("protocol_dialog_accept"));
    }

    @Test
    public void secondStartSkipsTheDialog() throws Exception {
        releaseVersion2();
        ShareUtils.getInstance().putBoolean("protocol_dialog_accept", true);
        Robolectric.buildActivity(StartingActivity.class).setup();
        // Stored consent skips the protocol dialog, but the version check still runs.
        assertFalse(latestDialog() instanceof ProtocolDialog);
        TestServer.idleUntil(() -> latestDialog() instanceof UpdateDialog);
    }

    @Test
    public void newerVersionDownloadsTheServersPackage() throws Exception {
        releaseVersion2();
        ShareUtils.getInstance().putBoolean("protocol_dialog_accept", true);
        // Registers before the screen starts, so the finish event cannot be missed.
        EventBus.getDefault().register(this);
        Activity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        TestServer.idleUntil(() -> latestDialog() instanceof UpdateDialog);
        latestDialog().findViewById(R.id.update_ok).performClick();
        assertEquals("已发现新版本，正在下载升级", ShadowToast.getTextOfLatestToast());

        // The download service is started from the application, so the application's shadow
        // records it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so the download and its events
        // finish before the next line.
        Robolectric.buildIntentService(DownLoadService.class, started).create().handleIntent();

        byte[] served;
        // Fetches the same URL directly, to compare with the file the service wrote.
        try (InputStream in = new URL(Constant.DOWNLOAD_URL_PREFIX + started.getStringExtra("url")).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            served = out.toByteArray();
        }
        assertEquals("/files/app/yahu.apk", started.getStringExtra("url"));
        // The size extra must equal the byte count the server actually serves.
        assertEquals(served.length, started.getLongExtra("size", 0));
        // Proves the file on disk at finish matched the server's bytes.
        assertArrayEquals(served, arrived);
        // the stand-in package is no APK signed as this app: deleted, not handed to the installer
        assertFalse(new File(activity.getExternalFilesDir(null), "yahu.apk").exists());
        // No installer activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("开始下载"));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first entry of the notification list and expects its text to say the download
        // finished.
        Notification last = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("下载完成", last.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void sameVersionOpensTheRoleChoiceAfterTwoSeconds() throws Exception {
        ShareUtils.getInstance().putBoolean("protocol_dialog_accept", true);
        Activity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        // Timing starts after setup returns, so the measured wait only undercounts the delay.
        long start = System.currentTimeMillis();
        // the timer's thread starts the role choice, then finishes the splash
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null && activity.isFinishing());
        // 1900 ms leaves a 100 ms margin below the two-second delay for timer granularity.
        assertTrue(System.currentTimeMillis() - start >= 1900);
        assertNull(latestDialog());
        assertEquals(CharacterSelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheServerDownTheRoleChoiceStillOpensAndTheClosedStartLeavesTheEventBus() throws Exception {
        ShareUtils.getInstance().putBoolean("protocol_dialog_accept", true);
        // The server is stopped before the screen starts, so the version request fails.
        TestServer.stop();
        ActivityController<StartingActivity> controller = Robolectric.buildActivity(StartingActivity.class).setup();
        Activity activity = controller.get();
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null && activity.isFinishing());
        assertEquals(CharacterSelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After destroy, the activity must no longer be registered on the default bus.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
