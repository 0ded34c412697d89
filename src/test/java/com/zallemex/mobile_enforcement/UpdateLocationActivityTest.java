/*
 * Drives UpdateLocationActivity with Robolectric's shadow location manager supplying the GPS state
 * and last known location. In the first test, a project chosen from the names list gets the
 * current coordinates sent to the server after a confirm dialog, and they are also written to its
 * local ProjectOverview row. The second test walks the refusals in order: GPS off, no last known
 * location, then no project chosen. The gps helper is called before each updatelocation click,
 * since what that click does changes with these settings.
 */
package com.zallemex.mobile_enforcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.zallemex.ServerTestBase;
import com.zallemex.mobile_en.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Settings → 项目位置修改: a project's coordinates set to where the device is. */
public class UpdateLocationActivityTest extends ServerTestBase {

    /** Logs in and opens the main screen, whose map fills the local project table. */
    private static void logInAndOpenMain() throws Exception {
        login("13900000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The map fills ProjectOverview in the background. Three named rows means every project
        // the names list offers has arrived.
        waitFor(() -> count("ProjectOverview where ProjectName is not null") == 3);
        ShadowToast.reset();
    }

    private static ShadowLocationManager gps(boolean on, Location fix) {
        ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        // Both the provider switch and the last known location are set on each call, so each call
        // sets everything the next click reads.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return lm;
    }

    private static Location fix(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        return l;
    }

    private static String text(UpdateLocationActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsOpensTheScreenThatSendsTheFixForTheChosenProject() throws Exception {
        logInAndOpenMain();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.projectlocation).performClick();
        UpdateLocationActivity screen = Robolectric.buildActivity(UpdateLocationActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        screen.findViewById(R.id.down2).performClick();
        ListView names = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(3, names.getCount());
        // Row 1 of the three names belongs to 3201002, and picking it fills the number and name
        // fields.
        names.performItemClick(null, 1, 1);
        assertEquals("3201002", text(screen, R.id.projectnumber));
        assertEquals(server.store.first("Projects", "RecordNumber", "3201002").get("ProjectName"),
                text(screen, R.id.projectname));

        gps(true, fix(32.05, 118.78));
        screen.findViewById(R.id.updatelocation).performClick();
        // The confirm dialog shows the longitude before anything is sent. Only its update button
        // sends.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("经度:118.78", ((TextView) confirm.findViewById(R.id.longitude)).getText().toString());
        confirm.findViewById(R.id.update).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("更新成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("118.78", server.store.first("Projects", "RecordNumber", "3201002").get("LongitudeCoordinate"));
        assertEquals("32.05", server.store.first("Projects", "RecordNumber", "3201002").get("LatitudeCoordinate"));
        // The local row is updated too, with the coordinates stored as the same text the server
        // holds.
        assertEquals(1, count("ProjectOverview where RecordNumber = '3201002'"
                + " and LongitudeCoordinate = '118.78' and LatitudeCoordinate = '32.05'"));
        assertEquals("经度:118.78", text(screen, R.id.longitude));

        // The server refuses a user whose password has changed.
        ShadowToast.reset();
        // Changing the stored password makes the next send carry credentials the server rejects,
        // which produces the failure toast.
        prefs().edit().putString("UserPWD", "changed").commit();
        screen.findViewById(R.id.updatelocation).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("更新失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gpsOffNoFixAndNoProjectEachSayWhy() {
        // The screen opens with no login and no project chosen, so each click stops at a location
        // or project check.
        UpdateLocationActivity screen = Robolectric.buildActivity(UpdateLocationActivity.class).setup().get();
        gps(false, null);
        screen.findViewById(R.id.updatelocation).performClick();
        assertTrue(ShadowToast.showedToast("请开启GPS！"));
        // getNextStartedActivity removes the intent it returns, so the null check further down
        // shows that the second click started nothing new.
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // With GPS off, the location failure toast still follows the GPS prompt, so it is the
        // latest toast.
        assertEquals("位置获取失败!", ShadowToast.getTextOfLatestToast());

        gps(true, null);
        screen.findViewById(R.id.updatelocation).performClick();
        assertEquals("位置获取失败!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        gps(true, fix(32.05, 118.78));
        screen.findViewById(R.id.updatelocation).performClick();
        assertEquals("请选择备案号!", ShadowToast.getTextOfLatestToast());
        // Having a location but no project stops before the confirm dialog is built.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }
}
