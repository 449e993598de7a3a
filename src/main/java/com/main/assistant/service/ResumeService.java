/*
 * Fetches every resume through the Resume.asmx FindAll operation with an empty parameter list,
 * returning the unwrapped SoapObject or null on any failure.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class ResumeService {

	/**
	 * get all resumes
	 */
	public SoapObject getAllResumes() {
		SoapObject myJson = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"Resume.asmx", "FindAll");
			ArrayList parameter = new ArrayList();

			myJson = (SoapObject) ((SoapObject) client.callForDocument(parameter).getProperty(1)).getProperty(0);
		} catch (Exception e) {
		}
		return myJson;
	}

}
