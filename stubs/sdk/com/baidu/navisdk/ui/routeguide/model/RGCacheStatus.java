/*
 * Stand-in for the Baidu navigation SDK's route-guide status (com.baidu.navisdk.ui.routeguide.model.RGCacheStatus):
 * the map pick mode, 1 = via point, 2 = end point.
 */
package com.baidu.navisdk.ui.routeguide.model;

public class RGCacheStatus {
	public static int sPickPointType = 0;
}
