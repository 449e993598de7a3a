/* Part of the stand-in for the app's .NET backend (see Backend): the resident's calls of community notices, repairs
   to the own property, complaints and staff praise: Notice find_all2/addNoticeReadRecord,
   the notice page USL/tzgg_content.aspx, Repair addRepair_Record1/getRepairList/getRepair_Detail1/RepairEvaluate,
   complaint addComplaint1/ComplaintList/ComplaintDetail/Complaint_Evaluate, Praise Find_PraiseList/Find_PraiseDetail/
   praise_limit/praise_cancel/find_detail.
   Tables: notice {id,b_id,tm,nr,riqi}, notice_read {notice_id,cid,type}, repair {id,c_id,b_id,title,tele_number,detail,
   time,photo,username,state,score,isRead}, complaint {the same columns}, praise {id,b_id,praise_name,praise_content,
   praise_deadline,praise_limit,praise_publish}, praise_record {praise_r_id,praise_id,employ_id}, employee {employ_id,
   name,duty,photo,introduce,self,property; b_id,employ_no for SocialEndpoints}, praise_vote {c_id,praise_r_id,b_id,
   date}, files {name,base64} (uploaded photos, served under /files/); customer (StartEndpoints). States of repairs and
   complaints: 0 new, 1 being handled, 2 done, 3 rated. */
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CommunityEndpoints {
    private static final String[] DETAIL_COLUMNS = {"id", "c_id", "title", "tele_number", "detail", "time", "username", "photo", "state", "score", "isRead"};
    private static final String FILES_URL = "http://www.webservice-host.example/files/";

    static void register(Backend b) {
        // The notice page that SQ_notice_Content loads: the notice's title, date and text.
        b.register("/USL/tzgg_content.aspx", "", (p, db) -> {
            Map<String, String> notice = db.first("notice", "id", p.get("id"));
            return notice == null ? Reply.page("通知不存在") : Reply.page(notice.get("tm"), notice.get("riqi"), notice.get("nr"));
        });
        b.register("Notice", "find_all2", (p, db) -> {
            List<Map<String, String>> notices = db.find("notice", "b_id", p.get("b_id"));
            notices.sort((x, y) -> y.get("riqi").compareTo(x.get("riqi")));
            int start = Integer.parseInt(p.get("start")), end = Integer.parseInt(p.get("end"));
            List<Map<String, String>> rows = new ArrayList<>();
            for (int n = start; n < end && n <= notices.size(); n++) {
                Map<String, String> row = new LinkedHashMap<>(notices.get(n - 1));
                row.put("rownumber", String.valueOf(n));
                row.put("isRead", db.first("notice_read", "notice_id", row.get("id"), "cid", p.get("cid"), "type", "3") == null ? "0" : "1");
                rows.add(row);
            }
            return Reply.dataSet(rows, "id", "b_id", "tm", "nr", "riqi", "rownumber", "isRead");
        });
        b.register("notice", "addNoticeReadRecord", (p, db) -> {
            if (db.first("notice_read", "notice_id", p.get("id"), "cid", p.get("cid"), "type", p.get("type")) == null) {
                db.insert("notice_read", "notice_id", p.get("id"), "cid", p.get("cid"), "type", p.get("type"));
            }
            return Reply.text("1");
        });

        b.register("Repair", "addRepair_Record1", (p, db) -> Reply.xmlString(submit(db, "repair", p, p.get("tele_number"))));
        b.register("Repair", "getRepairList", (p, db) -> Reply.dataSet(list(db, "repair", p),
                "id", "title", "tele_number", "time", "state", "username", "isRead", "score"));
        b.register("Repair", "getRepair_Detail1", (p, db) -> Reply.dataSet(db.find("repair", "id", p.get("id")), DETAIL_COLUMNS));
        b.register("Repair", "RepairEvaluate", (p, db) -> Reply.xmlString(rate(db, "repair", p)));

        b.register("complaint", "addComplaint1", (p, db) -> {
            Map<String, String> customer = db.first("customer", "id", p.get("c_id"));
            return Reply.xmlString(submit(db, "complaint", p, customer == null ? "" : customer.get("phone")));
        });
        b.register("complaint", "ComplaintList", (p, db) -> Reply.dataSet(list(db, "complaint", p), "id", "title", "time", "state", "score"));
        b.register("complaint", "ComplaintDetail", (p, db) -> Reply.dataSet(db.find("complaint", "id", p.get("id")), DETAIL_COLUMNS));
        b.register("complaint", "Complaint_Evaluate", (p, db) -> Reply.xmlString(rate(db, "complaint", p)));

        b.register("Praise", "Find_PraiseList", (p, db) -> {
            List<Map<String, String>> campaigns = db.find("praise", "b_id", p.get("b_id"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("state", campaigns.isEmpty() ? "1" : "0");
            answer.put("data", campaigns);
            return Reply.json(answer);
        });
        b.register("Praise", "Find_PraiseDetail", (p, db) -> {
            String today = LocalDate.now().toString();
            List<Map<String, String>> staff = new ArrayList<>();
            for (Map<String, String> record : db.find("praise_record", "praise_id", p.get("id"))) {
                Map<String, String> employee = db.first("employee", "employ_id", record.get("employ_id"));
                Map<String, String> row = new LinkedHashMap<>();
                row.put("praise_r_id", record.get("praise_r_id"));
                row.put("employ_id", record.get("employ_id"));
                row.put("name", employee == null ? "" : employee.get("name"));
                row.put("duty", employee == null ? "" : employee.get("duty"));
                row.put("photo", employee == null ? "" : employee.get("photo"));
                row.put("issign", db.first("praise_vote", "c_id", p.get("c_id"), "praise_r_id", record.get("praise_r_id"), "date", today) == null ? "0" : "1");
                row.put("count", String.valueOf(db.find("praise_vote", "praise_r_id", record.get("praise_r_id")).size()));
                staff.add(row);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("state", staff.isEmpty() ? "1" : "0");
            answer.put("data", staff);
            return Reply.json(answer);
        });
        b.register("praise", "praise_limit", (p, db) -> {
            String today = LocalDate.now().toString();
            Map<String, String> record = db.first("praise_record", "praise_r_id", p.get("praise_r_id"));
            Map<String, String> campaign = record == null ? null : db.first("praise", "id", record.get("praise_id"));
            if (campaign == null || campaign.get("praise_deadline").substring(0, 10).compareTo(today) < 0
                    || db.first("praise_vote", "c_id", p.get("c_id"), "praise_r_id", p.get("praise_r_id"), "date", today) != null) {
                return Reply.text("0");
            }
            int used = 0;
            for (Map<String, String> other : db.find("praise_record", "praise_id", campaign.get("id"))) {
                used += db.find("praise_vote", "c_id", p.get("c_id"), "praise_r_id", other.get("praise_r_id"), "date", today).size();
            }
            if (used >= Integer.parseInt(campaign.get("praise_limit"))) {
                return Reply.text("2");
            }
            db.insert("praise_vote", "c_id", p.get("c_id"), "praise_r_id", p.get("praise_r_id"), "b_id", p.get("b_id"), "date", today);
            return Reply.text("1");
        });
        b.register("praise", "praise_cancel", (p, db) -> Reply.text(
                db.delete("praise_vote", "c_id", p.get("c_id"), "praise_r_id", p.get("praise_r_id"), "date", LocalDate.now().toString()) > 0 ? "1" : "0"));
        b.register("praise", "find_detail", (p, db) -> Reply.dataSet(db.find("employee", "employ_id", p.get("employ_id")), "introduce", "self", "property"));
    }

    /** Stores a new repair or complaint with its photos (Base64 joined by ","); its id, or "0" when a field is missing. */
    private static String submit(Db db, String table, Map<String, String> p, String phone) {
        if (empty(p.get("c_id")) || empty(p.get("b_id")) || empty(p.get("title")) || empty(p.get("detail"))) {
            return "0";
        }
        Map<String, String> customer = db.first("customer", "id", p.get("c_id"));
        String username = customer == null ? "" : empty(customer.get("xm")) ? customer.get("user") : customer.get("xm");
        Map<String, String> row = db.insert(table, "c_id", p.get("c_id"), "b_id", p.get("b_id"), "title", p.get("title"),
                "tele_number", phone, "detail", p.get("detail"), "time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "username", username, "state", "0", "score", "", "isRead", "0");
        List<String> urls = new ArrayList<>();
        for (String photo : p.getOrDefault("fileBytes", "").split(",")) {
            if (!photo.trim().isEmpty()) {
                byte[] bytes = Base64.getMimeDecoder().decode(photo);
                String name = table + row.get("id") + "_" + urls.size() + (bytes.length > 0 && bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
                db.insert("files", "name", name, "base64", Base64.getEncoder().encodeToString(bytes));
                urls.add(FILES_URL + name);
            }
        }
        db.update(table, new String[] {"id", row.get("id")}, "photo", String.join(",", urls));
        return row.get("id");
    }

    /** The customer's records with the property on one tab, newest first: 0 new, 1 being handled, 2 done or rated.
        c_id "0" (the staff's list, StaffEndpoints) stands for every customer. */
    private static List<Map<String, String>> list(Db db, String table, Map<String, String> p) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : "0".equals(p.get("c_id")) ? db.find(table, "b_id", p.get("b_id"))
                : db.find(table, "c_id", p.get("c_id"), "b_id", p.get("b_id"))) {
            String state = row.get("state");
            if (p.get("state").equals("2") ? !state.equals("0") && !state.equals("1") : state.equals(p.get("state"))) {
                rows.add(row);
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    /** Rates a done record 1-5 once: "1", else "0". */
    private static String rate(Db db, String table, Map<String, String> p) {
        String score = p.getOrDefault("score", "");
        if (!score.matches("[1-5]") || db.update(table, new String[] {"id", p.get("id"), "state", "2"}, "score", score, "state", "3") == 0) {
            return "0";
        }
        return "1";
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
