/*
 * Sends one position report to the Location operation of m_user.asmx and returns the reply text,
 * or null if the call or reading the reply fails.
 */
package com.main.assistant.service;

import com.main.assistant.app.WebServiceClient;

import java.util.ArrayList;

/**
 * 交友定位接口
 *
 */
public class LocationService {

    /**
     * 定位接口
     * @param gzid b_id或者c_id
     * @param username 商铺为商铺名客户为昵称
     * @param latitude 纬度
     * @param longitude 经度
     */
    public String updateLocation(String gzid, String username,
                               String latitude, String longitude){
        String result = null;
        try{
            WebServiceClient client = new WebServiceClient(
                    "m_user.asmx", "Location");
            ArrayList<Object> params = new ArrayList<>();
            params.add("gzid");
            params.add(gzid);
            params.add("username");
            params.add(username);
            // Latitude and longitude are sent as strings, so any formatting or precision is
            // decided by the caller.
            params.add("latitude");
            params.add(latitude);
            params.add("longitude");
            params.add(longitude);
            result = client.callForResult(params).getProperty(0).toString();
        }catch(Exception e){

        }
        return result;
    }
}
