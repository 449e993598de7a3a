/*
 * Looks up hospitals through the Hospital.asmx web service: a name search bounded by position,
 * page and range, and a detail fetch by id. Each call builds its own client, sends alternating
 * name-value pairs and returns the unwrapped SoapObject, or null on any failure.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class HospitalService {

	public HospitalService() {

	}

	/**
	 * 模糊查询医院名称
	 * 
	 * @param start
	 *            ：开始位置
	 * @param end
	 *            :结束位置
	 * @param shopname
	 *            :名称
	 * @param latitude
	 *            :纬度
	 * @param longitude
	 *            :经度
	 * @param range
	 *            :搜索范围
	 */
	public SoapObject findBlur(String start, String end, String shopname,
			String latitude, String longitude, String range) {
		// Same six search fields as the business search but without a city; values go out as the
		// strings given.
		SoapObject myJson = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"Hospital.asmx", "find_blur");
			ArrayList parameter = new ArrayList();
			parameter.add("start");
			parameter.add(start);
			parameter.add("end");
			parameter.add(end);
			parameter.add("shopname");
			parameter.add(shopname);
			parameter.add("latitude");
			parameter.add(latitude);
			parameter.add("longitude");
			parameter.add(longitude);
			parameter.add("range");
			parameter.add(range);
			myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);

		} catch (Exception e) {
		}
		return myJson;
	}

	/**
	 * 医院详细
	 */
	public SoapObject getHospitalDetail(String id) {
		// The hospital is keyed by the wire name id.
		SoapObject myJson = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"Hospital.asmx", "find_detailed");
			ArrayList parameter = new ArrayList();
			parameter.add("id");
			parameter.add(id);
			myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);

		} catch (Exception e) {
		}
		return myJson;
	}
}
