/*
 * Drives the app's door-access screens end to end under Robolectric, against an in-process Backend
 * seeded from JSON and simulated DoorLock devices reached through shadowed Bluetooth. Each test
 * starts the backend from RESIDENT_SEED, edits its tables through backend.db(), puts locks in
 * range with install(), then builds activities, clicks views and waits with BackendWait until a
 * toast, dialog, adapter count or database row shows the outcome. Some state outlives a test: the
 * lock library's singleton and listeners, location system properties, AppConfig statics and device
 * screens that keep polling. freshPhone resets it before each test and stopBackend after. The
 * private helpers save sessions, walk menus and read view text by id.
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
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.main.assistant.R;
import com.main.assistant.app.AppConfig;
import com.main.assistant.app.database.DBManager;
import com.main.assistant.data.model.B_login_entranceguard_bean;
import com.main.assistant.prefs.EntranceGuardTools;
import com.main.assistant.prefs.SessionPrefs;
import com.ralvatia.BluetoothService;
import com.ralvatia.core.BluetoothController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Backend;
import doorlock.DoorLock;

/** Bluetooth door keys, temporary keys and dynamic codes, staff's key requests and door devices. */
@RunWith(RobolectricTestRunner.class)
public class DoorJobsTest {
    /**
     * Base world shared by every test: one customer with one confirmed address, one open community
     * with its property, a 社区门禁 tile, one door whose code and adminID match the DoorLock most
     * tests install, and a key to that door with state "1". Tests add, change or delete rows from
     * here rather than keep their own seeds.
     */
    private static final String RESIDENT_SEED = """
            {"customer": [{"id": "3701", "user": "zhangwei", "xm": "张伟", "phone": "13812345678"}],
             "community": [{"id": "40577", "vname": "小园社区", "city": "天津", "area": "南开区", "LoopLine": "内环", "built": "2008",
                            "latitude": "39.1106", "longitude": "117.1637", "photo": "", "bid": "120", "is_open": "1"}],
             "property": [{"b_id": "120", "phone": "022-27654321", "zhonglian": "1", "locked": "1"}],
             "community_function": [{"mbmdid": "1", "sq_id": "40577", "name": "社区门禁", "mbmd_order": "1", "mbmd_code": "entrance",
                                     "enabled": "1", "mbmd_type": "1", "mbmd_url": ""}],
             "my_community": [{"id": "1", "c_id": "3701", "sq_id": "40577"}],
             "address": [{"id": "1", "c_id": "3701", "b_id": "120", "address_f": "1", "address_s": "11", "address_t": "111", "zt": "1"}],
             "address_f": [{"id": "1", "b_id": "120", "text": "1号楼"}],
             "address_s": [{"id": "11", "b_id": "120", "address_f": "1", "text": "2单元"}],
             "address_t": [{"id": "111", "b_id": "120", "address_f": "1", "address_s": "11", "text": "301"}],
             "door": [{"id": "1", "b_id": "120", "sq_id": "40577", "address_f": "1", "address_s": "11", "adminID": "3021456789",
                       "code": "ZMKM01A001", "max_temp": "2"}],
             "door_key": [{"id": "1", "c_id": "3701", "door_id": "1", "state": "1"}]}
            """;

    /**
     * Set by each test; stopBackend checks for null because a test can fail before Backend.start
     * returns.
     */
    private Backend backend;
    /**
     * Names of locks whose advertisement has been delivered to at least one live LE scan callback.
     * Tests wait on it before clicking open, so the app has seen the lock first. JUnit 4 builds a
     * new instance per test, so it starts empty each time.
     */
    private final Set<String> heard = new HashSet<>();
    /** Device screens, which poll the lock on timers until they are destroyed. */
    private final List<ActivityController<?>> deviceScreens = new ArrayList<>();

    @Before
    public void freshPhone() throws Exception {
        // each test is a new app process: the lock library's singleton (holding an earlier test's Bluetooth adapter)
        // and its listeners start empty
        Field instance = BluetoothController.class.getDeclaredField("instance");
        // getDeclaredField alone does not permit the write; setAccessible lets the reflective set
        // go through whatever the field's access modifier.
        instance.setAccessible(true);
        // The field is static, so the target object is null; clearing it makes the next getter
        // call build a fresh controller on this test's adapter.
        instance.set(null, null);
        BluetoothService.removeBluetoothListener(null);
        // Marked enabled before any activity is built, so every screen starts with the shadow
        // adapter on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Context app = RuntimeEnvironment.getApplication();
        // The local database is opened against this test's fresh application context.
        DBManager.getManager(app).initDB(app);
        // These properties give the screens a fixed position; stopBackend clears them so they do
        // not leak into other tests in the same JVM.
        System.setProperty("baidu.location.lat", "39.11");
        System.setProperty("baidu.location.lng", "117.16");
    }

    @After
    public void stopBackend() {
        // Device screens go first so their polling timers stop before the backend they call is
        // shut down.
        for (ActivityController<?> screen : deviceScreens) {
            screen.pause().stop().destroy();
        }
        if (backend != null) {
            backend.stop();
        }
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
        // The app writes these statics while it runs; resetting them to -1 stops the next test
        // inheriting this test's values.
        AppConfig.versionCode = -1;
        AppConfig.pageSize = -1;
    }

