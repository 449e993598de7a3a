/* Part of the stand-in for the app's .NET backend (see Backend): the calls of the community supermarket, delivery
   addresses, group buys, shop appointments and featured services, with the payment
   orders they ask for (UnionPay tn, WeChat/SwiftPass token; the payment itself is the billing stand-ins' part).
   Tables: commodity {sp_id,sq_id,gys_id,fclass,sclass,tm,pf_price,price,photo,nr,returned,remaind},
   supplier {gys_id,gysname,phone}, cart {id,c_id,sq_id,sp_id,count,price (when added)},
   shop_order {id,orderid,amount,gys_id,state,address_id,address_text,riqi,isdelete,c_id,sq_id},
   shop_order_item {id,order_id,sp_id,num,price}, pay_method {b_id,WeChat,UnionPay,pufa,bankcardPay},
   payment {tn,kind,orderid,amount,channel}, community {id,vname,bid} (HomeEndpoints), address_f, address_s, address_t
   and address {id,c_id,b_id,vname,name,phone,address_f,address_s,address_t,text_f,text_s,text_t,identity,pic,zt}
   (ResidentEndpoints, which answers the building/unit/room lists),
   business {b_id,shopname,phone,photo}, product {id,b_id,tm,photo,price,intro,nr},
   group_order {id,c_id,b_id,sp_id,orderid,price,num,single,exchange,riqi,state}, service_item {id,b_id,xmmc,xmjg},
   schedule {id,b_id,c_id,hymc,phone,yysj,xfxm,bz,fl,shopname,status}, characteristic {b_id,Cha_id,name},
   char_business {id,b_id,sq_b_id,type,shopname,phone,photo,area,slogan,introduce,address,bgphoto,pathurl},
   char_item {id,b_id,item_name}, char_good {id,b_id,good_name,price,photo},
   char_preferential {id,b_id,name,starttime,endtime,introduce,photo}, security {id,b_id,tm,photo,pathurl,riqi},
   appointment_code {tel,code}, char_appointment {id,b_id,sq_b_id,c_id,name,phone,time,item_id,good_id,orderid,state,riqi},
   comment {id,b_id,c_id,nickname,tm,nr,riqi}. Paged lists take start/end as 1-based row numbers, both included. */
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

