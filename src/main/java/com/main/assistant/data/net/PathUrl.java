/*
 * Holds base URLs for the services. YIRUAN_URL can be overridden through the yiruan.url system
 * property, which is read once when the class loads.
 */
package com.main.assistant.data.net;

public class PathUrl {

    public final static String Main_Url = "http://www.portal.example/";

    public final static String Base_Main_Url = Main_Url + "webservice/";

    public final static String YIRUAN_URL = System.getProperty("yiruan.url", "http://www.yiruan.example/ZLAppService.asmx/");

    public final static String Pufa_URL = "http://app.portal.example/API/Pay/Person/";
}
