/*
 * Exercises the map page, the fragment at position 0 of the main activity's pager, against a stub
 * server. It covers centring on the device location, drawing projects as markers from the server
 * or from the local ProjectOverview table, the timer-driven check for changed project data, task
 * download, the version prompt and the work-plan button. Static helpers find the fragment and its
 * BaiduMap and build GPS fixes. Each test builds a fresh activity, waits for background replies to
 * land on the main thread, and puts back in a finally block any server data it changes.
 */
package com.zallemex.mobile_enforcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.zallemex.ServerTestBase;
import com.zallemex.db.DBManager;
import com.zallemex.dialog.ProjectInfoDialog;
import com.zallemex.dialog.WorkPlanDialog;
import com.zallemex.mobile_en.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import stubserver.StubServer;

public class MapFragmentTest extends ServerTestBase {

    /**
     * Finds the page by the tag format FragmentPagerAdapter gives its fragments,
     * android:switcher:<pager id>:<position>. It is null until the pager has created page 0, so
     * call it after setup.
     */
    public static Map_fragment map(MainActivity main) {
        return (Map_fragment) main.getSupportFragmentManager()
            .findFragmentByTag("android:switcher:" + R.id.pages + ":0");
    }

    public static BaiduMap baiduMap(MainActivity main) {
        return ((MapView) map(main).getView().findViewById(R.id.map)).getMap();
    }