final class ShopEndpoints {
    private static final String[] ADDRESS_COLUMNS = {"id", "vname", "b_id", "name", "phone", "address_f", "address_s", "address_t",
            "text_f", "text_s", "text_t", "zt"};
    private static final String[] SCHEDULE_COLUMNS = {"id", "b_id", "hymc", "phone", "xfxm", "bz", "shopname", "status", "fl", "yysj", "photo"};
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        // community supermarket
        b.register("Commodity", "find_tj", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> c : db.find("commodity", "sq_id", p.get("sq_id"), "fclass", p.get("fclass"), "sclass", p.get("sclass"))) {
                Map<String, String> row = new LinkedHashMap<>(c);
                String name = supplier(db, c.get("gys_id")).getOrDefault("gysname", "");
                row.put("gysname", name);
                row.put("gys_name", name);
                rows.add(row);
            }
            return Reply.dataSet(page(rows, p), "sp_id", "gys_id", "gysname", "gys_name", "tm", "pf_price", "price", "photo");
        });
        b.register("Commodity", "find_detailed", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> c : db.find("commodity", "sp_id", p.get("sp_id"))) {
                Map<String, String> row = new LinkedHashMap<>(c);
                row.put("gysname", supplier(db, c.get("gys_id")).getOrDefault("gysname", ""));
                row.put("phone", supplier(db, c.get("gys_id")).getOrDefault("phone", ""));
                rows.add(row);
            }
            return Reply.dataSet(rows, "gysname", "tm", "pf_price", "price", "photo", "nr", "returned", "remaind", "phone");
        });
        b.register("Orders", "addnew", (p, db) -> {
            Map<String, String> commodity = db.first("commodity", "sp_id", p.get("sp_id"), "sq_id", p.get("sq_id"));
            int count = Integer.parseInt(p.get("count"));
            if (commodity == null || count < 1) {
                return Reply.text("0");
            }
            Map<String, String> line = db.first("cart", "c_id", p.get("c_id"), "sq_id", p.get("sq_id"), "sp_id", p.get("sp_id"));
            if (line != null) {
                db.update("cart", new String[] {"id", line.get("id")}, "count", String.valueOf(Integer.parseInt(line.get("count")) + count),
                        "price", commodity.get("price"));
            } else {
                db.insert("cart", "c_id", p.get("c_id"), "sq_id", p.get("sq_id"), "sp_id", p.get("sp_id"), "count", String.valueOf(count),
                        "price", commodity.get("price"));
            }
            return Reply.text("1");
        });
        b.register("Orders", "Shopping_cart", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> line : db.find("cart", "c_id", p.get("c_id"), "sq_id", p.get("sq_id"))) {
                Map<String, String> commodity = db.first("commodity", "sp_id", line.get("sp_id"));
                Map<String, String> row = new LinkedHashMap<>(line);
                for (String column : new String[] {"tm", "gys_id", "photo", "price"}) {
                    row.put(column, commodity.get(column));
                }
                row.put("gysname", supplier(db, commodity.get("gys_id")).getOrDefault("gysname", ""));
                // a line whose price went down since it was added must be added again at the new price
                row.put("change", Double.parseDouble(commodity.get("price")) < Double.parseDouble(line.get("price")) ? "1" : "0");
                rows.add(row);
            }
            return Reply.dataSet(rows, "id", "tm", "sp_id", "gys_id", "photo", "price", "count", "gysname", "change");
        });
        b.register("Orders", "delete_my_commodity", (p, db) -> {
            int deleted = 0;
            for (String id : p.get("id_group").split("\\|")) {
                deleted += id.isEmpty() ? 0 : db.delete("cart", "id", id);
            }
            return Reply.text(deleted > 0 ? "1" : "0");
        });
        b.register("UnionPay", "get_tn", (p, db) -> {
            Map<String, String> order = cartOrder(p, db);
            return Reply.text(order == null ? "0" : payment(db, "cart", order.get("orderid"), order.get("amount"), "yl"));
        });
        b.register("WebChat_Pay", "CartPay", (p, db) -> {
            Map<String, String> order = cartOrder(p, db);
            return order == null ? Reply.text("0") : weChat(payment(db, "cart", order.get("orderid"), order.get("amount"), "wx"));
        });
        b.register("UnionPay", "Pass_List", (p, db) -> {
            Map<String, String> methods = db.first("pay_method", "b_id", p.get("b_id"));
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("ok", methods == null ? "False" : "True");
            for (String column : new String[] {"WeChat", "UnionPay", "pufa", "bankcardPay"}) {
                answer.put(column, methods == null ? "False" : methods.getOrDefault(column, "False"));
            }
            return Reply.json(answer);
        });

        // delivery addresses
        for (String m : new String[] {"find_send_address", "find_send_address "}) {
            b.register("sq_address", m, (p, db) -> Reply.dataSet(db.find("address", "c_id", p.get("c_id"), "b_id", p.get("b_id")), ADDRESS_COLUMNS));
        }
        b.register("sq_address", "find_yz_address", (p, db) -> Reply.dataSet(db.find("address", "c_id", p.get("c_id")), ADDRESS_COLUMNS));
        b.register("sq_address", "address_yz", (p, db) -> {
            String[] f = p.get("add_s").split("\\|", -1);
            if (f.length < 9 || f[2].isEmpty() || f[3].isEmpty()) {
                return Reply.text("0");
            }
            Map<String, String> community = db.first("community", "bid", f[1]);
            db.insert("address", "c_id", f[0], "b_id", f[1], "vname", community == null ? "" : community.get("vname"), "name", f[2],
                    "phone", f[3], "address_f", f[4], "address_s", f[5], "address_t", f[6], "text_f", text(db, "address_f", f[4]),
                    "text_s", text(db, "address_s", f[5]), "text_t", text(db, "address_t", f[6]), "identity", f[7], "pic", "", "zt", "0");
            return Reply.text("1");
        });
        b.register("sq_address", "update_yz", (p, db) -> {
            Map<String, String> address = db.first("address", "id", p.get("id"));
            if (address == null || "1".equals(address.get("zt"))) {
                return Reply.text("0");
            }
            db.update("address", new String[] {"id", p.get("id")}, "name", p.get("name"), "phone", p.get("phone"),
                    "address_f", p.get("address_f"), "address_s", p.get("address_s"), "address_t", p.get("address_t"),
                    "text_f", text(db, "address_f", p.get("address_f")), "text_s", text(db, "address_s", p.get("address_s")),
                    "text_t", text(db, "address_t", p.get("address_t")));
            return Reply.text("1");
        });
        b.register("sq_address", "delete_yz", (p, db) -> {
            Map<String, String> address = db.first("address", "id", p.get("id"));
            return Reply.text(address != null && !"1".equals(address.get("zt")) && db.delete("address", "id", p.get("id")) > 0 ? "1" : "0");
        });

        // group buys and merchant orders
        b.register("b_product", "product_find_detailed", (p, db) ->
                Reply.dataSet(db.find("product", "id", p.get("id")), "tm", "price", "intro", "nr", "photo"));
        b.register("UnionPay", "getter_tn", (p, db) -> {
            Map<String, String> order = groupOrder(p, db);
            return Reply.text(order == null ? "0" : payment(db, "group", order.get("orderid"), order.get("price"), "yl"));
        });
        b.register("WebChat_Pay", "GroupPay", (p, db) -> {
            Map<String, String> order = groupOrder(p, db);
            return order == null ? Reply.text("0") : weChat(payment(db, "group", order.get("orderid"), order.get("price"), "wx"));
        });
        b.register("UnionPay", "gette_tn", (p, db) -> {
            Map<String, String> order = db.first("group_order", "orderid", p.get("orderid"), "b_id", p.get("b_id"), "state", "0");
            return Reply.text(order == null ? "0" : payment(db, "group", order.get("orderid"), order.get("price"), "yl"));
        });
        b.register("WebChat_Pay", "GroupPayAgain", (p, db) -> {
            Map<String, String> order = db.first("group_order", "orderid", p.get("orderid"), "b_id", p.get("b_id"), "state", "0");
            return order == null ? Reply.text("0") : weChat(payment(db, "group", order.get("orderid"), order.get("price"), "wx"));
        });
        b.register("grouporder", "find_go_list", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> order : db.find("group_order", "c_id", p.get("c_id"))) {
                int state = Integer.parseInt(order.get("state"));
                // tab 7 ("done") holds every order past paid: cancelled, refunded, exchanged
                if ("7".equals(p.get("state")) ? state > 1 : String.valueOf(state).equals(p.get("state"))) {
                    rows.add(order);
                }
            }
            Collections.reverse(rows);
            return Reply.dataSet(page(rows, p), "id", "state", "b_id", "orderid", "price", "riqi");
        });
        b.register("grouporder", "find_go_detail", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> order : db.find("group_order", "id", p.get("id"))) {
                Map<String, String> row = new LinkedHashMap<>(order);
                Map<String, String> product = orEmpty(db.first("product", "id", order.get("sp_id")));
                Map<String, String> business = orEmpty(db.first("business", "b_id", order.get("b_id")));
                row.put("tm", product.getOrDefault("tm", ""));
                row.put("photo", product.getOrDefault("photo", ""));
                row.put("shopname", business.getOrDefault("shopname", ""));
                row.put("phone", business.getOrDefault("phone", ""));
                rows.add(row);
            }
            return Reply.dataSet(rows, "id", "b_id", "price", "phone", "orderid", "riqi", "tm", "shopname", "num", "single", "exchange", "photo", "state");
        });
        b.register("grouporder", "cancel_go_order", (p, db) ->
                Reply.text(db.update("group_order", new String[] {"id", p.get("id"), "state", "0"}, "state", "2") > 0 ? "1" : "0"));

        // shop appointments
        b.register("Settings", "service_Items", (p, db) -> Reply.dataSet(orNull(db.find("service_item", "b_id", p.get("b_id"))),
                "id", "b_id", "xmmc", "xmjg"));
        b.register("schedule", "addnew", (p, db) -> {
            if (empty(p.get("b_id")) || empty(p.get("xm")) || empty(p.get("yysj"))) {
                return Reply.text("0");
            }
            db.insert("schedule", "b_id", p.get("b_id"), "c_id", p.get("c_id"), "hymc", p.get("xm"), "phone", p.get("phone"),
                    "yysj", dateTime(p.get("yysj")), "xfxm", p.get("xfxm"), "bz", p.get("_bz"), "fl", p.get("_fl"),
                    "shopname", p.get("shopname"), "status", "0");
            return Reply.text("1");
        });
        b.register("schedule", "update", (p, db) -> {
            Map<String, String> s = db.first("schedule", "id", p.get("id"));
            if (s == null) {
                return Reply.text("0");
            }
            if (!"0".equals(s.get("status"))) {
                return Reply.text("2");
            }
            db.update("schedule", new String[] {"id", p.get("id")}, "hymc", p.get("xm"), "phone", p.get("phone"),
                    "yysj", dateTime(p.get("yysj")), "xfxm", p.get("xfxm"), "bz", p.get("_bz"));
            return Reply.text("1");
        });
        b.register("schedule", "delete", (p, db) -> {
            Map<String, String> s = db.first("schedule", "id", p.get("id"));
            if (s == null) {
                return Reply.text("0");
            }
            if (!"0".equals(s.get("status"))) {
                return Reply.text("2");
            }
            db.delete("schedule", "id", p.get("id"));
            return Reply.text("1");
        });
        // coming appointments are listed, past ones are history
        b.register("schedule", "yy_list", (p, db) -> Reply.dataSet(page(schedules(db, p.get("c_id"), false), p), SCHEDULE_COLUMNS));
        b.register("schedule", "history_list", (p, db) -> Reply.dataSet(page(schedules(db, p.get("c_id"), true), p), SCHEDULE_COLUMNS));

        // community featured services
        b.register("characteristic", "find_list", (p, db) -> Reply.dataSet(db.find("characteristic", "b_id", p.get("b_id")), "Cha_id", "name"));
        b.register("characteristic", "character_business_list", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> business : db.find("char_business", "sq_b_id", p.get("sq_b_id"), "type", p.get("type"))) {
                Map<String, String> row = new LinkedHashMap<>(business);
                row.put("number", String.valueOf(db.find("char_appointment", "b_id", business.get("b_id")).size()));
                rows.add(row);
            }
            return Reply.dataSet(rows, "b_id", "number", "shopname", "phone", "photo");
        });
        b.register("characteristic", "character_business_detail", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> business : db.find("char_business", "b_id", p.get("b_id"))) {
                Map<String, String> row = new LinkedHashMap<>(business);
                row.put("type_id", business.get("type"));
                rows.add(row);
            }
            return Reply.dataSet(rows, "id", "b_id", "area", "slogan", "introduce", "type_id", "shopname", "photo");
        });
        b.register("characteristic", "character_business_introduce", (p, db) ->
                Reply.dataSet(db.find("char_business", "b_id", p.get("b_id")), "address", "phone", "bgphoto", "pathurl"));
        b.register("characteristic", "Item_List", (p, db) -> Reply.dataSet(db.find("char_item", "b_id", p.get("b_id")), "id", "item_name"));
        b.register("characteristic", "Goods_List", (p, db) -> Reply.dataSet(db.find("char_good", "b_id", p.get("b_id")), "id", "good_name", "price", "photo"));
        b.register("characteristic", "preferentia_List", (p, db) ->
                Reply.dataSet(db.find("char_preferential", "b_id", p.get("b_id")), "id", "name", "starttime", "endtime"));
        b.register("characteristic", "preferentia_Detail", (p, db) ->
                Reply.dataSet(db.find("char_preferential", "id", p.get("id")), "name", "starttime", "endtime", "introduce", "photo"));
        b.register("security", "find_fl", (p, db) -> Reply.dataSet(page(db.find("security", "b_id", p.get("b_id")), p),
                "id", "b_id", "tm", "photo", "pathurl", "riqi"));
        b.register("characteristic", "appointment_code", (p, db) -> {
            if (empty(p.get("tel"))) {
                return Reply.text("");
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            db.delete("appointment_code", "tel", p.get("tel"));
            db.insert("appointment_code", "tel", p.get("tel"), "code", code);
            return Reply.text(code);
        });
        b.register("characteristic", "appointment_addnew1", (p, db) -> {
            if (db.first("char_business", "b_id", p.get("b_id")) == null || empty(p.get("item_id")) || empty(p.get("appointment_time"))) {
                return Reply.xmlString("0");
            }
            Map<String, String> row = db.insert("char_appointment", "b_id", p.get("b_id"), "sq_b_id", p.get("sq_b_id"), "c_id", p.get("c_id"),
                    "name", p.get("name"), "phone", p.get("phone"), "time", dateTime(p.get("appointment_time")).replace(' ', 'T'),
                    "item_id", p.get("item_id"), "good_id", p.get("good_id"), "state", "0", "riqi", LocalDateTime.now().format(SECONDS));
            db.update("char_appointment", new String[] {"id", row.get("id")}, "orderid", orderId(row.get("id")));
            return Reply.xmlString("1");
        });
        b.register("characteristic", "appointment_List1", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> a : db.find("char_appointment", "sq_b_id", p.get("sq_b_id"), "c_id", p.get("c_id"), "state", p.get("state"))) {
                rows.add(appointment(db, a));
            }
            return Reply.dataSet(rows, "id", "item_name", "shopname", "time", "vname");
        });
        b.register("characteristic", "appointment_Detail", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> a : db.find("char_appointment", "id", p.get("id"))) {
                rows.add(appointment(db, a));
            }
            return Reply.dataSet(rows, "id", "item_name", "shopname", "time", "orderid", "b_id", "phone", "state", "riqi");
        });
        b.register("characteristic", "Good_Detail", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            Map<String, String> a = db.first("char_appointment", "id", p.get("appoint_id"));
            for (String id : a == null ? new String[0] : a.get("good_id").split(",")) {
                Map<String, String> good = db.first("char_good", "id", id);
                if (good != null) {
                    rows.add(good);
                }
            }
            return Reply.dataSet(rows, "good_name", "price");
        });
        b.register("characteristic", "appointment_cancel", (p, db) -> {
            Map<String, String> a = db.first("char_appointment", "orderid", p.get("orderid"));
            if (a == null || "3".equals(a.get("state"))) {
                return Reply.text("0");
            }
            if (!"0".equals(a.get("state"))) {
                return Reply.text("2");
            }
            db.update("char_appointment", new String[] {"id", a.get("id")}, "state", "3");
            return Reply.text("1");
        });
        b.register("UnionPay", "get_characteristic_tn", (p, db) -> {
            Map<String, String> a = db.first("char_appointment", "orderid", p.get("orderid"), "b_id", p.get("b_id"), "state", "1");
            if (a == null || !positive(p.get("amount"))) {
                return Reply.xmlString("0");
            }
            return Reply.xmlString(payment(db, "characteristic", a.get("orderid"), p.get("amount"), "yl"));
        });
        b.register("comment", "find_tj", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>(db.find("comment", "b_id", p.get("b_id")));
            Collections.reverse(rows);
            return Reply.dataSet(page(rows, p), "id", "b_id", "c_id", "nickname", "tm", "nr", "riqi");
        });
        b.register("comment", "delete", (p, db) -> Reply.text(db.delete("comment", "id", p.get("id")) > 0 ? "1" : "0"));
    }

    /** The order a cart payment asks for: the listed lines ("sp_id|count", joined by ",") leave the cart. */
    private static Map<String, String> cartOrder(Map<String, String> p, Db db) {
        if (empty(p.get("add_s")) || empty(p.get("address_id")) || !positive(p.get("price"))) {
            return null;
        }
        Map<String, String> order = db.insert("shop_order", "amount", p.get("price"), "gys_id", p.get("gys_id"), "state", "0",
                "address_id", p.get("address_id"), "address_text", p.get("address_text"), "riqi", LocalDateTime.now().format(SECONDS),
                "isdelete", "0", "c_id", p.get("c_id"), "sq_id", p.get("sq_id"));
        db.update("shop_order", new String[] {"id", order.get("id")}, "orderid", orderId(order.get("id")));
        for (String line : p.get("add_s").split(",")) {
            String[] item = line.split("\\|");
            Map<String, String> commodity = orEmpty(db.first("commodity", "sp_id", item[0]));
            db.insert("shop_order_item", "order_id", order.get("id"), "sp_id", item[0], "num", item[1], "price", commodity.getOrDefault("price", ""));
            db.delete("cart", "c_id", p.get("c_id"), "sq_id", p.get("sq_id"), "sp_id", item[0]);
        }
        return order;
    }

    /** A group-buy order for count pieces of one product, unpaid. */
    private static Map<String, String> groupOrder(Map<String, String> p, Db db) {
        Map<String, String> product = db.first("product", "id", p.get("sp_id"), "b_id", p.get("b_id"));
        if (product == null || !positive(p.get("count")) || !positive(p.get("price"))) {
            return null;
        }
        Map<String, String> order = db.insert("group_order", "c_id", p.get("c_id"), "b_id", p.get("b_id"), "sp_id", p.get("sp_id"),
                "price", p.get("price"), "num", p.get("count"), "single", product.get("price"), "exchange", "",
                "riqi", LocalDateTime.now().format(SECONDS), "state", "0");
        db.update("group_order", new String[] {"id", order.get("id")}, "orderid", orderId(order.get("id")));
        return order;
    }

    /** Records a payment request and answers its number: a UnionPay tn, or the SwiftPass token for WeChat. */
    private static String payment(Db db, String kind, String orderid, String amount, String channel) {
        // Both numbers are made here, not fetched. The UnionPay tn is the clock to the second plus
        // six random digits, and the WeChat token is a random UUID without its dashes. UnionPay
        // and SwiftPass instead issue these numbers from their own servers when the merchant
        // backend places the order with them. This method only stores the number in the payment
        // table and returns it.
        String tn = channel.equals("wx") ? UUID.randomUUID().toString().replace("-", "")
                : LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (100000 + RANDOM.nextInt(900000));
        db.insert("payment", "tn", tn, "kind", kind, "orderid", orderid, "amount", amount, "channel", channel);
        return tn;
    }

    private static Reply weChat(String token) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("state", "1");
        answer.put("token_id", token);
        answer.put("message", "");
        return Reply.json(Collections.singletonList(answer));
    }

    private static List<Map<String, String>> schedules(Db db, String cId, boolean past) {
        String now = LocalDateTime.now().format(SECONDS);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> s : db.find("schedule", "c_id", cId)) {
            if (s.get("yysj").compareTo(now) < 0 == past) {
                Map<String, String> row = new LinkedHashMap<>(s);
                row.put("photo", orEmpty(db.first("business", "b_id", s.get("b_id"))).getOrDefault("photo", ""));
                rows.add(row);
            }
        }
        return rows;
    }

    private static Map<String, String> appointment(Db db, Map<String, String> a) {
        Map<String, String> row = new LinkedHashMap<>(a);
        Map<String, String> business = orEmpty(db.first("char_business", "b_id", a.get("b_id")));
        row.put("item_name", orEmpty(db.first("char_item", "id", a.get("item_id"))).getOrDefault("item_name", ""));
        row.put("shopname", business.getOrDefault("shopname", ""));
        row.put("phone", business.getOrDefault("phone", ""));
        row.put("vname", orEmpty(db.first("community", "bid", a.get("sq_b_id"))).getOrDefault("vname", ""));
        return row;
    }

    /** Rows start..end of a list (1-based, both included). */
    private static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> p) {
        int start = Math.max(1, Integer.parseInt(p.get("start")));
        int end = Math.min(rows.size(), Integer.parseInt(p.get("end")));
        return start > end ? new ArrayList<>() : rows.subList(start - 1, end);
    }

    /** No rows at all comes back as a DataSet without a table, which the callers read as "no data". */
    private static List<Map<String, String>> orNull(List<Map<String, String>> rows) {
        return rows.isEmpty() ? null : rows;
    }

    private static Map<String, String> supplier(Db db, String gysId) {
        return orEmpty(db.first("supplier", "gys_id", gysId));
    }

    private static String text(Db db, String table, String id) {
        return orEmpty(db.first(table, "id", id)).getOrDefault("text", "");
    }

    private static Map<String, String> orEmpty(Map<String, String> row) {
        return row == null ? Collections.emptyMap() : row;
    }

    private static String orderId(String id) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%06d", Integer.parseInt(id));
    }

    /** A .NET datetime as the database writes it back: "yyyy-MM-dd HH:mm[:ss]" -> "yyyy-MM-dd HH:mm:ss". */
    private static String dateTime(String value) {
        return value.length() == 16 ? value + ":00" : value;
    }

    private static boolean positive(String number) {
        try {
            return Double.parseDouble(number) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
