/*
 * Builds request addresses for a set of .asmx web-service endpoints and sends them through
 * XmlParse. Each method joins a fixed host prefix, a FileName constant, ".asmx/" and a constant
 * from the matching Interface enum. It then either appends the values as a query string and calls
 * getMethod or getMethodString, or packs them into a NameValuePair list and calls postMethod or
 * postMethodString. Methods returning String hand back what XmlParse returns. The void methods
 * pass this object to obtainSaxParseXml and return nothing, so their output can arrive through
 * onSaxParseXml, which forwards it to the BackXmlResult stored by setObtainXmlResult. Every call
 * makes its own XmlParse, so the only instance state is the result field.
 */
package com.main.assistant.data.net.tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implementing SaxParseXml lets a method pass this object to obtainSaxParseXml as the receiver of
 * parsed output.
 */
public class UrlTools implements XmlParse.SaxParseXml{
	
	/**
	 * Posts user, pwd and str_type to the Customer service, registers this object for callbacks,
	 * and also returns the string from postMethodString.
	 */
	public String login_check2(String user, String pwd, String strType) {
		// Concatenating an enum constant uses its name, so this yields
		// ".../webservice/Customer.asmx/login_check2"; renaming any constant used in a URL changes
		// the endpoint it reaches.
		String urlString = "http://www.service-host.example/webservice/"+FileName.Customer+".asmx/"+InterfaceCustomer.login_check2+"";
		XmlParse xpp=new XmlParse();
		xpp.obtainSaxParseXml(this);
		// The keys are the field names the endpoint reads, so they must keep their exact spelling;
		// the values are the arguments as given.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user", user));
		params.add(new BasicNameValuePair("pwd", pwd));
		params.add(new BasicNameValuePair("str_type", strType));
		return xpp.postMethodString(urlString, params);
	}

