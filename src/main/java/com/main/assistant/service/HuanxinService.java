/*
 * Friend and blacklist requests for pairs of hx ids, all sent to huanxin.asmx. Each method builds
 * a WebServiceClient for one operation, adds parameters as name then value, and makes one call.
 * The results are reply text or an inner SoapObject, and any exception ends in a null return.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * 环信接口
 *
 */
public class HuanxinService {

    /**
     * 环信添加好友
     */
    public String addHuanxinFriend(String c_hx_id, String y_hx_id){
        String result = null;
        try{
            WebServiceClient client = new WebServiceClient(
                    "huanxin.asmx", "addnew");
            ArrayList<Object> params = new ArrayList<>();
            params.add("c_hx_id");
            params.add(c_hx_id);
            params.add("y_hx_id");
            // c_hx_id is always sent before y_hx_id; swapping the arguments sends each id under
            // the other key.
            params.add(y_hx_id);
            result = client.callForResult(params).getProperty(0).toString();
        }catch(Exception e){

        }
        return result;
    }

    /**
     * 环信删除好友
     */
    public String delete(String c_hx_id, String y_hx_id){
        String result = null;
        try{
            WebServiceClient client = new WebServiceClient(
                    "huanxin.asmx", "delete");
            ArrayList<Object> params = new ArrayList<>();
            params.add("c_hx_id");
            params.add(c_hx_id);
            params.add("y_hx_id");
            params.add(y_hx_id);
            // Same two keys and order as addHuanxinFriend, with only the operation changed to
            // delete.
            result = client.callForResult(params).getProperty(0).toString();
        }catch(Exception e){

        }
        return result;
    }

    /**
     * 查询黑名单
     */
    public SoapObject findBlacklist(String c_hx_id){
        SoapObject json = null;
        try{
            WebServiceClient client = new WebServiceClient(
                    "huanxin.asmx", "bz_list");
            ArrayList<Object> params = new ArrayList<>();
            params.add("c_hx_id");
            params.add(c_hx_id);
            // Only c_hx_id is sent; the reply is unwrapped like the other list calls and is null
            // on any failure.
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        }catch(Exception e){

        }
        return json;
    }

    /**
     * 加入移除黑名单
     * @param bz  0 黑名单 1 非黑名单
     */
    public String updateBz(String c_hx_id, String y_hx_id, String bz){
        String result = null;
        try{
            WebServiceClient client = new WebServiceClient(
                    "huanxin.asmx", "update_bz");
            ArrayList<Object> params = new ArrayList<>();
            params.add("c_hx_id");
            params.add(c_hx_id);
            params.add("y_hx_id");
            params.add(y_hx_id);
            params.add("bz");
            // bz is passed as text without checking, so it must already be one of the documented
            // values, "0" or "1".
            params.add(bz);
            result = client.callForResult(params).getProperty(0).toString();
        }catch(Exception e){

        }
        return result;
    }
}
