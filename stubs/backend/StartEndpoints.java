/* Part of the stand-in for the app's .NET backend (see Backend): the calls of the program's start, login and
   registration: Edition, StartPage, Customer login/registration/password, activity.getPhone, the
   prize pages and the signup helpers of other.asmx. Tables: edition {value}, start_page {stpge_*}, customer {id,user,
   pwd,phone,province,city,cityValue,area,hx_id,gz_id (the invitation code),nc,xm,sfz,service_phone,invitation},
   active {c_id,time}, prize {phone,Top_ups,Statetype,dphone,money,choujiang,lingjiang}, sms_code {user,phone,code},
   city {cname,value}. */
package backend;

import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class StartEndpoints {
    private static final String[] LOGIN_COLUMNS = {"id", "gz_id", "hx_id", "city", "cityValue", "phone", "nc", "service_phone", "sfz", "xm"};
    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        b.register("Edition", "get_Edition", (p, db) -> {
            List<Map<String, String>> rows = db.rows("edition");
            if (rows.isEmpty()) {
                throw new IllegalStateException("no edition stored");
            }
            return Reply.text(rows.get(rows.size() - 1).get("value"));
        });
        b.register("StartPage", "getStartPage", (p, db) -> {
            String today = LocalDate.now().toString();
            List<Map<String, String>> ds = new ArrayList<>();
            for (Map<String, String> row : db.find("start_page", "stpge_city", p.get("city"))) {
                if (day(row.get("stpge_sDate"), today).compareTo(today) <= 0 && day(row.get("stpge_eDate"), today).compareTo(today) >= 0) {
                    ds.add(row);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("state", ds.isEmpty() ? "1" : "0");
            answer.put("data", Collections.singletonMap("ds", ds));
            return Reply.json(answer);
        });
        b.register("Customer", "login_check3", (p, db) -> {
            Map<String, String> customer = customer(db, p.get("user"));
            Map<String, String> answer = new LinkedHashMap<>();
            if (customer == null) {
                answer.put("state", "3");
            } else if (!customer.get("pwd").equalsIgnoreCase(p.get("pwd"))) {
                answer.put("state", "2");
            } else {
                answer.put("state", "1");
                for (String column : LOGIN_COLUMNS) {
                    answer.put(column, customer.getOrDefault(column, ""));
                }
            }
            return Reply.json(answer);
        });
        b.register("Customer", "Active_Insert", (p, db) -> {
            db.insert("active", "c_id", p.get("c_id"), "time", LocalDateTime.now().withNano(0).toString());
            return Reply.text("1");
        });
        // The prize pages PufaPrizeActivity loads (draw, claim, records): the phone's prize rows.
        String[][] prizePages = {{"yaoyiyao", "摇一摇抽奖"}, {"draw", "领奖"}, {"ActiveRecord", "领奖记录"}};
        for (String[] prizePage : prizePages) {
            b.register("/pufaActivity/" + prizePage[0] + ".html", "", (p, db) -> {
                List<String> lines = new ArrayList<>();
                for (Map<String, String> prize : db.find("prize", "phone", p.get("phone"))) {
                    lines.add(prize.get("dphone") + "：" + prize.get("money") + "元");
                }
                return Reply.page(prizePage[1], lines.toArray(new String[0]));
            });
        }
        b.register("activity", "getPhone", (p, db) -> {
            List<Map<String, String>> prizes = db.find("prize", "phone", p.get("phone"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("state", prizes.isEmpty() ? "1" : "0");
            List<Map<String, String>> ds = new ArrayList<>();
            for (Map<String, String> prize : prizes) {
                Map<String, String> item = new LinkedHashMap<>();
                for (String column : new String[] {"Top_ups", "Statetype", "dphone", "money"}) {
                    item.put(column, prize.getOrDefault(column, ""));
                }
                ds.add(item);
            }
            answer.put("ds", ds);
            if (!prizes.isEmpty()) {
                answer.put("choujiang", prizes.get(0).get("choujiang"));
                answer.put("lingjiang", prizes.get(0).get("lingjiang"));
            }
            return Reply.json(answer);
        });
        b.register("Customer", "pwd_find_code", (p, db) -> {
            Map<String, String> customer = customer(db, p.get("username"));
            if (customer == null || !dailyKey("SECRET_PART_1", "SECRET_PART_2", "SECRET_PART_3").equalsIgnoreCase(p.get("nicai"))) {
                return Reply.text("-1");
            }
            String code = newCode();
            db.delete("sms_code", "user", customer.get("user"));
            db.insert("sms_code", "user", customer.get("user"), "phone", customer.get("phone"), "code", code);
            return Reply.text(code);
        });
        b.register("Customer", "pwd_update2", (p, db) -> {
            Map<String, String> customer = customer(db, p.get("user"));
            if (customer == null || db.delete("sms_code", "user", customer.get("user")) == 0) {
                return Reply.text("0");
            }
            db.update("customer", new String[] {"id", customer.get("id")}, "pwd", p.get("new_pwd"));
            return Reply.text("1");
        });
        b.register("Customer", "user_check", (p, db) -> Reply.text(customer(db, p.get("user")) == null ? "0" : "1"));
        b.register("Customer", "user_Existcheck", (p, db) -> Reply.text(db.find("customer", "phone", p.get("phone")).isEmpty() ? "0" : "1"));
        // A customer's invitation code is gz_id, which login_check3 returns and the personal centre shows.
        b.register("Customer", "invite_check", (p, db) -> Reply.text(db.find("customer", "gz_id", p.get("invitation")).isEmpty() ? "0" : "1"));
        b.register("Customer", "Customer_Regist", (p, db) -> {
            String user = p.get("user"), pwd = p.get("pwd"), phone = p.get("phone");
            if (empty(user) || empty(pwd) || empty(phone)) {
                return Reply.text("0");
            }
            if (customer(db, user) != null || !db.find("customer", "phone", phone).isEmpty()) {
                return Reply.text("-1");
            }
            Map<String, String> city = db.first("city", "cname", p.get("city"));
            String id = db.insert("customer", "user", user, "pwd", pwd, "phone", phone, "province", p.get("province"), "city", p.get("city"),
                    "cityValue", city == null ? "" : city.get("value"), "area", p.get("area"), "hx_id", user,
                    "nc", "", "xm", "", "sfz", "", "service_phone", "", "invitation", p.get("invitation")).get("id");
            db.update("customer", new String[] {"id", id}, "gz_id", id);
            return Reply.text("1");
        });
        b.register("other", "city_list", (p, db) -> Reply.dataSet(db.rows("city"), "cname", "value"));
        b.register("other", "signup_yzm_code", (p, db) -> {
            if (empty(p.get("tel")) || !dailyKey("KEY_PART_1", "KEY_PART_2", "KEY_PART_3").equalsIgnoreCase(p.get("nicai"))) {
                return Reply.text("");
            }
            String code = newCode();
            db.delete("sms_code", "phone", p.get("tel"), "user", "");
            db.insert("sms_code", "user", "", "phone", p.get("tel"), "code", code);
            return Reply.text(code);
        });
    }

    /** The customer by user name or phone; SQL Server compares the user name without case. */
    private static Map<String, String> customer(Db db, String user) {
        for (Map<String, String> row : db.find("customer")) {
            if (user != null && (user.equalsIgnoreCase(row.get("user")) || user.equals(row.get("phone")))) {
                return row;
            }
        }
        return null;
    }

    /** The day's key the app sends as nicai: MD5 of the three parts with today's year, month and day. */
    private static String dailyKey(String part1, String part2, String part3) throws Exception {
        LocalDate today = LocalDate.now();
        byte[] hash = MessageDigest.getInstance("MD5").digest((part1 + today.getYear() + part2 + today.getMonthValue() + part3
                + today.getDayOfMonth()).getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String newCode() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }

    /** The yyyy-MM-dd part of a stored date; an empty date counts as today. */
    private static String day(String date, String today) {
        return empty(date) ? today : date.substring(0, Math.min(10, date.length()));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
