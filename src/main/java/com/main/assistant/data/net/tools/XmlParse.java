/*
 * Fetches a response body over HTTP GET or POST through HttpNetWork and either returns it as a
 * string or runs it through a SAX parse driven by the ParseHandler built in the constructor.
 * Parsed values come back when the handler calls obtainTn, which forwards them to the SaxParseXml
 * listener. Empty input and SAX errors deliver "0" to that listener instead. The parse runs inside
 * getMethod or postMethod, and the listener is read only when a value is delivered, so register it
 * with obtainSaxParseXml first.
 */
package com.main.assistant.data.net.tools;

import android.util.Log;

import com.main.assistant.data.net.HttpNetWork;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XmlParse implements ParseHandler.XmlResult {
	private static String TAG = "XmlParse";
	/**
	 * One handler per instance, reused by every parse; the constructor gives it this object as its
	 * result target.
	 */
	private ParseHandler handler;
	/**
	 * Listener for parse results; while it is null, both handler values and the "0" failure signal
	 * are dropped.
	 */
	public SaxParseXml saxParseXml;

	public XmlParse() {
		handler = new ParseHandler();
		handler.setXmlResult(this);
	}

	public void getMethod(String address) {
		obtainGetXml(address);
	}

	public void postMethod(String address, List<NameValuePair> nameValuePairs) {
		obtainPostXml(address, nameValuePairs);
	}

	/**
	 * Returns the raw body without parsing, so the listener is not involved.
	 */
	public String getMethodString(String address) {

		return obtainGetString(address);
	}

	public String postMethodString(String address,
			List<NameValuePair> nameValuePairs) {
		return obtainPostString(address, nameValuePairs);
	}

	/**
	 * http get String
	 */
	private String obtainGetString(String address) {
		HttpNetWork hnw = new HttpNetWork();
		String xml = hnw.get(address);
		return xml;
	}

	/**
	 * http post String
	 */
	private String obtainPostString(String address,
			List<NameValuePair> nameValuePairs) {
		HttpNetWork hnw = new HttpNetWork();
		String xml = hnw.HttpConnection(address, nameValuePairs);
		return xml;
	}

	/**
	 * http get xml
	 */
	private void obtainGetXml(String address) {
		HttpNetWork hnw = new HttpNetWork();
		String xml = hnw.get(address);
		saxParseXml(xml);
	}

	/**
	 * http post xml
	 */
	private void obtainPostXml(String address,
			List<NameValuePair> nameValuePairs) {
		HttpNetWork hnw = new HttpNetWork();
		String xml = hnw.HttpConnection(address, nameValuePairs);
		saxParseXml(xml);
	}

	/**
	 * saxParse xml
	 */
	public void saxParseXml(String result) {
		Log.d(TAG, "saxParseXml xml = " + result);
		try {
			// Example: a body of "   " trims to empty, so the listener gets "0" and no parser is
			// built. With no listener this guard is skipped and the input goes on to the parser,
			// where the failure is caught and logged.
			if ((result == null || result.trim().isEmpty())
					&& saxParseXml != null) {
				saxParseXml.onSaxParseXml("0");
				return;
			}
			StringReader str = new StringReader(result);
			InputSource is = new InputSource(str);
			// 从SAXParserFactory中获取SAXParser工厂的实例
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			// Android's parser reports local names (ParseHandler reads them) by default; others only when asked.
			factory.setNamespaceAware(true);
			// 从SAXParser中获得XMLReader实例
			final SAXParser parser = factory.newSAXParser();
			final XMLReader reader = parser.getXMLReader();
			// 不解析外部实体；解析器不支持时照常继续
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				Log.d(TAG, "SAXException = " + e);
			}
			// 接口的对象在实现了ContentHandler接口的类的方法中设置
			reader.setContentHandler(handler);
			// 获得数据，字符串实现
			reader.parse(is);
		} catch (ParserConfigurationException e) {
			// Configuration, I/O and other failures are only logged, so the listener hears nothing
			// for them.
			Log.d(TAG, "ParserConfigurationException = " + e);
		} catch (SAXException e) {
			Log.d(TAG, "SAXException = " + e);
			if (saxParseXml != null) {
				saxParseXml.onSaxParseXml("0");
			}
		} catch (IOException e) {
			Log.d(TAG, "IOException = " + e);
		} catch (Exception e) {
			Log.d(TAG, "Exception = " + e);
		}
	}

	public interface SaxParseXml {
		public void onSaxParseXml(String result);
	}

	/**
	 * Replaces any earlier listener and returns the one just set.
	 */
	public SaxParseXml obtainSaxParseXml(SaxParseXml saxParseXml) {
		this.saxParseXml = saxParseXml;
		return this.saxParseXml;
	}

	@Override
	public void obtainTn(String tn) {
		if (saxParseXml != null)
			saxParseXml.onSaxParseXml(tn);
	}

}
