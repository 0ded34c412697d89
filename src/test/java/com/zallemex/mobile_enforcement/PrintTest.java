/*
 * Tests the print page reached from the summary screen. A project's bills are collected into rows,
 * a row's handling type is raised, and ProduceTZS_Dialog gets it a notice number. A Word document
 * is then generated and exported to a USB stick, and each missing step produces a message.
 * freshServer restarts the stub server before every test, so each test's bills and notice serials
 * start over. collected and numbered are the shared steps: one opens and fills the page, the other
 * completes the numbering dialog and waits for the list to redraw. The last test checks that a
 * second bill of the day keeps the number already given and continues its serial.
 */
package com.zallemex.mobile_enforcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallemex.ServerTestBase;
import com.zallemex.api.ApiBaseHttp;
import com.zallemex.dialog.BillingDetailed;
import com.zallemex.mobile_en.ProduceTZS_Dialog;
import com.zallemex.mobile_en.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

import stubserver.StubServer;

public class PrintTest extends ServerTestBase {
    static final String YEAR = String.valueOf(LocalDate.now().getYear());

    /** Each test starts from the seed data, so its bills and notice serials are its own. */
    @Before
    public void freshServer() throws Exception {
        // The old server is stopped and ApiBaseHttp.Host is pointed at the new one; without this,
        // the app would keep calling the stopped server.
        server.stop();
        server = StubServer.start(0);
        ApiBaseHttp.Host = server.host();
    }

    /** From the summary page to the print page, with the project typed in and its summary collected. */
    private static View collected(Activity main, int rows) throws Exception {
        // The project number is typed and the field left, and the test waits for the project name
        // to load before collecting; collecting earlier would not reach the expected row count.
        main.findViewById(R.id.lay_print).performClick();
        waitFor(() -> SavedBill.page(3) != null);
        View page = SavedBill.page(3);
        BillSteps.typeAndLeave(page, R.id.projectnumber, "3201001");
        waitFor(() -> "滨江花园二期住宅工程".equals(((TextView) page.findViewById(R.id.projectname)).getText().toString()));
        page.findViewById(R.id.collect).performClick();
        ListView list = page.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return page;
    }

