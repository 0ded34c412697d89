/*
 * Stand-in for the Baidu navigation SDK's route-plan model (com.baidu.navisdk.model.RoutePlanModel):
 * only the node a map pick fills.
 */
package com.baidu.navisdk.model;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

public class RoutePlanModel {
	private final RoutePlanNode mPointSelectNode = new RoutePlanNode();

	public RoutePlanNode getPointSelectNode() {
		return mPointSelectNode;
	}
}
