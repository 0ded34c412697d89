/*
 * Drives the More menu activity under Robolectric against the test server from ServerTestBase.
 * Each test builds the menu, clicks one item by id and checks which activity it starts, whether it
 * finishes and what it clears or reports. Robolectric records a started intent instead of
 * launching it, so any follow-on screen is built separately and checked on its own.
 */
package com.zallemex.dialog;

import static com.zallemex.dialog.SearchDialogTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zallemex.ServerTestBase;
import com.zallemex.mobile_en.R;
import com.zallemex.mobile_enforcement.About;
import com.zallemex.mobile_enforcement.Login;
import com.zallemex.mobile_enforcement.MainActivity;
import com.zallemex.mobile_enforcement.UpdataInfo;
import com.zallemex.mobile_enforcement.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The More menu opened from the map's 更多 button, and each of its items. */
public class MoreDialogTest extends ServerTestBase {

    /** Opens the menu from its caller's intent and taps one item; returns the menu. */
    private static More_dialog tap(int item) {
        // Built with no intent, so this only suits items that need no extras from a caller; setup
        // runs create, start and resume before the click.
        More_dialog menu = Robolectric.buildActivity(More_dialog.class).setup().get();
        menu.findViewById(item).performClick();
        return menu;
    }

    /**
     * Pops the next started intent from the activity's shadow, so a second call on the same
     * activity yields the second start; with nothing started the null result makes getComponent
     * throw.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void moreButtonOpensTheMenuAndExitClosesMain() throws Exception {
        login("13900000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        withText(main.getWindow().getDecorView(), "更多").performClick();
        // The menu must be started for a result with request code 0, because main decides whether
        // to close from the result that comes back.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(More_dialog.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(0, opened.requestCode);

        // Built from the very intent main sent, so its result can be handed back to main below.
        More_dialog menu = Robolectric.buildActivity(More_dialog.class, opened.intent).setup().get();
        menu.findViewById(R.id.exit).performClick();
        assertTrue(menu.isFinishing());
        // Exit reports result code 1, and delivering that code to main through its shadow is what
        // makes main finish.
        assertEquals(1, shadowOf(menu).getResultCode());
        shadowOf(main).receiveResult(opened.intent, shadowOf(menu).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void reauthoriseWipesEveryTableAndThePrefsAndGoesToLogin() throws Exception {
        login("13900000001");
        // Confirms that login stored one user row, so the zero counts after the tap show a wipe
        // rather than an empty start.
        assertEquals(1, count("sys_user"));

        More_dialog menu = tap(R.id.accredit);
        assertEquals(Login.class.getName(), next(menu));
        assertTrue(menu.isFinishing());
        // Both tables and every shared preference must be empty once Login has been started.
        assertEquals(0, count("sys_user"));
        assertEquals(0, count("login_record"));
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void webSystemLoadsTheStationsIntroductionPage() throws Exception {
        login("13900000001");
        More_dialog menu = tap(R.id.mainweb);
        assertEquals(WebViewActivity.class.getName(), next(menu));

        // Built without the menu's intent, so the page it loads comes from the app's own state,
        // here the server host plus introduction.html.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        // The WebView records its URL asynchronously, so the test polls until one is set before
        // comparing it.
        waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        assertEquals(server.host() + "introduction.html", shadowOf(view).getLastLoadedUrl());
        web.findViewById(R.id.return_lay).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void webSystemNeedsANetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees no connection; the item then shows a toast,
        // starts nothing and keeps the menu open, with no login needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        More_dialog menu = tap(R.id.mainweb);
        assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        More_dialog menu = tap(R.id.about);
        assertEquals(About.class.getName(), next(menu));
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("Mobile Enforcement  V1.95", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.return_lay).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void updateAndOfflineMapItemsOpenTheirScreens() {
        // Each tap builds a fresh menu, so the two checks never share a started-intent queue.
        assertEquals(UpdataInfo.class.getName(), next(tap(R.id.refrush)));
        assertEquals(DownloadMap.class.getName(), next(tap(R.id.downloadMap)));
    }
}