    /**
     * Keeps only the Marker overlays, in the order the map holds them, so tests can index markers
     * by position.
     */
    static List<Marker> markers(BaiduMap map) {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker) {
                out.add((Marker) o);
            }
        }
        return out;
    }

    /**
     * With no active network info, code asking ConnectivityManager for the active network gets
     * null; the shadow keeps this until the test ends.
     */
    static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Builds a 5 m GPS fix whose wall-clock and elapsed-realtime stamps are both set to now, so
     * code comparing fix ages sees it as current.
     */
    static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void myLocationCentresOnceAndTheButtonRecentres() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaiduMap map = baiduMap(main);
        View button = map(main).getView().findViewById(R.id.mylocation);
        // Before any fix the button leaves the map status unset.
        button.performClick();
        assertNull(map.getMapStatus());

        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix(32.05, 118.78));
        // The first fix sets the location data and centres the map on it at zoom 17. It also
        // stores the coordinates as strings in the shared preferences.
        waitFor(() -> map.getLocationData() != null);
        assertEquals(17f, map.getMapStatus().zoom, 0);
        assertEquals(32.05, map.getMapStatus().target.latitude, 1e-9);
        assertEquals("118.78", prefs().getString("longitude", ""));
        assertEquals("32.05", prefs().getString("latitude", ""));

        // The client asks for a fix every second: the next one comes a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(lm).simulateLocation(fix(32.06, 118.79));
        waitFor(() -> map.getLocationData().latitude == 32.06);
        // The second fix moves the location data to 32.06, but the map stays centred on 32.05: the
        // automatic centring happens on the first fix only.
        assertEquals(32.05, map.getMapStatus().target.latitude, 1e-9);
        button.performClick();
        // The button recentres on the latest fix without setting a zoom, so the status carries a
        // null zoom.
        assertNull(map.getMapStatus().zoom);
        assertEquals(32.06, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(118.79, map.getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void departmentProjectsShowAsMarkersAndATapOpensTheProject() throws Exception {
        login("13900000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The markers go on the map on the main thread: none is there yet when the reply is posted to it.
        beforeTheReplyRuns(controller::setup, () -> assertTrue(markers(baiduMap(controller.get())).isEmpty()));
        MainActivity main = controller.get();
        BaiduMap map = baiduMap(main);
        // The logged-in department has three projects on the stub server, one marker each.
        waitFor(() -> markers(map).size() == 3);
        // The first two markers carry different icon resources, so the icon is chosen per project.
        assertEquals(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right_front,
            markers(map).get(0).getIcon().getResourceId());
        assertEquals(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right_side,
            markers(map).get(1).getIcon().getResourceId());
        assertEquals(32.0088, markers(map).get(1).getPosition().latitude, 1e-9);

        // Tapping the second marker starts ProjectInfoDialog with that project's map under PrjInfo
        // and its three units under Unit.
        map.clickMarker(markers(map).get(1));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProjectInfoDialog.class.getName(), next.getComponent().getClassName());
        Map<?, ?> prj = (Map<?, ?>) next.getSerializableExtra("PrjInfo");
        assertEquals("3201002", prj.get("RecordNumber"));
        assertEquals("奥体商务中心办公楼", prj.get("ProjectName"));
        assertEquals(3, ((List<?>) next.getSerializableExtra("Unit")).size());

        // The map pauses while the project shows: its server-time check stops, and the return starts a new one.
        Timer check = ReflectionHelpers.getField(map(main), "timer");
        controller.pause();
        // Timer.schedule throws IllegalStateException once the timer has been cancelled, which
        // shows the pause cancelled it.
        assertThrows(IllegalStateException.class, () -> check.schedule(map(main).new MyTimeTask(), 300000));
        controller.resume();
        // Resume puts a new Timer in the field instead of reusing the cancelled one.
        assertNotSame(check, ReflectionHelpers.getField(map(main), "timer"));
    }

    @Test
    public void offlineTheMarkersComeFromTheLocalTable() throws Exception {
        login("13900000001");
        // The service leaves a null coordinate out of its reply, here 3201001's latitude, which is then stored as null.
        Map<String, StubServer.Method> methods = ReflectionHelpers.getField(server, "methods");
        StubServer.Method projectUpdate = methods.get("projectUpdate");
        // Gives the same reply as the stub, minus the latitude element of 3201001.
        server.on("projectUpdate", p -> projectUpdate.answer(p).replace("<lat>32.0715</lat>", ""));
        try {
            MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
            // All three projects are stored, but the one with a null latitude is not drawn: three
            // rows, two markers.
            waitFor(() -> count("ProjectOverview where LatitudeCoordinate is null") == 1
                && count("ProjectOverview") == 3 && markers(baiduMap(online)).size() == 2);
            // The nearby-project list of the pickers leaves it out as well.
            waitFor(() -> MainActivity.prjMainInfos.size() == 2);
        } finally {
            server.on("projectUpdate", projectUpdate);
        }

        goOffline();
        // Offline, the new activity still draws the two markers that have coordinates, read from
        // the table filled above.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaiduMap map = baiduMap(main);
        waitFor(() -> markers(map).size() == 2);
        map.clickMarker(markers(map).get(0));
        // A tap while offline only toasts the network error and opens no project.
        assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        new DBManager(main).deleteAll("ProjectOverview");
        // Cleared so that the toast checked next comes from the activity built after it.
        ShadowToast.reset();
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> true);
        // With no network and an empty table, start-up shows the same error and draws nothing.
        assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
        assertTrue(markers(baiduMap(empty)).isEmpty());
    }

    @Test
    public void theProjectTableIsFilledAndRefreshedAfterTheServerChanges() throws Exception {
        login("13900000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DBManager db = new DBManager(main);
        waitFor(() -> count("ProjectOverview") == 3);
        // Each stored row maps column names to string values; dangerFlag is kept as the string 1.
        HashMap<String, String> row = db.query("ProjectOverview", DBManager.PrjBaseInfo.columns,
            "where RecordNumber = '3201001'").get(0);
        assertEquals("滨江花园二期住宅工程", row.get("ProjectName"));
        assertEquals("南京市鼓楼区江东北路188号", row.get("ProjectAddress"));
        assertEquals("监督一科", row.get("BelongsDepartments"));
        assertEquals("陈志强", row.get("ProManager"));
        assertEquals("1", row.get("dangerFlag"));

        // Before the server's stamp has changed the update button does nothing.
        Map_fragment fragment = map(main);
        View redmark = fragment.getView().findViewById(R.id.redmark);
        // Waits for the dialog shown at start-up to close, so the check below sees whether the
        // button opened a new one.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        fragment.getView().findViewById(R.id.pro_update).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The timer's check, as the fragment's Timer runs it: first the baseline, then a changed stamp.
        fragment.new MyTimeTask().run();
        // The first run only records the server's latest edit time in the time preference as the
        // baseline, and leaves the red mark hidden.
        waitFor(() -> redmark.getVisibility() == View.GONE);
        String baseline = prefs().getString("time", "");
        assertEquals("2026-10-20 14:05:00", baseline);
        Map<String, String> project = server.store.first("Projects", "RecordNumber", "3201002");
        // A copy of the seeded row, put back in the finally block so the shared store holds its
        // seeded values again.
        Map<String, String> seeded = new HashMap<>(project);
        project.put("ProjectName", "奥体商务中心办公楼（二期）");
        // Raising LastEditTime past the baseline makes the next check show the red mark.
        project.put("LastEditTime", "2026-12-01 09:00:00");
        try {
            fragment.new MyTimeTask().run();
            waitFor(() -> redmark.getVisibility() == View.VISIBLE);

            // With the stamp changed, the button downloads the projects again and toasts that the
            // update finished.
            fragment.getView().findViewById(R.id.pro_update).performClick();
            waitFor(() -> "项目基本信息更新完成".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            project.putAll(seeded);
        }
        assertEquals("奥体商务中心办公楼（二期）", db.query("ProjectOverview", DBManager.PrjBaseInfo.columns,
            "where RecordNumber = '3201002'").get(0).get("ProjectName"));
        // The refreshed row replaces the old one. There are still three rows, the new name and the
        // new stamp saved as baseline, and the red mark is hidden again.
        assertEquals(3, count("ProjectOverview"));
        assertEquals("2026-12-01 09:00:00", prefs().getString("time", ""));
        assertEquals(View.GONE, redmark.getVisibility());
        // The update also fills EnterpriseProject, here with the construction unit of 3201001.
        assertEquals("江苏华建建设集团有限公司", db.query("EnterpriseProject", DBManager.EnterpriseProject.columns,
            "where RecordNumber = '3201001' and EnterpriseType = '施工单位'").get(0).get("EnterpriseName"));
    }

    @Test
    public void tasksDownloadIntoTheLocalTable() throws Exception {
        login("13900000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = map(main).getView().findViewById(R.id.renwu_update);
        // The task button downloads the login's four tasks into tb_RenWuFenPei; ExecuteTime comes
        // back as a date at 00:00:00.
        button.performClick();
        waitFor(() -> "任务更新完成".equals(ShadowToast.getTextOfLatestToast()));
        List<HashMap<String, String>> tasks = new DBManager(main).query("tb_RenWuFenPei",
            DBManager.tb_RenWuFenPei.columns);
        assertEquals(4, tasks.size());
        assertTrue(tasks.get(1).get("ExecuteTime").matches("\\d{4}-\\d\\d-\\d\\d 00:00:00"));
        assertEquals("3201001", tasks.get(1).get("ExecutionObject"));

        List<Map<String, String>> tasksOnServer = server.store.table("Tasks");
        List<Map<String, String>> saved = new ArrayList<>(tasksOnServer);
        // Changed under the store's lock, the same lock the restore below takes.
        synchronized (server.store) {
            tasksOnServer.clear();
        }
        try {
            ShadowToast.reset();
            button.performClick();
            // An empty reply toasts that no task is assigned and leaves the four local rows in
            // place.
            waitFor(() -> "未给您分配任务".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(4, count("tb_RenWuFenPei"));
        } finally {
            synchronized (server.store) {
                tasksOnServer.addAll(saved);
            }
        }
    }

    /**
     * Returns the first shown AlertDialog that is still showing with the update-offer message, or
     * null. Dialogs without a message are skipped before their text is read.
     */
    private static AlertDialog versionPrompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getMessage() != null
                    && "有最新版本，是否前往更新？".equals(shadowOf((AlertDialog) d).getMessage().toString())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void aNewerServerVersionOffersTheUpdate() throws Exception {
        login("13900000001");
        MainActivity same = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> markers(baiduMap(same)).size() == 3);
        // The check runs on its own thread and shows nothing when the versions are equal (1.95 both).
        Thread.sleep(500);
        waitFor(() -> true);
        assertNull(versionPrompt());

        Map<String, String> version = server.store.first("SysInfo", "Name", "Version");
        // 1.96 on the server against the app's 1.95 makes the next activity offer the update.
        version.put("Value", "1.96");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> versionPrompt() != null);
            AlertDialog dialog = versionPrompt();
            // Accepting the offer starts UpdataInfo.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> true);
            assertEquals(UpdataInfo.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            version.put("Value", "1.95");
        }
    }

    @Test
    public void thePlanButtonOpensTheWorkPlan() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click shows the fragment's static progress dialog and starts WorkPlanDialog at once,
        // with no server reply to wait for.
        map(main).getView().findViewById(R.id.plan).performClick();
        assertTrue(Map_fragment.progressdialog.isShowing());
        assertEquals(WorkPlanDialog.class.getName(),
            shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
