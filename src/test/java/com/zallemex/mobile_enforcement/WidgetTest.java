/*
 * Drives the work-plan home-screen widget under Robolectric and checks what its views show. Host
 * replaces parts of the shadow AppWidgetManager so that full and partial updates reach both the
 * widget's live view and the views stored for it, and it keeps the last views sent in a static
 * field. Each test first makes a widget with createWidget and keeps its id, which widget(),
 * text(), colour(int) and tap() all read. listed() then takes the list intent from those last
 * views, binds ListService with it and renders each row to a string, so task lists can be compared
 * as plain strings.
 */
package com.zallemex.mobile_enforcement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.zallemex.ServerTestBase;
import com.zallemex.mobile_en.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The home-screen work-plan widget and the task list ListService feeds it. */
@Config(shadows = WidgetTest.Host.class)
public class WidgetTest extends ServerTestBase {

    /**
     * The widget host's part that Robolectric's AppWidgetManager leaves out: an update sent for the
     * provider goes to each of its widgets, and the last views sent are kept, so the list can be
     * bound as the host binds it.
     */
    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {
        /**
         * Set by every full and partial update and read by listed(); it is static, so nothing here
         * clears it between tests and it holds whatever the latest update sent.
         */
        static RemoteViews last;

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Sent through the id-array form, so last is recorded and every widget of the provider
            // gets the views.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        @Override
        protected void updateAppWidget(int[] ids, RemoteViews views) {
            // Recorded before super applies the views, so last is already set by the time the
            // widget view changes.
            last = views;
            super.updateAppWidget(ids, views);
        }

        /** As the system does, a partial update is added to the views it holds for each widget. */
        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            last = views;
            for (int id : ids) {
                // Reaches into the shadow's private widgetInfos map, and each entry's
                // lastRemoteViews, by name, so these strings must match the Robolectric in use;
                // every id must belong to a widget made with createWidget, or get returns null.
                Object widget = ReflectionHelpers.<Map<Integer, ?>>getField(this, "widgetInfos").get(id);
                // Merging keeps the partial actions in the stored views, so
                // reconstructWidgetViewAsIfPhoneWasRotated, which rebuilds from them, still shows
                // what the partial updates set.
                ReflectionHelpers.<RemoteViews>getField(widget, "lastRemoteViews").mergeRemoteViews(views);
                // Reapplying only the partial views changes the live view in place, as a host
                // does, without inflating it again.
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    /**
     * Set by each test from createWidget before any of the helpers below is called.
     */
    private int id;

    private View widget() {
        return shadowOf(manager).getViewFor(id);
    }

    private String text(int view) {
        return ((TextView) widget().findViewById(view)).getText().toString();
    }

    private int colour(int view) {
        return ((TextView) widget().findViewById(view)).getCurrentTextColor();
    }

    private int colour(String name) {
        // getIdentifier gives 0 for a name not in the resources, and getColor then throws, so a
        // renamed resource fails the test at once.
        return app.getResources().getColor(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    private void tap(int view) {
        widget().findViewById(view).performClick();
        // The click's work is posted to the main looper; idling runs it, so the widget's views
        // show the result before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds ListService with the intent the widget last gave its list and reads the rows it makes. */
    private List<String> listed() {
        Intent intent = null;
        // mActions is a private RemoteViews field; when several adapter intents were set, the loop
        // keeps the last one, as applying the actions in order would.
        for (Object action : (List<?>) ReflectionHelpers.getField(Host.last, "mActions")) {
            if (action.getClass().getSimpleName().equals("SetRemoteViewsAdapterIntent")) {
                intent = ReflectionHelpers.getField(action, "mIntent");
            }
        }
        // Hands the factory a copy of the intent, so nothing it changes reaches the stored views.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(ListService.class)
                .onGetViewFactory(new Intent(intent));
        // onCreate, then onDataSetChanged, then getCount: the order a host uses, so the rows are
        // loaded before they are counted.
        rows.onCreate();
        rows.onDataSetChanged();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getViewAt(i).apply(app, new FrameLayout(app));
            // A lone TextView is the empty-day message; a task row is its five fields joined by
            // spaces, e.g. monday + " 日常巡查 3201001 " + the project's name and address in the third
            // test.
            out.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.excutetime)).getText() + " "
                    + ((TextView) row.findViewById(R.id.ywlx)).getText() + " "
                    + ((TextView) row.findViewById(R.id.gcnumber)).getText() + " "
                    + ((TextView) row.findViewById(R.id.gcname)).getText() + " "
                    + ((TextView) row.findViewById(R.id.gcaddress)).getText());
        }
        return out;
    }

    private static String md(LocalDate d) {
        // No zero padding: 5 March gives "3-5", which must match the widget's date labels.
        return d.getMonthValue() + "-" + d.getDayOfMonth();
    }

    @Test
    public void showsThisWeekWithTodayMarked() {
        id = shadowOf(manager).createWidget(Widget.class, R.layout.dayplan);
        assertEquals("本周工作计划", text(R.id.nowweekplan));
        // Monday of the current ISO week; on a Sunday this goes six days back, not forward.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        int[] dates = {R.id.timeTv1, R.id.timeTv2, R.id.timeTv3, R.id.timeTv4, R.id.timeTv5, R.id.timeTv6, R.id.timeTv7};
        int[] days = {R.id.mondayTV, R.id.tuesdayTV, R.id.wednesdayTV, R.id.thursdayTV, R.id.fridayTV, R.id.saturdayTV,
            R.id.sundayTV};
        // getValue runs from 1 for Monday to 7 for Sunday, so a Wednesday gives index 2, matching
        // the arrays below.
        int today = LocalDate.now().getDayOfWeek().getValue() - 1;
        for (int i = 0; i < 7; i++) {
            assertEquals(md(monday.plusDays(i)), text(dates[i]));
            String expected = i == today ? "nsdk_string_rg_tip_voice_safe" : "nsdk_string_rg_navi_status_gps_waiting";
            assertEquals(colour(expected), colour(days[i]));
            assertEquals(colour(expected), colour(dates[i]));
        }
    }

    @Test
    public void weekButtonsMoveAtMostOneWeekEachWay() throws Exception {
        id = shadowOf(manager).createWidget(Widget.class, R.layout.dayplan);
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);

        // The week offset stays within -1..1: a second tap back keeps last week, two taps forward
        // from -1 reach next week, and a third tap forward keeps it there.
        tap(R.id.lastweekend);
        assertEquals("上周工作计划", text(R.id.nowweekplan));
        assertEquals(md(monday.minusWeeks(1)), text(R.id.timeTv1));
        tap(R.id.lastweekend);
        assertEquals(md(monday.minusWeeks(1)), text(R.id.timeTv1));
        tap(R.id.nextweekend);
        tap(R.id.nextweekend);
        assertEquals("下周工作计划", text(R.id.nowweekplan));
        assertEquals(md(monday.plusWeeks(1)), text(R.id.timeTv1));
        tap(R.id.nextweekend);
        assertEquals(md(monday.plusWeeks(1)), text(R.id.timeTv1));
        tap(R.id.lastweekend);
        assertEquals("本周工作计划", text(R.id.nowweekplan));
        // The host rebuilds the widget from the views the system holds, and the buttons still work.
        shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(id);
        // The rebuilt view comes from the views into which Host merged every partial update, so
        // this tap shows whether their click intents survived.
        tap(R.id.lastweekend);
        assertEquals("上周工作计划", text(R.id.nowweekplan));
    }

