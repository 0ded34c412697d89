/*
 * Runs a map point-picking screen during route guidance. The constructor inflates the pick layout
 * into the given container, adds the popup's view, and gives the back and confirm buttons separate
 * listener objects. d() registers the map observer and shows the view, e() hides the view, and c()
 * removes the view and unregisters the observer. A touch event passed to a(MotionEvent) becomes a
 * geographic point shown in the popup and sets hasPickedPoint. h() then forwards the popup's point
 * through g() according to RGCacheStatus.sPickPointType, 1 for a via point and 2 for an end point.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class u extends h implements OnClickListener {

	//////////////////////////////////////////////////////
	private ViewGroup container = null;
	private Activity activity = null;
	private View pickPointView;

	// 取点气泡
	private com.baidu.navisdk.ui.routeguide.subview.widget.b pickPointPopup = null;
	
	/**
	 * Set by the first map tap and never cleared in this class; h() forwards a point only once
	 * this is true.
	 */
	private boolean hasPickedPoint = false;

	private RelativeLayout titleLayout;
	private TextView titleText;
	// 返回
	private ImageButton backButton;
	// 确定
	private ImageButton confirmButton;

	/**
	 * Created once, so the same instance is added in d() and removed in c().
	 */
	private BNMapObserver mapObserver = new x(this);

	/**
	 * The title and buttons are looked up in the whole container, not only in pickPointView, so
	 * the first view in the container with each id is the one used.
	 */
	public u(Activity act, ViewGroup container, b listener) {
		this.activity = act;
		this.a_3 = listener;
		this.container = container;
		pickPointView = JarUtils.inflate(act, R.layout.nsdk_layout_rg_selectpt_view, null);
		container.addView(pickPointView);
		pickPointPopup = new com.baidu.navisdk.ui.routeguide.subview.widget.b(act);
		pickPointPopup.a(false);
		pickPointPopup.a(BNMapController.getInstance().getMapController());
		container.addView(pickPointPopup.d());
		titleLayout = (RelativeLayout) container.findViewById(R.id.pickpoint_title_layout);
		titleText = (TextView) container.findViewById(R.id.pickpoint_title_tv);
		backButton = (ImageButton) container.findViewById(R.id.btn_pickpoint_back);
		backButton.setOnClickListener(new v(this));
		confirmButton = (ImageButton) container.findViewById(R.id.btn_confirm_pickpoint);
		confirmButton.setOnClickListener(new w(this));
	}

	/**
	 * e() only changes visibility, so the observer added here stays registered until c() is
	 * called.
	 */
	@Override
	protected void d() {
		super.d();
		BNMapController.getInstance().addObserver(mapObserver);
		if(pickPointView != null){
			pickPointView.setVisibility(View.VISIBLE);
		}
		com.baidu.navisdk.ui.routeguide.a.a.b().b(4);
	}

	@Override
	protected void e() {
		super.e();
		if (pickPointView != null) {
			pickPointView.setVisibility(View.INVISIBLE);
		}
		com.baidu.navisdk.ui.routeguide.a.a.b().b(3);
	}

	/**
	 * Nulling pickPointView makes later d() and e() calls skip the visibility change; the observer
	 * is removed even if the view was already gone.
	 */
	public void c() {
		if (container != null && pickPointView != null) {
			container.removeView(pickPointView);
			pickPointView = null;
		}
		BNMapController.getInstance().deleteObserver(mapObserver);
	}

	//////////////////////////////////////////////////////
	
	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Returns early if any of the four views is missing; otherwise each colour and drawable is
	 * chosen by isDayStyle, e.g. true gives title text colour 0xff333333 and false gives
	 * 0xffb2bdc1.
	 */
	public void a(boolean isDayStyle) {
		if(backButton == null || confirmButton == null || titleLayout == null || titleText == null){
			return;
		}
		
		titleText.setTextColor(isDayStyle ? 0xff333333 : 0xffb2bdc1);
		
		backButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(
                isDayStyle ? R.drawable.nsdk_drawable_common_bg_prj_card_selector : R.drawable.nsdk_drawable_common_bg_prj_card_night));

		backButton.setImageDrawable(JarUtils.getResources().getDrawable(
		        isDayStyle ? R.drawable.nsdk_drawable_common_ic_map_back : R.drawable.nsdk_drawable_common_ic_map_back_night));

		confirmButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(
                isDayStyle ? R.drawable.nsdk_drawable_common_bg_prj_card_selector : R.drawable.nsdk_drawable_common_bg_prj_card_night));

		titleLayout.setBackgroundDrawable(JarUtils.getResources().getDrawable(
				isDayStyle ? R.drawable.nsdk_drawable_common_bg_prj_card_selector : R.drawable.nsdk_drawable_common_bg_prj_card_night));
	}

	/**
	 * The touch coordinates are truncated to int before conversion to a map point; the popup label
	 * starts as the generic pick text and is replaced only for pick type 1 or 2.
	 */
	void a(MotionEvent event) {

		LogUtil.e("RouteGuide", "handleSingleClick START");
		// 单击地图，弹出气泡
		GeoPoint geoPt = BNMapController.getInstance().getGeoPosByScreenPos((int) event.getX(), (int) event.getY());

		RoutePlanModel mRoutePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel(RoutePlanModel.class.getSimpleName());

		mRoutePlanModel.getPointSelectNode().setFrom(4);

		// 地图取点模式 1途经点 ，2终点
		String strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_point);
		if (RGCacheStatus.sPickPointType == 1) {
			strPopupText =  JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_via_point);
		} else if (RGCacheStatus.sPickPointType == 2) {
			strPopupText =  JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_end_point);
		}
		if (pickPointPopup != null) {
			pickPointPopup.a(geoPt, strPopupText, null, 0, true, null);
		}
		hasPickedPoint = true;
	}

	final void g() {
		LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
		// Acts only when pickPointPopup.b() is true, and the forwarded point is read back from the
		// popup after c() is called, not taken from the tap itself; any pick type other than 1 or
		// 2 reads the point but sends it nowhere.
		if (pickPointPopup != null && pickPointPopup.b()) {
			pickPointPopup.c();
			GeoPoint geoPt = pickPointPopup.a();
			switch( RGCacheStatus.sPickPointType ) {
			case 1:
				com.baidu.navisdk.ui.routeguide.a.b.a().a(geoPt);
				LogUtil.e("RouteGuide", "PICK_VIA_POINT" );
				break;
			case 2:
				com.baidu.navisdk.ui.routeguide.a.b.a().b(geoPt);
				LogUtil.e("RouteGuide", "PICK_END_POINT " );
				break;
			}
		}
	}

	/**
	 * Keeps a confirm before any map tap from reaching g().
	 */
	final void h() {
		if (hasPickedPoint) {
			g();
		}
	}

	/**
	 * After running the state machine with a fixed event string and making two controller calls,
	 * it closes the popup under the same b() check that g() uses.
	 */
	public void f() {
		RouteGuideFSM.getInstance().run("[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");
		com.baidu.navisdk.ui.routeguide.a.c.a().l();
		com.baidu.navisdk.ui.routeguide.a.c.a().m();
		if( pickPointPopup != null && pickPointPopup.b() ){
			pickPointPopup.c();
		}
	}
}
