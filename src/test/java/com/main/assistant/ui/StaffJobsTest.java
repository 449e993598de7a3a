/*
 * Drives the property staff's screens under Robolectric against a Backend seeded with one
 * resident, one community and two staff accounts of company 1001 in property 120, only one of them
 * flagged admin. Each test either goes through the real login or writes the staff session straight
 * into SessionPrefs and EntranceGuardTools with logInStaff, then builds activities, clicks their
 * views and passes each started Intent to the next buildActivity call, so screens chain the way
 * the app chains them. Results are checked in three places: view texts joined with '|' by the
 * texts helpers, toasts, and rows read back from backend.db(). Rows a flow needs beyond the seed
 * are inserted per test by groupBuy, repair, feedback or direct inserts. @After stops the backend
 * and resets the static AppConfig fields and system properties a test may have changed.
 */
package com.main.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.main.assistant.R;
import com.main.assistant.app.AppConfig;
import com.main.assistant.app.database.DBManager;
import com.main.assistant.data.model.B_login_entranceguard_bean;
import com.main.assistant.data.model.B_patrol_bean;
import com.main.assistant.prefs.EntranceGuardTools;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.ui.feng.layout.MissionDetailActivity;
import com.main.assistant.ui.feng.layout.MyMissionsActivity;
import com.main.assistant.ui.feng.layout.QiangdanActivity;
import com.main.assistant.ui.feng.layout.UpMissionInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** The property staff's side, from the staff login through the function grid to each staff screen. */
@RunWith(RobolectricTestRunner.class)
public class StaffJobsTest {
    /**
     * Assigned again before each test from the same seed and stopped after it, so rows one test
     * inserts or changes are checked only by that test.
     */
    private Backend backend;

    @Before
    public void startBackend() {
        // Seed links: customer 3701 joins community 40577 through my_community. The community's
        // bid 120 equals both staff accounts' b_id. Account 801 has admin True and 802 has False,
        // both in state 1, and only 801 has a regist_id row, which the logout test expects to
        // disappear.
        backend = Backend.start("""
                {"customer": [{"id": "3701", "user": "zhangwei", "pwd": "abc123", "phone": "13812345678", "city": "天津", "cityValue": "110",
                               "hx_id": "zhangwei", "gz_id": "", "nc": "张伟", "xm": "张伟", "sfz": ""}],
                 "community": [{"id": "40577", "vname": "小园社区", "city": "天津", "bid": "120", "is_open": "1"}],
                 "my_community": [{"id": "1", "c_id": "3701", "sq_id": "40577"}],
                 "m_user": [{"muserid": "801", "gz_id": "1001", "user": "lisi", "pwd": "wy123", "b_id": "120", "hx_id": "lisi", "admin": "True",
                             "state": "1", "roles": "1", "mac": "", "mobile": "13900002222"},
                            {"muserid": "802", "gz_id": "1001", "user": "wangwu", "pwd": "wy456", "b_id": "120", "hx_id": "wangwu", "admin": "False",
                             "state": "1", "roles": "1", "mac": "", "mobile": "13900003333"}],
                 "regist_id": [{"userid": "801", "registrationID": "140fe1da9e8", "userType": "1"}]}
                """);
        // The app's local database is initialised on the application context before any test
        // builds an activity.
        Context app = RuntimeEnvironment.getApplication();
        DBManager.getManager(app).initDB(app);
    }

    @After
    public void stopBackend() {
        backend.stop();
        // AppConfig fields are static, so values set by the shop-location test would otherwise
        // carry over to tests that run after it; -1 is the value they are reset to.
        AppConfig.versionCode = -1;
        AppConfig.pageSize = -1;
        // Only the shop-location test sets these properties; clearing them keeps its coordinates
        // away from other tests.
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
    }

