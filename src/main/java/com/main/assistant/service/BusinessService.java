/*
 * Client-side wrappers for the remote business, product and settings operations. Each method
 * builds a new WebServiceClient for one service file and operation, fills an untyped list that
 * alternates each wire name with its value, and makes one call. Methods returning String use
 * callForResult and give back the text of its first property. Methods returning SoapObject use
 * callForDocument, take its second property and return that object's first property. Every method
 * catches any exception and returns null, and the class keeps no fields, so calls share no state.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class BusinessService {
    /**
     * 用户登陆
     */
    public String checkLogin(String gzId, String username, String password) {
        // Stays null if building the client, the call or getProperty(0) throws, since the empty
        // catch below swallows it; callers must read null as failure, not as an empty reply.
        String myJson = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "m_user.asmx", "login_check");
            // Entries alternate wire name then value (gz_id, its value, user, its value, and so
            // on), so any new field is added as a pair in that order.
            ArrayList parameter = new ArrayList();
            parameter.add("gz_id");
            parameter.add(gzId);
            parameter.add("user");
            parameter.add(username);
            parameter.add("pwd");
            parameter.add(password);

            // toString turns whatever the first property is into text, so a non-string property
            // comes back as its string form rather than failing.
            myJson = client.callForResult(parameter).getProperty(0).toString();
        } catch (Exception e) {
        }
        // A non-null return only means the call produced a first property; reading what that text
        // says about the login is left to the caller.
        return myJson;
    }

    /**
     * 商家位置录入
     */
    public String addBusiness(String username, String password,
                              String repassword, String merchantName, String province, String city,
                              String kind1, String kind2, String phone_number) {
        // The eight sent values go out as user, pwd, shopname, city, area, big_cate, small_cate
        // and phone, and the reply text comes back, or null on any failure.
        String myJson = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Business.asmx", "b_add");
            ArrayList parameter = new ArrayList();
            parameter.add("user");
            parameter.add(username);
            parameter.add("pwd");
            parameter.add(password);
            parameter.add("shopname");
            parameter.add(merchantName);
            parameter.add("city");
            parameter.add(province);
            parameter.add("area");
            parameter.add(city);
            parameter.add("big_cate");
            parameter.add(kind1);
            parameter.add("small_cate");
            parameter.add(kind2);
            parameter.add("phone");
            parameter.add(phone_number);

            myJson = client.callForResult(parameter).getProperty(0).toString();
        } catch (Exception e) {
        }
        return myJson;
    }

    /**
     * Asks username_check about one name, sent as user; returns the reply text, or null on any
     * failure.
     */
    public String checkUsername(String username) {
        String myJson = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Business.asmx", "username_check");
            ArrayList parameter = new ArrayList();
            parameter.add("user");
            parameter.add(username);

            myJson = client.callForResult(parameter).getProperty(0).toString();
        } catch (Exception e) {
        }
        return myJson;
    }

    /**
     * 模糊查询Business表中商家名称
     *
     * @param start
     *            ：开始位置
     * @param end
     *            :结束位置
     * @param shopname
     *            :商家名称
     * @param latitude
     *            :纬度
     * @param longitude
     *            :经度
     * @param range
     *            :搜索范围
     * @param city
     *            ：城市名称
     */
    public SoapObject findBlur(String start, String end, String shopname,
                      String latitude, String longitude, String range, String city) {
        // All seven arguments go out as the strings given; nothing here parses start and end as
        // numbers or checks the coordinates, so malformed values reach the service unchanged.
        SoapObject myJson = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Business.asmx", "find_blur");
            ArrayList parameter = new ArrayList();
            parameter.add("start");
            parameter.add(start);
            parameter.add("end");
            parameter.add(end);
            parameter.add("shopname");
            parameter.add(shopname);
            parameter.add("latitude");
            parameter.add(latitude);
            parameter.add("longitude");
            parameter.add(longitude);
            parameter.add("range");
            parameter.add(range);
            parameter.add("city");
            parameter.add(city);
            // Both casts and both getProperty calls are inside the try: a reply without a second
            // property, or with parts that are not SoapObjects, yields null just like a network
            // failure.
            myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);

        } catch (Exception e) {
        }
        // Null covers both a failed call and a reply of unexpected shape, and callers cannot tell
        // the two apart.
        return myJson;
    }

    /**
     * 玩乐推荐列表
     */
    public SoapObject findPlayRecommendations(String start, String end,
                                     String area, String big_cate, String small_cate, String latitude,
                                     String longitude, String range, String city) {
        // Sends the same nine fields in the same order as the food and combined lists; the three
        // methods differ only in operation name, here find_play_tj.
        SoapObject myJson = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Business.asmx", "find_play_tj");
            ArrayList parameter = new ArrayList();
            parameter.add("start");
            parameter.add(start);
            parameter.add("end");
            parameter.add(end);
            parameter.add("area");
            parameter.add(area);
            parameter.add("big_cate");
            parameter.add(big_cate);
            parameter.add("small_cate");
            parameter.add(small_cate);
            parameter.add("latitude");
            parameter.add(latitude);
            parameter.add("longitude");
            parameter.add(longitude);
            parameter.add("range");
            parameter.add(range);
            parameter.add("city");
            parameter.add(city);
            myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);

        } catch (Exception e) {
        }
        return myJson;
    }

    /**
     * 美食推荐列表
     */
    public SoapObject findFoodRecommendations(String start, String end,
                                     String area, String big_cate, String small_cate, String latitude,
                                     String longitude, String range, String city) {
        // Identical to the play list except for the operation find_food_tj.
        SoapObject myJson = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Business.asmx", "find_food_tj");
            ArrayList parameter = new ArrayList();
            parameter.add("start");
            parameter.add(start);
            parameter.add("end");
            parameter.add(end);
            parameter.add("area");
            parameter.add(area);
            parameter.add("big_cate");
            parameter.add(big_cate);
            parameter.add("small_cate");
            parameter.add(small_cate);
            parameter.add("latitude");
            parameter.add(latitude);
            parameter.add("longitude");
            parameter.add(longitude);
            parameter.add("range");
            parameter.add(range);
            parameter.add("city");
            parameter.add(city);
            myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);

        } catch (Exception e) {
        }
        return myJson;
    }

    /**
     * 综合推荐列表
     */
    public SoapObject findRecommendations(String start, String end,
                                 String area, String big_cate, String small_cate, String latitude,
                                 String longitude, String range, String city) {
        // Same fields again under find_tj; unlike findBlur these take area and both category
        // levels but no shop name.
        SoapObject myJson = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Business.asmx", "find_tj");
            ArrayList parameter = new ArrayList();
            parameter.add("start");
            parameter.add(start);
            parameter.add("end");
            parameter.add(end);
            parameter.add("area");
            parameter.add(area);
            parameter.add("big_cate");
            parameter.add(big_cate);
            parameter.add("small_cate");
            parameter.add(small_cate);
            parameter.add("latitude");
            parameter.add(latitude);
            parameter.add("longitude");
            parameter.add(longitude);
            parameter.add("range");
            parameter.add(range);
            parameter.add("city");
            parameter.add(city);
            myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);

        } catch (Exception e) {
        }
        return myJson;
    }

    /**
     * 获取美食首页详细
     */
    public SoapObject getFoodDetail(String id) {
        // The id is sent under the wire name b_id, and the reply is unwrapped the same way as the
        // lists.
        SoapObject myJson = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Business.asmx", "find_food_detailed");
            ArrayList parameter = new ArrayList();
            parameter.add("b_id");
            parameter.add(id);
            myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return myJson;
    }

    /**
     * 玩乐首页
     */
    public SoapObject getPlayDetail(String id) {
        // Mirrors getFoodDetail, with find_play_detailed as the operation.
        SoapObject myJson = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Business.asmx", "find_play_detailed");
            ArrayList parameter = new ArrayList();
            parameter.add("b_id");
            parameter.add(id);
            myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return myJson;
    }

    /**
     * 会员活动列表
     */
    public SoapObject getMemberList(String businessId, String status) {
        // The status argument is sent under the wire name cnt, next to b_id.
        SoapObject myJson = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Business.asmx", "member_list");
            ArrayList parameter = new ArrayList();
            parameter.add("b_id");
            parameter.add(businessId);
            parameter.add("cnt");
            parameter.add(status);
            myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return myJson;
    }

    /**
     * 商家客服列表
     */
    public SoapObject getCustomerService(String businessId) {
        // Goes to Settings.asmx rather than Business.asmx, with only the business id as b_id.
        SoapObject myJson = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Settings.asmx", "Customer_service");
            ArrayList parameter = new ArrayList();
            parameter.add("b_id");
            parameter.add(businessId);
            myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return myJson;
    }

    /**
     * 获取商家的产品列表
     */
    public SoapObject findProductList(String businessId, String start, String end) {
        // Product operations go to b_product.asmx; start and end are passed on unchanged after
        // b_id.
        SoapObject myJson = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "b_product.asmx", "product_find_list");
            ArrayList parameter = new ArrayList();
            parameter.add("b_id");
            parameter.add(businessId);
            parameter.add("start");
            parameter.add(start);
            parameter.add("end");
            parameter.add(end);
            myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return myJson;
    }

    /**
     * 获取产品详细
     */
    public SoapObject getProductDetail(String id) {
        // Unlike the business-level details, the product is keyed by the wire name id, not b_id.
        SoapObject myJson = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "b_product.asmx", "product_find_detailed");
            ArrayList parameter = new ArrayList();
            parameter.add("id");
            parameter.add(id);
            myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return myJson;
    }

    /**
     * 玩乐精选列表
     */
    public SoapObject getSelectedProducts(String bussinessId, String start,
                                 String end) {
        // Same b_id, start and end fields as findProductList, under the operation selected_list.
        SoapObject myJson = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "b_product.asmx", "selected_list");
            ArrayList parameter = new ArrayList();
            parameter.add("b_id");
            parameter.add(bussinessId);
            parameter.add("start");
            parameter.add(start);
            parameter.add("end");
            parameter.add(end);
            myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return myJson;

    }

    /**
     * 商家详情
     */
    public SoapObject getBusinessDetail(String businessId) {
        // One business id as b_id; returns the unwrapped record, or null on any failure.
        SoapObject myJson = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "business.asmx", "find_detailed");
            ArrayList parameter = new ArrayList();
            parameter.add("b_id");
            parameter.add(businessId);
            myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return myJson;
    }

    /**
     * 在美食类下搜索商家
     */
    public SoapObject findFoodBlur(String start, String end, String shopname,
                          String latitude, String longitude, String range, String city) {
        // Same seven fields as findBlur, scoped to food by the operation find_food_blur.
        SoapObject myJson = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Business.asmx", "find_food_blur");
            ArrayList parameter = new ArrayList();
            parameter.add("start");
            parameter.add(start);
            parameter.add("end");
            parameter.add(end);
            parameter.add("shopname");
            parameter.add(shopname);
            parameter.add("latitude");
            parameter.add(latitude);
            parameter.add("longitude");
            parameter.add(longitude);
            parameter.add("range");
            parameter.add(range);
            parameter.add("city");
            parameter.add(city);
            myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);

        } catch (Exception e) {
        }
        return myJson;
    }

    /**
     * 在玩乐类下搜索商家
     */
    public SoapObject findPlayBlur(String start, String end, String shopname,
                          String latitude, String longitude, String range, String city) {
        // Same seven fields as findBlur, scoped to play by the operation find_play_blur.
        SoapObject myJson = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Business.asmx", "find_play_blur");
            ArrayList parameter = new ArrayList();
            parameter.add("start");
            parameter.add(start);
            parameter.add("end");
            parameter.add(end);
            parameter.add("shopname");
            parameter.add(shopname);
            parameter.add("latitude");
            parameter.add(latitude);
            parameter.add("longitude");
            parameter.add(longitude);
            parameter.add("range");
            parameter.add(range);
            parameter.add("city");
            parameter.add(city);
            myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);

        } catch (Exception e) {
        }
        return myJson;
    }
}
