package com.main.assistant.data.net;

public class PathUrl {

    public final static String Main_Url = "http://www.portal.example/";

    public final static String Base_Main_Url = Main_Url + "webservice/";

    public final static String YIRUAN_URL = "http://203.0.113.25:4001/ZLAppService.asmx/";

    public final static String Pufa_URL = "http://app.portal.example/API/Pay/Person/";
}