    @Test
    public void residentOpensTheDoorWithHisBluetoothKeyFromTheCommunityEntranceTile() {
        backend = Backend.start(RESIDENT_SEED);
        DoorLock lock = install(new DoorLock("ZMKM01A001", "00:11:22:33:A0:01", "3021456789"));
        ActivityController<C_main> home = residentHome();
        // The tile's label comes from the seed's community_function row.
        tap(home(home.get()), "社区门禁");
        // The extra "locked" carries the property row's locked value "1" through to the door
        // screen.
        Intent toDoor = BackendWait.nextStarted(home.get());
        assertEquals("1", toDoor.getStringExtra("locked"));
        // Paused as it would be once the door screen comes on top, so its own refreshes do not
        // compete with the door screen.
        home.pause();

        EntranceGuard_main door = Robolectric.buildActivity(EntranceGuard_main.class, toDoor).setup().get();
        ViewPager keys = door.findViewById(R.id.pager);
        // Both conditions are needed: the key page comes from the backend, while the lock is only
        // usable once an advertisement has reached a scan.
        BackendWait.until(() -> keys.getAdapter().getCount() == 1 && heard.contains("ZMKM01A001"));
        // The page title joins the seed's address_f text and address_s text with a dash.
        assertEquals("1号楼-2单元", ((TextView) keys.getChildAt(0)).getText().toString());
        door.findViewById(R.id.rl_open).performClick();
        // Opening runs through Bluetooth and then an upload, so the test waits for the open_record
        // row rather than the lock alone.
        BackendWait.until(() -> backend.db().first("open_record", "adminid", "3021456789") != null);
        // Exactly one lock operation, of kind 0; the staff always-open path in
        // staffSetsUpAnInitialisedLock records kind 1 instead.
        assertEquals(List.of(0), lock.operations());
        Map<String, String> record = backend.db().first("open_record", "adminid", "3021456789");
        // Four record fields joined into one string so one assertion shows them all: resident id,
        // open type, user type and community.
        assertEquals("3701|蓝牙|1|40577", record.get("userid") + "|" + record.get("opentype") + "|" + record.get("usertype") + "|" + record.get("sq_id"));
    }

    @Test
    public void residentWithoutKeysAppliesForOneAndIsToldToWait() {
        backend = Backend.start(RESIDENT_SEED);
        // Deleting the seed's only key row leaves the resident with no keys at all.
        backend.db().delete("door_key", "c_id", "3701");
        EntranceGuard_main door = doorScreen("0").get();
        // The no-key toast comes from the screen's own load, before any click.
        BackendWait.until(() -> "当前暂无钥匙，请申请".equals(ShadowToast.getTextOfLatestToast()));
        // The dynamic-code row refuses at once, with no backend round trip, so no wait is needed.
        door.findViewById(R.id.rl_dyncode).performClick();
        assertEquals("请您先申请钥匙", ShadowToast.getTextOfLatestToast());
        door.findViewById(R.id.btn_ce).performClick();
        BackendWait.until(() -> "当前无钥匙，无法进行便捷开门钥匙设置".equals(ShadowToast.getTextOfLatestToast()));

        door.findViewById(R.id.rl_apply).performClick();
        // The apply screen is started for a result; its intent is kept so the screen can be
        // rebuilt below.
        ShadowActivity.IntentForResult toApply = shadowOf(door).getNextStartedActivityForResult();
        EntranceGuardApplyActivity apply = Robolectric.buildActivity(EntranceGuardApplyActivity.class, toApply.intent).setup().get();
        ListView locks = apply.findViewById(R.id.lv_apply);
        // One lock is offered: the seeded door at the resident's building and unit.
        BackendWait.until(() -> locks.getAdapter() != null && locks.getAdapter().getCount() == 1);
        View lock = row(locks, 0);
        assertEquals("1号楼|2单元|申请", texts(lock, R.id.tv_louhao_applykey, R.id.tv_danyuan_applykey, R.id.btn_apply));
        lock.findViewById(R.id.btn_apply).performClick();
        // The apply screen finishes itself once the server accepts the request.
        BackendWait.until(apply::isFinishing);
        assertEquals("信息已提交,请等待审核", ShadowToast.getTextOfLatestToast());
        // Applying creates a key row for door 1 with state "2", distinct from the granted state
        // "1" in the seed.
        assertEquals("2", backend.db().first("door_key", "c_id", "3701", "door_id", "1").get("state"));

        // Rebuilding from the same intent shows the pending row as 未发放 with its button disabled,
        // so a second request cannot be sent.
        EntranceGuardApplyActivity again = Robolectric.buildActivity(EntranceGuardApplyActivity.class, toApply.intent).setup().get();
        ListView applied = again.findViewById(R.id.lv_apply);
        BackendWait.until(() -> applied.getAdapter() != null && applied.getAdapter().getCount() == 1);
        assertEquals("未发放", text(row(applied, 0), R.id.btn_apply));
        assertFalse(row(applied, 0).findViewById(R.id.btn_apply).isEnabled());
    }

    @Test
    public void inLockedModeTheOwnerAndArrearsChecksDecideWhetherTheDoorOpens() {
        backend = Backend.start(RESIDENT_SEED);
        DoorLock lock = install(new DoorLock("ZMKM01A001", "00:11:22:33:A0:01", "3021456789"));
        // With the address's zt at "0" the open attempt ends in the property's phone toast instead
        // of a Bluetooth open.
        backend.db().update("address", new String[] {"c_id", "3701"}, "zt", "0");
        EntranceGuard_main door = doorScreen("1").get();
        BackendWait.until(() -> ((ViewPager) door.findViewById(R.id.pager)).getAdapter().getCount() == 1 && heard.contains("ZMKM01A001"));

        door.findViewById(R.id.rl_open).performClick();
        BackendWait.until(() -> "022-27654321".equals(ShadowToast.getTextOfLatestToast()));
        // In that state the dynamic-code and temporary-key rows are disabled as well.
        assertFalse(door.findViewById(R.id.rl_dyncode).isEnabled());
        assertFalse(door.findViewById(R.id.ll_tempyaoshi).isEnabled());

        backend.db().update("address", new String[] {"c_id", "3701"}, "zt", "1");
        // An arrears row with state "1" for the resident's building and unit turns the open into a
        // blocking dialog that shows the property phone.
        backend.db().insert("arrears", "c_id", "3701", "b_id", "120", "address_f", "1", "address_s", "11", "state", "1", "ownerType", "物业费", "parkingType", "");
        door.findViewById(R.id.rl_open).performClick();
        BackendWait.until(() -> alert() != null && "您已欠费，物业联系电话：022-27654321".equals(message(alert())));
        // The neutral button only dismisses; nothing is opened.
        alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        // With state "3" the dialog becomes a warning that joins ownerType and parkingType, here
        // 物业费 then 车位费.
        backend.db().update("arrears", new String[] {"c_id", "3701"}, "state", "3", "parkingType", "车位费");
        door.findViewById(R.id.rl_open).performClick();
        BackendWait.until(() -> "您的：物业费车位费即将欠费".equals(message(alert())));
        // While the warning is up the lock has not been touched; only the positive button goes on
        // to open it.
        assertTrue(lock.operations().isEmpty());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendWait.until(() -> lock.operations().size() == 1);
    }

