/*
 * Drives the main activity under Robolectric. Clicking each of the seven bottom-bar items must
 * select pager pages 1 to 7, page 0 being the map. A back key press on any of those pages must
 * bring the pager back to page 0, and the final back press on the map only warns.
 */
package com.zallemex.mobile_enforcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;

import com.zallemex.ServerTestBase;
import com.zallemex.mobile_en.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ServerTestBase {

    /**
     * Kept in page order, so ITEMS[page - 1] is the item that must select that page.
     */
    private static final int[] ITEMS = {R.id.lay_photo, R.id.lay_billing, R.id.lay_print, R.id.lay_mark,
        R.id.lay_weibeian, R.id.lay_upload, R.id.lay_huizong};

    /**
     * Each bottom item opens its page and back goes to the map. Only the first back press on the map is
     * pressed here: a second one within 2 s calls System.exit(0), which would end the test JVM.
     */
    @Test
    public void bottomBarSwitchesPagesAndBackReturnsToTheMap() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(8, MainActivity.pages.getAdapter().getCount());
        for (int page = 1; page <= ITEMS.length; page++) {
            main.findViewById(ITEMS[page - 1]).performClick();
            waitFor(() -> true);
            assertEquals(page, MainActivity.pages.getCurrentItem());
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(0, MainActivity.pages.getCurrentItem());
        }
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再点击一次退出", ShadowToast.getTextOfLatestToast());
        // After the single press the activity is still running, so the test process keeps going.
        assertFalse(main.isFinishing());
    }
}
