/*
 * Shows a map that follows the device location and runs point-of-interest searches by city, around
 * a fixed center, or inside a fixed rectangle, drawing the hits as clickable markers. onCreate
 * wires up the map, a location client that reports to LocationReceiver every second, a POI search
 * and a suggestion search, and both searches report back to this activity's callbacks. Each search
 * method records searchType before it sends its request, so onGetPoiResult can add the matching
 * circle or rectangle overlay once results arrive. Tapping a marker starts a detail search whose
 * answer appears as a toast, and typing in the keyword box requests suggestions that replace the
 * dropdown's adapter.
 */
package com.main.assistant.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.main.assistant.R;

import java.util.ArrayList;
import java.util.List;

public class BaiduActivity extends Activity implements
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
	/**
	 * Created with the activity, so it exists before onCreate registers it; it reads firstLocate,
	 * mapView and baiduMap from the enclosing activity.
	 */
	public LocationReceiver locationListener = new LocationReceiver();
	BaiduMap baiduMap;
	MapView mapView;
	LocationClient locationClient;
	BitmapDescriptor markerIcon;
	/**
	 * Stays true until the first location fix, which is the only fix that recentres and zooms the
	 * map; later fixes only move the location indicator.
	 */
	boolean firstLocate = true;
	private TextView titleView;
	private ImageView backImage;
	
	private LinearLayout backLayout;

	//获取POI检索实例
	private PoiSearch poiSearch = null;
	//获取联想词服务实例
	private SuggestionSearch suggestionSearch = null;

	private EditText cityEdit = null;
	private AutoCompleteTextView keywordView = null;
	private ArrayAdapter<String> suggestAdapter = null;
	private List<String> suggestions;
	/**
	 * Zero-based result page for city searches: a search button press resets it, goToNextPage
	 * raises it, and nearby searches also pass it along unchanged.
	 */
	private int pageIndex = 0;

	/**
	 * 搜索类型，在【周边】【范围】搜索时需要使用与普通城市内搜索不同的poi搜索操作
	 * 1:城市内搜索
	 * 2:附近搜索
	 * 3:范围搜索
	 *
	 */
	private int searchType = 0;	//搜索的类型
	// 周边搜索中心点
	LatLng searchCenter = new LatLng(39.92235, 116.380338);
	// 周边搜索半径
	int searchRadius = 500;
	// 范围搜索bound
	LatLng boundsSouthWest = new LatLng(39.92235, 116.380338);
	LatLng boundsNorthEast = new LatLng(39.947246, 116.414977);
	/**
	 * Rectangle spanned by the two corner points; used both as the bound search area and for the
	 * overlay drawn in showSearchBounds.
	 */
	LatLngBounds searchBounds = new LatLngBounds.Builder().include(
			boundsSouthWest).include(boundsNorthEast).build();

	private static final int presetColorA = 0xAAFFFF88;
	private static final int presetColorB = 0xAA00FF00;

	
	private MyLocationConfiguration.LocationMode locationMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu);
		titleView = (TextView) findViewById(R.id.topbar_title);
		backImage = (ImageView) findViewById(R.id.topbar_back);
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		backImage.setImageDrawable(getResources().getDrawable(R.drawable.spxq_an_06));
		titleView.setText(getResources().getString(R.string.bianminfuwu03));
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		// Turns on the location layer that LocationReceiver feeds with setMyLocationData;
		// onDestroy turns it off again.
		baiduMap.setMyLocationEnabled(true);
		
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Requests coordinates in the map's own lat/lng system, so fixes can go straight into
		// MyLocationData and LatLng.
		option.setCoorType("bd09ll");
		// Scan span in milliseconds: a fix is requested every 1000 ms, so onReceiveLocation runs
		// about once a second while the client is started.
		option.setScanSpan(1000);

		locationClient.setLocOption(option);
		// Started only after the listener is registered and the options are set, so the first fix
		// already uses them.
		locationClient.start();
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(this);
		cityEdit = (EditText) findViewById(R.id.city);
		keywordView = (AutoCompleteTextView) findViewById(R.id.searchkey);
		// Starts empty; onGetSuggestionResult replaces it with a new adapter that holds the latest
		// suggestions.
		suggestAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line);
		keywordView.setAdapter(suggestAdapter);
		// The dropdown opens after one typed character.
		keywordView.setThreshold(1);
		keywordView.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence cs, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// An emptied box sends no request, so the previous suggestions stay in the
				// adapter.
				if (cs.length() <= 0) {
					return;
				}
				/**
				 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
				 */
				suggestionSearch
						.requestSuggestion((new SuggestionSearchOption())
								.keyword(cs.toString()).city(
										cityEdit.getText().toString()));
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}
	

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		//释放检索实例
		poiSearch.destroy();
		//释放联想词服务实例
		suggestionSearch.destroy();
		//停止定位
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		//销毁地图
		mapView.onDestroy();
		// LocationReceiver returns early when mapView is null, so a fix delivered after this point
		// never touches the destroyed map; the location client is stopped before the map is
		// destroyed.
		mapView = null;
		super.onDestroy();
	}

	/**
	 * 响应城市内搜索按钮点击事件
	 * @param v
	 */
	public void searchButtonProcess(View v) {
		searchType = 1;//设置搜索状态，在获取poi搜索结果的时候进行判断
		String city = cityEdit.getText().toString();	//城市
		String keyword = keywordView.getText().toString();	//搜索关键字
		// A button press (non-null view) starts again from the first page; goToNextPage passes
		// null so the page it reached is kept.
		if (v != null) {
			pageIndex = 0;
		}
		// Asynchronous; onGetPoiResult receives the requested page and, with searchType 1, draws
		// only the markers.
		poiSearch.searchInCity((new PoiCitySearchOption())
				.city(city)
				.keyword(keyword)
				.pageNum(pageIndex));
	}

	public void goToNextPage(View v) {
		// Always continues a city search, whichever search ran last: the first press moves
		// pageIndex from 0 to 1, and searchButtonProcess(null) keeps that value.
		pageIndex++;
		searchButtonProcess(null);
	}

	/**
	 * 响应周边搜索按钮点击事件
	 * @param v
	 */
	public void searchNearbyProcess(View v) {
		searchType = 2;//设置搜索状态，在获取poi搜索结果的时候进行判断周边搜索
		// Uses the fixed searchCenter and searchRadius rather than the device position, lists the
		// nearest results first, and reuses pageIndex from the city search.
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption()
				.keyword(keywordView.getText().toString())
				.sortType(PoiSortType.distance_from_near_to_far)
				.location(searchCenter).radius(searchRadius).pageNum(pageIndex);
		poiSearch.searchNearby(nearbySearchOption);
	}

	/**
	 * 响应范围搜索按钮点击事件
	 * @param v
	 */
	public void searchBoundProcess(View v) {
		searchType = 3;//设置搜索状态，在获取poi搜索结果的时候进行判断范围搜索
		// No page number is passed here, unlike the city and nearby searches.
		poiSearch.searchInBound(new PoiBoundSearchOption().bound(searchBounds)
				.keyword(keywordView.getText().toString()));
	}

	/**
	 *  获取POI搜索结果的回调
	 * @param result
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		//获取POI检索结果
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			//未找到相关结果
			Toast.makeText(BaiduActivity.this, "未找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// On success every overlay is cleared first, which also removes the circle or rectangle of
		// an earlier search; markers are then drawn and the view is zoomed to fit them before the
		// search-type overlay is added on top.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			{

				//清除所有的覆盖物
				baiduMap.clear();
				//创建POI点击Overlay
				com.main.assistant.ui.feng.overlay.PoiMarkerOverlay poiMarkerOverlay = new PoiClickOverlay(baiduMap);
				//设置覆盖物点击事件
				baiduMap.setOnMarkerClickListener(poiMarkerOverlay);
				//设置POI数据
				poiMarkerOverlay.setData(result);
				//添加到地图中
				poiMarkerOverlay.addToMap();
				//缩放
				poiMarkerOverlay.zoomToSpan();
				
				// searchType is read when the result arrives, so if a second search is started
				// before the first answer returns, the second search's type decides the overlay
				// for both.
				switch( searchType ) {
				case 2:
					showSearchCenter(this.searchCenter, this.searchRadius);
					break;
				case 3:
					showSearchBounds(this.searchBounds);
					break;
				default:
					break;
			}
				return;
			}
		}
		// Example: suggested cities A and B give the text 在A,B,找到结果, trailing comma included;
		// error codes other than the ones checked here show nothing.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(BaiduActivity.this, strInfo, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * POI的详细搜索点击回调
	 * @param result
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Any error, including no match, gives one fixed toast; otherwise the name and address are
		// joined as name: address.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(BaiduActivity.this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(BaiduActivity.this, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * POI的室内搜索点击回调
	 * @param result
	 */
	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult result) {

	}

	/**
	 * 获取SuggestionResult(建议搜索结果)的回调
	 * @param res
	 */
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		//获得返回的联想词搜索结果，若找不到对应结果则为null
		if (res == null || res.getAllSuggestions() == null) {
			// A null result or a null list leaves the previous dropdown as it is.
			return;
		}
		//初始化列表
		suggestions = new ArrayList<String>();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			// Entries without a key are skipped, so the dropdown holds only text.
			if (info.key != null) {
				suggestions.add(info.key);
			}
		}
		// A fresh adapter is built for each response and set on the view, so it replaces the
		// earlier suggestions instead of merging with them.
		suggestAdapter = new ArrayAdapter<String>(BaiduActivity.this,
				android.R.layout.simple_dropdown_item_1line, suggestions);
		keywordView.setAdapter(suggestAdapter);
		suggestAdapter.notifyDataSetChanged();
	}

	/**
	 * 覆盖物点击事件
	 */
	private class PoiClickOverlay extends com.main.assistant.ui.feng.overlay.PoiMarkerOverlay{
		//构造函数
		public PoiClickOverlay(BaiduMap map) {
			super(map);
		}

		@Override
		public boolean onPoiClick(int index) {
			// The index is a position in the result's POI list, so it picks the matching PoiInfo;
			// the detail answer arrives in onGetPoiDetailResult, and returning true marks the
			// click as handled.
			super.onPoiClick(index);
			//取出被点击位置对应的PoiInfo
			PoiInfo info = getPoiResult().getAllPoi().get(index);
			//根据uid检索该poi的详细信息
			poiSearch.searchPoiDetail((new PoiDetailSearchOption())
					.poiUid(info.uid));
			return true;
		}
	}

	/**
	 * 添加周边搜索的圈
	 * @param center	搜索的中心点
	 * @param radius	搜索的半径
	 */
	public void showSearchCenter(LatLng center, int radius){
		// Draws a marker at the center and a circle of the given radius with a magenta outline of
		// width 5; it runs after the result markers, so the clear() in onGetPoiResult does not
		// remove it.
		BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
		//设置覆盖物
		MarkerOptions markerOptions = new MarkerOptions().position(center).icon(descriptor);
		//将覆盖物添加到地图中
		baiduMap.addOverlay(markerOptions);

		//添加覆盖物的参数
		CircleOptions circleOptions = new CircleOptions().fillColor(0xCCCCCC00).
				center(center).stroke(new Stroke(5, Color.MAGENTA)).radius(radius);
		//设置覆盖物
		baiduMap.addOverlay(circleOptions);
	}

	/**
	 * 范围搜索的内容
	 * @param bounds 视图边界
	 */
	public void showSearchBounds(LatLngBounds bounds) {
		// Covers the bounds with a mostly see-through image and pans to their center without
		// changing the zoom; the descriptor is recycled once the overlay has been added.
		BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ground_overlay);
		//参数设置
		GroundOverlayOptions circleOptions = new GroundOverlayOptions().positionFromBounds(bounds)
				.image(descriptor).transparency(0.8f);
		//参数添加到地图上
		baiduMap.addOverlay(circleOptions);
		//构造移动到范围中心点的MapStatusUpdate对象
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
		//移动地图
		baiduMap.setMapStatus(update);
		//释放内存
		descriptor.recycle();
	}

	/**
	 * Receives a location fix from locationClient on every scan.
	 */
	public class LocationReceiver implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mapView == null) {
				//没有定位信息或地图已销毁
				return;
			}
			// Accuracy comes from the fix radius, and direction is fixed at 100 for every fix.
			MyLocationData locationData = new MyLocationData.
					Builder().accuracy(location.getRadius()).
					direction(100).latitude(location.getLatitude()).
					longitude(location.getLongitude()).build();
			//设置定点数据
			baiduMap.setMyLocationData(locationData);

			// First fix only: recentre on it and animate to zoom level 18.
			if (firstLocate){
				firstLocate = false;
				//定点经纬度
				LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
				//缩放地图
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(latLng).zoom(18f);
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			}

		}

		public void onLocationReceived(BDLocation bdLocation) {

		}
	}

}
