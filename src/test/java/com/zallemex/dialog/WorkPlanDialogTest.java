/*
 * Tests the weekly work plan activity, which lists one row per day that has tasks, each with an
 * inner list of those tasks, built from the local task table matched against the local project
 * table. openPlan prepares both: it waits for the map to store three projects, presses the task
 * update button, waits for its completion toast, then opens the plan from the map. Tests check the
 * weeks shown relative to the current Monday, marking a task done locally and on the server, and
 * leaving out tasks whose project is missing locally.
 */
package com.zallemex.dialog;

import static com.zallemex.mobile_enforcement.MapFragmentTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallemex.ServerTestBase;
import com.zallemex.api.ApiBaseHttp;
import com.zallemex.db.DBManager;
import com.zallemex.mobile_en.R;
import com.zallemex.mobile_enforcement.MainActivity;
import com.zallemex.mobile_enforcement.Map_fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class WorkPlanDialogTest extends ServerTestBase {

    /** Logs in, lets the map fill the project table, downloads the tasks and opens the plan from the map. */
    private static WorkPlanDialog openPlan() throws Exception {
        login("13900000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The plan needs the project table filled first, since tasks for record numbers absent
        // from it are left out, as the last test shows.
        waitFor(() -> count("ProjectOverview") == 3);
        map(main).getView().findViewById(R.id.renwu_update).performClick();
        waitFor(() -> "任务更新完成".equals(ShadowToast.getTextOfLatestToast()));
        map(main).getView().findViewById(R.id.plan).performClick();
        Intent plan = shadowOf(main).getNextStartedActivity();
        WorkPlanDialog dialog = Robolectric.buildActivity(WorkPlanDialog.class, plan).setup().get();
        waitFor(() -> true);
        return dialog;
    }

    /** Each day shown: "day date: type number name | ..." */
    private static List<String> days(WorkPlanDialog dialog) {
        ListView out = (ListView) dialog.findViewById(R.id.outlistview);
        List<String> days = new ArrayList<>();
        // Counts laid-out children rather than adapter items, so only days the list has actually
        // laid out are read.
        for (int i = 0; i < out.getChildCount(); i++) {
            View day = out.getChildAt(i);
            StringBuilder b = new StringBuilder(text(day, R.id.date) + " " + text(day, R.id.datetime) + ":");
            ListView in = (ListView) day.findViewById(R.id.inlistview);
            for (int j = 0; j < in.getAdapter().getCount(); j++) {
                // Inner rows are read through the adapter, which builds each view fresh, so they
                // need not be laid out.
                View task = in.getAdapter().getView(j, null, in);
                b.append(" ").append(text(task, R.id.ywlx)).append(" ").append(text(task, R.id.gcnumber)).append(" ")
                    .append(text(task, R.id.gcname));
            }
            days.add(b.toString());
        }
        return days;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void thePlanShowsThisLastAndNextWeeksTasks() throws Exception {
        WorkPlanDialog dialog = openPlan();
        // with(MONDAY) gives this week's Monday even on a Sunday, so the expected dates follow the
        // ISO week.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        // Only days with tasks appear, so days without tasks are absent rather than shown empty.
        assertEquals(List.of(
            "周一 " + monday + ": 日常巡查 3201001 滨江花园二期住宅工程",
            "周二 " + monday.plusDays(1) + ": 专项检查 3201002 奥体商务中心办公楼",
            "周四 " + monday.plusDays(3) + ": 复查 3201001 滨江花园二期住宅工程"), days(dialog));
        waitFor(() -> !Map_fragment.progressdialog.isShowing());

        dialog.findViewById(R.id.lastweekend).performClick();
        waitFor(() -> true);
        // Last week's Thursday is this Monday minus 4 days: minus 7 for the week, plus 3 for
        // Thursday.
        assertEquals(List.of("周四 " + monday.minusDays(4) + ": 日常巡查 3201002 奥体商务中心办公楼"), days(dialog));
        // Two taps move from last week through this week to next week, which has no tasks.
        dialog.findViewById(R.id.nextweekend).performClick();
        dialog.findViewById(R.id.nextweekend).performClick();
        waitFor(() -> true);
        assertEquals(List.of(), days(dialog));
    }

    @Test
    public void aTaskMarkedDoneIsSavedHereAndOnTheServer() throws Exception {
        WorkPlanDialog dialog = openPlan();
        // Child 1 of the outer list is the second day shown, Tuesday, whose only task belongs to
        // 3201002.
        ListView tuesday = (ListView) ((ListView) dialog.findViewById(R.id.outlistview)).getChildAt(1)
            .findViewById(R.id.inlistview);
        View task = tuesday.getAdapter().getView(0, null, tuesday);
        // With the server out of reach the change is reported as failed.
        String host = ApiBaseHttp.Host;
        ApiBaseHttp.Host = "http://127.0.0.1:1/";
        try {
            // The state icon opens a confirmation, and its positive button sends the change.
            task.findViewById(R.id.taskstate).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // A failed request is reported only by toast; the retry below works on the same task.
            waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ApiBaseHttp.Host = host;
        }
        task.findViewById(R.id.taskstate).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定该任务已完成？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The tapped row itself now shows the tick.
        ImageView state = tuesday.getAdapter().getView(0, null, tuesday).findViewById(R.id.taskstate);
        assertEquals(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right_side_main,
            shadowOf(state.getDrawable()).getCreatedFromResId());
        String day = LocalDate.now().with(DayOfWeek.MONDAY).plusDays(1).toString();
        // The local copy stores a space-separated execute time while the server's uses the ISO
        // form with T, so each query matches its own format.
        assertEquals("2", new DBManager(dialog).query("tb_RenWuFenPei", DBManager.tb_RenWuFenPei.columns,
            "where ExecutionObject = '3201002' and ExecuteTime = '" + day + " 00:00:00'").get(0).get("TaskState"));
        assertEquals("2", server.store.first("Tasks", "ExecutionObject", "3201002", "ExecuteTime", day + "T00:00:00")
            .get("TaskState"));
    }

    @Test
    public void aTaskWhoseProjectIsNotInTheLocalTableIsLeftOut() throws Exception {
        login("13900000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> count("ProjectOverview") == 3);
        map(main).getView().findViewById(R.id.renwu_update).performClick();
        waitFor(() -> "任务更新完成".equals(ShadowToast.getTextOfLatestToast()));
        // Removing one project after the tasks were downloaded leaves its tasks with no matching
        // project row.
        new DBManager(main).deleteAll("ProjectOverview", "RecordNumber = ?", new String[] {"3201002"});
        map(main).getView().findViewById(R.id.plan).performClick();
        WorkPlanDialog dialog = Robolectric.buildActivity(WorkPlanDialog.class,
            shadowOf(main).getNextStartedActivity()).setup().get();
        // Missing record numbers are reported by toast, and the plan still opens.
        assertEquals("部分备案号不存在,请先更新项目基本信息", ShadowToast.getTextOfLatestToast());
        assertFalse(days(dialog).toString().contains("3201002"));
    }
}
