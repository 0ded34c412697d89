/*
 * Broadcast receiver that its owner registers and unregisters through these methods. While
 * registered, it filters media mount broadcasts by path and turns each one into a single Handler
 * message. Calls must be paired, because the platform throws when unregistering a receiver that is
 * not registered.
 */
package com.zallemex.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

/**
 * Tells the Print page when a USB drive is mounted or unmounted: it sends the page's handler a
 * message with arg1 33 (connected) or 34 (disconnected). Storage whose mount path does not
 * contain "usb" (any case) is ignored.
 */
public class UsbStateReceiver extends BroadcastReceiver {

	private Context context;
	private Handler handler;

	public UsbStateReceiver(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file: data URI, so without this scheme the filter would match
		// none of them.
		filter.addDataScheme("file");
		context.registerReceiver(this, filter);
	}

	public void unregisterReceiver() {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String path = intent.getData() == null ? null : intent.getData().getPath();
		// The check is a case-insensitive substring match, so paths such as /mnt/usbhost1 or
		// /storage/USB_1 both pass.
		if (path == null || !path.toLowerCase().contains("usb")) {
			return;
		}
		// what matches none of the Print handler's cases, so only its arg1 check acts on it.
		Message msg = new Message();
		msg.what = 33;
		msg.arg1 = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction()) ? 33 : 34;
		handler.sendMessage(msg);
	}
}
