/*
 * Checks resident login on C_login against a seeded Backend holding one customer, along with the
 * forgotten-password reset and the prize offer after login. Each test builds the screens directly
 * and types into fields by id through the shared type helpers. It waits with BackendWait for
 * asynchronous replies before reading toasts, started intents or backend rows.
 */
package com.main.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Resident login against Customer.login_check3, its refusals, and the forgotten-password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private Backend backend;

    @Before
    public void startBackend() {
        // One customer, 3701, whose pwd is abc123. prize and sms_code start empty, so each test
        // adds what it needs.
        backend = Backend.start("""
                {"customer": [{"id": "3701", "user": "zhangwei", "pwd": "abc123", "phone": "13812345678", "city": "天津",
                  "cityValue": "110", "hx_id": "zhangwei", "gz_id": "", "nc": "张伟", "xm": "张伟", "sfz": "", "service_phone": "022-23456789"}],
                 "prize": [], "sms_code": []}
                """);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void typedCredentialsLogInAndOpenTheMainScreen() {
        C_login login = Robolectric.buildActivity(C_login.class).setup().get();
        // Per this assertion, a name and password typed in a different letter case still log in,
        // and the session stores id 3701 and city 天津.
        assertEquals(C_main.class.getName(), logIn(login, "ZhangWei", "ABC123").getComponent().getClassName());
        assertEquals("3701", SessionPrefs.getId(login));
        assertEquals("天津", SessionPrefs.getCity(login));
        // A successful login is expected to write an active row for the customer. The wait covers
        // that write finishing after the next screen has started.
        BackendWait.until(() -> backend.db().first("active", "c_id", "3701") != null);
    }

    @Test
    public void wrongPasswordOrUnknownUserGiveTheScreensMessages() {
        C_login login = Robolectric.buildActivity(C_login.class).setup().get();
        type(login, R.id.username_t, "zhangwei");
        type(login, R.id.password_t, "");
        login.findViewById(R.id.dl_b).performClick();
        // An empty password is refused before any backend call, so this toast is checked without
        // waiting.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.password_t, "abc124");
        login.findViewById(R.id.dl_b).performClick();
        BackendWait.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.username_t, "lisi");
        login.findViewById(R.id.dl_b).performClick();
        BackendWait.until(() -> "此用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // None of the refusals started a screen or wrote an active row.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(backend.db().first("active"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeThenLogsIn() {
        C_login login = Robolectric.buildActivity(C_login.class).setup().get();
        login.findViewById(R.id.zc_forgetSecrect).performClick();
        ForgitSecrect forgot = Robolectric.buildActivity(ForgitSecrect.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(forgot, R.id.forgitSec_old, "lisi");
        // The code button fails with a toast for an unknown user.
        forgot.findViewById(R.id.forgitSec_new_repeatTxt).performClick();
        BackendWait.until(() -> "获取验证码失败,请确认用户名或稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        type(forgot, R.id.forgitSec_old, "zhangwei");
        forgot.findViewById(R.id.forgitSec_new_repeatTxt).performClick();
        // The code button turning disabled marks a successful send. The code is then read from the
        // user's sms_code row.
        BackendWait.until(() -> !forgot.findViewById(R.id.forgitSec_new_repeatTxt).isEnabled());
        String code = backend.db().first("sms_code", "user", "zhangwei").get("code");
        type(forgot, R.id.forgitSec_new, "xyz789");
        // A wrong code is refused first. The right code resets the password, finishes the screen
        // and removes the sms_code row.
        type(forgot, R.id.forgitSec_new_repeat, "000000");
        forgot.findViewById(R.id.forgitSec_but_submitt).performClick();
        BackendWait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(forgot, R.id.forgitSec_new_repeat, code);
        forgot.findViewById(R.id.forgitSec_but_submitt).performClick();
        BackendWait.until(forgot::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("xyz789", backend.db().first("customer", "id", "3701").get("pwd"));
        assertNull(backend.db().first("sms_code", "user", "zhangwei"));

        // Checks the reset end to end by logging in with the new password on the original login
        // screen.
        assertEquals(C_main.class.getName(), logIn(login, "zhangwei", "xyz789").getComponent().getClassName());
    }

    @Test
    public void aPendingPrizeDrawIsOfferedAfterLogin() {
        // A prize row for the customer's phone makes login offer a draw dialog. Its positive
        // button starts PufaPrizeActivity with the row's choujiang value as choujiangpath.
        backend.db().insert("prize", "phone", "13812345678", "Top_ups", "0", "Statetype", "1", "dphone", "13812345678", "money", "50",
                "choujiang", "http://www.assistant-host.example/pufaActivity/yaoyiyao.html?phone=13812345678", "lingjiang", "");
        C_login login = Robolectric.buildActivity(C_login.class).setup().get();
        type(login, R.id.username_t, "zhangwei");
        type(login, R.id.password_t, "abc123");
        login.findViewById(R.id.dl_b).performClick();
        BackendWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "是否进入抽奖界面".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent prize = shadowOf(login).getNextStartedActivity();
        assertEquals(PufaPrizeActivity.class.getName(), prize.getComponent().getClassName());
        assertEquals("http://www.assistant-host.example/pufaActivity/yaoyiyao.html?phone=13812345678", prize.getStringExtra("choujiangpath"));
    }

    /**
     * Fills both fields, taps login and returns the next started intent as BackendWait.nextStarted
     * yields it.
     */
    static Intent logIn(C_login login, String user, String password) {
        type(login, R.id.username_t, user);
        type(login, R.id.password_t, password);
        login.findViewById(R.id.dl_b).performClick();
        return BackendWait.nextStarted(login);
    }

    static void type(Activity activity, int id, String text) {
        type(activity.findViewById(id), text);
    }

    /**
     * Casts to TextView, so EditText fields work too.
     */
    static void type(View field, String text) {
        ((TextView) field).setText(text);
    }
}
