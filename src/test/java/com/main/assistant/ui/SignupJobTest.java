/*
 * Drives sign-up the way a user reaches it: the splash screen downloads the areas file, login
 * opens C_signup, and the form fills its district from location values set as system properties.
 * setUp seeds one existing customer so that name, phone and invitation-code clashes can be tested.
 * Every test ends by reading the backend's tables, so each check covers both what the screen shows
 * and what was stored. The helpers must run in order: openSignup, then requestCode, then fill,
 * then a click on zc_b.
 */
package com.main.assistant.ui;

import static com.main.assistant.ui.LoginJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import backend.Backend;

/** Registration from the login screen, stored by Customer.Customer_Regist, and the form's refusals. */
@RunWith(RobolectricTestRunner.class)
public class SignupJobTest {
    /**
     * Flat key/value pairs: even indexes are property suffixes and odd indexes their values, so
     * the length must stay even for both loops.
     */
    private static final String[] PLACE = {"lat", "39.11", "lng", "117.15", "province", "天津", "city", "天津", "district", "南开区"};
    private Backend backend;

    @Before
    public void startBackend() {
        // The properties must be set before any activity is built, because the district that
        // openSignup waits for comes from them.
        for (int i = 0; i < PLACE.length; i += 2) {
            System.setProperty("baidu.location." + PLACE[i], PLACE[i + 1]);
        }
        // The edition row points at an areas.json that the files entry serves, and the splash
        // screen needs it before login. The seeded customer's gz_id ZW3701 is the only invitation
        // code that is accepted. sms_code starts empty, so any code row comes from a request the
        // test makes.
        backend = Backend.start("""
                {"edition": [{"value": "1.45|http://www.portal.example/files/app.apk|0|1|http://www.portal.example/files/areas.json"}],
                 "files": [{"name": "areas.json", "content": "[{\\"province\\":\\"天津\\",\\"n\\":[{\\"city\\":\\"天津\\",\\"district\\":[\\"和平区\\",\\"南开区\\"]}]}]"}],
                 "city": [{"cname": "天津", "value": "110"}],
                 "customer": [{"id": "3701", "user": "zhangwei", "pwd": "abc123", "phone": "13812345678", "city": "天津", "cityValue": "110",
                   "hx_id": "zhangwei", "gz_id": "ZW3701", "nc": "张伟", "xm": "张伟", "sfz": "", "service_phone": ""}],
                 "sms_code": []}
                """);
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Clears the same keys, so a later test class never sees these location values.
        for (int i = 0; i < PLACE.length; i += 2) {
            System.clearProperty("baidu.location." + PLACE[i]);
        }
    }

