/* Stand-in for the Baidu Map SDK's CityInfo: a city where a search keyword has matches, with their number. */
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
	public int num;
}
