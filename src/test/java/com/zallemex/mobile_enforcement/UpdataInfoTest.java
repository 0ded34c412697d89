/*
 * Runs the UpdataInfo screen under Robolectric against the test server. The base-data button must
 * copy the server's clause, score-item and area tables into the local database, and replace them
 * rather than add to them on a second run. The software button must either report that the app is
 * newest or download the package and start an install intent. ApiBaseHttp.Host and the server's
 * version value are shared with later tests, so tests that change them restore them in finally
 * blocks.
 */
package com.zallemex.mobile_enforcement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.zallemex.ServerTestBase;
import com.zallemex.api.ApiBaseHttp;
import com.zallemex.mobile_en.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** 数据更新: the base data into the local tables, and the software update. */
public class UpdataInfoTest extends ServerTestBase {

    /** Each test starts logged in, with Login's toast and started screen cleared. */
    @Before
    public void logIn() throws Exception {
        login("13900000001");
        // Cleared so the toast assertions below see only what the test itself causes.
        ShadowToast.reset();
    }

    /**
     * Builds a fresh, fully set-up screen on each call and clicks one button. Its outcome may
     * arrive later, so callers poll for the toast or started activity.
     */
    private static UpdataInfo click(int button) {
        UpdataInfo screen = Robolectric.buildActivity(UpdataInfo.class).setup().get();
        screen.findViewById(button).performClick();
        return screen;
    }

    @Test
    public void baseDataUpdateFillsTheClauseScoreItemAndAreaTables() throws Exception {
        updateBaseData();
        assertEquals("更新完成", ShadowToast.getTextOfLatestToast());
        assertEquals(server.store.table("NormLanMainPart").size(), count("NormLanMainPart"));
        assertEquals(server.store.table("NormLanPosition").size(), count("NormLanPosition"));
        assertEquals(server.store.table("NormLanContent").size(), count("NormLanContent"));
        assertEquals(server.store.table("ProManageScoreItems").size(), count("ProManageScoreItems"));
        // Only the server's areas whose BelongedTo is 32010001 are expected locally, not the whole
        // AreaForm table.
        assertEquals(server.store.where("AreaForm", "BelongedTo", "32010001").size(), count("AreaForm"));
        try (Cursor c = db().rawQuery("select Content from NormLanContent where Codeing = 'AQ-001'")) {
            c.moveToFirst();
            assertEquals("未建立安全生产责任制。", c.getString(0));
        }

        // A second update replaces the clause tables, score items and areas rather than adding to them.
        updateBaseData();
        assertEquals(server.store.table("NormLanContent").size(), count("NormLanContent"));
        assertEquals(server.store.table("ProManageScoreItems").size(), count("ProManageScoreItems"));
        assertEquals(server.store.where("AreaForm", "BelongedTo", "32010001").size(), count("AreaForm"));
    }

    @Test
    public void baseDataUpdateWithoutTheServerFails() throws Exception {
        String host = ApiBaseHttp.Host;
        // Nothing answers on port 1 of the loopback address, so the update request fails.
        ApiBaseHttp.Host = "http://127.0.0.1:1/";
        try {
            click(R.id.update);
            waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            ApiBaseHttp.Host = host;
        }
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
        // The failed update leaves the local clause tables empty.
        assertEquals(0, count("NormLanMainPart"));
    }

    @Test
    public void softwareUpdateAtTheServersVersionIsAlreadyNewest() throws Exception {
        UpdataInfo screen = click(R.id.button6);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已经是最新版本，无需更新", ShadowToast.getTextOfLatestToast());
        // No activity was started, so neither a download nor an installer followed.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void newerVersionDownloadsThePackageAndOffersToInstallIt() throws Exception {
        Map<String, String> version = server.store.first("SysInfo", "Name", "Version");
        // Raising the server's version above 1.95 makes the update path run. The finally block
        // puts 1.95 back in the shared store.
        version.put("Value", "1.96");
        try {
            UpdataInfo screen = click(R.id.button6);
            // The install intent is looked for on the application's shadow rather than the
            // screen's.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The file at the intent's data path must equal the server's 11.apk byte for byte,
            // which shows the whole package was downloaded.
            assertArrayEquals(server.files.get("11.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
            waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        } finally {
            version.put("Value", "1.95");
        }
    }
}
