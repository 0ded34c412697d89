/*
 * Stand-in for the Baidu navigation SDK's map engine controller (com.baidu.nplatform.comapi.map.MapController).
 * The real one renders the map; this one only holds a fixed view of it: the screen's top-left corner
 * at 118.7 E, 32.1 N and 10 millionths of a degree a pixel, so a screen position converts to a map point.
 */
package com.baidu.nplatform.comapi.map;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class MapController {
	private static final int LEFT_LONGITUDE_E6 = 118700000;
	private static final int TOP_LATITUDE_E6 = 32100000;
	private static final int E6_PER_PIXEL = 10;

	public GeoPoint getGeoPosByScreenPos(int x, int y) {
		// Unlike the SDK's conversion, which follows the current map view, this mapping is fixed:
		// (100, 50) gives 118701000, 32099500.
		return new GeoPoint(LEFT_LONGITUDE_E6 + x * E6_PER_PIXEL, TOP_LATITUDE_E6 - y * E6_PER_PIXEL);
	}
}
