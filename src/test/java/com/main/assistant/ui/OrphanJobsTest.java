/*
 * Exercises screens that no other screen in the app starts. Each one is built directly with the
 * intent its host would send, and the test follows where it leads: the visa pages and their
 * letter-indexed country list, adding and listing a shop's members, the praise grid, and editing a
 * friend's chat remark. A seeded Backend holds member types for shops 3701 and 120, one praise
 * with two staff records and one earlier vote, and one friend row with an empty remark. The opened
 * helper asserts which screen a click started and returns its intent, so every hop is checked
 * before the next screen is built.
 */
package com.main.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.easemob.chate.activity.MainActivity;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.ui.view.Visa_SideBar;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Backend;

/**
 * Screens nothing in the app opens, started as the host starts them: visa services, a shop's members, and the
 * older praise list (praise and member tables); and the chat remark, opened from the friend list (huanxin table).
 */
@RunWith(RobolectricTestRunner.class)
public class OrphanJobsTest {
    private Backend backend;

    @Before
    public void startBackend() {
        // Member types are keyed by b_id: 3701 has 金卡 and 银卡, and 120 has 洗车卡. The existing vote
        // by customer 9 is on record 12 only, so staff E2 starts with one vote and E1 with none.
        backend = Backend.start("""
                {"member_type": [{"b_id": "3701", "lxmc": "金卡"}, {"b_id": "3701", "lxmc": "银卡"}, {"b_id": "120", "lxmc": "洗车卡"}],
                 "member": [],
                 "praise": [{"id": "1", "b_id": "120", "praise_name": "五月之星", "praise_deadline": "2099-12-31 00:00:00", "praise_limit": "3"}],
                 "praise_record": [{"praise_r_id": "11", "praise_id": "1", "employ_id": "E1"}, {"praise_r_id": "12", "praise_id": "1", "employ_id": "E2"}],
                 "employee": [{"employ_id": "E1", "name": "王师傅", "duty": "水电工", "photo": ""}, {"employ_id": "E2", "name": "李阿姨", "duty": "保洁", "photo": ""}],
                 "praise_vote": [{"c_id": "9", "praise_r_id": "12", "b_id": "120", "date": "2017-05-02"}],
                 "hx_friend": [{"c_hx_id": "zhangwei", "y_hx_id": "lisi", "bz": ""}]}
                """);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void visaServicesOpenHandlingTheIndexedCountryListMineAndTracking() {
        Visa visa = Robolectric.buildActivity(Visa.class).setup().get();
        visa.findViewById(R.id.ll_visa_handle).performClick();
        Visa_Handle handle = Robolectric.buildActivity(Visa_Handle.class, opened(visa, Visa_Handle.class)).setup().get();
        assertEquals("签证办理", text(handle, R.id.topbar_title));
        // The handling page shows four grid tiles, and its search control only shows a toast.
        assertEquals(4, ((GridView) handle.findViewById(R.id.gv_visa_handle)).getAdapter().getCount());
        handle.findViewById(R.id.tv_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("搜索", ShadowToast.getTextOfLatestToast());
        handle.findViewById(R.id.topbar_function_lay).performClick();
        Robolectric.buildActivity(Visa_Mine.class, opened(handle, Visa_Mine.class)).setup();

        handle.findViewById(R.id.tv_more_country).performClick();
        // The looper is idled before the list is read, so any work posted during setup has run.
        VisaMoreCountry countries = Robolectric.buildActivity(VisaMoreCountry.class, opened(handle, VisaMoreCountry.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = countries.findViewById(R.id.country_lvcountry);
        // Forty countries. A row shows its letter header only when it is the first of its letter,
        // as rows 0, 1 and 6 show.
        assertEquals(40, list.getAdapter().getCount());
        assertEquals(Arrays.asList("A", "奥地利"), row(list, 0));
        assertEquals(Arrays.asList("", "爱尔兰"), row(list, 1));
        assertEquals(Arrays.asList("B", "比利时"), row(list, 6));
        assertEquals(Arrays.asList("", "日本"), row(list, 28));
        Visa_SideBar sideBar = countries.findViewById(R.id.sidrbar);
        // Touching R on the side bar shows the R overlay. Once the looper idles, the list scrolls
        // so row 26, the first R country, is on top. Lifting the finger hides the overlay.
        touch(sideBar, MotionEvent.ACTION_DOWN, "R");
        TextView letter = countries.findViewById(R.id.dialog);
        assertEquals("R", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(26, list.getFirstVisiblePosition());
        assertEquals(Arrays.asList("R", "瑞士"), row(list, 26));
        touch(sideBar, MotionEvent.ACTION_UP, "R");
        assertEquals(View.INVISIBLE, letter.getVisibility());

        EditText search = countries.findViewById(R.id.cet_input);
        // Filtering is expected to match a Latin query such as ri against 日本, and a Chinese query
        // against both 瑞 countries. The first filtered row gets its letter header back.
        search.setText("ri");
        assertEquals(Arrays.asList("日本"), names(list));
        search.setText("瑞");
        assertEquals(Arrays.asList("瑞士", "瑞典"), names(list));
        assertEquals(Arrays.asList("R", "瑞士"), row(list, 0));
        // Clicking filtered row 1 toasts that country's name. Clearing the filter restores all 40
        // rows.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("瑞典", ShadowToast.getTextOfLatestToast());
        search.setText("");
        assertEquals(40, list.getAdapter().getCount());

        visa.findViewById(R.id.ll_visa_trace).performClick();
        Robolectric.buildActivity(Visa_Trace.class, opened(visa, Visa_Trace.class)).setup();
    }

    /**
     * Adds a member as shop 3701, then checks the saved row, the member list, and the per-shop
     * card types in MemberBrowse.
     */
    @Test
    public void shopAddsAMemberOfALoadedTypeAndFindsItInTheMemberListAndCardTypesShowPerShop() {
        logIn();
        Add_member add = Robolectric.buildActivity(Add_member.class).setup().get();
        Spinner types = add.findViewById(R.id.hylx_dl);
        // The spinner's adapter appears only once the types have loaded. The rows are 金卡 then 银卡,
        // so selection 1 picks 银卡.
        BackendWait.until(() -> types.getAdapter() != null);
        assertEquals(Arrays.asList("金卡", "银卡"), Arrays.asList(types.getAdapter().getItem(0), types.getAdapter().getItem(1)));
        types.setSelection(1);
        type(add, R.id.xm_t, "赵敏");
        type(add, R.id.sjh_t, "13912345678");
        type(add, R.id.txh_t, "生日前一天");
        type(add, R.id.kh_t, "VIP0001");
        type(add, R.id.mm_t, "8866");
        add.findViewById(R.id.man).performClick();
        add.findViewById(R.id.sr_t).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month index 2 is written into the field as 3.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-3-5", text(add, R.id.sr_t));
        add.findViewById(R.id.tj_b).performClick();
        // On success the form clears the name and card number. The member row stores shop id 3701,
        // the chosen type, sex 男 from the man button, and the typed fields.
        BackendWait.until(() -> "会员添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(add, R.id.xm_t));
        assertEquals("", text(add, R.id.kh_t));
        Map<String, String> member = backend.db().first("member", "cardID", "VIP0001");
        assertEquals(Arrays.asList("3701", "银卡", "赵敏", "男", "1990-3-5", "13912345678", "生日前一天", "8866"),
                Arrays.asList(member.get("b_id"), member.get("member_type"), member.get("name"), member.get("sex"), member.get("birthday"),
                        member.get("phone"), member.get("tx_id"), member.get("password")));

        add.findViewById(R.id.hylb_b).performClick();
        // The member list shows one row with name, phone and card number, and hides its empty
        // view.
        Member_list members = Robolectric.buildActivity(Member_list.class, opened(add, Member_list.class)).setup().get();
        ListView list = members.findViewById(R.id.lv_screenslist);
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        View item = list.getAdapter().getView(0, null, list);
        assertEquals(Arrays.asList("赵敏", "13912345678", "VIP0001"), Arrays.asList(text(item, R.id.tv_title_screensitem),
                text(item, R.id.tv_sub_screensitem), text(item, R.id.tv_right_screensitem)));
        assertEquals(View.GONE, members.findViewById(R.id.tv_empty_screenslist).getVisibility());

        // MemberBrowse is given b_id 120 directly and lists only that shop's single card type.
        MemberBrowse browse = Robolectric.buildActivity(MemberBrowse.class, new Intent().putExtra("b_id", "120")).setup().get();
        ListView cards = browse.findViewById(R.id.lv_screenslist);
        BackendWait.until(() -> cards.getAdapter().getCount() == 1);
        assertEquals("洗车卡", text(cards.getAdapter().getView(0, null, cards), R.id.tv_text_screensitem));
    }

    /**
     * Refusals on the member form, then a shop with no types or members.
     */
    @Test
    public void memberFormRefusesAKnownCardAndMissingNameAndAnEmptyShopShowsNoMembersOrTypes() {
        logIn();
        backend.db().insert("member", "b_id", "3701", "member_type", "金卡", "name", "赵敏", "sex", "女", "birthday", "", "phone", "", "tx_id", "",
                "cardID", "VIP0001", "password", "8866");
        Add_member add = Robolectric.buildActivity(Add_member.class).setup().get();
        Spinner types = add.findViewById(R.id.hylx_dl);
        BackendWait.until(() -> types.getAdapter() != null);
        type(add, R.id.xm_t, "周芷若");
        type(add, R.id.kh_t, "VIP0001");
        type(add, R.id.mm_t, "1234");
        // A card number that already exists is refused with a toast, and the typed name stays in
        // the form.
        add.findViewById(R.id.tj_b).performClick();
        BackendWait.until(() -> "该卡号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("周芷若", text(add, R.id.xm_t));

        type(add, R.id.xm_t, "");
        type(add, R.id.kh_t, "VIP0002");
        // An empty name is refused too, and the member table still holds only the pre-inserted
        // row.
        add.findViewById(R.id.tj_b).performClick();
        BackendWait.until(() -> "姓名和卡号不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.db().find("member").size());

        // Switches the saved profile to customer 3702, which has no member types or members. Once
        // the loading dialog closes, the spinner has no adapter, and the member list shows its
        // empty view with zero rows.
        SessionPrefs.saveUserProfile(RuntimeEnvironment.getApplication(), "lisi", "abc123", "3702", "", "lisi", "天津", "110", "13812345679", "李四", "1", "", "", "李四");
        Add_member none = Robolectric.buildActivity(Add_member.class).setup().get();
        BackendWait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(((Spinner) none.findViewById(R.id.hylx_dl)).getAdapter());
        Member_list members = Robolectric.buildActivity(Member_list.class).setup().get();
        BackendWait.until(() -> members.findViewById(R.id.tv_empty_screenslist).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) members.findViewById(R.id.lv_screenslist)).getAdapter().getCount());
    }

    @Test
    public void olderPraiseListPraisesStaffAndChatRemarkIsSaved() {
        logIn();
        // The praise grid takes its title from the title extra and shows one cell per
        // praise_record of praise 1.
        Sq_Praise praise = Robolectric.buildActivity(Sq_Praise.class, new Intent().putExtra("title", "社区点赞")).setup().get();
        GridView grid = praise.findViewById(R.id.sq_praise_gv);
        BackendWait.until(() -> grid.getAdapter().getCount() == 2);
        assertEquals("社区点赞", text(praise, R.id.topbar_title));
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals(Arrays.asList("李阿姨", "保洁", "1"), Arrays.asList(text(second, R.id.sq_praise_item_name), text(second, R.id.sq_praise_item_duty),
                text(second, R.id.sq_praise_item_coun)));
        View first = grid.getAdapter().getView(0, null, grid);
        // Checking E1's cell casts a vote: a toast, a count of 1, and one praise_vote row for
        // customer 3701 on record 11.
        first.findViewById(R.id.sq_praise_item_check).performClick();
        BackendWait.until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(grid.getAdapter().getView(0, null, grid), R.id.sq_praise_item_coun));
        assertEquals(1, backend.db().find("praise_vote", "c_id", "3701", "praise_r_id", "11").size());
        // Clicking the cell opens Sq_Praise_detail with the employee's name, duty and employ_id as
        // extras.
        grid.performItemClick(null, 0, 0);
        Intent detail = opened(praise, Sq_Praise_detail.class);
        assertEquals(Arrays.asList("王师傅", "水电工", "E1"), Arrays.asList(detail.getStringExtra("name"), detail.getStringExtra("duty"),
                detail.getStringExtra("employId")));

        // 我的 -> 好友, a long press on a friend edits the remark the list then shows
        C_main main = Robolectric.buildActivity(C_main.class).setup().get();
        // Uses ResidentJobsTest.center to reach the fragment with the friend entry. The start
        // happens asynchronously, hence the wait before reading the started intent.
        ResidentJobsTest.center(main).getView().findViewById(R.id.c_my_myFriend).performClick();
        BackendWait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Kept as a controller so the friend screen's lifecycle can be driven again after the
        // remark is saved.
        ActivityController<MainActivity> friends = Robolectric.buildActivity(MainActivity.class, opened(main, MainActivity.class)).setup();
        ListView list = friends.get().findViewById(R.id.onLineService_list);
        // With an empty bz, the row shows the friend's hx id.
        assertEquals("lisi", list.getAdapter().getItem(0));
        // The long-click listener is called directly, and it starts HuanXinMendRemark.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        HuanXinMendRemark remark = Robolectric.buildActivity(HuanXinMendRemark.class, opened(friends.get(), HuanXinMendRemark.class)).setup().get();
        type(remark, R.id.remark_et_mend, "隔壁老李");
        remark.findViewById(R.id.topbar_function).performClick();
        BackendWait.until(remark::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Saving writes the remark into the hx_friend row's bz and finishes with a success toast.
        assertEquals("隔壁老李", backend.db().first("hx_friend", "y_hx_id", "lisi").get("bz"));
        // A stop-and-restart of the friend screen; afterwards the row is expected to show the
        // remark instead of the id.
        friends.pause().stop().restart().start().resume();
        BackendWait.until(() -> "隔壁老李".equals(list.getAdapter().getItem(0)));
        // An id with no hx_friend row cannot be saved and gives the failure toast.
        HuanXinMendRemark stranger = Robolectric.buildActivity(HuanXinMendRemark.class, new Intent().putExtra("fromHx", "wangwu")).setup().get();
        type(stranger, R.id.remark_et_mend, "王五");
        stranger.findViewById(R.id.topbar_function).performClick();
        BackendWait.until(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Resident zhangwei as C_login saves him, in property 120. */
    private static void logIn() {
        // Saves profile 3701 and sets both bid and merchants id to 120. Even so, the member test
        // above expects Add_member to store 3701 as the shop.
        Context app = RuntimeEnvironment.getApplication();
        SessionPrefs.saveUserProfile(app, "zhangwei", "abc123", "3701", "", "zhangwei", "天津", "110", "13812345678", "张伟", "1", "", "", "张伟");
        SessionPrefs.saveBid(app, "120");
        SessionPrefs.setMarchantsId(app, "120");
    }

    /** A finger on the side bar over the given letter. */
    private static void touch(Visa_SideBar bar, int action, String letter) {
        // Finds the letter's slot among the side bar's 27 equal bands and takes that band's centre
        // as y. For R, index 17 gives y = 17.5 × height / 27.
        int index = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter);
        float y = (index + 0.5f) * bar.getHeight() / 27;
        long now = SystemClock.uptimeMillis();
        // x is the bar's horizontal centre, and the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, y, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(name(list, i));
        }
        return names;
    }

    private static String name(ListView list, int position) {
        return text(list.getAdapter().getView(position, null, list), R.id.tv_item_title);
    }

    /** The letter header (empty when hidden) and the country name of a row. */
    private static List<String> row(ListView list, int position) {
        // Builds a fresh item view for each read, so recycled views never affect header
        // visibility.
        View view = list.getAdapter().getView(position, null, list);
        TextView catalog = view.findViewById(R.id.tv_item_catalog);
        return Arrays.asList(catalog.getVisibility() == View.VISIBLE ? catalog.getText().toString() : "", text(view, R.id.tv_item_title));
    }

    /**
     * Takes, and so consumes, the next started intent, and asserts its target class before
     * returning it.
     */
    private static Intent opened(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        // Looks up from the decor view, so ids anywhere in the window resolve.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
