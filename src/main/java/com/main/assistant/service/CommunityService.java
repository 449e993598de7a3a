/*
 * Wraps single remote calls to several web-service endpoints: community lookup, notices, delivery
 * addresses, edition, password and profile updates, and shop recommendations. Every method builds
 * a WebServiceClient from an endpoint file and an operation name, fills a flat list in which each
 * parameter name is followed by its value, and makes exactly one call. List-style operations go
 * through callForDocument and return an inner SoapObject, while single-value operations go through
 * callForResult and return the first property as text. Nothing is shared between calls except the
 * log tag, and every method swallows exceptions, so callers must treat null as failure.
 */
package com.main.assistant.service;

import android.util.Log;

import com.main.assistant.app.WebServiceClient;
import com.main.assistant.ui.feng.log.DebugLog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class CommunityService {
    /**
     * Used only as the debug log tag in findMyCommunity.
     */
    private String serviceName = "Community";

    /**
     * 寻店模糊查询
     */
    public SoapObject findBlur(String start, String end, String shopname, String city,
                             String latitude, String longtitude, String range) {
        // Stays null if the call, a property lookup or a cast fails, so a null return means the
        // request failed or the reply had an unexpected shape, not that it was empty.
        SoapObject json = null;
        try {
            // The endpoint file plus the operation name select the remote method; the same pair of
            // strings appears in every method below with different values.
            WebServiceClient client = new WebServiceClient("Community.asmx", "find_blur");
            // Parameters go in as name, value, name, value; adding a name without its value, or
            // the reverse, would shift every later pair onto the wrong key.
            ArrayList<Object> params = new ArrayList<>();
            params.add("start");
            params.add(start);
            params.add("end");
            params.add(end);
            params.add("shopname");
            params.add(shopname);
            params.add("city");
            params.add(city);
            params.add("latitude");
            params.add(latitude);
            // The key sent is "longitude" even though the Java parameter is spelled longtitude;
            // only the key string goes over the wire.
            params.add("longitude");
            params.add(longtitude);
            params.add("range");
            params.add(range);
            // Takes property 1 of the document reply and then property 0 of that object; an
            // out-of-range index or a non-SoapObject at either level throws, and the catch below
            // turns that into a null return.
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 查询商铺类型信息
     */
    public SoapObject findSqList(String sqId, String sqClass, String latitude,
                               String longitude) {
        SoapObject json = null;
        try {
            // Same request and reply handling as findBlur, with the community id and class taking
            // the place of the search text and paging values.
            WebServiceClient client = new WebServiceClient("Community.asmx", "sq_list");
            ArrayList<Object> params = new ArrayList<>();
            params.add("sq_id");
            params.add(sqId);
            params.add("sq_class");
            params.add(sqClass);
            params.add("latitude");
            params.add(latitude);
            params.add("longitude");
            params.add(longitude);
            // The caller receives only the inner SoapObject, two levels below the raw reply, and
            // must read its rows itself.
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 获取b_id
     */
    public String getBId(String sqId) {
        String result = null;
        try {
            WebServiceClient client = new WebServiceClient("Community.asmx", "get_b_id");
            ArrayList<Object> params = new ArrayList<>();
            params.add("sq_id");
            params.add(sqId);
            // The first property of the result is converted with toString, so the caller gets
            // text; if that property is null, toString throws and the method returns null instead.
            result = client.callForResult(params).getProperty(0).toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 通知列表
     *
     * @param bId   商铺id
     * @param start 起始项
     * @param end   结束项
     */
    public SoapObject findNotice(String bId, String start, String end) {
        SoapObject json = null;
        try {
            // start and end are passed through as strings, so any page arithmetic is done by the
            // caller before this call.
            WebServiceClient client = new WebServiceClient("notice.asmx", "find_all");
            ArrayList<Object> params = new ArrayList<>();
            params.add("b_id");
            params.add(bId);
            params.add("start");
            params.add(start);
            params.add("end");
            params.add(end);
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 根据cid显示通知列表
     *
     * @param bId   商铺id
     * @param cid   社区id
     * @param start 起始项
     * @param end   结束项
     */
    public SoapObject findNoticeByCid(String bId, String cid, String start, String end) {
        SoapObject json = null;
        try {
            // Differs from findNotice in the operation find_all2 and the extra cid pair placed
            // between b_id and the paging pair.
            WebServiceClient client = new WebServiceClient("Notice.asmx", "find_all2");
            ArrayList<Object> params = new ArrayList<>();
            params.add("b_id");
            params.add(bId);
            params.add("cid");
            params.add(cid);
            params.add("start");
            params.add(start);
            params.add("end");
            params.add(end);
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 添加到我的社区
     *
     * @param cId  客户id
     * @param sqId 社区id
     */
    public String addCommunity(String cId, String sqId) {
        String result = null;
        try {
            WebServiceClient client = new WebServiceClient("Community.asmx", "add_community");
            ArrayList<Object> params = new ArrayList<>();
            params.add("c_id");
            params.add(cId);
            params.add("sq_id");
            params.add(sqId);
            // The reply text is returned as it is; this method does not interpret success or
            // failure codes.
            result = client.callForResult(params).getProperty(0).toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 我的社区
     *
     * @param cId 客户id
     */
    public SoapObject findMyCommunity(String cId) {
        // Unlike the other list methods, the reply is unwrapped in two steps so that the inner
        // object can be logged before it is returned.
        SoapObject result = null;
        try {
            WebServiceClient client = new WebServiceClient("Community.asmx", "my_community");
            ArrayList<Object> params = new ArrayList<>();
            params.add("c_id");
            params.add(cId);
            SoapObject json = (SoapObject) client.callForDocument(params).getProperty(1);
            result = (SoapObject) json.getProperty(0);
            // When property 0 is null, result.toString() throws here, and the catch turns that
            // into a null return.
            DebugLog.e(serviceName, "我的社区返回的结果:" + result.toString());
        } catch (Exception e) {
            // Clears a value that may already have been unwrapped before a later step threw, so a
            // partial result is never returned.
            result = null;
        }
        return result;
    }

    /**
     * 移除我的社区
     */
    public String deleteMyCommunity(String id_group){
        String result = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Community.asmx", "delete_my_community");
            ArrayList<Object> params = new ArrayList<>();
            params.add("id_group");
            // The argument is sent unchanged under the key id_group.
            params.add(id_group);
            result = client.callForResult(params).getProperty(0).toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 添加收货地址
     */
    public String addAddress(String cId, String name, String phone, String city,
                             String area, String address) {
        String result = null;
        try {
            // Adding goes through send_address.asmx, while deleting, listing, updating and
            // checking addresses below go through sq_address.asmx.
            WebServiceClient client = new WebServiceClient("send_address.asmx", "addnew");
            ArrayList<Object> params = new ArrayList<>();
            params.add("c_id");
            params.add(cId);
            params.add("name");
            params.add(name);
            params.add("phone");
            params.add(phone);
            params.add("city");
            params.add(city);
            params.add("area");
            params.add(area);
            params.add("address");
            params.add(address);
            result = client.callForResult(params).getProperty(0).toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 收货地址删除
     */
    public String deleteAddress(String id) {
        String result = null;
        try {
            // Only the address id is sent, so the caller must already hold it, for example from a
            // row returned by findYzAddress.
            WebServiceClient client = new WebServiceClient("sq_address.asmx", "delete_yz");
            ArrayList<Object> params = new ArrayList<>();
            params.add("id");
            params.add(id);
            result = client.callForResult(params).getProperty(0).toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 查询收货地址
     */
    public SoapObject findSendAddress(String cId, String bId) {
        SoapObject json = null;
        try {
            // Sends both the customer id and the shop id; the reply is unwrapped the same way as
            // the other list calls.
            WebServiceClient client = new WebServiceClient("sq_address.asmx", "find_send_address");
            ArrayList<Object> params = new ArrayList<>();
            params.add("c_id");
            params.add(cId);
            params.add("b_id");
            params.add(bId);
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 收货地址列表
     */
    public SoapObject findYzAddress(String cId) {
        SoapObject json = null;
        try {
            // Only the customer id is sent, so the list returned does not depend on a shop.
            WebServiceClient client = new WebServiceClient("sq_address.asmx", "find_yz_address");
            ArrayList<Object> params = new ArrayList<>();
            params.add("c_id");
            params.add(cId);
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 收货地址更新
     */
    public String updateYzAddress(String id, String name, String phone,
                                  String addressF, String addressS, String addressT) {
        String result = null;
        try {
            // Uses the same address_f and address_s keys as findAddressS and findAddressT, plus
            // address_t for the third level.
            WebServiceClient client = new WebServiceClient("sq_address.asmx", "update_yz");
            ArrayList<Object> params = new ArrayList<>();
            params.add("id");
            params.add(id);
            params.add("name");
            params.add(name);
            params.add("phone");
            params.add(phone);
            params.add("address_f");
            params.add(addressF);
            params.add("address_s");
            params.add(addressS);
            params.add("address_t");
            params.add(addressT);
            result = client.callForResult(params).getProperty(0).toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 收货地址是否在商铺的服务区域
     */
    public String checkAddress(String cId, String bId){
        String result = null;
        try{
            WebServiceClient client = new WebServiceClient(
                    "sq_address.asmx", "address_check");
            ArrayList<Object> params = new ArrayList<>();
            params.add("c_id");
            params.add(cId);
            params.add("b_id");
            params.add(bId);
            // Converted to text before logging, so a null first property throws here and ends in
            // the null return from the catch.
            result = client.callForResult(params).getProperty(0).toString();
            Log.e("verify_theCom", "result = " + result);
        }catch(Exception e){
            // Resets the result so that a failure after the assignment above, such as in logging,
            // still returns null.
            result = null;
        }
        return result;
    }

    /**
     * 一级地址
     */
    public SoapObject findAddressF(String bId){
        SoapObject json = null;
        try{
            // First step of the address cascade: only the shop id is needed here.
            WebServiceClient client = new WebServiceClient(
                    "sq_address.asmx", "address_f");
            ArrayList<Object> params = new ArrayList<>();
            params.add("b_id");
            params.add(bId);
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        }catch(Exception e){
        }
        return json;
    }

    /**
     * 二级地址
     */
    public SoapObject findAddressS(String bId, String addressF){
        SoapObject json = null;
        try{
            WebServiceClient client = new WebServiceClient(
                    "sq_address.asmx", "address_s");
            ArrayList<Object> params = new ArrayList<>();
            params.add("b_id");
            params.add(bId);
            params.add("address_f");
            params.add(addressF);
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        }catch(Exception e){
        }
        return json;
    }

    /**
     * 第三级地址
     */
    public SoapObject findAddressT(String bId, String addressF, String addressS){
        SoapObject json = null;
        try{
            WebServiceClient client = new WebServiceClient(
                    "sq_address.asmx", "address_t");
            ArrayList<Object> params = new ArrayList<>();
            params.add("b_id");
            params.add(bId);
            params.add("address_f");
            params.add(addressF);
            params.add("address_s");
            params.add(addressS);
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        }catch(Exception e){
        }
        return json;
    }

    /**
     * 获取版本信息
     */
    public String getEdition(){
        String result = null;
        try{
            WebServiceClient client = new WebServiceClient(
                    "Edition.asmx", "get_Edition");
            // The list stays empty because get_Edition is called without parameters, but it is
            // still passed rather than null.
            ArrayList<Object> params = new ArrayList<>();
            result = client.callForResult(params).getProperty(0).toString();
        }catch(Exception e){
        }
        return result;
    }

    /**
     * 修改密码
     */
    public String updatePassword(String user, String old_pwd, String new_pwd){
        String result = null;
        try{
            // Sends the old and the new password together; updatePwd2 below sends only the new
            // one.
            WebServiceClient client = new WebServiceClient(
                    "Customer.asmx", "pwd_update");
            ArrayList<Object>params = new ArrayList<>();
            params.add("user");
            params.add(user);
            params.add("old_pwd");
            params.add(old_pwd);
            params.add("new_pwd");
            params.add(new_pwd);
            result = client.callForResult(params).getProperty(0).toString();
        }catch(Exception e){
        }
        return result;
    }

    /**
     * Sends one value under the key add_s to address_yz and returns the reply text, or null if
     * anything fails.
     */
    public String getAddressYz(String add_s){
        String result = null;
        try{
            WebServiceClient client = new WebServiceClient(
                    "sq_address.asmx", "address_yz");
            ArrayList<Object>params = new ArrayList<>();
            params.add("add_s");
            params.add(add_s);
            result = client.callForResult(params).getProperty(0).toString();
        }catch(Exception e){
        }
        return result;
    }

    /**
     * 修改个人资料
     */
    public String updateCustomer(String id, String city, String area, String xm,
                                 String photo, String nc, String sex, String email,
                                 String phone, String sfz){
        String result = null;
        try{
            WebServiceClient client = new WebServiceClient(
                    "customer.asmx", "update");
            // All ten fields go out on every call in a fixed order; a field the caller leaves null
            // is still added as a value.
            ArrayList<Object>params = new ArrayList<>();
            params.add("id");
            params.add(id);
            params.add("city");
            params.add(city);
            params.add("area");
            params.add(area);
            params.add("xm");
            params.add(xm);
            params.add("photo");
            params.add(photo);
            params.add("nc");
            params.add(nc);
            params.add("sex");
            params.add(sex);
            params.add("email");
            params.add(email);
            params.add("phone");
            params.add(phone);
            params.add("sfz");
            params.add(sfz);
            result = client.callForResult(params).getProperty(0).toString();
        }catch(Exception e){
        }
        return result;
    }

    /**
     * 该社区推荐的店铺数
     */
    public SoapObject findCustomed(String sq_id){
        SoapObject json = null;
        try{
            WebServiceClient client = new WebServiceClient(
                    "sq_custom.asmx", "find_Customed");
            ArrayList<Object> params = new ArrayList<>();
            params.add("sq_id");
            params.add(sq_id);
            // Only the community id is sent; the reply is unwrapped two levels like the other list
            // calls.
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        }catch(Exception e){

        }
        return json;
    }

    /**
     * 获取修改密码的验证码
     * @param nicai 手机号码
     */
    public String findPwdCode(String username, String nicai){
        String result = null;
        try{
            WebServiceClient client = new WebServiceClient(
                    "customer.asmx", "pwd_find_code");
            ArrayList<Object> params = new ArrayList<>();
            params.add("username");
            params.add(username);
            params.add("nicai");
            params.add(nicai);
            // The key for the second argument is nicai, matching the parameter name as given.
            result = client.callForResult(params).getProperty(0).toString();
        }catch(Exception e){

        }
        return result;
    }

    /**
     * 修改密码
     */
    public String updatePwd2(String user, String new_pwd){
        String result = null;
        try{
            WebServiceClient client = new WebServiceClient(
                    "customer.asmx", "pwd_update2");
            ArrayList<Object> params = new ArrayList<>();
            params.add("user");
            params.add(user);
            params.add("new_pwd");
            params.add(new_pwd);
            result = client.callForResult(params).getProperty(0).toString();
        }catch(Exception e){

        }
        return result;
    }

    /**
     * 推荐了这个商铺的用户头像等信息
     */
    public SoapObject findCustom(String b_id){
        SoapObject json = null;
        try{
            WebServiceClient client = new WebServiceClient(
                    "b_custom.asmx", "find_Custom");
            ArrayList<Object> params = new ArrayList<>();
            params.add("b_id");
            params.add(b_id);
            // Keyed by shop id, where findCustomed above is keyed by community id.
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        }catch(Exception e){

        }
        return json;
    }
}
