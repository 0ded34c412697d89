/*
 * Wraps a Context so callers can ask about connectivity through an instance; the check itself is
 * delegated to NetWorkManager.isNetworkConnected.
 */
package com.zallemex.network;

import android.content.Context;

/**
 * Tells whether the device has a network connection.
 */
public class InternetManger {

	private Context context;

	/**
	 * Private constructor: instances come only from getInternetManger, which creates a new one on
	 * every call.
	 */
	private InternetManger(Context context) {
		this.context = context;
	}

	/**
	 * Only keeps the context, so it may be called before an Activity's onCreate; the state is read
	 * when isInterentOpen is called.
	 */
	public static InternetManger getInternetManger(Context context) {
		return new InternetManger(context);
	}

	/**
	 * True when there is an active network and it is connected.
	 */
	public boolean isInterentOpen() {
		return NetWorkManager.isNetworkConnected(context);
	}
}
