/*
 * Reads repair records over SOAP and submits new ones by HTTP POST. The three getRepair methods
 * each build a WebServiceClient, send their fields, and return child 0 of property 1 of the reply,
 * or null on any exception. Adding a record has two routes. One goes through XmlParse, which calls
 * onSaxParseXml on this object, and that passes the response to the listener set with setListener.
 * The other goes through NetUtil.post with a callback from the caller. Both routes post the same
 * six fields to the same addRepair_Record1 address.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;
import com.main.assistant.data.net.tools.XmlParse;
import com.main.assistant.util.NetUtil;

import org.ksoap2.serialization.SoapObject;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairApi implements XmlParse.SaxParseXml {
	/**
	 * Read only when the XmlParse response comes back. If it is still null then, the response is
	 * dropped.
	 */
	public RepairListener listener;
	/**
	 * Replaced with a new parser on every addRepairRecord call.
	 */
	private XmlParse xmlParser;
	private String interfaceName="AddComplaintInterface";
	/**
	 * Receives the raw response text produced for addRepairRecord.
	 */
	public interface RepairListener
	{
		public void onResult(String result);
	}
	
	public SoapObject getRepairList(String cId,String bId,String state){
		SoapObject child=null;
		try {
			// c_id, b_id and state are all sent and passed through unchanged.
			WebServiceClient client=new WebServiceClient("Repair.asmx", "getRepairList");
			List<Object> params=new ArrayList<Object>();
			params.add("c_id");
			params.add(cId);
			
			params.add("b_id");
			params.add(bId);
			
			params.add("state");
			params.add(state);
			
			SoapObject jsonNodes=client.callForDocument(params);
			child=(SoapObject)((SoapObject)jsonNodes.getProperty(1)).getProperty(0);
			
		} catch (Exception e) {
		}
		
		return child;
	}
	/**
	 * 报修详情
	 * @param id
	 * @return
	 */
	public SoapObject getRepairDetail(String id){
		SoapObject child=null;
		try {
			// Calls getRepair_Detail1. getRepairDetailOfficial sends the same id field to
			// getRepair_DetailOfficial.
			WebServiceClient client=new WebServiceClient("Repair.asmx", "getRepair_Detail1");
			List<Object> params=new ArrayList<Object>();
			params.add("id");
			params.add(id);
			SoapObject jsonNodes=client.callForDocument(params);
			child=(SoapObject)((SoapObject)jsonNodes.getProperty(1)).getProperty(0);
			
		} catch (Exception e) {
		}
		
		return child;
	}
	/**
	 * 官方报修详情
	 * @param id
	 * @return
	 */
	public SoapObject getRepairDetailOfficial(String id){
		SoapObject child=null;
		try {
			WebServiceClient client=new WebServiceClient("Repair.asmx", "getRepair_DetailOfficial");
			List<Object> params=new ArrayList<Object>();
			params.add("id");
			params.add(id);
			SoapObject jsonNodes=client.callForDocument(params);
			child=(SoapObject)((SoapObject)jsonNodes.getProperty(1)).getProperty(0);
			
		} catch (Exception e) {
		}
		
		return child;
	}
	
	/**
	 * 添加一条报修记录，结果通过listener返回
	 * @param cId 客户号
	 * @param bId 商家号
	 * @param title 标题
	 * @param telePhone 手机号
	 * @param detail 详细信息
	 * @param strByteArr 文件内容
	 */
	public void addRepairRecord(String cId,String bId,String title,String telePhone,String detail,String strByteArr){

		// The phone number goes under tele_number, and the file content is sent as the fileBytes
		// string.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("c_id", cId));
        nameValuePairs.add(new BasicNameValuePair("b_id", bId));
        nameValuePairs.add(new BasicNameValuePair("title", title));
        nameValuePairs.add(new BasicNameValuePair("tele_number", telePhone));
        nameValuePairs.add(new BasicNameValuePair("detail", detail));
        nameValuePairs.add(new BasicNameValuePair("fileBytes", strByteArr));

        xmlParser=new XmlParse();
        // This object must be registered before postMethod so that the response reaches
        // onSaxParseXml.
        xmlParser.obtainSaxParseXml(this);
        xmlParser.postMethod("http://www.webservice-host.example/webservice/Repair.asmx/addRepair_Record1", nameValuePairs);
	}
	
	/**
	 * 添加一条报修记录，结果通过callback返回
	 * @param cId 客户号
	 * @param bId 商家号
	 * @param title 标题
	 * @param telePhone 手机号
	 * @param detail 详细信息
	 * @param strByteArr 文件内容
	 * @param callback 回调
	 */
	public void addRepairRecordWithCallback(String cId,String bId,String title,String telePhone,String detail,String strByteArr,NetUtil.RequestCallback callback){
		// Same six fields as addRepairRecord, but the result goes to callback and listener is not
		// used.
		Map<String,String> params=new HashMap<String,String>();
		params.put("c_id", cId);
		params.put("b_id", bId);
		params.put("title", title);
		params.put("tele_number", telePhone);
		params.put("detail", detail);
		params.put("fileBytes", strByteArr);
        NetUtil.post("http://www.webservice-host.example/webservice/Repair.asmx/addRepair_Record1",params,callback);
	}
	
	public RepairListener setListener(RepairListener listener){
		this.listener=listener;
		
		// Returns the listener that was passed in, not the one it replaced.
		return listener;
	}
	
	 @Override
	 public void onSaxParseXml(String response) {
	        // Forwards the parsed response unchanged.
	        if (listener!=null) {
	        	listener.onResult(response);
			}
	    }
	 
	}
