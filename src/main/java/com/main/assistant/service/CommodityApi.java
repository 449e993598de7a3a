package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import org.b.a.k;

import java.util.ArrayList;

public class CommodityApi {
	/**
	 * 商品推荐列表
	 */
	public k findCommodities(String sq_id, String start, String end, String fclass, String sclass, String Sort) {
		k jsonNode = null;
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
			arrayList.add(Sort);
			jsonNode = (k) ((k) client.callForDocument(arrayList).a(1)).a(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}

	/**
	 * 商品详情
	 */
	public k commodityDetail(String sp_id) {
		k jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"Commodity.asmx", "find_detailed");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("sp_id");
			arrayList.add(sp_id);
			jsonNode = (k) ((k) client.callForDocument(arrayList).a(1)).a(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}

	/**
	 * 产品一级分类
	 */
	public k listFirstClasses() {
		k jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"Commodity.asmx", "fclass");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			jsonNode = (k) ((k) client.callForDocument(arrayList).a(1)).a(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}

	/**
	 * 产品二级分类
	 */
	public k listSecondClasses(String f_class) {
		k jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"Commodity.asmx", "sclass");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("fclass");
			arrayList.add(f_class);
			jsonNode = (k) ((k) client.callForDocument(arrayList).a(1)).a(0);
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
			string = client.callForResult(arrayList).a(0).toString();
		} catch (Exception ex) {

		}
		return string;
	}
}
