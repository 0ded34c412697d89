/*
 * Stand-in for the Baidu navigation SDK's route-plan controller (com.baidu.navisdk.ui.routeguide.a.b): it takes a
 * point picked on the map as a via point, a(point), or as the end point, b(point). It plans no route;
 * it records the points so they can be seen.
 */
package com.baidu.navisdk.ui.routeguide.a;

import java.util.ArrayList;
import java.util.List;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class b {
	private static final b sInstance = new b();

	private final List<GeoPoint> mViaPoints = new ArrayList<GeoPoint>();
	private GeoPoint mEndPoint;

	public static b a() {
		return sInstance;
	}

	public void a(GeoPoint viaPoint) {
		mViaPoints.add(viaPoint);
	}

	public void b(GeoPoint endPoint) {
		mEndPoint = endPoint;
	}

	public List<GeoPoint> getViaPoints() {
		return mViaPoints;
	}

	public GeoPoint getEndPoint() {
		return mEndPoint;
	}
}