    @Test
    public void aDayListsItsTasksWithTheirProjectsOrTheEmptyView() throws Exception {
        login("13900000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for three named projects and, after the refresh button, four task rows before the
        // widget is made, so its list reads data already stored.
        waitFor(() -> count("ProjectOverview where ProjectName is not null") == 3);
        main.findViewById(R.id.renwu_update).performClick();
        waitFor(() -> count("tb_RenWuFenPei") == 4);

        id = shadowOf(manager).createWidget(Widget.class, R.layout.dayplan);
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        tap(R.id.monday);
        assertEquals(List.of(monday + " 日常巡查 3201001 " + project("3201001")), listed());
        tap(R.id.sunday);
        assertEquals(List.of("当天没有工作计划"), listed());
        tap(R.id.lastweekend);
        tap(R.id.thursday);
        // After going back a week, Thursday is Monday minus 7 plus 3 days, i.e.
        // monday.minusDays(4).
        assertEquals(List.of(monday.minusDays(4) + " 日常巡查 3201002 " + project("3201002")), listed());

        // A restarted process has none of what the last update set, and a day tap still lists that day.
        ReflectionHelpers.setStaticField(Widget.class, "intentService", null);
        ReflectionHelpers.setStaticField(Widget.class, "weekNow", null);
        ReflectionHelpers.setStaticField(Widget.class, "WEEK", 0);
        tap(R.id.monday);
        assertEquals(List.of(monday + " 日常巡查 3201001 " + project("3201001")), listed());
    }

    private static String project(String recordNumber) {
        // Reads the project from the test server's store by record number; its name and address
        // are the last two fields of a task row.
        Map<String, String> p = server.store.first("Projects", "RecordNumber", recordNumber);
        return p.get("ProjectName") + " " + p.get("ProjectAddress");
    }
}
