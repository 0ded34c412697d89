/*
 * Stand-in for the Baidu navigation SDK's model registry (com.baidu.navisdk.model.NaviDataEngine):
 * models by their class's simple name, starting with a RoutePlanModel.
 */
package com.baidu.navisdk.model;

import java.util.HashMap;
import java.util.Map;

public class NaviDataEngine {
	private static final NaviDataEngine sInstance = new NaviDataEngine();

	private final Map<String, Object> mModels = new HashMap<String, Object>();

	private NaviDataEngine() {
		mModels.put(RoutePlanModel.class.getSimpleName(), new RoutePlanModel());
	}

	public static NaviDataEngine getInstance() {
		return sInstance;
	}

	public Object getModel(String name) {
		return mModels.get(name);
	}
}
