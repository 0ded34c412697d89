/*
 * Exercises the project detail activity, a TabActivity with five tabs, reached by tapping a
 * project's marker on the Baidu map in the main screen, with data from ServerTestBase's test
 * server. tapProject waits for the map to fetch its three projects into both the overlays and the
 * local ProjectOverview table, clicks the marker for one record number and returns the intent that
 * main starts. open then builds the dialog from that intent and waits for its tabs. Tests check
 * the fields filled from the intent, the remark and hazards loaded over the network, the call and
 * message buttons, remark and location updates, and what happens with no network or no GPS fix.
 */
package com.zallemex.dialog;

import static com.zallemex.mobile_enforcement.MapFragmentTest.baiduMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.zallemex.ServerTestBase;
import com.zallemex.db.DBManager;
import com.zallemex.mobile_en.R;
import com.zallemex.mobile_enforcement.MainActivity;
import com.zallemex.mobile_enforcement.Map_fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers the shadow below for every activity built in this class, ProjectInfoDialog included.
 */
@Config(shadows = ProjectInfoDialogTest.RealTabActivity.class)
public class ProjectInfoDialogTest extends ServerTestBase {

    /**
     * Robolectric's own TabActivity shadow hands out a new TabHost that is in no layout; with this one the
     * real getTabHost returns the layout's, as on a device.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    /** Logs in, waits for the map's markers (and its project table) and taps the project's marker. */
    private static Intent tapProject(MainActivity main, String recordNumber) throws Exception {
        BaiduMap map = baiduMap(main);
        // Both counts must reach 3, because the markers alone do not show that the ProjectOverview
        // rows are in place.
        waitFor(() -> map.getOverlays().size() == 3
            && new DBManager(main).query("ProjectOverview", DBManager.PrjBaseInfo.columns).size() == 3);
        for (Overlay o : map.getOverlays()) {
            // A marker's z-index is used as its position in Map_fragment.projectData, which is how
            // a marker is matched to a record number; with no match nothing is clicked and the
            // wait below never sees a started activity.
            if (Map_fragment.projectData.get(((Marker) o).getZIndex()).getRd().equals(recordNumber)) {
                map.clickMarker((Marker) o);
            }
        }
        // Peek waits without consuming the intent, then getNext consumes it, so the queue starts
        // empty for later reads.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static ProjectInfoDialog open(Intent intent) throws Exception {
        ProjectInfoDialog dialog = Robolectric.buildActivity(ProjectInfoDialog.class, intent).setup().get();
        // Tabs may appear only after setup returns, so the first tab is awaited before the other
        // four are asserted present.
        waitFor(() -> shadowOf(dialog.getTabHost()).getSpecByTag("基本信息") != null);
        for (String tab : new String[] {"三方单位", "工程备注", "重大危险", "大型起重机械"}) {
            assertNotNull(shadowOf(dialog.getTabHost()).getSpecByTag(tab));
        }
        return dialog;
    }

