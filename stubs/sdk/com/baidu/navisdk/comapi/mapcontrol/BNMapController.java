/*
 * Stand-in for the Baidu navigation SDK's map controller (com.baidu.navisdk.comapi.mapcontrol.BNMapController):
 * keeps the map observers, hands them the map's events (notifyObservers, as the SDK does for a gesture)
 * and converts a screen position to a map point through its MapController.
 */
package com.baidu.navisdk.comapi.mapcontrol;

import java.util.ArrayList;
import java.util.List;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapController;

public class BNMapController {
	private static final BNMapController sInstance = new BNMapController();

	private final MapController mMapController = new MapController();
	private final List<BNMapObserver> mObservers = new ArrayList<BNMapObserver>();

	public static BNMapController getInstance() {
		return sInstance;
	}

	public MapController getMapController() {
		return mMapController;
	}

	public void addObserver(BNMapObserver observer) {
		for (BNMapObserver o : mObservers) {
			if (o == observer) {
				return;
			}
		}
		mObservers.add(observer);
	}

	/** Removes only this very object. */
	public void deleteObserver(BNMapObserver observer) {
		for (int i = 0; i < mObservers.size(); i++) {
			if (mObservers.get(i) == observer) {
				mObservers.remove(i);
				return;
			}
		}
	}

	/** Delivers a map event, e.g. (TYPE_GESTURE, EventGesture.EVENT_SINGLE_TAP, motionEvent), to every observer. */
	public void notifyObservers(int type, int event, Object arg) {
		for (BNMapObserver o : new ArrayList<BNMapObserver>(mObservers)) {
			o.update(this, type, event, arg);
		}
	}

	public GeoPoint getGeoPosByScreenPos(int x, int y) {
		return mMapController.getGeoPosByScreenPos(x, y);
	}
}
