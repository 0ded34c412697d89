/*
 * Drives the delegation screen against the test server from ServerTestBase, then checks the toast,
 * the saved preferences and the local database rows it leaves. The delegate helper fills phone and
 * password, clicks the button and blocks until some toast appears, and one reads the first column
 * of the first row of a query. The success test expects the other user's profile in preferences
 * plus matching sys_user and login_record rows, while the refusal test expects nothing stored.
 */
package com.zallemex.mobile_enforcement;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.widget.EditText;

import com.zallemex.ServerTestBase;
import com.zallemex.mobile_en.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 委托: hands this device over to another user, checked by the server. */
public class GetPowerTest extends ServerTestBase {

    private static void delegate(String phone, String password) throws Exception {
        GetPower screen = Robolectric.buildActivity(GetPower.class).setup().get();
        ((EditText) screen.findViewById(R.id.presonnumber)).setText(phone);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.getpower).performClick();
        // The click returns before the server's answer, so reading the toast at once would see
        // null; waiting for any toast covers both the success and the failure message.
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    private static String one(String sql) {
        try (Cursor c = db().rawQuery(sql)) {
            // Returns null when the query finds no row, which the refusal test uses to prove
            // sys_user stayed empty.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void delegatesTheDeviceToTheOtherUser() throws Exception {
        delegate("13900000002", "123456");
        assertEquals("委托成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李晓明", prefs().getString("UserName", null));
        assertEquals("监督二科", prefs().getString("BelongsDepartments", null));
        assertEquals("13900000002", prefs().getString("MovePhone", null));
        assertEquals("123456", prefs().getString("UserPWD", null));
        assertEquals("320104198203150052", prefs().getString("UserCardID", null));
        assertEquals("监督二科", one("select Department from sys_user where MovePhone = '13900000002'"));
        assertEquals("委托", one("select EventID from login_record where UserCardID = '320104198203150052'"));
    }

    @Test
    public void wrongPasswordOrUnknownUserIsRefused() throws Exception {
        delegate("13900000002", "bad");
        assertEquals("委托失败", ShadowToast.getTextOfLatestToast());
        // Clears the previous toast so the next delegate call waits for a fresh one instead of
        // returning at once on the old failure message.
        ShadowToast.reset();
        delegate("13999999999", "123456");
        assertEquals("委托失败", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // An empty password is refused locally with its own message, and after all three attempts
        // neither preferences nor sys_user hold anything.
        delegate("13900000002", "");
        assertEquals("请填写完整登陆信息", ShadowToast.getTextOfLatestToast());
        assertEquals(null, prefs().getString("MovePhone", null));
        assertEquals(null, one("select * from sys_user"));
    }
}
