/*
 * Builds one SOAP 1.1 request per call from name/value pairs and posts it with ksoap2 to the
 * service URL. It hands back either the whole response body or the method's result element.
 */
package com.main.assistant.app;

import com.main.assistant.data.net.PathUrl;

import java.io.IOException;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SOAP 1.1 call to one method of a .asmx service under PathUrl.Base_Main_Url. The parameter list
 * alternates names and values. A failed call throws an unchecked exception.
 */
public class WebServiceClient {
	private static final String NAMESPACE = "http://tempuri.org/";
	private String url;
	private String methodName;

	public WebServiceClient(String fileName, String methodName) {
		// Plain concatenation, so fileName must carry any path separator the base URL lacks.
		this.url = PathUrl.Base_Main_Url + fileName;
		this.methodName = methodName;
	}

	/** The response element; property 0 is the method's result. */
	public SoapObject callForResult(List<Object> params) {
		return (SoapObject) call(params).bodyIn;
	}

	/** The method's result element, e.g. a DataSet: property 1 is the diffgram. */
	public SoapObject callForDocument(List<Object> params) {
		try {
			return (SoapObject) call(params).getResponse();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private SoapSerializationEnvelope call(List<Object> params) {
		SoapObject request = new SoapObject(NAMESPACE, methodName);
		// Pairs are read two at a time. With five entries, indexes 0–1 and 2–3 are sent and index
		// 4 is silently ignored.
		for (int i = 0; i + 1 < params.size(); i += 2) {
			request.addProperty(params.get(i).toString(), params.get(i + 1));
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Tells ksoap2 to format the envelope the way .NET ASMX services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			// The SOAPAction is NAMESPACE followed directly by methodName, with no separator.
			new HttpTransportSE(url).call(NAMESPACE + methodName, envelope);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (XmlPullParserException e) {
			throw new RuntimeException(e);
		}
		return envelope;
	}
}
