/*
 * Presses the DownloadMap screen's confirm button in three situations in turn: no network, a
 * network with only a partial record, and a finished download. Each time it reads the toast and
 * whether the screen is finishing. It then builds MyCountryAdapter over three cities and reuses
 * one row view across positions to check that stale progress or done icons are not carried over.
 * The records map is static in MKOfflineMap, so record() writes directly into the state the screen
 * and the adapter read.
 */
package com.zallemex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.zallemex.mobile_en.R;
import com.zallemex.myadapter.MyCountryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;

/**
 * The Nanjing offline map and the city list (the offline-map stand-in keeps what it fetched for the
 * whole process, so the cases run in order in one test).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadMapTest {

    /**
     * Each call builds a new screen and presses confirm, so every case starts from a fresh
     * Activity.
     */
    private static DownloadMap confirm() {
        DownloadMap screen = Robolectric.buildActivity(DownloadMap.class).setup().get();
        screen.findViewById(R.id.confirm).performClick();
        return screen;
    }

    /** Leaves a city's record at ratio percent, as a download that stopped there does. */
    private static void record(int city, int ratio) {
        // Only cityID and ratio are set; all other fields keep their defaults.
        MKOLUpdateElement element = new MKOLUpdateElement();
        element.cityID = city;
        element.ratio = ratio;
        // The static field is reached by reflection under the name records.
        ReflectionHelpers.<Map<Integer, MKOLUpdateElement>>getStaticField(MKOfflineMap.class, "records").put(city, element);
    }

    @Test
    public void downloadsTheMapOnceAndOnlyWithANetwork() {
        // A download left unfinished is not taken for a downloaded map.
        record(315, 40);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored after the no-network case.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the connectivity check report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        DownloadMap screen = confirm();
        assertEquals("网络连接出现问题", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(network);
        screen = confirm();
        // Idling the main looper runs what confirm posted there before the progress and the toast
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.progressBar1)).getProgress());
        assertEquals("下载完成！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // After a finished download, the cancel button is what finishes this screen.
        screen = confirm();
        assertEquals("南京地图已经下载，无需再下载！", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.cancel).performClick();
        assertTrue(screen.isFinishing());

        // The city list: a row reused from the finished city shows the next city's progress and
        // no done icon, and a city never fetched shows no progress.
        record(48, 40);
        ArrayList<MKOLSearchRecord> cities = new ArrayList<>();
        // 999 is given no record, so it stands for a city never fetched.
        for (int id : new int[] {315, 48, 999}) {
            cities.add(new MKOLSearchRecord());
            cities.get(cities.size() - 1).cityID = id;
        }
        MyCountryAdapter adapter = new MyCountryAdapter(screen, cities, new MKOfflineMap());
        // Row 0 is drawn first and its view is passed as convertView for row 1, the way a ListView
        // recycles rows.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        TextView progress = (TextView) row.findViewById(R.id.progress);
        // Text and visibility are joined into one string so a single assertion reports both.
        assertEquals("40%|" + View.VISIBLE, progress.getText() + "|" + progress.getVisibility());
        assertNull(row.findViewById(R.id.state).getBackground());
        // The same view is recycled once more, this time for position 2.
        assertEquals(View.GONE, adapter.getView(2, row, null).findViewById(R.id.progress).getVisibility());
    }
}
