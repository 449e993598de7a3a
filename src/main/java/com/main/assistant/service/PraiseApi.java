package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import org.b.a.k;

import java.util.ArrayList;
import java.util.List;

/**
 * Every call returns null on failure; string results are the first element of the service reply.
 */
public class PraiseApi {
	/**
	 * 查询点赞列表
	 * @param cId
	 * @param bId
	 * @return
	 */
	public k findAll(String cId, String bId) {
		k child = null;
		try {
			WebServiceClient client = new WebServiceClient("praise.asmx", "find_all");

			List<Object> params = new ArrayList<Object>();
			params.add("c_id");
			params.add(cId);

			params.add("b_id");
			params.add(bId);

			k jsonNodes = client.callForDocument(params);
			child = (k) ((k) jsonNodes.a(1)).a(0);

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
			WebServiceClient client = new WebServiceClient("praise.asmx", "praise");

			List<Object> params = new ArrayList<Object>();
			params.add("c_id");
			params.add(cId);

			params.add("praise_r_id");
			params.add(praiseRId);

			Object child;

			child = client.callForResult(params).a(0);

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
			// Same as praise but also sends b_id, so the service can apply its limit per shop.
			WebServiceClient client = new WebServiceClient("praise.asmx", "praise_limit");

			List<Object> params = new ArrayList<Object>();
			params.add("c_id");
			params.add(cId);

			params.add("praise_r_id");
			params.add(praiseRId);

			params.add("b_id");
			params.add(bId);

			Object child;

			child = client.callForResult(params).a(0);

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
			// Cancelling uses the same c_id and praise_r_id pair as praise, so both calls must
			// identify the record the same way.
			WebServiceClient client = new WebServiceClient("praise.asmx", "praise_cancel");

			List<Object> params = new ArrayList<Object>();
			params.add("c_id");
			params.add(cId);

			params.add("praise_r_id");
			params.add(praiseRId);

			Object child;

			child = client.callForResult(params).a(0);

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
	public k findDetail(String employId) {
		k child = null;
		try {
			WebServiceClient client = new WebServiceClient("praise.asmx", "find_detail");

			List<Object> params = new ArrayList<Object>();
			params.add("employ_id");
			params.add(employId);

			k jsonNodes = client.callForDocument(params);
			// Unwrapped as child 1, then child 0; a shorter response gives null.
			child = (k) ((k) jsonNodes.a(1)).a(0);

		} catch (Exception e) {
		}

		return child;
	}

}
