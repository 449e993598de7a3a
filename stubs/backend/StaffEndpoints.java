/* Part of the stand-in for the app's .NET backend (see Backend): the property staff's calls: M_user
   login_check3/bindRegistID/deleteRegistID/Location, EntranceManage find_bybid/openRecordSafety, grouporder
   consume_detail/consume, Repair getRepair_DetailOfficial/handleRepair, complaint complaintList/ComplaintDetailOfficial/
   handleComplaint, notice find_all/addNotice/deleteNotice/pushNotice, SQ_share find_fl/addShare/deleteShare/pushShare,
   MuserTask getUserTask/getUndealTask/grabTask/confirmTask/addDealDetail, NanHuan getFeedBack/replyFeedBack (the
   resident's repair/complaint calls, Repair getRepairList and getRepair_Detail1 among them, are CommunityEndpoints').
   Tables: m_user {muserid,gz_id,user,pwd,b_id,hx_id,admin ("True"/"False"),state,roles,mac,mobile,...} (staff accounts;
   every column goes back in the login answer), regist_id {userid,registrationID,userType} (push ids),
   shop_location {gz_id,username,latitude,longitude}, attendance {userid,lockID,openType,phone,time},
   push {b_id,kind ("notice"/"share"),title,time}, task {id (the mtid),muserid,bid,type (1 repair, 2 complaint),typeid,
   dbtType (1 assigned, 2 grabbed),state (1 to confirm, 4 confirmed, 5 in hand, 6 finished),time},
   task_detail {mtid,muserid,content,photos,state,time}, feedback {id,b_id,c_id,name,contents,submittime
   (yyyy-MM-ddTHH:mm:ss),feedstate ("0" open, "1" answered),feedback}; community (HomeEndpoints), group_order, product,
   business (ShopEndpoints; a group order's code redeems once, state 1 paid -> 5 exchanged), repair and complaint
   (CommunityEndpoints; 0 new, 1 being handled, 2 done, 3 rated), notice (CommunityEndpoints), share (SocialEndpoints),
   files {name,base64|content} (photos and share pages, served under /files/). */
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StaffEndpoints {
    private static final String FILES_URL = "http://www.service-host.example/files/";
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] LOGIN_COLUMNS = {"adcUserid", "eceResult", "ac_id", "entranceCompCode", "b_id", "hx_id", "entrance_uname",
            "entrance_pwd", "muserid", "mac", "mobile", "entranceGeneralPwd", "state", "entranceuid", "roles", "admin"};

    static void register(Backend b) {
        // login, push id, community, shop location
        b.register("M_user", "login_check3", (p, db) -> {
            Map<String, String> user = db.first("m_user", "gz_id", p.get("gz_id"), "user", p.get("user"));
            if (user == null || !user.get("pwd").equals(p.get("pwd"))) {
                return Reply.text("0");
            }
            Map<String, String> answer = new LinkedHashMap<>();
            for (String column : LOGIN_COLUMNS) {
                answer.put(column, user.getOrDefault(column, ""));
            }
            return Reply.json(answer);
        });
        b.register("M_user", "bindRegistID", (p, db) -> {
            if (empty(p.get("userid")) || empty(p.get("registrationID"))) {
                return Reply.text("0");
            }
            if (db.first("regist_id", "userid", p.get("userid"), "registrationID", p.get("registrationID"), "userType", p.get("userType")) != null) {
                return Reply.text("2");
            }
            db.insert("regist_id", "userid", p.get("userid"), "registrationID", p.get("registrationID"), "userType", p.get("userType"));
            return Reply.text("1");
        });
        b.register("M_user", "deleteRegistID", (p, db) ->
                Reply.text(String.valueOf(db.delete("regist_id", "userid", p.get("userid"), "userType", p.get("userType")))));
        b.register("m_user", "Location", (p, db) -> {
            Map<String, String> user = db.first("m_user", "gz_id", p.get("gzid"), "user", p.get("username"));
            if (user == null) {
                return Reply.text("0");
            }
            if (!"True".equalsIgnoreCase(user.get("admin"))) {
                return Reply.text("2");
            }
            db.delete("shop_location", "gz_id", p.get("gzid"));
            db.insert("shop_location", "gz_id", p.get("gzid"), "username", p.get("username"), "latitude", p.get("latitude"), "longitude", p.get("longitude"));
            return Reply.text("1");
        });
        b.register("EntranceManage", "find_bybid", (p, db) -> {
            List<Map<String, String>> table = new ArrayList<>();
            for (Map<String, String> community : db.find("community", "bid", p.get("b_id"))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("sq_id", community.get("id"));
                row.put("vname", community.get("vname"));
                table.add(row);
            }
            return Reply.json(Collections.singletonMap("Table", table));
        });

        // redeeming a group buy's consumption code
        b.register("grouporder", "consume_detail", (p, db) -> {
            Map<String, String> order = db.first("group_order", "b_id", p.get("b_id"), "exchange", p.get("exchange"));
            String state = order == null ? null : order.get("state").equals("5") ? "2" : order.get("state");
            if (empty(p.get("exchange")) || state == null || !(state.equals("0") || state.equals("1") || state.equals("2"))) {
                return Reply.dataSet(null, "price");
            }
            Map<String, String> row = new LinkedHashMap<>(order);
            Map<String, String> product = db.first("product", "id", order.get("sp_id"));
            Map<String, String> business = db.first("business", "b_id", order.get("b_id"));
            row.put("state", state);
            row.put("tm", product == null ? "" : product.get("tm"));
            row.put("photo", product == null ? "" : product.get("photo"));
            row.put("shopname", business == null ? "" : business.get("shopname"));
            row.put("phone", business == null ? "" : business.get("phone"));
            return Reply.dataSet(Collections.singletonList(row), "price", "state", "phone", "orderid", "riqi", "shopname", "tm", "num", "single", "exchange", "photo");
        });
        b.register("grouporder", "consume", (p, db) -> Reply.text(empty(p.get("exchange")) ? "0"
                : db.update("group_order", new String[] {"b_id", p.get("b_id"), "exchange", p.get("exchange"), "state", "1"}, "state", "5") > 0 ? "1" : "0"));

        // the residents' repairs and complaints
        b.register("Repair", "getRepair_DetailOfficial", (p, db) -> Reply.dataSet(db.find("repair", "id", p.get("id")),
                "id", "title", "tele_number", "detail", "time", "username", "photo"));
        b.register("repair", "handleRepair", (p, db) -> Reply.xmlString(handle(db, "repair", p.get("id"), p.get("state"))));
        b.register("complaint", "complaintList", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> complaint : db.find("complaint", "b_id", p.get("b_id"))) {
                String state = complaint.get("state");
                if (p.get("state").equals("2") ? state.equals("2") || state.equals("3") : state.equals(p.get("state"))) {
                    Map<String, String> row = new LinkedHashMap<>(complaint);
                    row.put("phone", complaint.get("tele_number"));
                    rows.add(row);
                }
            }
            Collections.reverse(rows);
            return Reply.dataSet(rows, "phone", "username", "id", "title", "detail", "time", "state", "photo");
        });
        b.register("complaint", "ComplaintDetailOfficial", (p, db) -> Reply.dataSet(db.find("complaint", "id", p.get("id")),
                "id", "c_id", "title", "tele_number", "detail", "time", "username", "photo", "state", "isRead"));
        b.register("complaint", "handleComplaint", (p, db) -> Reply.xmlString(handle(db, "complaint", p.get("id"), p.get("state"))));

        // notices and shares
        b.register("notice", "find_all", (p, db) -> {
            List<Map<String, String>> notices = db.find("notice", "b_id", p.get("b_id"));
            notices.sort((x, y) -> y.get("riqi").compareTo(x.get("riqi")));
            return Reply.dataSet(range(notices, p.get("start"), p.get("end")), "id", "tm", "nr", "riqi");
        });
        b.register("notice", "addNotice", (p, db) -> {
            if (empty(p.get("b_id")) || empty(p.get("title")) || empty(p.get("content"))) {
                return Reply.xmlString("0");
            }
            db.insert("notice", "b_id", p.get("b_id"), "tm", p.get("title"), "nr", p.get("content"),
                    "riqi", LocalDateTime.now().atOffset(ZoneOffset.ofHours(8)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")));
            return Reply.xmlString("1");
        });
        b.register("notice", "deleteNotice", (p, db) -> Reply.xmlString(delete(db, "notice", p.get("bid"), p.get("idlist"))));
        b.register("notice", "pushNotice", (p, db) -> Reply.xmlString(push(db, "notice", p.get("bid"), p.get("title"))));
        b.register("SQ_share", "find_fl", (p, db) -> {
            List<Map<String, String>> shares = empty(p.get("class_id")) ? db.find("share", "b_id", p.get("b_id"))
                    : db.find("share", "b_id", p.get("b_id"), "class_id", p.get("class_id"));
            shares.sort((x, y) -> y.get("riqi").compareTo(x.get("riqi")));
            Map<String, String> community = db.first("community", "bid", p.get("b_id"));
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> share : range(shares, p.get("start"), p.get("end"))) {
                Map<String, String> row = new LinkedHashMap<>(share);
                row.put("class_name", share.get("class_id"));
                row.put("vname", community == null ? "" : community.get("vname"));
                rows.add(row);
            }
            return Reply.dataSet(rows, "id", "class_name", "tm", "photo", "pathurl", "riqi", "vname");
        });
        b.register("SQ_share", "addShare", (p, db) -> {
            if (empty(p.get("b_id")) || empty(p.get("class_id")) || empty(p.get("title")) || empty(p.get("content"))) {
                return Reply.xmlString("0");
            }
            Map<String, String> share = db.insert("share", "b_id", p.get("b_id"), "class_id", p.get("class_id"), "tm", p.get("title"),
                    "nr", p.get("content"), "photo", "", "riqi", LocalDateTime.now().format(SECONDS), "pathurl", "");
            String id = share.get("id");
            List<String> photos = save(db, "share" + id + "_", p.get("contentPhoto"));
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(Reply.escape(p.get("title")))
                    .append("</title></head><body><h3>").append(Reply.escape(p.get("title"))).append("</h3><p>").append(Reply.escape(p.get("content"))).append("</p>");
            for (String photo : photos) {
                page.append("<img src=\"").append(photo).append("\">");
            }
            db.insert("files", "name", "share" + id + ".html", "content", page.append("</body></html>").toString());
            db.update("share", new String[] {"id", id}, "photo", String.join(",", save(db, "share" + id + "_list", p.get("photo"))),
                    "pathurl", FILES_URL + "share" + id + ".html");
            return Reply.xmlString(id);
        });
        b.register("SQ_share", "deleteShare", (p, db) -> Reply.xmlString(delete(db, "share", p.get("bid"), p.get("idList"))));
        b.register("SQ_share", "pushShare", (p, db) -> Reply.xmlString(push(db, "share", p.get("bid"), p.get("title"))));

        // sign-in at a lock
        b.register("EntranceManage", "openRecordSafety", (p, db) -> {
            db.insert("attendance", "userid", p.get("userid"), "lockID", p.get("lockID"), "openType", p.get("openType"), "phone", p.get("phone"),
                    "time", LocalDateTime.now().format(SECONDS));
            return Reply.text("1");
        });

        // owner missions and grabbing
        b.register("MuserTask", "getUserTask", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> task : db.find("task", "muserid", p.get("muserid"))) {
                String state = task.get("state");
                if (p.get("state").equals("1") ? state.equals("1") || state.equals("4") : state.equals(p.get("state"))) {
                    Map<String, String> item = item(db, task.get("type"), task.get("typeid"));
                    Map<String, String> row = new LinkedHashMap<>();
                    for (String column : new String[] {"id", "typeid", "type", "dbtType", "state"}) {
                        row.put(column, task.get(column));
                    }
                    row.put("title", item == null ? "" : item.get("title"));
                    row.put("time", task.get("time"));
                    rows.add(row);
                }
            }
            Collections.reverse(rows);
            return tasks(page(rows, p.get("pageIndex"), p.get("pageSize")));
        });
        b.register("MuserTask", "getUndealTask", (p, db) -> {
            String day = LocalDate.now().minusDays(p.get("taskDate").equals("2") ? 1 : 0).toString();
            List<Map<String, String>> rows = new ArrayList<>();
            for (String type : new String[] {"1", "2"}) {
                for (Map<String, String> item : db.find(type.equals("1") ? "repair" : "complaint", "b_id", p.get("bid"), "state", "0")) {
                    if (item.get("time").startsWith(day) && db.first("task", "type", type, "typeid", item.get("id")) == null) {
                        Map<String, String> row = new LinkedHashMap<>();
                        row.put("id", item.get("id"));
                        row.put("typeid", item.get("id"));
                        row.put("type", type);
                        row.put("dbtType", "2");
                        row.put("state", item.get("state"));
                        row.put("title", item.get("title"));
                        row.put("time", item.get("time"));
                        rows.add(row);
                    }
                }
            }
            rows.sort((x, y) -> y.get("time").compareTo(x.get("time")));
            return tasks(page(rows, p.get("pageIndex"), p.get("pageSize")));
        });
        b.register("MuserTask", "grabTask", (p, db) -> {
            Map<String, String> user = db.first("m_user", "muserid", p.get("muserid"));
            Map<String, String> item = item(db, p.get("type"), p.get("typeid"));
            if (user == null || item == null || !item.get("state").equals("0") || !item.get("b_id").equals(user.get("b_id"))
                    || db.first("task", "type", p.get("type"), "typeid", p.get("typeid")) != null) {
                return Reply.text("0");
            }
            db.insert("task", "muserid", p.get("muserid"), "bid", user.get("b_id"), "type", p.get("type"), "typeid", p.get("typeid"),
                    "dbtType", "2", "state", "4", "time", LocalDateTime.now().format(SECONDS));
            db.update(table(p.get("type")), new String[] {"id", p.get("typeid")}, "state", "1");
            return Reply.text("2");
        });
        b.register("MuserTask", "confirmTask", (p, db) -> {
            int confirmed = db.update("task", new String[] {"id", p.get("mtid"), "muserid", p.get("muserid"), "state", "1"}, "state", "4");
            if (confirmed > 0) {
                db.update(table(p.get("type")), new String[] {"id", p.get("typeid"), "state", "0"}, "state", "1");
            }
            return Reply.text(String.valueOf(confirmed));
        });
        b.register("MuserTask", "addDealDetail", (p, db) -> {
            boolean finished = "2".equals(p.get("state"));
            Map<String, String> task = db.first("task", "id", p.get("mtid"), "muserid", p.get("muserid"), "state", finished ? "5" : "4");
            if (task == null || !("1".equals(p.get("state")) || finished)) {
                return Reply.text("0");
            }
            db.insert("task_detail", "mtid", p.get("mtid"), "muserid", p.get("muserid"), "content", p.get("content"),
                    "photos", String.join(",", save(db, "task" + p.get("mtid") + "_" + p.get("state") + "_", p.get("photos"))),
                    "state", p.get("state"), "time", LocalDateTime.now().format(SECONDS));
            db.update("task", new String[] {"id", p.get("mtid")}, "state", finished ? "6" : "5");
            if (finished) {
                db.update(table(task.get("type")), new String[] {"id", task.get("typeid")}, "state", "2");
            }
            return Reply.text("1");
        });

        // the residents' messages
        b.register("NanHuan", "getFeedBack", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> feedback : db.find("feedback", "b_id", p.get("b_id"))) {
                if (p.get("feedState").equals("-1") || feedback.get("feedstate").equals(p.get("feedState"))) {
                    Map<String, String> row = new LinkedHashMap<>();
                    for (String column : new String[] {"id", "feedstate", "submittime", "name", "contents"}) {
                        row.put(column, feedback.get(column));
                    }
                    rows.add(row);
                }
            }
            rows.sort((x, y) -> y.get("submittime").compareTo(x.get("submittime")));
            List<Map<String, String>> data = page(rows, p.get("pageIndex"), p.get("pageSize"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("state", data.isEmpty() ? "1" : "0");
            answer.put("data", data);
            return Reply.json(answer);
        });
        b.register("NanHuan", "replyFeedBack", (p, db) -> Reply.json(Collections.singletonMap("state", empty(p.get("content"))
                || db.update("feedback", new String[] {"id", p.get("id"), "feedstate", "0"}, "feedstate", "1", "feedback", p.get("content")) == 0 ? "1" : "0")));
    }

    /** Moves a repair or complaint on: "1" accepts a new one, "2" marks a new or accepted one done; "1" or "0". */
    private static String handle(Db db, String table, String id, String state) {
        int changed = 0;
        if ("1".equals(state)) {
            changed = db.update(table, new String[] {"id", id, "state", "0"}, "state", "1");
        } else if ("2".equals(state)) {
            changed = db.update(table, new String[] {"id", id, "state", "0"}, "state", "2") + db.update(table, new String[] {"id", id, "state", "1"}, "state", "2");
        }
        return changed > 0 ? "1" : "0";
    }

    /** Deletes the property's rows whose ids are listed (joined by ","); how many went. */
    private static String delete(Db db, String table, String bid, String ids) {
        int deleted = 0;
        for (String id : (ids == null ? "" : ids).split(",")) {
            deleted += db.delete(table, "b_id", bid, "id", id.trim());
        }
        return String.valueOf(deleted);
    }

    /** Pushes one of the property's notices or shares (by its title) to the residents; how many were pushed. */
    private static String push(Db db, String kind, String bid, String title) {
        int found = db.find(kind, "b_id", bid, "tm", title).size();
        if (found > 0) {
            db.insert("push", "b_id", bid, "kind", kind, "title", title, "time", LocalDateTime.now().format(SECONDS));
        }
        return String.valueOf(found);
    }

    /** Stores the Base64 pictures (joined by ",") as files; their URLs. */
    private static List<String> save(Db db, String prefix, String base64List) {
        List<String> urls = new ArrayList<>();
        for (String photo : (base64List == null ? "" : base64List).split(",")) {
            if (!photo.trim().isEmpty()) {
                byte[] bytes = Base64.getMimeDecoder().decode(photo);
                String name = prefix + urls.size() + (bytes.length > 0 && bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
                db.insert("files", "name", name, "base64", Base64.getEncoder().encodeToString(bytes));
                urls.add(FILES_URL + name);
            }
        }
        return urls;
    }

    /** Rows start to end, 1-based, both included. */
    private static List<Map<String, String>> range(List<Map<String, String>> rows, String start, String end) {
        int from = Integer.parseInt(start), to = Math.min(Integer.parseInt(end), rows.size());
        return from > to ? new ArrayList<>() : new ArrayList<>(rows.subList(from - 1, to));
    }

    /** Page pageIndex (1-based) of pageSize rows. */
    private static List<Map<String, String>> page(List<Map<String, String>> rows, String pageIndex, String pageSize) {
        int size = Integer.parseInt(pageSize), from = (Integer.parseInt(pageIndex) - 1) * size + 1;
        return range(rows, String.valueOf(from), String.valueOf(from + size - 1));
    }

    private static Reply tasks(List<Map<String, String>> rows) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ok", !rows.isEmpty());
        answer.put("ds", rows);
        return Reply.json(answer);
    }

    private static Map<String, String> item(Db db, String type, String id) {
        return table(type) == null ? null : db.first(table(type), "id", id);
    }

    private static String table(String type) {
        return "1".equals(type) ? "repair" : "2".equals(type) ? "complaint" : null;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
