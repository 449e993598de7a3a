/*
 * Robolectric tests that drive the resident-side screens against a local Backend seeded from JSON
 * tables, checking both what the screens show and the rows the backend keeps. Before each test the
 * backend is started with fresh seed data and the app database is initialised; after each test the
 * backend is stopped. A test first writes a logged-in session with logIn, builds one activity,
 * clicks a view, and takes the Intent that the activity started from the opened helper to build
 * the next screen. Results travel back to the caller through receiveResult, and asynchronous
 * replies are awaited with BackendWait.until.
 */
package com.main.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.app.database.DBManager;
import com.main.assistant.data.model.VerifyAddress;
import com.main.assistant.prefs.SessionPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

import backend.Backend;

/** Verifying residence (binding an address) and the personal centre, against sq_address, Customer and sysinformation. */
@RunWith(RobolectricTestRunner.class)
public class ResidentJobsTest {
    /**
     * Backend instance for the current test; tests read and insert its rows through db() to set up
     * cases and to check what the screens stored.
     */
    private Backend backend;

    /**
     * Runs before every test, so each test starts from the same seed and none depends on rows
     * written by another.
     */
    @Before
    public void startBackend() {
        // Seed notes: customer 3701 has password abc123, which the password tests check against.
        // City value 110 owns two areas and 131 owns one. Community 40577 is open with bid 120,
        // matching saveBid in logIn. Buildings, units and rooms chain through address_f and
        // address_s. sign_rule gives 5 points per sign-in. The address and sign_in tables start
        // empty, so row counts in the tests begin at zero.
        backend = Backend.start("""
                {"customer": [{"id": "3701", "user": "zhangwei", "pwd": "abc123", "phone": "13812345678", "city": "天津", "cityValue": "110",
                               "area": "", "hx_id": "zhangwei", "gz_id": "", "nc": "张伟", "xm": "张伟", "sfz": ""}],
                 "city": [{"cname": "天津", "value": "110"}, {"cname": "廊坊市", "value": "131"}],
                 "area": [{"name": "和平区", "value": "1101", "city": "110"}, {"name": "南开区", "value": "1102", "city": "110"},
                          {"name": "广阳区", "value": "1311", "city": "131"}],
                 "community": [{"id": "40577", "vname": "小园社区", "city": "天津", "bid": "120", "is_open": "1"}],
                 "my_community": [{"id": "1", "c_id": "3701", "sq_id": "40577"}],
                 "address_f": [{"id": "1", "b_id": "120", "text": "1号楼"}, {"id": "2", "b_id": "120", "text": "2号楼"}],
                 "address_s": [{"id": "1", "b_id": "120", "address_f": "1", "text": "1单元"}, {"id": "2", "b_id": "120", "address_f": "1", "text": "2单元"}],
                 "address_t": [{"id": "1", "b_id": "120", "address_f": "1", "address_s": "1", "text": "101"},
                               {"id": "3", "b_id": "120", "address_f": "1", "address_s": "2", "text": "201"},
                               {"id": "4", "b_id": "120", "address_f": "1", "address_s": "2", "text": "202"}],
                 "address": [],
                 "sign_rule": [{"integral": "5"}],
                 "sign_in": [],
                 "sysinformation": [{"id": "1", "title": "欢迎使用社区助手", "riqi": "2017-05-20 08:00:00", "contents": "请完善个人资料。"},
                                    {"id": "2", "title": "系统升级通知", "riqi": "2017-06-02 22:00:00", "contents": "6月3日0点至2点系统升级。"}]}
                """);
        Context app = RuntimeEnvironment.getApplication();
        // The local database is initialised on the application context before any activity is
        // built, because the screens may read it during setup.
        DBManager.getManager(app).initDB(app);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void residentBindsAnAddressFromPersonalDataAndTheBackendStoresIt() {
        // The session must be written before the first activity is built, because the screens read
        // it during setup.
        logIn();
        Mydata data = Robolectric.buildActivity(Mydata.class).setup().get();
        // This click only queues an Intent; the activity under test is built separately from the
        // Intent returned by opened.
        data.findViewById(R.id.my_data_perfectimformation).performClick();
        Verify_address_new verify = Robolectric.buildActivity(Verify_address_new.class, opened(data, Verify_address_new.class)).setup().get();
        verify.findViewById(R.id.btn_add).performClick();
        // The main looper is idled so that the toast posted by the click is shown before the
        // latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写您的姓名", ShadowToast.getTextOfLatestToast());

        type(verify, R.id.c_verify_address_name, "张伟");
        verify.findViewById(R.id.btn_add).performClick();
        // The add screen gets b_id 120, the value that logIn stored with saveBid.
        Intent toAdd = opened(verify, Verify_Address_Add_new.class);
        assertEquals("120", toAdd.getStringExtra("b_id"));
        Verify_Address_Add_new add = Robolectric.buildActivity(Verify_Address_Add_new.class, toAdd).setup().get();
        // tv_nodata is hidden once the server's building list has arrived, so clicking the
        // building row before then would find nothing to pick.
        BackendWait.until(() -> add.findViewById(R.id.tv_nodata).getVisibility() == View.GONE);
        add.findViewById(R.id.rl_f_vadd).performClick();
        // Each pick waits for the next picker dialog. Building 1号楼 leads to its units, and 2单元
        // leads to rooms 201 and 202. These are seed ids 1, 2 and 4.
        pick("1号楼");
        pick("2单元");
        pick("202");
        add.findViewById(R.id.btn_save_vadd).performClick();
        assertTrue(add.isFinishing());
        // Separately built activities do not exchange results, so the test forwards the add
        // screen's result code and Intent to the address list itself.
        shadowOf(verify).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(1, ((ListView) verify.findViewById(R.id.lv_verify)).getAdapter().getCount());

        verify.findViewById(R.id.btn_submit).performClick();
        BackendWait.until(verify::isFinishing);
        assertEquals("信息已提交，请等待审核。", ShadowToast.getTextOfLatestToast());
        // 998 is the result code that Verify_address_new sets when a submit succeeds.
        assertEquals(998, shadowOf(verify).getResultCode());
        java.util.Map<String, String> row = backend.db().first("address", "c_id", "3701");
        // The stored row combines the session (name, phone, bid), the community name and the three
        // picked ids and texts. identity is 1 and zt is 0.
        assertEquals(Arrays.asList("120", "小园社区", "张伟", "13812345678", "1", "2", "4", "1号楼", "2单元", "202", "1", "0"),
                Arrays.asList(row.get("b_id"), row.get("vname"), row.get("name"), row.get("phone"), row.get("address_f"), row.get("address_s"),
                        row.get("address_t"), row.get("text_f"), row.get("text_s"), row.get("text_t"), row.get("identity"), row.get("zt")));
    }

    @Test
    public void personalCentreChangesNicknameAndPasswordSignsInReadsAMessageAndLogsOut() {
        logIn();
        C_main main = Robolectric.buildActivity(C_main.class).setup().get();
        // The personal centre is a fragment inside C_main, so its views are reached through the
        // fragment's root view and not through the activity.
        View center = center(main).getView();
        assertEquals("张伟", text(center, R.id.c_my_nickName));

        center.findViewById(R.id.c_my_my_data).performClick();
        Mydata data = Robolectric.buildActivity(Mydata.class, opened(main, Mydata.class)).setup().get();
        data.findViewById(R.id.myData_nickNameLay).performClick();
        // toNick is kept so that the nickname screen's result can be delivered back under the same
        // request.
        Intent toNick = opened(data, Mend_Nickname.class);
        Mend_Nickname nick = Robolectric.buildActivity(Mend_Nickname.class, toNick).setup().get();
        type(nick, R.id.nickName_et_mend, "小张");
        nick.findViewById(R.id.topbar_function).performClick();
        BackendWait.until(nick::isFinishing);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        shadowOf(data).receiveResult(toNick, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("小张", text(data.getWindow().getDecorView(), R.id.nickName));
        assertEquals("小张", backend.db().first("customer", "id", "3701").get("nc"));
        // Only the nickname column nc changes; the real-name column xm keeps its seed value.
        assertEquals("张伟", backend.db().first("customer", "id", "3701").get("xm"));

        data.findViewById(R.id.mend_secret).performClick();
        Mend_secret secret = Robolectric.buildActivity(Mend_secret.class, opened(data, Mend_secret.class)).setup().get();
        type(secret, R.id.mendSecret_old, "abc123");
        type(secret, R.id.mendSecret_new, "xyz789");
        type(secret, R.id.mendSecret_new_repeat, "xyz789");
        secret.findViewById(R.id.mendSecret_but_submitt).performClick();
        BackendWait.until(secret::isFinishing);
        assertEquals("xyz789", backend.db().first("customer", "id", "3701").get("pwd"));
        // The new password has to reach both the backend and the saved session, or a later login
        // from the session would use the old one.
        assertEquals("xyz789", SessionPrefs.getPassword(secret));

        center.findViewById(R.id.c_my_signUp).performClick();
        Sign_in sign = Robolectric.buildActivity(Sign_in.class, opened(main, Sign_in.class)).setup().get();
        // The state text starts as 未签到 (not signed in) and only changes after the server replies.
        // The wait keeps the click from landing before the screen has loaded.
        BackendWait.until(() -> "未签到".equals(text(sign.getWindow().getDecorView(), R.id.sign_in_state)));
        sign.findViewById(R.id.sign_in_sign).performClick();
        BackendWait.until(() -> "已签到".equals(text(sign.getWindow().getDecorView(), R.id.sign_in_state)));
        // With an empty sign_in table, one sign-in gives a count of 1 and the 5 points from
        // sign_rule.
        assertEquals("1", text(sign.getWindow().getDecorView(), R.id.sign_in_show_sign_count));
        assertEquals("5", text(sign.getWindow().getDecorView(), R.id.sign_in_show_integral));
        assertEquals(LocalDate.now().toString(), backend.db().first("sign_in", "c_id", "3701").get("riqi"));

        center.findViewById(R.id.c_my_systemnews).performClick();
        SystemMessage messages = Robolectric.buildActivity(SystemMessage.class, opened(main, SystemMessage.class)).setup().get();
        ListView list = messages.findViewById(R.id.system_message_list);
        // The adapter count is one more than the messages loaded: 2 seeded messages give 3 here,
        // just as 20 give 21 and 25 give 26 in the paging test.
        BackendWait.until(() -> list.getAdapter().getCount() == 3);
        // Row 0 is the newest message, the one dated 2017-06-02, so the list is ordered by date,
        // latest first.
        assertEquals("系统升级通知", text(list.getAdapter().getView(0, null, list), R.id.system_message_item_title));
        list.performItemClick(null, 0, 0);
        SystemMessageContent content = Robolectric.buildActivity(SystemMessageContent.class, opened(messages, SystemMessageContent.class)).setup().get();
        // Clicking row 0 opens that message's content screen, which loads its contents body.
        BackendWait.until(() -> "6月3日0点至2点系统升级。".equals(text(content.getWindow().getDecorView(), R.id.system_message_content_content)));

        center.findViewById(R.id.gywm_lin).performClick();
        AboutUs about = Robolectric.buildActivity(AboutUs.class, opened(main, AboutUs.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // a layout pass: the picture is sized full width in its RelativeLayout
        assertEquals("1.45", text(about.getWindow().getDecorView(), R.id.myData_version_old));
        // At width 0 the picture would fail this check, which is why the looper was idled for a
        // layout pass first.
        assertEquals(about.getResources().getDisplayMetrics().widthPixels, about.findViewById(R.id.about_us_topPic).getWidth());

        // Logout asks for confirmation in an AlertDialog; its neutral button confirms.
        center.findViewById(R.id.zxyh_lin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        opened(main, C_login.class);
        assertTrue(main.isFinishing());
        // Logging out clears the chosen community from the session, as well as returning to
        // C_login and finishing the main screen.
        assertNull(SessionPrefs.getChangedCommunityId(main));
    }

    @Test
    public void guestIsBlockedFromThePersonalCentreRowsButMaySwitchToStaff() {
        C_login login = Robolectric.buildActivity(C_login.class).setup().get();
        // The guest button skips the session entirely, so this test has no logIn.
        login.findViewById(R.id.c_login_guest).performClick();
        C_main main = Robolectric.buildActivity(C_main.class, opened(login, C_main.class)).setup().get();
        View center = center(main).getView();
        // The toast count is snapshotted so that exactly one new toast per blocked row can be
        // checked below.
        int shown = ShadowToast.shownToastCount();
        for (int row : new int[] {R.id.c_my_my_data, R.id.c_my_myFriend, R.id.c_my_signUp, R.id.c_my_appointment, R.id.c_my_systemnews, R.id.gywm_lin}) {
            center.findViewById(row).performClick();
            // Every row shows the same registered-users-only message from resources instead of
            // opening a screen.
            assertEquals(main.getString(R.string.zhu_ce_yong_hu_ke), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(shown + 6, ShadowToast.shownToastCount());
        // None of the six clicks queued an Intent, because opened was never called and the queue
        // is still empty.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Switching to staff still works for a guest: after confirming, it opens the staff login
        // B_login.
        center.findViewById(R.id.ydbg_lin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        opened(main, B_login.class);
    }

    @Test
    public void aRoomAlreadySentIsRefusedAndTheAddScreenNeedsAnOpenCommunityWithAddresses() {
        logIn();
        // A row for room 3 (201 in unit 2) is already stored for this customer, so sending the
        // same room again must be refused.
        backend.db().insert("address", "c_id", "3701", "b_id", "120", "address_f", "1", "address_s", "2", "address_t", "3", "zt", "1");
        Verify_address_new verify = Robolectric.buildActivity(Verify_address_new.class).setup().get();
        type(verify, R.id.c_verify_address_name, "张伟");
        verify.findViewById(R.id.btn_add).performClick();
        Intent toAdd = opened(verify, Verify_Address_Add_new.class);
        // The add screen is bypassed. A result with code 1 carries a VerifyAddress for the same
        // room, built directly.
        shadowOf(verify).receiveResult(toAdd, 1, new Intent().putExtra("address", new VerifyAddress("张伟", "1", "1", "1号楼", "2", "2单元", "3", "201")));
        verify.findViewById(R.id.btn_submit).performClick();
        BackendWait.until(() -> "信息提交失败或已验证过地址".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        // The refused submit leaves the screen open and the table still holds just the one
        // pre-inserted row.
        assertEquals(1, backend.db().find("address", "c_id", "3701").size());

        Context app = RuntimeEnvironment.getApplication();
        // With the community marked as not open ("0"), the add screen refuses to start its work
        // and toasts 当前社区状态异常.
        SessionPrefs.setChangedCommunityOpen(app, "0");
        Robolectric.buildActivity(Verify_Address_Add_new.class, toAdd).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前社区状态异常", ShadowToast.getTextOfLatestToast());

        SessionPrefs.setChangedCommunityOpen(app, "1");
        // The Intent is copied, so toAdd keeps b_id 120. Property 121 has no address_f rows in the
        // seed, which gives the no-data toast and a visible tv_nodata.
        Verify_Address_Add_new empty = Robolectric.buildActivity(Verify_Address_Add_new.class, new Intent(toAdd).putExtra("b_id", "121")).setup().get();
        BackendWait.until(() -> "当前物业未导入地址信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_nodata).getVisibility());
    }

    /** An address of a building without units or rooms is confirmed unchanged on its detail screen. */
    @Test
    public void anAddressWithoutUnitAndRoomIsConfirmedUnchanged() {
        logIn();
        Verify_address_new verify = Robolectric.buildActivity(Verify_address_new.class).setup().get();
        type(verify, R.id.c_verify_address_name, "张伟");
        verify.findViewById(R.id.btn_add).performClick();
        Intent toAdd = opened(verify, Verify_Address_Add_new.class);
        // Building 2 (2号楼) is given unit and room ids "0" with empty texts, which is how an
        // address without units or rooms is represented.
        shadowOf(verify).receiveResult(toAdd, 1, new Intent().putExtra("address", new VerifyAddress("张伟", "1", "2", "2号楼", "0", "", "0", "")));
        ((ListView) verify.findViewById(R.id.lv_verify)).performItemClick(null, 0, 0);
        Intent toDetail = opened(verify, Verify_address_detail_new.class);
        Verify_address_detail_new detail = Robolectric.buildActivity(Verify_address_detail_new.class, toDetail).setup().get();
        // Update is pressed without changing anything, so the detail screen returns the address as
        // it received it.
        detail.findViewById(R.id.btn_update_vadd).performClick();
        assertTrue(detail.isFinishing());
        shadowOf(verify).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        verify.findViewById(R.id.btn_submit).performClick();
        BackendWait.until(verify::isFinishing);
        java.util.Map<String, String> row = backend.db().first("address", "c_id", "3701");
        // The submitted row keeps the "0" unit and room ids instead of dropping or replacing them.
        assertEquals(Arrays.asList("2", "0", "0"), Arrays.asList(row.get("address_f"), row.get("address_s"), row.get("address_t")));
    }

    @Test
    public void personalDataEditsCheckTheirInputAndBaseInformationKeepsTheNickname() {
        logIn();
        Mend_Nickname nick = Robolectric.buildActivity(Mend_Nickname.class).setup().get();
        type(nick, R.id.nickName_et_mend, "社区里最热心的人");
        nick.findViewById(R.id.topbar_function).performClick();
        // The length check runs locally, so only the looper needs idling before reading the toast;
        // no backend wait is involved.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户昵称长度不能大于12个字符", ShadowToast.getTextOfLatestToast());

        Mend_secret secret = Robolectric.buildActivity(Mend_secret.class).setup().get();
        type(secret, R.id.mendSecret_old, "abc124");
        // Only the old password is filled in. The wrong old password is reported straight after
        // the click, with no wait.
        secret.findViewById(R.id.mendSecret_but_submitt).performClick();
        assertEquals("旧密码填写错误", ShadowToast.getTextOfLatestToast());
        type(secret, R.id.mendSecret_old, "abc123");
        type(secret, R.id.mendSecret_new, "xyz789");
        type(secret, R.id.mendSecret_new_repeat, "xyz788");
        secret.findViewById(R.id.mendSecret_but_submitt).performClick();
        // The repeat field differs from the new one by one character, so the submit stops at the
        // repeat check.
        assertEquals("重复输入密码不一致", ShadowToast.getTextOfLatestToast());
        // Neither refused edit reached the backend; the seed password is still stored.
        assertEquals("abc123", backend.db().first("customer", "id", "3701").get("pwd"));

        BaseImformation base = Robolectric.buildActivity(BaseImformation.class).setup().get();
        Spinner city = base.findViewById(R.id.baseImfor_city), area = base.findViewById(R.id.baseImfor_area);
        // The area spinner fills after the city list. Its first entry is 和平区 from city 110, which
        // is the session's city.
        BackendWait.until(() -> area.getAdapter() != null && "和平区".equals(area.getAdapter().getItem(0)));
        assertEquals(2, city.getAdapter().getCount());
        // Index 1 is 廊坊市 (value 131). Selecting it reloads the areas, so the first area becomes
        // 广阳区, the only one seeded for 131.
        city.setSelection(1);
        BackendWait.until(() -> area.getAdapter() != null && "广阳区".equals(area.getAdapter().getItem(0)));
        type(base, R.id.baseImfor_name, "张伟");
        type(base, R.id.baseImfor_bodynum, "13100219800101123X");
        ((RadioGroup) base.findViewById(R.id.baseImfor_sexG)).check(R.id.baseImfor_male);
        base.findViewById(R.id.baseImfor_but_submitt).performClick();
        BackendWait.until(base::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        java.util.Map<String, String> row = backend.db().first("customer", "id", "3701");
        // The saved row takes city name and value from the spinner and the area from the reloaded
        // list, plus the typed name, ID number and 男 from the male button. nc and phone keep their
        // seed values.
        assertEquals(Arrays.asList("廊坊市", "131", "广阳区", "张伟", "13100219800101123X", "男", "张伟", "13812345678"),
                Arrays.asList(row.get("city"), row.get("cityValue"), row.get("area"), row.get("xm"), row.get("sfz"), row.get("sex"), row.get("nc"),
                        row.get("phone")));
    }

    @Test
    public void signingInAgainOnTheSameDayAwardsNoMorePoints() {
        logIn();
        // Yesterday's sign-in is worth 5 points, so today's screen shows a count of 1 and "not
        // signed in" before the click.
        backend.db().insert("sign_in", "c_id", "3701", "riqi", LocalDate.now().minusDays(1).toString(), "integral", "5");
        Sign_in sign = Robolectric.buildActivity(Sign_in.class).setup().get();
        BackendWait.until(() -> "未签到".equals(text(sign.getWindow().getDecorView(), R.id.sign_in_state)));
        assertEquals("1", text(sign.getWindow().getDecorView(), R.id.sign_in_show_sign_count));
        sign.findViewById(R.id.sign_in_sign).performClick();
        // One more sign-in adds sign_rule's 5 points: 5 + 5 = 10.
        BackendWait.until(() -> "10".equals(text(sign.getWindow().getDecorView(), R.id.sign_in_show_integral)));

        Sign_in again = Robolectric.buildActivity(Sign_in.class).setup().get();
        BackendWait.until(() -> "已签到".equals(text(again.getWindow().getDecorView(), R.id.sign_in_state)));
        // A second screen opened on the same day shows the signed state, hides the sign button,
        // and counts 2.
        assertEquals(View.GONE, again.findViewById(R.id.sign_in_sign).getVisibility());
        assertEquals("2", text(again.getWindow().getDecorView(), R.id.sign_in_show_sign_count));
        // Still two rows: the second screen did not add a third sign-in for today.
        assertEquals(2, backend.db().find("sign_in", "c_id", "3701").size());
    }

    /** The system messages page on past the first 20 when the list stops at its end. */
    @Test
    public void systemMessagesLoadTheNextRowsAtTheEndOfTheList() {
        logIn();
        // 23 more messages (ids 3 to 25) are dated July 3 to 25, all later than the two seeded
        // ones, so those two sort to the end.
        for (int i = 3; i <= 25; i++) {
            backend.db().insert("sysinformation", "id", "" + i, "title", "通知" + i, "riqi", String.format("2017-07-%02d 08:00:00", i), "contents", "");
        }
        SystemMessage messages = Robolectric.buildActivity(SystemMessage.class).setup().get();
        ListView list = messages.findViewById(R.id.system_message_list);
        // The first page shows 20 messages, which the adapter reports as 21.
        BackendWait.until(() -> list.getAdapter().getCount() == 21);
        // The scroll listener is called directly. First visible 0 with 21 visible out of 21 total
        // places the list at its end, and the idle state change then asks for the next page.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 21, 21);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        BackendWait.until(() -> list.getAdapter().getCount() == 26);
        // After paging, the 25 messages fill rows 0 to 24. The two oldest seeded messages sit at
        // rows 23 and 24.
        assertEquals("系统升级通知", text(list.getAdapter().getView(23, null, list), R.id.system_message_item_title));
        assertEquals("欢迎使用社区助手", text(list.getAdapter().getView(24, null, list), R.id.system_message_item_title));
    }

    /** Resident zhangwei as C_login saves him, in community 小园社区 as the home tab leaves it (property 120). */
    private static void logIn() {
        Context app = RuntimeEnvironment.getApplication();
        // The profile values mirror seed customer 3701 (user, password, id, city, phone, name), so
        // screens and backend agree on who is logged in.
        SessionPrefs.saveUserProfile(app, "zhangwei", "abc123", "3701", "", "zhangwei", "天津", "110", "13812345678", "张伟", "1", "", "", "张伟");
        SessionPrefs.setChangedCommunityId(app, "40577");
        SessionPrefs.setChangedCommunityName(app, "小园社区");
        SessionPrefs.setChangedCommunityOpen(app, "1");
        SessionPrefs.saveBid(app, "120");
        // The property id is stored both as bid and as the merchants id, each with the community's
        // bid 120.
        SessionPrefs.setMarchantsId(app, "120");
    }

    /** Chooses a row of the picker the add screen opens once the server's list arrives. */
    private static void pick(String item) {
        // ProgressDialog extends AlertDialog, so it is excluded to avoid matching a loading
        // spinner. The wait holds until a shown picker lists the item.
        BackendWait.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
                    && Arrays.asList(shadowOf((AlertDialog) d).getItems()).contains(item);
        });
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item is clicked by its position in the picker's list, so a label missing from the
        // list would fail in the wait above first.
        shadowOf(picker).clickOnItem(Arrays.asList(shadowOf(picker).getItems()).indexOf(item));
    }

    /**
     * Looks up the personal-centre fragment among those attached to C_main, and fails the test if
     * none is attached.
     */
    static MyCenterFragment center(C_main main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCenterFragment) {
                return (MyCenterFragment) f;
            }
        }
        throw new AssertionError("no personal centre");
    }

    /** The next screen the activity opened that is the given one (others it opened on the way are skipped). */
    private static Intent opened(Activity from, Class<?> screen) {
        Intent next;
        // getNextStartedActivity removes each Intent it returns, so the Intents skipped here are
        // gone for later calls on the same activity.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        // When the queue runs out without a match, the test fails and names the screen that was
        // expected.
        throw new AssertionError(screen.getSimpleName() + " not opened");
    }

    private static String text(View root, int id) {
        CharSequence text = ((TextView) root.findViewById(id)).getText();
        // getText can be null, so null is passed on instead of calling toString on it.
        return text == null ? null : text.toString();
    }

    /**
     * Sets the text directly without key events. Any text-change listener still sees the new
     * value, but the view gets no focus or typing input.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
