/*
 * Drives a home-screen widget that shows a seven-day strip for one week, a title for that week and
 * a list view fed by ListService. onUpdate gives each day cell and the previous and next week
 * buttons a broadcast click, fills the strip for the current week and binds the list. onReceive
 * handles those broadcasts. The week buttons move the static offset WEEK within -1..1 and redraw
 * the strip, and the day buttons recolor the strip around the clicked day. In each case the day to
 * show is passed to the list as the action of the shared intentService, and the list is told to
 * reload.
 */
package com.zallemex.mobile_enforcement;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zallemex.mobile_en.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Week arithmetic starts from getMondayPlus, which getPreviousMonday shifts by whole weeks;
 * getDates then expands that Monday into seven month-day labels kept in times, which both the
 * strip and the list action read.
 */
public class Widget extends AppWidgetProvider {

	/**
	 * Fetched in onReceive; onUpdate uses the manager handed to it instead.
	 */
	AppWidgetManager manager;
	/**
	 * Rebuilt from the dayplan layout at the start of every onUpdate and onReceive, so it carries
	 * only the changes made in that call; onReceive sends it with partiallyUpdateAppWidget, so
	 * click handlers set by onUpdate stay in place.
	 */
	private RemoteViews view;
	private static final String MONDAY = "monday";
	private static final String TUESDAY = "tuesday";
	private static final String WEDNESDAY = "wednesday";
	private static final String THURSDAY = "thursday";
	private static final String FRIAY = "friday";
	private static final String SATURDAY = "saturday";
	private static final String SUNDAY = "sunday";
	private static final String LAST_WEEK = "lastweek";
	private static final String NEXT_WEEK = "nextweek";

	/**
	 * Today's weekday name in Chinese, as returned by getWeeked; initWeek sets it, and initWeek
	 * and initTextColor compare day names against it, so initTextColor throws if it is still null.
	 */
	private static String weekNow;
	/**
	 * Offset in weeks from the current one: 0 is this week, -1 last week and 1 next week. onUpdate
	 * resets it to 0 and the week buttons keep it inside -1..1. Being static, it carries over
	 * between broadcasts while the process lives.
	 */
	private static int WEEK;
	/**
	 * Set in onUpdate, or in onReceive when a click reaches a process that has not run onUpdate.
	 * The day and week clicks reuse it.
	 */
	private static Intent intentService;

