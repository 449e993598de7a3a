/*
 * Member requests for a shop: adding a member goes through member_add on Business.asmx, and
 * listing goes through list on member.asmx. Both build a WebServiceClient, add parameters as name
 * then value and make one call. Any exception is swallowed and null is returned.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * 会员查询
 *
 */
public class MemberService {

    /**
     * 添加会员
     * @param  b_id and 非必须 商铺ID
     * @param  member_type member_type and 必须会员模板的ID
     * @param  name and 必须 会员姓名
     * @param  sex and 非必须 性别
     * @param  birthday and 非必须 生日
     * @param  phone and 非必须 电话
     * @param  tx_id and 非必须 头像
     * @param  cardID and 必须 会员卡
     * @param  password and 必须 会员卡密码
     */
    public String addMember(String b_id, String member_type, String name,
                            String sex, String birthday, String phone,
                            String tx_id, String cardID, String password){
        String result = null;
        try{
            WebServiceClient client = new WebServiceClient(
                    "Business.asmx", "member_add");
            // Every argument is added, including those the doc marks optional; an optional one
            // left null is still sent as a name and value pair.
            ArrayList<Object> params = new ArrayList<>();
            params.add("b_id");
            params.add(b_id);
            params.add("member_type");
            params.add(member_type);
            params.add("name");
            params.add(name);
            params.add("sex");
            params.add(sex);
            params.add("birthday");
            params.add(birthday);
            params.add("phone");
            params.add(phone);
            params.add("tx_id");
            params.add(tx_id);
            params.add("cardID");
            params.add(cardID);
            params.add("password");
            params.add(password);
            // The reply is returned as text, so callers must read any success or error code from
            // the string.
            result = client.callForResult(params).getProperty(0).toString();
        }catch(Exception e){
        }
        return result;
    }

    /**
     * 会员管理，查询会员列表
     * @param  b_id and 必须 商铺ID
     * @param  fl and 必须 会员分类
     * @param  tj and 必须 会员条件
     */
    public SoapObject findMembers(String b_id, String fl, String tj){
        SoapObject json = null;
        try{
            WebServiceClient client = new WebServiceClient(
                    "member.asmx", "list");
            ArrayList<Object> params = new ArrayList<>();
            params.add("b_id");
            params.add(b_id);
            params.add("fl");
            params.add(fl);
            params.add("tj");
            params.add(tj);
            // fl and tj are passed as given; the reply is unwrapped two levels and becomes null if
            // the shape differs.
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        }catch(Exception e){
        }
        return json;
    }
}
