/*
 * Stand-in for the Baidu navigation SDK's route-plan node (com.baidu.navisdk.model.datastruct.RoutePlanNode):
 * the pick-point view sets where the node came from (4 = picked on the map); nothing here reads it,
 * so it is not kept.
 */
package com.baidu.navisdk.model.datastruct;

public class RoutePlanNode {
	public void setFrom(int from) {
	}
}
