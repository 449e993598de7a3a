package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import java.util.ArrayList;

import org.b.a.k;

/**
 * Resume lookup returning the parsed document or null.
 */
public class ResumeService {

	/**
	 * get all resumes
	 */
	public k getAllResumes() {
		k myJson = null;
		try {
			WebServiceClient client = new WebServiceClient(
					"Resume.asmx", "FindAll");
			// An empty list sends the call with no parameters.
			ArrayList parameter = new ArrayList();

			myJson = (k) ((k) client.callForDocument(parameter).a(1)).a(0);
		} catch (Exception e) {
		}
		return myJson;
	}

}
