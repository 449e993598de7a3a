/*
 * Robolectric tests for property fee payment across the four payment buttons, for bills and shop
 * orders, the loan and bank-product pages, and the prize pages. Before each test a Backend is
 * seeded in which every fee and order row shares one address block, and SessionPrefs is filled
 * with a logged-in resident, property B1 and zhonglian 1. Each screen is built from the intent its
 * parent logged, found with started or startedForResult, and a result is passed back with
 * receiveResult where the parent needs it. Checks read views, toasts and dialogs, and the rows the
 * screens write to the backend. The payment classes PayPlugin and UPPayAssistEx are told with
 * setNextResult("success") when a payment should go through.
 */
package com.main.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.data.model.CarProperty;
import com.main.assistant.prefs.SessionPrefs;
import com.switfpass.pay.activity.PayPlugin;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import backend.Backend;

/** Property fees and their payment (WeChat, UnionPay, PuFa bank, bank-card quick pay), bills and
 *  order history, financial services, and the PuFa prize pages. The payment controls are the billing stand-ins: they
 *  answer cancelled unless the test asks them for a payment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    /**
     * A JSON fragment rather than a whole object. The seed writes the word ADDRESS in each row,
     * and replace swaps in this text: for example {"id": "9", ADDRESS, ...} becomes {"id": "9",
     * "b_id": "B1", "address_f": "1", ...}. replace is case-sensitive, so keys such as
     * address_text and address_id are left alone.
     */
    private static final String ADDRESS = "\"b_id\": \"B1\", \"address_f\": \"1\", \"address_s\": \"11\", \"address_t\": \"101\"";
    private Backend backend;
    /**
     * The Robolectric application, used to build intents and to read and write SessionPrefs.
     */
    private Application app;

    @Before
    public void logInAndStartBackend() {
        // Seed: fee item 9 has price 2.5, a start time and cycle 1, while item 10 has neither a
        // start time nor a cycle. Fixed fee G1 costs 50 per one-month cycle, the water fee is
        // payable at 42, and the halve fee single is 15. Shop order 1 is 79.80, which is 2 × 39.90
        // for commodity 501. Order 2 has state 1, and order 3 records 20.00 for commodity 502,
        // which now costs 25.00. Only B1 has pay_method, pufa_merchant, pay_payee and bank_notice
        // rows.
        backend = Backend.start(("""
                {"customer": [{"id": "3701", "user": "zhangwei", "pwd": "abc123", "phone": "13812345678", "xm": "", "sfz": ""}],
                 "address_f": [{"id": "1", "b_id": "B1", "text": "1号楼"}],
                 "address_s": [{"id": "11", "b_id": "B1", "address_f": "1", "text": "1单元"}],
                 "address_t": [{"id": "101", "b_id": "B1", "address_f": "1", "address_s": "11", "text": "101室"}],
                 "pay_method": [{"b_id": "B1", "WeChat": "True", "UnionPay": "True", "pufa": "True", "bankcardPay": "True"}],
                 "pay_item": [{"id": "9", ADDRESS, "name": "张伟", "payname": "物业费", "price": "2.5", "mode": "1", "state": "未缴",
                   "starttime": "2018-03-01 00:00:00", "cycle": "1"},
                  {"id": "10", ADDRESS, "name": "张伟", "payname": "车位费", "price": "80", "mode": "1", "state": "未缴", "starttime": "", "cycle": ""}],
                 "pay_order": [{"orderid": "P1001", "fee_id": "9", ADDRESS, "name": "张伟", "payname": "物业费", "amount": "7.5",
                   "starttime": "2017-12-01", "endtime": "2018-02-28", "riqi": "2017-12-01 09:00:00"}],
                 "fixed_fee": [{"GUID": "G1", "Fixed_ChargesGUID": "C1", ADDRESS, "vname": "张伟", "address": "1号楼1单元101室",
                   "Fixed_ChargesName": "车位管理费", "Fixed_ChargesMoney": "50", "StartDate": "2018/03/15", "Fixed_CycleName": "月", "Fixed_CycleNum": "1"}],
                 "fixed_order": [{"Fixed_OrderGUID": "FO1", ADDRESS, "vname": "张伟", "Fixed_OrderNo": "F2018001", "Fixed_ChargesName": "车位管理费",
                   "Fixed_ChargesMoney": "50", "Fixed_OrderStart": "2017/12/15", "Fixed_OrderEnd": "2018-03-14", "Fixed_OrderPayable": "150",
                   "Fixed_OrderPayActual": "150", "Fixed_OrderAdjust": "0", "Fixed_OrderPassType": "微信", "Fixed_OrderSuccess": "2017-12-15 10:00:00",
                   "Fixed_OrderRemark": "", "Fixed_OrderRecord": "2017-12-15 09:59:00"},
                  {"Fixed_OrderGUID": "FO2", ADDRESS, "vname": "张伟", "Fixed_OrderNo": "F2018002", "Fixed_ChargesName": "车位管理费",
                   "Fixed_OrderSuccess": "", "Fixed_OrderRecord": "2018-03-15 09:00:00"}],
                 "water_fee": [{"WaterFee_GUID": "W1", ADDRESS, "vname": "张伟", "address": "1号楼1单元101室", "WaterFee_Num": "12",
                   "WaterFee_Stress": "0.5", "WaterFee_PayStress": "6", "WaterFee_PayWater": "36", "WaterFee_Payable": "42",
                   "WaterFee_Remark": "三月", "WaterFee_State": "0", "WaterFee_Insert": "2018-03-31", "WaterSingle": "3"}],
                 "halve_fee": [{"GUID": "HG1", "Halve_GUID": "H1", ADDRESS, "vname": "张伟", "address": "1号楼1单元101室", "Halve_Name": "电梯电费",
                   "Halve_TotalNum": "300", "Halve_TotalMoney": "900", "Halve_RecordTime": "2018-03-31", "Halve_Remark": "", "single": "15", "state": "0"}],
                 "pufa_merchant": [{"b_id": "B1", "shanghuhao": "M001", "shopName": "小园物业"}],
                 "pay_payee": [{"id": "PE1", "PayeeGId": "B1"}],
                 "supplier": [{"gys_id": "G7", "gysname": "小园超市", "phone": "022-11112222"}],
                 "commodity": [{"sp_id": "501", "tm": "大米", "price": "39.90", "photo": ""}, {"sp_id": "502", "tm": "食用油", "price": "25.00", "photo": ""}],
                 "shop_order": [{"id": "1", "orderid": "20180301000001", "amount": "79.80", "gys_id": "G7", "state": "0", "address_id": "5",
                   "address_text": "1号楼1单元101室|张伟|13812345678", "riqi": "2018-03-01 10:00:00", "isdelete": "0", "c_id": "3701", "sq_id": "40577"},
                  {"id": "2", "orderid": "20180302000002", "amount": "25.00", "gys_id": "G7", "state": "1", "address_id": "5",
                   "address_text": "1号楼1单元101室|张伟|13812345678", "riqi": "2018-03-02 10:00:00", "isdelete": "0", "c_id": "3701", "sq_id": "40577"},
                  {"id": "3", "orderid": "20180303000003", "amount": "20.00", "gys_id": "G7", "state": "0", "address_id": "5",
                   "address_text": "1号楼1单元101室|张伟|13812345678", "riqi": "2018-03-03 10:00:00", "isdelete": "0", "c_id": "3701", "sq_id": "40577"}],
                 "shop_order_item": [{"id": "1", "order_id": "1", "sp_id": "501", "num": "2", "price": "39.90"},
                  {"id": "2", "order_id": "2", "sp_id": "502", "num": "1", "price": "25.00"},
                  {"id": "3", "order_id": "3", "sp_id": "502", "num": "1", "price": "20.00"}],
                 "loan_whitelist": [{"IDCard": "120101199001011234", "mobile": "13812345678", "duration": "30"}],
                 "bank_notice": [{"id": "1", "b_id": "B1", "title": "浦发理财季", "time": "2018-03-01", "url": "http://www.service.example/bank/1.html"}]}
                """).replace("ADDRESS", ADDRESS));
        app = RuntimeEnvironment.getApplication();
        // what C_login stores for a resident, and what SqMainFragment stores for the current community's property
        SessionPrefs.saveUserProfile(app, "zhangwei", "abc123", "3701", "g3701", "zhangwei", "天津", "110", "13812345678", "张伟", "1", "", "", "");
        // B1 is the property that the payment, merchant and bank-notice rows are keyed by; tests
        // that move the merchant to B9 reach the no-data paths.
        SessionPrefs.saveBid(app, "B1");
        // Zhonglian 1 is the starting property system; communityBillFollowsThePropertySystem
        // changes it to -1 and 0.
        SessionPrefs.setChangedCommunityZhonglian(app, 1);
    }

    @After
    public void stopBackend() {
        // Each test gets a fresh backend, so orders and tokens written by one test never reach the
        // next.
        backend.stop();
    }

    /** The address and owner are chosen, the property fee's duration picked, and it is paid by WeChat (SwiftPass). */
    @Test
    public void propertyFeeIsChosenByAddressAndPaidByWeChat() {
        // sq_b_id B1 makes the address chooser load building, unit and room from the three address
        // tables.
        Service_item_project project = start(Service_item_project.class, new Intent(app, Service_item_project.class)
                .putExtra("sq_b_id", "B1").putExtra("title", "物业缴费"));
        Spinner rooms = project.findViewById(R.id.city_dl_2);
        // The room spinner fills last, so waiting for its single option means building and unit
        // are already chosen.
        BackendWait.until(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 1);
        assertEquals("1号楼", ((Spinner) project.findViewById(R.id.city_dl_0)).getSelectedItem());
        assertEquals("101室", rooms.getSelectedItem());
        project.findViewById(R.id.btn_verify_save).performClick();
        // Saving without an owner name only shows a toast.
        assertEquals("请填入业主姓名", ShadowToast.getTextOfLatestToast());
        type(project, R.id.service_item_project_marst, "张伟");
        project.findViewById(R.id.btn_verify_save).performClick();
        Intent toFees = started(project, Service_item_public_new.class);
        // The fees screen receives the ids of the chosen building, unit and room, the property and
        // the owner name.
        assertEquals(Arrays.asList("1", "11", "101", "B1", "张伟"), Arrays.asList(toFees.getStringExtra("fid"), toFees.getStringExtra("sid"),
                toFees.getStringExtra("tid"), toFees.getStringExtra("bid"), toFees.getStringExtra("name")));

        Service_item_public_new fees = start(Service_item_public_new.class, toFees);
        ListView items = fees.findViewById(R.id.lv_carproperty);
        BackendWait.until(() -> items.getAdapter().getCount() == 2);
        // Each row label is the payname followed by a full-width colon.
        assertEquals("物业费：", text(row(items, 0), R.id.tv_project_carproperty));
        click(items, 0);
        // The fee item is opened for a result, and the request is kept so that the result can be
        // passed back to fees at the end.
        ShadowActivity.IntentForResult toItem = startedForResult(fees, Service_item.class);
        Service_item item = start(Service_item.class, toItem.intent);
        // The start time shown is the date part of the item's starttime.
        BackendWait.until(() -> "2018-03-01".equals(text(item, R.id.service_item_startTime)));
        item.findViewById(R.id.service_item_submit).performClick();
        // Submitting before choosing a duration gives the choose-end-date toast.
        assertEquals("请选择截至日期", ShadowToast.getTextOfLatestToast());
        // three months from the 1st of March run to the end of May
        pickDuration(item, 3);
        BackendWait.until(() -> "2018-05-31".equals(text(item, R.id.service_item_overData)));
        // The 3 chosen cycles of one month show as three months, and the total is 3 × 2.5 = 7.5.
        // The prefix check ignores whatever follows the amount.
        assertEquals("3个月", text(item, R.id.service_item_data));
        assertTrue(text(item, R.id.service_item_Total).startsWith("¥7.5"));

        item.findViewById(R.id.service_item_submit).performClick();
        choosePayment(R.id.popuChoosePay_WX);
        BackendWait.until(() -> "微信支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        // The pay_order row is written before the payment is answered: channel, amount 7.5, 3
        // cycles in longs and the customer id, with riqi still empty.
        Map<String, String> order = backend.db().first("pay_order", "fee_id", "9", "channel", "微信");
        assertEquals(Arrays.asList("7.5", "2018-03-01", "2018-05-31", "3", "3701", ""), Arrays.asList(order.get("amount"),
                order.get("starttime"), order.get("endtime"), order.get("longs"), order.get("c_id"), order.get("riqi")));
        // A cancelled payment leaves the item screen open for another try.
        assertFalse(item.isFinishing());

        PayPlugin.setNextResult("success");
        item.findViewById(R.id.service_item_submit).performClick();
        choosePayment(R.id.popuChoosePay_WX);
        // After a successful payment the screen finishes with result code 1 and shows the success
        // toast.
        BackendWait.until(item::isFinishing);
        assertEquals("微信支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(item).getResultCode());
        // the channel tells the property the fee is paid; the fee screen reloads its tab on the result
        backend.db().update("pay_item", new String[] {"id", "9"}, "state", "已缴");
        // Passing result 1 back makes the fees screen reload, and the row then shows the state
        // written just above.
        shadowOf(fees).receiveResult(toItem.intent, 1, null);
        BackendWait.until(() -> "已缴".equals(text(row(items, 0), R.id.tv_state_carproperty)));
    }

    /** The fixed fee's end date and amount follow the chosen number of cycles; UnionPay is cancelled, then paid. */
    @Test
    public void fixedFeeIsPaidByUnionPay() {
        Service_item_public_new fees = start(Service_item_public_new.class, feesIntent("张伟"));
        // The fixed-fee tab lists the fixed_fee rows for the same address.
        fees.findViewById(R.id.rl_fixedfee).performClick();
        ListView list = fees.findViewById(R.id.lv_fix);
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        click(list, 0);
        Service_fix_pay pay = start(Service_fix_pay.class, startedForResult(fees, Service_fix_pay.class).intent);
        // The start date is shown in the slash format stored in StartDate.
        assertEquals("2018/03/15", text(pay, R.id.service_item_startTime));
        pickDuration(pay, 3);
        // Three one-month cycles end the day before the same day three months on, and the total is
        // 50 × 3 = 150.0.
        BackendWait.until(() -> "2018-06-14".equals(text(pay, R.id.service_item_overData)));
        assertTrue(text(pay, R.id.service_item_Total).startsWith("¥150.0"));

        pay.findViewById(R.id.service_item_submit).performClick();
        choosePayment(R.id.popuChoosePay_UPPay);
        // payByUnionPay runs the control activity that the screen started and passes its answer
        // back.
        payByUnionPay(pay);
        BackendWait.until(() -> "您取消了支付".equals(ShadowToast.getTextOfLatestToast()));
        // The fixed_order row carries fee G1, the actual amount 150.0, both ends of the period and
        // the customer id, with Fixed_OrderSuccess still empty after the cancel.
        Map<String, String> order = backend.db().first("fixed_order", "Fixed_OrderPassType", "银联");
        assertEquals(Arrays.asList("G1", "150.0", "2018/03/15", "2018-06-14", "", "3701"), Arrays.asList(order.get("GUID"),
                order.get("Fixed_OrderPayActual"), order.get("Fixed_OrderStart"), order.get("Fixed_OrderEnd"), order.get("Fixed_OrderSuccess"),
                order.get("c_id")));
        assertFalse(pay.isFinishing());

        // The next answer from the control is success, so the second attempt finishes the screen
        // with result code 1.
        UPPayAssistEx.setNextResult("success");
        pay.findViewById(R.id.service_item_submit).performClick();
        choosePayment(R.id.popuChoosePay_UPPay);
        payByUnionPay(pay);
        BackendWait.until(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(pay).getResultCode());
    }

    /** What the fee screens check - an owner with no fees, an item without a billing cycle, an estate without payment. */
    @Test
    public void feeScreensRefuseWhatCannotBePaid() {
        // An owner name with no fee rows at this address gives the no-information toast.
        start(Service_item_public_new.class, feesIntent("李四"));
        BackendWait.until(() -> "未查询到相关信息，请核对填入信息后重新尝试!".equals(ShadowToast.getTextOfLatestToast()));

        // This CarProperty matches fee item 10, which has no starttime or cycle; the screen
        // answers with a toast and a disabled end-time field.
        CarProperty noCycle = new CarProperty();
        noCycle.setId("10");
        noCycle.setPayname("车位费");
        noCycle.setMode("1");
        Service_item item = start(Service_item.class, new Intent(app, Service_item.class).putExtra("data", noCycle));
        BackendWait.until(() -> "物业未设置线上缴费周期，暂时无法缴费，如需缴费，请联系物业".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(item.findViewById(R.id.service_item_endTime).isEnabled());

        // B9 has no payment rows, so after a one-cycle choice the submit gives the not-opened
        // toast instead of the payment dialog.
        SessionPrefs.setMarchantsId(app, "B9");
        Service_item_public_new fees = start(Service_item_public_new.class, feesIntent("张伟"));
        fees.findViewById(R.id.rl_fixedfee).performClick();
        ListView list = fees.findViewById(R.id.lv_fix);
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        click(list, 0);
        Service_fix_pay pay = start(Service_fix_pay.class, startedForResult(fees, Service_fix_pay.class).intent);
        pickDuration(pay, 1);
        // One cycle ends the day before the same day one month on.
        BackendWait.until(() -> "2018-04-14".equals(text(pay, R.id.service_item_overData)));
        pay.findViewById(R.id.service_item_submit).performClick();
        BackendWait.until(() -> "暂未开通支付服务".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The water fee is paid at PuFa bank - a token for the estate's PuFa merchant, then the bank's page. */
    @Test
    public void waterFeeIsPaidAtPuFaBank() {
        Service_item_public_new fees = start(Service_item_public_new.class, feesIntent("张伟"));
        // The water tab lists the water_fee row for the address.
        fees.findViewById(R.id.rl_water).performClick();
        ListView list = fees.findViewById(R.id.lv_water);
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        click(list, 0);
        Service_hal_water_ele_pay pay = start(Service_hal_water_ele_pay.class, startedForResult(fees, Service_hal_water_ele_pay.class).intent);
        // The amount shown is WaterFee_Payable, 42.
        assertEquals("42", text(pay, R.id.tv_totalmoney));
        pay.findViewById(R.id.tv_pay).performClick();
        choosePayment(R.id.popuChoosePay_PFPay);
        PuFaPayBankActivity bank = start(PuFaPayBankActivity.class, started(pay, PuFaPayBankActivity.class));
        // Submitting at the bank screen before a bank is chosen gives the choose-bank toast.
        bank.findViewById(R.id.btn_banksubmit).performClick();
        BackendWait.until(() -> "请您选择银行".equals(ShadowToast.getTextOfLatestToast()));
        pickBank(bank, "上海浦发银行");
        bank.findViewById(R.id.btn_banksubmit).performClick();

        // Submitting with the first bank writes a pufa_token row for the customer and a
        // water_order row whose ticket is that token's tokenid, then opens PuFaPayActivity.
        Intent toPage = started(bank, PuFaPayActivity.class);
        Map<String, String> token = backend.db().first("pufa_token", "userid", "3701");
        assertEquals(Arrays.asList("水费", "42", "张伟", "101"), Arrays.asList(token.get("type"), token.get("money"), token.get("name"),
                token.get("address_t")));
        Map<String, String> order = backend.db().first("water_order", "ticket", token.get("tokenid"));
        // The water_order is written with PayActual 42 and the bank's pass type, and Fixed success
        // stays empty until the bank answers.
        assertEquals(Arrays.asList("W1", "42", "浦发银行", ""), Arrays.asList(order.get("WaterFee_GUID"), order.get("WaterFee_PayActual"),
                order.get("WaterFee_PassType"), order.get("WaterFee_Success")));
        PuFaPayActivity page = start(PuFaPayActivity.class, toPage);
        // The page URL is built from the token id, the amount 42, and the merchant number and shop
        // name of B1's pufa_merchant row joined together.
        assertEquals("http://203.0.113.10/Default.aspx?fname=MPER&weiyibianhao=" + token.get("tokenid") + "&qian=42&spname=&erji=M001小园物业",
                shadowOf((WebView) page.findViewById(R.id.wv_pufapay)).getLastLoadedUrl());
    }

    /** Another bank's card goes to PuFa's page for other banks; an estate without a PuFa merchant gets no token. */
    @Test
    public void halveFeeAtAnotherBankAndAnEstateWithoutPuFa() {
        // The extras copy those of the halve-fee screen: state hal, _hal-suffixed address and user
        // keys, both halve GUIDs and the amount 15, which is the row's single.
        Intent halve = new Intent(app, PuFaPayBankActivity.class).putExtra("state", "hal").putExtra("b_id_hal", "B1")
                .putExtra("userid_hal", "3701").putExtra("address_f_hal", "1").putExtra("address_s_hal", "11").putExtra("address_t_hal", "101")
                .putExtra("user_name", "张伟").putExtra("Halve_GUID", "H1").putExtra("GUID", "HG1").putExtra("Halve_OrderPayActual", "15");
        PuFaPayBankActivity bank = start(PuFaPayBankActivity.class, halve);
        pickBank(bank, "中国建设银行");
        bank.findViewById(R.id.btn_banksubmit).performClick();
        // A bank other than the first leads to PuFaPayOtherBank instead of PuFaPayActivity.
        PuFaPayOtherBank page = start(PuFaPayOtherBank.class, started(bank, PuFaPayOtherBank.class));
        String token = backend.db().first("halve_order", "Halve_GUID", "H1").get("ticket");
        // The ticket saved on halve_order is the token in the URL; the check stops after the
        // AccountType key, so its value is not fixed.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview_otherbank)).getLastLoadedUrl().startsWith(
                "http://203.0.113.10/khzf.aspx?fname=KHZF&weiyibianhao=" + token + "&qian=15&spname=&erji=M001小园物业&bank=ccb&AccountType="));
        bank.findViewById(R.id.tv_bankclick).performClick();
        // The wheel's displayed values are every bank the picker offers; the dialog is dismissed
        // before the loop below opens it again for each bank.
        String[] offered = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, null).getDisplayedValues();
        ShadowDialog.getLatestDialog().dismiss();
        for (String other : offered) { // every bank the picker offers leads on to a payment page
            if (!other.equals("上海浦发银行")) {
                pickBank(bank, other);
                bank.findViewById(R.id.btn_banksubmit).performClick();
                started(bank, PuFaPayOtherBank.class);
            }
        }

        // With the merchant id moved to B9 there is no pufa_merchant row. The first bank then
        // gives the failure toast and starts nothing.
        SessionPrefs.setMarchantsId(app, "B9");
        PuFaPayBankActivity noMerchant = start(PuFaPayBankActivity.class, halve);
        pickBank(noMerchant, "上海浦发银行");
        noMerchant.findViewById(R.id.btn_banksubmit).performClick();
        BackendWait.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(noMerchant).getNextStartedActivity());
    }

    /** The first bank-card payment binds the card with the code the bank texts, and pays the bill. */
    @Test
    public void firstQuickPayBindsTheCardAndPays() {
        // propertyItem leaves fee item 9 with three cycles chosen and a total of 7.5.
        Service_item item = propertyItem();
        item.findViewById(R.id.service_item_submit).performClick();
        // The resident has no pay_card on file, so bank-card pay opens the first-payment form.
        choosePayment(R.id.popuChoosePay_BankCardPay);
        QuickPayFirstActivity first = start(QuickPayFirstActivity.class, started(item, QuickPayFirstActivity.class));
        String billSn = backend.db().first("pufa_token", "userid", "3701").get("tokenid");
        // Opening the form has already created a pufa_token and a pay_bill whose BillSN is that
        // token id, in state 0.
        assertEquals("0", backend.db().first("pay_bill", "BillSN", billSn).get("state"));

        first.findViewById(R.id.btn_quickpayfirst_submit).performClick();
        // Submitting an empty form gives the incomplete-information toast.
        BackendWait.until(() -> "您有信息未填写，请您填写完全".equals(ShadowToast.getTextOfLatestToast()));
        type(first, R.id.et_quickpay_username, "张伟");
        type(first, R.id.et_quickpay_idtype, "12010119900101");
        type(first, R.id.et_quickpay_bankcard, "6217001234567890123");
        type(first, R.id.et_quickpay_bankcard_register_phone, "13812345678");
        first.findViewById(R.id.btn_quickpayfirst_submit).performClick();
        // A 14-digit ID number is rejected; the 18-digit one below is accepted.
        BackendWait.until(() -> "身份证格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        type(first, R.id.et_quickpay_idtype, "120101199001011234");
        first.findViewById(R.id.btn_quickpayfirst_submit).performClick();

        QuickPayActivity pay = start(QuickPayActivity.class, started(first, QuickPayActivity.class));
        // The quick-pay screen shows the bill number as the order value.
        assertEquals(billSn, text(pay, R.id.tv_quickpay_ordervalue));
        pay.findViewById(R.id.btn_quickpay_yanzhengma).performClick();
        BackendWait.until(() -> "已发送验证码".equals(latestAlertMessage()));
        // Requesting a code writes a pay_sms row for this bill, sent to the phone typed in the
        // form.
        Map<String, String> sms = backend.db().first("pay_sms", "BillSN", billSn);
        assertEquals("13812345678", sms.get("Phone"));
        // The typed code always differs from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(pay, R.id.et_insertcode, "000000".equals(sms.get("code")) ? "111111" : "000000");
        pay.findViewById(R.id.btn_quickpay_submit).performClick();
        BackendWait.until(() -> "支付失败".equals(latestAlertMessage()));
        // The failure alert is dismissed before the right code is typed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        type(pay, R.id.et_insertcode, sms.get("code"));
        pay.findViewById(R.id.btn_quickpay_submit).performClick();
        BackendWait.until(() -> "支付成功".equals(latestAlertMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BackendWait.until(pay::isFinishing);
        // Confirming the success alert finishes the screen and opens Service_item_project.
        started(pay, Service_item_project.class);
        assertEquals("1", backend.db().first("pay_bill", "BillSN", billSn).get("state"));
        // The bill moves to state 1, and the card is stored with SortCardNo set to the last four
        // digits of the typed card number.
        assertEquals("0123", backend.db().first("pay_card", "CardNo", "6217001234567890123").get("SortCardNo"));
    }

    /** With a card on file the next payment goes straight to the code for that card. */
    @Test
    public void quickPayWithABoundCard() {
        // A payer linked to customer 3701 and a card under it make the bank-card path skip the
        // first-payment form.
        backend.db().insert("pay_payer", "id", "PR1", "PayerGId", "3701", "PayerName", "张伟", "PayerPhone", "13812345678");
        backend.db().insert("pay_card", "PayerId", "PR1", "BankName", "上海浦发银行", "CardNo", "6225880000004321", "SortCardNo", "4321",
                "Phone", "13900001111");
        Service_item item = propertyItem();
        item.findViewById(R.id.service_item_submit).performClick();
        choosePayment(R.id.popuChoosePay_BankCardPay);
        Intent toPay = started(item, QuickPayActivity.class);
        // The short card number passed on is the card's SortCardNo.
        assertEquals("4321", toPay.getStringExtra("ShortCardNumber"));
        QuickPayActivity pay = start(QuickPayActivity.class, toPay);
        pay.findViewById(R.id.btn_quickpay_yanzhengma).performClick();
        BackendWait.until(() -> "已发送验证码".equals(latestAlertMessage()));
        Map<String, String> sms = backend.db().first("pay_sms", "PayerId", "PR1");
        // The code goes to the phone stored on the card, not to the customer's phone.
        assertEquals("13900001111", sms.get("Phone"));
        type(pay, R.id.et_insertcode, sms.get("code"));
        pay.findViewById(R.id.btn_quickpay_submit).performClick();
        BackendWait.until(() -> "支付成功".equals(latestAlertMessage()));
        // The bill named in that pay_sms row is the one marked paid.
        assertEquals("1", backend.db().first("pay_bill", "BillSN", sms.get("BillSN")).get("state"));
    }

    /** The bill's shop orders by tab; an unpaid order's detail and its cancelling. */
    @Test
    public void shopOrdersAreListedAndAnUnpaidOneIsCancelled() {
        MyBill bill = start(MyBill.class, new Intent(app, MyBill.class));
        ListView orders = bill.findViewById(R.id.myOrder_list_lv_addressList);
        // The default tab lists orders 1 and 3, both in state 0, and the adapter reports one item
        // more than the order count.
        BackendWait.until(() -> orders.getAdapter().getCount() == 2 + 1);
        // Row 0 is order 3, the one with the latest riqi.
        assertEquals("20180303000003", text(row(orders, 0), R.id.tv_business_order_num));
        assertEquals("未支付", text(row(orders, 1), R.id.tv_business_order_state));
        // Row 1 is order 1; the detail is opened for a result.
        orders.performItemClick(row(orders, 1), 1, 1);
        ShadowActivity.IntentForResult toDetail = startedForResult(bill, OrderDetail.class);
        OrderDetail detail = start(OrderDetail.class, toDetail.intent);
        ListView goods = detail.findViewById(R.id.orderDetail_goodsList);
        // The merchant name comes from supplier G7, and the goods load separately, so both are
        // awaited.
        BackendWait.until(() -> "小园超市".equals(text(detail, R.id.order_detail_merchantsName)) && goods.getAdapter().getCount() > 0);
        // The price is order 1's amount, 79.80, and its single goods line is 2 × 39.90.
        assertEquals("79.80", text(detail, R.id.order_detail_price));
        assertEquals("张伟", text(detail, R.id.orderDetail_name));
        assertEquals(1, goods.getAdapter().getCount());

        detail.findViewById(R.id.order_detail_cancle).performClick();
        BackendWait.until(detail::isFinishing);
        assertEquals("订单取消成功！", ShadowToast.getTextOfLatestToast());
        // Cancelling sets the order's state to 2.
        assertEquals("2", backend.db().first("shop_order", "id", "1").get("state"));
        bill.findViewById(R.id.myOrder_list_tv_done).performClick();
        // The done tab then reports one order plus one item, with the cancelled-state text in row
        // 0.
        BackendWait.until(() -> orders.getAdapter().getCount() == 1 + 1 && "取消成功".equals(text(row(orders, 0), R.id.tv_business_order_state)));
    }

    /** A changed price stops the re-payment; WeChat re-payment of an unpaid order; receipt of a paid one. */
    @Test
    public void orderDetailRepaysOrConfirmsReceipt() {
        // Order 3 records 20.00 for commodity 502, which now costs 25.00, so re-payment stops with
        // the price-changed toast.
        OrderDetail changed = orderDetail("3", "未支付");
        changed.findViewById(R.id.order_detail_pay).performClick();
        assertEquals("商品价格已变动，请重新下单", latestToast());

        OrderDetail unpaid = orderDetail("1", "未支付");
        unpaid.findViewById(R.id.order_detail_pay).performClick();
        choosePayment(R.id.popuChoosePay_WX);
        BackendWait.until(() -> "微信支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        // Re-paying order 1 writes a payment row with channel wx even though the payment is
        // cancelled.
        assertEquals("wx", backend.db().first("payment", "orderid", "20180301000001").get("channel"));

        OrderDetail paid = orderDetail("2", "已支付");
        paid.findViewById(R.id.order_detail_sureObtain).performClick();
        BackendWait.until(paid::isFinishing);
        assertEquals("收货确认成功！", ShadowToast.getTextOfLatestToast());
        // Confirming receipt of paid order 2 sets its state to 7 and finishes the screen.
        assertEquals("7", backend.db().first("shop_order", "id", "2").get("state"));
    }

    /** The community bill - address and owner, then the paid property and fixed fees, and one order's detail. */
    @Test
    public void propertyBillsShowThePaidOrders() {
        MyBill bill = start(MyBill.class, new Intent(app, MyBill.class));
        // The community tab hosts the same address chooser as Service_item_project.
        bill.findViewById(R.id.myBill_SQ).performClick();
        // The spinner is looked up inside the wait because its view is only there once the tab has
        // loaded.
        BackendWait.until(() -> {
            Spinner rooms = bill.findViewById(R.id.city_dl_2);
            return rooms != null && rooms.getAdapter() != null && rooms.getAdapter().getCount() == 1;
        });
        type(bill, R.id.service_item_project_marst, "张伟");
        bill.findViewById(R.id.btn_verify_save).performClick();
        Intent toList = started(bill, SQ_Order_list_new.class);
        // Unlike the fees intent, the order list receives no owner name.
        assertEquals(Arrays.asList("1", "11", "101", "B1"), Arrays.asList(toList.getStringExtra("fid"), toList.getStringExtra("sid"),
                toList.getStringExtra("tid"), toList.getStringExtra("bid")));

        SQ_Order_list_new list = start(SQ_Order_list_new.class, toList);
        ListView property = list.findViewById(R.id.lv_carpropertyhis);
        BackendWait.until(() -> property.getAdapter().getCount() == 1);
        // The property tab's one row shows the riqi of the seeded pay_order.
        assertEquals("2017-12-01 09:00:00", text(row(property, 0), R.id.sq_order_item_time));
        list.findViewById(R.id.rl_fixedfee).performClick();
        ListView fixed = list.findViewById(R.id.lv_fixhis);
        // One row is listed although two fixed_order rows exist; FO2 has an empty
        // Fixed_OrderSuccess.
        BackendWait.until(() -> fixed.getAdapter().getCount() == 1);
        click(fixed, 0);
        SQ_Order_Detail_new detail = start(SQ_Order_Detail_new.class, started(list, SQ_Order_Detail_new.class));
        assertEquals("F2018001", text(detail, R.id.tv_crenum_detail));
        assertEquals("2017-12-15 10:00:00", text(detail, R.id.tv_paytime_detail));
        // The detail shows FO1's order number, its success time and its actual amount.
        assertEquals("150", text(detail, R.id.tv_actual_fix));
    }

    /** The community tab needs the community's property system known; a Yiruan estate goes to its house choice. */
    @Test
    public void communityBillFollowsThePropertySystem() {
        // Zhonglian -1 gives the reset-community toast and nothing is opened.
        SessionPrefs.setChangedCommunityZhonglian(app, -1);
        MyBill bill = start(MyBill.class, new Intent(app, MyBill.class));
        bill.findViewById(R.id.myBill_SQ).performClick();
        assertEquals("请您重新设置社区后再试", latestToast());
        SessionPrefs.setChangedCommunityZhonglian(app, 0);
        bill.findViewById(R.id.myBill_SQ).performClick();
        Intent toYiruan = started(bill, YRAddressSelectActivity.class);
        // Zhonglian 0 sends the community tab to YRAddressSelectActivity with type 2 and finishes
        // MyBill.
        assertEquals("2", toYiruan.getStringExtra("type"));
        assertTrue(bill.isFinishing());
    }

    /** The loan asks for name and ID first; saved, the white list opens the loan page. */
    @Test
    public void onlineLoanNeedsRealNameThenTheWhiteList() {
        Intent toFinance = new Intent(app, FncServiceActivity.class).putExtra("title", "金融服务").putExtra("murl", "http://www.service.example/loan/apply.html");
        FncServiceActivity finance = start(FncServiceActivity.class, toFinance);
        // The seeded customer has an empty name and ID number, so the loan button first asks for
        // personal details.
        finance.findViewById(R.id.btn_daikuan).performClick();
        assertEquals("为了您的使用，请完善个人信息", latestAlertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MydataWanshanZhenshiActivity realName = start(MydataWanshanZhenshiActivity.class, started(finance, MydataWanshanZhenshiActivity.class));
        type(realName, R.id.et_name_zhenshi, "张伟");
        // A 17-digit ID number is rejected with a toast.
        type(realName, R.id.et_idcard_zhenshi, "12010119900101123");
        realName.findViewById(R.id.btn_submit_zhenshi).performClick();
        assertEquals("身份证号码格式不正确", latestToast());
        type(realName, R.id.et_idcard_zhenshi, "120101199001011234");
        realName.findViewById(R.id.btn_submit_zhenshi).performClick();
        BackendWait.until(realName::isFinishing);
        assertEquals("完善身份证信息成功", ShadowToast.getTextOfLatestToast());
        // Saving writes the ID number to the customer row and stores the name in SessionPrefs.
        assertEquals("120101199001011234", backend.db().first("customer", "id", "3701").get("sfz"));
        assertEquals("张伟", SessionPrefs.getXm(app));

        finance.findViewById(R.id.btn_daikuan).performClick();
        // The saved ID and phone match the loan_whitelist row, so the loan page loads the murl
        // passed to the finance screen.
        DiandaiActivity loan = start(DiandaiActivity.class, started(finance, DiandaiActivity.class));
        WebView page = loan.findViewById(R.id.wv_diandai);
        BackendWait.until(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("http://www.service.example/loan/apply.html", shadowOf(page).getLastLoadedUrl());

        // Once clearDiandai has run and an ID number outside the white list is stored, the loan
        // screen shows the not-listed alert and loads no page.
        SessionPrefs.clearDiandai(app);
        SessionPrefs.setSfz(app, "110101198001011234");
        finance.findViewById(R.id.btn_daikuan).performClick();
        DiandaiActivity refused = start(DiandaiActivity.class, started(finance, DiandaiActivity.class));
        BackendWait.until(() -> "您暂不在贷款白名单中".equals(latestAlertMessage()));
        assertNull(shadowOf((WebView) refused.findViewById(R.id.wv_diandai)).getLastLoadedUrl());
    }

    /** The estate's bank products are listed and one opens as a web page; none gives the screen's message. */
    @Test
    public void bankProductPromotionOpensTheProductPage() {
        BankPropagandaActivity products = start(BankPropagandaActivity.class, new Intent(app, BankPropagandaActivity.class));
        ListView list = products.findViewById(R.id.lv_ban_propaganda);
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        click(list, 0);
        Intent toPage = started(products, ShowBankPropagandaActivity.class);
        // Opening a product finishes the list screen.
        assertTrue(products.isFinishing());
        ShowBankPropagandaActivity page = start(ShowBankPropagandaActivity.class, toPage);
        // The page title is the bank_notice title, and the WebView loads its url.
        assertEquals("浦发理财季", text(page, R.id.topbar_title));
        assertEquals("http://www.service.example/bank/1.html", shadowOf((WebView) page.findViewById(R.id.wb_showbank_propaganda)).getLastLoadedUrl());

        // With no bank_notice rows for B9, the list gives the no-data toast.
        SessionPrefs.setMarchantsId(app, "B9");
        start(BankPropagandaActivity.class, new Intent(app, BankPropagandaActivity.class));
        BackendWait.until(() -> "当前无数据，请联系负责方".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The prize page follows the resident's top-up and claim state; back leaves the record page only. */
    @Test
    public void prizePageFollowsDrawAndClaimState() throws Exception {
        // The prize row gives the resident's phone a top-up and state, a second phone and an
        // amount, all of which the record page shows.
        backend.db().insert("prize", "phone", "13812345678", "Top_ups", "1", "Statetype", "1", "dphone", "13900001111", "money", "50");
        String base = "http://www.assistant-host.example/pufaActivity/";
        // Top_ups 0 with Statetype 0 loads the first page, with the resident's phone as its
        // parameter.
        PufaPrizeActivity draw = start(PufaPrizeActivity.class, prizeIntent("0", "0"));
        assertEquals(base + "yaoyiyao.html?phone=13812345678", shadowOf((WebView) draw.findViewById(R.id.webView_prize)).getLastLoadedUrl());
        // Back from this page opens C_main.
        draw.findViewById(R.id.topbar_back_lay).performClick();
        started(draw, C_main.class);

        // Top_ups 1 with Statetype 0 loads the draw page instead.
        PufaPrizeActivity claim = start(PufaPrizeActivity.class, prizeIntent("1", "0"));
        assertEquals(base + "draw.html?phone=13812345678", shadowOf((WebView) claim.findViewById(R.id.webView_prize)).getLastLoadedUrl());

        // Both flags at 1 load the record page.
        PufaPrizeActivity record = start(PufaPrizeActivity.class, prizeIntent("1", "1"));
        assertEquals(base + "ActiveRecord.html?phone=13812345678", shadowOf((WebView) record.findViewById(R.id.webView_prize)).getLastLoadedUrl());
        // The record page is fetched from the backend directly and must list the second phone with
        // the amount of 50.
        try (InputStream page = new URL(base + "ActiveRecord.html?phone=13812345678").openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("13900001111：50元"));
        }
        record.findViewById(R.id.topbar_back_lay).performClick();
        // Back from the record page finishes it and starts nothing.
        assertTrue(record.isFinishing());
        assertNull(shadowOf(record).getNextStartedActivity());
    }

    /** A shop order's detail as the bill list opens it, once its order and goods are shown. */
    private OrderDetail orderDetail(String id, String status) {
        // The extras are the order id and a time; the wait covers the status text and the single
        // goods row, which load separately.
        OrderDetail detail = start(OrderDetail.class, new Intent(app, OrderDetail.class).putExtra("id", id).putExtra("time", "2018-03-01"));
        ListView goods = detail.findViewById(R.id.orderDetail_goodsList);
        BackendWait.until(() -> status.equals(text(detail, R.id.order_detail_status)) && goods.getAdapter().getCount() == 1);
        return detail;
    }

    /**
     * The same ids that Service_item_project passes for the seeded address, with the owner name
     * chosen by the caller.
     */
    private Intent feesIntent(String owner) {
        return new Intent(app, Service_item_public_new.class).putExtra("fid", "1").putExtra("sid", "11").putExtra("tid", "101")
                .putExtra("bid", "B1").putExtra("name", owner);
    }

    /** What SqMainFragment passes after activity/getPhone. */
    private Intent prizeIntent(String topUps, String stateType) {
        // Both path extras are empty, so the pages loaded are the ones chosen from Top_ups and
        // Statetype.
        return new Intent(app, PufaPrizeActivity.class).putExtra("Top_ups", topUps).putExtra("Statetype", stateType)
                .putExtra("choujiangpath", "").putExtra("lingjiangpath", "");
    }

    /** The property fee item as the car-property tab opens it, with three months chosen. */
    private Service_item propertyItem() {
        // These fields match fee item 9: price 2.5 and mode 1.
        CarProperty fee = new CarProperty();
        fee.setId("9");
        fee.setPayname("物业费");
        fee.setName("张伟");
        fee.setPrice("2.5");
        fee.setMode("1");
        Service_item item = start(Service_item.class, new Intent(app, Service_item.class).putExtra("data", fee).putExtra("address_f", "1")
                .putExtra("address_s", "11").putExtra("address_t", "101").putExtra("user_name", "张伟"));
        // The start time comes from the backend, so it is awaited before the duration is picked.
        BackendWait.until(() -> "2018-03-01".equals(text(item, R.id.service_item_startTime)));
        pickDuration(item, 3);
        // Three cycles give a total of 7.5, which the quick-pay tests then pay.
        BackendWait.until(() -> "2018-05-31".equals(text(item, R.id.service_item_overData)));
        return item;
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start and resume, so views and the first loads
        // are in place.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen to open the next one (Robolectric logs every start, newest last, in one list). */
    private static Intent started(Activity from, Class<? extends Activity> screen) {
        // A start logged for a different screen keeps the condition false; peeking leaves the
        // intent in place until it is consumed below.
        BackendWait.until(() -> shadowOf(from).peekNextStartedActivity() != null
                && screen.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
        return shadowOf(from).getNextStartedActivity();
    }

    /** Like started, for a screen opened for a result (logged in both lists). */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<? extends Activity> screen) {
        // The plain entry is consumed by started and the for-result entry is taken here, so
        // neither list keeps a stale entry.
        started(from, screen);
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // The view is inflated with a null convertView, so any position can be read whether or not
        // it is laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(ListView list, int position) {
        // The inflated row view is passed with the position used as the id.
        list.performItemClick(row(list, position), position, position);
    }

    private static String latestToast() {
        // Runs through BackendWait once with a condition that is already true, then reads the
        // latest toast.
        BackendWait.until(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String latestAlertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null comes back when there is no alert or it is no longer showing, so a wait compared
        // with equals keeps polling instead of matching a dismissed alert.
        CharSequence message = dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage();
        return message == null ? null : message.toString();
    }

    /** The duration list the fee screens show: picks n cycles. */
    private static void pickDuration(Activity screen, int cycles) {
        screen.findViewById(R.id.service_item_endTime).performClick();
        // The list item index is cycles - 1, so 3 cycles taps item 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(cycles - 1);
    }

    /** The dialog of payment methods the screen offers: taps one. */
    private static void choosePayment(int button) {
        // The wait needs a showing dialog that holds the button, because the payment dialog opens
        // asynchronously.
        BackendWait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(button) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A payment button that the property has switched off would be hidden, and this check
        // fails the test if so.
        assertEquals(View.VISIBLE, dialog.findViewById(button).getVisibility());
        dialog.findViewById(button).performClick();
    }

    /** Runs the UnionPay control (the billing stand-in) that the screen starts, and hands its answer back. */
    private static void payByUnionPay(Activity screen) {
        ShadowActivity.IntentForResult toControl = startedForResult(screen, PayActivity.class);
        // The control is only created; its result code and intent are then read and passed back to
        // the screen by hand.
        PayActivity control = Robolectric.buildActivity(PayActivity.class, toControl.intent).create().get();
        shadowOf(screen).receiveResult(toControl.intent, shadowOf(control).getResultCode(), shadowOf(control).getResultIntent());
    }

    /** The bank picker of PuFaPayBankActivity: turns its wheel to the bank and confirms. */
    private static void pickBank(PuFaPayBankActivity screen, String bank) {
        screen.findViewById(R.id.tv_bankclick).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker wheel = find(picker, NumberPicker.class, null);
        // The wheel is turned to the bank's index among its displayed values.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(bank));
        // The picker is confirmed through its button with the text 确定, and the assertion checks
        // that the screen's label took the bank.
        find(picker, TextView.class, "确定").performClick();
        assertEquals(bank, text(screen, R.id.tv_bankclick));
    }

    /**
     * A depth-first search that returns the first view of the type; a null text matches any view.
     * A non-null text requires the view to be a TextView. The search does not descend into a
     * NumberPicker, so the wheel's own inner views are never returned when searching for TextView.
     */
    private static <V extends View> V find(View view, Class<V> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