    @Test
    public void staffLogsInFromThePersonalCentreGetsTheAdminGridAndSwitchesBackToTheResidentSide() {
        // The staff login is reached from the resident's personal centre, so the test first saves
        // a resident session for C_main to open with.
        logInResident();
        C_main main = Robolectric.buildActivity(C_main.class).setup().get();
        // center finds MyCenterFragment among C_main's fragments. ydbg_lin is the entry clicked
        // here, and the dialog it raises continues to B_login through its neutral button.
        center(main).getView().findViewById(R.id.ydbg_lin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs the work the dialog click posted, so B_login's start intent
        // is queued before opened searches for it.
        shadowOf(Looper.getMainLooper()).idle();
        // opened skips any other screens C_main started and returns B_login's intent, which then
        // builds the login activity.
        B_login login = Robolectric.buildActivity(B_login.class, opened(main, B_login.class)).setup().get();
        type(login, R.id.gzid_t, "1001");
        type(login, R.id.username_t, "lisi");
        type(login, R.id.password_t, "wy123");
        login.findViewById(R.id.dl_b).performClick();
        // The start of B_main is waited for through BackendWait rather than read at once, because
        // it only happens after the login request has been answered.
        Intent toStaff = BackendWait.nextStarted(login);
        assertEquals(B_main.class.getName(), toStaff.getComponent().getClassName());
        // B_login finishes itself, so pressing back from the staff side does not return to the
        // login form.
        assertTrue(login.isFinishing());
        // One joined string covers what B_login saved: user id, property id, admin flag and state,
        // each matching account 801's seeded m_user row.
        assertEquals("801|120|True|1", String.join("|", SessionPrefs.getMarchantsUserId(login), SessionPrefs.getMarchantsUserBId(login),
                SessionPrefs.getMarchantsUserIsAdmin(login), SessionPrefs.getMarchantsUserState(login)));
        // The mobile number comes from the entrance-guard bean B_login saves and matches 801's
        // seeded mobile.
        assertEquals("13900002222", EntranceGuardTools.getBLoginInfo(login).getMobile());

        B_main staff = Robolectric.buildActivity(B_main.class, toStaff).setup().get();
        // An admin in state 1 gets the six-entry grid; the next test shows that the other
        // combinations leave one entry.
        assertEquals(List.of("生活分享", "公告", "事件处理", "管理门禁", "请求钥匙", "业主任务"), grid(staff));
        // The community name is written after the grid appears, so the test waits for it. 40577
        // and its name belong to the seeded community whose bid, 120, is the staff account's b_id.
        BackendWait.until(() -> "小园社区".equals(SessionPrefs.getMarchantsSqNameOrEmpty(staff)));
        assertEquals("40577", SessionPrefs.getMarchantsSqIdOrEmpty(staff));

        // The plus button opens a popup. popupButton reads only the latest popup window, so it
        // must be called after this click.
        staff.findViewById(R.id.topbar_functionRightPlus_lay).performClick();
        popupButton(R.id.bMainFunctionP_exchange).performClick();
        // The exchange entry leads back to the resident's C_main and finishes B_main.
        opened(staff, C_main.class);
        assertTrue(staff.isFinishing());
    }

    @Test
    public void theGridShowsOnlyMissionsToOtherStaffInState1AndOnlyTheCodeLookupToTheRest() {
        // The same non-admin account 802 is saved twice with a different state. State 1 leaves
        // only the missions entry and state 0 leaves only the code lookup. Each B_main is built
        // right after its logInStaff call, so each grid reflects the session saved just before it.
        logInStaff("802", "wangwu", "False", "1");
        assertEquals(List.of("业主任务"), grid(Robolectric.buildActivity(B_main.class).setup().get()));
        logInStaff("802", "wangwu", "False", "0");
        assertEquals(List.of("号码查询"), grid(Robolectric.buildActivity(B_main.class).setup().get()));
    }

    @Test
    public void staffLoginChecksItsFieldsAndSaysSoOnAWrongPassword() {
        // No staff session is saved in this test, so B_login stays on its form instead of
        // forwarding.
        B_login login = Robolectric.buildActivity(B_login.class).setup().get();
        // Fields are checked in order: with every field empty the company-ID message shows, and
        // once the company ID is filled the user-name message shows.
        login.findViewById(R.id.dl_b).performClick();
        assertEquals("请填写企业ID", ShadowToast.getTextOfLatestToast());
        type(login, R.id.gzid_t, "1001");
        login.findViewById(R.id.dl_b).performClick();
        assertEquals("请填写用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.username_t, "lisi");
        // wy000 differs from the seeded wy123, so only the backend can reject it. The test waits
        // for the error toast, then checks that no screen was started and no staff user id was
        // saved.
        type(login, R.id.password_t, "wy000");
        login.findViewById(R.id.dl_b).performClick();
        BackendWait.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(SessionPrefs.getMarchantsUserId(login));
    }

    @Test
    public void savedStaffGoStraightToTheGridAndLeavingThePersonalCentreEndsTheStaffSession() {
        // A saved session for admin 801, as B_login would leave it after a successful login.
        logInStaff("801", "lisi", "True", "1");
        B_login login = Robolectric.buildActivity(B_login.class).setup().get();
        // With a session already saved, B_login opens B_main on its own and finishes without its
        // form being used.
        B_main staff = Robolectric.buildActivity(B_main.class, opened(login, B_main.class)).setup().get();
        assertTrue(login.isFinishing());

        staff.findViewById(R.id.topbar_functionRightPlus_lay).performClick();
        popupButton(R.id.bMainFunctionP_selfCenter).performClick();
        // The personal centre is started for a result with request code 988. After logout, B_my
        // returns the same number as its result code.
        ShadowActivity.IntentForResult toMy = shadowOf(staff).getNextStartedActivityForResult();
        assertEquals(988, toMy.requestCode);
        B_my my = Robolectric.buildActivity(B_my.class, toMy.intent).setup().get();
        // The logout button raises the dialog whose negative button is described by the comment
        // below.
        my.findViewById(R.id.b_log_out).performClick();
        // "不接收": the push registration is dropped on the server first
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The test waits for B_my to finish; by then 801's regist_id row must be gone from the
        // backend.
        BackendWait.until(my::isFinishing);
        assertTrue(backend.db().rows("regist_id").isEmpty());
        assertEquals(988, shadowOf(my).getResultCode());
        // Passing 988 back through receiveResult is followed by B_main opening B_login and
        // finishing.
        shadowOf(staff).receiveResult(toMy.intent, shadowOf(my).getResultCode(), null);
        opened(staff, B_login.class);
        assertTrue(staff.isFinishing());
        // After this logout the admin flag reads as an empty string, while the sign-out below
        // leaves the user name null.
        assertEquals("", SessionPrefs.getMarchantsUserIsAdmin(staff));

        // A second B_my, built without extras, covers the other button: sign-out, confirmed with
        // the positive button, opens C_login.
        B_my again = Robolectric.buildActivity(B_my.class).setup().get();
        again.findViewById(R.id.b_sign_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        opened(again, C_login.class);
        assertNull(SessionPrefs.getMarchantsUsername(again));
    }

    /** The shop-location item lies outside every slice the admin flag picks; an account saved without the flag keeps the range set here. */
    @Test
    public void shopLocationIsSentForTheShopKeeperOnly() {
        // The stored shop_location row must carry exactly these two property values as its
        // latitude and longitude.
        System.setProperty("baidu.location.lat", "39.1106");
        System.setProperty("baidu.location.lng", "117.1637");
        // The static AppConfig fields are set before B_main is built; stopBackend puts both back
        // to -1.
        AppConfig.versionCode = 0;
        AppConfig.pageSize = 11;
        // Admin is passed as null. saveMarchantsUser receives a Java null, while the JSON text
        // logInStaff builds for the entrance-guard bean gets the four letters null, because string
        // concatenation renders null that way.
        logInStaff("802", "wangwu", null, "1");
        B_main staff = Robolectric.buildActivity(B_main.class).setup().get();
        // Position 1 is checked by its text first, so clickGrid(staff, 1) is known to hit the
        // location entry.
        assertEquals("位置定位", grid(staff).get(1));
        clickGrid(staff, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The backend refuses account 802: a refusal toast shows and no shop_location row is
        // written.
        BackendWait.until(() -> "您没有提交店铺坐标的权限，请联系店主。".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.db().rows("shop_location").isEmpty());

        // 801, the other account of company 1001, uses the same grid position and is accepted. The
        // stored row is checked on gz_id, username and both coordinates.
        logInStaff("801", "lisi", null, "1");
        B_main keeper = Robolectric.buildActivity(B_main.class).setup().get();
        clickGrid(keeper, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendWait.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> shop = backend.db().first("shop_location");
        assertEquals("1001|lisi|39.1106|117.1637", String.join("|", shop.get("gz_id"), shop.get("username"), shop.get("latitude"), shop.get("longitude")));
    }

    @Test
    public void aPaidGroupBuyIsLookedUpByItsCodeAndRedeemed() {
        // State 1 marks the order as paid; the next test seeds 5 for an order already redeemed.
        groupBuy("83920175", "1");
        // A non-admin in state 0 has only the code lookup in the grid, so position 0 is that
        // entry.
        logInStaff("802", "wangwu", "False", "0");
        B_main staff = Robolectric.buildActivity(B_main.class).setup().get();
        clickGrid(staff, 0);
        // B_main passes the screen heading as the title extra.
        Intent toQuery = opened(staff, B_main_number_identfy.class);
        assertEquals("货物查询", toQuery.getStringExtra("title"));
        B_main_number_identfy query = Robolectric.buildActivity(B_main_number_identfy.class, toQuery).setup().get();
        type(query, R.id.bMainNum_identfyEt, "83920175");
        query.findViewById(R.id.bMainNumber_identfyBt).performClick();
        // The detail screen starts only after the backend finds the code, so its intent is waited
        // for.
        B_main_number_identfy_detail detail = Robolectric.buildActivity(B_main_number_identfy_detail.class, BackendWait.nextStarted(query)).setup().get();
        assertEquals("查询成功", ShadowToast.getTextOfLatestToast());
        // Every value traces to groupBuy's rows. The total 256 is num 2 times single 128, shown as
        // X2 and 128. Shop name and phone come from the business row, the goods name from product
        // 31 and the code from the order's exchange column.
        assertEquals("已支付|256|小园便民店|022-27650000|20240506000007|双人火锅套餐|X2|128|83920175", texts(detail, R.id.b_order_detail_status,
                R.id.b_order_detail_price, R.id.b_order_detail_merchantsName, R.id.b_order_detail_merchantsContact, R.id.b_order_detail_orderNo,
                R.id.tv_goods_name, R.id.tv_goods_num, R.id.tv_single_price, R.id.b_order_detail_SwitchNo));
        // Redeeming closes the detail screen once the backend has answered.
        detail.findViewById(R.id.b_orderDetail_sure).performClick();
        BackendWait.until(detail::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // Order 7 moves from state 1 to 5, the value the next test seeds for an order already
        // redeemed.
        assertEquals("5", backend.db().first("group_order", "id", "7").get("state"));
    }

    @Test
    public void aRedeemedCodeShowsAsDoneWithoutTheButtonAndAnUnknownCodeIsNotFound() {
        groupBuy("83920175", "5");
        logInStaff("802", "wangwu", "False", "0");
        // The query screen is opened directly with the title extra, the way B_main opens it,
        // instead of through the grid.
        B_main_number_identfy query = Robolectric.buildActivity(B_main_number_identfy.class, new Intent().putExtra("title", "货物查询")).setup().get();
        type(query, R.id.bMainNum_identfyEt, "83920175");
        query.findViewById(R.id.bMainNumber_identfyBt).performClick();
        B_main_number_identfy_detail detail = Robolectric.buildActivity(B_main_number_identfy_detail.class, BackendWait.nextStarted(query)).setup().get();
        // With state 5 the status reads as done and the redeem button is hidden.
        assertEquals("已完成", texts(detail, R.id.b_order_detail_status));
        assertEquals(View.GONE, detail.findViewById(R.id.b_orderDetail_sure).getVisibility());

        B_main_number_identfy unknown = Robolectric.buildActivity(B_main_number_identfy.class, new Intent().putExtra("title", "货物查询")).setup().get();
        // No group_order row has this code: a failure toast shows and no screen is started.
        type(unknown, R.id.bMainNum_identfyEt, "11112222");
        unknown.findViewById(R.id.bMainNumber_identfyBt).performClick();
        BackendWait.until(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    /** The grid never offers repairs and complaints (array items 2-3 lie outside every slice): the screens open as B_main would open them. */
    @Test
    public void staffAcceptAndFinishAResidentsRepairAndFinishAComplaint() {
        // Two open repairs, of which only id 1 belongs to property 120, the staff's b_id. Id 2
        // goes to property 130 and must not appear.
        repair("1", "120", "厨房水管漏水", "2024-05-06 09:30:00", "0");
        repair("2", "130", "广阳的报修", "2024-05-06 10:00:00", "0");
        // Gives repair 1 a photo URL, so the detail screen has a picture to open.
        backend.db().update("repair", new String[] {"id", "1"}, "photo", "http://www.webservice-host.example/files/repair1_0.jpg");
        // A complaint from customer 3701 to property 120 in state 1, which the detail screen later
        // shows as being in progress.
        backend.db().insert("complaint", "id", "1", "c_id", "3701", "b_id", "120", "title", "夜间装修噪音", "tele_number", "13812345678",
                "detail", "楼上晚上十点后还在施工", "time", "2024-05-07 21:00:00", "photo", "", "username", "张伟", "state", "1", "score", "", "isRead", "0");
        logInStaff("801", "lisi", "True", "1");
        B_Repair repairs = Robolectric.buildActivity(B_Repair.class, new Intent().putExtra("title", "报修")).setup().get();
        ListView list = repairs.findViewById(R.id.repair_listv);
        // The list fills once the backend answers; a count of 1 shows that the other property's
        // repair is left out.
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("厨房水管漏水|2024-05-06 09:30:00|张伟", texts(row(list, 0), R.id.tv_title_screensitem, R.id.tv_sub_screensitem, R.id.tv_right_screensitem));
        // Clicking the row starts the detail screen for a result, and that intent builds
        // B_RepairDetail.
        list.performItemClick(row(list, 0), 0, 0);
        ShadowActivity.IntentForResult toDetail = shadowOf(repairs).getNextStartedActivityForResult();
        B_RepairDetail detail = Robolectric.buildActivity(B_RepairDetail.class, toDetail.intent).setup().get();
        BackendWait.until(() -> "张伟".equals(texts(detail, R.id.bRepairDetail_name)));
        assertEquals("厨房水管漏水|13812345678|水槽下面一直滴水|未处理", texts(detail, R.id.bRepairDetail_title, R.id.bRepairDetail_phone,
                R.id.bRepairDetail_content, R.id.bRepairDetail_state));
        // The first picture slot opens ShowBigPic with the list of photo URLs as its data extra;
        // here the list holds only the URL set above.
        detail.findViewById(R.id.b_repaieDe_pic0).performClick();
        assertEquals(List.of("http://www.webservice-host.example/files/repair1_0.jpg"), opened(detail, ShowBigPic.class).getSerializableExtra("data"));

        // Accepting moves the repair from state 0 to 1 and hides the accept button; the finished
        // button then moves it to 2.
        detail.findViewById(R.id.b_repaieDe_done).performClick();
        BackendWait.until(() -> detail.findViewById(R.id.b_repaieDe_done).getVisibility() == View.GONE);
        assertEquals("1", backend.db().first("repair", "id", "1").get("state"));
        detail.findViewById(R.id.b_repaieDe_haveDone).performClick();
        BackendWait.until(() -> "2".equals(backend.db().first("repair", "id", "1").get("state")));
        // Going back returns result 990. Once that result reaches B_Repair, the test waits until
        // the latest dialog is no longer showing. Then the open list is empty, and the done tab
        // holds the finished repair.
        detail.findViewById(R.id.topbar_back_lay).performClick();
        assertEquals(990, shadowOf(detail).getResultCode());
        shadowOf(repairs).receiveResult(toDetail.intent, 990, null);
        BackendWait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list.getAdapter().getCount());
        repairs.findViewById(R.id.repair_tv_done).performClick();
        BackendWait.until(() -> list.getAdapter().getCount() == 1);

        // The complaint list is opened directly with a title extra, the same way as the repair
        // list.
        B_Complaint complaints = Robolectric.buildActivity(B_Complaint.class, new Intent().putExtra("title", "意见反馈")).setup().get();
        ListView complaintList = complaints.findViewById(R.id.addComplaintHistory_list);
        BackendWait.until(() -> complaintList.getAdapter().getCount() == 1);
        complaintList.performItemClick(row(complaintList, 0), 0, 0);
        B_ComplaintDetail complaint = Robolectric.buildActivity(B_ComplaintDetail.class, shadowOf(complaints).getNextStartedActivityForResult().intent).setup().get();
        BackendWait.until(() -> "夜间装修噪音".equals(texts(complaint, R.id.bComplaintDetail_title)));
        // Complaint state 1 shows as in progress with the accept button hidden. Finishing sets
        // state 2 and hides the whole bottom bar.
        assertEquals("处理中", texts(complaint, R.id.bComplaintDetail_state));
        assertEquals("13812345678", texts(complaint, R.id.bComplaintDetail_phone));
        assertEquals(View.GONE, complaint.findViewById(R.id.bComplaintDetail_done).getVisibility());
        complaint.findViewById(R.id.bComplaintDetail_haveDone).performClick();
        BackendWait.until(() -> complaint.findViewById(R.id.bComplaintDetail_bottomeLay).getVisibility() == View.GONE);
        assertEquals("2", backend.db().first("complaint", "id", "1").get("state"));
    }

    @Test
    public void aNoticeIsPublishedPushedAndDeletedAndAShareIsPublishedWithAPhoto() throws Exception {
        // A notice stored beforehand, so the list later holds two entries, with the new notice
        // first.
        backend.db().insert("notice", "id", "1", "b_id", "120", "tm", "停水通知", "nr", "周三停水", "riqi", "2024-05-01T08:00:00+08:00");
        logInStaff("801", "lisi", "True", "1");
        B_main staff = Robolectric.buildActivity(B_main.class).setup().get();
        // Position 1 of the admin grid opens B_notice_Submit, which opened asserts before the
        // screen is built.
        clickGrid(staff, 1);
        B_notice_Submit submit = Robolectric.buildActivity(B_notice_Submit.class, opened(staff, B_notice_Submit.class)).setup().get();
        assertEquals("公告", texts(submit, R.id.topbar_title));
        type(submit, R.id.b_noticeSubmit_title, "电梯检修");
        type(submit, R.id.b_noticeSubmit_content, "5号楼电梯周六上午检修");
        submit.findViewById(R.id.b_noticeSubmit).performClick();
        // Submitting closes the screen after the backend answers, and the stored row is then
        // looked up by its title.
        BackendWait.until(submit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5号楼电梯周六上午检修", backend.db().first("notice", "tm", "电梯检修").get("nr"));

        // The top-bar function on the submit screen leads to the notice list.
        submit.findViewById(R.id.topbar_function).performClick();
        B_notice notices = Robolectric.buildActivity(B_notice.class, opened(submit, B_notice.class)).setup().get();
        ListView list = notices.findViewById(R.id.bNotice_list);
        BackendWait.until(() -> list.getAdapter().getCount() == 2);
        // Rows are read by position: index 0 must be the notice just published and index 1 the one
        // seeded.
        assertEquals("电梯检修|停水通知", texts(row(list, 0), R.id.b_notice_item_name) + "|" + texts(row(list, 1), R.id.b_notice_item_name));
        // The red icon on a row pushes that notice, and the backend's push row records property,
        // kind and title.
        row(list, 0).findViewById(R.id.b_notice_item_redpic).performClick();
        BackendWait.until(() -> "推送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("120|notice|电梯检修", join(backend.db().first("push"), "b_id", "kind", "title"));
        // The top-bar function is clicked on each side of the checkbox. The first click makes the
        // checkboxes usable, and the second, with row 1 checked, asks for confirmation. In the
        // share test the second click with nothing checked only shows a hint.
        notices.findViewById(R.id.topbar_function).performClick();
        row(list, 1).findViewById(R.id.b_notice_item_ck).performClick();
        notices.findViewById(R.id.topbar_function).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        BackendWait.until(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
        // The seeded notice with id 1 is deleted on the backend, and one row remains in the list.
        assertNull(backend.db().first("notice", "id", "1"));

        // External storage is set to mounted before the share flow takes a photo.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clickGrid(staff, 0);
        B_Share_Submit share = Robolectric.buildActivity(B_Share_Submit.class, opened(staff, B_Share_Submit.class)).setup().get();
        type(share, R.id.bShare_submit_title, "社区包饺子活动");
        type(share, R.id.bShare_submit_content, "周日下午活动室一起包饺子");
        // The class field opens a popup list; picking item 1 sets the class that the stored row
        // later carries in class_id.
        share.findViewById(R.id.bShare_submit_classTv).performClick();
        ((ListView) popupButton(R.id.bShareClass_list)).performItemClick(null, 1, 0);
        assertEquals("美食推荐", texts(share, R.id.bShare_submit_classTv));
        share.findViewById(R.id.bShare_submit_pic0).performClick();
        popupButton(R.id.go_to_market_popup_photo).performClick();
        // The camera request carries an output URI. picture writes a JPEG at that path, and
        // RESULT_OK is passed back as the camera would pass it.
        ShadowActivity.IntentForResult camera = shadowOf(share).getNextStartedActivityForResult();
        picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(share).receiveResult(camera.intent, Activity.RESULT_OK, null);
        share.findViewById(R.id.bShare_submit_submitTv).performClick();
        BackendWait.until(share::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> stored = backend.db().first("share", "tm", "社区包饺子活动");
        assertEquals("120|美食推荐|周日下午活动室一起包饺子", join(stored, "b_id", "class_id", "nr"));
        // pathurl points at a page the backend serves. Its text must include the share's content,
        // and its img tag gives the photo URL.
        String page = new String(download(stored.get("pathurl")), StandardCharsets.UTF_8);
        assertTrue(page.contains("周日下午活动室一起包饺子"));
        // The start is the index of the img tag plus 10, the length of the <img src=" prefix. The
        // end is the next "> after the tag, so <img src="X"> yields X.
        String photo = page.substring(page.indexOf("<img src=\"") + 10, page.indexOf("\">", page.indexOf("<img src=\"")));
        // 0x89 is the first byte of the PNG signature, while picture writes JPEG, so the photo
        // served back is PNG-encoded.
        assertEquals((byte) 0x89, download(photo)[0]);

        share.findViewById(R.id.topbar_function).performClick();
        B_share shares = Robolectric.buildActivity(B_share.class, opened(share, B_share.class)).setup().get();
        ListView shareList = shares.findViewById(R.id.list);
        // In each unfiltered check the adapter count is one more than the number of share rows:
        // one stored share gives 2 here, and two give 3 below.
        BackendWait.until(() -> shareList.getAdapter().getCount() == 2);
        assertEquals("社区包饺子活动", texts(row(shareList, 0), R.id.b_share_item_name));
    }

    @Test
    public void sharesArePushedFilteredByClassAndDeleted() {
        // Two shares of property 120 in different classes, so filtering by class can separate
        // them.
        backend.db().insert("share", "id", "1", "b_id", "120", "class_id", "美食推荐", "tm", "饺子馆推荐", "nr", "", "photo", "", "riqi", "2024-05-05 09:00:00", "pathurl", "");
        backend.db().insert("share", "id", "2", "b_id", "120", "class_id", "闲置转让", "tm", "转让婴儿车", "nr", "", "photo", "", "riqi", "2024-05-06 09:00:00", "pathurl", "");
        logInStaff("801", "lisi", "True", "1");
        B_share shares = Robolectric.buildActivity(B_share.class).setup().get();
        ListView list = shares.findViewById(R.id.list);
        BackendWait.until(() -> list.getAdapter().getCount() == 3);
        // The share in row 1 is the one whose title the push row then carries.
        row(list, 1).findViewById(R.id.b_share_item_redpic).performClick();
        BackendWait.until(() -> "推送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("share|饺子馆推荐", join(backend.db().first("push"), "kind", "title"));

        // Popup item 4 filters by share 2's class: the list drops to 2 entries, with that share in
        // row 0.
        shares.findViewById(R.id.bShare_class).performClick();
        ((ListView) popupButton(R.id.bShareClass_list)).performItemClick(null, 4, 0);
        BackendWait.until(() -> list.getAdapter().getCount() == 2 && "转让婴儿车".equals(texts(row(list, 0), R.id.b_share_item_name)));
        // Nothing is checked yet, so the second click stops at the hint toast and nothing is
        // deleted.
        shares.findViewById(R.id.topbar_function).performClick();
        shares.findViewById(R.id.topbar_function).performClick();
        assertEquals("请选择要删除的选项", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.b_share_item_ck).performClick();
        shares.findViewById(R.id.topbar_function).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        BackendWait.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the checked share 2 is removed. Share 1 stays, so one row remains.
        assertNull(backend.db().first("share", "id", "2"));
        assertEquals(1, backend.db().rows("share").size());
    }

    @Test
    public void publishingNeedsATitleAContentAndForASharesAClass() {
        logInStaff("801", "lisi", "True", "1");
        // The notice form checks the title first, then the content.
        B_notice_Submit notice = Robolectric.buildActivity(B_notice_Submit.class, new Intent().putExtra("title", "公告")).setup().get();
        notice.findViewById(R.id.b_noticeSubmit).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        type(notice, R.id.b_noticeSubmit_title, "电梯检修");
        notice.findViewById(R.id.b_noticeSubmit).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        // The share form has a title and content but no class, and it is refused for the missing
        // class.
        B_Share_Submit share = Robolectric.buildActivity(B_Share_Submit.class, new Intent().putExtra("title", "分享")).setup().get();
        type(share, R.id.bShare_submit_title, "社区包饺子活动");
        type(share, R.id.bShare_submit_content, "周日下午");
        share.findViewById(R.id.bShare_submit_submitTv).performClick();
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts creates a notice or share row.
        assertTrue(backend.db().rows("notice").isEmpty() && backend.db().rows("share").isEmpty());
    }

    /** The grid never offers sign-in (array item 11) and nothing on the way fills its lock data: the screen opens with the data B_patrol hands on. */
    @Test
    public void signInScreenScansForTheLocksWhenThePhoneIsShaken() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric starts without BLE support, an enabled adapter or an accelerometer. Each is
        // set up so the sign-in screen can register for sensor events and start a scan.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // The lock data is built from JSON with State 1 and an empty homeList, then passed as the
        // data extra.
        B_patrol_bean keys = new Gson().fromJson("{\"key\": {\"State\": \"1\", \"Value\": {\"homeList\": []}}}", B_patrol_bean.class);
        B_sign_in sign = Robolectric.buildActivity(B_sign_in.class, new Intent().putExtra("title", "签到").putExtra("data", keys)).setup().get();
        assertEquals("签到", texts(sign, R.id.topbar_title));

        // One accelerometer event with a large x reading and a z reading near standard gravity,
        // which the test expects the screen to treat as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {18f, 2f, 9.8f}).setTimestamp(1).build());
        // The shake must lead to one registered BLE scan callback and a 500 ms vibration.
        BackendWait.until(() -> shadowOf(bluetooth).getLeScanCallbacks().size() == 1);
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void staffGrabTodaysRepairThenReportProgressUntilItIsFinished() throws Exception {
        // The grab list is split by day: today's repair must appear and the one dated the day
        // before must not. Building both times from LocalDate.now keeps this true on any run date.
        String today = LocalDate.now() + " 08:15:00";
        repair("1", "120", "楼道灯不亮", today, "0");
        repair("2", "120", "昨天的报修", LocalDate.now().minusDays(1) + " 18:00:00", "0");
        // 802 in state 1 has only the missions entry, so grid position 0 opens MyMissionsActivity.
        logInStaff("802", "wangwu", "False", "1");
        B_main staff = Robolectric.buildActivity(B_main.class).setup().get();
        clickGrid(staff, 0);
        MyMissionsActivity missions = Robolectric.buildActivity(MyMissionsActivity.class, opened(staff, MyMissionsActivity.class)).setup().get();
        missions.findViewById(R.id.topbar_functionRightText_lay).performClick();
        QiangdanActivity grab = Robolectric.buildActivity(QiangdanActivity.class, opened(missions, QiangdanActivity.class)).setup().get();
        // fragmentList idles the looper first, so the tab fragment exists before its list is read.
        ListView todays = fragmentList(grab, "todayMissionFragment", R.id.lv_todaymission);
        BackendWait.until(() -> todays.getAdapter().getCount() == 1);
        assertEquals("楼道灯不亮", texts(row(todays, 0), R.id.tv_title_todaymission));
        // The grab button sits inside the row view, so the click goes through the row the adapter
        // built.
        row(todays, 0).findViewById(R.id.btn_qiangdan).performClick();
        BackendWait.until(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()));
        BackendWait.until(() -> todays.getAdapter().getCount() == 0);
        Map<String, String> task = backend.db().first("task", "typeid", "1");
        // Grabbing creates a task for 802 in property 120, linked by typeid to repair 1, with type
        // 1, dbtType 2 and state 4. It also moves the repair to state 1.
        assertEquals("802|120|1|2|4", join(task, "muserid", "bid", "type", "dbtType", "state"));
        assertEquals("1", backend.db().first("repair", "id", "1").get("state"));

        // Switching tabs runs a fragment transaction, so the looper is idled before the
        // not-started list is read.
        missions.findViewById(R.id.tv_notstart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView notStarted = fragmentList(missions, "notStartFragment", R.id.lv_notstart);
        BackendWait.until(() -> notStarted.getAdapter().getCount() == 1);
        // The row shows the task's time column, read back from the created task rather than fixed
        // in the test.
        assertEquals("楼道灯不亮|" + task.get("time"), texts(row(notStarted, 0), R.id.tv_title_nostart, R.id.tv_time_nostart));
        row(notStarted, 0).performClick();
        Intent toDetail = opened(missions, MissionDetailActivity.class);
        // A grabbed task opens with confirm 0. The assigned task in the next test must be
        // confirmed first.
        assertEquals("0", toDetail.getStringExtra("confirm"));
        MissionDetailActivity detail = Robolectric.buildActivity(MissionDetailActivity.class, toDetail).setup().get();
        BackendWait.until(() -> "楼道灯不亮".equals(texts(detail, R.id.tv_title_missiondetail)));
        assertEquals("水槽下面一直滴水|13812345678", texts(detail, R.id.tv_detail_missiondetail, R.id.tv_telephone_missiondetail));

        detail.findViewById(R.id.btn_up_missiondetail).performClick();
        ShadowActivity.IntentForResult toReport = shadowOf(detail).getNextStartedActivityForResult();
        UpMissionInfoActivity report = Robolectric.buildActivity(UpMissionInfoActivity.class, toReport.intent).setup().get();
        // Before any progress is reported, the finish button is hidden and only start is offered.
        assertEquals(View.GONE, report.findViewById(R.id.btn_finished_upmissioninfo).getVisibility());
        type(report, R.id.et_detail_upmissioninfo, "已到现场，更换灯泡");
        ((AdapterView<?>) report.findViewById(R.id.gv_photo_upmissioninfo)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(report).getNextStartedActivityForResult();
        picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(report).receiveResult(camera.intent, Activity.RESULT_OK, null);
        report.findViewById(R.id.btn_start_upmissioninfo).performClick();
        BackendWait.until(report::isFinishing);
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
        // The progress row with state 1 holds the text and a photo URL. Its first byte, 0xFF,
        // matches the JPEG that picture wrote, and the task moves from state 4 to 5.
        Map<String, String> progress = backend.db().first("task_detail", "state", "1");
        assertEquals("已到现场，更换灯泡", progress.get("content"));
        assertEquals((byte) 0xFF, download(progress.get("photos"))[0]);
        assertEquals("5", backend.db().first("task", "id", task.get("id")).get("state"));

        // Result 1 is passed back to the detail screen before the second report, which is then
        // used to finish the task.
        shadowOf(detail).receiveResult(toReport.intent, 1, null);
        detail.findViewById(R.id.btn_up_missiondetail).performClick();
        UpMissionInfoActivity finish = Robolectric.buildActivity(UpMissionInfoActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        type(finish, R.id.et_detail_upmissioninfo, "已修好");
        finish.findViewById(R.id.btn_finished_upmissioninfo).performClick();
        BackendWait.until(finish::isFinishing);
        // Finishing sets the task to 6 and the repair to 2, and the task then appears in the
        // finished tab.
        assertEquals("6", backend.db().first("task", "id", task.get("id")).get("state"));
        assertEquals("2", backend.db().first("repair", "id", "1").get("state"));
        missions.findViewById(R.id.tv_finished).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView finished = fragmentList(missions, "finishedFragment", R.id.lv_finished);
        BackendWait.until(() -> finished.getAdapter().getCount() == 1);
        assertEquals("楼道灯不亮", texts(row(finished, 0), R.id.tv_title_finished));
    }

    @Test
    public void anAssignedTaskIsConfirmedFirstAndATaskAlreadyTakenCannotBeGrabbed() {
        repair("1", "120", "楼道灯不亮", LocalDate.now() + " 08:15:00", "0");
        repair("2", "120", "门禁失灵", LocalDate.now().minusDays(1) + " 18:00:00", "0");
        // A task already assigned to 802 for repair 1, with dbtType 1 and state 1, unlike the
        // grabbed task's dbtType 2 and state 4.
        backend.db().insert("task", "id", "9", "muserid", "802", "bid", "120", "type", "1", "typeid", "1", "dbtType", "1", "state", "1",
                "time", LocalDate.now() + " 09:00:00");
        logInStaff("802", "wangwu", "False", "1");
        MyMissionsActivity missions = Robolectric.buildActivity(MyMissionsActivity.class).setup().get();
        ListView notStarted = fragmentList(missions, "notStartFragment", R.id.lv_notstart);
        BackendWait.until(() -> notStarted.getAdapter().getCount() == 1);
        row(notStarted, 0).performClick();
        MissionDetailActivity detail = Robolectric.buildActivity(MissionDetailActivity.class, opened(missions, MissionDetailActivity.class)).setup().get();
        // An assigned task shows confirm and hides report. Confirming moves it to state 4, like a
        // grabbed task, and sets the repair to 1.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_confirm_missiondetail).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_up_missiondetail).getVisibility());
        detail.findViewById(R.id.btn_confirm_missiondetail).performClick();
        BackendWait.until(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_up_missiondetail).getVisibility());
        assertEquals("4", backend.db().first("task", "id", "9").get("state"));
        assertEquals("1", backend.db().first("repair", "id", "1").get("state"));

        // yesterday's list offers the other repair; once a colleague has it, grabbing it fails
        QiangdanActivity grab = Robolectric.buildActivity(QiangdanActivity.class).setup().get();
        // The yesterday tab lists repair 2, the one dated the day before.
        grab.findViewById(R.id.tv_yestodaymission).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView yesterdays = fragmentList(grab, "yestodayMissionFragment", R.id.lv_yestodaymission);
        BackendWait.until(() -> yesterdays.getAdapter().getCount() == 1);
        assertEquals("门禁失灵", texts(row(yesterdays, 0), R.id.tv_title_todaymission));
        row(yesterdays, 0).performClick();
        MissionDetailActivity offered = Robolectric.buildActivity(MissionDetailActivity.class, opened(grab, MissionDetailActivity.class)).setup().get();
        BackendWait.until(() -> "门禁失灵".equals(texts(offered, R.id.tv_title_missiondetail)));
        // A task for repair 2 is inserted for 801 after the detail screen opens but before the
        // grab. The grab therefore finds the repair taken, and afterwards typeid 2 still has only
        // that one task.
        backend.db().insert("task", "muserid", "801", "bid", "120", "type", "1", "typeid", "2", "dbtType", "2", "state", "4", "time", "");
        offered.findViewById(R.id.btn_qiang_missiondetail).performClick();
        BackendWait.until(() -> "抢单失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.db().find("task", "typeid", "2").size());
    }

    @Test
    public void staffAnswerAResidentsMessage() {
        // One unanswered message and one answered message, both for property 120.
        feedback("1", "物业费怎么交", "2024-05-06T09:30:00", "0");
        feedback("2", "车位还有吗", "2024-05-05T15:00:00", "1");
        logInStaff("801", "lisi", "True", "1");
        B_main staff = Robolectric.buildActivity(B_main.class).setup().get();
        clickGrid(staff, 2);
        B_handlemessage messages = Robolectric.buildActivity(B_handlemessage.class, opened(staff, B_handlemessage.class)).setup().get();
        ListView list = messages.findViewById(R.id.plv_handlemessage);
        // The adapter stays null until the first answer arrives, so it is checked before counting.
        BackendWait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The stored submittime has a T between date and time, and the row shows a space there.
        // State 0 shows as unanswered.
        assertEquals("2024-05-06 09:30:00|未回复", texts(row(list, 0), R.id.tv_time_item_b_handlemessage, R.id.tv_state_item_b_handlemessage));
        list.performItemClick(row(list, 0), 0, 0);
        ShadowActivity.IntentForResult toDetail = shadowOf(messages).getNextStartedActivityForResult();
        B_handlemessageDetail detail = Robolectric.buildActivity(B_handlemessageDetail.class, toDetail.intent).setup().get();
        assertEquals("未回复|2024-05-06 09:30:00|张伟|物业费怎么交", texts(detail, R.id.tv_state_handlemessagedetail, R.id.tv_time_handlemessagedetail,
                R.id.tv_name_handlemessagedetail, R.id.tv_content_handlemessagedetail));
        type(detail, R.id.et_text_handlemessagedetail, "可在社区助手缴纳");
        // Submitting the reply sets feedstate 1 and stores the text. Passing
        // B_handlemessageDetail's result back makes row 0 show the answered state.
        detail.findViewById(R.id.btn_submit_handlemessagedetail).performClick();
        BackendWait.until(detail::isFinishing);
        assertEquals("留言反馈成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("1|可在社区助手缴纳", join(backend.db().first("feedback", "id", "1"), "feedstate", "feedback"));
        shadowOf(messages).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), null);
        BackendWait.until(() -> "已回复".equals(texts(row(list, 0), R.id.tv_state_item_b_handlemessage)));
    }

    @Test
    public void theUnansweredTabListsOpenMessagesAndAnEmptyReplyIsNotSent() {
        feedback("1", "物业费怎么交", "2024-05-06T09:30:00", "0");
        feedback("2", "车位还有吗", "2024-05-05T15:00:00", "1");
        logInStaff("801", "lisi", "True", "1");
        B_handlemessage messages = Robolectric.buildActivity(B_handlemessage.class).setup().get();
        ListView list = messages.findViewById(R.id.plv_handlemessage);
        BackendWait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // tv_finished filters to answered messages: one row, whose detail screen hides the submit
        // button.
        messages.findViewById(R.id.tv_finished).performClick();
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(row(list, 0), 0, 0);
        B_handlemessageDetail answered = Robolectric.buildActivity(B_handlemessageDetail.class, shadowOf(messages).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("已回复", texts(answered, R.id.tv_state_handlemessagedetail));
        assertEquals(View.GONE, answered.findViewById(R.id.btn_submit_handlemessagedetail).getVisibility());

        // tv_notstart filters to unanswered messages. Submitting an empty reply only shows a hint
        // toast, and feedstate stays 0.
        messages.findViewById(R.id.tv_notstart).performClick();
        BackendWait.until(() -> list.getAdapter().getCount() == 1 && "未回复".equals(texts(row(list, 0), R.id.tv_state_item_b_handlemessage)));
        list.performItemClick(row(list, 0), 0, 0);
        B_handlemessageDetail open = Robolectric.buildActivity(B_handlemessageDetail.class, shadowOf(messages).getNextStartedActivityForResult().intent).setup().get();
        open.findViewById(R.id.btn_submit_handlemessagedetail).performClick();
        // The main looper is idled so the hint toast posted by the click is shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals("0", backend.db().first("feedback", "id", "1").get("feedstate"));
    }

    /** Resident zhangwei as C_login saves him, in community 小园社区 (property 120). */
    private static void logInResident() {
        // Saves customer 3701's profile and selects community 40577 and property 120, the seeded
        // rows, so C_main opens as that resident.
        Context app = RuntimeEnvironment.getApplication();
        SessionPrefs.saveUserProfile(app, "zhangwei", "abc123", "3701", "", "zhangwei", "天津", "110", "13812345678", "张伟", "1", "", "", "张伟");
        SessionPrefs.setChangedCommunityId(app, "40577");
        SessionPrefs.setChangedCommunityName(app, "小园社区");
        SessionPrefs.setChangedCommunityOpen(app, "1");
        SessionPrefs.saveBid(app, "120");
    }

    /** A staff member of company 1001 and property 120 as B_login saves them. */
    private static void logInStaff(String userId, String user, String admin, String state) {
        Context app = RuntimeEnvironment.getApplication();
        // The password is picked by user name to match the seeded m_user rows. Every call saves
        // company 1001 and property 120; only id, name, state and admin vary.
        SessionPrefs.saveMarchantsUser(app, "1001", user, user.equals("lisi") ? "wy123" : "wy456", userId, "120", user, state, "1", admin);
        // Unlike a real login, this bean is given no mobile field.
        EntranceGuardTools.saveBLoginInfo(app, new Gson().fromJson("{\"b_id\": \"120\", \"muserid\": \"" + userId + "\", \"mac\": \"\", \"state\": \""
                + state + "\", \"roles\": \"1\", \"admin\": \"" + admin + "\"}", B_login_entranceguard_bean.class));
    }

    /** A paid group buy (order 7) of shop 120 with its consumption code. */
    private void groupBuy(String code, String state) {
        // The business and product rows share b_id 120. Order 7 points at product 31 through sp_id
        // and belongs to customer 3701.
        backend.db().insert("business", "b_id", "120", "shopname", "小园便民店", "phone", "022-27650000", "photo", "");
        backend.db().insert("product", "id", "31", "b_id", "120", "tm", "双人火锅套餐", "photo", "", "price", "128");
        backend.db().insert("group_order", "id", "7", "c_id", "3701", "b_id", "120", "sp_id", "31", "orderid", "20240506000007", "price", "256",
                "num", "2", "single", "128", "exchange", code, "riqi", "2024-05-06 10:00:00", "state", state);
    }

    /** A repair zhangwei sent to a property, as CommunityEndpoints stores it. */
    private void repair(String id, String property, String title, String time, String state) {
        // Every repair carries the same detail text and phone, which the detail screens show.
        // score is empty and isRead is 0.
        backend.db().insert("repair", "id", id, "c_id", "3701", "b_id", property, "title", title, "tele_number", "13812345678", "detail", "水槽下面一直滴水",
                "time", time, "photo", "", "username", "张伟", "state", state, "score", "", "isRead", "0");
    }

    /** A message zhangwei left property 120. */
    private void feedback(String id, String contents, String time, String state) {
        // The feedback text is filled only for state 1, so an answered message has a reply and an
        // open one has an empty string.
        backend.db().insert("feedback", "id", id, "b_id", "120", "c_id", "3701", "name", "张伟", "contents", contents, "submittime", time,
                "feedstate", state, "feedback", state.equals("1") ? "还有三个" : "");
    }

    private static ListView fragmentList(FragmentActivity activity, String tag, int id) {
        // Idling first runs pending fragment transactions. findFragmentByTag returns null for a
        // tag that was never added, and the next call would then throw a NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    private static View row(ListView list, int position) {
        // getView is given no convertView, so the adapter builds a row from its current data. This
        // view is not the one attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    private static String texts(Activity activity, int... ids) {
        // Reading from the decor view finds ids anywhere in the window, including the top bar.
        return texts(activity.getWindow().getDecorView(), ids);
    }

    /**
     * Values are joined with '|' in the order of the ids. String.join writes a null element as the
     * text null, so a view with no text appears as null in the expected string.
     */
    private static String texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(root, id));
        }
        return String.join("|", texts);
    }

    /**
     * Backend rows use the same format; a missing column also becomes null.
     */
    private static String join(Map<String, String> row, String... columns) {
        List<String> values = new ArrayList<>();
        for (String column : columns) {
            values.add(row.get(column));
        }
        return String.join("|", values);
    }

    /** A small photo, as the camera leaves it. */
    private static File picture(File file) throws Exception {
        // A 64 by 48 bitmap filled with one colour, written as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        // mkdirs creates the output path's directory, since FileOutputStream throws if the parent
        // directory does not exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static byte[] download(String url) throws Exception {
        // Reads the whole response body into memory.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static List<String> grid(B_main staff) {
        // Builds each grid cell through the adapter and collects its name text, in position order.
        AdapterView<?> grid = staff.findViewById(R.id.bMain_functionGv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(text(grid.getAdapter().getView(i, null, grid), R.id.sq_main_item_name));
        }
        return names;
    }

    private static void clickGrid(B_main staff, int position) {
        AdapterView<?> grid = staff.findViewById(R.id.bMain_functionGv);
        // The cell view, its position and id 0 go to the grid's item listener, so position n is
        // the entry grid() reports at index n.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    private static MyCenterFragment center(C_main main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCenterFragment) {
                return (MyCenterFragment) f;
            }
        }
        // Throws AssertionError instead of returning null, so a missing fragment fails the test at
        // this point.
        throw new AssertionError("no personal centre");
    }

    /** The next screen the activity opened that is the given one (others it opened on the way are skipped). */
    private static Intent opened(Activity from, Class<?> screen) {
        Intent next;
        // Intents for other screens are consumed and dropped, so a later opened call cannot find
        // them. If the queue empties first, the test fails with the screen's name.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not opened");
    }

    private static View popupButton(int id) {
        // Only the most recent popup is consulted, so call this right after the click that opens
        // it; an id not in that popup gives null.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    private static String text(View root, int id) {
        // The cast requires the id to name a TextView or a subclass. Null text is kept as null.
        CharSequence text = ((TextView) root.findViewById(id)).getText();
        return text == null ? null : text.toString();
    }

    /**
     * Sets the text directly without key events; screens that read the field when a button is
     * clicked see the new value.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
