/* Part of the stand-in for the app's .NET backend (see Backend): the resident's calls of staff appraisal, community
   votes, the community circle's shares and owners' mutual help: Praise getAprsEmployee/aprsEmpPraise/
   cancelAprsEmpPraise, vote find_all/find_detail/vote/find_all_result, SQ_share find_fl2 and CmuntyHelp
   getCmuntyHelpApp/getCmuntyHelpDetail/addCmuntyHelp (praise find_detail and notice addNoticeReadRecord are
   CommunityEndpoints'). Tables: employee {employ_id,b_id,employ_no,name,photo,...} (CommunityEndpoints),
   appraisal {b_id,daily_limit} (praises a resident may give a day, none = no limit), appraisal_praise {c_id,eplid,bid,date},
   vote {vote_id,b_id,vote_name,vote_publish,vote_deadline}, vote_item {item_id,vote_id,item_name},
   vote_record {c_id,vote_id,item_id}, share {id,b_id,class_id,tm,nr,photo,riqi,pathurl}, notice_read {notice_id,cid,type}
   (type "4" = a share), cmunty_help {id,cid,sq_id,shareid,phone,class_id,tm,nr,nrPhoto,photo,isSharePhone,state,riqi}
   (state 1 = open, 2 = shared), files {name,base64}. */
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SocialEndpoints {
    private static final String FILES_URL = "http://www.service-host.example/files/";
    private static final String[] HELP_COLUMNS = {"id", "cid", "sq_id", "shareid", "phone", "class_id", "tm", "nr", "nrPhoto", "photo", "isSharePhone", "state", "riqi"};

    static void register(Backend b) {
        b.register("Praise", "getAprsEmployee", (p, db) -> {
            String today = LocalDate.now().toString();
            List<Map<String, String>> data = new ArrayList<>();
            for (Map<String, String> employee : db.find("employee", "b_id", p.get("bid"))) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("id", employee.get("employ_id"));
                item.put("employ_no", employee.get("employ_no"));
                item.put("name", employee.get("name"));
                item.put("photo", employee.get("photo"));
                item.put("praiseCount", String.valueOf(db.find("appraisal_praise", "eplid", employee.get("employ_id")).size()));
                item.put("isPraise", String.valueOf(db.find("appraisal_praise", "eplid", employee.get("employ_id"), "c_id", p.get("c_id"), "date", today).size()));
                data.add(item);
            }
            return state(data.isEmpty() ? "1" : "0", data);
        });
        b.register("Praise", "aprsEmpPraise", (p, db) -> {
            String today = LocalDate.now().toString();
            if (db.first("appraisal_praise", "c_id", p.get("c_id"), "eplid", p.get("eplid"), "date", today) != null) {
                return state("2", null);
            }
            Map<String, String> appraisal = db.first("appraisal", "b_id", p.get("bid"));
            if (appraisal != null && db.find("appraisal_praise", "c_id", p.get("c_id"), "bid", p.get("bid"), "date", today).size()
                    >= Integer.parseInt(appraisal.get("daily_limit"))) {
                return state("1", null);
            }
            db.insert("appraisal_praise", "c_id", p.get("c_id"), "eplid", p.get("eplid"), "bid", p.get("bid"), "date", today);
            return state("0", null);
        });
        b.register("Praise", "cancelAprsEmpPraise", (p, db) -> state(
                db.delete("appraisal_praise", "c_id", p.get("c_id"), "eplid", p.get("eplid"), "date", LocalDate.now().toString()) > 0 ? "0" : "1", null));

        b.register("vote", "find_all", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> vote : db.find("vote", "b_id", p.get("b_id"))) {
                Map<String, String> row = new LinkedHashMap<>(vote);
                row.put("isvote", String.valueOf(db.find("vote_record", "c_id", p.get("c_id"), "vote_id", vote.get("vote_id")).size()));
                rows.add(row);
            }
            return Reply.dataSet(rows, "vote_id", "vote_name", "vote_deadline", "isvote");
        });
        b.register("vote", "find_detail", (p, db) -> Reply.dataSet(db.find("vote_item", "vote_id", p.get("vote_id")), "item_id", "item_name"));
        b.register("vote", "vote", (p, db) -> {
            Map<String, String> item = db.first("vote_item", "item_id", p.get("item_id"));
            if (item == null || db.first("vote_record", "c_id", p.get("c_id"), "vote_id", item.get("vote_id")) != null) {
                return Reply.text("0");
            }
            db.insert("vote_record", "c_id", p.get("c_id"), "vote_id", item.get("vote_id"), "item_id", item.get("item_id"));
            return Reply.text("1");
        });
        b.register("vote", "find_all_result", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> vote : db.find("vote", "b_id", p.get("b_id"))) {
                for (Map<String, String> item : db.find("vote_item", "vote_id", vote.get("vote_id"))) {
                    Map<String, String> row = new LinkedHashMap<>(vote);
                    row.putAll(item);
                    row.put("count", String.valueOf(db.find("vote_record", "item_id", item.get("item_id")).size()));
                    rows.add(row);
                }
            }
            return Reply.dataSet(rows, "vote_id", "count", "item_name", "item_id", "vote_name", "vote_publish", "vote_deadline");
        });

        b.register("SQ_share", "find_fl2", (p, db) -> {
            List<Map<String, String>> shares = db.find("share", "b_id", p.get("b_id"));
            if (!p.get("class_id").isEmpty()) {
                shares = db.find("share", "b_id", p.get("b_id"), "class_id", p.get("class_id"));
            }
            shares.sort((x, y) -> y.get("riqi").compareTo(x.get("riqi")));
            List<Map<String, String>> rows = new ArrayList<>();
            for (int n = Integer.parseInt(p.get("start")); n <= Integer.parseInt(p.get("end")) && n <= shares.size(); n++) {
                Map<String, String> row = new LinkedHashMap<>(shares.get(n - 1));
                row.put("rownumber", String.valueOf(n));
                row.put("isRead", db.first("notice_read", "notice_id", row.get("id"), "cid", p.get("cid"), "type", "4") == null ? "0" : "1");
                rows.add(row);
            }
            return Reply.dataSet(rows, "id", "b_id", "class_id", "tm", "nr", "photo", "riqi", "rownumber", "isRead", "pathurl");
        });

        b.register("CmuntyHelp", "getCmuntyHelpApp", (p, db) -> {
            List<Map<String, String>> helps = db.find("cmunty_help", "sq_id", p.get("sq_id"), "state", p.get("state"));
            helps.sort((x, y) -> y.get("riqi").compareTo(x.get("riqi")));
            int size = Integer.parseInt(p.get("pageSize"));
            List<Map<String, String>> rows = new ArrayList<>();
            for (int n = (Integer.parseInt(p.get("pageIndex")) - 1) * size + 1; n <= Integer.parseInt(p.get("pageIndex")) * size && n <= helps.size(); n++) {
                Map<String, String> row = help(helps.get(n - 1));
                row.put("rownumber", String.valueOf(n));
                rows.add(row);
            }
            return table(rows);
        });
        b.register("CmuntyHelp", "getCmuntyHelpDetail", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> row : db.find("cmunty_help", "id", p.get("id"), "sq_id", p.get("sq_id"))) {
                rows.add(help(row));
            }
            return table(rows);
        });
        b.register("CmuntyHelp", "addCmuntyHelp", (p, db) -> {
            Map<String, String> customer = db.first("customer", "id", p.get("cid"));
            if (customer == null || empty(p.get("sq_id")) || empty(p.get("tm")) || empty(p.get("nr"))) {
                return Reply.text("0");
            }
            Map<String, String> row = db.insert("cmunty_help", "cid", p.get("cid"), "sq_id", p.get("sq_id"), "shareid", "", "phone", p.get("phone"),
                    "class_id", p.get("class_id"), "tm", p.get("tm"), "nr", p.get("nr"), "nrPhoto", "", "photo", customer.getOrDefault("photo", ""),
                    "isSharePhone", p.get("isSharePhone"), "state", "1", "riqi", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            List<String> urls = new ArrayList<>();
            for (String photo : p.getOrDefault("nrPhoto", "").split(",")) {
                if (!photo.trim().isEmpty()) {
                    String name = "help" + row.get("id") + "_" + urls.size() + ".png";
                    db.insert("files", "name", name, "base64", Base64.getEncoder().encodeToString(Base64.getMimeDecoder().decode(photo)));
                    urls.add(FILES_URL + name);
                }
            }
            db.update("cmunty_help", new String[] {"id", row.get("id")}, "nrPhoto", String.join(",", urls));
            return Reply.text(row.get("id"));
        });
    }

    /** The {"state":..,"data":..} answer of the Praise calls. */
    private static Reply state(String state, List<Map<String, String>> data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("state", state);
        if (data != null) {
            answer.put("data", data);
        }
        return Reply.json(answer);
    }

    /** The {"ok":..,"Table":[..]} answer of the CmuntyHelp reads. */
    private static Reply table(List<Map<String, String>> rows) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ok", rows.isEmpty() ? "false" : "true");
        answer.put("Table", rows);
        return Reply.json(answer);
    }

    /** A help row as the service writes it: the phone-sharing flag as a .NET bit. */
    private static Map<String, String> help(Map<String, String> stored) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String column : HELP_COLUMNS) {
            row.put(column, stored.getOrDefault(column, ""));
        }
        row.put("isSharePhone", "1".equals(stored.get("isSharePhone")) ? "True" : "False");
        return row;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
