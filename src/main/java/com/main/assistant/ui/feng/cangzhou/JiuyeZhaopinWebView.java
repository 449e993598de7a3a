package com.main.assistant.ui.feng.cangzhou;

/**
 * 就业招聘详情：与实用查询详情相同，显示 "url" 的网页，标题为 "title"。
 */
public class JiuyeZhaopinWebView extends CZ_ShiyongChaxunDetail {
}
