/*
 * Keeps one static Toast built on the application context and reuses it for every message.
 */
package com.zallemex.utils;

import android.widget.Toast;

import com.zallemex.mobile_enforcement.MyApplication;

/**
 * One short toast for the whole app: a new message replaces the text of the one on screen
 * instead of queueing behind it. Call it on the main thread.
 */
public class NewToast {

	private static Toast toast;

	public static void showMessage(String msg) {
		if (toast == null) {
			// Only the first call creates the toast; later calls change its text and show it
			// again.
			toast = Toast.makeText(MyApplication.context, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
}
