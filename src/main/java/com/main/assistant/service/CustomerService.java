/*
 * Sends customer-account requests: login, two forms of registration, invitation and user checks,
 * and the marks that tie a takeout cart to one shop. Each method creates a WebServiceClient for
 * one endpoint and operation, adds parameters as name then value, and makes one call. The methods
 * up to signCustomer catch every exception and return null. checkUserExist, checkUser and
 * customerRegist have no try block, so a failed call or an unexpected reply reaches the caller as
 * an exception.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class CustomerService {
    private String serviceName = "Customer";

    /**
     * 登录接口
     *
     * @param user   用户名或手机号码
     * @param pwd    密码
     * @param type   登录方式 0：手机登录，1：用户名登录
     * @return       用户Id，为-1时密码错误
     */
    public String login(String user, String pwd, String type) {
        String result = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Customer.asmx", "login_check");
            ArrayList<Object> params = new ArrayList<>();
            params.add("user");
            params.add(user);
            params.add("pwd");
            params.add(pwd);
            // The login mode goes out under the key str_type, not type.
            params.add("str_type");
            params.add(type);
            // The user id comes back as text, so callers compare strings; the documented
            // wrong-password case is the text "-1", not a number.
            result = client.callForResult(params).getProperty(0).toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Registers through the regist operation with six pairs; customerRegist below uses
     * Customer_Regist and also sends province.
     */
    public String regist(String user, String pwd, String city, String area, String phone, String invitation) {
        String result = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Customer.asmx", "regist");
            ArrayList<Object> params = new ArrayList<>();
            params.add("user");
            params.add(user);
            params.add("pwd");
            params.add(pwd);
            params.add("city");
            params.add(city);
            params.add("area");
            params.add(area);
            params.add("phone");
            params.add(phone);
            params.add("invitation");
            params.add(invitation);
            result = client.callForResult(params).getProperty(0).toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Sends only the invitation code to invite_check and returns the reply text, or null if
     * anything fails.
     */
    public String checkInvite(String invitation) {
        String result = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Customer.asmx", "invite_check");
            ArrayList<Object> params = new ArrayList<>();
            params.add("invitation");
            params.add(invitation);
            result = client.callForResult(params).getProperty(0).toString();
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * 外卖购物车显示唯一商铺标记
     *
     * @param c_id 客户id
     */
    public SoapObject isSign(String c_id) {
        SoapObject json = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Customer.asmx", "is_sign");
            ArrayList<Object> params = new ArrayList<>();
            params.add("c_id");
            params.add(c_id);
            // The reply is unwrapped two levels, property 1 and then property 0, and any failure
            // along the way yields null.
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 外卖购物车唯一商铺标记
     */
    public SoapObject signCustomer(String c_id) {
        SoapObject json = null;
        try {
            // sign_Customer 获取外卖购物车商铺唯一标记
            WebServiceClient client = new WebServiceClient(
                    "Customer.asmx", "sign_Customer");
            ArrayList<Object> params = new ArrayList<>();
            params.add("c_id");
            params.add(c_id);
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 用户是否存在检测
     * @return 0：用户名存在；1：用户名不存在
     */
    public String checkUserExist(String phone){
        // No try block: a failing call, a missing property or a null first property throws out of
        // this method instead of returning null.
        WebServiceClient client = new WebServiceClient(
                "Customer.asmx", "user_Existcheck");
        ArrayList<Object> params = new ArrayList<>();
        params.add("phone");
        params.add(phone);
        return client.callForResult(params).getProperty(0).toString();
    }

    /**
     * 注册用户检测
     * @return 0：代表已经注册 1：代表没有注册
     */
    public String checkUser(String user){
        // Exceptions reach the caller here too, so a network failure cannot be mistaken for either
        // documented code.
        WebServiceClient client = new WebServiceClient(
                "Customer.asmx", "user_check");
        ArrayList<Object> params = new ArrayList<>();
        params.add("user");
        params.add(user);
        return client.callForResult(params).getProperty(0).toString();
    }

    /**
     * 客户注册
     * @return 0：代表执行出错 1：代表条目插入成功 -1：参数为空
     */
    public String customerRegist(String user, String pwd, String province, String city,
                                 String area, String phone,  String invitation) {
            // Also unguarded; province is sent between pwd and city, and the reply codes are
            // returned as text.
            WebServiceClient client = new WebServiceClient(
                    "Customer.asmx", "Customer_Regist");
            ArrayList<Object> params = new ArrayList<>();
            params.add("user");
            params.add(user);
            params.add("pwd");
            params.add(pwd);
            params.add("province");
            params.add(province);
            params.add("city");
            params.add(city);
            params.add("area");
            params.add(area);
            params.add("phone");
            params.add(phone);
            params.add("invitation");
            params.add(invitation);
            return client.callForResult(params).getProperty(0).toString();
    }


}
