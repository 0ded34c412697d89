/*
 * Drives the bill-history screen (OldBilling) against the server from ServerTestBase. The first
 * test writes and uploads a bill, then makes the print page's two API calls so the bill gets a
 * notice number. It then queries the history by date, opens a bill's items in BillingDetailed and
 * loads a photo in BillingPhoto. The second test covers the guards shown before a project is
 * chosen, switching record numbers, and lookups that fail. Both tests read the static
 * Billing_Fragment.listItemHashMaps and swap the static ApiBaseHttp.Host, restoring it in finally
 * so later steps still reach the server.
 */
package com.zallemex.mobile_en;

import static com.zallemex.mobile_enforcement.BillSteps.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zallemex.ServerTestBase;
import com.zallemex.api.ApiBaseHttp;
import com.zallemex.api.ApiProjectOverview;
import com.zallemex.dialog.BillingDetailed;
import com.zallemex.entity.CollectEntity;
import com.zallemex.mobile_enforcement.BillSteps;
import com.zallemex.mobile_enforcement.Billing_Fragment;
import com.zallemex.mobile_enforcement.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Inherits login, waitFor, count, beforeTheReplyRuns and the server's store and files from
 * ServerTestBase.
 */
public class OldBillingTest extends ServerTestBase {

    /** Opens the history from the billing page, where a bill of 3201001's 施工单位 was uploaded and put on a notice. */
    private OldBilling billedAndSummarised(MainActivity main) throws Exception {
        // billingView only looks up the page-2 fragment, so writeBill must already have shown it
        // and filled its rows.
        View page = BillSteps.billingView(main);
        page.findViewById(R.id.billing_ok).performClick();
        // billing_ok uploads the rows and then asks to finish. Answering negative keeps
        // listItemHashMaps filled, so the form number can be read below. In BillingTest, the
        // positive answer empties the list.
        BillSteps.waitForAlert(BillSteps.FINISH);
        BillSteps.answer(DialogInterface.BUTTON_NEGATIVE);
        // The print page's calls: the day's units, then a notice number for the unit (ProduceTZS_Dialog).
        String form = Billing_Fragment.listItemHashMaps.get(0).get("CheckFormNumber");
        // collect returns the units billed on this form. The first unit's ID is passed as
        // dialyInspectID, so getManuCollectNumber gives that unit the TZSNo that the history row
        // shows later.
        ApiProjectOverview api = new ApiProjectOverview();
        List<CollectEntity> units = api.collect(new String[] {"userID", "CheckFormNumber", "belongedTo"},
                new String[] {"320102197805120031", form, "32010001"});
        api.getManuCollectNumber(new String[] {"belongedTo", "dialyInspectID", "TreatmentType", "InspectPart",
                "ProposalOverTime", "InspectOpinion", "CheckTheNotes"},
                new String[] {"32010001", units.get(0).ID, "隐患整改", "配电房", "", "限期整改", ""});
        page.findViewById(R.id.oldBilling1).performClick();
        // Opening OldBilling is only recorded on the shadow of MainActivity, so the test takes
        // that intent and builds the screen from it.
        return Robolectric.buildActivity(OldBilling.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * The caller must have just tapped timeStr, because the latest dialog is cast to
     * DatePickerDialog. Calendar.MONTH is zero-based, and updateDate expects the same base. idle
     * runs the query that the positive button posts.
     */
    private static void chooseDate(Calendar day) {
        // A ClassCastException here means the latest dialog is not the date picker.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BillSteps.idle();
    }

    @Test
    public void listsPastBillsByDateAndOpensTheirItemsAndPhotos() throws Exception {
        MainActivity main = BillSteps.writeBill("3201001");
        // Row 0 is the SG-003 item that writeBill edited and gave one photo, so its CheckGUID is
        // the one the photo viewer must receive at the end.
        String photo = Billing_Fragment.listItemHashMaps.get(0).get("CheckGUID");
        OldBilling old = billedAndSummarised(main);
        ListView bills = old.findViewById(R.id.tab_list);
        // The history list fills from a server reply, so the count is polled rather than asserted
        // at once.
        waitFor(() -> bills.getAdapter().getCount() == 1);
        View row = bills.getChildAt(0);
        assertEquals("施工单位", text(row, R.id.billingobject));
        assertEquals("江苏华建建设集团有限公司", text(row, R.id.billingUnit));
        assertEquals("隐患整改", text(row, R.id.billingType));
        // Two items, because writeBill adds SG-003 edited and SG-004 as it is.
        assertEquals("2", text(row, R.id.billingNumber));
        // The TZS column must echo the notice number the server stored on the project's
        // DailyInspect row after getManuCollectNumber.
        assertEquals(server.store.first("DailyInspect", "RecordNumber", "3201001").get("TZSNo"), text(row, R.id.TZS));

        // Yesterday holds no bills, so the list must empty and the no-history toast must show.
        // Today then brings the one bill back.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        old.findViewById(R.id.timeStr).performClick();
        chooseDate(day);
        waitFor(() -> bills.getAdapter().getCount() == 0);
        assertEquals("无历史开单数据", ShadowToast.getTextOfLatestToast());
        old.findViewById(R.id.timeStr).performClick();
        chooseDate(Calendar.getInstance());
        waitFor(() -> bills.getAdapter().getCount() == 1);
        // A query that cannot reach the server says so instead of showing the last list as its result.
        String host = ApiBaseHttp.Host;
        // Every API call now goes to a local port expected to refuse connections. finally restores
        // the host even if the wait fails.
        ApiBaseHttp.Host = "http://127.0.0.1:1/";
        try {
            old.findViewById(R.id.timeStr).performClick();
            chooseDate(day);
            // Only the toast is checked. The list still holds today's bill from the previous
            // query, and the row tap below relies on that.
            waitFor(() -> "服务器连接异常".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ApiBaseHttp.Host = host;
        }

        bills.performItemClick(bills.getChildAt(0), 0, 0);
        // A one-element array lets the lambda store the activity it builds.
        BillingDetailed[] shown = {null};
        // The second lambda asserts the detail list starts empty, so the two rows awaited next
        // must come from the item query.
        beforeTheReplyRuns(() -> shown[0] = Robolectric.buildActivity(BillingDetailed.class, shadowOf(old).getNextStartedActivity()).setup().get(),
                () -> assertEquals(0, ((ListView) shown[0].findViewById(R.id.listview)).getAdapter().getCount()));
        BillingDetailed detail = shown[0];
        ListView items = detail.findViewById(R.id.listview);
        waitFor(() -> items.getAdapter().getCount() == 2);
        // idle lets the list lay out its row views before getChildAt reads them.
        BillSteps.idle();
        assertEquals("配电箱箱门未上锁，位置3号配电箱。", text(items.getChildAt(0), R.id.problem));
        assertEquals("隐患", text(items.getChildAt(0), R.id.billingType));
        // One image, from addPhotos(check, 1) in writeBill.
        assertEquals("1", text(items.getChildAt(0), R.id.imageNumber));
        items.performItemClick(items.getChildAt(1), 1, 0);
        // Row 1 is SG-004, added as it is and without photos, so tapping it toasts instead of
        // opening the viewer.
        assertEquals("没有关联图片", ShadowToast.getTextOfLatestToast());
        // Items on a notice stay on the server.
        items.getChildAt(1).findViewById(R.id.dowith).performClick();
        // The delete is confirmed, yet the item now carries a notice number, so the server refuses
        // it and a failure toast follows.
        BillSteps.answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));

        items.performItemClick(items.getChildAt(0), 0, 0);
        // Tapping row 0 starts BillingPhoto with the photographed item's CheckGUID.
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(photo, open.getStringExtra("CheckGUID"));
        BillingPhoto viewer = Robolectric.buildActivity(BillingPhoto.class, open).setup().get();
        WebView web = viewer.findViewById(R.id.webphoto);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String name = server.store.first("NormLanPhoto", "CheckGUID", photo).get("ImgName");
        // The viewer builds its URL as the host plus "upload/" plus the ImgName stored for that
        // CheckGUID.
        assertEquals(ApiBaseHttp.Host + "upload/" + name, shadowOf(web).getLastLoadedUrl());
        // The URL is fetched over HTTP to prove the server serves the same bytes that were
        // uploaded.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            assertArrayEquals(server.files.get("upload/" + name), in.readAllBytes());
        }

        // An item without images leaves the viewer empty.
        Intent none = new Intent(open).putExtra("CheckGUID", (String) ((Map<?, ?>) items.getAdapter().getItem(1)).get("CheckGUID"));
        // A copy of the photo intent, with row 1's CheckGUID in place of the photo's.
        BillingPhoto empty = Robolectric.buildActivity(BillingPhoto.class, none).setup().get();
        // The loading dialog closes after the photo query answers, and only then can an empty last
        // URL show that nothing was loaded.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf((WebView) empty.findViewById(R.id.webphoto)).getLastLoadedUrl());
    }

