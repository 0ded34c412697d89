package com.zallemex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zallemex.ServerTestBase;
import com.zallemex.db.DBManager;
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

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("itcast", Context.MODE_PRIVATE);
    }

    private static void logIn() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.moveid)).setText("13900000001");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        waitFor(() -> count(db, "login_record") == 1);
    }

    private static int count(DBManager db, String table) {
        try (Cursor c = db.rawQuery("select * from " + table)) {
            return c.getCount();
        }
    }

    /** Opens the menu from its caller's intent and taps one item; returns the menu. */
    private static More_dialog tap(int item) {
        More_dialog menu = Robolectric.buildActivity(More_dialog.class).setup().get();
        menu.findViewById(item).performClick();
        return menu;
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static View byText(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void moreButtonOpensTheMenuAndExitClosesMain() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        byText(main.getWindow().getDecorView(), "更多").performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(More_dialog.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(0, opened.requestCode);

        More_dialog menu = Robolectric.buildActivity(More_dialog.class, opened.intent).setup().get();
        menu.findViewById(R.id.exit).performClick();
        assertTrue(menu.isFinishing());
        assertEquals(1, shadowOf(menu).getResultCode());
        shadowOf(main).receiveResult(opened.intent, shadowOf(menu).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void reauthoriseWipesEveryTableAndThePrefsAndGoesToLogin() throws Exception {
        logIn();
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        assertEquals(1, count(db, "sys_user"));

        More_dialog menu = tap(R.id.accredit);
        assertEquals(Login.class.getName(), next(menu));
        assertTrue(menu.isFinishing());
        assertEquals(0, count(db, "sys_user"));
        assertEquals(0, count(db, "login_record"));
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void webSystemLoadsTheStationsIntroductionPage() throws Exception {
        logIn();
        More_dialog menu = tap(R.id.mainweb);
        assertEquals(WebViewActivity.class.getName(), next(menu));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        assertEquals(server.host() + "introduction.html", shadowOf(view).getLastLoadedUrl());
        web.findViewById(R.id.return_lay).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void webSystemNeedsANetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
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
        assertEquals(UpdataInfo.class.getName(), next(tap(R.id.refrush)));
        assertEquals(DownloadMap.class.getName(), next(tap(R.id.downloadMap)));
    }
}
