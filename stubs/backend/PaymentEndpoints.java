/* Part of the stand-in for the app's .NET backend (see Backend): the calls of property-fee payment on the own backend,
   PuFa bank payment, bank-card quick pay, bills and order history, and the financial services:
   Payment Pay_list2/Pay_Detail/Find_List2 and the fee lists, orders and WX/YL payments of the fixed, water, electric and
   halve fees, WebChat_Pay WebChatPay/CartPayAgain, UnionPay Get_Finance_tn/gett_tn, puFaZhiFu getToken/subUserInfo/
   information/*FeeWXPay, the quick-pay REST API API/Pay/Person AskPay/CardBind/FirstConfirmPay/ExistCard/ConfirmPay,
   Orderno dd_list/find_dd_detail/find_good_detail/cancel_order/confirm_order, Customer isWhileList,
   bankNotice getTitle/getInfo.
   A payment request only records an unpaid order and answers its ticket (UnionPay tn, SwiftPass token, PuFa tokenid);
   an order counts as paid once its pay time (…Success, riqi) is set, which the payment channels do, not the app.
   Tables: pay_item {id,b_id,address_f,address_s,address_t,name,payname,price,mode,state,starttime,cycle} (property fees),
   pay_order {orderid,fee_id,b_id,address_f,address_s,address_t,name,payname,amount,starttime,endtime,longs,mode,c_id,
   channel,ticket,riqi}, fixed_fee {GUID,Fixed_ChargesGUID,...as the Fix model}, water_fee {WaterFee_GUID,...Water},
   electricity_fee {Electricity_GUID,...Electric}, halve_fee {Halve_GUID,GUID,...HalveFee}, each also holding
   b_id,address_f,address_s,address_t,vname; fixed_order, water_order, electricity_order, halve_order (the fee row with the
   order columns of FixHis, WaterHis, ElectricHis, HalveFeeHis, plus c_id,ticket), pufa_merchant {b_id,shanghuhao,shopName},
   pufa_token {guid,tokenid,userid,bid,address_f,address_s,address_t,name,type,money}, pay_payee {id (PayeeId),PayeeGId},
   pay_payer {id (PayerId),PayerGId,PayerName,PayerPhone}, pay_bill {BillSN,PayerId,PayeeId,Amount,BillNote,state},
   pay_card {PayerId,BankName,CardNo,SortCardNo,Phone}, pay_sms {BankToken,PayerId,BillSN,code,Phone,BankType,CardNumber}
   (the code the bank texts to the card's phone), loan_whitelist {IDCard,mobile,duration (minutes)},
   bank_notice {id,b_id,title,time,url}; shop_order, shop_order_item, commodity, supplier, payment (ShopEndpoints). */
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class PaymentEndpoints {
    /** The fee tabs: method prefix, fee table, order table, the fee's key, the prefix of the order columns, and the
        order's number, adjustment and own GUID columns. */
    private static final String[][] FEES = {
            {"Fixed", "fixed_fee", "fixed_order", "GUID", "Fixed_Order", "Fixed_OrderNo", "Fixed_OrderAdjust", "Fixed_OrderGUID"},
            {"Water", "water_fee", "water_order", "WaterFee_GUID", "WaterFee_", "WaterFee_NO", "WaterFee_PayAdjust", ""},
            {"Elctricity", "electricity_fee", "electricity_order", "Electricity_GUID", "Electricity_", "Electricity_NO", "Electricity_PayAdjust", ""},
            {"Halve", "halve_fee", "halve_order", "Halve_GUID", "Halve_Order", "Halve_OrderNo", "Halve_OrderPayAdjust", "Halve_OrderGUID"}};
    private static final String[] ADDRESS = {"b_id", "address_f", "address_s", "address_t"};
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        // property fees (the car-property tab) and their history
        b.register("payment", "Pay_list2", (p, db) ->
                Reply.dataSet(orNull(db.find("pay_item", byAddress(p, "name", p.get("name")))), "id", "payname", "name", "price", "mode", "state"));
        b.register("payment", "Pay_Detail", (p, db) -> {
            Map<String, String> item = db.first("pay_item", "id", p.get("id"));
            // an item without a billing cycle cannot be paid online
            return Reply.dataSet(item == null || empty(item.get("cycle")) ? null : Collections.singletonList(item),
                    "id", "b_id", "payname", "starttime", "cycle", "price", "mode");
        });
        b.register("payment", "Find_List2", (p, db) ->
                Reply.dataSet(orNull(paid(db.find("pay_order", byAddress(p, "name", p.get("name"))), "riqi")),
                        "orderid", "payname", "amount", "starttime", "endtime", "riqi"));
        b.register("WebChat_Pay", "WebChatPay", (p, db) -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            return propertyOrder(db, p, "微信", token) ? weChat(token) : Reply.text("0");
        });
        b.register("UnionPay", "Get_Finance_tn", (p, db) -> {
            String tn = number();
            return Reply.xmlString(propertyOrder(db, p, "银联", tn) ? tn : "0");
        });
        b.register("puFaZhiFu", "information", (p, db) -> Reply.text(propertyOrder(db, p, "浦发银行", p.get("tokenid")) ? "1" : "0"));

        // fixed, water, electric and halve fees: lists, payment by WeChat/UnionPay/PuFa, and their history
        for (String[] fee : FEES) {
            b.register("Payment", fee[0] + "FeeList", (p, db) -> table(db.find(fee[1], byAddress(p, "vname", p.get("vname")))));
            b.register("Payment", fee[0] + "FeeOrder", (p, db) ->
                    table(paid(db.find(fee[2], byAddress(p, "vname", p.get("vname"))), fee[4] + "Success")));
            b.register("Payment", fee[0] + "FeeWXPay", (p, db) -> {
                String token = UUID.randomUUID().toString().replace("-", "");
                return feeOrder(db, fee, p, "微信", token) ? weChat(token) : Reply.text("0");
            });
            b.register("Payment", fee[0] + "FeeYLPay", (p, db) -> {
                String tn = number();
                return Reply.json(Collections.singletonMap("message", feeOrder(db, fee, p, "银联", tn) ? tn : "0"));
            });
            b.register("puFaZhiFu", fee[0] + "FeeWXPay", (p, db) -> Reply.text(feeOrder(db, fee, p, "浦发银行", p.get("tokenid")) ? "1" : "0"));
        }

        // PuFa bank: a token for the estate's PuFa merchant, then what it pays for
        b.register("puFaZhiFu", "getToken", (p, db) -> {
            Map<String, String> merchant = db.first("pufa_merchant", "b_id", p.get("bid"));
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("state", merchant == null ? "1" : "0");
            if (merchant != null) {
                String tokenid = UUID.randomUUID().toString().replace("-", "");
                db.insert("pufa_token", "guid", p.get("guid"), "tokenid", tokenid, "userid", p.get("userid"), "bid", p.get("bid"),
                        "address_f", p.get("address_f"), "address_s", p.get("address_s"), "address_t", p.get("address_t"),
                        "name", p.get("name"), "type", "", "money", "");
                answer.put("tokenid", tokenid);
                answer.put("shanghuhao", merchant.get("shanghuhao"));
                answer.put("shopName", merchant.get("shopName"));
                answer.put("guid", p.get("guid"));
            }
            return Reply.json(answer);
        });
        b.register("puFaZhiFu", "subUserInfo", (p, db) -> Reply.text(db.update("pufa_token",
                new String[] {"guid", p.get("guid"), "tokenid", p.get("tokenid")}, "type", p.get("type"), "money", p.get("money")) > 0 ? "1" : "0"));

        // bank-card quick pay
        b.register("API/Pay/Person", "AskPay", (p, db) -> {
            Map<String, String> payee = db.first("pay_payee", "PayeeGId", p.get("PayeeGId"));
            if (payee == null || empty(p.get("BillSN"))) {
                return rest(-1, "收款方未开通快捷支付", null);
            }
            Map<String, String> payer = db.first("pay_payer", "PayerGId", p.get("PayerGId"));
            if (payer == null) {
                payer = db.insert("pay_payer", "PayerGId", p.get("PayerGId"), "PayerName", p.get("PayerName"), "PayerPhone", p.get("PayerPhone"));
            }
            db.insert("pay_bill", "BillSN", p.get("BillSN"), "PayerId", payer.get("id"), "PayeeId", payee.get("id"),
                    "Amount", p.get("Amount"), "BillNote", p.get("BillNote"), "state", "0");
            List<Map<String, String>> cards = new ArrayList<>();
            for (Map<String, String> card : db.find("pay_card", "PayerId", payer.get("id"))) {
                cards.add(pick(card, "BankName", "CardNo", "SortCardNo", "Phone"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("PayerId", payer.get("id"));
            data.put("PayeeId", payee.get("id"));
            data.put("CardList", cards);
            return rest(0, null, data);
        });
        b.register("API/Pay/Person", "CardBind", (p, db) -> {
            if (bill(db, p) == null || empty(p.get("OwnerName")) || empty(p.get("OwnerIdNumber")) || empty(p.get("CardNumber"))
                    || empty(p.get("BankSafePhone"))) {
                return rest(-1, "绑卡信息不全", null);
            }
            return bankToken(db, p, p.get("BankSafePhone"), p.get("CardNumber"));
        });
        b.register("API/Pay/Person", "ExistCard", (p, db) -> {
            Map<String, String> card = db.first("pay_card", "PayerId", p.get("PayerId"), "SortCardNo", p.get("ShortCardNumber"));
            if (bill(db, p) == null || card == null) {
                return rest(-1, "银行卡未绑定", null);
            }
            return bankToken(db, p, card.get("Phone"), card.get("CardNo"));
        });
        b.register("API/Pay/Person", "FirstConfirmPay", (p, db) -> confirm(db, p, true));
        b.register("API/Pay/Person", "ConfirmPay", (p, db) -> confirm(db, p, false));

        // shop orders of the bill screen (the orders are ShopEndpoints')
        b.register("Orderno", "dd_list", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> order : db.find("shop_order", "c_id", p.get("c_id"))) {
                String state = order.get("state");
                // tab "6" (done) holds every order past paid
                if ("6".equals(p.get("state")) ? !state.equals("0") && !state.equals("1") : state.equals(p.get("state"))) {
                    rows.add(order);
                }
            }
            Collections.reverse(rows);
            int start = Math.max(1, Integer.parseInt(p.get("start"))), end = Math.min(rows.size(), Integer.parseInt(p.get("end")));
            return Reply.dataSet(start > end ? null : rows.subList(start - 1, end), "id", "gys_id", "state", "riqi", "orderid", "amount");
        });
        b.register("Orderno", "find_dd_detail", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> order : db.find("shop_order", "id", p.get("id"))) {
                Map<String, String> row = new LinkedHashMap<>(order);
                Map<String, String> supplier = db.first("supplier", "gys_id", order.get("gys_id"));
                row.put("shopname", supplier == null ? "" : supplier.get("gysname"));
                row.put("phone", supplier == null ? "" : supplier.get("phone"));
                rows.add(row);
            }
            return Reply.dataSet(orNull(rows), "id", "orderid", "amount", "gys_id", "state", "address_id", "address_text", "riqi", "isdelete",
                    "c_id", "sq_id", "shopname", "phone");
        });
        b.register("Orderno", "find_good_detail", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> item : db.find("shop_order_item", "order_id", p.get("id"))) {
                Map<String, String> commodity = db.first("commodity", "sp_id", item.get("sp_id"));
                Map<String, String> row = new LinkedHashMap<>(item);
                row.put("tm", commodity == null ? "" : commodity.get("tm"));
                row.put("photo", commodity == null ? "" : commodity.get("photo"));
                // the shop has changed the price since the order was made
                row.put("change", commodity == null || commodity.get("price").equals(item.get("price")) ? "0" : "1");
                rows.add(row);
            }
            return Reply.dataSet(orNull(rows), "id", "num", "sp_id", "tm", "price", "photo", "change");
        });
        // "cancel" sends the order's row id (unpaid order), "confirm receipt" its order number (paid order)
        b.register("Orderno", "cancel_order", (p, db) -> Reply.text(
                db.update("shop_order", new String[] {"id", p.get("id"), "state", "0"}, "state", "2") > 0 ? "1" : "0"));
        b.register("Orderno", "confirm_order", (p, db) -> Reply.text(
                db.update("shop_order", new String[] {"orderid", p.get("orderid"), "state", "1"}, "state", "7") > 0 ? "1" : "0"));
        b.register("UnionPay", "gett_tn", (p, db) -> {
            Map<String, String> order = db.first("shop_order", "orderid", p.get("orderid"), "gys_id", p.get("gys_id"), "state", "0");
            return Reply.text(order == null ? "0" : cartPayment(db, order, number(), "yl"));
        });
        b.register("WebChat_Pay", "CartPayAgain", (p, db) -> {
            Map<String, String> order = db.first("shop_order", "orderid", p.get("orderid"), "gys_id", p.get("gys_id"), "state", "0");
            return order == null ? Reply.text("0") : weChat(cartPayment(db, order, UUID.randomUUID().toString().replace("-", ""), "wx"));
        });

        // online loan white list and bank product promotion
        b.register("Customer", "isWhileList", (p, db) -> {
            Map<String, String> listed = db.first("loan_whitelist", "IDCard", p.get("IDCard"), "mobile", p.get("mobile"));
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("isContains", listed == null ? "false" : "true");
            answer.put("currentTime", String.valueOf(System.currentTimeMillis()));
            answer.put("duration", listed == null ? "0" : listed.get("duration"));
            answer.put("url", listed == null ? "" : p.get("url"));
            return Reply.json(answer);
        });
        b.register("bankNotice", "getTitle", (p, db) -> {
            List<Map<String, String>> titles = new ArrayList<>();
            for (Map<String, String> notice : db.find("bank_notice", "b_id", p.get("b_id"))) {
                titles.add(pick(notice, "id", "title", "time"));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("state", titles.isEmpty() ? "1" : "0");
            answer.put("messageJson", titles);
            return Reply.json(answer);
        });
        b.register("bankNotice", "getInfo", (p, db) -> {
            Map<String, String> notice = db.first("bank_notice", "id", p.get("Id"));
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("state", notice == null ? "1" : "0");
            answer.put("messageJson", notice == null ? "" : notice.get("url"));
            return Reply.json(answer);
        });
    }

    /** The key/value pairs matching a fee's estate, address and owner. */
    private static String[] byAddress(Map<String, String> p, String owner, String ownerValue) {
        List<String> keyValues = new ArrayList<>();
        for (String column : ADDRESS) {
            keyValues.add(column);
            keyValues.add(p.get(column));
        }
        keyValues.add(owner);
        keyValues.add(ownerValue);
        return keyValues.toArray(new String[0]);
    }

    /** The orders whose pay time is set. */
    private static List<Map<String, String>> paid(List<Map<String, String>> orders, String payTime) {
        List<Map<String, String>> paid = new ArrayList<>();
        for (Map<String, String> order : orders) {
            if (!empty(order.get(payTime))) {
                paid.add(order);
            }
        }
        return paid;
    }

    /** No rows at all comes back as a DataSet without a table, which the callers read as "no data". */
    private static List<Map<String, String>> orNull(List<Map<String, String>> rows) {
        return rows.isEmpty() ? null : rows;
    }

    private static Reply table(List<Map<String, String>> rows) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ok", !rows.isEmpty());
        answer.put("Table", rows);
        return Reply.json(answer);
    }

    /** An unpaid order of a property fee (pay_item fee_id), paid through channel under ticket. */
    private static boolean propertyOrder(Db db, Map<String, String> p, String channel, String ticket) {
        Map<String, String> item = db.first("pay_item", "id", p.get("fee_id"), "b_id", p.get("b_id"));
        if (item == null) {
            return false;
        }
        db.insert("pay_order", "orderid", number(), "fee_id", p.get("fee_id"), "b_id", p.get("b_id"), "address_f", item.get("address_f"),
                "address_s", item.get("address_s"), "address_t", item.get("address_t"), "name", item.get("name"), "payname", p.get("payname"),
                "amount", p.get("amount"), "starttime", p.get("starttime"), "endtime", p.get("endtime"), "longs", p.get("longs"),
                "mode", p.get("mode"), "c_id", p.get("c_id"), "channel", channel, "ticket", ticket, "riqi", "");
        return true;
    }

    /** An unpaid order of one fee row: the fee with the order columns the app sent (prefixed) and the new ones. */
    private static boolean feeOrder(Db db, String[] fee, Map<String, String> p, String channel, String ticket) {
        Map<String, String> row = db.first(fee[1], fee[3], p.get(fee[3]));
        if (row == null) {
            return false;
        }
        String prefix = fee[4];
        Map<String, String> order = new LinkedHashMap<>(row);
        order.remove("id");
        for (Map.Entry<String, String> param : p.entrySet()) {
            if (param.getKey().startsWith(prefix)) {
                order.put(param.getKey(), param.getValue());
            }
        }
        if (!fee[7].isEmpty()) {
            order.put(fee[7], UUID.randomUUID().toString());
        }
        order.put(fee[5], number());
        order.putIfAbsent(prefix + "Payable", p.get(prefix + "PayActual"));
        order.put(fee[6], "0");
        order.put(prefix + "PassType", channel);
        order.put(prefix + "Success", "");
        order.putIfAbsent(prefix + "Remark", "");
        order.put(prefix + "Record", LocalDateTime.now().format(SECONDS));
        order.put("c_id", p.get("c_id"));
        order.put("ticket", ticket);
        List<String> keyValues = new ArrayList<>();
        for (Map.Entry<String, String> column : order.entrySet()) {
            keyValues.add(column.getKey());
            keyValues.add(column.getValue());
        }
        db.insert(fee[2], keyValues.toArray(new String[0]));
        return true;
    }

    /** Records a payment request for a shop order, as ShopEndpoints does, and answers its ticket. */
    private static String cartPayment(Db db, Map<String, String> order, String ticket, String channel) {
        db.insert("payment", "tn", ticket, "kind", "cart", "orderid", order.get("orderid"), "amount", order.get("amount"), "channel", channel);
        return ticket;
    }

    private static Reply weChat(String token) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("state", "1");
        answer.put("token_id", token);
        answer.put("message", "");
        return Reply.json(Collections.singletonList(answer));
    }

    /** The unpaid quick-pay bill the call names. */
    private static Map<String, String> bill(Db db, Map<String, String> p) {
        return db.first("pay_bill", "BillSN", p.get("BillSN"), "PayerId", p.get("PayerId"), "state", "0");
    }

    /** The bank texts a code to phone; the token names the card and bill the code confirms. */
    private static Reply bankToken(Db db, Map<String, String> p, String phone, String cardNumber) {
        String token = UUID.randomUUID().toString().replace("-", "");
        db.insert("pay_sms", "BankToken", token, "PayerId", p.get("PayerId"), "BillSN", p.get("BillSN"),
                "code", String.valueOf(100000 + RANDOM.nextInt(900000)), "Phone", phone, "BankType", p.get("BankType"), "CardNumber", cardNumber);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("BankToken", token);
        data.put("ShortCardNumber", cardNumber.substring(Math.max(0, cardNumber.length() - 4)));
        data.put("Phone", phone);
        return rest(0, null, data);
    }

    /** Pays the bill when the texted code is given back; a first payment also keeps the card for the next ones. */
    private static Reply confirm(Db db, Map<String, String> p, boolean bindCard) {
        Map<String, String> sms = db.first("pay_sms", "BankToken", p.get("BankToken"), "BillSN", p.get("BillSN"),
                "code", p.get("PhoneDynamicPwd"));
        if (sms == null || bill(db, p) == null) {
            return rest(-1, "验证码错误", null);
        }
        if (bindCard) {
            String card = sms.get("CardNumber");
            db.insert("pay_card", "PayerId", sms.get("PayerId"), "BankName", "0".equals(sms.get("BankType")) ? "上海浦发银行" : "其他银行",
                    "CardNo", card, "SortCardNo", card.substring(Math.max(0, card.length() - 4)), "Phone", sms.get("Phone"));
        }
        db.update("pay_bill", new String[] {"BillSN", p.get("BillSN")}, "state", "1");
        db.delete("pay_sms", "BankToken", p.get("BankToken"));
        return rest(0, "支付成功", null);
    }

    private static Reply rest(int code, String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Code", code);
        answer.put("Message", message);
        answer.put("Data", data);
        return Reply.json(answer);
    }

    private static Map<String, String> pick(Map<String, String> row, String... columns) {
        Map<String, String> picked = new LinkedHashMap<>();
        for (String column : columns) {
            picked.put(column, row.getOrDefault(column, ""));
        }
        return picked;
    }

    /** A new order number or UnionPay tn. */
    private static String number() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (100000 + RANDOM.nextInt(900000));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
