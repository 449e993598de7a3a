/* Part of the stand-in for the app's .NET backend (see Backend): the calls of the resident home tab, the headlines
   and choosing/switching the community: Community find_blur/add_community2/change_community/
   my_community/delete_my_community, Pericarp find_top/find_fl, sq_address address_check, zhongLianYiRuan
   exitZhonglian/getUserInfo, EntranceManage getBusinessPhone/openRecord2, GuiYangMenJin selectInfo, cityCounts getCity.
   Tables: community {id,vname,city,area,LoopLine,built,latitude,longitude,photo,bid,is_open}, property {b_id,name,
   phone,zhonglian,locked}, community_function {mbmdid,sq_id,name,mbmd_order,mbmd_code,enabled,mbmd_type,mbmd_url},
   community_image {sq_id,img,url,isforce}, my_community {id,c_id,sq_id}, address {c_id,b_id,...} (read only here),
   pericarp {id,class_id,class_name,tm,photo,pathurl,riqi}, open_record {userid,adminid,opentype,opentime,usertype,sq_id},
   city_count {c_id,time}; customer (StartEndpoints). */
package backend;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeEndpoints {
    private static final String[] FUNCTION_COLUMNS = {"mbmdid", "name", "img", "mbmd_order", "mbmd_code", "enabled", "mbmd_type", "mbmd_url"};

    static void register(Backend b) {
        b.register("Community", "find_blur", (p, db) -> {
            double lat = number(p.get("latitude")), lng = number(p.get("longitude"));
            boolean nearby = number(p.get("range")) > 0;
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> c : db.find("community")) {
                double distance = distance(lat, lng, number(c.get("latitude")), number(c.get("longitude")));
                if (c.get("vname").contains(p.getOrDefault("shopname", ""))
                        && (nearby ? distance <= number(p.get("range")) : empty(p.get("city")) || p.get("city").equals(c.get("city")))) {
                    Map<String, String> row = new LinkedHashMap<>(c);
                    row.put("distance", String.valueOf(Math.round(distance * 10) / 10.0));
                    found.add(row);
                }
            }
            found.sort(Comparator.comparingDouble(row -> number(row.get("distance"))));
            return Reply.dataSet(page(found, p), "id", "vname", "city", "area", "LoopLine", "built", "distance", "photo");
        });
        b.register("Community", "add_community2", (p, db) -> {
            Map<String, String> community = db.first("community", "id", p.get("sq_id"));
            if (community == null || db.first("customer", "id", p.get("c_id")) == null) {
                return Reply.json(Collections.singletonMap("state", 2));
            }
            if (db.first("my_community", "c_id", p.get("c_id"), "sq_id", p.get("sq_id")) != null) {
                return Reply.json(Collections.singletonMap("state", 0));
            }
            db.insert("my_community", "c_id", p.get("c_id"), "sq_id", p.get("sq_id"));
            return Reply.json(community(db, community, p.get("c_id")));
        });
        b.register("Community", "change_community", (p, db) -> {
            Map<String, String> community = db.first("community", "id", p.get("sq_id"));
            if (community == null || db.first("my_community", "c_id", p.get("c_id"), "sq_id", p.get("sq_id")) == null) {
                return Reply.text("-3");
            }
            return Reply.json(community(db, community, p.get("c_id")));
        });
        b.register("Community", "my_community", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> mine : db.find("my_community", "c_id", p.get("c_id"))) {
                Map<String, String> community = db.first("community", "id", mine.get("sq_id"));
                Map<String, String> row = new LinkedHashMap<>(mine);
                row.put("vname", community == null ? "" : community.get("vname"));
                rows.add(row);
            }
            return Reply.dataSet(rows, "id", "sq_id", "vname");
        });
        b.register("Community", "delete_my_community", (p, db) -> {
            int deleted = 0;
            for (String id : p.getOrDefault("id_group", "").split("\\|")) {
                deleted += db.delete("my_community", "id", id);
            }
            return Reply.text(deleted > 0 ? "1" : "0");
        });
        b.register("Pericarp", "find_top", (p, db) -> {
            List<Map<String, String>> rows = newest(db.find("pericarp"));
            return Reply.dataSet(rows.subList(0, Math.min(5, rows.size())), "tm");
        });
        b.register("Pericarp", "find_fl", (p, db) -> {
            String classId = p.getOrDefault("class_id", "0");
            List<Map<String, String>> rows = newest(classId.equals("0") ? db.find("pericarp") : db.find("pericarp", "class_id", classId));
            return Reply.dataSet(page(rows, p), "id", "class_name", "tm", "photo", "pathurl", "riqi");
        });
        b.register("sq_address", "address_check", (p, db) ->
                Reply.text(db.first("address", "c_id", p.get("c_id"), "b_id", p.get("b_id")) == null ? "0" : "1"));
        b.register("zhongLianYiRuan", "exitZhonglian", (p, db) -> {
            Map<String, String> property = db.first("property", "b_id", p.get("b_id"));
            if (property == null) {
                throw new IllegalArgumentException("no property " + p.get("b_id"));
            }
            return Reply.json(Collections.singletonMap("state", Integer.parseInt(property.get("zhonglian"))));
        });
        b.register("zhongLianYiRuan", "getUserInfo", (p, db) -> {
            Map<String, String> customer = db.first("customer", "id", p.get("userid"));
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("username", customer == null ? "" : customer.get("xm"));
            answer.put("phone", customer == null ? "" : customer.get("phone"));
            return Reply.json(answer);
        });
        b.register("EntranceManage", "getBusinessPhone", (p, db) -> {
            Map<String, String> property = db.first("property", "b_id", p.get("b_id"));
            return Reply.json(Collections.singletonMap("phone", property == null ? "" : property.get("phone")));
        });
        b.register("EntranceManage", "openRecord2", (p, db) -> {
            for (String record : p.getOrDefault("records", "").split("\\|")) {
                String[] f = record.split(",", -1);
                if (f.length < 8) {
                    return Reply.json(Collections.singletonMap("state", "1"));
                }
                db.insert("open_record", "userid", f[0], "adminid", f[1], "opentype", f[2], "opentime", f[3], "usertype", f[4], "sq_id", f[7]);
            }
            return Reply.json(Collections.singletonMap("state", "0"));
        });
        b.register("GuiYangMenJin", "selectInfo", (p, db) -> {
            Map<String, String> property = db.first("property", "b_id", p.get("bid"));
            return Reply.json(Collections.singletonMap("state", property != null && "1".equals(property.get("locked")) ? "1" : "2"));
        });
        b.register("cityCounts", "getCity", (p, db) -> {
            db.insert("city_count", "c_id", p.get("c_id"), "time", LocalDateTime.now().withNano(0).toString());
            return Reply.text("1");
        });
    }

    /** The community as the app's Sq_main_bean: its property, the customer's address flag, the grid and the banners. */
    static Map<String, Object> community(Db db, Map<String, String> community, String cId) {
        String sqId = community.get("id");
        List<Map<String, String>> functions = new ArrayList<>();
        for (Map<String, String> row : db.find("community_function", "sq_id", sqId)) {
            Map<String, String> function = new LinkedHashMap<>();
            for (String column : FUNCTION_COLUMNS) {
                function.put(column, row.getOrDefault(column, ""));
            }
            functions.add(function);
        }
        functions.sort(Comparator.comparingDouble(row -> number(row.get("mbmd_order"))));
        List<Map<String, String>> images = new ArrayList<>();
        for (Map<String, String> row : db.find("community_image", "sq_id", sqId)) {
            Map<String, String> image = new LinkedHashMap<>();
            image.put("img", row.get("img"));
            image.put("url", row.getOrDefault("url", ""));
            image.put("isforce", row.getOrDefault("isforce", "0"));
            images.add(image);
        }
        Map<String, Object> customer = new LinkedHashMap<>();
        customer.put("ok", true);
        customer.put("Table", functions);
        customer.put("images", images);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("state", 1);
        bean.put("bid", community.get("bid"));
        bean.put("improveInfo", db.first("address", "c_id", cId, "b_id", community.get("bid")) == null ? 0 : 1);
        bean.put("sq_id", sqId);
        bean.put("name", community.get("vname"));
        bean.put("is_open", community.get("is_open"));
        bean.put("comuntuCustomer", customer);
        return bean;
    }

    /** Rows start..end (1-based, inclusive) as the list screens page. */
    private static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> p) {
        int start = Math.max(1, (int) number(p.get("start"))), end = Math.min(rows.size(), (int) number(p.get("end")));
        return start > end ? new ArrayList<>() : new ArrayList<>(rows.subList(start - 1, end));
    }

    private static List<Map<String, String>> newest(List<Map<String, String>> rows) {
        rows.sort(Comparator.comparing((Map<String, String> row) -> row.get("riqi")).reversed());
        return rows;
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
