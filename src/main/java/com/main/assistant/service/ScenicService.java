/*
 * Looks up scenic spots with the same two calls as the hospital lookups: a name search with
 * position and range, and a detail fetch by id. Each returns the unwrapped SoapObject, or null on
 * any failure.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class ScenicService {

	public ScenicService() {

	}

	/**
	 * 模糊查询景点名称
	 */
	public SoapObject findBlur(String start, String end, String shopname,
			String latitude, String longitude, String range) {
		// Sends six fields and no city, each as the string given.
		SoapObject myJson = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"Scenic.asmx", "find_blur");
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
	 * 景点详细
	 */
	public SoapObject getScenicDetail(String id) {
		// Keyed by the wire name id, like the hospital detail.
		SoapObject myJson = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"scenic.asmx", "find_detailed");
			ArrayList parameter = new ArrayList();
			parameter.add("id");
			parameter.add(id);
			myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);

		} catch (Exception e) {
		}
		return myJson;
	}
}
