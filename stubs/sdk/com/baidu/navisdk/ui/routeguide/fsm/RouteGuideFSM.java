/*
 * Stand-in for the Baidu navigation SDK's route-guide state machine (com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM).
 * There are no SDK states to move between here, so run(event) only logs the event it is given.
 */
package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.util.common.LogUtil;

public class RouteGuideFSM {
	private static final RouteGuideFSM sInstance = new RouteGuideFSM();

	public static RouteGuideFSM getInstance() {
		return sInstance;
	}

	public void run(String event) {
		LogUtil.e("RouteGuideFSM", event);
	}
}