    private static String text(ProjectInfoDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProjectItsUnitsRemarkAndHazardsAndCallsOrTextsAUnit() throws Exception {
        login("13900000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = tapProject(main, "3201001");
        // When the loading thread has handed the hazards over, the list shown is unchanged until the main thread takes them.
        ProjectInfoDialog held;
        // Setup runs while this thread holds server.store's monitor, so any server code that
        // synchronizes on the same store waits until the dialog is built.
        synchronized (server.store) {
            held = Robolectric.buildActivity(ProjectInfoDialog.class, intent).setup().get();
        }
        // The handler is private and read by reflection; a pending message with what 1 on it is
        // the sign that the hazards have been handed over.
        Field handler1 = ProjectInfoDialog.class.getDeclaredField("hazardLoadedHandler");
        handler1.setAccessible(true);
        // Polls every 20 ms and fails the test if no such message arrives within 30 seconds.
        for (long end = System.currentTimeMillis() + 30000; !((Handler) handler1.get(held)).hasMessages(1); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        assertEquals(0, ((ListView) held.findViewById(R.id.hazardlist)).getAdapter().getCount());
        // A second dialog from the same intent is left to finish its loading normally.
        ProjectInfoDialog d = open(intent);
        assertEquals("工程名称：滨江花园二期住宅工程", text(d, R.id.projectname));
        // The remark line ends with the record number the marker was chosen by.
        assertTrue(text(d, R.id.projectremark).endsWith("3201001"));
        assertTrue(text(d, R.id.area).contains("45800平方米"));
        assertEquals("南京滨江置业有限公司", text(d, R.id.buildunit));
        assertEquals("江苏华建建设集团有限公司", text(d, R.id.constructunit));
        assertEquals("南京建科工程监理有限公司", text(d, R.id.supervisionunit));
        assertEquals("陈志强", text(d, R.id.construct_managername));
        // The remark text arrives asynchronously, so it is awaited by its opening words before the
        // hazards list is read.
        waitFor(() -> text(d, R.id.update_content).startsWith("基坑东侧"));
        ListView hazards = (ListView) d.findViewById(R.id.hazardlist);
        assertEquals(2, hazards.getAdapter().getCount());
        // Hazard rows are maps keyed by the server's field names, with the start and the end of
        // each hazard period as separate entries.
        Map<?, ?> first = (Map<?, ?>) hazards.getAdapter().getItem(0);
        assertEquals("2026-09-01", first.get("DangerSourcestart"));
        assertEquals("2027-01-31", first.get("DangerSourceend"));

        // One unit's call button fires ACTION_CALL with a tel URI and another unit's message
        // button fires ACTION_SENDTO with an smsto URI, each carrying that unit's phone.
        d.findViewById(R.id.jian_call).performClick();
        Intent call = shadowOf((Activity) d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13851700101", call.getData().toString());
        d.findViewById(R.id.shi_msg).performClick();
        Intent sms = shadowOf((Activity) d).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13851700102", sms.getData().toString());
    }

    @Test
    public void unitsWithoutAPhoneOrNotThreeHideTheButtons() throws Exception {
        // The intent is built by hand with only a record number and no login, so only the unit
        // buttons are under test.
        HashMap<String, String> prj = new HashMap<>();
        prj.put("RecordNumber", "3201002");
        ArrayList<HashMap<String, String>> units = new ArrayList<>();
        // The middle unit's phone is empty; with three units that hides jian_call while shi_call
        // and jianli_msg stay visible.
        for (String phone : new String[] {"13851700203", "", "13851700202"}) {
            HashMap<String, String> u = new HashMap<>();
            u.put("PersonPhone", phone);
            units.add(u);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectInfoDialog.class)
            .putExtra("PrjInfo", prj).putExtra("Unit", units);
        ProjectInfoDialog d = Robolectric.buildActivity(ProjectInfoDialog.class, intent).setup().get();
        assertEquals(View.GONE, d.findViewById(R.id.jian_call).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.shi_call).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.jianli_msg).getVisibility());

        // With only two units left, shi_call and jianli_msg are hidden as well.
        units.remove(1);
        // putExtra replaces the Unit extra, so the new dialog reads the shortened list.
        ProjectInfoDialog two = Robolectric.buildActivity(ProjectInfoDialog.class, intent.putExtra("Unit", units))
            .setup().get();
        assertEquals(View.GONE, two.findViewById(R.id.shi_call).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.jianli_msg).getVisibility());
    }

    @Test
    public void theRemarkIsUpdated() throws Exception {
        login("13900000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = tapProject(main, "3201002");
        ProjectInfoDialog d = open(intent);
        ((EditText) d.findViewById(R.id.update_content)).setText("塔吊基础已验收\n围挡待整改");
        // The update is sent asynchronously and its outcome is reported only by toast.
        d.findViewById(R.id.update_remark).performClick();
        waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reopening reloads the remark, so matching text shows it was stored and not just kept in
        // the old view; the line break survives the round trip.
        ProjectInfoDialog reopened = open(intent);
        waitFor(() -> text(reopened, R.id.update_content).equals("塔吊基础已验收\n围挡待整改"));

        // A wrong stored password makes the same request fail, so the update is sent with the
        // UserPWD preference.
        prefs().edit().putString("UserPWD", "bad").commit();
        ProjectInfoDialog refused = open(intent);
        refused.findViewById(R.id.update_remark).performClick();
        waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theLocationIsUpdatedFromTheCurrentFix() throws Exception {
        login("13900000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = tapProject(main, "3201003");

        // Without a fix yet the position is 0 and nothing is sent.
        ProjectInfoDialog noFix = open(intent);
        // Before any fix the location panel still opens and shows the stored longitude to six
        // decimals.
        noFix.findViewById(R.id.projectlocation).performClick();
        assertEquals(View.VISIBLE, noFix.findViewById(R.id.locationInfo).getVisibility());
        assertEquals("经度:118.788902", text(noFix, R.id.oldlong));
        noFix.findViewById(R.id.updatelocation).performClick();
        assertEquals("获取位置失败，无法更新", ShadowToast.getTextOfLatestToast());

        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.0231);
        fix.setLongitude(118.7899);
        // The new position appears in the dialog only once it is stored, so the test waits for the
        // latitude to reach prefs.
        shadowOf(lm).simulateLocation(fix);
        waitFor(() -> "32.0231".equals(prefs().getString("latitude", "")));

        ProjectInfoDialog d = open(intent);
        d.findViewById(R.id.projectlocation).performClick();
        // New values are shown to six decimals, so 118.7899 becomes 118.789900.
        assertEquals("经度:118.789900", text(d, R.id.newlong));
        assertEquals("纬度:32.023100", text(d, R.id.newlat));
        d.findViewById(R.id.updatelocation).performClick();
        waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful update the old-position fields show the new position.
        assertEquals("纬度:32.023100", text(d, R.id.oldlat));
        Map<String, String> local = new DBManager(d).query("ProjectOverview", DBManager.PrjBaseInfo.columns,
            "where RecordNumber = '3201003'").get(0);
        // The local table keeps the six-decimal text while the server holds the value as the fix
        // gave it, 118.7899, so the two copies differ in form.
        assertEquals("32.023100", local.get("LatitudeCoordinate"));
        assertEquals("118.7899", server.store.first("Projects", "RecordNumber", "3201003").get("LongitudeCoordinate"));
        // A project with no stored position still reads the new one.
        HashMap<String, String> unplaced = new HashMap<>((Map<String, String>) intent.getSerializableExtra("PrjInfo"));
        unplaced.put("LongitudeCoordinate", "");
        // A new Intent is copied so the original keeps its full project map for the GPS-off check.
        ProjectInfoDialog unset = open(new Intent(intent).putExtra("PrjInfo", unplaced));
        unset.findViewById(R.id.projectlocation).performClick();
        assertEquals("经度:118.789900", text(unset, R.id.newlong));

        // With GPS off the settings open instead.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ProjectInfoDialog off = open(intent);
        off.findViewById(R.id.projectlocation).performClick();
        assertEquals("请开启GPS！", ShadowToast.getTextOfLatestToast());
        // The settings are started for a result, with ACTION_SECURITY_SETTINGS as the action.
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf((Activity) off).getNextStartedActivityForResult().intent.getAction());
        assertEquals("", text(off, R.id.newlong));
    }

    @Test
    public void offlineTheTabsStillShow() throws Exception {
        login("13900000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = tapProject(main, "3201001");
        // The network is cut after the intent is captured, so the project data in the intent is
        // complete and only the dialog's own loading sees no connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProjectInfoDialog d = open(intent);
        // Only the hazards need the network; the basic fields are still filled from the intent.
        assertEquals("网络异常，重大危险源无法加载", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) d.findViewById(R.id.hazardlist)).getAdapter().getCount());
        assertEquals("工程名称：滨江花园二期住宅工程", text(d, R.id.projectname));
        assertEquals("南京滨江置业有限公司", text(d, R.id.buildunit));
    }
}
