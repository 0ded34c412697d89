/*
 * Lists task assignments from tb_RenWuFenPei for one week, grouped by weekday. onCreate computes
 * the current week's range, and getOutData queries the rows and builds one map per row (type,
 * date, weekday, project number, name, address, state). Along the way it collects the weekdays
 * present in Monday-to-Sunday order and a weekday-to-date map, which MyOutAdaper renders. The two
 * buttons shift a week offset, rebuild the same structures and refresh the adapter. A timer posts
 * to a main-thread Handler after 1.5 seconds to dismiss Map_fragment's progress dialog, and any
 * touch not consumed by a view closes the activity.
 */
package com.zallemex.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zallemex.db.DBManager;
import com.zallemex.mobile_en.R;
import com.zallemex.mobile_enforcement.Map_fragment;
import com.zallemex.myadapter.MyOutAdaper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**外出清单*/
public class WorkPlanDialog extends Activity implements View.OnClickListener {

	private ListView outlist, inlist;
	private Button lastweek, nextweek;
	private DBManager dbManager = null;

	private String startdate, enddate;
	/**
	 * Offset in weeks from the current week: 0 is this week, and only -1 through 1 reload data.
	 */
	private int week = 0;
	private View outItemView;
	// 日期列表
	private List<String> daylist = new ArrayList<String>();
	// 从数据库获取数据
	private ArrayList<HashMap<String, String>> outData = new ArrayList<HashMap<String, String>>();
	/**
	 * Raw rows of the latest query; each successful row becomes one entry of outData.
	 */
	private ArrayList<HashMap<String, String>> data = null;
	// 列表与日期对应
	private Map<String, String> weekAndDate = new HashMap<String, String>();

	// 星期列表
	private String[] weeks = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	private MyOutAdaper adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_plan);
		dbManager = new DBManager(this);
		// 初始化外出列表控件变量
		outlist = (ListView) findViewById(R.id.outlistview);
		// 初始化二级列表控件
		outItemView = LayoutInflater.from(this).inflate(R.layout.outlist_item, null);
		// 给二级列表初始化id
		inlist = (ListView) outItemView.findViewById(R.id.inlistview);
		// 初始化控件变量
		lastweek = (Button) findViewById(R.id.lastweekend);
		nextweek = (Button) findViewById(R.id.nextweekend);
		// 监听事件
		lastweek.setOnClickListener(this);
		nextweek.setOnClickListener(this);
		// 默认是当前周

		startdate = getPreviousSunday(-1);
		// The start is this week's Monday, because the -7 and +7 in getPreviousSunday(-1) cancel;
		// the end is next Monday, the same range onClick builds for offset 0.
		enddate = getPreviousMonday(1);
		System.out.println("Start1..."+startdate);
		System.out.println("end1..."+enddate);
		getOutData(startdate, enddate);
		adapter = new MyOutAdaper(this, daylist, weekAndDate, outData);
		
		outlist.setAdapter(adapter);
		// 延时关闭进度对话框
		new Timer().schedule(new TimerTask() {
			
			@Override
			public void run() {
				// The TimerTask runs on the timer's background thread, so it hands off to the
				// Handler, created with the activity on the main thread, before the dialog is
				// touched.
				handler.sendEmptyMessage(1);
			}
		}, 1500);
	}
