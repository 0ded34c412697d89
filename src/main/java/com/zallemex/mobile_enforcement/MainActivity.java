/*
 * Hosts the app's main screen: a ViewPager of eight fragment pages, with a bottom bar whose seven
 * buttons jump to pages 1 to 7. Page 0, the map, is reached by swiping or by pressing back.
 * onCreate measures the screen first, because findView sizes the buttons from that width. It then
 * builds the page list that the adapter serves. The page index is held in the field current and
 * set in three places: button clicks, onPageSelected and the back key. A second back press within
 * two seconds on page 0 ends the process. The activity also relays every touch event to registered
 * listeners and forwards results from the billing image screen into Billing_Fragment's static
 * list.
 */
package com.zallemex.mobile_enforcement;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallemex.api.ApiVersion;
import com.zallemex.baseobject.UserInfoManager;
import com.zallemex.db.DBManager;
import com.zallemex.dialog.More_dialog;
import com.zallemex.dialog.Search_dialog;
import com.zallemex.entity.ProjectOverviewOperate;
import com.zallemex.mobile_en.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类说明:主框架
 * 
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Static so that other classes can switch pages through MainActivity.pages. It is assigned in
	 * onCreate and is null before then.
	 */
	public static ViewPager pages;
	/**
	 * Built once by inflate(); MyFragmentAdapter reads from it, so its size (8) is the page count.
	 */
	private List<Fragment> pagelist;

	private Fragment mapview;
	private Fragment cameraview;
	private Fragment billingview;
	private Fragment printview;
	private Fragment weibeian;
	private Fragment mark;
	private Fragment uploadview;
	private Fragment collect;

	private Intent intent;
	/**
	 * Time in milliseconds of the last back press on page 0. It starts at 0, so the first press is
	 * always more than 2000 ms later and only shows the toast.
	 */
	private long exit;
	/**
	 * Index of the page currently shown, 0 to 7, kept in step with the pager.
	 */
	private int current = 0;
	private Boolean isBack = false;
	private Context context = this;
	/**
	 * Listeners receive every touch through dispatchTouchEvent, in the order they were registered.
	 */
	private ArrayList<MyOnTouchListener> listenerdata = new ArrayList<MyOnTouchListener>();
	private DBManager dbManager = null;
	private UserInfoManager userInfoManager;
	private ApiVersion apiversion = null;
	/**
	 * Filled by getScreenSize() in onCreate; findView reads screenWidth to size the bottom
	 * buttons.
	 */
	public static int screenWidth, screenHeight;
	private Boolean isStu = true;

	/**
	 * Records which page was showing just before the photo button was pressed; no other button
	 * updates it.
	 */
	public static int currentitem = 0;
	// 底部布局
	private View careamView, billingView, printView, markView, weibeianView;
	private View menuview1, menuview2, menuview3, menuview4, menuview5,
			menuview6, menuview7;
	// 图片
	private ImageView pic_photo, pic_billing, pic_print, pic_mark,
			pic_weibeian, pic_upload, pic_huizong;
	// 文字
	private TextView tv_photo, tv_billing, tv_print, tv_mark, tv_weibeian,
			tv_upload, tv_huizong;
	// 记录编码
	public static String mRecordNum = null;
	public static ArrayList<ProjectOverviewOperate.PrjMainInfo> prjMainInfos = new ArrayList<ProjectOverviewOperate.PrjMainInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findView and findViewById(R.id.pages) can find their
		// views.
		setContentView(R.layout.main);
		// Must come before findView, which divides screenWidth by 4; if it ran later the width
		// would still be 0 and every button would get zero width.
		getScreenSize();

		userInfoManager = new UserInfoManager(MainActivity.this);
		dbManager = new DBManager(getApplicationContext());
		findView();

		pagelist = inflate();
		pages = (ViewPager) findViewById(R.id.pages);
		// Keeps up to two pages on each side of the current one alive, so nearby fragments keep
		// their views when the user swipes between them.
		pages.setOffscreenPageLimit(2);
		pages.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
		// Swipes and setCurrentItem calls both arrive in onPageSelected, which updates current and
		// the bottom-bar highlight.
		pages.setOnPageChangeListener(new MyOnPageChangeListener());
		setOnclick();
	}

	// 定义一些View
	public void findView() {
		// 获取底部视图控件
		menuview1 = findViewById(R.id.lay_photo);
		// The seven bottom items map to pages 1 to 7 in this order (photo, billing, print, mark,
		// weibeian, upload, huizong); page 0 has no button.
		menuview2 = findViewById(R.id.lay_billing);
		menuview3 = findViewById(R.id.lay_print);
		menuview4 = findViewById(R.id.lay_mark);
		menuview5 = findViewById(R.id.lay_weibeian);
		menuview6 = findViewById(R.id.lay_upload);
		menuview7 = findViewById(R.id.lay_huizong);

		pic_photo = (ImageView) findViewById(R.id.pic_photo);
		pic_billing = (ImageView) findViewById(R.id.pic_billing);
		pic_print = (ImageView) findViewById(R.id.pic_print);
		pic_mark = (ImageView) findViewById(R.id.pic_mark);
		pic_weibeian = (ImageView) findViewById(R.id.pic_weibeian);

		tv_photo = (TextView) findViewById(R.id.tv_photo);
		tv_billing = (TextView) findViewById(R.id.tv_billing);
		tv_print = (TextView) findViewById(R.id.tv_print);
		tv_mark = (TextView) findViewById(R.id.tv_mark);
		tv_weibeian = (TextView) findViewById(R.id.tv_weibeian);

		// These five fields point at the same views as menuview1 to menuview5 and only serve the
		// resizing below.
		careamView = findViewById(R.id.lay_photo);
		billingView = findViewById(R.id.lay_billing);
		printView = findViewById(R.id.lay_print);
		markView = findViewById(R.id.lay_mark);
		weibeianView = findViewById(R.id.lay_weibeian);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) careamView
				.getLayoutParams();
		// Integer division: on a 1080-pixel-wide screen each item is 270 px, and the seven items
		// together span 1890 px.
		params.width = screenWidth / 4;
		// One LayoutParams object is shared by all seven items, so a later change to its fields
		// affects every one of them.
		careamView.setLayoutParams(params);
		billingView.setLayoutParams(params);
		printView.setLayoutParams(params);
		markView.setLayoutParams(params);
		weibeianView.setLayoutParams(params);
		menuview6.setLayoutParams(params);
		menuview7.setLayoutParams(params);
	}

	/**
	 * Returns the versionName of this app's own package; any PackageManager exception goes to the
	 * caller.
	 */
	public String getVersion() throws Exception {
		PackageManager pm = getPackageManager();
		PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
		return info.versionName;
	}

	// 获取屏幕尺寸
	public void getScreenSize() {
		// 获取屏幕宽高
		WindowManager wm = this.getWindowManager();
		Display dis = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		dis.getMetrics(metrics);
		// Pixel size of the default display as reported by DisplayMetrics; this can differ from
		// the window size.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		System.out.println("宽：" + screenWidth + "高：" + screenHeight);
	}

	public void setOnclick() {
		menuview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the page that was showing before the jump to the photo page, so other code
				// can read MainActivity.currentitem later.
				MainActivity.currentitem = pages.getCurrentItem();
				pages.setCurrentItem(1);
				// current is set here and again in onPageSelected. Setting it directly means the
				// value is right even if onPageSelected does not fire, for example when the pager
				// is already on that page.
				current = 1;
			}
		});

		menuview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pages.setCurrentItem(2);
				current = 2;
			}
		});

		menuview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pages.setCurrentItem(3);
				current = 3;
			}
		});

		menuview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pages.setCurrentItem(4);
				current = 4;
			}
		});
		menuview5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pages.setCurrentItem(5);
				current = 5;
			}
		});
		menuview6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pages.setCurrentItem(6);
				current = 6;
			}
		});
		menuview7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pages.setCurrentItem(7);
				current = 7;
			}
		});

	}

	/**
	 * The order of adds fixes the page indices: 0 map, 1 photo, 2 billing, 3 print, 4 mark, 5
	 * weibeian, 6 upload, 7 summary (huizong). The bottom-button clicks and the cases in onPageSelected use these same numbers,
	 * so reordering means changing all three.
	 */
	private List<Fragment> inflate() {
		List<Fragment> page = new ArrayList<Fragment>();
		mapview = new Map_fragment();
		cameraview = new Photo_fragment();
		billingview = new Billing_Fragment();
		printview = new Print_fragment();
		weibeian = new WeiBeian();
		mark = new Mark();
		uploadview = new Upload_fragment();
		collect = new Huizong();
		page.add(mapview);
		page.add(cameraview);
		page.add(billingview);
		page.add(printview);
		page.add(mark);
		page.add(weibeian);
		page.add(uploadview);
		page.add(collect);
		return page;
	}

	/**
	 * @自定义FragmentPagerAdapter
	 * 
	 */
	public class MyFragmentAdapter extends FragmentPagerAdapter {

		public MyFragmentAdapter(FragmentManager m) {
			super(m);
		}

		public Fragment getItem(int position) {
			// FragmentPagerAdapter asks for each position only while it has no fragment stored for
			// it, so the instances in pagelist are the ones shown.
			return pagelist.get(position);
		}

		public int getCount() {
			return pagelist.size();
		}

	}

	/**
	 * 页面更改监听
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Each of cases 0 to 5 sets all five icons and all five label colours. The button matching
		 * the page gets its alternate drawable and colour, and the rest get their plain ones, so
		 * no earlier highlight is left behind. For example, selecting page 3 gives pic_print the
		 * _night route-detail drawable and tv_print the exit_check colour.
		 */
		public void onPageSelected(int position) {
			switch (position) {
			// Page 0, the map, has no bottom button, so all five items are shown in their plain
			// state.
			case 0:
				current = 0;
				pic_photo.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_north2d_night));
				pic_billing
						.setImageDrawable(getResources()
								.getDrawable(
										com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled));
				pic_print.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_detail));
				pic_mark.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return_night));
				pic_weibeian
						.setImageDrawable(getResources()
								.getDrawable(
										com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled));
				tv_photo.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_billing.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_print.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_mark.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_weibeian.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				break;
			// Page 1 highlights the photo item, using the quit_guidance icon instead of
			// north2d_night.
			case 1:
				current = 1;
				pic_photo.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_quit_guidance));
				pic_billing
						.setImageDrawable(getResources()
								.getDrawable(
										com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled));
				pic_print.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_detail));
				pic_mark.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return_night));
				pic_weibeian
						.setImageDrawable(getResources()
								.getDrawable(
										com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled));
				tv_photo.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_exit_check));
				tv_billing.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_print.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_mark.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_weibeian.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				break;
			// Page 2 highlights billing, using the _night variant of the zoom-out-disabled
			// drawable.
			case 2:
				current = 2;
				pic_photo.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_north2d_night));
				pic_billing
						.setImageDrawable(getResources()
								.getDrawable(
										com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled_night));
				pic_print.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_detail));
				pic_mark.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return_night));
				pic_weibeian
						.setImageDrawable(getResources()
								.getDrawable(
										com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled));
				tv_photo.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_billing.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_exit_check));
				tv_print.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_mark.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_weibeian.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				break;
			case 3:
				current = 3;
				pic_photo.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_north2d_night));
				pic_billing
						.setImageDrawable(getResources()
								.getDrawable(
										com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled));
				pic_print.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_detail_night));
				pic_mark.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return_night));
				pic_weibeian
						.setImageDrawable(getResources()
								.getDrawable(
										com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled));
				tv_photo.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_billing.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_print.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_exit_check));
				tv_mark.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_weibeian.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				break;
			// Page 4 is mark, so pic_mark gets the its_horizontal icon in place of
			// get_return_night.
			case 4:
				current = 4;
				pic_photo.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_north2d_night));
				pic_billing
						.setImageDrawable(getResources()
								.getDrawable(
										com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled));
				pic_print.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_detail));
				pic_mark.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal));
				pic_weibeian
						.setImageDrawable(getResources()
								.getDrawable(
										com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled));
				tv_photo.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_billing.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_print.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_mark.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_exit_check));
				tv_weibeian.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				break;
			// Page 5 is weibeian; inflate() adds mark before weibeian, so mark is index 4 and
			// weibeian is index 5.
			case 5:
				current = 5;
				pic_photo.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_north2d_night));
				pic_billing
						.setImageDrawable(getResources()
								.getDrawable(
										com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled));
				pic_print.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_detail));
				pic_mark.setImageDrawable(getResources().getDrawable(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return_night));
				pic_weibeian
						.setImageDrawable(getResources()
								.getDrawable(
										com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled_night));
				tv_photo.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_billing.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_print.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_mark.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				tv_weibeian.setTextColor(getResources().getColor(
						com.baidu.navisdk.R.string.nsdk_string_rg_exit_check));
				break;
			// Pages 6 (upload) and 7 (huizong) only update current; the five icons and labels keep
			// whatever state the previous page left.
			default:
				current = position;
				break;
			}
		}

	}

	/**
	 * 检查界面
	 * 
	 * @param v
	 */
	public void add_check(View v) {
		// Opens the check-content screen and expects no result back.
		intent = new Intent(context, Addcheckcontent.class);
		startActivity(intent);
	}

	/**
	 * 更多
	 * 
	 * @param v
	 */
	public void more(View v) {
		intent = new Intent(this, More_dialog.class);
		// Request code 0. When the dialog returns result code 1, onActivityResult finishes this
		// activity, whatever the request code.
		startActivityForResult(intent, 0);
	}

	/**
	 * 搜索
	 * 
	 * @param v
	 */
	public void search(View v) {
		intent = new Intent(this, Search_dialog.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 is checked first and ends the activity for any request, including request
		// 2.
		if (resultCode == 1) {
			finish();
		} else if (requestCode == 2 && resultCode == 2) {
			System.out.println("*********************");
			int num = data.getIntExtra("ImageNum", 0);
			int position = data.getIntExtra("position", 0);
			// Stores the count as a string, e.g. 3 becomes "3", in the row map at that position,
			// then tells the shared adapter to redraw the list.
			Billing_Fragment.listItemHashMaps.get(position).put("ImageNum",
					num + "");
			Billing_Fragment.mySimpleBillAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Removes the rows marked flag '1' from DailyInspect, NormLanInspection and NormLanPhoto, one
	 * statement at a time through the shared DBManager.
	 */
	public void cleanBill() {
		String sqlStr;
		sqlStr = "delete from DailyInspect where flag = '1'";
		dbManager.execSQL(sqlStr);
		sqlStr = "delete from NormLanInspection where flag = '1'";
		dbManager.execSQL(sqlStr);
		sqlStr = "delete from NormLanPhoto where flag = '1'";
		dbManager.execSQL(sqlStr);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the app cache directory. Only its direct entries are deleted; deleting the
		// directory itself succeeds only if nothing is left inside it.
		File file = getCacheDir();
		if (file != null && file.exists()) {
			System.out.println("size.." + file.length());
			for (File item : file.listFiles()) {
				item.delete();
			}
			file.delete();
			System.out.println("size...after..." + file.length());
		}
		// Closes the database last, after the cache cleanup, so this activity must not use
		// dbManager after onDestroy.
		dbManager.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back on any page other than the map returns to page 0. onPageSelected then sets current
		// to 0, so the next back press reaches the exit branch.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && current != 0) {
			System.out.println("返回成功。。。");
			pages.setCurrentItem(0);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses on page 0 within 2000 ms exit. Example: a press at t=10000 shows
			// the toast and sets exit; a press at t=11500 is 1500 ms later, so the app finishes
			// and the process ends.
			if ((System.currentTimeMillis() - exit) > 2000) {
				Toast.makeText(this, "再点击一次退出", Toast.LENGTH_LONG).show();
				exit = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
		} else {
			// Every key other than back gets default handling; back presses always return true,
			// which keeps the default back action from running.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Lets fragments or other components watch raw touch events on this activity without consuming
	 * them.
	 */
	public static interface MyOnTouchListener {
		public void onTouchEvent(MotionEvent ev);
	}

	public void registerTouchListener(MyOnTouchListener listener) {
		listenerdata.add(listener);
	}

	/**
	 * Registration and removal change the list that dispatchTouchEvent iterates, so they must not
	 * be called from inside a listener's onTouchEvent.
	 */
	public void unRegisterTouchListener(MyOnTouchListener listener) {
		listenerdata.remove(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every listener sees the event before normal view dispatch. Listeners cannot stop it, and
		// the return value comes only from super.
		for (MyOnTouchListener listener : listenerdata) {
			listener.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
