/* Part of the stand-in for the app's .NET backend (see Backend): the Yiruan property system ZLAppService.asmx (houses'
   repairs and fees), the bridge calls zhongLianYiRuan getUserInfomation/WaterFeeWXPay/WaterFeeYLPay,
   and the customer-service chat calls: Settings Customer_service and huanxin addnew (UnionPay Pass_List is ShopEndpoints').
   Tables: yr_house {areaID,houseID,phone,cmuntyid}, yr_fee {ChargeId,houseID,Name,Desc,Amount,paid ("1" = paid)},
   yr_mend_style {Id,Name}, yr_mend {id (the ObtailID),communityID,houseID,username,userPhone,from,mendStyle,Title,contact,phone,
   Content,state (0 new, 1 being handled, 2 done),pics (file names joined by ",")}, files {name,base64} (the repair photos,
   served under /files/), yr_pay {id,ChargeId,Amount,c_id,b_id,phone,name,cmunty,way,ticket,state ("0" = not paid)},
   customer_service {b_id,hx_id,nc}, hx_friend {c_hx_id,y_hx_id,bz} (ResidentEndpoints). */
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class YiruanEndpoints {
    private static final String ZL = "ZLAppService";
    private static final String FILES_URL = "http://www.yiruan.example/files/";

    static void register(Backend b) {
        b.register("zhongLianYiRuan", "getUserInfomation", (p, db) -> {
            List<Map<String, String>> table = new ArrayList<>();
            for (Map<String, String> house : db.find("yr_house", "phone", p.get("phone"), "cmuntyid", p.get("cmuntyid"))) {
                table.add(pick(house, "areaID", "houseID"));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("state", table.isEmpty() ? 1 : 0);
            answer.put("dataSet", Collections.singletonMap("Table", table));
            return Reply.json(answer);
        });
        b.register(ZL, "GetFee", (p, db) -> charges(db, p.get("houseID"), false));
        b.register(ZL, "GetFeeHistory", (p, db) -> charges(db, p.get("houseID"), true));
        b.register(ZL, "obtainMendStyle", (p, db) -> {
            List<Map<String, String>> styles = new ArrayList<>();
            for (Map<String, String> style : db.rows("yr_mend_style")) {
                styles.add(pick(style, "Id", "Name"));
            }
            Map<String, Object> answer = answer("true", "");
            answer.put("Data", Collections.singletonList(Collections.singletonMap("Value", styles)));
            return Reply.json(answer);
        });
        b.register(ZL, "submitMend", (p, db) -> {
            if (house(db, p.get("communityID"), p.get("houseID")) == null) {
                return Reply.json(answer("false", "房屋不存在"));
            }
            if (db.first("yr_mend_style", "Id", p.get("mendStyle")) == null) {
                return Reply.json(answer("false", "报修类型不存在"));
            }
            String id = db.insert("yr_mend", "communityID", p.get("communityID"), "houseID", p.get("houseID"), "username", p.get("username"),
                    "userPhone", p.get("userPhone"), "from", p.get("from"), "mendStyle", p.get("mendStyle"), "Title", p.get("title"),
                    "contact", p.get("contact"), "phone", p.get("phone"), "Content", p.get("content"), "state", "0").get("id");
            List<String> pics = new ArrayList<>();
            for (String pic : new String[] {"pic0", "pic1", "pic2", "pic3"}) {
                if (p.get(pic) != null && !p.get(pic).trim().isEmpty()) {
                    String name = "yr_mend" + id + "_" + pics.size() + ".jpg";
                    db.insert("files", "name", name, "base64", Base64.getEncoder().encodeToString(Base64.getMimeDecoder().decode(p.get(pic))));
                    pics.add(name);
                }
            }
            db.update("yr_mend", new String[] {"id", id}, "pics", String.join(",", pics));
            return Reply.json(answer("true", ""));
        });
        b.register(ZL, "obtainRepairHistory", (p, db) -> {
            if (house(db, p.get("communityID"), p.get("houseID")) == null) {
                return Reply.json(answer("false", "房屋不存在"));
            }
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> mend : db.find("yr_mend", "communityID", p.get("communityID"), "houseID", p.get("houseID"), "state", p.get("state"))) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("ObtailID", mend.get("id"));
                item.put("Title", mend.get("Title"));
                list.add(item);
            }
            Map<String, Object> answer = answer("true", "");
            answer.put("Userlist", list);
            return Reply.json(answer);
        });
        b.register(ZL, "obtainRepairHistoryDetail", (p, db) -> {
            Map<String, String> mend = db.first("yr_mend", "id", p.get("obtailID"), "communityID", p.get("communityID"), "houseID", p.get("houseID"));
            if (mend == null) {
                return Reply.json(answer("false", "报修单不存在"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("Title", mend.get("Title"));
            data.put("HouseID", mend.get("houseID"));
            data.put("Content", mend.get("Content"));
            List<Map<String, String>> pics = new ArrayList<>();
            for (String name : mend.getOrDefault("pics", "").split(",")) {
                if (!name.isEmpty()) {
                    pics.add(Collections.singletonMap("PicUrl", FILES_URL + name));
                }
            }
            data.put("Pic", pics);
            Map<String, Object> answer = answer("true", "");
            answer.put("Data", Collections.singletonList(data));
            return Reply.json(answer);
        });
        b.register("zhongLianYiRuan", "WaterFeeYLPay", (p, db) -> {
            Map<String, String> pay = order(db, p, "UnionPay");
            return Reply.json(Collections.singletonMap("message", pay == null ? "0" : pay.get("ticket")));
        });
        b.register("zhongLianYiRuan", "WaterFeeWXPay", (p, db) -> {
            Map<String, String> pay = order(db, p, "WeChat");
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("state", pay == null ? "0" : "1");
            answer.put("token_id", pay == null ? "" : pay.get("ticket"));
            answer.put("message", pay == null ? "该费用不存在或已交" : "");
            return Reply.json(Collections.singletonList(answer));
        });
        b.register("Settings", "Customer_service", (p, db) -> Reply.dataSet(db.find("customer_service", "b_id", p.get("b_id")), "hx_id", "nc"));
        b.register("huanxin", "addnew", (p, db) -> {
            if (db.first("hx_friend", "c_hx_id", p.get("c_hx_id"), "y_hx_id", p.get("y_hx_id")) == null) {
                db.insert("hx_friend", "c_hx_id", p.get("c_hx_id"), "y_hx_id", p.get("y_hx_id"), "bz", "");
            }
            return Reply.text("1");
        });
    }

    /** The house's unpaid charges (GetFee) or paid ones (GetFeeHistory). */
    private static Reply charges(Db db, String houseID, boolean paid) {
        if (db.first("yr_house", "houseID", houseID) == null) {
            return Reply.json(answer("false", "房屋不存在"));
        }
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> fee : db.find("yr_fee", "houseID", houseID)) {
            if ("1".equals(fee.get("paid")) == paid) {
                items.add(pick(fee, "ChargeId", "Name", "Desc", "Amount"));
            }
        }
        Map<String, Object> answer = answer("true", "");
        answer.put("ChargeItems", items);
        return Reply.json(answer);
    }

    /** A payment order for an unpaid charge of the amount asked, or null; it stays unpaid until the pay service reports. */
    private static Map<String, String> order(Db db, Map<String, String> p, String way) {
        Map<String, String> fee = db.first("yr_fee", "ChargeId", p.get("WaterFee_GUID"));
        if (fee == null || "1".equals(fee.get("paid")) || !fee.get("Amount").equals(p.get("WaterFee_PayActual"))) {
            return null;
        }
        Map<String, String> pay = db.insert("yr_pay", "ChargeId", fee.get("ChargeId"), "Amount", fee.get("Amount"), "c_id", p.get("c_id"),
                "b_id", p.get("b_id"), "phone", p.get("phone"), "name", p.get("name"), "cmunty", p.get("cmunty"), "way", way, "state", "0");
        db.update("yr_pay", new String[] {"id", pay.get("id")}, "ticket",
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + pay.get("id"));
        return pay;
    }

    private static Map<String, String> house(Db db, String areaID, String houseID) {
        return db.first("yr_house", "areaID", areaID, "houseID", houseID);
    }

    private static Map<String, Object> answer(String state, String error) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("State", state);
        answer.put("ErrorMesage", error);
        return answer;
    }

    private static Map<String, String> pick(Map<String, String> row, String... columns) {
        Map<String, String> picked = new LinkedHashMap<>();
        for (String column : columns) {
            picked.put(column, row.getOrDefault(column, ""));
        }
        return picked;
    }
}
