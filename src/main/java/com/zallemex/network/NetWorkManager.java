/*
 * Answers connectivity questions from ConnectivityManager. It also gets the server's date by
 * opening a connection to ApiBaseHttp.Host and reading the Date header of the reply.
 * getNetWorkTime checks connectivity first and turns every failure into null.
 */
package com.zallemex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zallemex.api.ApiBaseHttp;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Network state and the date as the server sees it.
 */
public class NetWorkManager {

	private Context context;

	public NetWorkManager(Context context) {
		this.context = context;
	}

	/**
	 * True when there is an active network and it is connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and that counts as not
		// connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Today's date (yyyy-MM-dd) from the Date header of a request to the web service host. Null
	 * when there is no network, the host cannot be reached or it sends no date; callers then use
	 * the device date. Blocks, so call it off the main thread.
	 */
	public String getNetWorkTime() {
		if (!isNetworkConnected(context)) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ApiBaseHttp.Host).openConnection();
			conn.connect();
			long date = conn.getDate();
			// getDate returns 0 when the reply has no Date header.
			if (date == 0) {
				return null;
			}
			// The date is formatted in the device's default time zone, so a server time of 23:30
			// UTC gives the next day's date on a device set to UTC+8.
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(date));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Disconnect runs on every path, including the null returns inside the try.
				conn.disconnect();
			}
		}
	}
}
