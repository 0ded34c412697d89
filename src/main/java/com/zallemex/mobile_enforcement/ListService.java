/*
 * Supplies the rows of a home-screen widget list that shows the tasks assigned for one day. The
 * service gives each widget its own inner factory, which picks the day, loads the matching
 * tb_RenWuFenPei rows through DBManager, and joins each row with its ProjectOverview record.
 * getData fills renWu, and getViewAt later reads it. The calendar field holds the loaded day,
 * because getData shifts it in place, and getViewAt uses it to colour every row by whether that
 * day is today. onCreate takes the day from the current date, and onDataSetChanged takes it from
 * the intent action.
 */
package com.zallemex.mobile_enforcement;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zallemex.db.DBManager;
import com.zallemex.mobile_en.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ListService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		System.out.println("ListService" + intent);
		// A new factory is made for every request, so each widget keeps its own calendar and
		// loaded rows.
		return new ListRemoteViewFactory(ListService.this, intent);
	}

	private class ListRemoteViewFactory implements RemoteViewsFactory {
		private Context context;
		private Intent intent;
		/**
		 * Read from the intent here but used nowhere else in this class.
		 */
		private int mAppWidgetId;

		/**
		 * Rows ready to render, one map per task, with keys ExecuteTime, DistributionType,
		 * TaskState, RecordNumber, ProjectName and ProjectAddress.
		 */
		private ArrayList<HashMap<String, String>> renWu = new ArrayList<HashMap<String, String>>();
		private Calendar calendar;

		private DBManager db;

		public ListRemoteViewFactory(Context context, Intent intent) {
			this.context = context;
			this.intent = intent;
			mAppWidgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			db = new DBManager(context);
		}

		// Steps the calendar back one month and loads the tasks due on that day
		public void getData(Calendar calendar) {
			try {
				renWu.clear();
				calendar.add(Calendar.MONTH, -1);
				Date d = calendar.getTime();
				SimpleDateFormat fromat = new SimpleDateFormat("yyyy-MM-dd");
				String dateStr = fromat.format(d);
				// ExecuteTime is matched as an exact string, so only tasks stored at midnight of
				// the day, in this yyyy-MM-dd HH:mm:ss form, are found.
				String calendarStr = dateStr + " 00:00:00";
				System.out.println(calendarStr);
				String sqlStr = "where ExecuteTime = '" + calendarStr + "'";

				ArrayList<HashMap<String, String>> renWuData = db.query(
						"tb_RenWuFenPei",
						DBManager.tb_RenWuFenPei.columns, sqlStr);
				System.out.println("renWuSize==" + renWuData.size());
				// Each task's ExecutionObject is looked up as a project RecordNumber, and only the
				// first match is used; if there is none, get(0) throws and the catch ends the
				// load, keeping the rows added so far.
				for (int i = 0; i < renWuData.size(); i++) {
					HashMap<String, String> item = new HashMap<String, String>();
					String projectSqlStr = "where RecordNumber = '"
							+ renWuData.get(i).get("ExecutionObject") + "'";
					ArrayList<HashMap<String, String>> renWuPros = db.query(
							"ProjectOverview",
							DBManager.PrjBaseInfo.columns, projectSqlStr);
					item.put("ExecuteTime",
							renWuData.get(i).get("ExecuteTime"));
					item.put("DistributionType",
							renWuData.get(i).get("DistributionType"));
					item.put("TaskState", renWuData.get(i).get("TaskState"));
					item.put("RecordNumber",
							renWuPros.get(0).get("RecordNumber"));
					item.put("ProjectName",
							renWuPros.get(0).get("ProjectName"));
					item.put("ProjectAddress",
							renWuPros.get(0).get("ProjectAddress"));

					renWu.add(item);
				}

			} catch (Exception e) {
			}

		}

		/**
		 * Both strings are built the same way, with a 1-based month and no zero padding, so they
		 * are equal only when year, month and day all match.
		 */
		public boolean isTheSameDay(Calendar calendar) {
			String timeStr = calendar.get(Calendar.YEAR) + "-"
					+ (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH);
			System.out.println("timeStr=" + timeStr);
			Calendar c = Calendar.getInstance();
			String nowtimeStr = c.get(Calendar.YEAR) + "-"
					+ (c.get(Calendar.MONTH) + 1) + "-"
					+ c.get(Calendar.DAY_OF_MONTH);
			System.out.println("nowtimeStr=" + nowtimeStr);
			return timeStr.equals(nowtimeStr);
		}

		public void onCreate() {
			calendar = Calendar.getInstance();
			// Moves one month ahead because getData steps one month back, so the first load shows
			// today's tasks.
			calendar.add(Calendar.MONTH, 1);
			getData(calendar);
			System.out.println("oncreatService---");
			System.out.println(renWu);

		}

		public void onDataSetChanged() {
			System.out.println("onDataSetChanged---");
			try {
				// The action is expected as "month-day", for example "5-12".
				String timeStr = intent.getAction();
				System.out.println(timeStr);
				calendar = Calendar.getInstance();
				String[] times = timeStr.split("-");
				// The month is passed straight into Calendar.set, which counts months from 0, so
				// "5-12" gives June 12; getData then steps back to May 12, which makes the
				// action's month effectively 1-based.
				calendar.set(calendar.get(Calendar.YEAR),
						Integer.parseInt(times[0]), Integer.parseInt(times[1]));
				// The action holds no year: a day more than half a year away from today belongs to
				// the year before or after (the widget shows one week either side of this one).
				long offset = calendar.getTimeInMillis() - System.currentTimeMillis();
				long halfYear = 183L * 24 * 60 * 60 * 1000;
				calendar.add(Calendar.YEAR, offset > halfYear ? -1 : offset < -halfYear ? 1 : 0);
				getData(calendar);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onDestroy() {
			renWu.clear();
		}

		public int getCount() {
			// An empty list still reports one row, so getViewAt can show the nullview placeholder
			// instead of an empty widget.
			return (renWu.size()) == 0 ? 1 : renWu.size();
		}

		public RemoteViews getViewAt(int position) {
			RemoteViews view;
			if (renWu.size() != 0) {
				System.out.println("getViewAt----");

				view = new RemoteViews(context.getPackageName(),
						R.layout.remoteitem);
				// The colour depends on the loaded day, not on the row, so every row of one load
				// gets the same colour.
				if (isTheSameDay(calendar)) {
					System.out.println("是一天的");
					view.setTextColor(
							R.id.excutetime,
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_tip_voice_safe));
					view.setTextColor(
							R.id.ywlx,
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_tip_voice_safe));
					view.setTextColor(
							R.id.gcnumber,
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_tip_voice_safe));
					view.setTextColor(
							R.id.gcname,
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_tip_voice_safe));
					view.setTextColor(
							R.id.gcaddress,
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_tip_voice_safe));
				} else {
					System.out.println("不是一天的");
					view.setTextColor(
							R.id.excutetime,
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_exit_check));
					view.setTextColor(
							R.id.ywlx,
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_exit_check));
					view.setTextColor(
							R.id.gcnumber,
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_exit_check));
					view.setTextColor(
							R.id.gcname,
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_exit_check));
					view.setTextColor(
							R.id.gcaddress,
							context.getResources()
									.getColor(
											com.baidu.navisdk.R.string.nsdk_string_rg_exit_check));
				}

				// Shows only the part of ExecuteTime before the first space, which is its date.
				view.setTextViewText(R.id.excutetime, renWu.get(position)
						.get("ExecuteTime").split(" ")[0]);
				view.setTextViewText(R.id.ywlx,
						renWu.get(position).get("DistributionType"));
				view.setTextViewText(R.id.gcnumber,
						renWu.get(position).get("RecordNumber"));
				view.setTextViewText(R.id.gcname,
						renWu.get(position).get("ProjectName"));
				view.setTextViewText(R.id.gcaddress,
						renWu.get(position).get("ProjectAddress"));
				// A TaskState of "1" picks one icon, and any other value picks the other; a row
				// without a TaskState would throw here.
				if (renWu.get(position).get("TaskState").equals("1"))
					view.setImageViewResource(
							R.id.taskstate,
							com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_net_refresh_newbie_close);
				else
					view.setImageViewResource(
							R.id.taskstate,
							com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right_side_main);

			} else {
				view = new RemoteViews(context.getPackageName(),
						R.layout.nullview);

			}
			return view;

		}

		public RemoteViews getLoadingView() {

			// Returning null lets the widget host use its default loading view.
			return null;
		}

		public int getViewTypeCount() {
			return 1;
		}

		public long getItemId(int position) {
			// The position doubles as the id, which only stays stable while renWu keeps its order
			// between loads.
			return position;
		}

		public boolean hasStableIds() {
			return true;
		}

	}

}
