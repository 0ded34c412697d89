/*
 * Checks u's tap, confirm and back behaviour. Taps are fed through BNMapController's observers and
 * u's buttons are clicked; the test then reads the bubble (the container's second child), the
 * route's via and end points, and the RouteGuideFSM log. setUp builds and shows a fresh view for
 * each test and tearDown calls c() on it. The route object is not reset between tests, so each
 * test compares against values it reads before acting.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.After;
import org.junit.Before;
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

/** The pick-point view u, driven as the navigation SDK would drive it. */
@RunWith(RobolectricTestRunner.class)
public class UTest {

	private FrameLayout container;
	private u view;
	private final com.baidu.navisdk.ui.routeguide.a.b route = com.baidu.navisdk.ui.routeguide.a.b.a();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(activity);
		activity.setContentView(container);
		view = new u(activity, container, null);
		view.d();
	}

	@After
	public void tearDown() {
		view.c();
	}

	/**
	 * Builds an ACTION_UP event at (x, y) and sends it with TYPE_GESTURE and EVENT_SINGLE_TAP, the
	 * pair that x forwards to u.a.
	 */
	private void tap(float x, float y) {
		BNMapController.getInstance().notifyObservers(BNMapObserver.TYPE_GESTURE,
				BNMapObserver.EventGesture.EVENT_SINGLE_TAP, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void confirm() {
		container.findViewById(R.id.btn_confirm_pickpoint).performClick();
	}

	private TextView bubble() {
		return (TextView) container.getChildAt(1);
	}

	@Test
	public void type1TapAndConfirmAddsTheViaPoint() {
		RGCacheStatus.sPickPointType = 1;
		GeoPoint end = route.getEndPoint();
		tap(120.9f, 300f);
		assertEquals("设为途经点", bubble().getText().toString());
		confirm();
		List<GeoPoint> via = route.getViaPoints();
		// Only the last via point is checked, because earlier tests may have left points in the
		// shared route.
		GeoPoint p = via.get(via.size() - 1);
		// These E6 values are what the tap at (120.9, 300) yields; moving the tap changes them.
		assertEquals(118701200, p.getLongitudeE6());
		assertEquals(32097000, p.getLatitudeE6());
		// assertSame shows that the end point object was not replaced, not merely that it is
		// equal.
		assertSame(end, route.getEndPoint());
		assertEquals(View.GONE, bubble().getVisibility());
	}

	@Test
	public void type2TapAndConfirmSetsTheEndPoint() {
		RGCacheStatus.sPickPointType = 2;
		int vias = route.getViaPoints().size();
		tap(50f, 80f);
		assertEquals("设为终点", bubble().getText().toString());
		confirm();
		assertEquals(118700500, route.getEndPoint().getLongitudeE6());
		assertEquals(32099200, route.getEndPoint().getLatitudeE6());
		// The via count is compared, so a type 2 confirm must not add a via point.
		assertEquals(vias, route.getViaPoints().size());
	}

	@Test
	public void otherTypeConfirmPassesThePointNowhere() {
		// 0 is neither 1 nor 2, which exercises the remaining branch.
		RGCacheStatus.sPickPointType = 0;
		int vias = route.getViaPoints().size();
		GeoPoint end = route.getEndPoint();
		tap(10f, 10f);
		assertEquals("地图选点", bubble().getText().toString());
		confirm();
		assertEquals(vias, route.getViaPoints().size());
		assertSame(end, route.getEndPoint());
		assertEquals(View.GONE, bubble().getVisibility());
	}

	@Test
	public void confirmBeforeAnyTapDoesNothing() {
		RGCacheStatus.sPickPointType = 1;
		int vias = route.getViaPoints().size();
		confirm();
		// With no tap there is no point to pass on, so the count must stay the same.
		assertEquals(vias, route.getViaPoints().size());
	}

	@Test
	public void backRunsTheBackEventAndClosesTheBubble() {
		tap(10f, 10f);
		assertEquals(View.VISIBLE, bubble().getVisibility());
		container.findViewById(R.id.btn_pickpoint_back).performClick();
		assertEquals(View.GONE, bubble().getVisibility());
		List<ShadowLog.LogItem> fsm = ShadowLog.getLogsForTag("RouteGuideFSM");
		// The expected text is written with Unicode escapes and compared with the last
		// RouteGuideFSM log line.
		assertEquals("[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb", fsm.get(fsm.size() - 1).msg);
	}
}
