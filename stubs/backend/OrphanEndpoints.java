/* Part of the stand-in for the app's .NET backend (see Backend): the calls of screens nothing in the app opens:
   a shop's members (Business member_add, member list; Settings member_type is SurroundEndpoints'), the
   older staff praise list (praise find_all, Sq_Praise) and the chat friend's remark (huanxin update_bz, HuanXinMendRemark).
   Tables: member {id,b_id,member_type,name,sex,birthday,phone,tx_id,cardID,password}, member_type {b_id,lxmc} (SurroundEndpoints);
   praise, praise_record, employee, praise_vote (CommunityEndpoints); hx_friend {c_hx_id,y_hx_id,bz} (ResidentEndpoints). */
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrphanEndpoints {

    static void register(Backend b) {
        b.register("Business", "member_add", (p, db) -> {
            for (String required : new String[] {"member_type", "name", "cardID", "password"}) {
                if (p.getOrDefault(required, "").trim().isEmpty()) {
                    return Reply.text("0");
                }
            }
            if (db.first("member", "b_id", p.get("b_id"), "cardID", p.get("cardID")) != null) {
                return Reply.text("false");
            }
            db.insert("member", "b_id", p.get("b_id"), "member_type", p.get("member_type"), "name", p.get("name"), "sex", p.get("sex"),
                    "birthday", p.get("birthday"), "phone", p.get("phone"), "tx_id", p.get("tx_id"), "cardID", p.get("cardID"),
                    "password", p.get("password"));
            return Reply.text("true");
        });
        b.register("member", "list", (p, db) -> {
            String type = p.getOrDefault("fl", ""), term = p.getOrDefault("tj", "");
            List<Map<String, String>> members = new ArrayList<>();
            for (Map<String, String> member : db.find("member", "b_id", p.get("b_id"))) {
                if ((type.isEmpty() || type.equals(member.get("member_type")))
                        && (term.isEmpty() || member.get("name").contains(term) || member.get("phone").contains(term) || member.get("cardID").contains(term))) {
                    members.add(member);
                }
            }
            return Reply.dataSet(orNull(members), "id", "member_type", "name", "sex", "birthday", "phone", "cardID");
        });

        b.register("praise", "find_all", (p, db) -> {
            String today = LocalDate.now().toString();
            List<Map<String, String>> staff = new ArrayList<>();
            for (Map<String, String> campaign : db.find("praise", "b_id", p.get("b_id"))) {
                for (Map<String, String> record : db.find("praise_record", "praise_id", campaign.get("id"))) {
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
            }
            return Reply.dataSet(orNull(staff), "praise_r_id", "employ_id", "name", "duty", "photo", "issign", "count");
        });

        b.register("huanxin", "update_bz", (p, db) -> Reply.text(String.valueOf(
                db.update("hx_friend", new String[] {"c_hx_id", p.get("c_hx_id"), "y_hx_id", p.get("y_hx_id")}, "bz", p.get("bz")))));
    }

    /** .NET writes no rows at all for an empty table. */
    private static List<Map<String, String>> orNull(List<Map<String, String>> rows) {
        return rows.isEmpty() ? null : rows;
    }
}
