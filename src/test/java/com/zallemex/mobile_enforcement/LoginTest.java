/*
 * Checks the login screen: its version label, local refusal of empty fields, a password the server
 * rejects, and a successful login. On success the user's data goes to preferences, a login_record
 * and a sys_user row are written, and MainActivity starts. The login helper builds a fresh
 * activity, fills both fields, clicks and returns the activity so the intents it started can be
 * inspected.
 */
package com.zallemex.mobile_enforcement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zallemex.ServerTestBase;
import com.zallemex.mobile_en.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTestBase {

    private Login login(String phone, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.moveid)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void startsOnLoginWithItsVersion() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("Version:1.95", ((TextView) login.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void emptyUserAndEmptyPasswordAreRefused() {
        // Empty fields are refused before any request, so the toast is read at once without
        // waiting.
        login("", "123456");
        assertEquals("请先输入用户名", ShadowToast.getTextOfLatestToast());
        login("13900000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Login login = login("13900000001", "bad");
        // The server's rejection arrives later, so the test waits for the toast, and afterwards no
        // activity has started.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // A failed login leaves no password saved.
        assertEquals("", prefs().getString("UserPWD", ""));
    }

    @Test
    public void loginStoresTheUserAndOpensMain() throws Exception {
        Login login = login("13900000001", "123456");
        // BelongedTo is written only after the server accepts the login, so the test waits for it
        // before checking the started intent.
        waitFor(() -> "32010001".equals(prefs().getString("BelongedTo", null)));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("123456", prefs().getString("UserPWD", ""));
        assertEquals("监督一科", prefs().getString("BelongsDepartments", ""));
        // login_record is written separately, so the test waits for it too, while one sys_user row
        // is already expected.
        waitFor(() -> count("login_record") == 1);
        assertEquals(1, count("sys_user"));

        // With the previous login's data present, a new Login screen goes straight to MainActivity
        // without any input.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
