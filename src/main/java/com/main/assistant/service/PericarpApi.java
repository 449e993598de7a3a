package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import android.util.Log;

import org.b.a.k;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the other service classes, findFl logs the exception before returning null.
 */
public class PericarpApi {

	/**
	 * 水果蔬菜列表
	 * 
	 * @param start
	 * @param end
	 * @param classId
	 * @return
	 */
	public k findFl(String start, String end, String classId) {
		k child = null;
		try {
			WebServiceClient client = new WebServiceClient("Pericarp.asmx", "find_fl");

			List<Object> params = new ArrayList<Object>();
			params.add("start");
			params.add(start);

			params.add("end");
			params.add(end);

			params.add("class_id");
			params.add(classId);

			k jsonNodes = client.callForDocument(params);
			child = (k) ((k) jsonNodes.a(1)).a(0);

		} catch (Exception e) {
			// Only this method logs; the other methods here fail silently with null.
			Log.e("Pericarp", "list Exception =" + e.toString());

		}
		return child;
	}

	/**
	 * 靠前的水果蔬菜信息列表
	 * 
	 * @return
	 */
	public k findTop() {
		k child = null;
		try {
			WebServiceClient client = new WebServiceClient("Pericarp.asmx", "find_top");

			List<Object> params = new ArrayList<Object>();

			k jsonNodes = client.callForDocument(params);
			child = (k) ((k) jsonNodes.a(1)).a(0);

		} catch (Exception e) {
		}
		return child;
	}

	/**
	 * 类别
	 * 
	 * @return
	 */
	public k findClassList() {
		k child = null;
		try {
			// Categories come from the gp_class service, not Pericarp.
			WebServiceClient client = new WebServiceClient("gp_class.asmx", "class_list");

			List<Object> params = new ArrayList<Object>();

			k jsonNodes = client.callForDocument(params);
			child = (k) ((k) jsonNodes.a(1)).a(0);

		} catch (Exception e) {
		}
		return child;
	}
}
