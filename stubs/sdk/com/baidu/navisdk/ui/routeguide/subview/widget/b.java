/*
 * Stand-in for the Baidu navigation SDK's pick-point bubble (com.baidu.navisdk.ui.routeguide.subview.widget.b).
 * The SDK draws it at its point on the map; here it is a TextView in the middle of the container that
 * shows the text and keeps the point, also after it is hidden.
 */
package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapController;

public class b {
	private final TextView mView;
	private GeoPoint mPoint;

	public b(Activity activity) {
		mView = new TextView(activity);
		mView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mView.setBackgroundColor(0xff3385ff);
		mView.setTextColor(0xffffffff);
		mView.setPadding(24, 12, 24, 12);
		mView.setVisibility(View.GONE);
	}

	/** An option the caller turns off; its meaning is not visible from the caller, so it is ignored. */
	public void a(boolean option) {
	}

	/** Binds the bubble to the map, which the SDK uses to draw it at its point; nothing is drawn on a map here. */
	public void a(MapController mapController) {
	}

	public View d() {
		return mView;
	}

	/** Shows the bubble at the point with the text. The meaning of the other four arguments is not visible from the caller; they are ignored. */
	public void a(GeoPoint point, String text, Object arg2, int arg3, boolean arg4, Object arg5) {
		mPoint = point;
		mView.setText(text);
		mView.setVisibility(View.VISIBLE);
	}

	public boolean b() {
		return mView.getVisibility() == View.VISIBLE;
	}

	/** Hides the bubble; the point stays. */
	public void c() {
		mView.setVisibility(View.GONE);
	}

	public GeoPoint a() {
		return mPoint;
	}
}
