/*
 * Two process-wide mutable static ints, each starting at -1 until assigned.
 */
package com.main.assistant.app;

/**
 * 商户端功能宫格的显示范围（功能数组下标，含两端），-1 表示未设置
 */
public class AppConfig {
	public static int versionCode = -1;
	public static int pageSize = -1;
}
