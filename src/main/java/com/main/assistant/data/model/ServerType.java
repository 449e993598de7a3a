/*
 * Defines seven string constants, one per kind of service. Because they are strings, they should
 * be compared with equals, not as integers.
 */
package com.main.assistant.data.model;

public class ServerType {

	public static final String SERVER_TYPE_MENJIN = "1";	//门禁
	public static final String SERVER_TYPE_TIKONG = "2";	//梯控
	public static final String SERVER_TYPE_CHEWEISUO = "3";	//车位锁
	public static final String SERVER_TYPE_MENSUO = "4";	//门锁
	public static final String SERVER_TYPE_GUISUOXINXIANGSUO = "5";	//柜锁信箱锁
	public static final String SERVER_TYPE_DAOZHAO = "6";	//道闸
	public static final String SERVER_TYPE_XUNLUO = "7";	//巡逻
}
