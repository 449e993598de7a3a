/*
 * Drives the community shop screens under Robolectric against a Backend seeded from one JSON
 * document. Each test checks both what the screens show and which rows the backend holds
 * afterwards. Screens are built one at a time: a click records the next started intent on the
 * current activity's shadow, and the test builds the next activity from it. Results travel back
 * with receiveResult. Data reaches the screens asynchronously, so assertions on loaded content
 * first wait with BackendWait.until. The private helpers at the end answer dialogs, fill pickers,
 * run the UnionPay control, simulate scrolling and read text.
 */
package com.main.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.ShoppingCartBig;
import com.main.assistant.data.model.ShoppingCartSmall;
import com.main.assistant.prefs.SessionPrefs;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** Community supermarket, delivery addresses, group buys, shop appointments and featured services. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * Started fresh before each test and stopped after it; tests read and change its rows through
     * db().
     */
    private Backend backend;

    /**
     * Runs before every test, so each test begins with the same seeded tables and the same
     * signed-in session.
     */
    @Before
    public void startBackend() {
        // Seeds one open community (id 40577, merchant id 120) with WeChat and UnionPay enabled.
        // It also holds two supermarket goods in categories 1 and 2, a three-level
        // building/unit/door tree with one verified address, and a group-buy merchant 301 with one
        // product and two service items. A featured-service merchant 601 has items, goods and an
        // offer, and there is one safety check. Rows keyed by c_id 3701 belong to the signed-in
        // user.
        backend = Backend.start("""
                {"community": [{"id": "40577", "vname": "小园社区", "bid": "120", "is_open": "1"}],
                 "pay_method": [{"b_id": "120", "WeChat": "True", "UnionPay": "True", "pufa": "False", "bankcardPay": "False"}],
                 "supplier": [{"gys_id": "7", "gysname": "惠民超市", "phone": "022-26660000"}],
                 "commodity": [
                  {"sp_id": "501", "sq_id": "40577", "gys_id": "7", "fclass": "1", "sclass": "1", "tm": "东北大米5kg", "pf_price": "45", "price": "39.9",
                   "photo": "", "nr": "http://www.portal.example/files/rice.html", "returned": "返5元", "remaind": "剩20件"},
                  {"sp_id": "502", "sq_id": "40577", "gys_id": "7", "fclass": "1", "sclass": "2", "tm": "花生油5L", "pf_price": "80", "price": "69.5",
                   "photo": "", "nr": "", "returned": "", "remaind": ""}],
                 "address_f": [{"id": "1", "b_id": "120", "text": "1号楼"}, {"id": "2", "b_id": "120", "text": "2号楼"}],
                 "address_s": [{"id": "1", "b_id": "120", "address_f": "1", "text": "1单元"}, {"id": "3", "b_id": "120", "address_f": "2", "text": "3单元"}],
                 "address_t": [{"id": "1", "b_id": "120", "address_f": "1", "address_s": "1", "text": "101"},
                               {"id": "9", "b_id": "120", "address_f": "2", "address_s": "3", "text": "302"}],
                 "address": [{"id": "1", "c_id": "3701", "b_id": "120", "vname": "小园社区", "name": "张伟", "phone": "13812345678",
                   "address_f": "1", "address_s": "1", "address_t": "1", "text_f": "1号楼", "text_s": "1单元", "text_t": "101", "zt": "1"}],
                 "business": [{"b_id": "301", "shopname": "蓝天洗衣", "phone": "022-28880000", "photo": ""}],
                 "product": [{"id": "801", "b_id": "301", "tm": "洗衣套餐", "photo": "", "price": "25", "intro": "三件起洗", "nr": "<p>有效期30天</p>"}],
                 "service_item": [{"id": "11", "b_id": "301", "xmmc": "干洗", "xmjg": "20"}, {"id": "12", "b_id": "301", "xmmc": "熨烫", "xmjg": "8"}],
                 "characteristic": [{"b_id": "120", "Cha_id": "1", "name": "安全检查"}, {"b_id": "120", "Cha_id": "5", "name": "家电维修"}],
                 "char_business": [{"id": "1", "b_id": "601", "sq_b_id": "120", "type": "5", "shopname": "万家维修", "phone": "022-23330000", "photo": "",
                   "area": "南开区", "slogan": "随叫随到", "introduce": "家电、水电维修", "address": "红旗路8号", "bgphoto": "",
                   "pathurl": "http://www.portal.example/files/wj.html"}],
                 "char_item": [{"id": "21", "b_id": "601", "item_name": "空调清洗"}, {"id": "22", "b_id": "601", "item_name": "管道疏通"}],
                 "char_good": [{"id": "31", "b_id": "601", "good_name": "清洗剂", "price": "15", "photo": ""}],
                 "char_preferential": [{"id": "41", "b_id": "601", "name": "夏季清洗八折", "starttime": "2017-06-01T00:00:00", "endtime": "2017-08-31",
                   "introduce": "空调清洗一律八折", "photo": ""}],
                 "security": [{"id": "1", "b_id": "120", "tm": "燃气安全检查", "photo": "", "pathurl": "http://www.portal.example/files/gas.html", "riqi": "2017-06-01"}]}
                """);
        // The session is written straight to SessionPrefs on the Robolectric application, so every
        // screen built later reads the same user, community and merchant ids as if someone had
        // signed in.
        Context app = RuntimeEnvironment.getApplication();
        SessionPrefs.saveUserProfile(app, "zhangwei", "abc123", "3701", "", "zhangwei", "天津", "110", "13812345678", "张伟", "1", "", "", "张伟");
        // Community 40577 matches the sq_id of the seeded goods, so the commodity list finds them;
        // the open flag "1" matches is_open in the community row.
        SessionPrefs.setChangedCommunityId(app, "40577");
        SessionPrefs.setChangedCommunityName(app, "小园社区");
        SessionPrefs.setChangedCommunityOpen(app, "1");
        // Merchant id 120 is the b_id that pay_method, the address tree, the characteristics and
        // the security rows use, so screens that filter by it find the seeded rows.
        SessionPrefs.saveBid(app, "120");
        SessionPrefs.setMarchantsId(app, "120");
    }

    /**
     * Stops the backend after each test, whether the test passed or failed.
     */
    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void supermarketCategoryToCartToOrderWhoseUnionPayIsCancelled() {
        // The category screen is built directly; its T button starts Commodity_list, whose intent
        // is taken from the shadow and used to build that screen.
        Sq_main_shopping_big_class classes = Robolectric.buildActivity(Sq_main_shopping_big_class.class).setup().get();
        classes.findViewById(R.id.sq_main_shopping_big_class_T).performClick();
        Commodity_list list = Robolectric.buildActivity(Commodity_list.class, shadowOf(classes).getNextStartedActivity()).setup().get();
        ListView goods = list.findViewById(R.id.list_l);
        // Each category holds one commodity, so one row means the first category's goods have
        // loaded.
        BackendWait.until(() -> rows(goods) == 1);
        assertEquals("米面杂粮", text(list, R.id.commodityList_fl));
        assertEquals("东北大米5kg", text(goods.getAdapter().getView(0, null, goods), R.id.tv_title_screensitem));
        // Switching to the second category (sclass 2) must replace the list with the oil, and
        // switching back must bring the rice again. The waits check the title too, not only the
        // count, because both categories hold one row.
        chooseCategory(list, 1);
        assertEquals("食用油", text(list, R.id.commodityList_fl));
        BackendWait.until(() -> rows(goods) == 1 && "花生油5L".equals(text(goods.getAdapter().getView(0, null, goods), R.id.tv_title_screensitem)));
        chooseCategory(list, 0);
        BackendWait.until(() -> rows(goods) == 1 && "东北大米5kg".equals(text(goods.getAdapter().getView(0, null, goods), R.id.tv_title_screensitem)));

        // Tapping row 0 starts the detail screen for commodity 501, which then loads its supplier
        // name.
        goods.performItemClick(null, 0, 0);
        Commodity_detailed detail = Robolectric.buildActivity(Commodity_detailed.class, shadowOf(list).getNextStartedActivity()).setup().get();
        BackendWait.until(() -> "惠民超市".equals(text(detail, R.id.commodity_detailed_name)));
        // The price 39.9 is shown with two decimals. One tap on add_b raises the count from 1 to
        // 2, so the total is 2 × 39.90 = 79.80.
        assertEquals("¥39.90", text(detail, R.id.price_t));
        detail.findViewById(R.id.add_b).performClick();
        assertEquals("总价:¥79.80", text(detail, R.id.sum_price_t));
        // Adding to the cart writes a cart row with the chosen count of 2, which the backend check
        // below reads.
        detail.findViewById(R.id.add_gwc).performClick();
        BackendWait.until(() -> "商品已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", backend.db().first("cart", "c_id", "3701", "sp_id", "501").get("count"));

        detail.findViewById(R.id.topbar_functionRightCar_lay).performClick();
        // The cart loads one supplier group holding the one line just added.
        Shopping_cart cart = Robolectric.buildActivity(Shopping_cart.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ExpandableListView lines = cart.findViewById(R.id.shopping_cart_list);
        BackendWait.until(() -> lines.getExpandableListAdapter().getGroupCount() == 1);
        // A line must be selected before checkout; selecting the only line makes the total 79.8,
        // shown here without the trailing zero.
        lines.getExpandableListAdapter().getChildView(0, 0, true, null, lines).findViewById(R.id.select_ck).performClick();
        assertEquals("总金额：¥79.8", text(cart, R.id.total_t));
        cart.findViewById(R.id.shopping_cart_sure).performClick();

        // The request intent is kept so that the cart can later receive SubmitOder's result for
        // that same request.
        ShadowActivity.IntentForResult toSubmit = shadowOf(cart).getNextStartedActivityForResult();
        SubmitOder submit = Robolectric.buildActivity(SubmitOder.class, toSubmit.intent).setup().get();
        // The delivery address shown is the community name followed by the building, unit and door
        // texts of the seeded address, with no separators.
        BackendWait.until(() -> "小园社区1号楼1单元101".equals(text(submit, R.id.submitOrder_address)));
        ExpandableListView order = submit.findViewById(R.id.submitOrder_goodsList);
        View group = order.getExpandableListAdapter().getGroupView(0, true, null, order);
        // The group header repeats the selected line's total, 2 × 39.90.
        assertEquals("79.80", text(group, R.id.submit_order_big_item_totalPrice));
        // Submitting the group opens the payment choice; choosing UnionPay and running the pay
        // control with no prepared result makes the screen report that payment was cancelled.
        group.findViewById(R.id.submit_order_bit_item_submit).performClick();
        choosePayment(R.id.popuChoosePay_UPPay);
        pay(submit);
        assertEquals("您取消了支付", ShadowToast.getTextOfLatestToast());

        // The order row exists although payment was cancelled. It stores the amount, the address
        // text joined with '|' as address, name and phone, and one item row with the count 2.
        String orderId = backend.db().first("shop_order", "c_id", "3701").get("id");
        assertEquals("79.80", backend.db().first("shop_order", "id", orderId).get("amount"));
        assertEquals("小园社区1号楼1单元101|张伟|13812345678", backend.db().first("shop_order", "id", orderId).get("address_text"));
        assertEquals("2", backend.db().first("shop_order_item", "order_id", orderId, "sp_id", "501").get("num"));
        // After the order is made, the user has no cart rows left.
        assertNull(backend.db().first("cart", "c_id", "3701"));
        // Leaving SubmitOder sets result code 404; feeding that code back to the cart makes it
        // reload, and with the rows gone it shows no groups.
        submit.findViewById(R.id.topbar_back_lay).performClick();
        assertEquals(404, shadowOf(submit).getResultCode());
        shadowOf(cart).receiveResult(toSubmit.intent, 404, null);
        BackendWait.until(() -> lines.getExpandableListAdapter().getGroupCount() == 0);
    }

    @Test
    public void cartRefusesLinesWhosePriceDroppedAndRemovesTheSelectedOnes() {
        // Two cart lines. The first keeps the commodity's current price; the second stores 79.5
        // while commodity 502 now costs 69.5, so the cart marks it as no longer valid.
        backend.db().insert("cart", "c_id", "3701", "sq_id", "40577", "sp_id", "501", "count", "1", "price", "39.9");
        backend.db().insert("cart", "c_id", "3701", "sq_id", "40577", "sp_id", "502", "count", "1", "price", "79.5");
        Shopping_cart cart = Robolectric.buildActivity(Shopping_cart.class, new Intent().putExtra("title", "购物车")).setup().get();
        ExpandableListView lines = cart.findViewById(R.id.shopping_cart_list);
        BackendWait.until(() -> lines.getExpandableListAdapter().getGroupCount() > 0 && lines.getExpandableListAdapter().getChildrenCount(0) == 2);
        // With nothing selected, confirming only shows the choose-goods toast.
        cart.findViewById(R.id.shopping_cart_sure).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

        // Child 1 is the 502 line whose stored price no longer matches; its abated marker is
        // visible.
        View dropped = lines.getExpandableListAdapter().getChildView(0, 1, true, null, lines);
        assertEquals(View.VISIBLE, dropped.findViewById(R.id.abated).getVisibility());
        dropped.findViewById(R.id.select_ck).performClick();
        // Checkout with the invalid line selected is refused by the service with a toast, and no
        // next screen is started.
        cart.findViewById(R.id.shopping_cart_sure).performClick();
        BackendWait.until(() -> "购物车中有商品已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(cart).getNextStartedActivity());

        // The delete button removes the selected lines. This dialog confirms on its neutral
        // button. Only the 502 row leaves the backend, and the group keeps one child.
        cart.findViewById(R.id.topbar_functionRightDel_lay).performClick();
        answer(DialogInterface.BUTTON_NEUTRAL);
        BackendWait.until(() -> "商品移除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.db().first("cart", "sp_id", "502"));
        assertEquals(1, lines.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void guestCannotFillACartAndAnOrderNeedsAnAddressAndAnOpenedPayment() {
        Context app = RuntimeEnvironment.getApplication();
        // Setting the session id to the guest id from the resources makes the detail screen refuse
        // to add to the cart with the registered-users-only toast, and no cart row is written.
        SessionPrefs.setId(app, app.getString(R.string.you_ke_cid));
        Commodity_detailed detail = Robolectric.buildActivity(Commodity_detailed.class, new Intent().putExtra("sp_id", "502")).setup().get();
        BackendWait.until(() -> "¥69.50".equals(text(detail, R.id.price_t)));
        detail.findViewById(R.id.add_gwc).performClick();
        assertEquals(app.getString(R.string.zhu_ce_yong_hu_ke), ShadowToast.getTextOfLatestToast());
        assertNull(backend.db().first("cart"));

        // Back as user 3701 but with the address deleted, submitting shows the set-an-address
        // toast before any payment dialog.
        SessionPrefs.setId(app, "3701");
        backend.db().delete("address", "c_id", "3701");
        // orderOf builds the intent Shopping_cart would send, here one line of 502 at 69.5 × 1.
        SubmitOder submit = Robolectric.buildActivity(SubmitOder.class, orderOf("502", "69.5", "1")).setup().get();
        ExpandableListView order = submit.findViewById(R.id.submitOrder_goodsList);
        order.getExpandableListAdapter().getGroupView(0, true, null, order).findViewById(R.id.submit_order_bit_item_submit).performClick();
        assertEquals("请设置配送地址", ShadowToast.getTextOfLatestToast());

        // With an address again but the merchant's pay_method row deleted, the screen cannot offer
        // a payment method. It shows the payment-not-opened toast and writes no order.
        backend.db().insert("address", "c_id", "3701", "b_id", "120", "vname", "小园社区", "name", "张伟", "phone", "13812345678",
                "address_f", "1", "address_s", "1", "address_t", "1", "text_f", "1号楼", "text_s", "1单元", "text_t", "101", "zt", "1");
        backend.db().delete("pay_method", "b_id", "120");
        SubmitOder again = Robolectric.buildActivity(SubmitOder.class, orderOf("502", "69.5", "1")).setup().get();
        BackendWait.until(() -> "张伟".equals(text(again, R.id.submitOrder_name)));
        ExpandableListView goods = again.findViewById(R.id.submitOrder_goodsList);
        goods.getExpandableListAdapter().getGroupView(0, true, null, goods).findViewById(R.id.submit_order_bit_item_submit).performClick();
        BackendWait.until(() -> "暂未开通支付服务".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.db().first("shop_order"));
    }

    @Test
    public void deliveryAddressIsAddedEditedAndChosenForTheOrder() {
        // Opens the address list for a result from the order screen, so a chosen address can come
        // back to it.
        SubmitOder submit = Robolectric.buildActivity(SubmitOder.class, orderOf("501", "39.9", "1")).setup().get();
        BackendWait.until(() -> "张伟".equals(text(submit, R.id.submitOrder_name)));
        submit.findViewById(R.id.submitOrder_lay0).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(submit).getNextStartedActivityForResult();
        Address_list list = Robolectric.buildActivity(Address_list.class, toList.intent).setup().get();
        ListView rows = list.findViewById(R.id.cargoAddress_lv_addressList);
        BackendWait.until(() -> rows.getAdapter().getCount() == 1);
        // The seeded address has zt "1", and its row hides the edit control.
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.cargoAddress_tv_compile).getVisibility());

        // The top-bar function button starts Address_add_new, again for a result, so the list can
        // reload after a save.
        list.findViewById(R.id.topbar_function_lay).performClick();
        ShadowActivity.IntentForResult toAdd = shadowOf(list).getNextStartedActivityForResult();
        Address_add_new add = Robolectric.buildActivity(Address_add_new.class, toAdd.intent).setup().get();
        // The add screen shows a loading dialog while the building list arrives; waiting until a
        // dialog was shown and is no longer showing means the data is in.
        BackendWait.until(() -> !ShadowDialog.getShownDialogs().isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        // Picking index 1 selects the second building. Its only unit and that unit's only door are
        // then index 0 each, which leads to door 302.
        add.findViewById(R.id.rl_f_myadd).performClick();
        pick(1);
        pick(0);
        pick(0);
        assertEquals("302", text(add, R.id.tv_tname_myadd));
        add.findViewById(R.id.btn_save_myadd).performClick();
        // Saving checks the name first, then the phone. The ten-digit number is refused with the
        // correct-phone toast, and the eleven-digit one passes.
        BackendWait.until(() -> "请输入姓名".equals(ShadowToast.getTextOfLatestToast()));
        type(add, R.id.et_name_myadd, "李娜");
        type(add, R.id.et_phone_myadd, "2390000111");
        add.findViewById(R.id.btn_save_myadd).performClick();
        BackendWait.until(() -> "请输入正确的联系电话".equals(ShadowToast.getTextOfLatestToast()));
        type(add, R.id.et_phone_myadd, "13900001111");
        add.findViewById(R.id.btn_save_myadd).performClick();
        // A successful save finishes the screen; its result code is then fed to the list so that
        // it reloads and shows a second row.
        BackendWait.until(add::isFinishing);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        shadowOf(list).receiveResult(toAdd.intent, shadowOf(add).getResultCode(), null);
        BackendWait.until(() -> rows.getAdapter().getCount() == 2);
        View added = rows.getAdapter().getView(1, null, rows);
        // The list row joins community, building, unit and door with two spaces each.
        assertEquals("小园社区  2号楼  3单元  302", text(added, R.id.cargoAddress_tv_cargoInAdd));

        // The new address has no verified flag, so its edit control is shown. It opens
        // Address_update_new prefilled with the saved name.
        added.findViewById(R.id.cargoAddress_tv_compile).performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(list).getNextStartedActivityForResult();
        Address_update_new edit = Robolectric.buildActivity(Address_update_new.class, toEdit.intent).setup().get();
        assertEquals("李娜", text(edit, R.id.et_name_upmyadd));
        type(edit, R.id.et_name_upmyadd, "李娜娜");
        edit.findViewById(R.id.btn_save_upmyadd).performClick();
        BackendWait.until(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Only the name changed; the backend row is found again by its phone.
        assertEquals("李娜娜", backend.db().first("address", "phone", "13900001111").get("name"));
        shadowOf(list).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), null);
        BackendWait.until(() -> "李娜娜".equals(text(rows.getAdapter().getView(1, null, rows), R.id.cargoAddress_tv_cargoInName)));

        // Tapping the row's information area chooses that address. Going back then returns it in
        // the result intent, which the order screen uses to replace name and address.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.cargoAddress_tv_cargoInformation).performClick();
        list.findViewById(R.id.topbar_back_lay).performClick();
        shadowOf(submit).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("李娜娜", text(submit, R.id.submitOrder_name));
        assertEquals("小园社区2号楼3单元302", text(submit, R.id.submitOrder_address));
    }

    @Test
    public void anAddressWithoutUnitAndDoorIsSavedWithoutPickingThemAgain() {
        // The address row stores "0" for unit and door with empty texts; saving from the edit
        // screen must keep those zeros and change only the name.
        backend.db().insert("address", "c_id", "3701", "b_id", "120", "vname", "小园社区", "name", "李娜", "phone", "13900001111",
                "address_f", "2", "address_s", "0", "address_t", "0", "text_f", "2号楼", "text_s", "", "text_t", "", "zt", "0");
        // The extra "from" 0 opens the list on its own, not for an order, with the seeded address
        // first and this one second.
        Address_list list = Robolectric.buildActivity(Address_list.class, new Intent().putExtra("from", 0)).setup().get();
        ListView rows = list.findViewById(R.id.cargoAddress_lv_addressList);
        BackendWait.until(() -> rows.getAdapter().getCount() == 2);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.cargoAddress_tv_compile).performClick();
        // The edit intent is taken straight from the started-for-result record, without keeping it
        // for a later result.
        Address_update_new edit = Robolectric.buildActivity(Address_update_new.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        type(edit, R.id.et_name_upmyadd, "李娜娜");
        edit.findViewById(R.id.btn_save_upmyadd).performClick();
        BackendWait.until(edit::isFinishing);
        Map<String, String> row = backend.db().first("address", "phone", "13900001111");
        assertEquals(List.of("李娜娜", "2", "0", "0"), List.of(row.get("name"), row.get("address_f"), row.get("address_s"), row.get("address_t")));
    }

    @Test
    public void addressOfTheResidentCanBeDeletedUnlessVerified() {
        // A second, unverified address (zt "0") for the same user is added, so its row offers the
        // delete control.
        backend.db().insert("address", "c_id", "3701", "b_id", "120", "vname", "小园社区", "name", "李娜", "phone", "13900001111",
                "address_f", "2", "address_s", "3", "address_t", "9", "text_f", "2号楼", "text_s", "3单元", "text_t", "302", "zt", "0");
        Address_list list = Robolectric.buildActivity(Address_list.class, new Intent().putExtra("from", 0)).setup().get();
        ListView rows = list.findViewById(R.id.cargoAddress_lv_addressList);
        BackendWait.until(() -> rows.getAdapter().getCount() == 2);
        // Delete asks for confirmation, and the positive button sends the request. Afterwards the
        // list has one row and the backend no longer holds that address.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.cargoAddress_tv_delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除此地址?", shadowOf(ask).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        BackendWait.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows.getAdapter().getCount());
        assertNull(backend.db().first("address", "name", "李娜"));

        // a verified address offers no delete; the service refuses it too
        list.onDelete(0);
        answer(DialogInterface.BUTTON_POSITIVE);
        BackendWait.until(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        // Only the verified address remains in the table.
        assertEquals(1, backend.db().rows("address").size());
    }

    @Test
    public void groupBuyIsOrderedThenCancelledFromTheOrderList() {
        // Group-buy product 801 of merchant 301 is opened with both ids in the intent.
        ProductDetailedActivity product = Robolectric.buildActivity(ProductDetailedActivity.class,
                new Intent().putExtra("id", "801").putExtra("b_id", "301")).setup().get();
        BackendWait.until(() -> "洗衣套餐".equals(text(product, R.id.tv_productdetail_name)));
        // Price 25 is shown with one decimal; one tap on add makes the count 2 and the total 2 ×
        // 25.0 = 50.0.
        assertEquals("¥25.0", text(product, R.id.tv_productdetail_price));
        product.findViewById(R.id.pd_add_b).performClick();
        assertEquals("总金额：¥50.0", text(product, R.id.pd_bottom_totalMoney));
        product.findViewById(R.id.pd_bottom_buy).performClick();
        // Choosing WeChat creates a payment row of kind "group". Waiting for it means the order
        // was also written: price 50.0, num 2, state "0" for unpaid.
        choosePayment(R.id.popuChoosePay_WX);
        BackendWait.until(() -> backend.db().first("payment", "kind", "group") != null);
        Map<String, String> order = backend.db().first("group_order", "c_id", "3701");
        assertEquals("50.0", order.get("price"));
        assertEquals("2", order.get("num"));
        assertEquals("0", order.get("state"));

        // The merchant order list opens on unpaid orders and shows the one just made.
        BusinessOrderActivity orders = Robolectric.buildActivity(BusinessOrderActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.B_Order_list_lv_addressList);
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("未支付", text(list.getAdapter().getView(0, null, list), R.id.tv_business_order_state));
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult toDetail = shadowOf(orders).getNextStartedActivityForResult();
        // The detail screen loads the merchant name, the status, the order number from the row's
        // orderid and the count as "X 2".
        BusinessOrderDetail detail = Robolectric.buildActivity(BusinessOrderDetail.class, toDetail.intent).setup().get();
        BackendWait.until(() -> "蓝天洗衣".equals(text(detail, R.id.b_order_detail_merchantsName)));
        assertEquals("未支付", text(detail, R.id.b_order_detail_status));
        assertEquals(order.get("orderid"), text(detail, R.id.b_order_detail_orderNo));
        assertEquals("X 2", text(detail, R.id.tv_goods_num));

        // Paying again through UnionPay and cancelling leaves the detail open. The cancel button
        // then finishes it with the cancelled toast and sets state "2" in the backend.
        detail.findViewById(R.id.order_detail_pay).performClick();
        choosePayment(R.id.popuChoosePay_UPPay);
        pay(detail);
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.order_detail_cancle).performClick();
        BackendWait.until(detail::isFinishing);
        assertEquals("订单取消成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("2", backend.db().first("group_order", "id", order.get("id")).get("state"));

        // Passing the detail's result code back makes the list reload; the cancelled order leaves
        // the unpaid list and shows up under the done tab with the cancelled label.
        shadowOf(orders).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), null);
        BackendWait.until(() -> list.getAdapter().getCount() == 0);
        orders.findViewById(R.id.B_Order_list_tv_done).performClick();
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("取消成功", text(list.getAdapter().getView(0, null, list), R.id.tv_business_order_state));
    }

    /** The group-buy total is the exact amount, 19.9 × 3 = 59.7, and the order is sent with it. */
    @Test
    public void groupBuyTotalIsExactMoney() {
        // Changes the product's price before the screen loads it, so the total must come out as
        // 59.7 with no binary rounding residue.
        backend.db().update("product", new String[] {"id", "801"}, "price", "19.9");
        ProductDetailedActivity product = Robolectric.buildActivity(ProductDetailedActivity.class,
                new Intent().putExtra("id", "801").putExtra("b_id", "301")).setup().get();
        BackendWait.until(() -> "¥19.9".equals(text(product, R.id.tv_productdetail_price)));
        product.findViewById(R.id.pd_add_b).performClick();
        product.findViewById(R.id.pd_add_b).performClick();
        assertEquals("总金额：¥59.7", text(product, R.id.pd_bottom_totalMoney));
        product.findViewById(R.id.pd_bottom_buy).performClick();
        choosePayment(R.id.popuChoosePay_WX);
        BackendWait.until(() -> backend.db().first("group_order", "c_id", "3701") != null);
        assertEquals("59.7", backend.db().first("group_order", "c_id", "3701").get("price"));
    }

    @Test
    public void merchantOrderShowsWeChatCancelAndClosesOnlyWhenAPaymentSucceeds() {
        // An unpaid order with id 1 is inserted directly, so the detail screen is opened by that
        // id alone.
        backend.db().insert("group_order", "c_id", "3701", "b_id", "301", "sp_id", "801", "orderid", "20170601000001", "price", "25",
                "num", "1", "single", "25", "exchange", "", "riqi", "2017-06-01 10:00:00", "state", "0");
        BusinessOrderDetail detail = Robolectric.buildActivity(BusinessOrderDetail.class, new Intent().putExtra("id", "1")).setup().get();
        BackendWait.until(() -> "未支付".equals(text(detail, R.id.b_order_detail_status)));
        // For an unpaid order the pay and cancel buttons are visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_funLay).getVisibility());
        detail.findViewById(R.id.order_detail_pay).performClick();
        // Choosing WeChat records a payment row on channel "wx" with this orderid. The screen
        // shows the WeChat-cancelled toast and stays open.
        choosePayment(R.id.popuChoosePay_WX);
        BackendWait.until(() -> "微信支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20170601000001", backend.db().first("payment", "channel", "wx").get("orderid"));
        assertFalse(detail.isFinishing());

        // The next UnionPay control is set to answer "success". After that answer, the screen
        // finishes with result code 1, so the list can refresh.
        UPPayAssistEx.setNextResult("success");
        detail.findViewById(R.id.order_detail_pay).performClick();
        choosePayment(R.id.popuChoosePay_UPPay);
        pay(detail);
        assertTrue(detail.isFinishing());
        assertEquals(1, shadowOf(detail).getResultCode());

        // Marks the order as paid, state "1"; a fresh detail screen then shows paid and hides the
        // whole bottom bar.
        backend.db().update("group_order", new String[] {"id", "1"}, "state", "1");
        BusinessOrderDetail paid = Robolectric.buildActivity(BusinessOrderDetail.class, new Intent().putExtra("id", "1")).setup().get();
        BackendWait.until(() -> "已支付".equals(text(paid, R.id.b_order_detail_status)));
        assertEquals(View.GONE, paid.findViewById(R.id.order_detail_bottom).getVisibility());
    }

    @Test
    public void shopAppointmentIsBookedListedAndChanged() {
        // The booking screen gets the merchant id and name; its spinner fills with the merchant's
        // two service items.
        C_yuyue book = Robolectric.buildActivity(C_yuyue.class, new Intent().putExtra("id", "301").putExtra("shopname", "蓝天洗衣")).setup().get();
        Spinner services = book.findViewById(R.id.fwxm_dl);
        BackendWait.until(() -> services.getAdapter() != null && services.getAdapter().getCount() == 2);
        type(book, R.id.xm_t, "张伟");
        type(book, R.id.c_yuyuePhone, "13812345678");
        // Selection 1 is the second item, id 12, which is stored as xfxm.
        services.setSelection(1);
        // Tomorrow's date keeps the appointment in the future whenever the test runs.
        LocalDate day = LocalDate.now().plusDays(1);
        chooseDateAndTime(book, day, 10, 30);
        book.findViewById(R.id.tj_b).performClick();
        BackendWait.until(book::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // The stored time is the ISO date plus the chosen time with seconds, for example "<date>
        // 10:30:00". The status "0" shows as pending in the list.
        Map<String, String> booked = backend.db().first("schedule", "c_id", "3701");
        assertEquals(day + " 10:30:00", booked.get("yysj"));
        assertEquals("12", booked.get("xfxm"));
        assertEquals("0", booked.get("status"));

        C_yuyue_list list = Robolectric.buildActivity(C_yuyue_list.class).setup().get();
        ListView rows = list.findViewById(R.id.c_yuyue_lv);
        BackendWait.until(() -> rows(rows) == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("蓝天洗衣", text(row, R.id.c_yuyue_item_merchantsName));
        assertEquals("待审核", text(row, R.id.c_yuyue_item_merchantsState));
        // The row's mend control reopens C_yuyue with the booking. The screen fills the name and
        // shows the date as yyyy-MM-dd.
        row.findViewById(R.id.c_yuyue_item_merchantsMend).performClick();
        C_yuyue change = Robolectric.buildActivity(C_yuyue.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        BackendWait.until(() -> "张伟".equals(text(change, R.id.xm_t)));
        assertEquals(day.toString(), text(change, R.id.yyrq_t));
        type(change, R.id.ed_yuyue_bz, "上门取件");
        change.findViewById(R.id.tj_b).performClick();
        BackendWait.until(change::isFinishing);
        assertEquals("预约修改成功", ShadowToast.getTextOfLatestToast());
        // Saving the change writes the remark and keeps the chosen service id 12.
        assertEquals("上门取件", backend.db().first("schedule", "id", booked.get("id")).get("bz"));
        assertEquals("12", backend.db().first("schedule", "id", booked.get("id")).get("xfxm"));
    }

    @Test
    public void appointmentTimeAndPhoneAreCheckedAndConfirmedOnesStayAndPastOnesAreHistory() {
        C_yuyue book = Robolectric.buildActivity(C_yuyue.class, new Intent().putExtra("id", "301").putExtra("shopname", "蓝天洗衣")).setup().get();
        Spinner services = book.findViewById(R.id.fwxm_dl);
        BackendWait.until(() -> services.getAdapter() != null);
        type(book, R.id.xm_t, "张伟");
        // A ten-digit phone is refused first. With a valid phone, yesterday's date is then
        // refused, and nothing reaches the schedule table.
        type(book, R.id.c_yuyuePhone, "1381234567");
        book.findViewById(R.id.tj_b).performClick();
        assertEquals("请填写正确的联系方式", ShadowToast.getTextOfLatestToast());
        type(book, R.id.c_yuyuePhone, "13812345678");
        chooseDateAndTime(book, LocalDate.now().minusDays(1), 10, 30);
        book.findViewById(R.id.tj_b).performClick();
        assertEquals("请填写正确的预约时间", ShadowToast.getTextOfLatestToast());
        assertNull(backend.db().first("schedule"));

        // Two confirmed (status "1") bookings: one two days ahead and one long past. The upcoming
        // list must show only the future one.
        String soon = LocalDate.now().plusDays(2) + " 09:00:00";
        backend.db().insert("schedule", "b_id", "301", "c_id", "3701", "hymc", "张伟", "phone", "13812345678", "yysj", soon, "xfxm", "11",
                "bz", "", "fl", "1", "shopname", "蓝天洗衣", "status", "1");
        backend.db().insert("schedule", "b_id", "301", "c_id", "3701", "hymc", "张伟", "phone", "13812345678", "yysj", "2017-06-01 09:00:00",
                "xfxm", "11", "bz", "", "fl", "1", "shopname", "蓝天洗衣", "status", "1");
        C_yuyue_list list = Robolectric.buildActivity(C_yuyue_list.class).setup().get();
        ListView rows = list.findViewById(R.id.c_yuyue_lv);
        BackendWait.until(() -> rows(rows) == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("已接受", text(row, R.id.c_yuyue_item_merchantsState));
        // A confirmed booking hides its operation area, and its delete is refused with the
        // merchant-has-confirmed toast, leaving both rows.
        assertEquals(View.GONE, row.findViewById(R.id.c_yuyue_item_merchantsOperation).getVisibility());
        row.findViewById(R.id.c_yuyue_item_merchantsDele).performClick();
        BackendWait.until(() -> "商家已经确认，无法再进行更改！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, backend.db().rows("schedule").size());

        // The top-bar function opens the history list, which shows only the past booking.
        list.findViewById(R.id.topbar_function_lay).performClick();
        C_yuyue_history_list history = Robolectric.buildActivity(C_yuyue_history_list.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ListView past = history.findViewById(R.id.c_yuyue_lv);
        BackendWait.until(() -> rows(past) == 1);
    }

    /** Both appointment lists ask for the next ten appointments once scrolled to their end. */
    @Test
    public void appointmentListsLoadTheirNextPageAtTheEnd() {
        // Inserts twelve future and twelve past confirmed bookings, one pair per i from 1 to 12,
        // so each list has more than one page of ten.
        for (int i = 1; i <= 12; i++) {
            for (String day : List.of(LocalDate.now().plusDays(i).toString(), LocalDate.of(2017, 6, i).toString())) {
                backend.db().insert("schedule", "b_id", "301", "c_id", "3701", "hymc", "张伟", "phone", "13812345678", "yysj", day + " 09:00:00",
                        "xfxm", "11", "bz", "", "fl", "1", "shopname", "蓝天洗衣", "status", "1");
            }
        }
        C_yuyue_list list = Robolectric.buildActivity(C_yuyue_list.class).setup().get();
        ListView coming = list.findViewById(R.id.c_yuyue_lv);
        // The first page holds ten rows. Scrolling to the end fetches the second page, which holds
        // the remaining two, for twelve in all.
        BackendWait.until(() -> rows(coming) == 10);
        scrollToTheEnd(coming);
        BackendWait.until(() -> rows(coming) == 12);

        // The history list is built on its own; it pages through the twelve past bookings the same
        // way.
        C_yuyue_history_list history = Robolectric.buildActivity(C_yuyue_history_list.class).setup().get();
        ListView past = history.findViewById(R.id.c_yuyue_lv);
        BackendWait.until(() -> rows(past) == 10);
        scrollToTheEnd(past);
        BackendWait.until(() -> rows(past) == 12);
    }

    @Test
    public void featuredServiceAppointmentIsMadeThenCancelled() {
        // The featured-service home lists the two characteristics of merchant 120; grid position 1
        // is the one with Cha_id 5.
        Characteristic home = Robolectric.buildActivity(Characteristic.class, new Intent().putExtra("title", "社区特色")).setup().get();
        GridView grid = home.findViewById(R.id.characteristic_function_list);
        BackendWait.until(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 1);
        CharacteristicList merchants = Robolectric.buildActivity(CharacteristicList.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The list title is that characteristic's name followed by the word for list; its one
        // merchant is 601.
        assertEquals("家电维修列表", text(merchants, R.id.topbar_title));
        ListView rows = merchants.findViewById(R.id.characteristic_list_list);
        BackendWait.until(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        CharacteristicDetail detail = Robolectric.buildActivity(CharacteristicDetail.class, shadowOf(merchants).getNextStartedActivity()).setup().get();
        BackendWait.until(() -> "万家维修".equals(text(detail, R.id.characteristic_detail_company)));
        assertEquals("随叫随到", text(detail, R.id.characteristic_detail_slogan));

        // The appointment form picks its service item through a screen that answers for a result;
        // the chosen item is confirmed on the dialog's neutral button.
        detail.findViewById(R.id.characteristic_detail_appointLay).performClick();
        CharacteristicAppoint appoint = Robolectric.buildActivity(CharacteristicAppoint.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        appoint.findViewById(R.id.characteristic_appiont_lay5).performClick();
        ShadowActivity.IntentForResult toServices = shadowOf(appoint).getNextStartedActivityForResult();
        CharacteristicAppointChoiceService services = Robolectric.buildActivity(CharacteristicAppointChoiceService.class, toServices.intent).setup().get();
        ListView items = services.findViewById(R.id.characteristicDetail_choiceServiceLv);
        BackendWait.until(() -> items.getAdapter().getCount() == 2);
        items.performItemClick(null, 0, 0);
        answer(DialogInterface.BUTTON_NEUTRAL);
        shadowOf(appoint).receiveResult(toServices.intent, shadowOf(services).getResultCode(), shadowOf(services).getResultIntent());
        assertEquals("空调清洗", text(appoint, R.id.characteristic_appiont_serviceProInput));

        appoint.findViewById(R.id.characteristic_appiont_choiceGoods).performClick();
        ShadowActivity.IntentForResult toGoods = shadowOf(appoint).getNextStartedActivityForResult();
        // The goods screen gets a parcelled copy of the intent, and so does the form for the
        // answer, so both read the data the way a real handover would deliver it.
        CharacteristicDetailAllProduct goods = Robolectric.buildActivity(CharacteristicDetailAllProduct.class, delivered(toGoods.intent)).setup().get();
        GridView goodsGrid = goods.findViewById(R.id.characteristicDetail_allProductGv);
        BackendWait.until(() -> goodsGrid.getAdapter().getCount() == 1);
        // Choosing the one good (id 31) and going back returns it in the result intent.
        goodsGrid.getAdapter().getView(0, null, goodsGrid).findViewById(R.id.characteristicsDAP_itemChoice).performClick();
        goods.findViewById(R.id.topbar_back_lay).performClick();
        shadowOf(appoint).receiveResult(toGoods.intent, shadowOf(goods).getResultCode(), delivered(shadowOf(goods).getResultIntent()));

        type(appoint, R.id.characteristic_appiont_nameInput, "张伟");
        type(appoint, R.id.characteristic_appiont_phoneInput, "13812345678");
        // Requesting a code disables the code button. A six-zero code is refused locally; the real
        // code is read from the backend's appointment_code row for that phone.
        appoint.findViewById(R.id.characteristic_appiont_code).performClick();
        BackendWait.until(() -> !appoint.findViewById(R.id.characteristic_appiont_code).isEnabled());
        type(appoint, R.id.characteristic_appiont_yzmInput, "000000");
        appoint.findViewById(R.id.characteristic_appiont_ok).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(appoint, R.id.characteristic_appiont_yzmInput, backend.db().first("appointment_code", "tel", "13812345678").get("code"));
        LocalDate day = LocalDate.now().plusDays(1);
        appoint.findViewById(R.id.characteristic_appiont_dateInput).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.data_chocie)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.findViewById(R.id.data_sure).performClick();
        BackendWait.until(() -> day.toString().equals(text(appoint, R.id.characteristic_appiont_dateInput)));
        appoint.findViewById(R.id.characteristic_appiont_timeInput).performClick();
        // The time dialog is confirmed without changing it, and the field then reads 09:00:00.
        ShadowDialog.getLatestDialog().findViewById(R.id.timer_sure).performClick();
        BackendWait.until(() -> "09:00:00".equals(text(appoint, R.id.characteristic_appiont_timeInput)));
        appoint.findViewById(R.id.characteristic_appiont_ok).performClick();
        BackendWait.until(appoint::isFinishing);
        assertEquals("提交成功，请等待商家处理", ShadowToast.getTextOfLatestToast());
        Map<String, String> made = backend.db().first("char_appointment", "c_id", "3701");
        // The backend stores the time with a 'T' between date and time, and the detail screen
        // later shows it with a space. Item 21 and good 31 are the ones chosen above.
        assertEquals(day + "T09:00:00", made.get("time"));
        assertEquals("21", made.get("item_id"));
        assertEquals("31", made.get("good_id"));

        // The home screen's top-bar function opens the user's featured appointments, which list
        // the community name.
        home.findViewById(R.id.topbar_function_lay).performClick();
        CharacteristicAppointList mine = Robolectric.buildActivity(CharacteristicAppointList.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView appointments = mine.findViewById(R.id.charcateristic_appoint_list_list);
        BackendWait.until(() -> appointments.getAdapter().getCount() == 1);
        assertEquals("小园社区", text(appointments.getAdapter().getView(0, null, appointments), R.id.characteristic_app_list_item_sq));
        appointments.performItemClick(null, 0, 0);
        CharacteristicAppointDetail shown = Robolectric.buildActivity(CharacteristicAppointDetail.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        BackendWait.until(() -> (day + " 09:00:00").equals(text(shown, R.id.characteristic_appoint_detail_time)));
        // Cancelling asks first, and the neutral button confirms. Success hides the cancel button
        // and sets state "3" in the backend.
        shown.findViewById(R.id.characteristic_appoint_detail_cancle).performClick();
        answer(DialogInterface.BUTTON_NEUTRAL);
        BackendWait.until(() -> "取消预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, shown.findViewById(R.id.characteristic_appoint_detail_cancle).getVisibility());
        assertEquals("3", backend.db().first("char_appointment", "id", made.get("id")).get("state"));
    }

    @Test
    public void appointmentAcceptedMeanwhileCannotBeCancelledAndItsUnionPayIsCancelled() {
        // A pending appointment, state "0", with id 1; its detail hides the pay button.
        backend.db().insert("char_appointment", "b_id", "601", "sq_b_id", "120", "c_id", "3701", "name", "张伟", "phone", "13812345678",
                "time", "2017-06-05T09:00:00", "item_id", "22", "good_id", "31", "orderid", "20170601000007", "state", "0", "riqi", "2017-06-01 08:00:00");
        CharacteristicAppointDetail pending = Robolectric.buildActivity(CharacteristicAppointDetail.class,
                new Intent().putExtra("id", "1").putExtra("state", "0")).setup().get();
        BackendWait.until(() -> "管道疏通".equals(text(pending, R.id.characteristic_appoint_detail_name)));
        assertEquals(View.GONE, pending.findViewById(R.id.characteristic_appoint_detail_pay).getVisibility());
        // The backend accepts the appointment after the screen loaded it as pending. The cancel
        // request is refused with the already-accepted toast, and state stays "1".
        backend.db().update("char_appointment", new String[] {"id", "1"}, "state", "1");
        pending.findViewById(R.id.characteristic_appoint_detail_cancle).performClick();
        answer(DialogInterface.BUTTON_NEUTRAL);
        BackendWait.until(() -> "已受理预约无法取消，请联系商家".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", backend.db().first("char_appointment", "id", "1").get("state"));

        // Opened as accepted, the detail hides cancel and lists the good. Paying first requires an
        // amount; with 120 entered, the payment row for the order carries that amount although
        // UnionPay is then cancelled.
        CharacteristicAppointDetail accepted = Robolectric.buildActivity(CharacteristicAppointDetail.class,
                new Intent().putExtra("id", "1").putExtra("state", "1")).setup().get();
        ListView goods = accepted.findViewById(R.id.characteristic_appoint_detail_proList);
        BackendWait.until(() -> goods.getAdapter().getCount() == 1);
        assertEquals(View.GONE, accepted.findViewById(R.id.characteristic_appoint_detail_cancle).getVisibility());
        accepted.findViewById(R.id.characteristic_appoint_detail_pay).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(accepted, R.id.characteristic_appoint_detail_money, "120");
        accepted.findViewById(R.id.characteristic_appoint_detail_pay).performClick();
        choosePayment(R.id.popuChoosePay_UPPay);
        pay(accepted);
        assertEquals("您取消了支付", ShadowToast.getTextOfLatestToast());
        assertEquals("120", backend.db().first("payment", "orderid", "20170601000007").get("amount"));
    }

    @Test
    public void featuredMerchantOffersAndSafetyChecksAreShown() {
        CharacteristicDetail detail = Robolectric.buildActivity(CharacteristicDetail.class, new Intent().putExtra("b_id", "601")).setup().get();
        BackendWait.until(() -> "万家维修".equals(text(detail, R.id.characteristic_detail_company)));
        // The offers list shows the one offer of merchant 601; tapping it opens its detail.
        detail.findViewById(R.id.characteristic_appoint_detail_preferentialLay).performClick();
        CharacteristicDetailPreferential offers = Robolectric.buildActivity(CharacteristicDetailPreferential.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = offers.findViewById(R.id.characteristicDetail_preferentialLv);
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        CharacteristicDetailPreferentialDetail offer = Robolectric.buildActivity(CharacteristicDetailPreferentialDetail.class,
                shadowOf(offers).getNextStartedActivity()).setup().get();
        BackendWait.until(() -> "夏季清洗八折".equals(text(offer, R.id.characteristicsDPreferentialD_name)));
        // The start time is shown with the 'T' replaced by a space; the end time is shown as
        // stored.
        assertEquals("2017-06-01 00:00:00", text(offer, R.id.characteristicsDPreferentialD_startTimr));
        assertEquals("2017-08-31", text(offer, R.id.characteristicsDPreferentialD_endTime));
        // Id 99 has no offer. Once the loading dialog closes, the name stays empty.
        CharacteristicDetailPreferentialDetail ended = Robolectric.buildActivity(CharacteristicDetailPreferentialDetail.class,
                new Intent().putExtra("id", "99")).setup().get();
        BackendWait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(ended, R.id.characteristicsDPreferentialD_name));

        // The company page shows the address and loads the merchant's pathurl into its WebView.
        detail.findViewById(R.id.characteristic_detail_companyLay).performClick();
        CharacteristicDetailCompany company = Robolectric.buildActivity(CharacteristicDetailCompany.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        BackendWait.until(() -> "红旗路8号".equals(text(company, R.id.characteristic_detail_com_address)));
        assertEquals("http://www.portal.example/files/wj.html",
                shadowOf((WebView) company.findViewById(R.id.characteristic_detail_detail)).getLastLoadedUrl());

        Characteristic home = Robolectric.buildActivity(Characteristic.class, new Intent().putExtra("title", "社区特色")).setup().get();
        GridView grid = home.findViewById(R.id.characteristic_function_list);
        BackendWait.until(() -> grid.getAdapter().getCount() == 2);
        // Grid position 0 is the safety-check characteristic, which opens the Security list with
        // the one seeded check.
        grid.performItemClick(null, 0, 0);
        Security checks = Robolectric.buildActivity(Security.class, shadowOf(home).getNextStartedActivity()).setup().get();
        GridView items = checks.findViewById(R.id.security_function_list);
        BackendWait.until(() -> items.getAdapter().getCount() == 1);
        assertEquals("燃气安全检查", text(items.getAdapter().getView(0, null, items), R.id.security_item_name));
        // Tapping a check opens its detail, which loads the check's pathurl into a WebView.
        items.performItemClick(null, 0, 0);
        SecurityDetail page = Robolectric.buildActivity(SecurityDetail.class, shadowOf(checks).getNextStartedActivity()).setup().get();
        assertEquals("http://www.portal.example/files/gas.html", shadowOf((WebView) page.findViewById(R.id.security_detail_wv)).getLastLoadedUrl());
    }

    /** Scrolled to the end of a page while offline, the safety checks load that next page once the network is back. */
    @Test
    public void safetyChecksPageOnAfterAnOfflineAttempt() {
        // Adds ten checks, ids 2 to 11, next to the seeded one: eleven rows, one more than a page
        // of ten.
        for (int i = 2; i <= 11; i++) {
            backend.db().rows("security").add(new HashMap<>(Map.of("id", "" + i, "b_id", "120", "tm", "检查" + i, "photo", "", "pathurl", "", "riqi", "2017-06-01")));
        }
        Security checks = Robolectric.buildActivity(Security.class).setup().get();
        GridView items = checks.findViewById(R.id.security_function_list);
        BackendWait.until(() -> items.getAdapter().getCount() == 10);
        // The active network is saved so that it can be restored after the test simulates being
        // offline.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The screen is its own scroll listener. Reporting first 0, visible 10 and total 10 marks
        // the end of the page, and going idle then tries to load.
        checks.onScroll(items, 0, 10, 10);
        checks.onScrollStateChanged(items, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
        // With the network back, going idle again loads the second page, which holds the eleventh
        // check.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        checks.onScrollStateChanged(items, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        BackendWait.until(() -> items.getAdapter().getCount() == 11);
    }

    /** What Shopping_cart hands to SubmitOder: one supplier's group with one line. */
    private static Intent orderOf(String spId, String price, String count) {
        // The line's id, supplier and change flag mirror a cart row, so SubmitOder can build a
        // group and its total from it.
        ShoppingCartSmall line = new ShoppingCartSmall();
        line.setId("1");
        line.setSp_id(spId);
        line.setGys_di("7");
        line.setTm("商品");
        line.setPrice(price);
        line.setCount(count);
        line.setChange("0");
        ShoppingCartBig group = new ShoppingCartBig();
        group.setGys_id("7");
        group.setName("惠民超市");
        group.setSmallListData(new ArrayList<>(List.of(line)));
        // The total extra is 0.0; the tests check only the group's own total, address and payment
        // behaviour.
        return new Intent().putExtra("orderList", new ArrayList<>(List.of(group))).putExtra("total", 0.0);
    }

    /** Picks the item in the list dialog the screen shows once its data arrived. */
    private static void pick(int item) {
        // Waits for a showing alert dialog with a list view, which the screen opens once the next
        // level of data arrived.
        BackendWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        // Dismissing makes the next call wait for a newly shown dialog instead of clicking this
        // one again.
        dialog.dismiss();
    }

    /** Taps a button of the alert dialog on screen (the dialog handles it on the main looper). */
    private static void answer(int button) {
        // Only the latest alert dialog is used, so a dialog must already be on screen when this is
        // called.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs what the click posted before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** C_yuyue's date and time pickers. */
    private static void chooseDateAndTime(C_yuyue screen, LocalDate day, int hour, int minute) {
        screen.findViewById(R.id.yyrq_t).performClick();
        // The date field opens a DatePickerDialog; months are zero-based, so for example March
        // goes in as 2.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each confirm is followed by idling the main looper so the field shows the picked value
        // before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.yysj_t).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An intent as the system hands it over between screens: a copy made through a Parcel (Robolectric passes the same objects). */
    private static Intent delivered(Intent intent) {
        // The intent is written to the Parcel and read back. Without resetting the data position
        // to 0, the read would start at the end.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The Parcel goes back to its pool once the copy is made; the copy does not depend on it.
        parcel.recycle();
        return copy;
    }

    /** The rows a list shows, without its footer. */
    private static void scrollToTheEnd(ListView list) {
        // Calls the list's own scroll listener with all rows visible and then idle, as if the user
        // had reached the last row. For example, a count of 10 reports first 0, visible 10 and
        // total 10.
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        listener.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static int rows(ListView list) {
        // Subtracts header and footer views from the adapter count, so a paging footer is not
        // counted; for example, 11 entries with one footer give 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Sets the text directly without key events; the screens read the field when their buttons are
     * tapped.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Commodity_list's category drop-down: taps one of the categories. */
    private static void chooseCategory(Commodity_list list, int item) {
        list.findViewById(R.id.commodityList_fl).performClick();
        // The category drop-down is a PopupWindow, found as the application's latest popup; the
        // item is clicked with its position as the id.
        ListView categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.comm_list_classify_list);
        categories.performItemClick(null, item, item);
    }

    /** The dialog of payment methods the screen offers: taps one. */
    private static void choosePayment(int button) {
        // Waits until the latest dialog is showing and holds the requested button. The assertion
        // then demands that the button is visible, meaning that payment method is offered.
        BackendWait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(button) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(button).getVisibility());
        dialog.findViewById(button).performClick();
    }

    /** Runs the UnionPay control (the billing stand-in) that the screen starts, and hands its answer back. */
    private static void pay(Activity screen) {
        // Peeks first so the started intent is taken only once it targets PayActivity. The intent
        // is then taken, and the control is only created.
        BackendWait.until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null && PayActivity.class.getName().equals(
                shadowOf(screen).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        PayActivity control = Robolectric.buildActivity(PayActivity.class, started).create().get();
        // The control's result code and intent go back to the screen as the answer to that same
        // request.
        shadowOf(screen).receiveResult(started, shadowOf(control).getResultCode(), shadowOf(control).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        // Passing 0 as id makes the overload read the found view itself.
        return text(activity.findViewById(id), 0);
    }

    private static String text(View parent, int id) {
        // An id of 0 means the parent is itself the TextView; any other id is looked up beneath
        // it.
        return ((TextView) (id == 0 ? parent : parent.findViewById(id))).getText().toString();
    }
}
