/*
 * Robolectric tests of the login and password screens. LoginActivity must: demand the protocol
 * tick; refuse a badly sized phone number without a request; refuse a wrong password; store the
 * patient's data and open MainActivity on success; ask for a new password when the given one is
 * the initial password. PasswordActivity's modify and forget paths run against the server and are
 * checked through its state. CharacterSelectActivity must log in with a saved pair. setUp restarts
 * the server, so a password change never carries over to the next test.
 */
package com.example.yahu.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.ui.dialog.UserLoadDialog;
import com.example.yahu.ui.home.MainActivity;
import com.example.yahu.ui.login.CharacterSelectActivity;
import com.example.yahu.ui.login.LoginActivity;
import com.example.yahu.ui.login.PasswordActivity;
import com.example.yahu.utils.ShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
    }

    /** Types the pair on a new LoginActivity, ticks the protocol when asked, and presses 登录. */
    private static void login(String phone, String pwd, boolean tick) {
        // Each call builds a new LoginActivity, so every attempt starts with the protocol unticked
        // and the fields set only by this call.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(phone);
        ((EditText) activity.findViewById(R.id.password)).setText(pwd);
        // The agree control toggles on each click, so a single click ticks it on a fresh screen.
        if (tick) {
            activity.findViewById(R.id.agree_select).performClick();
        }
        activity.findViewById(R.id.login).performClick();
    }

    /** The next activity the app started since the last call, or null. */
    private static Intent started() {
        // Returns null when nothing has started since the last read. Otherwise it removes and
        // returns the earliest unread intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Idles until the app starts an activity and gives the name of its class. */
    private static String awaitStarted() throws Exception {
        // A one-element array lets the lambda keep the intent it found, since locals captured by a
        // lambda must be effectively final.
        Intent[] intent = new Intent[1];
        TestServer.idleUntil(() -> (intent[0] = started()) != null);
        return intent[0].getComponent().getClassName();
    }

    @Test
    public void rightPairSavesThePatientAndOpensTheMainScreen() throws Exception {
        login("13800000001", "654321", false);
        // Without the tick the refusal is immediate: the toast is there with no idling and nothing
        // has started.
        assertEquals("请阅读并同意协议", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        login("13800000001", "654321", true);
        assertEquals(MainActivity.class.getName(), awaitStarted());
        // Every value below comes from the server's answer except user_name and user_pwd. Those
        // are the typed pair, which the character-select test later reuses.
        ShareUtils prefs = ShareUtils.getInstance();
        assertEquals("1", prefs.getString("patient_id"));
        assertEquals("张三", prefs.getString("patient_name"));
        assertEquals("13800000001", prefs.getString("patient_tel"));
        assertEquals("1", prefs.getString("hospital_id"));
        assertEquals("市第一人民医院", prefs.getString("hospital_name"));
        assertEquals("1", prefs.getString("department_id"));
        assertEquals("A0001", prefs.getString("card_id"));
        assertEquals("13800000001", prefs.getString("user_name"));
        assertEquals("654321", prefs.getString("user_pwd"));
    }

    @Test
    public void wrongPasswordSaysSoAndStays() throws Exception {
        login("13800000001", "111111", true);
        TestServer.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started());
        // After the refusal nothing is launched and patient_id still reads as the empty string.
        assertEquals("", ShareUtils.getInstance().getString("patient_id"));
    }

    @Test
    public void numberOfWrongLengthIsNotSent() {
        // Ten digits instead of eleven are refused locally, so no idle is needed and user_name is
        // never written.
        login("1380000000", "654321", true);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        assertEquals("", ShareUtils.getInstance().getString("user_name"));
    }

    @Test
    public void initialPasswordAsksForANewOneThatThenLogsIn() throws Exception {
        // Patient 2's initial password leads to UserLoadDialog instead of MainActivity.
        login("13800000002", "19550720", true);
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UserLoadDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(started());
        // Confirming the dialog starts PasswordActivity in modify mode, carrying patient 2's id.
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent intent = started();
        assertEquals(PasswordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("modify_pwd", intent.getStringExtra("pwd_type"));
        assertEquals("2", intent.getStringExtra("patientId"));

        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        ((EditText) password.findViewById(R.id.modify_new)).setText("888888");
        ((EditText) password.findViewById(R.id.modify_confirm)).setText("888889");
        // Entries that don't match are caught before any request, so the toast is checked without
        // idling.
        password.findViewById(R.id.modify_ok).performClick();
        assertEquals("输入密码不一致或为空，请重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.modify_confirm)).setText("888888");
        password.findViewById(R.id.modify_ok).performClick();
        TestServer.idleUntil(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server state must now hold the new password, which the final login below uses.
        assertTrue(TestServer.state().contains("\"password\":\"888888\""));

        login("13800000002", "888888", true);
        assertEquals(MainActivity.class.getName(), awaitStarted());
    }

    @Test
    public void forgottenPasswordIsResetWhenPhoneAndCardDigitsMatch() throws Exception {
        // The pwd_type extra selects the forget mode of the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class)
                .putExtra("pwd_type", "forget_pwd");
        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.forget_phone)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.forget_id)).setText("9999");
        activity.findViewById(R.id.forget_ok).performClick();
        TestServer.idleUntil(() -> "输入的手机号或身份证后四位错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong four-digit card suffix is refused, and the stored password stays 654321.
        assertTrue(TestServer.state().contains("\"password\":\"654321\""));

        ((EditText) activity.findViewById(R.id.forget_id)).setText("1234");
        activity.findViewById(R.id.forget_ok).performClick();
        TestServer.idleUntil(() -> "重置密码成功，初始密码为您的出生年月日".equals(ShadowToast.getTextOfLatestToast()));
        login("13800000001", "19600315", true);
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UserLoadDialog);
    }

    @Test
    public void characterSelectLogsInWithTheSavedPair() throws Exception {
        // With the protocol already accepted and the pair saved, the patient button logs in
        // without LoginActivity.
        ShareUtils.getInstance().putBoolean("protocol_accept", true);
        ShareUtils.getInstance().putString("user_name", "13800000001");
        ShareUtils.getInstance().putString("user_pwd", "654321");
        CharacterSelectActivity activity = Robolectric.buildActivity(CharacterSelectActivity.class).setup().get();
        activity.findViewById(R.id.btnpatient).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted());
        assertEquals("1", ShareUtils.getInstance().getString("patient_id"));
        assertEquals("张三", ShareUtils.getInstance().getString("patient_name"));
    }

    @Test
    public void passwordScreensSurviveTheServerBeingDown() throws Exception {
        TestServer.stop();
        List<Throwable> errors = TestServer.unhandledErrors();
        Intent forget = new Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class).putExtra("pwd_type", "forget_pwd");
        PasswordActivity reset = Robolectric.buildActivity(PasswordActivity.class, forget).setup().get();
        ((EditText) reset.findViewById(R.id.forget_phone)).setText("13800000001");
        ((EditText) reset.findViewById(R.id.forget_id)).setText("1234");
        reset.findViewById(R.id.forget_ok).performClick();
        // The reset must end in the network-error toast. If an error is recorded instead, the wait
        // also ends and the final check fails.
        TestServer.idleUntil(() -> !errors.isEmpty() || "网络错误".equals(ShadowToast.getTextOfLatestToast()));

        Intent modify = new Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class)
                .putExtra("pwd_type", "modify_pwd").putExtra("patientId", "2");
        // Modify mode for patient 2 with matching entries, so the request is actually sent and
        // fails.
        PasswordActivity change = Robolectric.buildActivity(PasswordActivity.class, modify).setup().get();
        ((EditText) change.findViewById(R.id.modify_new)).setText("888888");
        ((EditText) change.findViewById(R.id.modify_confirm)).setText("888888");
        change.findViewById(R.id.modify_ok).performClick();
        // settle runs what remains. Then there must be no unhandled error and no screen launched.
        TestServer.settle();
        assertEquals("[]", errors.toString());
        assertNull(started());
    }
}
