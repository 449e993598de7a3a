/*
 * Wraps appointment operations: reading a business's membership card types and bookable services
 * from Settings.asmx, then adding, listing, deleting and updating entries through schedule.asmx.
 * Each method builds a new client and an alternating name-value list. The write methods return the
 * text of callForResult's first property, the read methods return the unwrapped SoapObject from
 * callForDocument, and every method returns null on any failure.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class ScheduleService {
	
	/**
	 * 获取会员卡种类
	 */
	public SoapObject getMemberType(String businessId) {
		// Needs only the business id, sent as b_id; getServiceItems takes the same input.
		SoapObject myJson = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"Settings.asmx", "member_type");
			ArrayList parameter = new ArrayList();
			parameter.add("b_id");
			parameter.add(businessId);

			myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);
		} catch (Exception e) {
		}
		return myJson;
	}
	
	/**
	 * 获取预约服务类型
	 */
	public SoapObject getServiceItems(String businessId) {
		SoapObject myJson = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"Settings.asmx", "service_Items");
			ArrayList parameter = new ArrayList();
			parameter.add("b_id");
			parameter.add(businessId);

			myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);
		} catch (Exception e) {
		}
		return myJson;
	}
	
	
	/**
	 * 添加日程
	 */
	public String addSchedule(String businessId, String customerId, String name, String phone,
			String time, String consoleName, String mark, String type, String serviceName) {
		// Arguments map to wire names in order: b_id, c_id, xm for name, phone, yysj for time,
		// xfxm for consoleName, _bz for mark, _fl for type, and shopname for serviceName.
		String myJson = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"schedule.asmx", "addnew");
			ArrayList parameter = new ArrayList();
			parameter.add("b_id");
			parameter.add(businessId);
			parameter.add("c_id");
			parameter.add(customerId);
			parameter.add("xm");
			parameter.add(name);
			parameter.add("phone");
			parameter.add(phone);
			parameter.add("yysj");
			parameter.add(time);
			parameter.add("xfxm");
			parameter.add(consoleName);
			parameter.add("_bz");
			parameter.add(mark);
			parameter.add("_fl");
			parameter.add(type);
			parameter.add("shopname");
			parameter.add(serviceName);
			

			// The reply text comes back unread; deciding whether the entry was added is left to
			// the caller.
			myJson = client.callForResult(parameter).getProperty(0).toString();
		} catch (Exception e) {
		}
		return myJson;
	}
	
	/**
	 * 获取日程列表
	 */
	public SoapObject getScheduleList(String customerId, String startIndex, String endIndex) {
		// Pages by start and end for one customer; getHistoryList sends the same three fields to
		// history_list.
		SoapObject myJson = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"schedule.asmx", "yy_list");
			ArrayList parameter = new ArrayList();
			parameter.add("c_id");
			parameter.add(customerId);
			parameter.add("start");
			parameter.add(startIndex);
			parameter.add("end");
			parameter.add(endIndex);
			

			myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);
		} catch (Exception e) {
		}
		return myJson;
	}
	

	/**
	 * 获取历史日程
	 */
	public SoapObject getHistoryList(String customerId, String startIndex, String endIndex) {
		SoapObject myJson = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"schedule.asmx", "history_list");
			ArrayList parameter = new ArrayList();
			parameter.add("c_id");
			parameter.add(customerId);
			parameter.add("start");
			parameter.add(startIndex);
			parameter.add("end");
			parameter.add(endIndex);
			

			myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);
		} catch (Exception e) {
		}
		return myJson;
	}
	
	/**
	 * 删除日程
	 */
	public String deleteSchedule(String id) {
		// Deletes by the wire field id and returns the reply text, or null.
		String myJson = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"schedule.asmx", "delete");
			ArrayList parameter = new ArrayList();
			parameter.add("id");
			parameter.add(id);
			
			myJson = client.callForResult(parameter).getProperty(0).toString();
		} catch (Exception e) {
		}
		return myJson;
	}
	
	/**
	 * 修改日程
	 */
	public String updateSchedule(String customerId, String name, String phone,
			String time, String consoleName, String mark) {
		// Sends six fields, id, xm, phone, yysj, xfxm and _bz; no b_id, c_id, _fl or shopname
		// field goes out with this call.
		String myJson = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"schedule.asmx", "update");
			ArrayList parameter = new ArrayList();
			parameter.add("id");
			parameter.add(customerId);
			parameter.add("xm");
			parameter.add(name);
			parameter.add("phone");
			parameter.add(phone);
			parameter.add("yysj");
			parameter.add(time);
			parameter.add("xfxm");
			parameter.add(consoleName);
			parameter.add("_bz");
			parameter.add(mark);
			

			myJson = client.callForResult(parameter).getProperty(0).toString();
		} catch (Exception e) {
		}
		return myJson;
	}
}
