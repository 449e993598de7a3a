/*
 * Shared constants: a key string and a default int value.
 */
package com.main.assistant.tools;

/**
 *
 *  软件配置工具类
 */
public class DownloadConfig {
    //APK下载地址的键
    public static final String DOWNLOAD_URL_KEY = "url_download_apk";

    public static final int DEFAULT_VALUE = 0;
}
