/*
 * Robolectric tests for the screens the "My" tab opens: the QR code, the relative list, customer
 * service, the update check and the PDF guide. Every test starts from a restarted TestServer and a
 * signed-in patient, and screens that load from the server are awaited with TestServer.idleUntil
 * before their views are read. The update tests shape the server's answer with TestServer.put, and
 * the last test stops the server to check that customer service raises no unhandled errors.
 */
package com.example.yahu.my;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.service.DownLoadService;
import com.example.yahu.ui.my.MyGuideActivity;
import com.example.yahu.ui.my.MyQrActivity;
import com.example.yahu.ui.my.MyRelativeActivity;
import com.example.yahu.ui.my.MyServiceActivity;
import com.example.yahu.ui.my.MyUpdateActivity;
import com.joanzapata.pdfview.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages the "My" tab opens: QR code, relatives, customer service, update, guide. */
@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        TestServer.signInPatient();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** NATIVE: MediaStore.insertImage decodes the file with ImageDecoder, which the legacy graphics shadows can't. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeIsTheServersImageSavedOnLongPressAndShared() throws Exception {
        Activity activity = Robolectric.buildActivity(MyQrActivity.class).setup().get();
        assertEquals("市第一人民医院", text(activity, R.id.qrtitle_text));
        assertEquals("张三", text(activity, R.id.name_text));
        ImageView qr = activity.findViewById(R.id.qr_icon);
        // The QR image comes from the server, so the test waits for the drawable before
        // long-pressing.
        TestServer.idleUntil(() -> qr.getDrawable() != null);

        qr.performLongClick();
        // Saving runs asynchronously; the success toast marks when the file has been written.
        TestServer.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(activity.getExternalFilesDir(null), "shy_111.jpg");
        // the server's code as it came: 23 modules of 8 pixels
        assertEquals(184, ImageIO.read(saved).getWidth());
        // The first broadcast recorded by the application shadow must be the media-scanner request
        // for the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        activity.findViewById(R.id.title_enjoy).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser; the actual share intent sits in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The saved image travels as EXTRA_STREAM.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    @Test
    public void relativesAreListedAndOneTapShowsTheDetail() throws Exception {
        Activity activity = Robolectric.buildActivity(MyRelativeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_relative_list);
        // The server holds one relative for this patient, so the list is ready when it has one
        // row.
        TestServer.idleUntil(() -> list.getChildCount() == 1);
        // Tapping the row shows the detail panel inside the same activity instead of starting
        // another.
        list.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_detail).getVisibility());
        assertEquals("张小明", text(activity, R.id.my_nametxt));
        assertEquals("35", text(activity, R.id.my_agetxt));
        assertEquals("13900000001", text(activity, R.id.my_teltxt));
        assertEquals("子女", text(activity, R.id.my_reltxt));
        assertEquals("是", text(activity, R.id.my_citytxt));
        assertEquals("5", text(activity, R.id.my_distancetxt));

        // Back from the detail returns to the list rather than finishing the activity.
        activity.findViewById(R.id.title_back).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void customerServiceShowsTheHospitalsNumbersAndCallsOne() throws Exception {
        Activity activity = Robolectric.buildActivity(MyServiceActivity.class).setup().get();
        // The numbers arrive from the server; an empty hospital_tel means they are not set yet.
        TestServer.idleUntil(() -> text(activity, R.id.hospital_tel).length() > 0);
        assertEquals("02088880000", text(activity, R.id.hospital_tel));
        assertEquals("02088881234", text(activity, R.id.service_tel));
        // Every line of opening times ends with a newline, the last one included.
        assertEquals("周一到周五：08:00-17:30\n周六：08:00-12:00\n", text(activity, R.id.time_text));

        activity.findViewById(R.id.service_tel).performClick();
        // Tapping the service number first asks for CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric records the request without answering it, so the grant is made on the
        // application shadow and the callback is invoked by hand with request code 101.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call dials the service number, not the hospital one.
        assertEquals("tel:02088881234", call.getDataString());
    }

    @Test
    public void updateShowsTheVersionAndDownloadsANewerPackage() throws Exception {
        // The server's app entry is given version "2", above the installed "1.0" the screen shows,
        // so the check finds an update.
        TestServer.put("app", 0, "version", "2");
        Activity activity = Robolectric.buildActivity(MyUpdateActivity.class).setup().get();
        assertEquals("1.0", text(activity, R.id.vvv));
        activity.findViewById(R.id.check_version).performClick();
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已发现新版本，正在下载升级", ShadowToast.getTextOfLatestToast());
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
        // The download service gets the package path on the server and a size above zero.
        assertEquals("/files/app/yahu.apk", download.getStringExtra("url"));
        assertTrue(download.getLongExtra("size", 0) > 0);
    }

    @Test
    public void updateSaysWhenThereIsNone() throws Exception {
        Activity activity = Robolectric.buildActivity(MyUpdateActivity.class).setup().get();
        activity.findViewById(R.id.check_version).performClick();
        // With the server's default version nothing is newer; setting the version to empty then
        // gives a different toast.
        TestServer.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.put("app", 0, "version", "");
        activity.findViewById(R.id.check_version).performClick();
        TestServer.idleUntil(() -> "暂无新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Neither check may start the download service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void guideShowsThePdfAndToastsThePage() {
        Activity activity = Robolectric.buildActivity(MyGuideActivity.class).setup().get();
        PDFView pdf = activity.findViewById(R.id.pdfView);
        assertTrue(pdf.getPageCount() > 0);
        // The guide opens on page 1, and its toast shows the page as current over total.
        assertEquals(1, pdf.getCurrentPage());
        assertEquals("1 / " + pdf.getPageCount(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerServiceSurvivesTheServerBeingDown() throws Exception {
        // Customer service is opened with the server stopped; the error list, read after settle,
        // must stay empty.
        TestServer.stop();
        List<Throwable> errors = TestServer.unhandledErrors();
        Robolectric.buildActivity(MyServiceActivity.class).setup();
        TestServer.settle();
        assertEquals("[]", errors.toString());
    }
}
