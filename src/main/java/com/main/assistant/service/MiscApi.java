/*
 * Wraps calls to the other.asmx web service, plus one local text helper. Each service method
 * builds a WebServiceClient for one operation, adds its parameters to a list as a name followed by
 * its value, and makes a single call. Methods that use callForResult return the reply's first
 * property as text. Methods that use callForDocument return child 0 of the document's property 1.
 * No state is shared between calls, and an exception inside a try leaves the method's null default
 * as the result.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MiscApi {
	
	/**
	 * 公用信息列表
	 * @param fl
	 * @return
	 */
	public String findOtherList(String fl)
	{
		String result=null;
		// Only property 0 of the reply is read, through toString. Any exception while building,
		// calling or reading ends in the catch, so callers must handle a null return.
		try {
			WebServiceClient client=new WebServiceClient("other.asmx", "other_list");
			List<Object> params=new ArrayList<Object>();
			params.add("fl");
			params.add(fl);
			result=client.callForResult(params).getProperty(0).toString();
		} catch (Exception e) {
			
		}
		return result;
	}
	/**
	 * 获取城市列表
	 * @return
	 */
	public SoapObject findCityList()
	{
		SoapObject child=null;
		try {
			WebServiceClient client=new WebServiceClient("other.asmx", "city_list");
			List<Object> params=new ArrayList<Object>();
			
			SoapObject jsonn=client.callForDocument(params);
			// Takes property 1 of the returned document and then its child 0. A reply of any other
			// shape makes an index or cast fail, and null is returned.
			child = (SoapObject) ((SoapObject) jsonn.getProperty(1)).getProperty(0);
			
		} catch (Exception e) {
		}
		return child;
	}
	
	/**
	 * 获取区域列表
	 * 
	 * @param fl
	 * @return
	 */
	public SoapObject findAreaList(String fl) {
		SoapObject child = null;
		try {
			WebServiceClient client = new WebServiceClient("other.asmx", "area_list");
			List<Object> params = new ArrayList<Object>();
			// The argument fl goes out under the name city, not fl.
			params.add("city");
			params.add(fl);

			SoapObject jsonn = client.callForDocument(params);
			child = (SoapObject) ((SoapObject) jsonn.getProperty(1)).getProperty(0);

		} catch (Exception e) {
		}
		return child;
	}
	
	/**
	 * 获取产品大类列表
	 * @return
	 */
	public SoapObject findBigCateList()
	{
		SoapObject jsonn=null;
		// These three steps sit outside the try. An exception from building the client or making
		// the call therefore reaches the caller instead of becoming null.
		WebServiceClient client=new WebServiceClient("other.asmx", "big_cate_list");
		List<Object> params=new ArrayList<Object>();
		jsonn=client.callForDocument(params);
		
		try {
			// If unwrapping fails partway, the catch resets jsonn, so the result is null rather
			// than the outer document or its first child.
			jsonn = (SoapObject) jsonn.getProperty(1);
			jsonn = (SoapObject) jsonn.getProperty(0);

		} catch (Exception e) {
			jsonn = null;
		}
		return jsonn;
	}
	
	/**
	 * 获取产品小类列表
	 * @param bigCate
	 * @return
	 */
	public SoapObject findSmallCateList(String bigCate)
	{
		SoapObject child=null;
		try {
			WebServiceClient client=new WebServiceClient("other.asmx", "small_cate_list");
			List<Object> params=new ArrayList<Object>();
			params.add("big_cate");
			params.add(bigCate);
			
			SoapObject jsonn=client.callForDocument(params);
			// Sends bigCate as big_cate and unwraps the reply the same way as the other list
			// lookups.
			child = (SoapObject) ((SoapObject) jsonn.getProperty(1)).getProperty(0);
		} catch (Exception e) {
			
		}
		return child;
	}
	
	
	/**
	 * 获取全部类别列表
	 * 
	 * @return
	 */
	public SoapObject findAllCateList() {
		SoapObject child = null;
		try {
			// Sends no parameters, like findCityList.
			WebServiceClient client = new WebServiceClient("other.asmx", "all_cate_list");
			List<Object> params = new ArrayList<Object>();

			SoapObject jsonn = client.callForDocument(params);
			child = (SoapObject) ((SoapObject) jsonn.getProperty(1)).getProperty(0);

		} catch (Exception e) {

		}
		return child;

	}
	
	public String abbreviate(String data,int get)
	{
		// Cuts data to its first get characters and appends two dots when it is longer. For
		// example, "abcdef" with get 4 becomes "abcd..", while a 4-character string comes back
		// unchanged. data must be non-null and get non-negative, or the length check or substring
		// throws.
		String tvcontent = data;
		int fixyz = get;

		if (tvcontent.length() > fixyz)
		{
			tvcontent = tvcontent.toString().substring(0, fixyz) + "..";
		}
		
		return tvcontent;
	}
	
	/**
	 * 获取验证码
	 * 
	 * @param tel
	 * @param nicai
	 * @return
	 */
	public String requestSignupCode(String tel,String nicai)
	{
		String resultZs=null;
		try {
			// Sends tel and nicai to signup_yzm_code and returns the first property of the reply
			// as text, or null if anything throws.
			WebServiceClient client=new WebServiceClient("other.asmx", "signup_yzm_code");
			List<Object> params=new ArrayList<Object>();
			params.add("tel");
			params.add(tel);
			params.add("nicai");
			params.add(nicai);
			Object child;
			
			child = client.callForResult(params).getProperty(0);

			resultZs = child.toString();
		} catch (Exception e) {
			
		}
		return resultZs;
	}
}
