/*
 * Stand-in for the Baidu navigation SDK's map observer (com.baidu.navisdk.comapi.mapcontrol.BNMapObserver).
 * BNMapController calls update(subject, type, event, arg) on each observer; for a gesture the type is
 * TYPE_GESTURE and arg is the MotionEvent. The subject is the SDK's BNSubject there, the controller here.
 */
package com.baidu.navisdk.comapi.mapcontrol;

public interface BNMapObserver {
	int TYPE_GESTURE = 2;

	class EventGesture {
		public static final int EVENT_SINGLE_TAP = 514;
	}

	void update(Object subject, int type, int event, Object arg);
}
