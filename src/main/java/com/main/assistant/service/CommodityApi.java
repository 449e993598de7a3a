/*
 * Queries the Commodity.asmx service for a recommended commodity list, a commodity's details and
 * the first- and second-level classes. It also deletes the user's commodities through Orders.asmx.
 * Arguments are built as alternating parameter names and values. List and detail calls return the
 * first child of the document's property at index 1, and the delete returns the first result
 * property as text. Any exception yields null.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

public class CommodityApi {
	/**
	 * 商品推荐列表
	 */
	public SoapObject findCommodities(String sq_id, String start, String end, String fclass, String sclass, String Sort) {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"Commodity.asmx", "find_tj");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("sq_id");
			arrayList.add(sq_id);
			arrayList.add("start");
			arrayList.add(start);
			arrayList.add("end");
			arrayList.add(end);
			arrayList.add("fclass");
			arrayList.add(fclass);
			arrayList.add("sclass");
			arrayList.add(sclass);
			arrayList.add("Sort");
			// The six values are sent in this order under these names, Sort keeping its capital S.
			arrayList.add(Sort);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}

	/**
	 * 商品详情
	 */
	public SoapObject commodityDetail(String sp_id) {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"Commodity.asmx", "find_detailed");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("sp_id");
			arrayList.add(sp_id);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}

	/**
	 * 产品一级分类
	 */
	public SoapObject listFirstClasses() {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"Commodity.asmx", "fclass");
			// The list stays empty because this operation is called with no parameters.
			ArrayList<Object> arrayList = new ArrayList<Object>();
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}

	/**
	 * 产品二级分类
	 */
	public SoapObject listSecondClasses(String f_class) {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"Commodity.asmx", "sclass");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			// The first-level class is sent under fclass, the same name findCommodities uses for
			// it.
			arrayList.add("fclass");
			arrayList.add(f_class);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}

	/**
	 * 删除我的商品
	 */
	public String deleteMyCommodity(String idGroup) {
		String string = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"Orders.asmx", "delete_my_commodity");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("id_group");
			arrayList.add(idGroup);
			string = client.callForResult(arrayList).getProperty(0).toString();
		} catch (Exception ex) {

		}
		return string;
	}
}
