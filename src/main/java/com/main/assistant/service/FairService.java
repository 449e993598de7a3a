/*
 * Fair queries and evaluation submission. The three list methods follow the SOAP pattern of this
 * package: name and value pairs, one callForDocument, and an inner SoapObject or null on failure.
 * submitEvaluation instead posts BasicNameValuePair entries through XmlParse and registers this
 * object as the parser's callback. The parser reports back through onSaxParseXml, which forwards
 * the text to whatever ResultCallback was set, so setListener must run before the result comes
 * back or that result is dropped.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;
import com.main.assistant.data.net.tools.XmlParse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.ksoap2.serialization.SoapObject;

/**
 * 街市相关接口
 */
public class FairService implements XmlParse.SaxParseXml {

    private String serviceName = "Fair";

    /**
     * Public and may be null; onSaxParseXml delivers nothing while it is unset.
     */
    public ResultCallback listener;

    /**
     * Replaced by a new XmlParse on every submitEvaluation, so only the latest parser is held.
     */
    private XmlParse xmlParser;

    /**
     * 得到所有街市信息(无翻页)
     */
    public SoapObject findFairList() {
        SoapObject json = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Fair.asmx", "find_list");
            ArrayList<Object> params = new ArrayList<>();
            // No parameters are sent, so the whole fair list comes back in one reply.
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 得到历史街市信息(有翻页)
     */
    public SoapObject findFairHistory(String start, String end) {
        SoapObject json = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Fair.asmx", "find_history");
            ArrayList<Object> params = new ArrayList<>();
            params.add("start");
            params.add(start);
            params.add("end");
            params.add(end);
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 根据状态查询街市活动
     * 0	当前的类型
     * 1	新的类型
     * 2	历史的类型
     */
    public SoapObject findFairListByState(String state, String start, String end) {
        SoapObject json = null;
        try {
            WebServiceClient client = new WebServiceClient(
                    "Fair.asmx", "Fair_list");
            ArrayList<Object> params = new ArrayList<>();
            params.add("state");
            params.add(state);
            params.add("start");
            params.add(start);
            params.add("end");
            params.add(end);
            json = (SoapObject) ((SoapObject) client.callForDocument(params).getProperty(1)).getProperty(0);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 提交街市评价，结果通过 ResultCallback 返回
     */
    public void submitEvaluation(String c_id, String score, String fair_id, String detail, String fileBytes,
                                 String fileName) {
        // Uses a raw List of BasicNameValuePair rather than the alternating list of the SOAP
        // methods; the file contents travel as a String under fileBytes.
        List params = new ArrayList<>();
        params.add(new BasicNameValuePair("c_id", c_id));
        params.add(new BasicNameValuePair("score", score));
        params.add(new BasicNameValuePair("fair_id", fair_id));
        params.add(new BasicNameValuePair("detail", detail));
        params.add(new BasicNameValuePair("fileBytes", fileBytes));
        params.add(new BasicNameValuePair("fileName", fileName));
        xmlParser = new XmlParse();
        // Registers this object as the callback before the post, so the parsed reply can reach
        // onSaxParseXml.
        xmlParser.obtainSaxParseXml(this);
        xmlParser.postMethod("http://service.example/webservice/Fair.asmx/Evaluate_add", params);

    }

    @Override
    public void onSaxParseXml(String result) {
        if (this.listener != null) {
            this.listener.onResult(result);
        }

    }

    /**
     * Returns the listener it was given, so a caller can set and keep it in one expression.
     */
    public ResultCallback setListener(ResultCallback listener) {
        this.listener = listener;
        return listener;
    }


    public interface ResultCallback {
        void onResult(String result);
    }

}
