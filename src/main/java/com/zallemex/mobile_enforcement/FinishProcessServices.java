/*
 * Service with no behaviour of its own: onBind returns null, so clients can start it but never
 * bind to it.
 */
package com.zallemex.mobile_enforcement;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service MyApplication starts by the action com.FinishProcessServices when the app starts:
 * it only keeps the app's process alive while the app runs.
 */
public class FinishProcessServices extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
