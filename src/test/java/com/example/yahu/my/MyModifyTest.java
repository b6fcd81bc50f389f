/*
 * Robolectric tests for MyModifyActivity: saving the edited profile to TestServer and the prefs,
 * the checks that stop a save, loading an avatar from the album or the camera, and logging out.
 * setUp stores the account and profile values the form shows and that logout clears. patient1
 * reads the server's copy of the first patient from the JSON given by TestServer.state(), so each
 * save can be checked on both sides. The avatar tests go through pick, which opens the chooser
 * dialog and returns the intent started for a result, and offer, which registers PNG bytes at a
 * content URI so the activity can read the image when that result comes back.
 */
package com.example.yahu.my;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.service.DataExchangeService;
import com.example.yahu.ui.home.MainActivity;
import com.example.yahu.ui.login.CharacterSelectActivity;
import com.example.yahu.ui.my.MyModifyActivity;
import com.example.yahu.utils.ShareUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MyModifyActivity: the profile saved through the server, the avatar from album or camera, log out. */
@RunWith(RobolectricTestRunner.class)
public class MyModifyTest {

    /**
     * Login name and password go in before signInPatient, the profile fields and the accepted
     * protocol after it; the logout test checks that these keys are emptied again.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        ShareUtils prefs = ShareUtils.getInstance();
        prefs.putString("user_name", "13800000001");
        prefs.putString("user_pwd", "654321");
        TestServer.signInPatient();
        prefs.putString("patient_sex", "男");
        prefs.putString("patient_tel", "13800000001");
        prefs.putString("patient_address", "解放路1号");
        prefs.putBoolean("protocol_accept", true);
    }

    /**
     * The first entry of the server's "patients" array is the record the tests expect the
     * signed-in patient's saves to change.
     */
    private static JsonObject patient1() throws Exception {
        return JsonParser.parseString(TestServer.state()).getAsJsonObject()
                .getAsJsonArray("patients").get(0).getAsJsonObject();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText replaces the whole field, so an empty string leaves it blank for the validation
     * cases.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** A PNG of the given size, as the album's or camera's content URI gives it. */
    private static void offer(Uri uri, int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Quality 100 has no effect on lossless PNG, so the decoded image keeps exactly the width
        // and height asked for.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The content resolver shadow answers this URI with a single ByteArrayInputStream, which
        // can be read through only once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
    }

    private static Intent pick(Activity activity, int button) {
        // The icon opens a dialog; the latest dialog holds the album and camera buttons.
        activity.findViewById(R.id.change_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // The intent comes from the for-result queue because the image arrives only through
        // onActivityResult, which receiveResult later calls with this same intent.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void editedProfileIsSavedOnTheServerAndInThePrefs() throws Exception {
        Activity activity = Robolectric.buildActivity(MyModifyActivity.class).setup().get();
        assertEquals("张三", text(activity, R.id.my_nametxt));
        assertEquals("13800000001", text(activity, R.id.my_teltxt));
        assertEquals("解放路1号", text(activity, R.id.my_distancetxt));
        // The male button is checked because setUp stored the matching sex in the prefs.
        assertEquals(R.id.radio_male, ((RadioGroup) activity.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());

        type(activity, R.id.my_nametxt, "张三丰");
        ((RadioGroup) activity.findViewById(R.id.radiogroup)).check(R.id.radio_female);
        type(activity, R.id.my_teltxt, "13911112222");
        type(activity, R.id.my_distancetxt, "人民路2号");
        activity.findViewById(R.id.my_save).performClick();
        // The activity finishes only after a successful save, so waiting for isFinishing also
        // waits for the server's reply.
        TestServer.idleUntil(activity::isFinishing);

        // All four new values must appear both in the server record and in the prefs.
        JsonObject patient = patient1();
        assertEquals("张三丰", patient.get("patientName").getAsString());
        assertEquals("女", patient.get("patientSex").getAsString());
        assertEquals("13911112222", patient.get("patientPhone").getAsString());
        assertEquals("人民路2号", patient.get("patientAddress").getAsString());
        ShareUtils prefs = ShareUtils.getInstance();
        assertEquals("张三丰", prefs.getString("patient_name"));
        assertEquals("女", prefs.getString("patient_sex"));
        assertEquals("13911112222", prefs.getString("patient_tel"));
        assertEquals("人民路2号", prefs.getString("patient_address"));
    }

    @Test
    public void emptyNameKeepsTheOldOneAndBadPhoneOrAddressSendNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(MyModifyActivity.class).setup().get();
        // Ten digits instead of eleven: the save is refused with a toast before any request.
        type(activity, R.id.my_teltxt, "1391111222");
        activity.findViewById(R.id.my_save).performClick();
        assertEquals("请正确输入11位手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.my_teltxt, "13911112222");
        // An empty address is refused the same way.
        type(activity, R.id.my_distancetxt, "");
        activity.findViewById(R.id.my_save).performClick();
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
        // The server's phone still holds its old value, so neither refused save sent anything.
        assertEquals("13800000001", patient1().get("patientPhone").getAsString());
        // 李四's phone: the server refuses, the app reads the refusal and the form stays open
        type(activity, R.id.my_teltxt, "13800000002");
        type(activity, R.id.my_distancetxt, "人民路2号");
        activity.findViewById(R.id.my_save).performClick();
        // The refusal shows only in the activity's log, so the wait watches for that line;
        // afterwards the server keeps both the old phone and the old address.
        TestServer.idleUntil(() -> ShadowLog.getLogsForTag("yahuPatientMyModifyActivity").stream()
                .anyMatch(log -> log.msg.equals("updatePatientInform fail")));
        assertFalse(activity.isFinishing());
        assertEquals("13800000001", patient1().get("patientPhone").getAsString());
        assertEquals("解放路1号", patient1().get("patientAddress").getAsString());

        type(activity, R.id.my_teltxt, "13911112222");
        // With an empty name but a valid phone and address the save goes through, yet server and
        // prefs keep the old name.
        type(activity, R.id.my_nametxt, "");
        type(activity, R.id.my_distancetxt, "人民路2号");
        activity.findViewById(R.id.my_save).performClick();
        TestServer.idleUntil(activity::isFinishing);
        assertEquals("张三", patient1().get("patientName").getAsString());
        assertEquals("人民路2号", patient1().get("patientAddress").getAsString());
        assertEquals("张三", ShareUtils.getInstance().getString("patient_name"));
    }

    @Test
    public void albumPictureBecomesTheAvatar() {
        Activity activity = Robolectric.buildActivity(MyModifyActivity.class).setup().get();
        Intent intent = pick(activity, R.id.my_picture);
        assertEquals(Intent.ACTION_PICK, intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        offer(picked, 120, 80);
        // The picked URI comes back as the result's data, the way an album pick delivers it.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(picked));

        File icon = new File(activity.getExternalFilesDir(null), "myIcon.bmp");
        Bitmap saved = BitmapFactory.decodeFile(icon.getPath());
        // A 120×80 picture is stored at 120×80, so the album image is saved without scaling.
        assertEquals(120, saved.getWidth());
        assertEquals(80, saved.getHeight());
        assertTrue(((ImageView) activity.findViewById(R.id.my_icon)).getDrawable() instanceof RoundedBitmapDrawable);
        // 再次打开时显示已存的头像
        Activity again = Robolectric.buildActivity(MyModifyActivity.class).setup().get();
        assertTrue(((ImageView) again.findViewById(R.id.my_icon)).getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void cameraPhotoBecomesTheAvatarUnlessTooLarge() {
        Activity activity = Robolectric.buildActivity(MyModifyActivity.class).setup().get();
        Intent intent = pick(activity, R.id.my_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
        // The activity chooses where the camera writes; the test puts its image at that URI.
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // 1200×1200 is chosen so the photo is refused and 64×64 below so it is accepted; after the
        // refusal no avatar file exists.
        offer(output, 1200, 1200);
        // The data is null because a camera writes to EXTRA_OUTPUT instead of returning the image
        // in the result.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("图片大小不能超过5M", ShadowToast.getTextOfLatestToast());
        File icon = new File(activity.getExternalFilesDir(null), "myIcon.bmp");
        assertFalse(icon.exists());

        // A second pick yields a fresh intent and output URI for the smaller photo.
        intent = pick(activity, R.id.my_camera);
        output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        offer(output, 64, 64);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        // A width of 64 matches the second photo, so the file was written from that capture.
        assertEquals(64, BitmapFactory.decodeFile(icon.getPath()).getWidth());
        assertTrue(((ImageView) activity.findViewById(R.id.my_icon)).getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void logoutClearsTheAccountAndGoesBackToTheRoleChoice() {
        // MainActivity is built first so the test can check that logging out finishes it as well
        // as the form.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity activity = Robolectric.buildActivity(MyModifyActivity.class).setup().get();
        activity.findViewById(R.id.my_logout).performClick();

        ShareUtils prefs = ShareUtils.getInstance();
        for (String key : new String[]{"user_name", "user_pwd", "patient_id", "relative_id"}) {
            assertEquals(key, "", prefs.getString(key));
        }
        // true is passed as the second argument, so the assertion holds only when false has been
        // stored.
        assertFalse(prefs.getBoolean("protocol_accept", true));
        Application application = RuntimeEnvironment.getApplication();
        // Logout must stop the data service, start the role choice screen and finish both
        // activities.
        assertEquals(DataExchangeService.class.getName(),
                shadowOf(application).getNextStoppedService().getComponent().getClassName());
        assertEquals(CharacterSelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void savingWithTheServerDownKeepsTheFormOpen() throws Exception {
        TestServer.stop();
        // The list is read after settle; "[]" means the failed save raised nothing unhandled.
        List<Throwable> errors = TestServer.unhandledErrors();
        Activity activity = Robolectric.buildActivity(MyModifyActivity.class).setup().get();
        type(activity, R.id.my_distancetxt, "人民路2号");
        activity.findViewById(R.id.my_save).performClick();
        TestServer.settle();
        assertEquals("[]", errors.toString());
        // With no reply the form stays open and the stored address keeps its setUp value.
        assertFalse(activity.isFinishing());
        assertEquals("解放路1号", ShareUtils.getInstance().getString("patient_address"));
    }
}
