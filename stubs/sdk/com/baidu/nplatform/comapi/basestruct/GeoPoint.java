/*
 * Stand-in for the Baidu navigation SDK's map point (com.baidu.nplatform.comapi.basestruct.GeoPoint):
 * a longitude and latitude in millionths of a degree.
 */
package com.baidu.nplatform.comapi.basestruct;

public class GeoPoint {
	private final int mLongitudeE6;
	private final int mLatitudeE6;

	public GeoPoint(int longitudeE6, int latitudeE6) {
		mLongitudeE6 = longitudeE6;
		mLatitudeE6 = latitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}
}
