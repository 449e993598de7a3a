/*
 * Manages shop subscriptions through Subscribe.asmx. The find, addnew and delete calls return the
 * first property of the reply as a string. dy_list returns child 0 of property 1 of the returned
 * document. Each method builds a fresh client and returns null if anything throws.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class SubscribeApi {


	/**
	 * 查询订阅（cid表示客户id,bid表示店铺id）
	 * @param fl
	 * @param cId
	 * @param bId
	 * @return
	 */
	public String findSubscriptions(String fl,String cId,String bId)
	{
		String resultZs=null;
		try {
			// fl, c_id and b_id are sent together; the result is the reply's first property as
			// text.
			WebServiceClient client=new WebServiceClient("Subscribe.asmx", "find");
			List<Object> params=new ArrayList<Object>();
			params.add("fl");
			params.add(fl);
			params.add("c_id");
			params.add(cId);
			params.add("b_id");
			params.add(bId);
			
			Object child;
			child=client.callForResult(params).getProperty(0);
			
			resultZs=child.toString();
		} catch (Exception e) {

		}
		return resultZs;
	}
	
	/**
	 * 添加订阅
	 * @param fl
	 * @param cId 客户号
	 * @param bId 商铺号
	 * @param shopName 商铺名
	 * @return
	 */
	public String addSubscription(String fl,String cId,String bId,String shopName)
	{
		String resultZs=null;
		try {
			// Sends the shop name as shopname, alongside the same three keys findSubscriptions
			// uses.
			WebServiceClient client=new WebServiceClient("Subscribe.asmx", "addnew");
			
			List<Object> params=new ArrayList<Object>();
			params.add("fl");
			params.add(fl);
			params.add("c_id");
			params.add(cId);
			params.add("b_id");
			params.add(bId);
			params.add("shopname");
			params.add(shopName);
			
			Object child;
			child=client.callForResult(params).getProperty(0);
			
			resultZs=child.toString();
		} catch (Exception e) {

		}
		return resultZs;
	}
	
	/**
	 * 删除订阅--取消订阅
	 * @param delS
	 * @return
	 */
	public String deleteSubscription(String delS)
	{
		String resultZs=null;
		try {
			// A single del_s value selects what is deleted; no customer or shop id is sent.
			WebServiceClient client=new WebServiceClient("Subscribe.asmx", "delete");
			List<Object> params=new ArrayList<Object>();
			params.add("del_s");
			params.add(delS);
			
			Object child;
			child=client.callForResult(params).getProperty(0);
			
			resultZs=child.toString();
		} catch (Exception e) {

		}
		return resultZs;
	}
	
	public SoapObject listSubscriptions(String cId)
	{
		SoapObject child=null;
		try {
			// Lists by c_id only and returns the nested node, or null on any exception.
			WebServiceClient client=new WebServiceClient("Subscribe.asmx", "dy_list");
			
			List<Object> params=new ArrayList<Object>();
			params.add("c_id");
			params.add(cId);
			
			SoapObject jsonNodes=client.callForDocument(params);
			child=(SoapObject)((SoapObject)jsonNodes.getProperty(1)).getProperty(0);
			
		} catch (Exception e) {

		}
		return child;
	}
	
}
