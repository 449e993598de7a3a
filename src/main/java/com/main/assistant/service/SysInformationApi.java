/*
 * Reads notices from sysinformation.asmx. One pair of methods lists and fetches notices, with the
 * list keyed by hx_id. The other pair does the same for system notices and takes no hx_id. All of
 * them build a client, send their fields as name and value entries, and return child 0 of property
 * 1 of the returned document, falling back to null on any exception.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class SysInformationApi {

	/**
	* 查询通知列表
	*/
	public SoapObject findSysInformationList(String hxId, String start, String end) {
		SoapObject child = null;
		try {
			// hx_id narrows the list; start and end are passed through as given.
			WebServiceClient client = new WebServiceClient("sysinformation.asmx", "find_list");
			List<Object> params = new ArrayList<Object>();
			params.add("hx_id");
			params.add(hxId);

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
	* 根据id查询通知
	*/
	public SoapObject findSysInformationDetail(String id) {
		SoapObject child = null;
		try {
			// Calls find_detailed. getSysInformationDetail sends the same id field to
			// sysinformation_detailed instead.
			WebServiceClient client = new WebServiceClient("sysinformation.asmx", "find_detailed");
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
	 * 查询系统通知列表
	 * 
	 * @return
	 */
	public SoapObject listSysInformation(String start, String end) {
		SoapObject child = null;
		try {
			// Unlike findSysInformationList, no hx_id is sent, only the start and end values.
			WebServiceClient client = new WebServiceClient("sysinformation.asmx", "sysinformation_list");

			List<Object> params = new ArrayList<Object>();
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
	 * 根据id查询系统通知
	 * 
	 * @return
	 */
	public SoapObject getSysInformationDetail(String id) {
		SoapObject child = null;
		try {
			WebServiceClient client = new WebServiceClient("sysinformation.asmx", "sysinformation_detailed");
			List<Object> params = new ArrayList<Object>();

			params.add("id");
			params.add(id);

			SoapObject jsonNodes = client.callForDocument(params);
			child = (SoapObject) ((SoapObject) jsonNodes.getProperty(1)).getProperty(0);

		} catch (Exception e) {

		}
		return child;
	}
}
