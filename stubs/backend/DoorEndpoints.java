/* Part of the stand-in for the app's .NET backend (see Backend): the door-access calls:
   EntranceManage getKey2/getLockInfo2/applyKey2/dynCodeWriteOne/resetDynCode/dynCodeWriteSucess/getTempKeyConfig2/
   getAppPass/sendTempKeySZ2/getApplyTempPass2/getAdminIDandAddress_f_s/getAdminID/updateEqptState, GuiYangMenJin
   Owner/arrearage/getDyncode/backDynCode, SQ_address address_t_by_json (openRecord2, selectInfo and getBusinessPhone are
   HomeEndpoints'). A lock's keypad codes are made by resetDynCode and count once the app reports them written; emergency
   codes, visitors' and staff's temporary keys are handed out from those codes, each once.
   Tables: door {id,b_id,sq_id,address_f,address_s,adminID,code (the lock's Bluetooth name, "" until initialised),
   max_temp (visitor keys per room at a time)}, door_key {id,c_id,door_id,state ("1" issued, "2" applied for, "0" disabled)},
   dyn_code {id,door_id,pass,written ("0"/"1"),used ("" or who got it)}, temp_key_reason {stid,sq_id,text,number,unit
   (1 minute, 2 hour, 3 day)}, temp_key {id,c_id,door_id,address_t,reasonid,password,ApplyTime,expires},
   arrears {c_id,b_id,address_f,address_s,state ("1" overdue, "3" due soon),ownerType,parkingType},
   staff_temp_key {id,b_id,door_id,c_id,time,password,riqi}; address_f, address_s, address_t, address (ResidentEndpoints),
   property (HomeEndpoints). */
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class DoorEndpoints {
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int CODES_PER_LOCK = 4;
    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        // keys, applying for keys, emergency code, the owner and arrears checks before opening
        b.register("EntranceManage", "getKey2", (p, db) -> {
            Map<String, List<Map<String, String>>> communities = new LinkedHashMap<>();
            for (Map<String, String> key : db.find("door_key", "c_id", p.get("cid"), "state", "1")) {
                Map<String, String> door = db.first("door", "id", key.get("door_id"));
                Map<String, String> item = new LinkedHashMap<>();
                item.put("BuildName", text(db, "address_f", door.get("address_f")));
                item.put("text", text(db, "address_s", door.get("address_s")));
                item.put("adminID", door.get("adminID"));
                item.put("code", door.get("code"));
                item.put("address_f", door.get("address_f"));
                item.put("address_s", door.get("address_s"));
                communities.computeIfAbsent(door.get("sq_id"), sq -> new ArrayList<>()).add(item);
            }
            List<Map<String, Object>> lstCmunty = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, String>>> community : communities.entrySet()) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("cmuntyid", community.getKey());
                entry.put("lstKeyObj", community.getValue());
                lstCmunty.add(entry);
            }
            return Reply.json(Collections.singletonMap("keySZ", Collections.singletonMap("lstCmunty", lstCmunty)));
        });
        b.register("EntranceManage", "getLockInfo2", (p, db) -> {
            List<Map<String, String>> ds = new ArrayList<>();
            for (Map<String, String> door : db.find("door", "sq_id", p.get("sq_id"), "b_id", p.get("bid"))) {
                Map<String, String> key = db.first("door_key", "c_id", p.get("cid"), "door_id", door.get("id"));
                Map<String, String> item = new LinkedHashMap<>();
                item.put("id", door.get("id"));
                item.put("BuildName", text(db, "address_f", door.get("address_f")));
                item.put("text", text(db, "address_s", door.get("address_s")));
                item.put("state", key == null ? "3" : key.get("state"));
                ds.add(item);
            }
            return ds.isEmpty() ? state("1") : data(ds);
        });
        b.register("EntranceManage", "applyKey2", (p, db) -> {
            if (db.first("door", "id", p.get("eqptStr")) == null || db.first("door_key", "c_id", p.get("cid"), "door_id", p.get("eqptStr")) != null) {
                return state("1");
            }
            db.insert("door_key", "c_id", p.get("cid"), "door_id", p.get("eqptStr"), "state", "2");
            return state("0");
        });
        b.register("EntranceManage", "dynCodeWriteOne", (p, db) -> {
            Map<String, String> door = keyHolderDoor(db, p.get("adminID"), p.get("userid"));
            String who = "emergency:" + p.get("userid");
            Map<String, String> code = door == null ? null : db.first("dyn_code", "door_id", door.get("id"), "written", "1", "used", who);
            if (code == null && door != null) {
                code = take(db, door, who);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("state", code == null ? 1 : 0);
            answer.put("password", code == null ? "" : code.get("pass"));
            return Reply.json(answer);
        });
        // the address ids name the door; bid comes as the staff side's property id, which a resident does not have
        b.register("GuiYangMenJin", "Owner", (p, db) -> {
            Map<String, String> door = db.first("door", "address_f", p.get("address_f"), "address_s", p.get("address_s"));
            Map<String, String> answer = new LinkedHashMap<>();
            if (door == null) {
                answer.put("state", "3");
                answer.put("message", "");
            } else if (db.first("address", "c_id", p.get("c_id"), "b_id", door.get("b_id"), "address_f", p.get("address_f"),
                    "address_s", p.get("address_s"), "zt", "1") == null) {
                answer.put("state", "2");
                answer.put("message", propertyPhone(db, door.get("b_id")));
            } else {
                answer.put("state", "1");
                answer.put("message", "");
            }
            return Reply.json(answer);
        });
        b.register("GuiYangMenJin", "arrearage", (p, db) -> {
            Map<String, String> arrears = db.first("arrears", "c_id", p.get("c_id"), "address_f", p.get("address_f"), "address_s", p.get("address_s"));
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("state", arrears == null ? "2" : arrears.get("state"));
            answer.put("message", arrears == null ? "" : propertyPhone(db, arrears.get("b_id")));
            answer.put("ownerType", arrears == null ? "" : arrears.get("ownerType"));
            answer.put("parkingType", arrears == null ? "" : arrears.get("parkingType"));
            return Reply.json(answer);
        });

        // keypad codes written to the lock (also from the staff's door-device set screen); visitors' temporary keys
        b.register("EntranceManage", "resetDynCode", (p, db) -> {
            Map<String, String> door = "2".equals(p.get("usertype")) ? db.first("door", "adminID", p.get("adminID"))
                    : keyHolderDoor(db, p.get("adminID"), p.get("userid"));
            if (door == null) {
                return state("1");
            }
            db.delete("dyn_code", "door_id", door.get("id"), "written", "0");
            List<Map<String, String>> ds = new ArrayList<>();
            while (ds.size() < CODES_PER_LOCK) {
                String pass = String.format("%06d", RANDOM.nextInt(1000000));
                if (db.first("dyn_code", "door_id", door.get("id"), "pass", pass) == null) {
                    db.insert("dyn_code", "door_id", door.get("id"), "pass", pass, "written", "0", "used", "");
                    ds.add(Collections.singletonMap("pass", pass));
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("state", "0");
            answer.put("ds", Collections.singletonMap("ds", ds));
            return Reply.json(answer);
        });
        b.register("EntranceManage", "dynCodeWriteSucess", (p, db) -> {
            Map<String, String> door = db.first("door", "adminID", p.get("adminID"));
            if (door == null || db.first("dyn_code", "door_id", door.get("id"), "written", "0") == null) {
                return state("1");
            }
            // the lock keeps only the codes written last
            db.delete("dyn_code", "door_id", door.get("id"), "written", "1");
            db.update("dyn_code", new String[] {"door_id", door.get("id"), "written", "0"}, "written", "1");
            return state("0");
        });
        b.register("EntranceManage", "getTempKeyConfig2", (p, db) -> {
            List<Map<String, Object>> ds = new ArrayList<>();
            for (Map<String, String> reason : db.find("temp_key_reason", "sq_id", p.get("sq_id"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("stid", reason.get("stid"));
                item.put("text", reason.get("text"));
                item.put("number", Integer.parseInt(reason.get("number")));
                item.put("unit", Integer.parseInt(reason.get("unit")));
                ds.add(item);
            }
            return ds.isEmpty() ? state("1") : data(ds);
        });
        b.register("EntranceManage", "getAppPass", (p, db) -> {
            Map<String, String> door = db.first("door", "adminID", p.get("adminID"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("state", door == null ? 1 : 0);
            answer.put("maxcount", door == null ? 0 : number(door.get("max_temp")));
            answer.put("count", door == null ? 0 : validTempKeys(db, door, p.get("address_t")));
            return Reply.json(answer);
        });
        b.register("EntranceManage", "sendTempKeySZ2", (p, db) -> {
            Map<String, String> door = keyHolderDoor(db, p.get("adminID"), p.get("userid"));
            Map<String, String> reason = db.first("temp_key_reason", "stid", p.get("reasonid"));
            if (door == null || reason == null || db.first("address_t", "id", p.get("address_t"), "address_f", door.get("address_f"),
                    "address_s", door.get("address_s")) == null) {
                return tempKeyRefused("");
            }
            if (validTempKeys(db, door, p.get("address_t")) >= number(door.get("max_temp"))) {
                return tempKeyRefused("该门牌号的临时钥匙已达上限");
            }
            LocalDateTime now = LocalDateTime.now().withNano(0);
            Map<String, String> key = db.insert("temp_key", "c_id", p.get("userid"), "door_id", door.get("id"), "address_t", p.get("address_t"),
                    "reasonid", p.get("reasonid"), "ApplyTime", now.format(SECONDS), "expires", expiry(now, reason).format(SECONDS));
            Map<String, String> code = take(db, door, "temp:" + key.get("id"));
            if (code == null) {
                db.delete("temp_key", "id", key.get("id"));
                return tempKeyRefused("暂无可发放的临时钥匙，请先更新临时钥匙");
            }
            db.update("temp_key", new String[] {"id", key.get("id")}, "password", code.get("pass"));
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("state", "0");
            answer.put("password", code.get("pass"));
            answer.put("number", "");
            return Reply.json(answer);
        });
        b.register("EntranceManage", "getApplyTempPass2", (p, db) -> {
            List<Map<String, String>> keys = db.find("temp_key", "c_id", p.get("userid"));
            Collections.reverse(keys);
            int size = number(p.get("pageSize")), index = Math.max(1, number(p.get("pageIndex")));
            List<Map<String, String>> ds = new ArrayList<>();
            for (Map<String, String> key : keys.subList(Math.min(keys.size(), (index - 1) * size), Math.min(keys.size(), index * size))) {
                ds.add(Collections.singletonMap("ApplyTime", key.get("ApplyTime")));
            }
            return ds.isEmpty() && index > 1 ? state("1") : data(ds);
        });
        b.register("SQ_address", "address_t_by_json", (p, db) -> {
            List<Map<String, Object>> table = new ArrayList<>();
            for (Map<String, String> room : db.find("address_t", "b_id", p.get("b_id"), "address_f", p.get("address_f"), "address_s", p.get("address_s"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", number(room.get("id")));
                row.put("address_f", room.get("address_f"));
                row.put("address_s", room.get("address_s"));
                row.put("text", room.get("text"));
                table.add(row);
            }
            return Reply.json(Collections.singletonMap("ds", Collections.singletonMap("Table", table)));
        });

        // staff's temporary keys
        b.register("GuiYangMenJin", "getDyncode", (p, db) -> {
            Map<String, String> door = db.first("door", "b_id", p.get("bid"), "address_f", p.get("address_f"), "address_s", p.get("address_s"));
            if (door == null) {
                return state("2");
            }
            Map<String, String> key = db.insert("staff_temp_key", "b_id", p.get("bid"), "door_id", door.get("id"), "c_id", p.get("c_id"),
                    "time", p.get("time"), "riqi", LocalDateTime.now().withNano(0).format(SECONDS));
            Map<String, String> code = take(db, door, "staff:" + key.get("id"));
            if (code == null) {
                db.delete("staff_temp_key", "id", key.get("id"));
                return state("2");
            }
            db.update("staff_temp_key", new String[] {"id", key.get("id")}, "password", code.get("pass"));
            return state("1");
        });
        b.register("GuiYangMenJin", "backDynCode", (p, db) -> {
            List<Map<String, String>> keys = new ArrayList<>();
            for (Map<String, String> key : db.find("staff_temp_key", "b_id", p.get("bid"))) {
                Map<String, String> door = db.first("door", "id", key.get("door_id"));
                Map<String, String> item = new LinkedHashMap<>();
                item.put("yiji", text(db, "address_f", door.get("address_f")));
                item.put("erji", text(db, "address_s", door.get("address_s")));
                item.put("password", key.get("password"));
                keys.add(item);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("state", "1");
            answer.put("messagejson", keys);
            return Reply.json(answer);
        });

        // staff's door devices: an admin id for a door's place, binding the lock to it, what a lock is bound to
        b.register("EntranceManage", "getAdminIDandAddress_f_s", (p, db) -> {
            Map<String, String> door = empty(p.get("code")) ? null : db.first("door", "code", p.get("code"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("state", door == null ? "0" : "1");
            if (door != null) {
                answer.put("id", number(door.get("id")));
                answer.put("adminID", door.get("adminID"));
                answer.put("address_f", text(db, "address_f", door.get("address_f")));
                answer.put("address_s", text(db, "address_s", door.get("address_s")));
            }
            return Reply.json(answer);
        });
        b.register("EntranceManage", "getAdminID", (p, db) -> {
            Map<String, String> unit = db.first("address_s", "id", p.get("address_s"), "address_f", p.get("address_f"));
            Map<String, String> door = db.first("door", "sq_id", p.get("cmuntyid"), "address_f", p.get("address_f"), "address_s", p.get("address_s"));
            Map<String, String> answer = new LinkedHashMap<>();
            if (unit == null) {
                answer.put("state", "1");
                answer.put("mess", "该门牌号不存在");
            } else if (door != null && !empty(door.get("code"))) {
                answer.put("state", "1");
                answer.put("mess", "该位置的门禁已初始化");
            } else {
                if (door == null) {
                    door = db.insert("door", "b_id", unit.get("b_id"), "sq_id", p.get("cmuntyid"), "address_f", p.get("address_f"),
                            "address_s", p.get("address_s"), "adminID", "", "code", "", "max_temp", "0");
                }
                if (empty(door.get("adminID"))) {
                    String adminId;
                    do {
                        adminId = String.format("%010d", (long) (RANDOM.nextDouble() * 1e10));
                    } while (db.first("door", "adminID", adminId) != null);
                    db.update("door", new String[] {"id", door.get("id")}, "adminID", adminId);
                }
                answer.put("state", "0");
                answer.put("adminID", door.get("adminID"));
                answer.put("id", door.get("id"));
                answer.put("mess", "");
            }
            return Reply.json(answer);
        });
        b.register("EntranceManage", "updateEqptState", (p, db) -> {
            Map<String, String> door = db.first("door", "id", p.get("id"));
            if (door == null || !door.get("adminID").equals(p.get("adminID"))) {
                return state("1");
            }
            if ("2".equals(p.get("type"))) {
                if (!door.get("code").equals(p.get("code"))) {
                    return state("1");
                }
                db.update("door", new String[] {"id", door.get("id")}, "code", "");
                return state("0");
            }
            if (!empty(door.get("code")) || db.first("door", "code", p.get("code")) != null) {
                return state("2");
            }
            if (!"1".equals(p.get("isSucess"))) {
                return state("1");
            }
            db.update("door", new String[] {"id", door.get("id")}, "code", p.get("code"));
            return state("0");
        });
    }

    /** The door of that admin id, when the user holds an issued key for it. */
    private static Map<String, String> keyHolderDoor(Db db, String adminId, String userId) {
        Map<String, String> door = empty(adminId) ? null : db.first("door", "adminID", adminId);
        return door == null || db.first("door_key", "c_id", userId, "door_id", door.get("id"), "state", "1") == null ? null : door;
    }

    /** Hands out one written, unused keypad code of the door. */
    private static Map<String, String> take(Db db, Map<String, String> door, String who) {
        Map<String, String> code = db.first("dyn_code", "door_id", door.get("id"), "written", "1", "used", "");
        if (code != null) {
            db.update("dyn_code", new String[] {"id", code.get("id")}, "used", who);
        }
        return code;
    }

    /** Visitors' keys of the room at that door that have not expired. */
    private static int validTempKeys(Db db, Map<String, String> door, String room) {
        String now = LocalDateTime.now().format(SECONDS);
        int count = 0;
        for (Map<String, String> key : db.find("temp_key", "door_id", door.get("id"), "address_t", room)) {
            if (key.get("expires").compareTo(now) > 0) {
                count++;
            }
        }
        return count;
    }

    private static LocalDateTime expiry(LocalDateTime from, Map<String, String> reason) {
        int n = number(reason.get("number"));
        switch (reason.get("unit")) {
            case "1":
                return from.plusMinutes(n);
            case "2":
                return from.plusHours(n);
            default:
                return from.plusDays(n);
        }
    }

    private static Reply tempKeyRefused(String why) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("state", "1");
        answer.put("password", "");
        answer.put("number", why);
        return Reply.json(answer);
    }

    private static String propertyPhone(Db db, String bId) {
        Map<String, String> property = db.first("property", "b_id", bId);
        return property == null ? "" : property.get("phone");
    }

    private static String text(Db db, String table, String id) {
        Map<String, String> row = db.first(table, "id", id);
        return row == null ? "" : row.get("text");
    }

    private static Reply state(String state) {
        return Reply.json(Collections.singletonMap("state", state));
    }

    private static Reply data(List<?> ds) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("state", "0");
        answer.put("data", Collections.singletonMap("ds", ds));
        return Reply.json(answer);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
