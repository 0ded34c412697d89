/*
 * Stand-in for the Baidu navigation SDK's route-plan node (com.baidu.navisdk.model.datastruct.RoutePlanNode):
 * only where the node came from (4 = picked on the map).
 */
package com.baidu.navisdk.model.datastruct;

public class RoutePlanNode {
	private int mFrom;

	public void setFrom(int from) {
		mFrom = from;
	}
}