    /** With keys in two communities, the owner check asks about the key shown, so its door opens. */
    @Test
    public void theOwnerCheckUsesTheKeyShownWhenTheResidentHasKeysInAnotherCommunity() {
        backend = Backend.start(RESIDENT_SEED);
        // A second door in community 40578 under property 130 with its own key; no lock is
        // installed for it.
        backend.db().insert("door", "id", "2", "b_id", "130", "sq_id", "40578", "address_f", "2", "address_s", "21", "adminID", "3021450000",
                "code", "ZMKM02A001", "max_temp", "2");
        backend.db().insert("door_key", "id", "2", "c_id", "3701", "door_id", "2", "state", "1");
        DoorLock lock = install(new DoorLock("ZMKM01A001", "00:11:22:33:A0:01", "3021456789"));
        EntranceGuard_main door = doorScreen("1").get();
        // Only the key for the current community is paged, so the count is still 1.
        BackendWait.until(() -> ((ViewPager) door.findViewById(R.id.pager)).getAdapter().getCount() == 1 && heard.contains("ZMKM01A001"));
        door.findViewById(R.id.rl_open).performClick();
        // One operation proves the door shown was the one checked and opened.
        BackendWait.until(() -> lock.operations().size() == 1);
    }

    /** The app was killed while it scanned, so the stored scan flag still says a scan runs: the next start scans again. */
    @Test
    public void aScanCutShortWhenTheAppWasKilledDoesNotStopTheNextStartFromFindingTheLock() {
        backend = Backend.start(RESIDENT_SEED);
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is in place before any screen reads it.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(app.getPackageName() + "_scan", false).commit();
        DoorLock lock = install(new DoorLock("ZMKM01A001", "00:11:22:33:A0:01", "3021456789"));
        EntranceGuard_main door = doorScreen("0").get();
        BackendWait.until(() -> ((ViewPager) door.findViewById(R.id.pager)).getAdapter().getCount() == 1 && heard.contains("ZMKM01A001"));
        door.findViewById(R.id.rl_open).performClick();
        BackendWait.until(() -> lock.operations().size() == 1);
    }

    @Test
    public void aKeyTheLockDoesNotKnowIsRefused() {
        backend = Backend.start(RESIDENT_SEED);
        // This lock's admin id differs from the seeded door's adminID, so the key does not match
        // it.
        DoorLock lock = install(new DoorLock("ZMKM01A001", "00:11:22:33:A0:01", "3021456700"));
        EntranceGuard_main door = doorScreen("0").get();
        BackendWait.until(() -> ((ViewPager) door.findViewById(R.id.pager)).getAdapter().getCount() == 1 && heard.contains("ZMKM01A001"));
        door.findViewById(R.id.rl_open).performClick();
        BackendWait.until(() -> door.getString(R.string.keynotmatchdoor).equals(ShadowToast.getTextOfLatestToast()));
        // Nothing opens and no open_record row is written for the door's adminID.
        assertTrue(lock.operations().isEmpty());
        assertNull(backend.db().first("open_record", "adminid", "3021456789"));
    }

    @Test
    public void quickKeySavedFromTheDoorScreenOpensItsLockFromTheHomeTab() {
        backend = Backend.start(RESIDENT_SEED);
        // This lock's name and admin id are not the seeded door's; the quick-key path below still
        // opens it with operation 0.
        DoorLock lock = install(new DoorLock("ZMKM010120617", "00:11:22:33:A0:02", "1122334455"));
        ActivityController<EntranceGuard_main> doorScreen = doorScreen("0");
        EntranceGuard_main door = doorScreen.get();
        BackendWait.until(() -> ((ViewPager) door.findViewById(R.id.pager)).getAdapter().getCount() == 1);
        door.findViewById(R.id.btn_ce).performClick();
        Intent toFast = shadowOf(door).getNextStartedActivity();
        // The quick-key screen receives the resident's one key as a parcelable list.
        assertEquals(1, toFast.getParcelableArrayListExtra("keylist").size());
        Entrance_Fast fast = Robolectric.buildActivity(Entrance_Fast.class, toFast).setup().get();
        fast.findViewById(R.id.btn_save).performClick();
        fast.finish();
        // Finishing the quick-key screen and destroying the door screen leaves only the new home
        // screen running.
        doorScreen.pause().stop().destroy();

        // A fresh home screen has to read the saved quick key on its own to show the 开门 view.
        C_main main = Robolectric.buildActivity(C_main.class).setup().get();
        ViewGroup tab = home(main).getView().findViewById(R.id.rl_sq_main);
        // A one-slot array, because the lambda cannot assign a local variable but can fill an
        // array slot.
        View[] unlock = new View[1];
        // Only direct children of rl_sq_main are searched, by exact text.
        BackendWait.until(() -> (unlock[0] = child(tab, "开门")) != null);
        unlock[0].performClick();
        BackendWait.until(() -> lock.operations().size() == 1);
        assertEquals(List.of(0), lock.operations());
    }

