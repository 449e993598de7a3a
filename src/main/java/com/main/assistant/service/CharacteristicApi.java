/*
 * Wraps the characteristic.asmx web-service operations for features, businesses, items, discounts,
 * goods and appointments. Each synchronous method creates a WebServiceClient for one service and
 * operation, and passes its arguments as a list of alternating parameter names and values. Query
 * methods return a SoapObject taken from the response document, and status methods return the text
 * of the first result property. Every one of them catches any exception and returns null instead.
 * addAppointment is the exception: it builds an HTTP GET URL and hands it to an XmlParse with this
 * object as receiver, and the parsed text reaches the registered ResultCallback through
 * onSaxParseXml.
 */
package com.main.assistant.service;

import android.util.Log;

import com.main.assistant.app.WebServiceClient;
import com.main.assistant.data.net.tools.XmlParse;

import org.ksoap2.serialization.SoapObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class CharacteristicApi implements XmlParse.SaxParseXml {
	/**
	 * Replaced with a new parser on every addAppointment call, so it holds only the most recent
	 * one.
	 */
	private XmlParse xmlParser;
	private String tag = "CharacteristicInterface";
	/**
	 * Receives the outcome of addAppointment. It is public and also settable through setListener,
	 * and when it is null the outcome is discarded.
	 */
	public ResultCallback listener;

	/**
	 * Callback for the text produced by parsing the response to an appointment submission.
	 */
	public interface ResultCallback {
		void onResult(String content);
	}

	/**
	 * Stores the callback for later onSaxParseXml calls and returns the same reference it was
	 * given, so it can be used inside one expression.
	 */
	public ResultCallback setListener(ResultCallback listener) {
		this.listener = listener;
		return listener;
	}

	/**
	 * Called by the XmlParse registered in addAppointment. It logs and forwards the text only when
	 * a listener is set, so with no listener the result is neither logged nor delivered.
	 */
	@Override
	public void onSaxParseXml(String resultString) {
		if (listener != null) {
			Log.e("characteristicInterface", resultString);
			listener.onResult(resultString);
		}
	}

	/**
	 * 特色列表
	 */
	public SoapObject findList(String businessId) {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"characteristic.asmx", "find_list");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("b_id");
			arrayList.add(businessId);
			// The document's property at index 1 is cast to SoapObject, and that object's first
			// child becomes the result. A missing index, a non-SoapObject value or a failed call
			// is caught below and leaves null; every other query in this class unwraps the same
			// way.
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}

	/**
	 * 分页查询列表
	 */
	public SoapObject findFlByTime(String start, String end, String businessId) {
		SoapObject jsonNode = null;
		try {
			// Unlike the other queries in this class, this one goes to security.asmx, operation
			// find_fl, sending start, end and b_id.
			WebServiceClient client = new WebServiceClient(
					"security.asmx", "find_fl");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("start");
			arrayList.add(start);
			arrayList.add("end");
			arrayList.add(end);
			arrayList.add("b_id");
			arrayList.add(businessId);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}
	
	
	/**
	 * 商家列表
	 * @param type  商家类型
	 */
	public SoapObject listBusinesses(String sqB_id, String type) {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"characteristic.asmx", "character_business_list");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("sq_b_id");
			arrayList.add(sqB_id);
			arrayList.add("type");
			arrayList.add(type);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}
	
	/**
	 * 商家详情
	 */
	public SoapObject businessDetail(String b_id) {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"characteristic.asmx", "character_business_detail");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("b_id");
			arrayList.add(b_id);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}
	
	/**
	 * 项目列表
	 */
	public SoapObject itemList(String b_id) {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"characteristic.asmx", "Item_List");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("b_id");
			arrayList.add(b_id);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}
	
	/**
	 * 优惠列表
	 */
	public SoapObject preferentiaList(String b_id) {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"characteristic.asmx", "preferentia_List");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("b_id");
			arrayList.add(b_id);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}
	
	/**
	 * 优惠详情
	 */
	public SoapObject preferentiaDetail(String id) {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"characteristic.asmx", "preferentia_Detail");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("id");
			arrayList.add(id);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}
	
	/**
	 * 商品列表
	 */
	public SoapObject goodsList(String b_id) {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"characteristic.asmx", "Goods_List");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("b_id");
			arrayList.add(b_id);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}

	/**
	 * 商家介绍
	 */
	public SoapObject businessIntroduce(String b_id) {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"characteristic.asmx", "character_business_introduce");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("b_id");
			arrayList.add(b_id);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}
	
	/**
	 * 提交预约，结果通过 listener 回调
	 */
	public void addAppointment(String b_id, String sq_b_id, String c_id, String name, String phone, String appointment_time, String item_id, String good_id) {
		try {
			// Every value enters the query string URL-encoded as UTF-8, so "a b&c" becomes
			// "a+b%26c". Most values go through encodeParam, which turns null into the text
			// "null". name and appointment_time are encoded directly, so a null in either throws
			// NullPointerException, which the catch below does not handle and which leaves the
			// method before any request is made.
			String url = "http://www.assistant-server.example/webservice/characteristic.asmx/appointment_addnew1?b_id=" + encodeParam(b_id) + "&sq_b_id=" + encodeParam(sq_b_id) + "&c_id=" + encodeParam(c_id) + "&name=" + URLEncoder.encode(name, "utf-8") + "&phone=" + encodeParam(phone) + "&appointment_time=" + URLEncoder.encode(appointment_time, "utf-8") + "&item_id=" + encodeParam(item_id) + "&good_id=" + encodeParam(good_id);
			xmlParser = new XmlParse();
			// Registers this object as receiver before the request starts, so a result produced
			// during getMethod already has somewhere to go.
			xmlParser.obtainSaxParseXml(this);
			// Sends the GET request. Because this method returns nothing, the outcome comes back
			// only through onSaxParseXml and the listener.
			xmlParser.getMethod(url);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run. If it does, the stack trace is printed and no request is sent.
			e.printStackTrace();
		}
	}

	private static String encodeParam(String value) throws UnsupportedEncodingException {
		// String.valueOf maps null to the text "null" before encoding, so null arguments are sent
		// rather than rejected.
		return URLEncoder.encode(String.valueOf(value), "utf-8");
	}
	
	/**
	 * 验证码
	 */
	public String appointmentCode(String tel) {
		String string = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"characteristic.asmx", "appointment_code");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("tel");
			arrayList.add(tel);
			// Uses callForResult instead of callForDocument and returns the text of the first
			// result property. It yields null if the call or the lookup throws.
			string = client.callForResult(arrayList).getProperty(0).toString();
		} catch (Exception ex) {

		}
		return string;
	}
	
	/**
	 * 预约列表
	 */
	public SoapObject appointmentList(String sq_b_id, String c_id, String state) {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"characteristic.asmx", "appointment_List");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("sq_b_id");
			arrayList.add(sq_b_id);
			arrayList.add("c_id");
			arrayList.add(c_id);
			arrayList.add("state");
			arrayList.add(state);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}
	
	/**
	 * 预约列表
	 */
	public SoapObject appointmentListAlt(String sq_b_id, String c_id, String state) {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"characteristic.asmx", "appointment_List1");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("sq_b_id");
			arrayList.add(sq_b_id);
			arrayList.add("c_id");
			arrayList.add(c_id);
			arrayList.add("state");
			arrayList.add(state);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}
	
	/**
	 * 预约详情
	 */
	public SoapObject appointmentDetail(String id) {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"characteristic.asmx", "appointment_Detail");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("id");
			arrayList.add(id);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}
	
	/**
	 * 商品详情
	 */
	public SoapObject goodDetail(String appoint_id) {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"characteristic.asmx", "Good_Detail");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("appoint_id");
			// The argument is sent under the name appoint_id to operation Good_Detail.
			arrayList.add(appoint_id);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}
	
	/**
	 * 取消预约
	 */
	public String cancelAppointment(String orderId) {
		String string = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"characteristic.asmx", "appointment_cancel");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("orderid");
			arrayList.add(orderId);
			// The argument goes out under the lowercase name orderid. The text of the first result
			// property is returned, or null on any exception.
			string = client.callForResult(arrayList).getProperty(0).toString();
		} catch (Exception ex) {

		}
		return string;
	}
}
