package com.zallemex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ProgressBar;

import com.zallemex.mobile_en.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Nanjing offline map (the offline-map stand-in keeps what it fetched for the whole process, so
 * the three cases run in order in one test).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadMapTest {

    private static DownloadMap confirm() {
        DownloadMap screen = Robolectric.buildActivity(DownloadMap.class).setup().get();
        screen.findViewById(R.id.confirm).performClick();
        return screen;
    }

    @Test
    public void downloadsTheMapOnceAndOnlyWithANetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        DownloadMap screen = confirm();
        assertEquals("网络连接出现问题", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(network);
        screen = confirm();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.progressBar1)).getProgress());
        assertEquals("下载完成！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        screen = confirm();
        assertEquals("南京地图已经下载，无需再下载！", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.cancel).performClick();
        assertTrue(screen.isFinishing());
    }
}