    @Test
    public void emergencyCodeIsOneOfTheLocksWrittenCodesKeptForTheResident() {
        backend = Backend.start(RESIDENT_SEED);
        // Two codes already written to the lock and not yet used; the first inserted is the one
        // expected below.
        backend.db().insert("dyn_code", "door_id", "1", "pass", "135790", "written", "1", "used", "");
        backend.db().insert("dyn_code", "door_id", "1", "pass", "246801", "written", "1", "used", "");
        EntranceGuard_main door = doorScreen("0").get();
        BackendWait.until(() -> ((ViewPager) door.findViewById(R.id.pager)).getAdapter().getCount() == 1);
        door.findViewById(R.id.tv_question_entranceguardmain).performClick();
        Intent toQuestion = shadowOf(door).getNextStartedActivity();
        // The question screen receives the door's adminID to look up codes.
        assertEquals("3021456789", toQuestion.getStringExtra("adminId"));
        // Two visits both show 135790, so the first visit's code is kept for the resident rather
        // than a new one taken each time.
        for (int visit = 0; visit < 2; visit++) {
            EntranceGuard_question question = Robolectric.buildActivity(EntranceGuard_question.class, toQuestion).setup().get();
            BackendWait.until(() -> "135790".equals(text(question.getWindow().getDecorView(), R.id.tv_emergency_property)));
        }
        // Only the first code is marked used, tagged emergency with the resident id; the second
        // stays free.
        assertEquals("emergency:3701", backend.db().first("dyn_code", "pass", "135790").get("used"));
        assertEquals("", backend.db().first("dyn_code", "pass", "246801").get("used"));
    }

