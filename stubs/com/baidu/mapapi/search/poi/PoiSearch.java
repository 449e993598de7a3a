/*
 * Stand-in for the Baidu Map SDK's PoiSearch (Baidu's place service cannot be had here): it
 * searches the local place list (see LocalPlaces) and hands the result to the listener on the
 * main looper. Keyword matches name or address; pages hold 10 places. A city search with no
 * match in the city but matches elsewhere answers AMBIGUOUS_KEYWORD with those cities.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.LocalPlaces;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
	private static final int PAGE_CAPACITY = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		Map<String, CityInfo> elsewhere = new LinkedHashMap<String, CityInfo>();
		for (PoiInfo place : LocalPlaces.load()) {
			if (!LocalPlaces.matches(place, option.keyword)) {
				continue;
			}
			if (LocalPlaces.inCity(place, option.city)) {
				found.add(place);
			} else {
				CityInfo city = elsewhere.get(place.city);
				if (city == null) {
					city = new CityInfo();
					city.city = place.city;
					elsewhere.put(place.city, city);
				}
				city.num++;
			}
		}
		if (found.isEmpty() && !elsewhere.isEmpty()) {
			PoiResult result = new PoiResult();
			result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
			result.suggestCityList = new ArrayList<CityInfo>(elsewhere.values());
			deliver(result);
		} else {
			deliver(page(found, option.pageNum));
		}
	}

	public void searchNearby(final PoiNearbySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo place : LocalPlaces.load()) {
			if (LocalPlaces.matches(place, option.keyword)
					&& LocalPlaces.distance(option.location, place.location) <= option.radius) {
				found.add(place);
			}
		}
		if (option.sortType == PoiSortType.distance_from_near_to_far) {
			Collections.sort(found, new Comparator<PoiInfo>() {
				@Override
				public int compare(PoiInfo a, PoiInfo b) {
					return Double.compare(LocalPlaces.distance(option.location, a.location),
							LocalPlaces.distance(option.location, b.location));
				}
			});
		}
		deliver(page(found, option.pageNum));
	}

	public void searchInBound(PoiBoundSearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		LatLngBounds bound = option.bound;
		for (PoiInfo place : LocalPlaces.load()) {
			LatLng p = place.location;
			if (LocalPlaces.matches(place, option.keyword)
					&& p.latitude >= bound.southwest.latitude && p.latitude <= bound.northeast.latitude
					&& p.longitude >= bound.southwest.longitude && p.longitude <= bound.northeast.longitude) {
				found.add(place);
			}
		}
		deliver(page(found, 0));
	}

	public void searchPoiDetail(PoiDetailSearchOption option) {
		final PoiDetailResult result = new PoiDetailResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		for (PoiInfo place : LocalPlaces.load()) {
			if (place.uid.equals(option.poiUid)) {
				result.error = SearchResult.ERRORNO.NO_ERROR;
				result.name = place.name;
				result.address = place.address;
				break;
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static PoiResult page(List<PoiInfo> found, int pageNum) {
		PoiResult result = new PoiResult();
		int from = pageNum * PAGE_CAPACITY;
		if (from >= found.size()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.allPoi = new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + PAGE_CAPACITY)));
		}
		return result;
	}

	private void deliver(final PoiResult result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}
}
