/* Part of the stand-in for the app's .NET backend (see Backend): the calls of verifying residence / binding an address
   and of the personal centre: sq_address address_f/address_s/address_t/address_yz2, Customer update/
   pwd_update/is_sign/sign_Customer, other area_list, sysinformation sysinformation_list/sysinformation_detailed,
   huanxin bz_list. Tables: address_f {id,b_id,text} (buildings), address_s {id,b_id,address_f,text} (units),
   address_t {id,b_id,address_f,address_s,text} (rooms), address {id,c_id,b_id,vname,name,phone,address_f,address_s,
   address_t,text_f,text_s,text_t,identity,pic,zt} (zt "0" = waiting for review, "1" = verified), area {name,value,city},
   sign_rule {integral} (points per day), sign_in {c_id,riqi,integral}, sysinformation {id,title,riqi,contents},
   hx_friend {c_hx_id,y_hx_id,bz}; customer (StartEndpoints), community (HomeEndpoints). */
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ResidentEndpoints {
    private static final String[] CUSTOMER_COLUMNS = {"city", "area", "xm", "photo", "nc", "sex", "email", "phone", "sfz"};

    static void register(Backend b) {
        b.register("sq_address", "address_f", (p, db) ->
                Reply.dataSet(orNull(db.find("address_f", "b_id", p.get("b_id"))), "id", "b_id", "text"));
        b.register("sq_address", "address_s", (p, db) ->
                Reply.dataSet(orNull(db.find("address_s", "b_id", p.get("b_id"), "address_f", p.get("address_f"))), "id", "address_f", "text"));
        b.register("sq_address", "address_t", (p, db) -> Reply.dataSet(orNull(db.find("address_t", "b_id", p.get("b_id"),
                "address_f", p.get("address_f"), "address_s", p.get("address_s"))), "id", "address_f", "address_s", "text"));
        b.register("SQ_address", "address_yz2", (p, db) -> {
            Map<String, String> community = db.first("community", "id", p.get("sq_id"));
            List<String[]> records = new ArrayList<>();
            for (String record : p.getOrDefault("add_s", "").split(",")) {
                String[] f = record.split("\\|", -1);
                // a room this resident has already sent is refused
                if (community == null || f.length < 9 || db.first("address", "c_id", f[0], "b_id", f[1], "address_t", f[6]) != null) {
                    return Reply.json(Collections.singletonMap("state", 0));
                }
                records.add(f);
            }
            for (String[] f : records) {
                List<String> pics = new ArrayList<>();
                for (int i = 9; i < f.length; i++) {
                    pics.add(f[i]);
                }
                db.insert("address", "c_id", f[0], "b_id", f[1], "vname", community.get("vname"), "name", f[2], "phone", f[3],
                        "address_f", f[4], "address_s", f[5], "address_t", f[6], "text_f", text(db, "address_f", f[4]),
                        "text_s", text(db, "address_s", f[5]), "text_t", text(db, "address_t", f[6]), "identity", f[7],
                        "pic", String.join(",", pics), "zt", "0");
            }
            return Reply.json(HomeEndpoints.community(db, community, p.get("cid")));
        });
        b.register("customer", "update", (p, db) -> {
            Map<String, String> customer = db.first("customer", "id", p.get("id"));
            if (customer == null) {
                return Reply.text("0");
            }
            // the screens send only what they edit and leave the other fields empty
            for (String column : CUSTOMER_COLUMNS) {
                if (!empty(p.get(column))) {
                    db.update("customer", new String[] {"id", customer.get("id")}, column, p.get(column));
                }
            }
            Map<String, String> city = empty(p.get("city")) ? null : db.first("city", "cname", p.get("city"));
            if (city != null) {
                db.update("customer", new String[] {"id", customer.get("id")}, "cityValue", city.get("value"));
            }
            return Reply.text("1");
        });
        b.register("Customer", "pwd_update", (p, db) -> {
            for (Map<String, String> customer : db.find("customer")) {
                if (customer.get("user").equalsIgnoreCase(p.get("user")) && customer.get("pwd").equalsIgnoreCase(p.get("old_pwd"))
                        && !empty(p.get("new_pwd"))) {
                    db.update("customer", new String[] {"id", customer.get("id")}, "pwd", p.get("new_pwd"));
                    return Reply.text("1");
                }
            }
            return Reply.text("0");
        });
        b.register("Customer", "is_sign", (p, db) -> Reply.dataSet(sign(db, p.get("c_id"), null), "count", "issign", "integral_num"));
        b.register("Customer", "sign_Customer", (p, db) -> {
            String integral = "0";
            if (db.first("sign_in", "c_id", p.get("c_id"), "riqi", LocalDate.now().toString()) == null) {
                Map<String, String> rule = db.first("sign_rule");
                integral = rule == null ? "0" : rule.get("integral");
                db.insert("sign_in", "c_id", p.get("c_id"), "riqi", LocalDate.now().toString(), "integral", integral);
            }
            return Reply.dataSet(sign(db, p.get("c_id"), integral), "count", "issign", "integral", "integral_num");
        });
        b.register("other", "area_list", (p, db) -> Reply.dataSet(orNull(db.find("area", "city", p.get("city"))), "name", "value"));
        b.register("sysinformation", "sysinformation_list", (p, db) -> {
            List<Map<String, String>> rows = db.find("sysinformation");
            rows.sort(Comparator.comparing((Map<String, String> row) -> row.get("riqi")).reversed());
            int start = Math.max(1, number(p.get("start"))), end = Math.min(rows.size(), number(p.get("end")));
            return Reply.dataSet(start > end ? null : rows.subList(start - 1, end), "id", "title", "riqi");
        });
        b.register("sysinformation", "sysinformation_detailed", (p, db) ->
                Reply.dataSet(orNull(db.find("sysinformation", "id", p.get("id"))), "id", "title", "riqi", "contents"));
        b.register("huanxin", "bz_list", (p, db) ->
                Reply.dataSet(orNull(db.find("hx_friend", "c_hx_id", p.get("c_hx_id"))), "c_hx_id", "y_hx_id", "bz"));
    }

    /** The customer's check-in row: days signed, whether today is signed, points in all (and points of this sign-in). */
    private static List<Map<String, String>> sign(Db db, String cId, String integral) {
        List<Map<String, String>> days = db.find("sign_in", "c_id", cId);
        int total = 0;
        for (Map<String, String> day : days) {
            total += number(day.get("integral"));
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("count", String.valueOf(days.size()));
        row.put("issign", db.first("sign_in", "c_id", cId, "riqi", LocalDate.now().toString()) == null ? "0" : "1");
        row.put("integral", integral);
        row.put("integral_num", String.valueOf(total));
        return Collections.singletonList(row);
    }

    private static String text(Db db, String table, String id) {
        Map<String, String> row = db.first(table, "id", id);
        return row == null ? "" : row.get("text");
    }

    /** An empty .NET DataSet carries no NewDataSet. */
    private static List<Map<String, String>> orNull(List<Map<String, String>> rows) {
        return rows.isEmpty() ? null : rows;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