	// 本周
	private String[] weekends = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六",
			"星期日" };
	// 全部组件id
	private int[] weekLayId = { R.id.mondayTV, R.id.tuesdayTV,
			R.id.wednesdayTV, R.id.thursdayTV, R.id.fridayTV, R.id.saturdayTV,
			R.id.sundayTV };

	/**
	 * Date text cells, index-aligned with weekLayId and with the seven entries of times, Monday
	 * first.
	 */
	private int[] timeLayId = { R.id.timeTv1, R.id.timeTv2, R.id.timeTv3,
			R.id.timeTv4, R.id.timeTv5, R.id.timeTv6, R.id.timeTv7 };
	/**
	 * Refilled from getAppWidgetIds before each update in onReceive, so every placed copy of this
	 * widget gets the same views.
	 */
	int[] appWidgetIds;
	/**
	 * Seven month-day strings for Monday through Sunday of the shown week, rebuilt by getDates
	 * before each use.
	 */
	private String[] times;

	/**
	 * Returns to the current week and rebuilds the whole layout, including every click handler,
	 * then sends it to the widget.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		try {
			ComponentName widget = new ComponentName(context, Widget.class);
			view = new RemoteViews(context.getPackageName(), R.layout.dayplan);
			// Any update goes back to the current week, whatever offset the buttons left behind.
			WEEK = 0;
			System.out.println("onUpdata--");
			for (int appWidgetId : appWidgetIds) {
				Intent intent = new Intent(context, MainActivity.class);
				PendingIntent.getActivity(context, 0, intent, 0);
				intentService = new Intent(context, ListService.class);
				view.setRemoteAdapter(R.id.outlistview, intentService);

				// Every broadcast here uses request code 0, but the actions differ, so the system
				// keeps a separate PendingIntent per action rather than treating them as one;
				// FLAG_UPDATE_CURRENT refreshes an existing one. onReceive tells the clicks apart
				// by these actions.
				Intent intentLastWeek = new Intent(LAST_WEEK);
				PendingIntent lastweeked = PendingIntent.getBroadcast(context, 0, intentLastWeek,
						PendingIntent.FLAG_UPDATE_CURRENT);
				view.setOnClickPendingIntent(R.id.lastweekend,
						lastweeked);
				Intent intentNextWeek = new Intent(NEXT_WEEK);
				PendingIntent nextweeked = PendingIntent.getBroadcast(
						context, 0, intentNextWeek,
						PendingIntent.FLAG_UPDATE_CURRENT);
				view.setOnClickPendingIntent(R.id.nextweekend,
						nextweeked);
				Intent intentMonday = new Intent(MONDAY);
				PendingIntent mondaypending = PendingIntent.getBroadcast(context, 0, intentMonday, PendingIntent.FLAG_UPDATE_CURRENT);
				view.setOnClickPendingIntent(R.id.monday, mondaypending);
				Intent intentTuesday = new Intent(TUESDAY);
				PendingIntent tuesdaypending = PendingIntent.getBroadcast(context, 0, intentTuesday, PendingIntent.FLAG_UPDATE_CURRENT);
				view.setOnClickPendingIntent(R.id.tuesday, tuesdaypending);
				
					
				Intent intentWednesday = new Intent(WEDNESDAY);
				PendingIntent wednesdaypending = PendingIntent.getBroadcast(context, 0, intentWednesday, PendingIntent.FLAG_UPDATE_CURRENT);
				view.setOnClickPendingIntent(R.id.wednesday, wednesdaypending);

				Intent intentThursday = new Intent(THURSDAY);
				PendingIntent thursdaypending = PendingIntent.getBroadcast(context, 0, intentThursday, PendingIntent.FLAG_UPDATE_CURRENT);
				view.setOnClickPendingIntent(R.id.thursday, thursdaypending);

				Intent intentFriday = new Intent(FRIAY);
				PendingIntent friadaypending = PendingIntent.getBroadcast(context, 0, intentFriday, PendingIntent.FLAG_UPDATE_CURRENT);
				view.setOnClickPendingIntent(R.id.friday, friadaypending);

				Intent intentSaturday = new Intent(SATURDAY);
				PendingIntent saturdaypending = PendingIntent.getBroadcast(context, 0, intentSaturday, PendingIntent.FLAG_UPDATE_CURRENT);
				view.setOnClickPendingIntent(R.id.saturday, saturdaypending);

				Intent intentSunday = new Intent(SUNDAY);
				PendingIntent sundaypending = PendingIntent.getBroadcast(context, 0, intentSunday, PendingIntent.FLAG_UPDATE_CURRENT);
				view.setOnClickPendingIntent(R.id.sunday, sundaypending);

				// Sets the title, colors and date labels for week 0 before the views are sent.
				initWeek(WEEK, context);
				times = getDates(getPreviousMonday(WEEK));
				// Month and day joined by a dash without zero padding, the same form getDates
				// produces; as the list intent's action it makes the list open on today.
				String today = (Calendar.getInstance().get(Calendar.MONTH) + 1)
						+ "-" + Calendar.getInstance().get(Calendar.DATE);
				intentService.setAction(today);
				// 通知管理器更新widget
				appWidgetManager.updateAppWidget(appWidgetIds, view);
			}

		} catch (Exception e) {
			// Failures are printed and swallowed, so the host keeps whatever views it last
			// received.
			e.printStackTrace();
		}
	}

	/*
	 * 获取周一至周日的日期
	 */
	public void initWeek(int Week, Context context) {
		// Computes today's weekday name and the seven dates of the week chosen by Week, then sets
		// the title and colors. The title and colors follow the static WEEK, not the parameter, so
		// callers pass WEEK.
		Calendar calendar = Calendar.getInstance();
		weekNow = getWeeked(new String[] { calendar.get(Calendar.YEAR) + "",
				(calendar.get(Calendar.MONTH) + 1) + "",
				calendar.get(Calendar.DATE) + "" });

		times = getDates(getPreviousMonday(Week));

		// The title reads this week's, last week's or next week's work plan, chosen by the sign of
		// WEEK.
		if (WEEK == 0) {
			view.setTextViewText(R.id.nowweekplan, "本周工作计划");
		} else if (WEEK < 0) {
			view.setTextViewText(R.id.nowweekplan, "上周工作计划");
		} else {
			view.setTextViewText(R.id.nowweekplan, "下周工作计划");
		}

		for (int i = 0; i < 7; i++) {
			// On the current week, today's name and date cells take the tip_voice_safe color and
			// its name text is rewritten with weekNow; every other day takes the gps_waiting
			// color.
			if (WEEK == 0) {
				if (weekNow.equals(weekends[i])) {
					view.setTextColor(
							weekLayId[i],
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_tip_voice_safe));
					System.out.println(weekNow + "星期几-----");
					System.out.println(i);
					view.setTextViewText(weekLayId[i], weekNow);
					view.setTextColor(
							timeLayId[i],
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_tip_voice_safe));
				} else {
					view.setTextColor(
							weekLayId[i],
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
					view.setTextColor(
							timeLayId[i],
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				}
			} else {
				// On a shifted week, Monday takes the exit_check color; it sets its own date text
				// because continue skips the date assignment at the end of the loop.
				if (i == 0) {

					view.setTextColor(
							weekLayId[i],
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_exit_check));
					view.setTextColor(
							timeLayId[i],
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_exit_check));
					view.setTextViewText(timeLayId[i], times[i]);
					continue;

				} else {
					view.setTextColor(
							weekLayId[i],
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
					view.setTextColor(
							timeLayId[i],
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				}
			}
			System.out.println(times[i]);
			System.out.println(i);
			// Every day except a Monday skipped above gets its date label here.
			view.setTextViewText(timeLayId[i], times[i]);
		}
	}

	/**
	 * Parses startDate as year-month-day, then for each i from 0 to 6 sets a fresh calendar to
	 * that day and adds i days, so month and year roll over. For example, a Monday on day 30 of a
	 * 31-day month yields 30, 31, then 1 onward in the next month. Entries have no leading zeros.
	 * Input that does not split into three numbers throws.
	 */
	public String[] getDates(String startDate) {
		String[] dates = new String[7];
		for (int i = 0; i < dates.length; i++) {
			String[] YMD = startDate.split("-");
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			// Calendar months are zero-based
			calendar.set(Integer.parseInt(YMD[0]), Integer.parseInt(YMD[1]) - 1,
					Integer.parseInt(YMD[2]));
			calendar.add(java.util.Calendar.DATE, i);
			dates[i] = (calendar.get(java.util.Calendar.MONTH) + 1) + "-"
					+ calendar.get(java.util.Calendar.DATE);
		}
		return dates;
	}

	/**
	 * Takes the same Monday that getPreviousMonday finds for the week offset, adds seven more days
	 * and formats the result as yyyy-MM-dd.
	 */
	public String getPreviousSunday(int week) {
		int mondayPlus = getMondayPlus();
		GregorianCalendar gredate = new GregorianCalendar();
		gredate.add(GregorianCalendar.DATE, week * 7 + mondayPlus);
		gredate.add(GregorianCalendar.DATE, 7);
		Date d = gredate.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(d);
	}

	/**
	 * Moves from today by week*7 plus getMondayPlus days and formats the result as yyyy-MM-dd for
	 * getDates. For example, on a Wednesday getMondayPlus is -2, so week 0 goes back two days and
	 * week 1 goes forward five.
	 */
	public String getPreviousMonday(int week) {
		int mondayPlus = getMondayPlus();
		GregorianCalendar gredate = new GregorianCalendar();
		gredate.add(GregorianCalendar.DATE, week * 7 + mondayPlus);
		Date d = gredate.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(d);
	}

	/**
	 * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 2 - dayOfWeek is the step
	 * back to this week's Monday: 0 on Monday, -5 on Saturday. Sunday counts as the end of the
	 * week and gives -6 rather than +1.
	 */
	public int getMondayPlus() {
		int dayOfWeek = Calendar.getInstance()
				.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == 1) {
			return -6;
		} else {
			return 2 - dayOfWeek;
		}
	}

	/*
	 * 获得星期几
	 */
	public String getWeeked(String[] dates) {

		// dates holds the year, the month counted from 1 and the day, as strings; the month is
		// shifted back to Calendar's zero-based form before the weekday is read.
		String week = "";
		Calendar cal = Calendar.getInstance();
		cal.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1,
				Integer.parseInt(dates[2]));
		int number = cal.get(Calendar.DAY_OF_WEEK);
		// Index 0 is blank because DAY_OF_WEEK starts at 1, so its value indexes the array
		// directly, Sunday first.
		String[] weekends = { "", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
				"星期六" };
		week = weekends[number];
		return week;
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		System.out.println("ondisable--");
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		System.out.println("onEnable--");
	}

	/*
	 * 自定义widget上字体变样
	 */
	public void initTextColor(Context context, String weekStr, int id,
			int itemid, int days) {
		// Recolors the strip for a clicked day. id and itemid are that day's name and date cells,
		// days is its index from 0 to 6, and weekStr is its Chinese name, compared here with
		// today's.
		if (weekNow.equals(weekStr)) {
			System.out.println("weekNow=" + weekNow);
			// The clicked day is today: it takes tip_voice_safe on the current week and exit_check
			// on a shifted week, and every other cell is set to gps_waiting.
			if (WEEK == 0) {
				view.setTextColor(
						id,
						context.getResources()
								.getColor(
										com.baidu.navisdk.R.string.nsdk_string_rg_tip_voice_safe));
				view.setTextColor(
						itemid,
						context.getResources()
								.getColor(
										com.baidu.navisdk.R.string.nsdk_string_rg_tip_voice_safe));
				for (int i = 0; i < 7; i++) {
					if (i != days) {
						view.setTextColor(
								weekLayId[i],
								context.getResources()
										.getColor(
												com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
						view.setTextColor(
								timeLayId[i],
								context.getResources()
										.getColor(
												com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
					}
				}
			} else {
				view.setTextColor(
						id,
						context.getResources()
								.getColor(
										com.baidu.navisdk.R.string.nsdk_string_rg_exit_check));
				view.setTextColor(
						itemid,
						context.getResources()
								.getColor(
										com.baidu.navisdk.R.string.nsdk_string_rg_exit_check));
				for (int i = 0; i < 7; i++) {
					if (i != days) {
						view.setTextColor(
								weekLayId[i],
								context.getResources()
										.getColor(
												com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
						view.setTextColor(
								timeLayId[i],
								context.getResources()
										.getColor(
												com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
					}
				}
			}
		} else {
			// The clicked day is not today, so it takes exit_check and the other cells go back to
			// gps_waiting.
			view.setTextColor(
					id,
					context.getResources().getColor(
							com.baidu.navisdk.R.string.nsdk_string_rg_exit_check));
			view.setTextColor(
					itemid,
					context.getResources().getColor(
							com.baidu.navisdk.R.string.nsdk_string_rg_exit_check));
			for (int i = 0; i < 7; i++) {
				if (i != days) {
					if (weekNow.equals(weekends[i])) {
						view.setTextColor(
								weekLayId[i],
								context.getResources()
										.getColor(
												com.baidu.navisdk.R.string.nsdk_string_rg_tip_voice_safe));
					}
					view.setTextColor(
							weekLayId[i],
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
					view.setTextColor(
							timeLayId[i],
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_navi_status_gps_waiting));
				}
			}
		}
	}

	/**
	 * super.onReceive first routes the standard widget broadcasts, such as the one that leads to
	 * onUpdate; the custom click actions are handled by the chain below. Each branch recomputes
	 * times, updates the strip, points intentService at one day and makes the list reload.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		try {
			// A fresh RemoteViews collects just this call's changes, since this receiver instance
			// holds no views from earlier calls.
			view = new RemoteViews(context.getPackageName(),
					R.layout.dayplan);
			ComponentName widget = new ComponentName(context, Widget.class);
			manager = AppWidgetManager.getInstance(context);
			// A restarted process has not run onUpdate, so its statics are set again here.
			if (intentService == null) {
				intentService = new Intent(context, ListService.class);
				// This also sets weekNow, which initTextColor needs before any day click can be
				// handled.
				initWeek(WEEK, context);
			}
			// An intent with no action throws on equals; the exception lands in the catch below
			// before any update is sent.
			String action = intent.getAction();
			if (action.equals(LAST_WEEK)) {
				Toast.makeText(context, "上周", Toast.LENGTH_SHORT).show();
				System.out.println("上周");
				// Stops at -1, so the widget goes at most one week back; a click at the limit only
				// shows the toast.
				if (WEEK > -1) {
					WEEK--;
					times = getDates(getPreviousMonday(WEEK));
					initWeek(WEEK, context);
					// On the current week the list returns to today; on another week it opens on
					// that week's Monday.
					if (WEEK == 0) {
						String today = (Calendar.getInstance()
								.get(Calendar.MONTH) + 1)
								+ "-"
								+ Calendar.getInstance().get(Calendar.DATE);
						intentService.setAction(today);
					} else {
						intentService.setAction(times[0]);
					}

					// Updates every placed copy; notifyAppWidgetViewDataChanged makes the list's
					// factory reload its data for the new action.
					appWidgetIds = manager.getAppWidgetIds(widget);
					view.setRemoteAdapter(R.id.outlistview, intentService);
					System.out.println("times=" + times[1]);
					manager.notifyAppWidgetViewDataChanged(appWidgetIds,
							R.id.outlistview);
					System.out.println("WEEK==" + WEEK);
					manager.partiallyUpdateAppWidget(appWidgetIds, view);

				}
				System.out.println("WEEK1==" + WEEK);
			} else if (action.equals(NEXT_WEEK)) {
				System.out.println("下周");
				System.out.println("week=" + WEEK);
				// Stops at 1, so the widget goes at most one week ahead; a click at the limit
				// changes nothing.
				if (WEEK < 1) {
					WEEK++;
					times = getDates(getPreviousMonday(WEEK));
					System.out.println("view=" + view);
					initWeek(WEEK, context);
					if (WEEK == 0) {
						String today = (Calendar.getInstance()
								.get(Calendar.MONTH) + 1)
								+ "-"
								+ Calendar.getInstance().get(Calendar.DATE);
						intentService.setAction(today);
						System.out.println("t=" + today);
					} else {
						intentService.setAction(times[0]);
					}
					System.out.println(appWidgetIds);
					appWidgetIds = manager.getAppWidgetIds(widget);
					System.out.println("intentService=" + intentService);
					view.setRemoteAdapter(R.id.outlistview, intentService);
					manager.notifyAppWidgetViewDataChanged(appWidgetIds,
							R.id.outlistview);
					manager.partiallyUpdateAppWidget(appWidgetIds, view);
				}

			} else if (action.equals(MONDAY)) {
				// Each day branch reads its date from times by index, so times is rebuilt for the
				// current WEEK first.
				times = getDates(getPreviousMonday(WEEK));
				initTextColor(context, "星期一", R.id.mondayTV, R.id.timeTv1, 0);

				appWidgetIds = manager.getAppWidgetIds(widget);
				System.out.println("monday");
				// From here the list follows the clicked day's date rather than today.
				intentService.setAction(times[0]);
				view.setRemoteAdapter(R.id.outlistview, intentService);
				System.out.println("times=" + times[0]);
				manager.notifyAppWidgetViewDataChanged(appWidgetIds,
						R.id.outlistview);
				manager.partiallyUpdateAppWidget(appWidgetIds, view);

			} else if (action.equals(TUESDAY)) {
				times = getDates(getPreviousMonday(WEEK));
				initTextColor(context, "星期二", R.id.tuesdayTV, R.id.timeTv2, 1);

				appWidgetIds = manager.getAppWidgetIds(widget);
				System.out.println("tuesday");
				intentService.setAction(times[1]);
				view.setRemoteAdapter(R.id.outlistview, intentService);
				System.out.println("times=" + times[1]);
				manager.notifyAppWidgetViewDataChanged(appWidgetIds,
						R.id.outlistview);
				manager.partiallyUpdateAppWidget(appWidgetIds, view);

			} else if (action.equals(WEDNESDAY)) {
				times = getDates(getPreviousMonday(WEEK));
				initTextColor(context, "星期三", R.id.wednesdayTV, R.id.timeTv3, 2);

				appWidgetIds = manager.getAppWidgetIds(widget);
				System.out.println("wednesday");
				intentService.setAction(times[2]);
				view.setRemoteAdapter(R.id.outlistview, intentService);
				System.out.println("times=" + times[2]);
				manager.notifyAppWidgetViewDataChanged(appWidgetIds,
						R.id.outlistview);
				manager.partiallyUpdateAppWidget(appWidgetIds, view);

			} else if (action.equals(THURSDAY)) {
				times = getDates(getPreviousMonday(WEEK));
				initTextColor(context, "星期四", R.id.thursdayTV, R.id.timeTv4, 3);

				appWidgetIds = manager.getAppWidgetIds(widget);
				System.out.println("thursday");
				intentService.setAction(times[3]);
				view.setRemoteAdapter(R.id.outlistview, intentService);
				System.out.println("times=" + times[3]);
				manager.notifyAppWidgetViewDataChanged(appWidgetIds,
						R.id.outlistview);
				manager.partiallyUpdateAppWidget(appWidgetIds, view);

			} else if (action.equals(FRIAY)) {
				times = getDates(getPreviousMonday(WEEK));
				initTextColor(context, "星期五", R.id.fridayTV, R.id.timeTv5, 4);

				appWidgetIds = manager.getAppWidgetIds(widget);
				System.out.println("friday");
				intentService.setAction(times[4]);
				view.setRemoteAdapter(R.id.outlistview, intentService);
				System.out.println("times=" + times[4]);
				manager.notifyAppWidgetViewDataChanged(appWidgetIds,
						R.id.outlistview);
				manager.partiallyUpdateAppWidget(appWidgetIds, view);

			} else if (action.equals(SATURDAY)) {
				times = getDates(getPreviousMonday(WEEK));
				initTextColor(context, "星期六", R.id.saturdayTV, R.id.timeTv6, 5);

				appWidgetIds = manager.getAppWidgetIds(widget);
				System.out.println("saturday");
				intentService.setAction(times[5]);
				view.setRemoteAdapter(R.id.outlistview, intentService);
				System.out.println("times=" + times[5]);
				manager.notifyAppWidgetViewDataChanged(appWidgetIds,
						R.id.outlistview);
				manager.partiallyUpdateAppWidget(appWidgetIds, view);

			} else if (action.equals(SUNDAY)) {

				// Sunday is index 6, the last entry of times, because the week starts on Monday.
				times = getDates(getPreviousMonday(WEEK));
				initTextColor(context, "星期日", R.id.sundayTV, R.id.timeTv7, 6);

				appWidgetIds = manager.getAppWidgetIds(widget);
				System.out.println("sunday");
				intentService.setAction(times[6]);
				view.setRemoteAdapter(R.id.outlistview, intentService);
				System.out.println("times=" + times[6]);
				manager.notifyAppWidgetViewDataChanged(appWidgetIds,
						R.id.outlistview);
				manager.partiallyUpdateAppWidget(appWidgetIds, view);
			}
		} catch (Exception e) {
			// Any failure while handling a click is printed and otherwise ignored.
			e.printStackTrace();
		}

	}
}