    @Test
    public void residentWritesNewCodesToTheLockThenSendsAVisitorOneAndSeesItInTheHistory() {
        backend = Backend.start(RESIDENT_SEED);
        // The reason row with number 30 and unit 1 is the first option the pickers confirm below.
        backend.db().insert("temp_key_reason", "stid", "5", "sq_id", "40577", "text", "亲友来访", "number", "30", "unit", "1");
        DoorLock lock = install(new DoorLock("ZMKM01A001", "00:11:22:33:A0:01", "3021456789"));
        ActivityController<EntranceGuard_main> doorScreen = doorScreen("0");
        EntranceGuard_main door = doorScreen.get();
        // codeScreen pauses the door screen and waits for the key list and the lock's
        // advertisement.
        ListView keys = codeScreen(doorScreen).findViewById(R.id.lv_dyncode);
        assertEquals("1号楼-2单元", text(row(keys, 0), R.id.tv_title_screensitem));
        // The row's button writes fresh codes to the lock and reports them to the server.
        row(keys, 0).findViewById(R.id.btn_screensitem).performClick();
        BackendWait.until(() -> "重置临时钥匙成功".equals(ShadowToast.getTextOfLatestToast()));
        // Four codes reach the lock, and the database's written rows for door 1 hold the same
        // passes in the same order.
        assertEquals(4, lock.codes().size());
        assertEquals(lock.codes(), passes(backend.db().find("dyn_code", "door_id", "1", "written", "1")));

        // codeScreen paused the door screen; resuming it lets the temporary-key row be clicked.
        doorScreen.resume();
        door.findViewById(R.id.ll_tempyaoshi).performClick();
        EntranceGuard_improperty send = Robolectric.buildActivity(EntranceGuard_improperty.class, shadowOf(door).getNextStartedActivity()).setup().get();
        // Every picker choice is loaded from the backend, so each pick waits for the wait dialog
        // to close first.
        BackendWait.until(DoorJobsTest::settled);
        pick(send, R.id.rl_key_temp);
        BackendWait.until(DoorJobsTest::settled);
        pick(send, R.id.rl_thirdadd_temp);
        // The count line is filled only after the room number is chosen.
        BackendWait.until(() -> text(send.getWindow().getDecorView(), R.id.tv_count).endsWith("当前可用临时钥匙数量为：2"));
        pick(send, R.id.rl_reason_temp);
        pick(send, R.id.rl_time_temp);
        // Four picked values joined; the duration text shows the first time option with its total.
        assertEquals("1号楼-2单元|301|亲友来访|1分\n共1分钟", texts(send.getWindow().getDecorView(), R.id.tv_key_temp, R.id.tv_thirdadd_temp,
                R.id.tv_reason_temp, R.id.tv_time_temp));
        send.findViewById(R.id.ll_sendwx).performClick();
        // Sharing ends with a cancel toast in the test environment, yet the temp_key row is
        // already stored.
        BackendWait.until(() -> "WEIXIN临时钥匙授权取消".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> visitorKey = backend.db().first("temp_key", "c_id", "3701");
        // The stored key records room 111 and reason 5, both picked above.
        assertEquals("111|5", visitorKey.get("address_t") + "|" + visitorKey.get("reasonid"));
        // The key's password opens the lock from its keypad.
        assertTrue(lock.enter(visitorKey.get("password")));

        send.findViewById(R.id.rl_fangke).performClick();
        EntranceGuard_visitor history = Robolectric.buildActivity(EntranceGuard_visitor.class, shadowOf(send).getNextStartedActivity()).setup().get();
        ListView visitors = history.findViewById(R.id.lv_visitor);
        BackendWait.until(() -> visitors.getAdapter().getCount() == 1);
        // The history row shows the stored ApplyTime as it is.
        assertEquals(visitorKey.get("ApplyTime"), text(row(visitors, 0), R.id.tv_time_item_entrancevisitor));
    }

    @Test
    public void visitorKeyFormAsksForEachChoiceInTurnAndTheServerRefusesWhenCodesOrQuotaRunOut() {
        backend = Backend.start(RESIDENT_SEED);
        backend.db().insert("temp_key_reason", "stid", "5", "sq_id", "40577", "text", "亲友来访", "number", "30", "unit", "1");
        // Only the resident session is saved; the screen is built with no intent.
        session();
        EntranceGuard_improperty send = Robolectric.buildActivity(EntranceGuard_improperty.class).setup().get();
        BackendWait.until(DoorJobsTest::settled);
        // Each send checks the choices in form order, so each refusal names the first missing one.
        send.findViewById(R.id.ll_sendwx).performClick();
        assertToast("请选择发送临时钥匙的地址");
        send.findViewById(R.id.rl_time_temp).performClick();
        // Duration depends on the reason, so it is refused until a reason is chosen.
        assertToast("请先选择事由，再进行时长选择");
        pick(send, R.id.rl_key_temp);
        BackendWait.until(DoorJobsTest::settled);
        send.findViewById(R.id.ll_sendsms).performClick();
        assertToast("请选择您的门牌号");
        pick(send, R.id.rl_thirdadd_temp);
        BackendWait.until(DoorJobsTest::settled);
        send.findViewById(R.id.ll_sendsms).performClick();
        assertToast("请选择事由");
        pick(send, R.id.rl_reason_temp);
        send.findViewById(R.id.ll_sendsms).performClick();
        assertToast("请选择临时钥匙的有效时长");
        pick(send, R.id.rl_time_temp);

        send.findViewById(R.id.ll_sendsms).performClick();
        // With no written, unused code for the door the server refuses to issue one.
        BackendWait.until(() -> "暂无可发放的临时钥匙，请先更新临时钥匙".equals(ShadowToast.getTextOfLatestToast()));
        backend.db().insert("dyn_code", "door_id", "1", "pass", "135790", "written", "1", "used", "");
        // Two live keys for room 111 issued to another customer, with expiry far ahead, fill the
        // room's quota.
        backend.db().insert("temp_key", "c_id", "3702", "door_id", "1", "address_t", "111", "reasonid", "5", "password", "864200",
                "ApplyTime", "2024-05-06 10:00:00", "expires", "2999-01-01 00:00:00");
        backend.db().insert("temp_key", "c_id", "3702", "door_id", "1", "address_t", "111", "reasonid", "5", "password", "975310",
                "ApplyTime", "2024-05-06 11:00:00", "expires", "2999-01-01 00:00:00");
        send.findViewById(R.id.ll_sendsms).performClick();
        // Now a free code exists but the room is full, so the server refuses on the quota.
        BackendWait.until(() -> "该门牌号的临时钥匙已达上限".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the free code unused and creates no key for the resident.
        assertEquals("", backend.db().first("dyn_code", "pass", "135790").get("used"));
        assertNull(backend.db().first("temp_key", "c_id", "3701"));
    }

    @Test
    public void codesAreNotWrittenToALockWithALowBattery() {
        backend = Backend.start(RESIDENT_SEED);
        DoorLock lock = install(new DoorLock("ZMKM01A001", "00:11:22:33:A0:01", "3021456789"));
        // A default lock reports 6.0 in the staff query; at 4.2 the write is refused.
        lock.setBattery(4.2f);
        ListView keys = codeScreen(doorScreen("0")).findViewById(R.id.lv_dyncode);
        row(keys, 0).findViewById(R.id.btn_screensitem).performClick();
        BackendWait.until(() -> "当前设备电量过低，无法写入临时钥匙".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lock.codes().isEmpty());
        // The four codes the server prepared stay with written "0"; none is marked written.
        assertEquals(4, backend.db().find("dyn_code", "door_id", "1", "written", "0").size());
        assertTrue(backend.db().find("dyn_code", "door_id", "1", "written", "1").isEmpty());
    }

    @Test
    public void staffRequestsATemporaryKeyForAUnitAndFindsItInTheKeyList() {
        backend = Backend.start(RESIDENT_SEED);
        // One free written code, which the staff request should take.
        backend.db().insert("dyn_code", "door_id", "1", "pass", "135790", "written", "1", "used", "");
        session();
        // Both the resident session and the property admin session are saved before the staff
        // screen starts.
        staff();
        B_main staff = Robolectric.buildActivity(B_main.class).setup().get();
        tap(staff, "请求钥匙");
        B_AskKey ask = Robolectric.buildActivity(B_AskKey.class, shadowOf(staff).getNextStartedActivity()).setup().get();
        ask.findViewById(R.id.ll_proprietor_askkey_list).performClick();
        B_Proprietor_AskKey_list request = Robolectric.buildActivity(B_Proprietor_AskKey_list.class, shadowOf(ask).getNextStartedActivity()).setup().get();
        Spinner units = request.findViewById(R.id.sp_address_s);
        // The building and unit spinners fill from the backend; one unit means the seed's 2单元.
        BackendWait.until(() -> units.getAdapter() != null && units.getAdapter().getCount() == 1 && settled());
        assertEquals("1号楼|2单元", ((Spinner) request.findViewById(R.id.sp_address_f)).getSelectedItem() + "|" + units.getSelectedItem());
        ((TextView) request.findViewById(R.id.et_puttime)).setText("2");
        request.findViewById(R.id.btn_ask_save).performClick();
        // A successful request starts the key list and finishes the request screen.
        Intent toList = BackendWait.nextStarted(request);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(request.isFinishing());
        // The request takes the free code and tags it staff with the admin's id.
        assertEquals("staff:1", backend.db().first("dyn_code", "pass", "135790").get("used"));

        B_TempKeyList list = Robolectric.buildActivity(B_TempKeyList.class, toList).setup().get();
        ListView keys = list.findViewById(R.id.lv_keylist);
        BackendWait.until(() -> keys.getAdapter().getCount() == 1);
        // The list row shows building and unit with the code taken.
        assertEquals("1号楼 2单元|135790", texts(row(keys, 0), R.id.tv_title_screensitem, R.id.tv_right_screensitem));
    }

    @Test
    public void staffKeyRequestNeedsADurationAndAFreeCode() {
        backend = Backend.start(RESIDENT_SEED);
        session();
        staff();
        B_Proprietor_AskKey_list request = Robolectric.buildActivity(B_Proprietor_AskKey_list.class).setup().get();
        BackendWait.until(() -> ((Spinner) request.findViewById(R.id.sp_address_s)).getAdapter() != null && settled());
        ((TextView) request.findViewById(R.id.et_puttime)).setText("0");
        request.findViewById(R.id.btn_ask_save).performClick();
        BackendWait.until(() -> "请您输入有效时长".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) request.findViewById(R.id.et_puttime)).setText("3");
        request.findViewById(R.id.btn_ask_save).performClick();
        // With a valid duration but no free code the request fails and the screen stays open.
        BackendWait.until(() -> "申请钥匙失败，请重新申请".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(request.isFinishing());
        // No staff_temp_key row is created on failure.
        assertTrue(backend.db().find("staff_temp_key").isEmpty());
    }

    @Test
    public void staffInitialisesANewLockForAUnit() {
        backend = Backend.start(RESIDENT_SEED);
        // A second unit, 3单元, with no door yet.
        backend.db().insert("address_s", "id", "12", "b_id", "120", "address_f", "1", "text", "3单元");
        // A null admin id makes the lock report itself as not initialised.
        DoorLock lock = install(new DoorLock("ZMKM01B002", "00:11:22:33:B0:02", null));
        session();
        staff();
        B_main staff = Robolectric.buildActivity(B_main.class).setup().get();
        // B_main saves the admin's community id after it starts; the device screens need it.
        BackendWait.until(() -> "40577".equals(SessionPrefs.getMarchantsSqIdOrEmpty(staff)));
        ManageDoorInitDetailActivity init = initScreen(chooseDevice(staff, "ZMKM01B002", 0));
        assertEquals("未初始化", text(init, R.id.tv_hasset_initdetail));
        // Index 1 in building 1's unit list is the new 3单元.
        chooseUnit(init, 1);
        assertEquals("1号楼|3单元", text(init, R.id.tv_lou) + "|" + text(init, R.id.tv_men));
        // Asking for an admin id creates a door row for the unit and shows its adminID.
        init.findViewById(R.id.btn_getAdminId).performClick();
        BackendWait.until(() -> !text(init, R.id.tv_adminId).isEmpty());
        Map<String, String> door = backend.db().first("door", "address_s", "12");
        assertEquals(door.get("adminID"), text(init, R.id.tv_adminId));

        // Connecting reads the lock's unique name back into the screen.
        init.findViewById(R.id.tv_connect_initdetail).performClick();
        BackendWait.until(() -> "ZMKM01B002".equals(text(init, R.id.tv_uniqueDevice)));
        init.findViewById(R.id.btn_setAdminId).performClick();
        BackendWait.until(() -> "设置管理员ID成功".equals(ShadowToast.getTextOfLatestToast()));
        init.findViewById(R.id.btn_setTime).performClick();
        BackendWait.until(() -> "设置时间成功".equals(ShadowToast.getTextOfLatestToast()));
        // Submit needs the admin id set first; it binds the lock's name to the door row's code.
        init.findViewById(R.id.btn_submit).performClick();
        BackendWait.until(() -> "门禁初始化成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(init.isFinishing());
        assertEquals(door.get("adminID"), lock.adminId());
        assertTrue(lock.clockSet());
        assertEquals("ZMKM01B002", backend.db().first("door", "address_s", "12").get("code"));
    }

    @Test
    public void boundLockShowsItsPlaceRefusesASecondInitAndCanBeReleased() {
        backend = Backend.start(RESIDENT_SEED);
        DoorLock lock = install(new DoorLock("ZMKM01A001", "00:11:22:33:A0:01", "3021456789"));
        session();
        staff();
        // Setting the community id and starting the lock library directly stands in for what
        // B_main does before device screens.
        SessionPrefs.setMarchantsSqId(RuntimeEnvironment.getApplication(), "40577");
        BluetoothService.init(RuntimeEnvironment.getApplication());
        // Name and address extras, as chooseDevice's item pick would pass them.
        Intent toInit = new Intent().putExtra("name", lock.name()).putExtra("address", lock.address());
        ManageDoorInitDetailActivity init = initScreen(toInit);
        // A lock already bound shows its place and admin id from the door row.
        assertEquals("已初始化过", text(init, R.id.tv_hasset_initdetail));
        assertEquals("1号楼-2单元|3021456789", text(init, R.id.tv_bindaddress_initdetail) + "|" + text(init, R.id.tv_bindadminid_initdetail));
        // Index 0 is 2单元, whose door is already bound, so asking for an admin id is refused.
        chooseUnit(init, 0);
        init.findViewById(R.id.btn_getAdminId).performClick();
        BackendWait.until(() -> "该位置的门禁已初始化".equals(ShadowToast.getTextOfLatestToast()));

        ManageDoorInitDetailActivity again = initScreen(toInit);
        // Re-initialising asks for confirmation; the positive button releases the binding.
        again.findViewById(R.id.btn_reinit_initdetail).performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendWait.until(() -> "未初始化".equals(text(again, R.id.tv_hasset_initdetail)));
        // Releasing empties the door row's code but keeps the row and its adminID.
        assertEquals("", backend.db().first("door", "id", "1").get("code"));
        chooseUnit(again, 0);
        again.findViewById(R.id.btn_getAdminId).performClick();
        // The released unit gives back its existing adminID rather than a new one.
        BackendWait.until(() -> "3021456789".equals(text(again, R.id.tv_adminId)));
        again.findViewById(R.id.tv_connect_initdetail).performClick();
        BackendWait.until(() -> "ZMKM01A001".equals(text(again, R.id.tv_uniqueDevice)));
        again.findViewById(R.id.btn_setAdminId).performClick();
        // The lock, still holding an admin id, does not accept the set, and the toast reports it.
        BackendWait.until(() -> "设备没有进入设置状态".equals(ShadowToast.getTextOfLatestToast()));
        again.findViewById(R.id.btn_submit).performClick();
        // Submit is refused on the device side without a server call, so no wait is needed.
        assertToast("请设置管理员ID成功后再进行提交");
    }

    @Test
    public void staffSetsUpAnInitialisedLock() {
        backend = Backend.start(RESIDENT_SEED);
        DoorLock lock = install(new DoorLock("ZMKM01A001", "00:11:22:33:A0:01", "3021456789"));
        session();
        staff();
        B_main staff = Robolectric.buildActivity(B_main.class).setup().get();
        BackendWait.until(() -> "40577".equals(SessionPrefs.getMarchantsSqIdOrEmpty(staff)));
        // Item 1 of the device dialog opens the set screen.
        ActivityController<ManageDoorSetDetailActivity> setScreen = Robolectric.buildActivity(ManageDoorSetDetailActivity.class,
                chooseDevice(staff, "ZMKM01A001", 1)).setup();
        // The set screen polls the lock on timers, so it is kept for stopBackend to destroy.
        deviceScreens.add(setScreen);
        ManageDoorSetDetailActivity set = setScreen.get();
        BackendWait.until(() -> "1号楼-2单元".equals(text(set, R.id.tv_bindaddress_setdetail)) && settled());
        set.findViewById(R.id.tv_connect_setdetail).performClick();
        // The connect view is disabled once the link is up, which is the signal to go on.
        BackendWait.until(() -> !set.findViewById(R.id.tv_connect_setdetail).isEnabled());

        set.findViewById(R.id.btn_query).performClick();
        // The query dialog lists admin password, battery and time; the time is left unchecked
        // because it changes.
        BackendWait.until(() -> alert() != null && message(alert()).startsWith("管理员密码：000000\n设备电量：6.0\n设备时间："));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TextView) set.findViewById(R.id.et_adminpw)).setText("65432a");
        set.findViewById(R.id.btn_setadminpw).performClick();
        BackendWait.until(() -> "管理员密码需为6位数字".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) set.findViewById(R.id.et_adminpw)).setText("654321");
        set.findViewById(R.id.btn_setadminpw).performClick();
        BackendWait.until(() -> "修改管理员密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("654321", lock.adminPassword());

        // Resetting codes writes new ones to the lock and marks the same passes written in the
        // database, in order.
        set.findViewById(R.id.btn_setpwList).performClick();
        BackendWait.until(() -> "重置动态码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(lock.codes(), passes(backend.db().find("dyn_code", "door_id", "1", "written", "1")));
        ((RadioButton) set.findViewById(R.id.rb_alwaysopen)).setChecked(true);
        set.findViewById(R.id.btn_adminopen).performClick();
        BackendWait.until(() -> lock.operations().size() == 1);
        assertEquals(List.of(1), lock.operations());
    }

    /** The init screen, once it has asked what the lock is bound to and loaded the community's buildings. */
    private ManageDoorInitDetailActivity initScreen(Intent intent) {
        // Added to deviceScreens because the init screen polls the lock until destroyed.
        ActivityController<ManageDoorInitDetailActivity> screen = Robolectric.buildActivity(ManageDoorInitDetailActivity.class, intent).setup();
        deviceScreens.add(screen);
        ManageDoorInitDetailActivity init = screen.get();
        // The bound state text is filled only after the server answers, and the buildings load
        // behind a wait dialog.
        BackendWait.until(() -> !text(init, R.id.tv_hasset_initdetail).isEmpty() && settled());
        return init;
    }

    /** Picks building 1号楼 and the unit at that place of its list. */
    private static void chooseUnit(ManageDoorInitDetailActivity init, int unit) {
        init.findViewById(R.id.tv_lou).performClick();
        // The building dialog's first item is 1号楼.
        AlertDialog buildings = alert();
        shadowOf(buildings).clickOnItem(0);
        init.findViewById(R.id.tv_men).performClick();
        // The unit list loads after the building is chosen, so the test waits for a new alert, not
        // the buildings one.
        BackendWait.until(() -> alert() != buildings && settled());
        shadowOf(alert()).clickOnItem(unit);
    }

    /** The staff's door management: scan, pick the lock, pick 设备初始化 (0) or 设备设置 (1). */
    private static Intent chooseDevice(B_main staff, String name, int which) {
        tap(staff, "管理门禁");
        // The management screen starts from the staff grid's intent.
        ManageDoorMainActivity devices = Robolectric.buildActivity(ManageDoorMainActivity.class, shadowOf(staff).getNextStartedActivity()).setup().get();
        devices.findViewById(R.id.btn_scan_managedoormain).performClick();
        ListView found = devices.findViewById(R.id.lv_managedoormain);
        BackendWait.until(() -> found.getAdapter().getCount() == 1);
        assertEquals(name, text(row(found, 0), R.id.tv_title_screensitem));
        // The row is built fresh from the adapter; performItemClick runs the list's item listener
        // with it.
        found.performItemClick(row(found, 0), 0, 0);
        // The item dialog picks initialisation (0) or setting (1), which starts the matching
        // screen.
        shadowOf(alert()).clickOnItem(which);
        return shadowOf(devices).getNextStartedActivity();
    }

    /** The door screen's 更新临时钥匙: the code screen, once it lists the key and has heard the lock. */
    private EntranceGuard_DynCode codeScreen(ActivityController<EntranceGuard_main> doorScreen) {
        EntranceGuard_main door = doorScreen.get();
        BackendWait.until(() -> ((ViewPager) door.findViewById(R.id.pager)).getAdapter().getCount() == 1);
        door.findViewById(R.id.rl_dyncode).performClick();
        // Paused as it would be when the code screen comes on top.
        doorScreen.pause();
        EntranceGuard_DynCode codes = Robolectric.buildActivity(EntranceGuard_DynCode.class, shadowOf(door).getNextStartedActivity()).setup().get();
        ListView keys = codes.findViewById(R.id.lv_dyncode);
        BackendWait.until(() -> keys.getAdapter().getCount() == 1 && heard.contains("ZMKM01A001") && settled());
        return codes;
    }

    /** The door screen as the home tab's entrance tile opens it; the home tab has set the lock library up. */
    private ActivityController<EntranceGuard_main> doorScreen(String locked) {
        session();
        // The home tab normally starts the lock library; this does it without building the home
        // screen.
        BluetoothService.init(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(EntranceGuard_main.class, new Intent().putExtra("locked", locked)).setup();
    }

    /** Resident zhangwei as C_login saves him, in community 小园社区 (property 120). */
    private static void session() {
        Context app = RuntimeEnvironment.getApplication();
        // The same profile that residentHome saves.
        SessionPrefs.saveUserProfile(app, "zhangwei", "abc123", "3701", "", "zhangwei", "天津", "110", "13812345678", "张伟", "1", "", "", "张伟");
        SessionPrefs.setChangedCommunityId(app, "40577");
        SessionPrefs.setChangedCommunityName(app, "小园社区");
        SessionPrefs.setChangedCommunityOpen(app, "1");
        SessionPrefs.saveBid(app, "120");
    }

    /** Property 120's admin lisi as B_login saves him. */
    private static void staff() {
        Context app = RuntimeEnvironment.getApplication();
        SessionPrefs.saveMarchantsUser(app, "1001", "lisi", "wy123", "801", "120", "lisi", "1", "1", "True");
        // The staff's door-access login bean, parsed from JSON as a login reply would be.
        EntranceGuardTools.saveBLoginInfo(app, new Gson().fromJson("{\"b_id\": \"120\", \"muserid\": \"801\", \"mac\": \"\", \"state\": \"1\","
                + " \"roles\": \"1\", \"admin\": \"True\"}", B_login_entranceguard_bean.class));
    }

    /** Puts the lock in range of the phone: its device answers GATT links with the lock's service, and it advertises. */
    private DoorLock install(DoorLock lock) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getRemoteDevice gives the device the app will connect to by this address.
        BluetoothDevice device = adapter.getRemoteDevice(lock.address());
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(lock.name());
        Handler main = new Handler(Looper.getMainLooper());
        // Runs whenever the app opens a GATT link: the lock's service becomes discoverable, the
        // callback is wrapped so the lock sees writes and answers them, and the connection is
        // reported on the main looper after connectGatt returns.
        shadow.setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt link = shadowOf(gatt);
            link.addDiscoverableService(lock.gattService());
            link.setGattCallback(lock.attach(gatt, link.getGattCallback()));
            main.post(() -> link.notifyConnection(lock.address()));
        });
        // Advertises every 200 ms to each scan callback registered at that moment; with no scan
        // running nothing is delivered and heard stays unchanged.
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Iterating over a copy keeps a callback that starts or stops a scan from
                    // changing the list being read.
                    for (BluetoothAdapter.LeScanCallback scanner : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                        // Signal strength -60 and an empty scan record; the device's name is what
                        // identifies the lock.
                        scanner.onLeScan(device, -60, new byte[0]);
                        heard.add(lock.name());
                    }
                } catch (ConcurrentModificationException e) {
                    // a scan started or stopped meanwhile: the next advertisement reaches it
                }
                // Rescheduled outside the try, so a missed round still leads to the next one.
                main.postDelayed(this, 200);
            }
        }, 200);
        return lock;
    }

    /** Resident zhangwei logged in as C_login saves him, his community 小园社区 chosen, on the home tab. */
    private ActivityController<C_main> residentHome() {
        Context app = RuntimeEnvironment.getApplication();
        SessionPrefs.saveUserProfile(app, "zhangwei", "abc123", "3701", "", "zhangwei", "天津", "110", "13812345678", "张伟", "1", "", "", "张伟");
        SessionPrefs.setChangedCityId(app, "110");
        SessionPrefs.setChangedCityName(app, "天津");
        ActivityController<C_main> home = Robolectric.buildActivity(C_main.class).setup();
        C_main main = home.get();
        // The home screen loads the user's name and phone on its own before the community can be
        // chosen.
        BackendWait.until(() -> SessionPrefs.getUserNameAndPhone(main) != null);
        // The top-right view opens the community chooser.
        home(main).getView().findViewById(R.id.topbar_functionRight_lay).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        SQ_change change = Robolectric.buildActivity(SQ_change.class, request).setup().get();
        ListView mine = change.findViewById(R.id.list);
        BackendWait.until(() -> mine.getAdapter().getCount() == 1);
        mine.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        BackendWait.until(change::isFinishing);
        // Activities built separately do not pass results to each other, so the chooser's result
        // is handed to the home screen by hand.
        shadowOf(main).receiveResult(request, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        // The title changes once the home screen has applied the community.
        BackendWait.until(() -> "小园社区".equals(((TextView) home(main).getView().findViewById(R.id.topbar_title)).getText().toString()));
        return home;
    }

    private static SqMainFragment home(C_main main) {
        // The first SqMainFragment among the support fragments; none at all is a test failure.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SqMainFragment) {
                return (SqMainFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    private static void tap(SqMainFragment home, String name) {
        GridView grid = home.getView().findViewById(R.id.sq_main_function);
        // The index of the grid cell whose name text matches exactly.
        int i = row(grid, R.id.sq_main_item_name, name);
        // The cell view is built fresh from the adapter and the position doubles as the id.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        // Idling the main looper runs work the click posted, so the next started intent is ready.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int row(AdapterView<?> list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row fresh from the adapter and compares its text; -1 when no row
            // matches.
            if (text.equals(text(list.getAdapter().getView(i, null, list), textId))) {
                return i;
            }
        }
        return -1;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(B_main staff, String name) {
        GridView grid = staff.findViewById(R.id.bMain_functionGv);
        int i = row(grid, R.id.sq_main_item_name, name);
        // Unlike the home tab's tap, this passes id 0 and does not idle the looper.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
    }

    /** Opens the picker behind the row and confirms its first item. */
    private static void pick(EntranceGuard_improperty send, int rowId) {
        send.findViewById(rowId).performClick();
        // Each picker is a popup window; its confirm view takes the current selection, which
        // starts at the first item.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
    }

    /** No wait dialog is up. */
    private static boolean settled() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // True when there is no dialog, the latest is hidden, or it is not a ProgressDialog; other
        // dialogs do not count as waiting.
        return dialog == null || !dialog.isShowing() || !(dialog instanceof ProgressDialog);
    }

    private static AlertDialog alert() {
        // The most recent alert dialog, or null if none has been shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        CharSequence message = shadowOf(dialog).getMessage();
        // Null when the dialog has no message, so callers comparing with equals on a literal stay
        // safe from a null pointer.
        return message == null ? null : message.toString();
    }

    private static void assertToast(String text) {
        // Toasts from a click may be posted, so the looper runs first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static List<String> passes(List<Map<String, String>> codes) {
        List<String> passes = new ArrayList<>();
        for (Map<String, String> code : codes) {
            // Keeps the rows' order, so it can be compared with the lock's own code list.
            passes.add(code.get("pass"));
        }
        return passes;
    }

    private static View child(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            // Only direct children are checked, and only TextViews.
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    private static View row(ListView list, int position) {
        // A new view from the adapter, not the list's laid-out child; clicks on it run listeners
        // the adapter set.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(Activity activity, int id) {
        // Looks in the whole window, so views in any part of the layout are found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(root, id));
        }
        // Joined with "|", matching the expected strings in the tests.
        return String.join("|", texts);
    }
}
