/*
 * Submits complaints and reads complaint lists and details. addComplaint posts form fields through
 * a fresh XmlParse that calls back onSaxParseXml, which hands the parsed value, or "0" for an
 * empty or malformed reply, to the ComplaintListener, so that listener must be set before calling
 * addComplaint. The list and detail methods instead call WebServiceClient directly and return the
 * unwrapped SoapObject, or null on any failure.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;
import com.main.assistant.data.net.tools.XmlParse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.ksoap2.serialization.SoapObject;

public class ComplaintService implements XmlParse.SaxParseXml {
	private String interfaceName = "AddComplaintInterface";
	/**
	 * Replaced by each addComplaint, so only the latest submission's parser is kept.
	 */
	private XmlParse xmlParse;

	public ComplaintService() {

	}

	public void addComplaint(String customerId, String businesId, String title,
			String detail, String fileBase64) {
		List<NameValuePair> parameter = new ArrayList<NameValuePair>();
		parameter.add(new BasicNameValuePair("c_id", customerId));
		parameter.add(new BasicNameValuePair("b_id", businesId));
		parameter.add(new BasicNameValuePair("title", title));
		parameter.add(new BasicNameValuePair("detail", detail));
		// The file is sent as the fileBytes form field exactly as given; no encoding happens here.
		parameter.add(new BasicNameValuePair("fileBytes", fileBase64));
		xmlParse = new XmlParse();
		// Registration must come before postMethod, since the reply is parsed before postMethod
		// returns.
		xmlParse.obtainSaxParseXml(this);
		String address = "http://www.webservice-host.example/webservice/complaint.asmx/addComplaint1";
		xmlParse.postMethod(address, parameter);
	}

	public ComplaintListener setListener(ComplaintListener listener) {
		this.listener = listener;
		return listener;
	}

	public interface ComplaintListener {
		public void onResult(String xml);
	}

	public ComplaintListener listener;

	@Override
	public void onSaxParseXml(String xml) {
		// Without a listener the result is dropped.
		if (listener != null)
			listener.onResult(xml);
	}

	/**
	 * Filters by customer, business and state, sent as c_id, b_id and state.
	 */
	public SoapObject getComplaintListWithCustomer(String customerId,
			String businessId, String state) {
		SoapObject myJson = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"complaint.asmx", "ComplaintList");
			ArrayList parameter = new ArrayList();
			parameter.add("c_id");
			parameter.add(customerId);
			parameter.add("b_id");
			parameter.add(businessId);
			parameter.add("state");
			parameter.add(state);

			myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);
		} catch (Exception e) {
		}
		return myJson;
	}

	public SoapObject getComplaintList(String businessId, String state) {
		SoapObject myJson = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"complaint.asmx", "complaintList");
			ArrayList parameter = new ArrayList();
			parameter.add("b_id");
			parameter.add(businessId);
			parameter.add("state");
			parameter.add(state);

			myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);
		} catch (Exception e) {
		}
		return myJson;
	}

	public SoapObject getComplaintDetail(String id) {
		SoapObject myJson = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"complaint.asmx", "ComplaintDetail");
			ArrayList parameter = new ArrayList();
			parameter.add("id");
			parameter.add(id);
			myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);
		} catch (Exception e) {
		}
		return myJson;
	}

	/**
	 * Same id field as getComplaintDetail, sent to the ComplaintDetailOfficial operation.
	 */
	public SoapObject getComplaintDetailOfficial(String id) {
		SoapObject myJson = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"complaint.asmx", "ComplaintDetailOfficial");
			ArrayList parameter = new ArrayList();
			parameter.add("id");
			parameter.add(id);
			myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);
		} catch (Exception e) {
		}
		return myJson;
	}

}
