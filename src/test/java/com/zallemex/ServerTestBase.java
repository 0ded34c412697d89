/*
 * Base class for Robolectric tests that talk to a local server. The server starts once per test
 * class and ApiBaseHttp.Host is pointed at it, so every app request goes there. The helpers drive
 * real screens and then poll, because the app does network work on its own threads and posts
 * results to the main looper, which runs only when a test idles it.
 */
package com.zallemex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.zallemex.api.ApiBaseHttp;
import com.zallemex.db.DBManager;
import com.zallemex.mobile_en.R;
import com.zallemex.mobile_enforcement.Login;
import com.zallemex.mobile_enforcement.UpdataInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stand-in server for a test class, points the app at it, and waits for background work;
 * also the steps and looks at the app's state that most tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // start(0) and host() together give the address the app is pointed at.
        server = StubServer.start(0);
        // Host is static, so this redirects all of the app's requests for the rest of the test
        // class.
        ApiBaseHttp.Host = server.host();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the app's threads post back to it), or fails after 30 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        poll(condition, true);
    }

    /**
     * Runs a step that starts a screen's fetch while the server is held, then lets the reply come, and checks the
     * screen once the reply is posted to the main thread and before that runs: a list shown there must not have
     * changed yet.
     */
    public static void beforeTheReplyRuns(Runnable step, Runnable check) throws Exception {
        // Holding the lock on server.store is what holds the server back; the reply can be sent
        // only after this block exits.
        synchronized (server.store) {
            step.run();
            // Idling inside the lock runs whatever the step posted before any reply exists.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Polls without running the looper, so the posted reply waits in the queue and check sees
        // the screen just before it runs.
        poll(() -> !shadowOf(Looper.getMainLooper()).isIdle(), false);
        check.run();
    }

    private static void poll(Callable<Boolean> condition, boolean runLooper) throws Exception {
        // The condition is checked before the deadline, so it always gets at least one try.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            if (runLooper) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // With 20 ms between tries, the 30 s limit allows roughly 1500 tries.
            Thread.sleep(20);
        }
    }

    /** The app's shared preferences ("itcast"), where Login keeps the user. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("itcast", Context.MODE_PRIVATE);
    }

    /** The app's local database. */
    public static DBManager db() {
        return new DBManager(RuntimeEnvironment.getApplication());
    }

    /** The number of rows in a local table, or in the part of it a where clause picks: "sys_user", "ProjectOverview where …". */
    public static int count(String tableAndCondition) {
        // tableAndCondition is placed straight into the SQL text, so it must be a valid table name
        // with an optional where clause; try-with-resources closes the cursor.
        try (Cursor c = db().rawQuery("select * from " + tableAndCondition)) {
            return c.getCount();
        }
    }

    /**
     * Logs in through the Login screen, as a user does (password 123456), and waits until Login's
     * background thread has stored the user: the prefs, the sys_user row and the login_record row.
     * The MainActivity that Login starts is taken off the started-activity queue.
     */
    public static void login(String phone) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.moveid)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // Waiting for all three stores means the test continues only after each one has happened.
        waitFor(() -> !prefs().getString("BelongedTo", "").isEmpty()
                && count("sys_user") == 1 && count("login_record") == 1);
        // Clearing the queue stops later checks of the next started activity from seeing this
        // MainActivity.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** UpdataInfo's base-data update, which fills the local clause, score-item and area tables. */
    public static void updateBaseData() throws Exception {
        // Taking the count first lets the wait ignore toasts shown earlier, including an older
        // 更新完成.
        int toastsBefore = ShadowToast.shownToastCount();
        Robolectric.buildActivity(UpdataInfo.class).setup().get().findViewById(R.id.update).performClick();
        // Both conditions are needed: a new toast must have appeared, and the latest toast must
        // carry the completion text.
        waitFor(() -> ShadowToast.shownToastCount() > toastsBefore
                && "更新完成".equals(ShadowToast.getTextOfLatestToast()));
    }
}
