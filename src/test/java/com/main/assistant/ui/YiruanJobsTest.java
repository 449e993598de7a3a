/*
 * Drives the property-system screens end to end under Robolectric against an in-process Backend
 * seeded from JSON. Each test starts an activity from an Intent and waits with BackendWait.until
 * for asynchronous loads. It then clicks views and checks both what the screen shows and the rows
 * the Backend's db holds afterwards. The @Before method seeds the tables and stores a logged-in
 * profile and the chosen estate in SessionPrefs, which every screen reads. Helpers chain screens:
 * the Intent the house picker starts becomes the next screen's Intent, and results are handed back
 * with receiveResult. @After stops the Backend and logs out of chat.
 */
package com.main.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chate.activity.ChatActivity;
import com.easemob.chate.db.DbOpenHelper;
import com.easemob.chate.domain.InviteMessage;
import com.google.gson.Gson;
import com.main.assistant.R;
import com.main.assistant.adapter.InviteMessageAdapter;
import com.main.assistant.data.model.UserNameAndPhone;
import com.main.assistant.prefs.SessionPrefs;
import com.switfpass.pay.activity.PayPlugin;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** The Yiruan property system's houses, repairs, fees and bills, and customer-service chat. */
@RunWith(RobolectricTestRunner.class)
public class YiruanJobsTest {
    /**
     * The Robolectric application, used as the Context for Intents, SessionPrefs and the chat
     * database helper.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt for every test. Tests read its tables to check what the screens sent, and edit them
     * with delete and addAll to set up failures.
     */
    private Backend backend;

    @Before
    public void startBackendAndLogIn() {
        // Only house 3-2-501 carries the session phone 13812345678, so the picker is expected to
        // offer one house; house 3-2-502, repair 4 and fee F3 belong to another phone and are
        // expected to stay out of every list. Repairs 1, 2 and 3 have states 0, 1 and 2, one per
        // tab. F2 is unpaid and F1 is paid. Merchant 88 enables only WeChat and UnionPay, and
        // service row 89 belongs to another merchant.
        backend = Backend.start("""
                {"yr_house": [{"areaID": "A01", "houseID": "3-2-501", "phone": "13812345678", "cmuntyid": "501"},
                              {"areaID": "A01", "houseID": "3-2-502", "phone": "13900000000", "cmuntyid": "501"}],
                 "yr_mend_style": [{"Id": "11", "Name": "水电"}, {"Id": "12", "Name": "门窗"}],
                 "yr_mend": [{"id": "1", "communityID": "A01", "houseID": "3-2-501", "Title": "楼道灯不亮", "Content": "三楼灯坏了", "state": "0"},
                             {"id": "2", "communityID": "A01", "houseID": "3-2-501", "Title": "电梯异响", "Content": "二号梯", "state": "1"},
                             {"id": "3", "communityID": "A01", "houseID": "3-2-501", "Title": "门禁失灵", "Content": "东门", "state": "2"},
                             {"id": "4", "communityID": "A01", "houseID": "3-2-502", "Title": "邻居的报修", "Content": "", "state": "0"}],
                 "yr_fee": [{"ChargeId": "F2", "houseID": "3-2-501", "Name": "物业费", "Desc": "2024年上半年", "Amount": "600.00", "paid": "0"},
                            {"ChargeId": "F1", "houseID": "3-2-501", "Name": "水费", "Desc": "2023年12月", "Amount": "35.50", "paid": "1"},
                            {"ChargeId": "F3", "houseID": "3-2-502", "Name": "物业费", "Desc": "2024年上半年", "Amount": "580.00", "paid": "0"}],
                 "pay_method": [{"b_id": "88", "WeChat": "True", "UnionPay": "True", "pufa": "False", "bankcardPay": "False"}],
                 "customer_service": [{"b_id": "88", "hx_id": "kefu88", "nc": "园丁物业客服"}, {"b_id": "89", "hx_id": "kefu89", "nc": "别家客服"}],
                 "hx_friend": []}
                """);
        // Per the UnionPay test, 3701 from this profile reappears as the order's c_id, and
        // 13812345678 as its phone.
        SessionPrefs.saveUserProfile(app, "zhangwei", "abc123", "3701", "", "zhangwei", "天津", "110", "13812345678", "张伟", "1", "", "", "张伟");
        // what the home tab stores for the chosen community (SqMainFragment): estate id, Yiruan mode, name and phone in the property system
        SessionPrefs.setChangedCommunityId(app, "501");
        SessionPrefs.setChangedCommunityName(app, "园丁小区");
        // Merchant id 88 selects the pay_method and customer_service rows; the refusal test
        // switches it to 90, which has no pay_method row.
        SessionPrefs.setMarchantsId(app, "88");
        SessionPrefs.setChangedCommunityZhonglian(app, 0);
        UserNameAndPhone owner = new UserNameAndPhone();
        owner.setUsername("张伟");
        owner.setPhone("13812345678");
        SessionPrefs.saveUserNameAndPhone(app, owner);
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Ends any chat session a test opened with login, so the next test starts logged out; the
        // blank-send test depends on that.
        EMChatManager.getInstance().logout();
    }


