/* Part of the stand-in for the app's .NET backend (see Backend): the calls of the surround tab and its screens, the
   server-configured web functions and the Cangzhou community portal: Settings
   getPerimeterModule_app/member_type, Business find_tj/find_food_tj/find_play_tj/find_blur/find_food_blur/find_play_blur/
   find_detailed/find_food_detailed/find_play_detailed, b_product product_find_list/selected_list, comment addnew,
   Subscribe find/addnew/delete/dy_list, other all_cate_list/big_cate_list/other_list, Scenic and Hospital find_blur/
   find_detailed, Fair Fair_list/Evaluate_add, Other getActivityUrl, userMessage getUserMessage/getUserMessDetail,
   Customer getCusInfo/improveInfo, SQ_Custom getMbmdUrl and NanHuan's resident calls (comment find_tj/delete and
   area_list are ShopEndpoints' and ResidentEndpoints', notice find_all and NanHuan getFeedBack/replyFeedBack
   StaffEndpoints'). Tables: perimeter_module {cityValue,code}, business {b_id,shopname,phone,photo,city,area,big_cate,
   small_cate,latitude,longitude,address,bgphoto,pathurl} and product {id,b_id,tm,photo,price,selected ("1" = featured)}
   (shared with ShopEndpoints), member_type {b_id,lxmc}, comment {id,b_id,c_id,nickname,tm,nr,riqi}, subscription {id,fl,
   c_id,b_id,shopname,riqi} (fl "01" shops, "4" food, "7" leisure), category {big,small}, other_page {fl,url},
   scenic {id,vname,photo,phone,OpenHours,address,city,price,latitude,longitude,_Level}, hospital {id,vname,phone,city,
   area,_level,address,latitude,longitude,Introduction,photo}, fair {id,name,area,sponsor,photo,pathurl,starttime,endtime,
   state (0 running, 1 starting soon, 2 in preparation, 3 ended)}, fair_evaluation {id,c_id,fair_id,score,detail,photos},
   files {name,base64} (the evaluation photos), activity_url {city,url}, user_message {usermsg_id,usermsg_userid,
   usermsg_userType,usermsg_title,usermsg_msg,usermsg_addDate,usermsg_isRead,externalid}, cus_info {cusinfo_id,c_id,
   cusinfo_name,cusinfo_phone,cusinfo_idcard,cusinfo_address}, community_function (HomeEndpoints; type-2 items carry
   mbmd_url), nh_community {sq_id,url}, nh_category {id,b_id,IsType,TypeName}, nh_article {id,b_id,CategroyId,Title,
   Cover,PublishTime,pathurl}, nh_business_type {id,b_id,Business_Type}, nh_business {id,b_id,zero_id,shopname,tel,
   service,introduce}, nh_tel {b_id,kind ("service"/"guide"),shopname,tel,descrptions}, nh_job {b_id,JobName,pathurl},
   nh_link {b_id,LinkName,LinkUrl,LinkIcon}, employee {b_id,name,duty,photo,tel,employ_no,fanwei} (CommunityEndpoints), feedback {id,b_id,
   c_id,name,contents,submittime,feedstate,feedback} (StaffEndpoints answers it). Distances are metres from the
   latitude/longitude sent; a range above 0 keeps what lies within it. Paged lists take start/end as 1-based row numbers,
   both included. */
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SurroundEndpoints {
    private static final String[] SHOP_COLUMNS = {"b_id", "photo", "shopname", "area", "small_cate", "distance"};
    private static final String[] SHOP_DETAIL_COLUMNS = {"phone", "address", "latitude", "longitude", "bgphoto", "pathurl"};
    private static final String[] PRODUCT_COLUMNS = {"id", "b_id", "tm", "photo", "price", "selected"};
    private static final String FOOD = "美食";
    private static final String LEISURE = "休闲娱乐";
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ISO_SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static void register(Backend b) {
        // the surround tab, merchants, food and leisure
        b.register("Settings", "getPerimeterModule_app", (p, db) -> {
            List<Map<String, String>> codes = new ArrayList<>();
            for (Map<String, String> module : db.find("perimeter_module", "cityValue", p.get("cityValue"))) {
                codes.add(Collections.singletonMap("code", module.get("code")));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("state", codes.isEmpty() ? "1" : "0");
            answer.put("data", Collections.singletonMap("Table", codes));
            return Reply.json(answer);
        });
        b.register("Business", "find_tj", (p, db) -> shops(db, p, p.get("big_cate")));
        b.register("Business", "find_food_tj", (p, db) -> shops(db, p, FOOD));
        b.register("Business", "find_play_tj", (p, db) -> shops(db, p, LEISURE));
        b.register("Business", "find_blur", (p, db) -> shops(db, p, ""));
        b.register("Business", "find_food_blur", (p, db) -> shops(db, p, FOOD));
        b.register("Business", "find_play_blur", (p, db) -> shops(db, p, LEISURE));
        for (String m : new String[] {"find_detailed", "find_food_detailed", "find_play_detailed"}) {
            b.register("Business", m, (p, db) -> Reply.dataSet(orNull(db.find("business", "b_id", p.get("b_id"))), SHOP_DETAIL_COLUMNS));
        }
        b.register("b_product", "product_find_list", (p, db) -> Reply.dataSet(orNull(page(products(db, p.get("b_id"), false), p)), PRODUCT_COLUMNS));
        b.register("b_product", "selected_list", (p, db) -> Reply.dataSet(orNull(page(products(db, p.get("b_id"), true), p)), PRODUCT_COLUMNS));
        b.register("Settings", "member_type", (p, db) -> Reply.dataSet(orNull(db.find("member_type", "b_id", p.get("b_id"))), "lxmc"));
        b.register("comment", "addnew", (p, db) -> {
            if (empty(p.get("b_id")) || empty(p.get("c_id")) || empty(p.get("nr"))) {
                return Reply.text("0");
            }
            db.insert("comment", "b_id", p.get("b_id"), "c_id", p.get("c_id"), "nickname", p.get("nickname"), "tm", p.get("tm"),
                    "nr", p.get("nr"), "riqi", LocalDateTime.now().format(SECONDS));
            return Reply.text("1");
        });
        b.register("Subscribe", "find", (p, db) ->
                Reply.text(db.first("subscription", "fl", p.get("fl"), "c_id", p.get("c_id"), "b_id", p.get("b_id")) == null ? "0" : "1"));
        b.register("Subscribe", "addnew", (p, db) -> {
            if (empty(p.get("c_id")) || db.first("business", "b_id", p.get("b_id")) == null
                    || db.first("subscription", "fl", p.get("fl"), "c_id", p.get("c_id"), "b_id", p.get("b_id")) != null) {
                return Reply.text("0");
            }
            db.insert("subscription", "fl", p.get("fl"), "c_id", p.get("c_id"), "b_id", p.get("b_id"), "shopname", p.get("shopname"),
                    "riqi", LocalDateTime.now().format(SECONDS));
            return Reply.text("1");
        });
        b.register("Subscribe", "delete", (p, db) -> {
            int deleted = 0;
            for (String record : p.get("del_s").split(",")) {
                String[] f = record.split("\\|");
                if (f.length == 3) {
                    deleted += db.delete("subscription", "fl", f[0], "c_id", f[1], "b_id", f[2]);
                }
            }
            return Reply.text(deleted > 0 ? "1" : "0");
        });
        b.register("Subscribe", "dy_list", (p, db) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> s : db.find("subscription", "c_id", p.get("c_id"))) {
                Map<String, String> row = new LinkedHashMap<>(s);
                row.put("photo", orEmpty(db.first("business", "b_id", s.get("b_id"))).getOrDefault("photo", ""));
                rows.add(row);
            }
            return Reply.dataSet(orNull(rows), "id", "fl", "c_id", "b_id", "riqi", "shopname", "photo");
        });
        b.register("other", "all_cate_list", (p, db) -> Reply.dataSet(orNull(db.rows("category")), "big", "small"));
        b.register("other", "big_cate_list", (p, db) -> {
            Set<String> bigs = new LinkedHashSet<>();
            for (Map<String, String> c : db.rows("category")) {
                bigs.add(c.get("big"));
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (String big : bigs) {
                rows.add(Collections.singletonMap("cname", big));
            }
            return Reply.dataSet(orNull(rows), "cname");
        });

        // surround extras
        b.register("other", "other_list", (p, db) -> Reply.text(orEmpty(db.first("other_page", "fl", p.get("fl"))).get("url")));
        b.register("Scenic", "find_blur", (p, db) -> Reply.dataSet(orNull(page(near(db.rows("scenic"), p, "vname"), p)),
                "id", "photo", "phone", "vname", "OpenHours", "address", "city", "price", "distance"));
        b.register("Scenic", "find_detailed", (p, db) -> Reply.dataSet(orNull(db.find("scenic", "id", p.get("id"))),
                "phone", "address", "longitude", "latitude", "_Level", "photo"));
        b.register("Hospital", "find_blur", (p, db) -> Reply.dataSet(orNull(page(near(db.rows("hospital"), p, "vname"), p)),
                "id", "vname", "phone", "city", "area", "_level", "address", "distance", "photo"));
        b.register("Hospital", "find_detailed", (p, db) -> Reply.dataSet(orNull(db.find("hospital", "id", p.get("id"))),
                "phone", "address", "longitude", "latitude", "Introduction", "photo"));
        b.register("Fair", "Fair_list", (p, db) -> Reply.dataSet(orNull(page(db.find("fair", "state", p.get("state")), p)),
                "starttime", "endtime", "id", "name", "area", "sponsor", "photo", "pathurl"));
        b.register("Fair", "Evaluate_add", (p, db) -> {
            if (empty(p.get("c_id")) || empty(p.get("detail")) || db.first("fair", "id", p.get("fair_id")) == null) {
                return Reply.xmlString("0");
            }
            List<String> photos = new ArrayList<>();
            if (!empty(p.get("fileBytes"))) {
                String[] bytes = p.get("fileBytes").split("\\|"), names = p.get("fileName").split("\\|");
                for (int i = 0; i < bytes.length; i++) {
                    String name = "fair" + p.get("fair_id") + "_" + names[i];
                    db.insert("files", "name", name, "base64", Base64.getEncoder().encodeToString(Base64.getMimeDecoder().decode(bytes[i])));
                    photos.add(name);
                }
            }
            db.insert("fair_evaluation", "c_id", p.get("c_id"), "fair_id", p.get("fair_id"), "score", p.get("score"),
                    "detail", p.get("detail"), "photos", String.join(",", photos));
            return Reply.xmlString("1");
        });
        b.register("Other", "getActivityUrl", (p, db) -> {
            Map<String, String> activity = db.first("activity_url", "city", p.get("city"));
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("state", activity == null ? "1" : "0");
            answer.put("url", activity == null ? "" : activity.get("url"));
            return Reply.json(answer);
        });
        b.register("userMessage", "getUserMessage", (p, db) -> {
            List<Map<String, String>> ds = new ArrayList<>();
            for (Map<String, String> m : db.find("user_message", "usermsg_userid", p.get("userid"), "usermsg_userType", p.get("userType"))) {
                Map<String, String> row = new LinkedHashMap<>();
                for (String column : new String[] {"usermsg_id", "usermsg_title", "usermsg_addDate"}) {
                    row.put(column, m.get(column));
                }
                ds.add(row);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("state", ds.isEmpty() ? "1" : "0");
            answer.put("data", Collections.singletonMap("ds", ds));
            return Reply.json(answer);
        });
        b.register("userMessage", "getUserMessDetail", (p, db) -> {
            Map<String, String> m = db.first("user_message", "usermsg_id", p.get("usermsg_id"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("state", m == null ? "1" : "0");
            if (m != null) {
                db.update("user_message", new String[] {"usermsg_id", m.get("usermsg_id")}, "usermsg_isRead", "1");
                answer.put("data", m);
            }
            return Reply.json(answer);
        });
        b.register("Customer", "getCusInfo", (p, db) -> {
            List<Map<String, String>> info = db.find("cus_info", "c_id", p.get("c_id"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("state", info.isEmpty() ? "1" : "0");
            answer.put("data", info);
            return Reply.json(answer);
        });
        b.register("Customer", "improveInfo", (p, db) -> {
            if (empty(p.get("c_id")) || empty(p.get("name")) || empty(p.get("phone")) || empty(p.get("address"))) {
                return Reply.text("1");
            }
            db.delete("cus_info", "c_id", p.get("c_id"));
            db.insert("cus_info", "c_id", p.get("c_id"), "cusinfo_name", p.get("name"), "cusinfo_phone", p.get("phone"),
                    "cusinfo_idcard", p.get("idcard"), "cusinfo_address", p.get("address"));
            return Reply.text("0");
        });

        // server-configured web functions
        b.register("SQ_Custom", "getMbmdUrl", (p, db) -> {
            Map<String, String> function = db.first("community_function", "mbmdid", p.get("mbmdid"), "mbmd_type", "2");
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("state", function == null || empty(function.get("mbmd_url")) ? "1" : "0");
            answer.put("url", function == null ? "" : function.get("mbmd_url"));
            return Reply.json(answer);
        });

        // the Cangzhou community portal
        b.register("NanHuan", "Community", (p, db) -> Reply.text(orEmpty(db.first("nh_community", "sq_id", p.get("sq_id"))).getOrDefault("url", "")));
        b.register("NanHuan", "CategoryModule", (p, db) ->
                table(db.find("nh_category", "b_id", p.get("b_id"), "IsType", p.get("IsType")), "id", "TypeName"));
        b.register("NanHuan", "CategroyList", (p, db) -> {
            String type = orEmpty(db.first("nh_category", "id", p.get("CategroyId"))).getOrDefault("TypeName", "");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> article : db.find("nh_article", "b_id", p.get("b_id"), "CategroyId", p.get("CategroyId"))) {
                Map<String, String> row = new LinkedHashMap<>(article);
                row.put("TypeName", type);
                rows.add(row);
            }
            return table(rows, "id", "Title", "Cover", "PublishTime", "TypeName", "pathurl");
        });
        b.register("NanHuan", "EmployeeList", (p, db) -> {
            List<Map<String, String>> staff = new ArrayList<>();
            for (Map<String, String> row : db.find("employee", "b_id", p.get("b_id"))) {
                Map<String, String> item = new LinkedHashMap<>(row);
                item.put("bianhao", row.getOrDefault("employ_no", "")); // the staff number
                staff.add(item);
            }
            return table(staff, "name", "duty", "photo", "tel", "bianhao", "fanwei");
        });
        b.register("NanHuan", "ServiceTelList", (p, db) ->
                table(db.find("nh_tel", "b_id", p.get("b_id"), "kind", "service"), "shopname", "tel", "descrptions"));
        b.register("NanHuan", "GuideTelList", (p, db) ->
                table(db.find("nh_tel", "b_id", p.get("b_id"), "kind", "guide"), "shopname", "tel", "descrptions"));
        b.register("NanHuan", "JobList", (p, db) -> table(db.find("nh_job", "b_id", p.get("b_id")), "JobName", "pathurl"));
        b.register("NanHuan", "BusinessTypeList", (p, db) -> table(db.find("nh_business_type", "b_id", p.get("b_id")), "id", "Business_Type"));
        b.register("NanHuan", "BusinessList", (p, db) ->
                table(db.find("nh_business", "b_id", p.get("b_id"), "zero_id", p.get("zero_id")), "id", "shopname", "tel"));
        b.register("NanHuan", "BusinessDetail", (p, db) ->
                table(db.find("nh_business", "id", p.get("id")), "shopname", "service", "introduce", "tel"));
        b.register("NanHuan", "UsefulLink", (p, db) -> table(db.find("nh_link", "b_id", p.get("b_id")), "LinkName", "LinkUrl", "LinkIcon"));
        b.register("NanHuan", "SubmitFeedback", (p, db) -> {
            if (empty(p.get("b_id")) || empty(p.get("c_id")) || empty(p.get("name")) || empty(p.get("contents"))) {
                return Reply.text("0");
            }
            db.insert("feedback", "b_id", p.get("b_id"), "c_id", p.get("c_id"), "name", p.get("name"), "contents", p.get("contents"),
                    "submittime", LocalDateTime.now().format(ISO_SECONDS), "feedstate", "0", "feedback", "");
            return Reply.text("1");
        });
        b.register("NanHuan", "MyFeedBack", (p, db) -> {
            List<Map<String, String>> rows = db.find("feedback", "b_id", p.get("b_id"), "c_id", p.get("c_id"));
            Collections.reverse(rows);
            return table(rows, "id", "feedstate", "name", "submittime", "contents", "feedback");
        });
    }

    /** Merchants of a category (empty = any) that match the request's area, small category, keyword, city and range, nearest first. */
    private static Reply shops(Db db, Map<String, String> p, String bigCate) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> shop : near(db.rows("business"), p, "shopname")) {
            String area = p.getOrDefault("area", ""), small = p.getOrDefault("small_cate", "");
            if ((empty(bigCate) || bigCate.equals(shop.get("big_cate")))
                    && (empty(area) || area.startsWith("附近") || area.equals(shop.get("area")))
                    && (empty(small) || small.startsWith("全部") || small.equals(shop.get("small_cate")))
                    && sameCity(p.get("city"), shop.get("city"))) {
                found.add(shop);
            }
        }
        return Reply.dataSet(orNull(page(found, p)), SHOP_COLUMNS);
    }

    /** Copies of the rows whose name holds the keyword (shopname) and that lie within range, nearest first, with their distance. */
    private static List<Map<String, String>> near(List<Map<String, String>> rows, Map<String, String> p, String nameColumn) {
        double lat = Double.parseDouble(p.get("latitude")), lng = Double.parseDouble(p.get("longitude"));
        double range = Double.parseDouble(p.get("range"));
        String keyword = p.getOrDefault("shopname", "");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows) {
            double distance = distance(lat, lng, Double.parseDouble(row.get("latitude")), Double.parseDouble(row.get("longitude")));
            if (row.get(nameColumn).contains(keyword) && (range <= 0 || distance <= range)) {
                Map<String, String> copy = new LinkedHashMap<>(row);
                copy.put("distance", String.valueOf(Math.round(distance)));
                found.add(copy);
            }
        }
        found.sort(Comparator.comparingDouble(row -> Double.parseDouble(row.get("distance"))));
        return found;
    }

    private static List<Map<String, String>> products(Db db, String bId, boolean selectedOnly) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> product : db.find("product", "b_id", bId)) {
            Map<String, String> row = new LinkedHashMap<>(product);
            row.putIfAbsent("selected", "0");
            if (!selectedOnly || "1".equals(row.get("selected"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The portal's answer {"ok":..,"Table":[..]}: ok is false when there is nothing to show. */
    private static Reply table(List<Map<String, String>> rows, String... columns) {
        List<Map<String, String>> table = new ArrayList<>();
        for (Map<String, String> row : rows) {
            Map<String, String> item = new LinkedHashMap<>();
            for (String column : columns) {
                item.put(column, row.getOrDefault(column, ""));
            }
            table.add(item);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ok", !table.isEmpty());
        answer.put("Table", table);
        return Reply.json(answer);
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** No city asked for, or one name holds the other ("天津" / "天津市"). */
    private static boolean sameCity(String asked, String city) {
        return empty(asked) || city != null && (city.contains(asked) || asked.contains(city));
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

    private static Map<String, String> orEmpty(Map<String, String> row) {
        return row == null ? Collections.emptyMap() : row;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
