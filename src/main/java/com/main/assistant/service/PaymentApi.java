/*
 * Queries payment.asmx for a billing detail and for billing lists. Each method makes a fresh
 * WebServiceClient and sends its arguments as name and value entries under the names the service
 * expects. It then returns child 0 of property 1 of the returned document. An exception anywhere
 * in that sequence is caught and the method returns null, and nothing is kept between calls.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class PaymentApi {
	
	/**
	 * 计费详情
	 * 
	 * @param id
	 * @param payname
	 * @param mode
	 * @return
	 */
	public SoapObject getPayDetail(String id,String payname,String mode)
	{
		SoapObject child=null;
		try {
			// id, payname and mode are passed through unchanged under the same names.
			WebServiceClient client=new WebServiceClient("payment.asmx", "Pay_Detail");
			List<Object> params=new ArrayList<Object>();
			params.add("id");
			params.add(id);
			params.add("payname");
			params.add(payname);
			params.add("mode");
			params.add(mode);
			
			SoapObject jsonNodes=client.callForDocument(params);
			child=(SoapObject)((SoapObject)jsonNodes.getProperty(1)).getProperty(0);
			
		} catch (Exception e) {
		}
		return child;
	}
	
	/**
	 * 查询商家计费列表
	 * cid表示客户号，bid表示商铺号，start、end范围。
	 * @param cId
	 * @param bId
	 * @param start
	 * @param end
	 * @return
	 */
	public SoapObject findPayList(String cId,String bId,String start,String end)
	{
		SoapObject child=null;
		try {
			// c_id and b_id pick the customer and shop; start and end are sent as given to bound
			// the list.
			WebServiceClient client=new WebServiceClient("payment.asmx", "find_list");
			List<Object> params=new ArrayList<Object>();
			params.add("c_id");
			params.add(cId);
			params.add("b_id");
			params.add(bId);
			params.add("start");
			params.add(start);
			params.add("end");
			params.add(end);
			SoapObject jsonNodes=client.callForDocument(params);
			child=(SoapObject)((SoapObject)jsonNodes.getProperty(1)).getProperty(0);
			
		} catch (Exception e) {
		}
		return child;
	}
	
	/**
	 * 通过地址查询商铺
	 * @param addressF
	 * @param addressS
	 * @param addressT
	 * @param bId
	 * @param name
	 * @return
	 */
	public SoapObject listPayByAddress(String addressF,String addressS,String addressT,String bId,String name)
	{
		SoapObject child=null;
		try {
			// Sends the three address parts, b_id and name to Pay_list2. findPayByAddress sends
			// the identical five fields to Find_List2, so the two differ only in the operation
			// called.
			WebServiceClient client=new WebServiceClient("payment.asmx", "Pay_list2");
			List<Object> params=new ArrayList<Object>();
			params.add("address_f");
			params.add(addressF);
			params.add("address_s");
			params.add(addressS);
			params.add("address_t");
			params.add(addressT);
			params.add("b_id");
			params.add(bId);
			params.add("name");
			params.add(name);
			SoapObject jsonNodes=client.callForDocument(params);
			child=(SoapObject)((SoapObject)jsonNodes.getProperty(1)).getProperty(0);
			
		} catch (Exception e) {
		}
		return child;
	}
	
	/**
	 * 通过地址查找商铺
	 * @param addressF
	 * @param addressS
	 * @param addressT
	 * @param bId
	 * @param name
	 * @return
	 */
	public SoapObject findPayByAddress(String addressF,String addressS,String addressT,String bId,final String name)
	{
		SoapObject child=null;
		try {
			// name is declared final but only read, so the modifier changes nothing here beyond
			// forbidding reassignment.
			WebServiceClient client=new WebServiceClient("payment.asmx", "Find_List2");
			List<Object> params=new ArrayList<Object>();
			params.add("address_f");
			params.add(addressF);
			params.add("address_s");
			params.add(addressS);
			params.add("address_t");
			params.add(addressT);
			params.add("b_id");
			params.add(bId);
			params.add("name");
			params.add(name);
			SoapObject jsonNodes=client.callForDocument(params);
			child=(SoapObject)((SoapObject)jsonNodes.getProperty(1)).getProperty(0);
			
		} catch (Exception e) {
		}
		return child;
	}
	
}
