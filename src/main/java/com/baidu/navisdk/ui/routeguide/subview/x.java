/*
 * Map observer that narrows the map controller's notifications down to single taps and passes each
 * tap's MotionEvent to u.a(MotionEvent); every other gesture or event type is dropped.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.MotionEvent;

import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;

/**
 * Map observer of the pick-point view u: a single tap on the map goes to u.a(MotionEvent).
 */
class x implements BNMapObserver {

	private u pickPointView;

	x(u pickPointView) {
		this.pickPointView = pickPointView;
	}

	@Override
	public void update(Object subject, int type, int event, Object arg) {
		if (type == BNMapObserver.TYPE_GESTURE && event == BNMapObserver.EventGesture.EVENT_SINGLE_TAP) {
			// The cast relies on single-tap notifications carrying a MotionEvent as arg.
			pickPointView.a((MotionEvent) arg);
		}
	}
}
