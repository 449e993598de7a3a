/*
 * Calls the comment.asmx web service to fetch a recommended comment list and to add or delete a
 * comment, passing arguments as alternating parameter names and values. The list query returns the
 * first child of the document's property at index 1. Add and delete return the text of the first
 * result property. Each method returns null when any exception occurs.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

public class CommentApi {
	/**
	 * 评论推荐列表
	 */
	public SoapObject findRecommended(String b_id, String start, String end) {
		SoapObject jsonNode = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"comment.asmx", "find_tj");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("b_id");
			arrayList.add(b_id);
			arrayList.add("start");
			arrayList.add(start);
			arrayList.add("end");
			arrayList.add(end);
			jsonNode = (SoapObject) ((SoapObject) client.callForDocument(arrayList).getProperty(1)).getProperty(0);
		} catch (Exception ex) {

		}
		return jsonNode;
	}

	/**
	 * 添加评论
	 */
	public String addComment(String b_id, String c_id, String nick_name, String tm, String nr) {
		String string = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"comment.asmx", "addnew");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("b_id");
			arrayList.add(b_id);
			arrayList.add("c_id");
			arrayList.add(c_id);
			arrayList.add("nickname");
			// nick_name is sent under the name nickname, while the other four names match their
			// parameters.
			arrayList.add(nick_name);
			arrayList.add("tm");
			arrayList.add(tm);
			arrayList.add("nr");
			arrayList.add(nr);
			string = client.callForResult(arrayList).getProperty(0).toString();
		} catch (Exception ex) {

		}
		return string;
	}

	/**
	 * 删除评论
	 */
	public String deleteComment(String id) {
		String string = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"comment.asmx", "delete");
			ArrayList<Object> arrayList = new ArrayList<Object>();
			arrayList.add("id");
			arrayList.add(id);
			string = client.callForResult(arrayList).getProperty(0).toString();
		} catch (Exception ex) {

		}
		return string;
	}
}