	/**
	 * Takes the file segment from FileName.notice and the method segment from InterfaceCommunity.
	 * For id "5", cid "3" and type "1" it requests
	 * ".../notice.asmx/addNoticeReadRecord?id=5&cid=3&type=1". Values are pasted in unchanged, so
	 * callers must pass text that is already valid inside a query string.
	 */
	public String addNoticeReadRecord(String id, String cid, String type) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.notice+".asmx/"+InterfaceCommunity.addNoticeReadRecord+"?id="+id+"&cid="+cid+"&type="+type;
		return new XmlParse().getMethodString(urlString);
	}

	/**
	 * Returns nothing to the caller; because this object is registered first, any output XmlParse
	 * reports arrives through onSaxParseXml. Set a BackXmlResult before calling to receive it.
	 */
	public void addNotice(String bid, String title, String content) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.notice+".asmx/"+InterfaceNotice.addNotice+"";
		XmlParse xpp=new XmlParse();
		xpp.obtainSaxParseXml(this);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("b_id", bid));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("content", content));
		xpp.postMethod(urlString, params);
	}

	/**
	 * idList is inserted unchanged under the key "idlist", spelled all lower case for this
	 * endpoint.
	 */
	public void deleteNotice(String bid, String idList) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.notice+".asmx/"+InterfaceNotice.deleteNotice+"?bid="+bid+"&idlist="+idList;
		XmlParse xpp=new XmlParse();
		xpp.obtainSaxParseXml(this);
		xpp.getMethod(urlString);
	}

	/**
	 * This endpoint takes the key "bid", while addNotice sends "b_id"; each key follows its own
	 * endpoint, so they must not be unified.
	 */
	public void pushNotice(String bid, String title) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.notice+".asmx/"+InterfaceNotice.pushNotice+"";
		XmlParse xpp=new XmlParse();
		xpp.obtainSaxParseXml(this);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("bid", bid));
		params.add(new BasicNameValuePair("title", title));
		xpp.postMethod(urlString, params);
	}

	/**
	 * With id "12" and state "1" the request goes to ".../repair.asmx/handleRepair?id=12&state=1",
	 * using the lowercase repair constant.
	 */
	public void handleRepair(String id, String state) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.repair+".asmx/"+InterfaceRepair.handleRepair+"?id="+id+"&state="+state;
		XmlParse xpp=new XmlParse();
		xpp.obtainSaxParseXml(this);
		xpp.getMethod(urlString);
	}

	/**
	 * Built the same way as handleRepair, but against the lowercase complaint file segment.
	 */
	public void handleComplaint(String id, String state) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.complaint+".asmx/"+InterfaceComplaint.handleComplaint+"?id="+id+"&state="+state;
		XmlParse xpp=new XmlParse();
		xpp.obtainSaxParseXml(this);
		xpp.getMethod(urlString);
	}

	/**
	 * Sends all six values as form fields, including contentPhoto and photo, which travel as plain
	 * strings like the rest.
	 */
	public void addShare(String bid, String classId, String title, String content, String contentPhoto, String photo) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.SQ_share+".asmx/"+InterfaceSQ_share.addShare+"";
		XmlParse xpp=new XmlParse();
		xpp.obtainSaxParseXml(this);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("b_id", bid));
		params.add(new BasicNameValuePair("class_id", classId));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("contentPhoto", contentPhoto));
		params.add(new BasicNameValuePair("photo", photo));
		xpp.postMethod(urlString, params);
	}

	/**
	 * Unlike deleteNotice, the key here is "idList" with a capital L, matching this endpoint.
	 */
	public void deleteShare(String bid, String idList) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.SQ_share+".asmx/"+InterfaceSQ_share.deleteShare+"?bid="+bid+"&idList="+idList;
		XmlParse xpp=new XmlParse();
		xpp.obtainSaxParseXml(this);
		xpp.getMethod(urlString);
	}

	public void pushShare(String bid, String title) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.SQ_share+".asmx/"+InterfaceSQ_share.pushShare+"";
		XmlParse xpp=new XmlParse();
		xpp.obtainSaxParseXml(this);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("bid", bid));
		params.add(new BasicNameValuePair("title", title));
		xpp.postMethod(urlString, params);
	}
	
	/**
	 * Puts entranceUid in the query and returns the response string directly, without registering
	 * this object for callbacks.
	 */
	public String getToken(String entranceUid){
		String urlString = "http://www.service-host.example/webservice/"+FileName.EntranceManage+".asmx/"+InterfaceEntranceManage.getToken+"?entranceUid="+entranceUid;
		return new XmlParse().getMethodString(urlString);
	}

	/**
	 * Each constant's name is inserted exactly, case included, before ".asmx". repair and Repair,
	 * and complaint and Complaint, are separate constants that produce different paths. The
	 * methods here use the lowercase ones.
	 */
	public enum FileName{
		UnionPay,SQ_Custom,Community,notice,repair,complaint,SQ_share,Customer,EntranceManage,
		M_user,WebChat_Pay,SQ_address,Settings,CmuntyHelp,
		MuserTask, Repair,StartPage,Other,userMessage,Complaint,Praise,Payment,
		zhongLianYiRuan,NanHuan,puFaZhiFu,cityCounts,activity,bankNotice,GuiYangMenJin}

	/**
	 * This enum and the Interface enums that follow list method segments; a constant's name
	 * becomes the text after ".asmx/".
	 */
	public enum InterfaceGuiYangMenJin{
		selectInfo,Owner,arrearage,getDyncode,backDynCode
	}
	public enum InterfaceBankPropaganda{
        getTitle,getInfo
	}
	public enum InterfaceUnionPay{
		get_pay_tn,gett_tn,Pass_List
	}
	public enum InterfaceWebChat_Pay{
		WebChatPay,CartPay,CartPayAgain,GroupPay,GroupPayAgain
	}
	public enum InterfaceM_user{
		/**
		 * Both this enum and InterfaceCustomer hold login_check2. Both produce the same path text,
		 * so the FileName segment alone decides which service is called.
		 */
		login_check2,bindRegistID,deleteRegistID,login_check3
	}
	public enum InterfaceCustomer{
		Active_Insert,login_check2,update,improveInfo,login_check3,isWhileList,
		user_Existcheck,Custormer_Regist
	}
	public enum InterfaceSQ_address{
		address_yz2,address_f2,address_s2,address_t_by_json
	}

	public enum XiaoYuanTouTiaoTongji{
		getCity
	}

	public enum InterfaceuserMessage{
		getUserMessDetail,getUserMessage,getCusInfo
	}
	public enum InterfacePayment{
		ElctricityFeeList,ElctricityFeeOrder,ElctricityFeeWXPay,ElctricityFeeYLPay,
		Find_List2,FixedFeeList,FixedFeeOrder,FixedFeeWXPay,FixedFeeYLPay,
		HalveFeeList,HalveFeeOrder,HalveFeeWXPay,HalveFeeYLPay,Pay_Detail,Pay_list2,
		WaterFeeList,WaterFeeOrder,WaterFeeWXPay,WaterFeeYLPay,find_list,pay_list
	}
	
	public enum InterfacePraise{
		getAprsEmployee,aprsEmpPraise,cancelAprsEmpPraise,Find_PraiseList,Find_PraiseDetail
	}

	public enum InterfaceNanhuan{
		EmployeeList,UsefulLink,SubmitFeedback,ServiceTelList,MyFeedBack,JobList,GuideTelList,
		CategroyList,CategoryModule,BusinessTypeList,BusinessList,BusinessDetail,Community,
		getFeedBack,replyFeedBack
	}

	public enum InterfaceZhongLianYiRuan{
		getUserInfo,getUserInfomation,addPayOwner,exitZhonglian,WaterFeeWXPay,WaterFeeYLPay
	}
	
	public enum InterfaceEntranceManage{
		getLockInfo,applyKey,getKey,getTempKeyReason,getTempKeyConfig,sendTempKey,GetTempKeyLog,openRecord,
		getToken,getMuserKey,openRecordSafety,getLockInfo2,applyKey2,getKey2,openRecord2,getTempKeyConfig2,
		sendTempKeySZ2,sendTempKeySZ,getDynCode,dynCodeWriteSucess,getAdminID,updateEqptState,find_bybid,
		getAdminIDandAddress_f_s,getBusinessPhone,resetDynCode,dynCodeWriteOne,getApplyTempPass2,getAppPass
	}
	/**
	 * Registers no callback, so the caller gets the response only from the returned string.
	 */
	public String openRecordSafety(
			String userid, String lockID, String openType, String phone
			) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.EntranceManage+".asmx/"+InterfaceEntranceManage.openRecordSafety+"";
		XmlParse xpp=new XmlParse();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("lockID", lockID));
		params.add(new BasicNameValuePair("openType", openType));
		params.add(new BasicNameValuePair("phone", phone));
		return xpp.postMethodString(urlString, params);
	}
	/**
	 * bid, entranceUid and token all go into the query string exactly as passed.
	 */
	public String getMuserKey(
			String bid, String entranceUid, String token
			) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.EntranceManage+".asmx/"+InterfaceEntranceManage.getMuserKey+"?bid="+bid+"&entranceUid="+entranceUid+"&token="+token;
		return new XmlParse().getMethodString(urlString);
	}
	/**
	 * Posts to the M_user service, where the b_id argument travels under the key "gz_id".
	 */
	public String b_login_check2(
			String b_id, String user, String pwd
			) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.M_user+".asmx/"+InterfaceM_user.login_check2+"";
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gz_id", b_id));
		params.add(new BasicNameValuePair("user", user));
		params.add(new BasicNameValuePair("pwd", pwd));
		return new XmlParse().postMethodString(urlString, params);
	}
	/**
	 * registID is sent as "registrationID" and usertype as "userType".
	 */
	public String b_bindRegistID(
			String userid, String registID, String usertype
				) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.M_user+".asmx/"+InterfaceM_user.bindRegistID+"?userid="+userid+"&registrationID="+registID+"&userType="+usertype;
		return new XmlParse().getMethodString(urlString);
	}
	public String getTempKeyConfig(
			String hid, String token
			) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.EntranceManage+".asmx/"+InterfaceEntranceManage.getTempKeyConfig+"";
		XmlParse xpp=new XmlParse();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hid", hid));
		params.add(new BasicNameValuePair("token", token));
		return xpp.postMethodString(urlString, params);
	}
	/**
	 * Keys are sent exactly as written, mixing capitalized forms such as HouseID, LockID and Token
	 * with lowercase typeId and entranceUid. hoursCount and playCount travel as strings.
	 */
	public String sendTempKey(
			String entranceUid, String houseId, String lockId, String enterpriseId, String Tid, 
			String nickName, String hoursCount, String typeId, String playCount, String token
			) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.EntranceManage+".asmx/"+InterfaceEntranceManage.sendTempKey+"";
		XmlParse xpp=new XmlParse();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("entranceUid", entranceUid));
		params.add(new BasicNameValuePair("HouseID", houseId));
		params.add(new BasicNameValuePair("LockID", lockId));
		params.add(new BasicNameValuePair("EnterpriseId", enterpriseId));
		params.add(new BasicNameValuePair("Tid", Tid));
		params.add(new BasicNameValuePair("NickName", nickName));
		params.add(new BasicNameValuePair("HoursCount", hoursCount));
		params.add(new BasicNameValuePair("typeId", typeId));
		params.add(new BasicNameValuePair("PlayCount", playCount));
		params.add(new BasicNameValuePair("Token", token));
		return xpp.postMethodString(urlString, params);
	}
	/**
	 * fId is sent under the lowercase key "fid".
	 */
	public String GetTempKeyLog(
			String uid, String pageSize, String fId, String token
			) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.EntranceManage+".asmx/"+InterfaceEntranceManage.GetTempKeyLog+"";
		XmlParse xpp=new XmlParse();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		params.add(new BasicNameValuePair("fid", fId));
		params.add(new BasicNameValuePair("token", token));
		return xpp.postMethodString(urlString, params);
	}
	public String openRecord(
			String entranceUid, String msg, String token, String userid, String phone, String userType
			) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.EntranceManage+".asmx/"+InterfaceEntranceManage.openRecord+"";
		XmlParse xpp=new XmlParse();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("entranceUid", entranceUid));
		params.add(new BasicNameValuePair("msg", msg));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("userType", userType));
		return xpp.postMethodString(urlString, params);
	}
	/**
	 * The token is the only field posted.
	 */
	public String getTempKeyReason(
			String token
			) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.EntranceManage+".asmx/"+InterfaceEntranceManage.getTempKeyReason+"";
		XmlParse xpp=new XmlParse();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		return xpp.postMethodString(urlString, params);
	}
	/**
	 * The cid argument is sent under the key "entranceUid", not "cid".
	 */
	public String getKey(
			String cid , String token
			) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.EntranceManage+".asmx/"+InterfaceEntranceManage.getKey+"";
		XmlParse xpp=new XmlParse();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("entranceUid", cid));
		params.add(new BasicNameValuePair("token", token));
		return xpp.postMethodString(urlString, params);
	}
	public String applyKey(
			String cid , String address , String tel
			) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.EntranceManage+".asmx/"+InterfaceEntranceManage.applyKey+"";
		XmlParse xpp=new XmlParse();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cid", cid));
		params.add(new BasicNameValuePair("address_s", address));
		params.add(new BasicNameValuePair("entranceUid", tel));
		return xpp.postMethodString(urlString, params);
	}
	/**
	 * The id argument is sent under the key "bid".
	 */
	public String getLockInfo(String cid, String id) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.EntranceManage+".asmx/"+InterfaceEntranceManage.getLockInfo+"";
		XmlParse xpp=new XmlParse();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cid", cid));
		params.add(new BasicNameValuePair("bid", id));
		return xpp.postMethodString(urlString, params);
	}

	public enum InterfaceOther{
		getActivityUrl
	}
	public enum InterfaceStartPage{
		getStartPage
	}
	public enum InterfaceComplaint{
		handleComplaint,Complaint_Evaluate
	}

	public enum InterfaceRepair{
		handleRepair,RepairEvaluate
	}
	
	public enum InterfaceNotice{
		deleteNotice,addNotice,pushNotice
	}

	public enum InterfaceSQ_share{
		addShare,
		deleteShare,
		pushShare
	}
	public enum InterfaceSQ_Custom{
		getMbmdUrl
	}

	public enum InterfaceCommunity{
		change_community,add_community2,addNoticeReadRecord,find_bybid
	}

	public enum InterfaceActivity{
		getPhone,sharedePhone
	}

	public enum InterfaceMuserTask{
		addDealDetail,confirmTask,getUndealTask,getUserTask,grabTask
	}

	/**
	 * Maps money to amount, feeId to fee_id, cid to c_id, begin to starttime, end to endtime and
	 * kind to longs. It returns nothing and registers this object, so output can arrive only
	 * through onSaxParseXml.
	 */
	public void get_pay_tn(String bid,String money,String feeId,String name,
			String cid,String begin,String end,
			String kind
			) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.UnionPay+".asmx/"+InterfaceUnionPay.get_pay_tn+"?b_id="+bid+"&amount="+money+
				"&fee_id="+feeId+"&name="+name+
				"&c_id="+cid+"&starttime="+begin+
				"&endtime="+end+"&longs="+kind;
		XmlParse parse=new XmlParse();
		parse.obtainSaxParseXml(this);
		parse.getMethod(urlString);
	}

	/**
	 * Maps cid to b_id, totalAmount to amount, subject to fee_id, UserMobilePhone to payname,
	 * UserMobileName to name, custordercode to c_id, timeBegin and timeEnd to starttime and
	 * endtime, loc1 to longs, paytype to mode, loc3 to PayCycleCount and loc4 to PayCycleUnit. All
	 * of these go into one query string.
	 */
	public String WebChatPay(String cid, String totalAmount ,String subject, String UserMobilePhone ,
			String UserMobileName, String custordercode, String timeBegin, String timeEnd,String loc1 , String paytype,
			String loc3,String loc4) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.WebChat_Pay+".asmx/"+InterfaceWebChat_Pay.WebChatPay+"?b_id="+cid+"&amount="+totalAmount+"" +
				"&fee_id="+subject+"&payname="+UserMobilePhone+"&name="+UserMobileName+"" +
				"&c_id="+custordercode+"&starttime="+timeBegin+"&endtime="+timeEnd+"" +
				"&longs="+loc1+"&mode="+paytype+"&PayCycleCount="+loc3+"&PayCycleUnit="+loc4;
		return new XmlParse().getMethodString(urlString);
	}

	/**
	 * bid is posted as "cid", classify as "class_id" and isPhone as "isSharePhone"; the other keys
	 * match the argument names.
	 */
	public String addCmuntyHelp(String bid, String sq_id, String phone,
			String classify, String tm, String nr, String nrPhoto,
			String isPhone){
		String urlString = "http://www.service-host.example/webservice/"+FileName.CmuntyHelp+".asmx/"+InterfaceCmuntyHelp.addCmuntyHelp+"";
		XmlParse xpp=new XmlParse();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cid", bid));
		params.add(new BasicNameValuePair("sq_id", sq_id));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("class_id", classify));
		params.add(new BasicNameValuePair("tm", tm));
		params.add(new BasicNameValuePair("nr", nr));
		params.add(new BasicNameValuePair("nrPhoto", nrPhoto));
		params.add(new BasicNameValuePair("isSharePhone", isPhone));
		return xpp.postMethodString(urlString, params);
	}
	
	public enum InterfaceCmuntyHelp{
		addCmuntyHelp,getCmuntyHelpApp,getCmuntyHelpDetail
	}
	public enum InterfaceSettings{
		getPerimeterModule_app
	}

	/**
	 * For pageIndex "1" and pageSize "10" the query begins "?pageIndex=1&pageSize=10&state=",
	 * followed by the state, sq_id and cid values.
	 */
	public String getCmuntyHelpApp(String pageIndex,String pageSize,String state,String sq_id,String cid){
		String urlString = "http://www.service-host.example/webservice/"+FileName.CmuntyHelp+".asmx/"+InterfaceCmuntyHelp.getCmuntyHelpApp+"" +
				"?pageIndex="+pageIndex+"&pageSize="+pageSize+"&state="+state+"&sq_id="+sq_id+"&cid="+cid;
		String str=new XmlParse().getMethodString(urlString);
		return str;
	}

	/**
	 * loc1 is sent as the query key "cityValue".
	 */
	public String getPerimeterModule_app(String loc1){
		String urlString = "http://www.service-host.example/webservice/"+FileName.Settings+".asmx/"+InterfaceSettings.getPerimeterModule_app+""
				+ "?cityValue="+loc1;
		String str=new XmlParse().getMethodString(urlString);
		return str;
	}
	/**
	 * The cid argument is sent under the key "sq_id".
	 */
	public String getCmuntyHelpDetail(String id,String cid) {
		String urlString = "http://www.service-host.example/webservice/"+FileName.CmuntyHelp+".asmx/"+InterfaceCmuntyHelp.getCmuntyHelpDetail+""
				+ "?id="+id+"&sq_id="+cid;
		String str=new XmlParse().getMethodString(urlString);
		return str;
	}

	/**
	 * Reads result when the callback fires, not when the request was made. A listener set in
	 * between still receives the string; if none is set, the string is dropped.
	 */
	@Override
	public void onSaxParseXml(String string) {
		if(result!=null){
			result.getResult(string);
		}
	}
	/**
	 * One listener serves every request made through this instance, and each setObtainXmlResult
	 * call replaces it.
	 */
	public BackXmlResult result;
	/**
	 * Returns the same object it stored, so a caller can keep a reference in one expression.
	 */
	public BackXmlResult setObtainXmlResult(BackXmlResult obtainxmlResult){
		this.result=obtainxmlResult;
		return this.result;
	}
	/**
	 * Receives the string that onSaxParseXml is given.
	 */
	public  interface BackXmlResult{
		public  void getResult(String obj);
	}

	/**
	 * getToken also appears in InterfaceEntranceManage; both produce the same method segment, so
	 * the FileName chosen decides the service.
	 */
	public enum InterfacePuFaPay{
		getToken,subUserInfo,information,WaterFeeWXPay,ElctricityFeeWXPay,HalveFeeWXPay,FixedFeeWXPay
	}
}
