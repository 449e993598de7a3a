/*
 * Not part of the Baidu SDK: the place list that the PoiSearch and SuggestionSearch stand-ins
 * search (Baidu's place service cannot be had here). It is read, at each search, from the JSON
 * file that the System property baidu.places names: an array of
 * {"uid","name","address","city","lat","lng"}. Without the property the list is empty.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class LocalPlaces {
	private LocalPlaces() {
	}

	public static List<PoiInfo> load() {
		List<PoiInfo> places = new ArrayList<PoiInfo>();
		String path = System.getProperty("baidu.places");
		if (path == null) {
			return places;
		}
		try {
			JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				PoiInfo info = new PoiInfo();
				info.uid = item.getString("uid");
				info.name = item.getString("name");
				info.address = item.optString("address");
				info.city = item.optString("city");
				info.location = new LatLng(item.getDouble("lat"), item.getDouble("lng"));
				places.add(info);
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot read place list " + path, e);
		}
		return places;
	}

	/** True when the name or the address contains the (non-empty) keyword. */
	public static boolean matches(PoiInfo place, String keyword) {
		return keyword != null && !keyword.isEmpty()
				&& (place.name.contains(keyword) || place.address.contains(keyword));
	}

	/** True when no city is asked for, or one city name contains the other ("北京" / "北京市"). */
	public static boolean inCity(PoiInfo place, String city) {
		return city == null || city.isEmpty() || place.city.contains(city)
				|| (!place.city.isEmpty() && city.contains(place.city));
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