private Handler handler= new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Reads the static progressdialog field directly, so it must be non-null by the time
			// this runs.
			Map_fragment.progressdialog.dismiss();
		}
		
};

	
	// 获取相对本周偏移week周之后一周的周一日期
	public String getPreviousSunday(int week) {

		int mondayPlus = getMondayPlus();
		GregorianCalendar gredate = new GregorianCalendar();
		// 移到指定周的周一，再向后移动七天
		gredate.add(Calendar.DATE, week * 7 + mondayPlus);
		// For offset 0 on a Wednesday, mondayPlus is -2, so the date moves back to this Monday and
		// then forward to next Monday.
		gredate.add(Calendar.DATE, 7);
		Date d = gredate.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");// 转换成yyyy-MM-dd格式
		return format.format(d);
	}

	// 获取相对本周偏移week周的周一日期，周日算作上一周
	public String getPreviousMonday(int week) {

		int mondayPlus = getMondayPlus();

		GregorianCalendar gredate = new GregorianCalendar();

		// For example, offset -1 on a Wednesday moves -7 - 2 = -9 days, to the previous week's
		// Monday.
		gredate.add(Calendar.DATE, week * 7 + mondayPlus);

		Date d = gredate.getTime();

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(d);
	}

	// 获取今天到本周一的天数差

	public int getMondayPlus() {

		Calendar cd = Calendar.getInstance();

		// 获得今天是一周的第几天，星期日是第一天，星期一是第二天。。。。

		int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; Sunday goes back six days to the
		// Monday that began its week, and any other day gives 2 - dayOfWeek, e.g. Friday (6) gives
		// -4.
		if (dayOfWeek == 1) {

			return -6;

		} else {

			return 2 - dayOfWeek;

		}

	}
	

	/***************************************************************************************
	 * 
	 * 读取数据库数据 并解析成特定的格式
	 * 传入的参数是要过滤的开始日期和结束日期。
	 * 
	 **************************************************************************************/
	private void getOutData(String startdate, String enddate) {
		// Both lists are rebuilt from empty for each range; weekAndDate is not cleared, so a
		// weekday's date changes only when that weekday occurs again.
		daylist.clear();
		outData.clear();
		// 参数2表示要查询的字段
		data = dbManager.query("tb_RenWuFenPei",DBManager.tb_RenWuFenPei.columns, " where ExecuteTime between '"
				+ startdate + "' and '" + enddate + "'");
		System.out.println("内层。。"+data);
		for (int i = 0; i < data.size(); i++) {
			/****************************************************************************************
			 * 存放外出数据Map，包括(业务类型、日期、星期、工程名称、工程地址)
			 * **************************************************************************************/
			HashMap<String, String> map = new HashMap<String, String>();
			// 放入业务类型
			map.put("ywlx", data.get(i).get("DistributionType"));

			// 获取日期字段并分割
			String date = data.get(i).get("ExecuteTime");
			String reg = "[- :]";
			// Splitting on '-', space and ':' puts year, month and day of a value like "yyyy-MM-dd
			// HH:mm" in the first three parts, which getWeeked reads.
			String[] dates = date.split(reg);

			// 获取星期几
			String week = getWeeked(dates);

			// 日期存入列表
			if (!daylist.contains(week)) {

				// The weekday is recorded before the project lookup below, so it stays listed even
				// if all of its rows are dropped by the catch.
				daylist.add(week);

			}

			weekAndDate.put(week, date.split(" ")[0]);

			// 格式化日期列表
			formatWeekend();
			// 同时放入日期和星期
			map.put("date", weekAndDate.get(week));
			map.put("day", week);

			// 获取工程编号

			String gcnumber = data.get(i).get("ExecutionObject");
			try {
				map.put("gcnumber", gcnumber);

				// 获取工程名称与项目地址
				String info[] = getProNameAndAddress(gcnumber);

				map.put("gcname", info[0]);
				map.put("gcaddress", info[1]);
				//添加任务状态
				map.put("taskstate", data.get(i).get("TaskState"));
				// 放入ArrayList集合里
				outData.add(map);
			} catch (Exception e) {
				Toast.makeText(WorkPlanDialog.this, "部分备案号不存在,请先更新项目基本信息", Toast.LENGTH_SHORT).show();
			}

		}

	}

	// 获取各日期

	public void getDataTime(String weekStr, int week) {
		// 根据星期字段来找相对应的日期
		@SuppressWarnings("unused")
		String date = getPreviousMonday(week);
		switch (weekStr) {
		// "周一"
		case "周一":
			break;

		default:
			break;
		}

	}

	// 按周一到周日的顺序整理日期列表

	public void formatWeekend() {

		ArrayList<String> arr = new ArrayList<String>();
		// 做遍历，如果在定义的日期数组里有当前的日期就加到列表里

		for (int i = 0; i < 7; i++) {

			if (daylist.contains(weeks[i])) {

				arr.add(weeks[i]);

			}

		}

		// daylist is replaced by a new list rather than sorted in place, so an old reference to it
		// does not see the new order; onClick passes the current list to refresh.
		daylist = arr;
	}

	/**
	 ****************************************************** 
	 * 根据工程备案号获取和工程名称和工程位置
	 * 
	 *******************************************************/
	@SuppressWarnings("unchecked")
	public String[] getProNameAndAddress(String gcnumber) {
		DBManager manager = new DBManager(getApplicationContext());
		ArrayList<HashMap<String, String>> projectinfo = 
				manager.query("ProjectOverview",DBManager.PrjBaseInfo.columns, "where RecordNumber = '"+escapeSql(gcnumber)+"'" );
		// Only the first matching row is used; an empty result makes get(0) throw
		// IndexOutOfBoundsException.
		String[] info = { projectinfo.get(0).get("ProjectName"),
				projectinfo.get(0).get("ProjectAddress") };
		return info;
	}

	/**
	 ********************************************************
	 * 获取该日期是星期几
	 * ****************************************************
	 */
	public String getWeeked(String[] dates) {
		// 获取一个日期类

		Calendar calendar = Calendar.getInstance();
		// 给该日期赋值

		calendar.set(paseInt(dates[0]), paseInt(dates[1]) - 1,
				paseInt(dates[2]));
		// 获取该日期是星期几
		int number = calendar.get(Calendar.DAY_OF_WEEK);
		// 定义一个时间列表
		String[] weekends = { "", "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		// Calendar months are zero-based, hence the -1 above; index 0 of the table is never used
		// because DAY_OF_WEEK runs from 1 to 7, e.g. a Monday gives 2 and "周一".
		return weekends[number];
	}

	// 转义SQL字符串中的单引号
	private String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	// 将日期中的字符串转换成数字
	public int paseInt(String str) {
		return Integer.parseInt(str);
	}

	/***********************************************************************
	 * 重写触摸事件监听
	 * 
	 * *********************************************************************/
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Activity.onTouchEvent only receives touches that no view consumed, so tapping outside
		// the list content closes the screen.
		finish();

		return super.onTouchEvent(event);

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.lastweekend:
			week--;
			// The counter moves on every press, but only offsets -1 to 1 reload; beyond that the
			// list stays as it is while the counter keeps changing, so extra presses have to be
			// walked back before the other button reloads again.
			if (week >= -1) {
				startdate = getPreviousMonday(week);
				enddate = getPreviousSunday(week);
				getOutData(startdate, enddate);
				adapter.refresh(daylist, outData);
			}
			break;
		case R.id.nextweekend:
			week++;
			if (week <= 1) {
				startdate = getPreviousMonday(week);
				enddate = getPreviousSunday(week);
				getOutData(startdate, enddate);
				adapter.refresh(daylist, outData);
			}

			break;
		default:
			break;
		}

	}
}