    @Test
    public void asksForTheProjectFirstAndSaysWhenThereIsNoHistory() throws Exception {
        // No bill is written here; 3201003 starts with no history.
        login("13900000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BillSteps.billingPage(main).getView().findViewById(R.id.oldBilling1).performClick();
        OldBilling old = Robolectric.buildActivity(OldBilling.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Both object and check refuse before a record number is set, each with its own toast.
        old.findViewById(R.id.object).performClick();
        assertEquals("请先选择工程备案号！", ShadowToast.getTextOfLatestToast());
        old.findViewById(R.id.check).performClick();
        assertEquals("请先填写备案号", ShadowToast.getTextOfLatestToast());

        // Leaving the field runs the project lookup. The project's name fills in, and its empty
        // history shows the no-history toast.
        BillSteps.typeAndLeave(old.getWindow().getDecorView(), R.id.number, "3201003");
        waitFor(() -> "无历史开单数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("夫子庙片区道路改造工程", text(old, R.id.proname));

        // Later steps repeat toast texts, so they wait on the toast count rising past this
        // baseline rather than on the latest text.
        int toasts = ShadowToast.shownToastCount();
        old.findViewById(R.id.object).performClick();
        BillSteps.pick("施工单位");
        // The unit's history query says it found none.
        waitFor(() -> "南京市政建设工程有限公司".equals(text(old, R.id.danwei_text)) && ShadowToast.shownToastCount() > toasts);

        // Another record number drops the units of the one before.
        BillSteps.typeAndLeave(old.getWindow().getDecorView(), R.id.number, "3201002");
        // A second new toast means the 3201002 lookup has answered. The unit list of 3201003 is
        // dropped, so tapping the unit field opens no dialog.
        waitFor(() -> ShadowToast.shownToastCount() > toasts + 1 && !BillSteps.progressShowing());
        old.findViewById(R.id.danwei_text).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A lookup that cannot reach the server, and a number with no project, each say so and free the screen.
        String host = ApiBaseHttp.Host;
        // An unreachable host and an unknown number both show the same failure toast. The
        // thresholds toasts + 2 and toasts + 3 tell the two toasts apart, and the progress check
        // proves the screen is free again.
        ApiBaseHttp.Host = "http://127.0.0.1:1/";
        try {
            BillSteps.typeAndLeave(old.getWindow().getDecorView(), R.id.number, "3201003");
            waitFor(() -> ShadowToast.shownToastCount() > toasts + 2 && !BillSteps.progressShowing());
            assertEquals("无数据或数据加载失败", ShadowToast.getTextOfLatestToast());
        } finally {
            ApiBaseHttp.Host = host;
        }
        BillSteps.typeAndLeave(old.getWindow().getDecorView(), R.id.number, "3209999");
        waitFor(() -> ShadowToast.shownToastCount() > toasts + 3 && !BillSteps.progressShowing());
        assertEquals("无数据或数据加载失败", ShadowToast.getTextOfLatestToast());
    }
}
