/*
 * Requests payment transaction numbers from a remote payment web service in two ways. The fetch*Tn
 * methods call SOAP operations through WebServiceClient, pass arguments as name/value pairs, and
 * return property 0 of the result as text, or "0" if anything fails. fetchCharacteristicTn and the
 * request*Tn methods instead build a GET query string, hand it to a new XmlParse with this object
 * as handler, and return nothing. Their response arrives in onSaxParseXml and goes to the callback
 * set at that moment, so setCallback should come before such a request.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;
import com.main.assistant.data.net.tools.XmlParse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class PaymentTnClient implements XmlParse.SaxParseXml {
    /**
     * Replaced by a fresh parser on every query-string request, so it only ever holds the latest
     * one.
     */
    private XmlParse xmlParser;
    public PaymentCallback callback;

    public String fetchTn(String gysId, String price, String addS, String addressId, String addressText, String cId, String sqId) {
        // "0" comes back unchanged whenever the call, the result lookup or the toString throws,
        // since every exception is swallowed below.
        String tn = "0";
        try {
            WebServiceClient client = new WebServiceClient("UnionPay.asmx", "get_tn");

            // parameters are passed as alternating name/value pairs
            ArrayList<Object> params = new ArrayList<Object>();
            params.add("gys_id");
            params.add(gysId);
            params.add("price");
            params.add(price);
            params.add("add_s");
            params.add(addS);
            params.add("address_id");
            params.add(addressId);
            params.add("address_text");
            params.add(addressText);
            params.add("c_id");
            params.add(cId);
            params.add("sq_id");
            params.add(sqId);

            // Only property 0 of the returned object is read; a null result or one with no
            // properties throws here and the method falls back to "0".
            tn = client.callForResult(params).getProperty(0).toString();
        } catch (Exception ignore) {}
        return tn;
    }

    /**
     * Same pattern as fetchTn, calling the getter_tn operation with five pairs; failures also
     * yield "0".
     */
    public String fetchBalanceTn(String bId, String price, String spId, String count, String cId) {
        String tn = "0";
        try {
            WebServiceClient client = new WebServiceClient("UnionPay.asmx", "getter_tn");

            ArrayList<Object> params = new ArrayList<Object>();
            params.add("b_id");
            params.add(bId);
            params.add("price");
            params.add(price);
            params.add("sp_id");
            params.add(spId);
            params.add("count");
            params.add(count);
            params.add("c_id");
            params.add(cId);

            tn = client.callForResult(params).getProperty(0).toString();
        } catch (Exception igonre) {}
        return tn;
    }

    /**
     * Calls gette_tn with these three pairs in this order and returns property 0, or "0" on
     * failure.
     */
    public String fetchOrderTn(String bId, String orderid, String price) {
        String tn = "0";
        try {
            WebServiceClient client = new WebServiceClient("UnionPay.asmx", "gette_tn");

            ArrayList<Object> params = new ArrayList<Object>();
            params.add("b_id");
            params.add(bId);
            params.add("orderid");
            params.add(orderid);
            params.add("price");
            params.add(price);

            tn = client.callForResult(params).getProperty(0).toString();
        } catch (Exception ignore) {}
        return tn;
    }

    /**
     * Like fetchOrderTn but calls gett_tn and sends gys_id in place of b_id.
     */
    public String fetchSupplierTn(String gysId, String orderid, String price) {
        String tn = "0";
        try {
            WebServiceClient client = new WebServiceClient("UnionPay.asmx", "gett_tn");

            ArrayList<Object> params = new ArrayList<Object>();
            params.add("gys_id");
            params.add(gysId);
            params.add("orderid");
            params.add(orderid);
            params.add("price");
            params.add(price);

            tn = client.callForResult(params).getProperty(0).toString();
        } catch (Exception ignore) {}
        return tn;
    }

    public void fetchCharacteristicTn(String bId, String settlement, String amount) {
        // Each value is URL-encoded, so spaces or '&' inside an argument cannot break the query;
        // settlement is sent as orderid.
        String url = "http://www.service-host.example/webservice/UnionPay.asmx/get_characteristic_tn?b_id=" + encode(bId) + "&orderid=" + encode(settlement) + "&amount=" + encode(amount);
        try {
            xmlParser = new XmlParse();
            xmlParser.obtainSaxParseXml(this);
            // The result is not returned here but delivered later through onSaxParseXml; an
            // exception while setting up or starting the parse is swallowed, and then the callback
            // never fires.
            xmlParser.getMethod(url);
        } catch (Exception ignore) {}
    }

    public void requestPayTn(String bId, String typeId, String cashBack, String coinType, String cId, String kssz, String jssz, String jssc) {
        String url = "http://www.service-host.example/webservice/UnionPay.asmx/get_pay_tn?b_id=" + encode(bId) + "&amount=" + encode(typeId) + "&fee_id=" + encode(cashBack) +
                "&name=" + encode(coinType) + "&c_id=" + encode(cId) + "&starttime=" + encode(kssz) + "&endtime=" + encode(jssz) + "&longs=" + encode(jssc);
        // Unlike fetchCharacteristicTn, nothing here is caught, so any exception from XmlParse
        // reaches the caller.
        xmlParser = new XmlParse();
        xmlParser.obtainSaxParseXml(this);
        xmlParser.getMethod(url);
    }

    public void requestFixedFeeTn(String guid, String totalMoney, String cycle, String startTime, String endTime, String userId, String bId) {
        String url = "http://www.service-host.example/webservice/Payment.asmx/FixedFeeYLPay?Fixed_ChargesGUID=" + encode(guid) + "&GUID=" + encode(totalMoney) +
                "&Fixed_OrderPayActual=" + encode(cycle) + "&Fixed_OrderStart=" + encode(startTime) + "&Fixed_OrderEnd=" + encode(endTime) + "&c_id=" + encode(userId) + "&b_id=" + encode(bId);
        xmlParser = new XmlParse();
        xmlParser.obtainSaxParseXml(this);
        xmlParser.getMethod(url);
    }

    public void requestFinanceTn(String bId, String typeId, String cashBack, String coinType, String purchasePeople,
                                 String sq_id, String jkki, String jkjs, String jkzq, String C_ID, String cycleNumber, String cycleUnit) {
        String u = "http://www.service-host.example/webservice/UnionPay.asmx/Get_Finance_tn?b_id=" + encode(bId) + "&amount=" + encode(typeId) + "&fee_id=" + encode(cashBack) +
                "&payname=" + encode(coinType) + "&name=" + encode(purchasePeople) + "&c_id=" + encode(sq_id) + "&starttime=" + encode(jkki) +
                "&endtime=" + encode(jkjs) + "&longs=" + encode(jkzq) + "&mode=" + encode(C_ID) + "&PayCycleCount=" + encode(cycleNumber) + "&PayCycleUnit=" + encode(cycleUnit);
        xmlParser = new XmlParse();
        xmlParser.obtainSaxParseXml(this);
        xmlParser.getMethod(u);
    }

    /**
     * A null value becomes the text "null" through String.valueOf before encoding. Every Java
     * platform must support UTF-8, so the catch only satisfies the checked exception.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the same callback it was given, so a caller can set it and keep a reference in one
     * expression.
     */
    public PaymentCallback setCallback(PaymentCallback callback) {
        this.callback = callback;
        return callback;
    }

    @Override
    public void onSaxParseXml(String response) {
        if (callback != null) {
            callback.onPayResult(response);
        }
    }

    public interface PaymentCallback {
        void onPayResult(String result);
    }
}
