/*
 * Makes blocking HTTP calls with Apache HttpClient. get fetches a URL and returns either the body
 * or a negative-number string naming the exception that stopped it. HttpConnection posts UTF-8
 * form fields and returns the body, or an empty string on I/O failure. Each call builds its own
 * client, so the calls share nothing but TAG, and both run on the calling thread.
 */
package com.main.assistant.data.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpNetWork {
	
	//获取网络数据
	public  String get(String url){
    	String json = "";
    	try {
    		DefaultHttpClient httpClient = new DefaultHttpClient();
    		// Allows 5*1000 milliseconds to connect and the same limit between reads. Either
    		// expiry is an IOException and yields "-3".
    		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5*1000);
    		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5*1000);
    		
			HttpGet httpGet = new HttpGet(url);
        	HttpResponse response = httpClient.execute(httpGet); 
        	HttpEntity ht = response.getEntity();
        	
        	// The status code is never checked, so the body of any status is returned; a 404 page,
        	// for example, comes back as the json text.
        	json = EntityUtils.toString(ht,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException and ClientProtocolException are both IOExceptions.
			// Their catches must stay above the IOException one, or the "-1" and "-2" results
			// could not be reached.
			Log.d("HttpNetWork", "UnsupportedEncodingException = "+e.toString());
			json = "-1";
		} catch (ClientProtocolException e) {
			Log.d("HttpNetWork", "ClientProtocolException = "+e.toString());
			json = "-2";
		} catch (IOException e) {
			Log.d("HttpNetWork", "IOException = "+e.toString());
			json = "-3";
		} catch (Exception e) {
			// Unchecked exceptions land here as "-4", for example an invalid URL rejected by
			// HttpGet, or a network call made on Android's main thread.
			Log.d("HttpNetWork", "Exception = "+e.toString());
			json = "-4";
		}
        return json;	
    }
	
	
	private String TAG="HttpNetWork";
	public String HttpConnection(String url,List<NameValuePair> postparam){  
    	String result = "";  
        try { 
        	DefaultHttpClient httpClient = new DefaultHttpClient(); 
        	
        	httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5*1000);
        	httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5*1000);
        	HttpPost httpRequest = new HttpPost(url);
        	httpRequest.setEntity(new UrlEncodedFormEntity(postparam,"UTF-8"));  
        	
        	HttpResponse httpResponse = httpClient.execute(httpRequest);
        	Log.d("response.getStatusLine().getStatusCode()", httpResponse.getStatusLine().getStatusCode()+"");
        	
			InputStream inStream = httpResponse.getEntity().getContent();
        	// No charset is given, so the reader uses the platform default. The loop below drops
        	// every line break, so a two-line body "a" and "b" comes back as "ab".
        	BufferedReader buffReader = new BufferedReader(new InputStreamReader(inStream));
			
        	String line = null;  	
        	while((line = buffReader.readLine()) != null){  
        		 result += line;  
        	}  
        	
        	Log.d(TAG, "endResult = "+result);
        	
        } catch (ClientProtocolException e) { 
            e.printStackTrace(); 
            Log.d(TAG, "ClientProtocolException = "+e.toString());
            // A failure and an empty body both return an empty string. Unchecked exceptions are
            // not caught here and reach the caller.
            result="";
        } catch (ConnectTimeoutException e) {
			Log.d(TAG, "ConnectTimeoutException = "+e.toString());
			result="";
		} catch (IOException e) { 
        	e.printStackTrace();
        	Log.d(TAG, "IOException = "+e.toString());
        	result="";
		}  
    	return result;
	}
}