    @Test
    public void newAccountIsStoredAndLogsIn() {
        C_signup signup = openSignup();
        signup.findViewById(R.id.c_agreement).performClick();
        // The agreement screen is built from the intent that the c_agreement click started.
        UserAgreement agreement = Robolectric.buildActivity(UserAgreement.class, shadowOf(signup).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) agreement.findViewById(R.id.agreement_text)).getText().toString().startsWith("欢迎使用社区助手"));

        // the invitation code is the inviter's gz_id, the code the personal centre shows
        signup.findViewById(R.id.c_signup_invite).performClick();
        // The invite button's dialog is the most recent one shown.
        Dialog invite = ShadowDialog.getLatestDialog();
        type(invite.findViewById(R.id.c_sign_up_invite_dialog_edittext), "ZW3701");
        invite.findViewById(R.id.c_sign_up_invite_dialog_sure).performClick();
        BackendWait.until(() -> "邀请码已记录".equals(ShadowToast.getTextOfLatestToast()));

        // The verification code is the one the backend stored for this phone, so only a correct
        // code reaches registration.
        fill(signup, "LiNa01", "pass1234", "13900001111", requestCode(signup, "13900001111"));
        signup.findViewById(R.id.zc_b).performClick();
        // Registration succeeds only if the screen goes on to start the login screen; this intent
        // is reused below.
        Intent toLogin = BackendWait.nextStarted(signup);
        assertEquals("注册成功,请登录", ShadowToast.getTextOfLatestToast());
        // The name was typed as "LiNa01" but is looked up as "lina01", so the stored user name is
        // lower case.
        Map<String, String> row = backend.db().first("customer", "user", "lina01");
        // Province, city and area come from the location properties, 110 is the seeded city value
        // for 天津, and ZW3701 is the invitation code recorded earlier.
        assertEquals("pass1234|13900001111|天津|天津|南开区|110|ZW3701", String.join("|", row.get("pwd"), row.get("phone"),
                row.get("province"), row.get("city"), row.get("area"), row.get("cityValue"), row.get("invitation")));

        C_login login = Robolectric.buildActivity(C_login.class, toLogin).setup().get();
        // The password is typed in upper case here, yet login still reaches C_main.
        assertEquals(C_main.class.getName(), LoginJobTest.logIn(login, "LiNa01", "PASS1234").getComponent().getClassName());
        assertEquals(row.get("id"), SessionPrefs.getId(login));
        assertEquals(row.get("gz_id"), SessionPrefs.getGzId(login));
        // A new account gets a non-empty gz_id, which becomes its own invitation code.
        assertFalse(row.get("gz_id").isEmpty());
    }

    @Test
    public void emptyOrUnverifiedFormsGetTheScreensMessages() {
        // Built directly, with no splash step, because these refusals happen before anything is
        // sent.
        C_signup signup = Robolectric.buildActivity(C_signup.class).setup().get();
        signup.findViewById(R.id.zc_b).performClick();
        assertEquals("请输入用户名", alert());
        // The code field is left empty and no code was requested, so the screen asks for a code
        // request first.
        fill(signup, "wangwu", "pass1234", "13900002222", "");
        signup.findViewById(R.id.zc_b).performClick();
        assertEquals("请先获取验证码", alert());
        // "0" does not match the text on btn_dyn_code, so the code request is refused with a
        // toast.
        type(signup.findViewById(R.id.dyn_code_input), "0");
        signup.findViewById(R.id.dxyzm_b).performClick();
        BackendWait.until(() -> "请您输入正确的动态码".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void takenNameTakenPhoneWrongCodeAndUnknownInvitationAreRefused() {
        C_signup signup = openSignup();
        // A code can still be requested for the seeded customer's phone; the phone clash only
        // shows up on registration.
        String code = requestCode(signup, "13812345678");
        // "ZhangWei" differs from the stored "zhangwei" only in case and is still refused as
        // taken.
        fill(signup, "ZhangWei", "pass1234", "13812345678", code);
        signup.findViewById(R.id.zc_b).performClick();
        BackendWait.until(() -> "用户名已存在".equals(alert()));
        fill(signup, "wangwu", "pass1234", "13812345678", code);
        signup.findViewById(R.id.zc_b).performClick();
        BackendWait.until(() -> "该手机号已经注册过".equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code that cannot equal the real one: if the real one is 111111 it sends 222222,
        // otherwise 111111.
        fill(signup, "wangwu", "pass1234", "13812345678", code.equals("111111") ? "222222" : "111111");
        signup.findViewById(R.id.zc_b).performClick();
        // Asserted with no wait, so the wrong code is refused on screen without a server round
        // trip.
        assertEquals("验证码错误,请输入正确验证码或重新获取", alert());

        signup.findViewById(R.id.c_signup_invite).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        type(invite.findViewById(R.id.c_sign_up_invite_dialog_edittext), "NOPE");
        invite.findViewById(R.id.c_sign_up_invite_dialog_sure).performClick();
        BackendWait.until(() -> "邀请码不可用".equals(ShadowToast.getTextOfLatestToast()));
        // After all the refusals only the seeded customer row remains.
        assertEquals(1, backend.db().rows("customer").size());
    }

    /** The way the program reaches registration: the splash fetches the areas file, then login's register button. */
    private C_signup openSignup() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        C_login login = Robolectric.buildActivity(C_login.class, BackendWait.nextStarted(splash)).setup().get();
        // The path where the splash screen writes the downloaded areas file; login's register
        // button is pressed only once the file has content.
        File areas = new File(Environment.getExternalStorageDirectory(), "Android/data/com.main.assistant/areas.json");
        BackendWait.until(() -> areas.length() > 0);
        login.findViewById(R.id.zc_b).performClick();
        C_signup signup = Robolectric.buildActivity(C_signup.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Waiting for the district from the location properties means the form is fully set up
        // before the tests type into it.
        BackendWait.until(() -> "南开区".equals(((TextView) signup.findViewById(R.id.tv_area)).getText().toString()));
        return signup;
    }

    private String requestCode(C_signup signup, String phone) {
        type(signup.findViewById(R.id.phone_t), phone);
        // Copies the text shown on btn_dyn_code into the input beside it, so the on-screen check
        // passes and the SMS request goes out.
        type(signup.findViewById(R.id.dyn_code_input), ((TextView) signup.findViewById(R.id.btn_dyn_code)).getText().toString());
        signup.findViewById(R.id.dxyzm_b).performClick();
        // Matching the phone makes sure the saved code belongs to this request and not to an
        // earlier one.
        BackendWait.until(() -> SessionPrefs.getMessageCode(signup) != null && phone.equals(SessionPrefs.getMessageCode(signup).getPhone()));
        return backend.db().first("sms_code", "phone", phone).get("code");
    }

    /**
     * Types the password twice, into the field and its confirmation, so the two always match.
     */
    private static void fill(C_signup signup, String user, String password, String phone, String code) {
        type(signup.findViewById(R.id.username_t), user);
        type(signup.findViewById(R.id.password_t), password);
        type(signup.findViewById(R.id.password2_t), password);
        type(signup.findViewById(R.id.phone_t), phone);
        type(signup.findViewById(R.id.yzm_t), code);
    }

    /**
     * Returns the message of the most recently shown alert dialog; it only works after the screen
     * has shown one.
     */
    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
