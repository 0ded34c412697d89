package com.zallemex.mobile_enforcement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import com.zallemex.ServerTestBase;
import com.zallemex.api.ApiBaseHttp;
import com.zallemex.db.DBManager;
import com.zallemex.mobile_en.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** 数据更新: the base data into the local tables, and the software update. */
public class UpdataInfoTest extends ServerTestBase {

    private static DBManager db() {
        return new DBManager(RuntimeEnvironment.getApplication());
    }

    private static void logIn() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.moveid)).setText("13900000001");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> count("login_record") == 1);
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static int count(String table) {
        try (Cursor c = db().rawQuery("select * from " + table)) {
            return c.getCount();
        }
    }

    private static UpdataInfo click(int button) {
        UpdataInfo screen = Robolectric.buildActivity(UpdataInfo.class).setup().get();
        screen.findViewById(button).performClick();
        return screen;
    }

    @Test
    public void baseDataUpdateFillsTheClauseScoreItemAndAreaTables() throws Exception {
        logIn();
        click(R.id.update);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("更新完成", ShadowToast.getTextOfLatestToast());
        assertEquals(server.store.table("NormLanMainPart").size(), count("NormLanMainPart"));
        assertEquals(server.store.table("NormLanPosition").size(), count("NormLanPosition"));
        assertEquals(server.store.table("NormLanContent").size(), count("NormLanContent"));
        assertEquals(server.store.table("ProManageScoreItems").size(), count("ProManageScoreItems"));
        assertEquals(server.store.where("AreaForm", "BelongedTo", "32010001").size(), count("AreaForm"));
        try (Cursor c = db().rawQuery("select Content from NormLanContent where Codeing = 'AQ-001'")) {
            c.moveToFirst();
            assertEquals("未建立安全生产责任制。", c.getString(0));
        }

        // A second update replaces the clause tables and score items rather than adding to them.
        ShadowToast.reset();
        click(R.id.update);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(server.store.table("NormLanContent").size(), count("NormLanContent"));
        assertEquals(server.store.table("ProManageScoreItems").size(), count("ProManageScoreItems"));
    }

    @Test
    public void baseDataUpdateWithoutTheServerFails() throws Exception {
        logIn();
        String host = ApiBaseHttp.Host;
        ApiBaseHttp.Host = "http://127.0.0.1:1/";
        try {
            click(R.id.update);
            waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            ApiBaseHttp.Host = host;
        }
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("NormLanMainPart"));
    }

    @Test
    public void softwareUpdateAtTheServersVersionIsAlreadyNewest() throws Exception {
        logIn();
        UpdataInfo screen = click(R.id.button6);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已经是最新版本，无需更新", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void newerVersionDownloadsThePackageAndOffersToInstallIt() throws Exception {
        logIn();
        Map<String, String> version = server.store.first("SysInfo", "Name", "Version");
        version.put("Value", "1.96");
        try {
            UpdataInfo screen = click(R.id.button6);
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(server.files.get("11.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
            waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        } finally {
            version.put("Value", "1.95");
        }
    }
}
