/*
 * Handles likes through praise.asmx. It reads likes for a customer and shop or for an employee,
 * and adds, limit-adds or cancels a like. Queries return child 0 of property 1 of the returned
 * document, and actions return the reply's first property as a string. Each call builds its own
 * client, and any exception leaves null as the result.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class PraiseApi {
	/**
	 * 查询点赞列表
	 * @param cId
	 * @param bId
	 * @return
	 */
	public SoapObject findAll(String cId, String bId) {
		SoapObject child = null;
		try {
			// Sends c_id and b_id together and returns the nested node, or null on any exception.
			WebServiceClient client = new WebServiceClient("praise.asmx", "find_all");

			List<Object> params = new ArrayList<Object>();
			params.add("c_id");
			params.add(cId);

			params.add("b_id");
			params.add(bId);

			SoapObject jsonNodes = client.callForDocument(params);
			child = (SoapObject) ((SoapObject) jsonNodes.getProperty(1)).getProperty(0);

		} catch (Exception e) {
		}

		return child;
	}

	/**
	 * 点赞
	 * 
	 * @param cId
	 * @param praiseRId
	 * @return
	 */
	public String praise(String cId, String praiseRId) {
		String resultZs = null;
		try {
			// cancelPraise sends the same two fields to praise_cancel, so a like is identified
			// here by c_id and praise_r_id.
			WebServiceClient client = new WebServiceClient("praise.asmx", "praise");

			List<Object> params = new ArrayList<Object>();
			params.add("c_id");
			params.add(cId);

			params.add("praise_r_id");
			params.add(praiseRId);

			Object child;

			child = client.callForResult(params).getProperty(0);

			resultZs = child.toString();

		} catch (Exception e) {

		}

		return resultZs;
	}

	/**
	 * 商铺点赞记录--有限制的点赞
	 * 
	 * @param cId
	 * @param praiseRId
	 * @param bId
	 * @return
	 */
	public String praiseWithLimit(String cId, String praiseRId, String bId) {
		String resultZs = null;
		try {
			// Adds b_id to the two fields praise sends and calls praise_limit instead of praise.
			WebServiceClient client = new WebServiceClient("praise.asmx", "praise_limit");

			List<Object> params = new ArrayList<Object>();
			params.add("c_id");
			params.add(cId);

			params.add("praise_r_id");
			params.add(praiseRId);

			params.add("b_id");
			params.add(bId);

			Object child;

			child = client.callForResult(params).getProperty(0);

			resultZs = child.toString();

		} catch (Exception e) {

		}

		return resultZs;

	}

	/**
	 * 取消点赞
	 * 
	 * @param cId
	 * @param praiseRId
	 * @return
	 */
	public String cancelPraise(String cId, String praiseRId) {
		String resultZs = null;
		try {
			WebServiceClient client = new WebServiceClient("praise.asmx", "praise_cancel");

			List<Object> params = new ArrayList<Object>();
			params.add("c_id");
			params.add(cId);

			params.add("praise_r_id");
			params.add(praiseRId);

			Object child;

			child = client.callForResult(params).getProperty(0);

			// Reply text is returned as is; null means the call or the read threw.
			resultZs = child.toString();

		} catch (Exception e) {

		}

		return resultZs;
	}

	/**
	 * 员工点赞详情信息
	 * 
	 * @param employId
	 * @return
	 */
	public SoapObject findDetail(String employId) {
		SoapObject child = null;
		try {
			// Keyed by employ_id alone; no customer or shop id is sent.
			WebServiceClient client = new WebServiceClient("praise.asmx", "find_detail");

			List<Object> params = new ArrayList<Object>();
			params.add("employ_id");
			params.add(employId);

			SoapObject jsonNodes = client.callForDocument(params);
			child = (SoapObject) ((SoapObject) jsonNodes.getProperty(1)).getProperty(0);

		} catch (Exception e) {
		}

		return child;
	}

}
