/*
 * Fetches produce listings from Pericarp.asmx and a category list from gp_class.asmx. Each call
 * unwraps child 0 of property 1 of the returned document and returns null if any step throws.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import android.util.Log;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class PericarpApi {

	/**
	 * 水果蔬菜列表
	 * 
	 * @param start
	 * @param end
	 * @param classId
	 * @return
	 */
	public SoapObject findFl(String start, String end, String classId) {
		SoapObject child = null;
		try {
			// start, end and class_id are sent as given. On failure the exception text is logged
			// under the Pericarp tag before null is returned; this is the only method in the class
			// that logs.
			WebServiceClient client = new WebServiceClient("Pericarp.asmx", "find_fl");

			List<Object> params = new ArrayList<Object>();
			params.add("start");
			params.add(start);

			params.add("end");
			params.add(end);

			params.add("class_id");
			params.add(classId);

			SoapObject jsonNodes = client.callForDocument(params);
			child = (SoapObject) ((SoapObject) jsonNodes.getProperty(1)).getProperty(0);

		} catch (Exception e) {
			Log.e("Pericarp", "list Exception =" + e.toString());

		}
		return child;
	}

	/**
	 * 靠前的水果蔬菜信息列表
	 * 
	 * @return
	 */
	public SoapObject findTop() {
		SoapObject child = null;
		try {
			// Sends no parameters and returns the nested node of the reply.
			WebServiceClient client = new WebServiceClient("Pericarp.asmx", "find_top");

			List<Object> params = new ArrayList<Object>();

			SoapObject jsonNodes = client.callForDocument(params);
			child = (SoapObject) ((SoapObject) jsonNodes.getProperty(1)).getProperty(0);

		} catch (Exception e) {
		}
		return child;
	}

	/**
	 * 类别
	 * 
	 * @return
	 */
	public SoapObject findClassList() {
		SoapObject child = null;
		try {
			// Calls a different service file from the two produce methods but unwraps the reply
			// the same way.
			WebServiceClient client = new WebServiceClient("gp_class.asmx", "class_list");

			List<Object> params = new ArrayList<Object>();

			SoapObject jsonNodes = client.callForDocument(params);
			child = (SoapObject) ((SoapObject) jsonNodes.getProperty(1)).getProperty(0);

		} catch (Exception e) {
		}
		return child;
	}
}
