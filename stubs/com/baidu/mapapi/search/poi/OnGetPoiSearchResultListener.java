/* Stand-in for the Baidu Map SDK's OnGetPoiSearchResultListener, with the three methods of the 2016-era SDK. */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);

	void onGetPoiIndoorResult(PoiIndoorResult result);
}
