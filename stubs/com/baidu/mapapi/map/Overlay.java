/* Stand-in for the Baidu Map SDK's Overlay: something put on a map. */
package com.baidu.mapapi.map;

public class Overlay {
	Overlay() {
	}
}
