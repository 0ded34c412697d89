/*
 * Runs the pick-point view u through its flows in Robolectric and prints each outcome instead of
 * asserting. For types 1, 2 and 7 it confirms once before and once after a tap. It then clicks
 * back, switches between the day and night looks, hides the view and removes it. The route object
 * is read after each confirm to show whether a via point or the end point changed.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * Example, not a test: plays the navigation SDK's part for the pick-point view u and prints what happens.
 * Run: mvn -q test -Dtest=PickPointExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PickPointExample {

	/**
	 * a() is called once, and the same route object is read after every confirm, so via points can
	 * build up across the loop's iterations.
	 */
	private final com.baidu.navisdk.ui.routeguide.a.b route = com.baidu.navisdk.ui.routeguide.a.b.a();
	private Activity activity;
	private FrameLayout container;

	@Test
	public void run() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Types 1 and 2 are the ones UTest checks; 7 shows the outcome for some other type.
		for (int type : new int[] { 1, 2, 7 }) {
			RGCacheStatus.sPickPointType = type;
			u view = show();
			System.out.println("sPickPointType " + type + ":");
			confirm();
			System.out.println("  confirm before any tap: " + where());
			// x differs by type (100.9, 200.9, 700.9), so the point each type produces can be told
			// apart in the output.
			float x = 100 * type + 0.9f;
			BNMapController.getInstance().notifyObservers(BNMapObserver.TYPE_GESTURE,
					BNMapObserver.EventGesture.EVENT_SINGLE_TAP, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 300f, 0));
			System.out.println("  tap at (" + x + ", 300): bubble \"" + ((TextView) container.getChildAt(1)).getText() + "\"");
			confirm();
			System.out.println("  confirm: " + where());
			// c() runs before the next show() builds a fresh container, just as tearDown does
			// after each UTest case.
			view.c();
		}

		u view = show();
		container.findViewById(R.id.btn_pickpoint_back).performClick();
		// get(0) expects the back click to have logged at least one line under RouteGuideFSM; an
		// empty list would throw.
		System.out.println("back: f() ran, state machine got " + ShadowLog.getLogsForTag("RouteGuideFSM").get(0).msg);
		TextView title = (TextView) container.findViewById(R.id.pickpoint_title_tv);
		view.a(true);
		// %08x prints the ARGB colour as eight hex digits, so opaque white prints as ffffffff.
		System.out.printf("a(true): day look, title text #%08x%n", title.getCurrentTextColor());
		view.a(false);
		System.out.printf("a(false): night look, title text #%08x%n", title.getCurrentTextColor());
		// The container's child 0 is taken as the view u added, and child 1, read earlier, as the
		// bubble.
		View pickPointView = container.getChildAt(0);
		view.e();
		System.out.println("e(): view " + (pickPointView.getVisibility() == View.INVISIBLE ? "hidden" : "shown"));
		view.c();
		System.out.println("c(): view " + (pickPointView.getParent() == null ? "removed" : "still there"));
	}

	/** The host's part: puts a new u into the Activity's container and shows it. */
	private u show() {
		container = new FrameLayout(activity);
		activity.setContentView(container);
		u view = new u(activity, container, null);
		view.d();
		return view;
	}

	private void confirm() {
		container.findViewById(R.id.btn_confirm_pickpoint).performClick();
	}

	private String where() {
		// Passing an empty array to toArray returns a new GeoPoint array sized to the list.
		return "via points " + text(route.getViaPoints().toArray(new GeoPoint[0])) + ", end point " + text(route.getEndPoint());
	}

	private static String text(GeoPoint... points) {
		StringBuilder s = new StringBuilder("[");
		for (GeoPoint p : points) {
			// E6 values are divided by 1e6 to get degrees, so 118701200 prints as 118.701200.
			s.append(p == null ? "none" : String.format("(%.6f, %.6f)", p.getLongitudeE6() / 1e6, p.getLatitudeE6() / 1e6));
		}
		return s.append("]").toString();
	}
}
