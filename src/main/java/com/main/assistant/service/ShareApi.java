/*
 * Fetches share lists from SQ_share.asmx, using operation find_fl or, when a cid value must also
 * be sent, find_fl2. Both methods send b_id, start, end and class_id as alternating names and
 * values. Both return the first child of the document's property at index 1, and null on any
 * exception.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

/**
 * 精品分享接口
 */
public class ShareApi
{
	/**
	 * 获取精品分享列表
	 */
	public SoapObject findFl(String start, String end, String classId, String businessId) {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient("SQ_share.asmx", "find_fl");
			ArrayList<Object> arrayList = new ArrayList<>();
			arrayList.add("b_id");
			arrayList.add(businessId);
			arrayList.add("start");
			arrayList.add(start);
			arrayList.add("end");
			arrayList.add(end);
			arrayList.add("class_id");
			arrayList.add(classId);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {
		}

		return jsonNode;
	}

	/**
	 * 获取精品分享列表，附带 cid 参数
	 */
	public SoapObject findFlWithCid(String start, String end, String classId, String businessId, String cId) {
		SoapObject jsonNode = null;
		try {
			// Differs from findFl only in the operation name and in the extra cid pair, which is
			// inserted before class_id.
			WebServiceClient client = new WebServiceClient("SQ_share.asmx", "find_fl2");
			ArrayList<Object> arrayList = new ArrayList<>();
			arrayList.add("b_id");
			arrayList.add(businessId);
			arrayList.add("start");
			arrayList.add(start);
			arrayList.add("end");
			arrayList.add(end);
			arrayList.add("cid");
			arrayList.add(cId);
			arrayList.add("class_id");
			arrayList.add(classId);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {
		}

		return jsonNode;
	}
}