    /**
     * Fills in the ProduceTZS_Dialog the row's produce button started, and waits for the list to show its number;
     * turned, the screen turns while the number is being asked for.
     */
    private static void numbered(Activity main, ListView list, String type, boolean turned) throws Exception {
        // The produce click started ProduceTZS_Dialog for a result; its TreatmentType extra must
        // carry the type just chosen for the row.
        ShadowActivity.IntentForResult produce = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(type, produce.intent.getStringExtra("TreatmentType"));
        ActivityController<ProduceTZS_Dialog> asking = Robolectric.buildActivity(ProduceTZS_Dialog.class, produce.intent).setup();
        ((EditText) asking.get().findViewById(R.id.position)).setText("3号楼脚手架");
        ((EditText) asking.get().findViewById(R.id.opinion)).setText("立即停工整改");
        // Confirming and the optional rotation happen while the test holds server.store, the lock
        // it also takes to read the server's data, so the rotation comes while the number is still
        // being asked for.
        synchronized (server.store) {
            asking.get().findViewById(R.id.ensure).performClick();
            if (turned) {
                Configuration landscape = new Configuration(asking.get().getResources().getConfiguration());
                landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
                // configurationChange may recreate the activity, so the dialog is read again from
                // the controller afterwards instead of keeping the first instance.
                asking.configurationChange(landscape);
            }
        }
        ProduceTZS_Dialog dialog = asking.get();
        waitFor(() -> dialog.isFinishing());
        // A one-element array lets the observer set a flag that the waitFor lambda can read.
        boolean[] shown = {false};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                shown[0] = true;
            }
        });
        // The dialog's result code and intent are handed back to main under the original request
        // intent; the adapter's change notice then shows the number has reached the list.
        shadowOf(main).receiveResult(produce.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        waitFor(() -> shown[0]);
    }

    @Test
    public void numbersAUnitsNoticeAndFetchesItsWordDocument() throws Exception {
        login("13900000001");
        updateBaseData();
        SavedBill.unit("3201001", "施工单位", "13600201-1", "江苏华建建设集团有限公司", 9, 12);
        SavedBill.billingInfo("3201001", "滨江花园二期住宅工程");
        Activity main = (Activity) SavedBill.uploadedToSummary().getContext();
        View page = collected(main, 1);
        ListView list = page.findViewById(R.id.listview);
        assertEquals("施工单位", SavedBill.cell(list, 0, R.id.billingobject));
        assertEquals("江苏华建建设集团有限公司", SavedBill.cell(list, 0, R.id.projectname));
        // The collected row starts with handling type "隐患整改" and a count of 2.
        assertEquals("2", SavedBill.cell(list, 0, R.id.number));
        assertEquals("隐患整改", SavedBill.cell(list, 0, R.id.type));

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.type).performClick();
        // The row's type is raised before numbering, so the dialog is started for "停工整改".
        SavedBill.pick("停工整改");
        row.findViewById(R.id.produce).performClick();
        numbered(main, list, "停工整改", false);
        // On a fresh server the first stop-work notice of the year gets serial 0001.
        String tzsNo = "TGTZ" + YEAR + "0001";
        assertEquals(tzsNo, SavedBill.cell(list, 0, R.id.TZSNo));

        // Each check rebuilds the row view from the adapter, so it sees the state after the last
        // update.
        list.getAdapter().getView(0, null, list).findViewById(R.id.product).performClick();
        waitFor(() -> "生成成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("application/msword", open.getType());
        // The generated document lies under BillingWord in external storage and is named by its
        // notice number; the viewer intent points at it by file URI.
        File doc = new File(Environment.getExternalStorageDirectory(), "BillingWord/" + tzsNo + ".doc");
        assertEquals(Uri.fromFile(doc), open.getData());
        String text = new String(Files.readAllBytes(doc.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("停工整改通知书") && text.contains(tzsNo) && text.contains("3号楼脚手架"));

        // The mount broadcast for /mnt/usb is what makes the app accept an export.
        main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/usb")));
        waitFor(() -> "U盘连接".equals(ShadowToast.getTextOfLatestToast()));
        String brand = Build.BRAND;
        // Build.BRAND is a static shared by every later test, so it is put back in the finally
        // block.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Huawei");
        File copy = new File("/mnt/usb/projectWord/" + tzsNo + ".doc");
        try {
            list.getAdapter().getView(0, null, list).findViewById(R.id.export).performClick();
            assertEquals("导出成功", ShadowToast.getTextOfLatestToast());
            assertEquals(text, new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
            // With the Word file gone, nothing is copied and the export is not reported done.
            assertTrue(copy.delete() && doc.delete());
            list.getAdapter().getView(0, null, list).findViewById(R.id.export).performClick();
            assertEquals("导出失败", ShadowToast.getTextOfLatestToast());
            assertTrue(!copy.exists());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
            // The exported file and the folders above it are removed so no other test finds them.
            copy.delete();
            copy.getParentFile().delete();
            copy.getParentFile().getParentFile().delete();
        }

        // Tapping the unit cell opens BillingDetailed, which must list the row's two items once
        // loaded.
        list.getAdapter().getView(0, null, list).findViewById(R.id.billingobject).performClick();
        Intent items = shadowOf(main).getNextStartedActivity();
        BillingDetailed detailed = Robolectric.buildActivity(BillingDetailed.class, items).setup().get();
        ListView detail = detailed.findViewById(R.id.listview);
        waitFor(() -> detail.getAdapter() != null && detail.getAdapter().getCount() == 2);

        // Collected again, the row keeps the type its notice was raised to.
        page.findViewById(R.id.collect).performClick();
        // The test waits for the collect progress dialog to close before reading the refreshed
        // row.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("停工整改", SavedBill.cell(list, 0, R.id.type));
    }

    @Test
    public void keepsToTheRowRulesAndSaysWhatIsMissing() throws Exception {
        login("13900000001");
        updateBaseData();
        // With this single item the row already sits at the highest handling type, so raising it
        // is refused.
        SavedBill.unit("3201001", "施工单位", "13600201-1", "江苏华建建设集团有限公司", 10);
        SavedBill.billingInfo("3201001", "滨江花园二期住宅工程");
        Activity main = (Activity) SavedBill.uploadedToSummary().getContext();
        View page = collected(main, 1);
        ListView list = page.findViewById(R.id.listview);
        String brand = Build.BRAND;
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "samsung");
        try {
            View row = list.getAdapter().getView(0, null, list);
            row.findViewById(R.id.type).performClick();
            assertEquals("处理类型已经是最高级别", ShadowToast.getTextOfLatestToast());
            // Without a notice number the Word button is refused, and without a Word document the
            // export button is refused.
            row.findViewById(R.id.product).performClick();
            assertEquals("请先生成通知书编号", ShadowToast.getTextOfLatestToast());
            row.findViewById(R.id.export).performClick();
            assertEquals("请先生成word文档", ShadowToast.getTextOfLatestToast());

            row.findViewById(R.id.produce).performClick();
            ShadowActivity.IntentForResult produce = shadowOf(main).getNextStartedActivityForResult();
            ProduceTZS_Dialog dialog = Robolectric.buildActivity(ProduceTZS_Dialog.class, produce.intent).setup().get();
            // A cancelled numbering dialog still returns its result, and the row keeps its produce
            // button, so numbering can be tried again.
            dialog.findViewById(R.id.cancel).performClick();
            shadowOf(main).receiveResult(produce.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
            assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.produce).getVisibility());

            list.getAdapter().getView(0, null, list).findViewById(R.id.produce).performClick();
            // This time the screen turns while the number is pending, and the number must still
            // reach the list.
            numbered(main, list, "停工整改", true);
            row = list.getAdapter().getView(0, null, list);
            row.findViewById(R.id.type).performClick();
            // Once a notice number exists, the handling type can no longer change.
            assertEquals("通知书已经生成，无法再更改", ShadowToast.getTextOfLatestToast());
            row.findViewById(R.id.product).performClick();
            waitFor(() -> "生成成功".equals(ShadowToast.getTextOfLatestToast()));
            // The viewer intent from generating is discarded so the later assertion reads the next
            // one.
            shadowOf(main).getNextStartedActivity();
            // After the stick is unmounted, export asks for one to be inserted.
            main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///mnt/UsbDriveA")));
            waitFor(() -> "U盘连接断开".equals(ShadowToast.getTextOfLatestToast()));
            row.findViewById(R.id.export).performClick();
            assertEquals("请插入U盘", ShadowToast.getTextOfLatestToast());

            // A second generate finds the document already there and asks first; the negative
            // button opens the existing document.
            row.findViewById(R.id.product).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "word文档已经存在".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals("application/msword", shadowOf(main).getNextStartedActivity().getType());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
            // Folders the export may have left under /mnt/UsbDriveA are removed.
            new File("/mnt/UsbDriveA/projectWord").delete();
            new File("/mnt/UsbDriveA").delete();
        }

        page.findViewById(R.id.bill_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // DatePicker months are zero-based; bill_date shows the date in ISO form.
        date.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> yesterday.toString().equals(((TextView) page.findViewById(R.id.bill_date)).getText().toString()));
        // Until the reply for yesterday's date arrives, the list still shows its one earlier row;
        // the toast asserted next comes after the reply.
        beforeTheReplyRuns(() -> page.findViewById(R.id.collect).performClick(), () -> assertEquals(1, list.getAdapter().getCount()));
        waitFor(() -> "无汇总数据".equals(ShadowToast.getTextOfLatestToast()));

        // A project number the server does not know leads to the toast asserted next.
        BillSteps.typeAndLeave(page, R.id.projectnumber, "3209999");
        waitFor(() -> "无此备案号，请检查是否输入错误".equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, collect stops at once with a toast, so no wait is needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        page.findViewById(R.id.collect).performClick();
        assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLaterBillOfTheDayKeepsTheNumbersGivenAndContinuesTheirSerial() throws Exception {
        login("13900000001");
        updateBaseData();
        SavedBill.unit("3201001", "施工单位", "13600201-1", "江苏华建建设集团有限公司", 10);
        SavedBill.billingInfo("3201001", "滨江花园二期住宅工程");
        View summary = SavedBill.uploadedToSummary();
        SavedBill.pickProject(summary, "3201001");
        summary.findViewById(R.id.collectBtn).performClick();
        ListView summed = summary.findViewById(R.id.tab_list);
        waitFor(() -> summed.getAdapter().getCount() == 1);
        // create_advice_note_no numbers the first unit's bill on the summary page, and the test
        // waits for that number to reach the server.
        summary.findViewById(R.id.create_advice_note_no).performClick();
        String number = "TGTZ" + YEAR + "0001";
        waitFor(() -> {
            synchronized (server.store) {
                return number.equals(server.store.first("DailyInspect", "EntCode", "13600201-1").get("TZSNo"));
            }
        });

        // A second unit's bill is saved for the same project and both are uploaded from the upload
        // page, SavedBill.page(6).
        SavedBill.unit("3201001", "监理单位", "13700301-1", "南京建科工程监理有限公司", 7);
        SavedBill.billingInfo("3201001", "滨江花园二期住宅工程");
        summary.findViewById(R.id.return_lay).performClick();
        waitFor(() -> MainActivity.pages.getCurrentItem() == 0);
        ((Activity) summary.getContext()).findViewById(R.id.lay_upload).performClick();
        waitFor(() -> SavedBill.page(6) != null);
        View page = SavedBill.page(6);
        ListView list = page.findViewById(R.id.tab_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        page.findViewById(R.id.start_upload).performClick();
        waitFor(() -> UploadTest.icon(list, 0) == UploadTest.DONE && UploadTest.icon(list, 1) == UploadTest.DONE);
        // Uploading keeps the number already given, and the new unit arrives with an empty TZSNo.
        synchronized (server.store) {
            assertEquals(number, server.store.first("DailyInspect", "EntCode", "13600201-1").get("TZSNo"));
            assertEquals("", server.store.first("DailyInspect", "EntCode", "13700301-1").get("TZSNo"));
        }

        Activity main = (Activity) page.getContext();
        ListView rows = collected(main, 2).findViewById(R.id.listview);
        // The later unit's row is found by its billing object, since the test does not rely on row
        // order.
        int later = SavedBill.row(rows, R.id.billingobject, "监理单位");
        View row = rows.getAdapter().getView(later, null, rows);
        row.findViewById(R.id.type).performClick();
        SavedBill.pick("停工整改");
        row.findViewById(R.id.produce).performClick();
        numbered(main, rows, "停工整改", false);
        // Numbering the later row continues the serial on the server, giving 0002.
        assertEquals("TGTZ" + YEAR + "0002", SavedBill.cell(rows, later, R.id.TZSNo));
    }
}
