/* Stand-in for the Baidu Map SDK's MapPoi: a place label tapped on the map (never produced here: nothing is drawn). */
package com.baidu.mapapi.map;

public class MapPoi {
}
