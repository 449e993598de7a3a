/*
 * Client for order operations across three services: Orders.asmx for adding goods and reading the
 * cart, Orderno.asmx for plain orders, and grouporder.asmx for group-buy orders and consumption.
 * Each method creates its own WebServiceClient, adds its arguments as name and value entries under
 * the service's field names, and makes one call. Actions such as add, cancel, confirm and consume
 * return the first property of the reply as a string. Queries return child 0 of property 1 of the
 * returned document. Any exception inside the try is swallowed and leaves null.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class OrderApi {

	/**
	 * 添加订单
	 * 
	 * @param cId
	 *            客户id
	 * @param spId
	 *            商品id
	 * @param sqId
	 *            商铺id
	 * @param count
	 *            商品数量
	 * @return
	 */
	public String addOrder(String cId, String spId, String sqId, String count) {
		// The four ids and the count are all sent as strings, so their format is left to the
		// caller. For example, a count of three goes out as "3" under count.
		String resultZs = null;
		try {
			WebServiceClient client = new WebServiceClient("Orders.asmx",
					"addnew");

			List<Object> params = new ArrayList<Object>();
			params.add("c_id");
			params.add(cId);

			params.add("sp_id");
			params.add(spId);

			params.add("sq_id");
			params.add(sqId);

			params.add("count");
			params.add(count);
			Object child;

			// Only property 0 of the reply is read and converted with toString. If the call or the
			// read throws, resultZs stays null.
			child = client.callForResult(params).getProperty(0);

			resultZs = child.toString();

		} catch (Exception e) {

		}
		return resultZs;
	}

	public SoapObject findShoppingCart(String cId, String sqId) {
		// Looks up the cart by customer and shop alone; unlike addOrder, no goods id is sent.
		SoapObject child = null;
		try {
			WebServiceClient client = new WebServiceClient("Orders.asmx",
					"Shopping_cart");
			List<Object> params = new ArrayList<Object>();
			params.add("c_id");
			params.add(cId);

			params.add("sq_id");
			params.add(sqId);

			SoapObject jsonNodes = client.callForDocument(params);
			// Same unwrapping as the other queries: if property 1 is missing or not a SoapObject,
			// a cast or index fails and null is returned.
			child = (SoapObject) ((SoapObject) jsonNodes.getProperty(1)).getProperty(0);

		} catch (Exception e) {
		}
		return child;
	}

	/**
	 * 订单列表
	 * 
	 * @param cId
	 *            客户id
	 * @param state
	 *            状态
	 * @param start
	 *            开始
	 * @param end
	 *            结束
	 * @return
	 */
	public SoapObject findDdList(String cId, String state, String start,
			String end) {
		// state, start and end are passed through unchanged next to c_id. findGoList sends the
		// same four fields to the group-buy service.
		SoapObject child = null;
		try {
			WebServiceClient client = new WebServiceClient("Orderno.asmx",
					"dd_list");
			List<Object> params = new ArrayList<Object>();
			params.add("c_id");
			params.add(cId);

			params.add("state");
			params.add(state);

			params.add("start");
			params.add(start);

			params.add("end");
			params.add(end);

			SoapObject jsonNodes = client.callForDocument(params);
			child = (SoapObject) ((SoapObject) jsonNodes.getProperty(1)).getProperty(0);

		} catch (Exception e) {
		}
		return child;
	}

	/**
	 * 订单各详情
	 * 
	 * @param id
	 *            订单orderID
	 * @return
	 */
	public SoapObject findDdDetail(String id) {
		// Sends one id and returns the nested detail node, or null on any exception.
		SoapObject child = null;
		try {
			WebServiceClient client = new WebServiceClient("Orderno.asmx",
					"find_dd_detail");
			List<Object> params = new ArrayList<Object>();
			params.add("id");
			params.add(id);

			SoapObject jsonNodes = client.callForDocument(params);
			child = (SoapObject) ((SoapObject) jsonNodes.getProperty(1)).getProperty(0);

		} catch (Exception e) {
		}
		return child;
	}

	/**
	 * 商品详情
	 * 
	 * @param id
	 *            订单orderID
	 * @return
	 */
	public SoapObject findGoodDetail(String id) {
		SoapObject child = null;
		try {
			// Sends the same single id field as findDdDetail but calls find_good_detail.
			WebServiceClient client = new WebServiceClient("Orderno.asmx",
					"find_good_detail");

			List<Object> params = new ArrayList<Object>();
			params.add("id");
			params.add(id);

			SoapObject jsonNodes = client.callForDocument(params);
			child = (SoapObject) ((SoapObject) jsonNodes.getProperty(1)).getProperty(0);

		} catch (Exception e) {
		}

		return child;
	}

	/**
	 * 取消订单
	 * 
	 * @param id
	 *            订单orderID
	 * @return
	 */
	public String cancelOrder(String id) {
		String resultZs = null;
		try {
			// Returns the service's reply text for the cancel, or null if the call fails.
			WebServiceClient client = new WebServiceClient("Orderno.asmx",
					"cancel_order");

			List<Object> params = new ArrayList<Object>();
			params.add("id");
			params.add(id);
			Object child;

			child = client.callForResult(params).getProperty(0);

			resultZs = child.toString();

		} catch (Exception e) {

		}
		return resultZs;
	}

	/**
	 * 确认订单
	 * 
	 * @param orderId
	 * @return
	 */
	public String confirmOrder(String orderId) {
		String resultZs = null;
		try {
			// The id goes out under orderid, not under id as in cancelOrder.
			WebServiceClient client = new WebServiceClient("orderno.asmx",
					"confirm_order");

			List<Object> params = new ArrayList<Object>();
			params.add("orderid");
			params.add(orderId);
			Object child;

			child = client.callForResult(params).getProperty(0);

			resultZs = child.toString();

		} catch (Exception e) {

		}
		return resultZs;
	}

	/**
	 * 团购订单列表
	 * 
	 * @param cId
	 *            客户id
	 * @param state
	 *            状态
	 * @param start
	 *            开始
	 * @param end
	 *            结束
	 * @return
	 */
	public SoapObject findGoList(String cId, String state, String start,
			String end) {
		SoapObject child = null;
		try {
			// Mirrors findDdList field for field but targets find_go_list on grouporder.asmx.
			WebServiceClient client = new WebServiceClient("grouporder.asmx",
					"find_go_list");
			List<Object> params = new ArrayList<Object>();
			params.add("c_id");
			params.add(cId);

			params.add("state");
			params.add(state);

			params.add("start");
			params.add(start);

			params.add("end");
			params.add(end);

			SoapObject jsonNodes = client.callForDocument(params);
			child = (SoapObject) ((SoapObject) jsonNodes.getProperty(1)).getProperty(0);

		} catch (Exception e) {
		}
		return child;
	}

	/**
	 * 团购订单详情
	 * 
	 * @param id
	 *            订单orderID
	 * @return
	 */
	public SoapObject findGoDetail(String id) {
		SoapObject child = null;
		try {
			// Single id lookup, unwrapped the same way as findDdDetail.
			WebServiceClient client = new WebServiceClient("grouporder.asmx",
					"find_go_detail");
			List<Object> params = new ArrayList<Object>();
			params.add("id");
			params.add(id);

			SoapObject jsonNodes = client.callForDocument(params);
			child = (SoapObject) ((SoapObject) jsonNodes.getProperty(1)).getProperty(0);

		} catch (Exception e) {
		}

		return child;
	}

	/**
	 * 消费
	 * 
	 * @param bId
	 * @param exchange
	 * @return
	 */
	public String consume(String bId, String exchange) {
		String resultZs = null;
		try {
			// Sends b_id and exchange. The reply's first property comes back as text, or null on
			// failure.
			WebServiceClient client = new WebServiceClient("grouporder.asmx",
					"consume");

			List<Object> params = new ArrayList<Object>();
			params.add("b_id");
			params.add(bId);
			params.add("exchange");
			params.add(exchange);
			Object child;

			child = client.callForResult(params).getProperty(0);

			resultZs = child.toString();

		} catch (Exception e) {

		}
		return resultZs;
	}

	/**
	 * 消费详情
	 * 
	 * @param bId
	 * @param exchange
	 * @return
	 */
	public SoapObject consumeDetail(String bId, String exchange) {
		SoapObject child = null;
		try {
			// Takes the same b_id and exchange pair as consume but returns the nested document
			// node instead of a string.
			WebServiceClient client = new WebServiceClient("grouporder.asmx",
					"consume_detail");
			List<Object> params = new ArrayList<Object>();
			params.add("b_id");
			params.add(bId);

			params.add("exchange");
			params.add(exchange);
			SoapObject jsonNodes = client.callForDocument(params);
			child = (SoapObject) ((SoapObject) jsonNodes.getProperty(1)).getProperty(0);

		} catch (Exception e) {
		}

		return child;
	}

	/**
	 * 取消团购订单
	 * 
	 * @param id
	 * @return
	 */
	public String cancelGoOrder(String id) {
		String resultZs = null;
		try {
			// Group-buy counterpart of cancelOrder: same id field, different service and
			// operation.
			WebServiceClient client = new WebServiceClient("grouporder.asmx",
					"cancel_go_order");

			List<Object> params = new ArrayList<Object>();
			params.add("id");
			params.add(id);
			Object child;

			child = client.callForResult(params).getProperty(0);

			resultZs = child.toString();

		} catch (Exception e) {

		}
		return resultZs;
	}
}
