/*
 * Stand-in for the Baidu navigation SDK's resource access (com.baidu.navisdk.util.jar.JarUtils). The SDK
 * reads its own packaged resources; here they are the app's, taken from the Activity passed to inflate.
 */
package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class JarUtils {
	private static Resources sResources;

	public static View inflate(Activity activity, int layoutId, ViewGroup root) {
		sResources = activity.getResources();
		return LayoutInflater.from(activity).inflate(layoutId, root);
	}

	public static Resources getResources() {
		return sResources;
	}
}