    /**
     * Fee type 0 opens the repair list for the picked house. A repair is submitted from the form
     * started for result, and handing RESULT_OK back makes the list show both pending repairs. The
     * detail screen must show the new repair's title, house and content.
     */
    @Test
    public void ownerPicksTheHouseSubmitsARepairAndReadsItsDetails() {
        SQ_Repair_Yiruan repairs = start(SQ_Repair_Yiruan.class, chooseHouse("0"));
        ListView list = repairs.findViewById(R.id.repair_listv);
        // Of this house's repairs only repair 1 has state 0, so the default tab shows one row.
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("楼道灯不亮", text(list, 0, R.id.tv_title_item_repairyr));

        repairs.findViewById(R.id.topbar_function).performClick();
        // The for-result record keeps the request Intent, which is passed back to receiveResult
        // later.
        ShadowActivity.IntentForResult toSubmit = shadowOf(repairs).getNextStartedActivityForResult();
        SQ_RepairSubmit_Yiruan submit = start(SQ_RepairSubmit_Yiruan.class, toSubmit.intent);
        RadioGroup styles = submit.findViewById(R.id.rg_type_repairsubmityr);
        // Radio buttons appear only once yr_mend_style has loaded; child 1 is the second kind,
        // whose Id is 12.
        BackendWait.until(() -> styles.getChildCount() == 2);
        assertEquals("门窗", ((RadioButton) styles.getChildAt(1)).getText().toString());
        styles.getChildAt(1).performClick();
        fill(submit, "厨房水管漏水", "张伟", "13812345678", "水槽下面一直滴水");
        submit.findViewById(R.id.topbar_function).performClick();
        BackendWait.until(submit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> stored = backend.db().first("yr_mend", "Title", "厨房水管漏水");
        // All stored fields are joined with bars and compared as one string. mendStyle must be 12,
        // the Id of the button clicked above, and state must be 0, so the new repair lands on the
        // pending tab.
        assertEquals("A01|3-2-501|12|张伟|13812345678|小园|水槽下面一直滴水|0", String.join("|", stored.get("communityID"), stored.get("houseID"),
                stored.get("mendStyle"), stored.get("contact"), stored.get("userPhone"), stored.get("from"), stored.get("Content"), stored.get("state")));

        // The list is expected to reload on RESULT_OK and then show both state-0 repairs of this
        // house.
        shadowOf(repairs).receiveResult(toSubmit.intent, Activity.RESULT_OK, null);
        BackendWait.until(() -> list.getAdapter().getCount() == 2);
        // Position 1 must be the new repair, since the detail screen opened from it shows the
        // submitted title.
        list.performItemClick(null, 1, 0);
        SQ_RepairDetail_Yiruan detail = start(SQ_RepairDetail_Yiruan.class, shadowOf(repairs).getNextStartedActivity());
        TextView title = detail.findViewById(R.id.tv_title_repairdetailyr);
        BackendWait.until(() -> title.getText().length() > 0);
        assertEquals("厨房水管漏水", title.getText().toString());
        assertEquals("3-2-501", ((TextView) detail.findViewById(R.id.tv_address_repairdetailyr)).getText().toString());
        assertEquals("水槽下面一直滴水", ((TextView) detail.findViewById(R.id.tv_content_repairdetailyr)).getText().toString());
    }

    /**
     * Deleting every repair kind first makes the form open with none, and submit is then refused
     * with the kind-load failure toast. After the kinds are restored, the field checks are walked
     * in order. Each case leaves exactly one field wrong, so the toast shows which check fires; a
     * phone not starting with 1 is refused.
     */
    @Test
    public void repairFormChecksItsFieldsAndTheLoadedRepairKinds() {
        // Copied before delete because the same rows are put back with addAll on the live table
        // list.
        List<Map<String, String>> kinds = new ArrayList<>(backend.db().rows("yr_mend_style"));
        backend.db().delete("yr_mend_style");
        SQ_RepairSubmit_Yiruan noKinds = start(SQ_RepairSubmit_Yiruan.class, house(SQ_RepairSubmit_Yiruan.class, "A01", "3-2-501"));
        // The loading dialog closing marks the end of the empty kind load, so submit is tried only
        // after it.
        BackendWait.until(() -> shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
        fill(noKinds, "厨房水管漏水", "张伟", "13812345678", "滴水");
        noKinds.findViewById(R.id.topbar_function).performClick();
        assertEquals("获取报修类型失败，请退出此页面重试", ShadowToast.getTextOfLatestToast());

        backend.db().rows("yr_mend_style").addAll(kinds);
        SQ_RepairSubmit_Yiruan submit = start(SQ_RepairSubmit_Yiruan.class, house(SQ_RepairSubmit_Yiruan.class, "A01", "3-2-501"));
        RadioGroup styles = submit.findViewById(R.id.rg_type_repairsubmityr);
        BackendWait.until(() -> styles.getChildCount() == 2);
        // Each row holds title, contact, phone, content and then the toast expected for that
        // input.
        String[][] cases = {
                {"", "张伟", "13812345678", "滴水", "请填写标题"},
                {"漏水", "", "13812345678", "滴水", "请填写联系人"},
                {"漏水", "张伟", "", "滴水", "请填写您的联系方式"},
                {"漏水", "张伟", "2381234567", "滴水", "请填写正确的电话号码"},
                {"漏水", "张伟", "13812345678", "", "请描述您遇到的问题"}};
        for (String[] c : cases) {
            // fill overwrites all four fields, so no text from the previous case carries over.
            fill(submit, c[0], c[1], c[2], c[3]);
            submit.findViewById(R.id.topbar_function).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // No case reaches the server: the screen stays open and yr_mend still holds only its four
        // seeded rows.
        assertFalse(submit.isFinishing());
        assertEquals(4, backend.db().rows("yr_mend").size());
    }

    /**
     * The default tab shows state 0, the in-hand tab state 1 and the done tab state 2, with one
     * repair each for 3-2-501. A house id missing from yr_house shows the server's message as a
     * toast and leaves the list empty.
     */
    @Test
    public void tabsListTheRepairsByStateAndAnUnknownHouseGetsTheServersMessage() {
        SQ_Repair_Yiruan repairs = start(SQ_Repair_Yiruan.class, house(SQ_Repair_Yiruan.class, "A01", "3-2-501"));
        ListView list = repairs.findViewById(R.id.repair_listv);
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        repairs.findViewById(R.id.tv_inhand_repairyr).performClick();
        // The wait checks the title as well, because every tab holds one row and a count alone
        // would pass before the reload.
        BackendWait.until(() -> list.getAdapter().getCount() == 1 && "电梯异响".equals(text(list, 0, R.id.tv_title_item_repairyr)));
        repairs.findViewById(R.id.tv_done_repairyr).performClick();
        BackendWait.until(() -> list.getAdapter().getCount() == 1 && "门禁失灵".equals(text(list, 0, R.id.tv_title_item_repairyr)));

        SQ_Repair_Yiruan unknown = start(SQ_Repair_Yiruan.class, house(SQ_Repair_Yiruan.class, "A01", "9-9-999"));
        BackendWait.until(() -> "房屋不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) unknown.findViewById(R.id.repair_listv)).getAdapter().getCount());
    }

    /**
     * A picture taken with the camera is uploaded with the repair. Its detail screen then opens
     * the big-picture screen, whose URL must serve JPEG bytes.
     */
    @Test
    public void aPhotoTakenForTheRepairIsShownWithItsDetails() throws Exception {
        // External storage is reported as mounted before the camera is chosen; the EXTRA_OUTPUT
        // Uri read below names the file this test writes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SQ_RepairSubmit_Yiruan submit = start(SQ_RepairSubmit_Yiruan.class, house(SQ_RepairSubmit_Yiruan.class, "A01", "3-2-501"));
        RadioGroup styles = submit.findViewById(R.id.rg_type_repairsubmityr);
        BackendWait.until(() -> styles.getChildCount() == 2);
        submit.findViewById(R.id.repair_submit_pic0).performClick();
        // The picture slot opens a popup, and its photo button starts the camera for result with
        // an EXTRA_OUTPUT Uri.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.go_to_market_popup_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(submit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 64 by 48 JPEG at the path the screen named, as a camera would, before RESULT_OK
        // is delivered.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(new File(photo.getPath()))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(submit).receiveResult(camera.intent, Activity.RESULT_OK, null);

        fill(submit, "窗户玻璃裂了", "张伟", "13812345678", "卧室窗户");
        submit.findViewById(R.id.topbar_function).performClick();
        BackendWait.until(submit::isFinishing);
        // The id the backend gave the new repair is found by its title and passed to the detail
        // screen as the id extra.
        String id = backend.db().first("yr_mend", "Title", "窗户玻璃裂了").get("id");

        Intent toDetail = house(SQ_RepairDetail_Yiruan.class, "A01", "3-2-501").putExtra("id", id);
        SQ_RepairDetail_Yiruan detail = start(SQ_RepairDetail_Yiruan.class, toDetail);
        BackendWait.until(() -> ((TextView) detail.findViewById(R.id.tv_title_repairdetailyr)).getText().length() > 0);
        // Clicking the first picture opens ShowBigPic with a serializable list of URLs under the
        // data extra.
        detail.findViewById(R.id.iv_pic0_repairdetailyr).performClick();
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowBigPic.class.getName(), big.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<String> urls = (List<String>) big.getSerializableExtra("data");
        assertEquals(1, urls.size());
        byte[] served;
        try (InputStream in = new URL(urls.get(0)).openStream()) {
            served = in.readAllBytes();
        }
        // 0xFF then 0xD8 is the JPEG start-of-image marker, so the served file begins as a JPEG
        // does.
        assertEquals((byte) 0xff, served[0]);
        assertEquals((byte) 0xd8, served[1]);
    }


    /**
     * Fee type 1 lists only the house's unpaid charges, so just F2 appears. Choosing UnionPay
     * writes an order to yr_pay with state 0 and passes its ticket to PayActivity as tn.
     * PayActivity's result is handed back, the cancel toast appears, and neither the order nor the
     * fee changes.
     */
    @Test
    public void ownerPaysAFeeByUnionPayWhichIsCancelledSoItStaysUnpaid() {
        YRFeeActivity fees = start(YRFeeActivity.class, chooseHouse("1"));
        ListView list = fees.findViewById(R.id.lv_yrfee);
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        // Name, description and amount of the single row are joined with spaces.
        assertEquals("物业费 2024年上半年 600.00", text(list, 0, R.id.tv_title_screensitem) + " " + text(list, 0, R.id.tv_sub_screensitem)
                + " " + text(list, 0, R.id.tv_right_screensitem));
        list.performItemClick(null, 0, 0);
        YRFeePayActivity pay = start(YRFeePayActivity.class, shadowOf(fees).getNextStartedActivityForResult().intent);
        assertEquals("600.00", ((TextView) pay.findViewById(R.id.tv_price_yrfeepay)).getText().toString());

        payBy(pay, R.id.popuChoosePay_UPPay);
        // Polled rather than read once, since the launch follows a backend round trip that creates
        // the order.
        ShadowActivity.IntentForResult unionPay = nextForResult(pay);
        assertEquals(PayActivity.class.getName(), unionPay.intent.getComponent().getClassName());
        Map<String, String> order = backend.db().first("yr_pay", "ChargeId", "F2");
        assertEquals("UnionPay|600.00|3701|88|13812345678|张伟|园丁小区|0", String.join("|", order.get("way"), order.get("Amount"), order.get("c_id"),
                order.get("b_id"), order.get("phone"), order.get("name"), order.get("cmunty"), order.get("state")));
        assertEquals(order.get("ticket"), unionPay.intent.getStringExtra("tn"));

        // The PayActivity built here is asked for the result code and Intent it set, and they are
        // fed to the pay screen unchanged.
        PayActivity control = Robolectric.buildActivity(PayActivity.class, unionPay.intent).setup().get();
        shadowOf(pay).receiveResult(unionPay.intent, shadowOf(control).getResultCode(), shadowOf(control).getResultIntent());
        BackendWait.until(() -> "您取消了支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        // State stays 0 in both tables, so a cancelled UnionPay result changes nothing on the
        // server.
        assertEquals("0", backend.db().first("yr_pay", "ChargeId", "F2").get("state"));
        assertEquals("0", backend.db().first("yr_fee", "ChargeId", "F2").get("paid"));
    }

    /**
     * With PayPlugin's default result the WeChat attempt shows the cancel toast.
     * setNextResult("success") makes the next attempt succeed, after which the screen finishes
     * with RESULT_OK.
     */
    @Test
    public void weChatPayIsCancelledUnlessTheTestMakesItPaid() {
        YRFeePayActivity pay = start(YRFeePayActivity.class, payIntent("F2", "600.00"));
        payBy(pay, R.id.popuChoosePay_WX);
        BackendWait.until(() -> "微信支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        // The order row is written even for the cancelled attempt, with way WeChat.
        assertEquals("WeChat", backend.db().first("yr_pay", "ChargeId", "F2").get("way"));

        PayPlugin.setNextResult("success");
        payBy(pay, R.id.popuChoosePay_WX);
        BackendWait.until(pay::isFinishing);
        assertEquals("微信支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    /**
     * An amount that differs from the fee (60.00 against 600.00) and an already paid fee (F1) are
     * both refused. No payment screen starts and yr_pay stays empty. UnionPay shows the generic
     * failure toast, while WeChat shows the server's missing-or-paid message.
     */
    @Test
    public void payRefusalsShowTheirMessages() {
        YRFeePayActivity wrongAmount = start(YRFeePayActivity.class, payIntent("F2", "60.00"));
        payBy(wrongAmount, R.id.popuChoosePay_UPPay);
        BackendWait.until(() -> "支付失败，请再次尝试！".equals(ShadowToast.getTextOfLatestToast()));
        payBy(wrongAmount, R.id.popuChoosePay_WX);
        BackendWait.until(() -> "该费用不存在或已交".equals(ShadowToast.getTextOfLatestToast()));
        YRFeePayActivity alreadyPaid = start(YRFeePayActivity.class, payIntent("F1", "35.50"));
        // Reset so the wait below cannot match the identical failure toast left by the first case.
        ShadowToast.reset();
        payBy(alreadyPaid, R.id.popuChoosePay_UPPay);
        BackendWait.until(() -> "支付失败，请再次尝试！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrongAmount).getNextStartedActivityForResult());
        assertNull(shadowOf(alreadyPaid).getNextStartedActivityForResult());
        assertTrue(backend.db().rows("yr_pay").isEmpty());

        // Merchant 90 has no pay_method row, so the chooser offers no UnionPay button and the
        // not-opened toast appears.
        SessionPrefs.setMarchantsId(app, "90");
        YRFeePayActivity noService = start(YRFeePayActivity.class, payIntent("F2", "600.00"));
        noService.findViewById(R.id.btn_pay_yrfeepay).performClick();
        BackendWait.until(() -> "暂未开通支付服务".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.popuChoosePay_UPPay));
    }

    /**
     * MyBill's estate entry opens the house picker with type 2. The history lists only the paid
     * charge F1, and its detail screen shows its id, name, period and amount.
     */
    @Test
    public void billHistoryListsThePaidChargesOfTheHouse() {
        MyBill bills = Robolectric.buildActivity(MyBill.class).setup().get();
        bills.findViewById(R.id.myBill_SQ).performClick();
        Intent select = shadowOf(bills).getNextStartedActivity();
        assertEquals("2", select.getStringExtra("type"));
        YRBillActivity history = start(YRBillActivity.class, pickFirstHouse(select));
        ListView list = history.findViewById(R.id.lv_yrbill);
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        YRBillDetailActivity detail = start(YRBillDetailActivity.class, shadowOf(history).getNextStartedActivity());
        assertEquals("F1 水费 2023年12月 35.50", String.join(" ", textOf(detail, R.id.tv_chargeid_yrbilldetail), textOf(detail, R.id.tv_name_yrbilldetail),
                textOf(detail, R.id.tv_time_yrbilldetail), textOf(detail, R.id.tv_price_yrbilldetail)));
    }


    /**
     * Logs in to chat first; only merchant 88's service account is listed, and clicking it opens a
     * chat with userId kefu88. Two messages are sent, then a fresh ChatActivity for the same user
     * must show both, the latest at position 1.
     */
    @Test
    public void residentOpensCustomerServiceAndChats() {
        EMChatManager.getInstance().login("zhangwei", "abc123", callback());
        Online_service service = start(Online_service.class, new Intent(app, Online_service.class).putExtra("id", "88").putExtra("title", "在线客服"));
        ListView list = service.findViewById(R.id.onLineService_list);
        BackendWait.until(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("园丁物业客服", text(list, 0, R.id.nc_t));
        list.performItemClick(null, 0, 0);
        Intent toChat = shadowOf(service).getNextStartedActivity();
        assertEquals("kefu88", toChat.getStringExtra("userId"));

        ChatActivity chat = start(ChatActivity.class, toChat);
        ((EditText) chat.findViewById(R.id.chate_input)).setText("你好，水管漏了");
        chat.findViewById(R.id.chate_send).performClick();
        ((EditText) chat.findViewById(R.id.chate_input)).setText("请派人来看看");
        chat.findViewById(R.id.chate_send).performClick();
        // Idling the main looper runs the posted send work before the cleared input is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) chat.findViewById(R.id.chate_input)).getText().toString());

        // A new activity reads the conversation again, so the count shows the messages were stored
        // and not only drawn.
        ChatActivity again = start(ChatActivity.class, toChat);
        ListView messages = again.findViewById(R.id.chate_message_list);
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("请派人来看看", ((TextView) messages.getAdapter().getView(1, null, messages)).getText().toString());
    }

    /**
     * No login here. Sending empty input shows no toast at all, while real text fails with the
     * send-failed toast and is not added to the list.
     */
    @Test
    public void sendingWithoutChatLoginFailsAndBlankTextIsNotSent() {
        ChatActivity chat = start(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("userId", "kefu88"));
        chat.findViewById(R.id.chate_send).performClick();
        assertNull(ShadowToast.getLatestToast());
        ((EditText) chat.findViewById(R.id.chate_input)).setText("在吗");
        chat.findViewById(R.id.chate_send).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) chat.findViewById(R.id.chate_message_list)).getAdapter().getCount());
    }

    @Test
    public void acceptingAFriendInvitationIsRecordedOnTheServerAndInTheChatDatabase() {
        // Inserts a BEINVITEED row straight into the chat database, then builds the matching
        // InviteMessage with the row's id so the adapter updates that row.
        SQLiteDatabase chatDb = new DbOpenHelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("username", "lisi");
        row.put("reason", "我是楼下邻居");
        row.put("status", InviteMessage.InviteMesageStatus.BEINVITEED.ordinal());
        long id = chatDb.insert("invite_messages", null, row);
        chatDb.close();
        // Gson fills InviteMessage's fields by name, including the status enum constant.
        InviteMessage invitation = new Gson().fromJson("{\"id\": " + id + ", \"from\": \"lisi\", \"reason\": \"我是楼下邻居\", \"status\": \"BEINVITEED\"}",
                InviteMessage.class);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InviteMessageAdapter adapter = new InviteMessageAdapter(host, 1, new ArrayList<>(Collections.singletonList(invitation)));
        View rowView = adapter.getView(0, null, new ListView(host));
        assertEquals("我是楼下邻居", ((TextView) rowView.findViewById(R.id.message)).getText().toString());
        Button agree = rowView.findViewById(R.id.user_state);
        assertEquals("同意", agree.getText().toString());
        agree.performClick();
        // Waits on both the disabled button and the hx_friend row from the session user to the
        // inviter, since either can finish first.
        BackendWait.until(() -> !agree.isEnabled() && backend.db().first("hx_friend", "c_hx_id", "zhangwei", "y_hx_id", "lisi") != null);
        assertEquals("已同意", agree.getText().toString());
        // A new helper reads the status through its own connection, and try-with-resources closes
        // the cursor.
        try (Cursor c = new DbOpenHelper(app).getReadableDatabase().rawQuery("select status from invite_messages where id = ?", new String[] {String.valueOf(id)})) {
            c.moveToFirst();
            assertEquals(InviteMessage.InviteMesageStatus.AGREED.ordinal(), c.getInt(0));
        }
    }

    // helpers

    /** The house list the home grid opens (type 0 repairs, 1 fees, 2 bills), with the owner's first house picked. */
    private Intent chooseHouse(String type) {
        // The type extra decides which screen the picker opens after a house is chosen.
        return pickFirstHouse(new Intent(app, YRAddressSelectActivity.class).putExtra("type", type).putExtra("title", "物业"));
    }

    /**
     * Starts the picker and asserts that only 3-2-501 is offered for the session phone. It then
     * picks that house, checks the picker finishes, and returns the Intent the picker started.
     */
    private Intent pickFirstHouse(Intent toSelect) {
        YRAddressSelectActivity select = start(YRAddressSelectActivity.class, toSelect);
        ListView houses = select.findViewById(R.id.lv_yraddress);
        BackendWait.until(() -> houses.getAdapter().getCount() > 0);
        assertEquals(1, houses.getAdapter().getCount());
        assertEquals("3-2-501", text(houses, 0, R.id.tv_title_screensitem));
        houses.performItemClick(null, 0, 0);
        assertTrue(select.isFinishing());
        Intent next = shadowOf(select).getNextStartedActivity();
        shadowOf(select).clearNextStartedActivities(); // its for-result record too, or a later poll would read it
        return next;
    }

    private Intent house(Class<? extends Activity> screen, String areaId, String houseId) {
        // Builds a screen Intent directly with the house extras, skipping the picker.
        return new Intent(app, screen).putExtra("areaID", areaId).putExtra("houseID", houseId);
    }

    private Intent payIntent(String chargeId, String amount) {
        // Only chargeId and amount vary between tests, so the refusal cases differ from yr_fee in
        // just those two values.
        com.main.assistant.data.model.YRFee.ChargeItemsBean item = new com.main.assistant.data.model.YRFee.ChargeItemsBean();
        item.setChargeId(chargeId);
        item.setName("物业费");
        item.setDesc("2024年上半年");
        item.setAmount(amount);
        return new Intent(app, YRFeePayActivity.class).putExtra("bean", item);
    }

    /** Pay, then the chosen button of the pay chooser the estate's pay methods allow. */
    private static void payBy(YRFeePayActivity pay, int button) {
        pay.findViewById(R.id.btn_pay_yrfeepay).performClick();
        // The chooser may be built after the pay methods load, so the wait needs a showing dialog
        // that already holds the button; an older dialog without it does not count.
        BackendWait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(button) != null);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        // A one-element array lets the lambda store what it polled, since a lambda can only
        // capture effectively final locals.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        BackendWait.until(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /**
     * Sets all four repair fields, empty strings included, so each call fully replaces the text
     * left by the previous one.
     */
    private static void fill(Activity form, String title, String contact, String phone, String content) {
        ((EditText) form.findViewById(R.id.et_title_repairsubmityr)).setText(title);
        ((EditText) form.findViewById(R.id.et_contact_repairsubmityr)).setText(contact);
        ((EditText) form.findViewById(R.id.et_phone_repairsubmityr)).setText(phone);
        ((EditText) form.findViewById(R.id.et_content_repairsubmityr)).setText(content);
    }

    private static String text(ListView list, int position, int id) {
        // Asks the adapter for a fresh row view each time, so the text reflects its current data
        // even when no row is laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs the activity through create, start, postCreate, resume and visible before
        // it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static EMCallBack callback() {
        return new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
                // Throws an AssertionError carrying the chat library's message if login reports an
                // error.
                throw new AssertionError(message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        };
    }
}
