/*
 * Runs the upload page on bills written by SavedBill and checks what reaches the test server and
 * how each row's state icon changes. The first test saves two bills, switches between them with
 * the project and record pickers, uploads one and follows on to the summary page. The second makes
 * every call fail, then resends rows one at a time by tapping them, including a row whose photo
 * rows were changed. Icons are compared by the resource id their background drawable was created
 * from.
 */
package com.zallemex.mobile_enforcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallemex.ServerTestBase;
import com.zallemex.api.ApiBaseHttp;
import com.zallemex.db.DBManager;
import com.zallemex.mobile_en.R;
import com.zallemex.myadapter.MySimpleUploadAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class UploadTest extends ServerTestBase {
    static final int NOT_SENT = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_scale_indicator_night;
    static final int FAILED = android.R.drawable.ic_delete;
    static final int DONE = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_plan_night;

    /** The state icon a row of the upload list shows. */
    static int icon(ListView list, int row) {
        // A fresh row view is taken from the adapter, so the icon reflects the adapter's current
        // state for that row.
        View view = list.getAdapter().getView(row, null, list).findViewById(R.id.caozuo);
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void uploadsTheNewestBillAndGoesOnToTheSummary() throws Exception {
        login("13900000001");
        updateBaseData();
        // 3201003 is saved first and 3201001 last, and the page opens on 3201001.
        SavedBill.unit("3201003", "施工单位", "13600203-3", "南京市政建设工程有限公司", 1);
        SavedBill.billingInfo("3201003", "夫子庙片区道路改造工程");
        String[] guids = SavedBill.unit("3201001", "施工单位", "13600201-1", "江苏华建建设集团有限公司", 12, 10);
        SavedBill.billingInfo("3201001", "滨江花园二期住宅工程");
        View main = SavedBill.open(R.id.lay_upload, 6);
        TextView record = main.findViewById(R.id.remarknumber);
        ListView list = main.findViewById(R.id.tab_list);

        assertEquals("3201001", record.getText().toString());
        assertEquals("滨江花园二期住宅工程", ((TextView) main.findViewById(R.id.projectnumber)).getText().toString());
        assertEquals("张卫东", ((TextView) main.findViewById(R.id.personnumber)).getText().toString());
        main.findViewById(R.id.project).performClick();
        SavedBill.pick("夫子庙片区道路改造工程");
        assertEquals("3201003", record.getText().toString());
        // Switching to the first bill's project shows its single clause row. Choosing record
        // 3201001 again brings back both of its rows.
        assertEquals(1, list.getAdapter().getCount());
        record.performClick();
        SavedBill.pick("3201001");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("抽查", SavedBill.cell(list, 0, R.id.dealresult));
        assertEquals("停工", SavedBill.cell(list, 1, R.id.dealresult));
        assertEquals("1", SavedBill.cell(list, 1, R.id.remark));
        assertEquals(NOT_SENT, icon(list, 1));

        main.findViewById(R.id.start_upload).performClick();
        waitFor(() -> "上传完成，点击确定汇总！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // Reads hold the store's lock so they do not interleave with writes still arriving from
        // the upload.
        synchronized (server.store) {
            assertEquals(2, server.store.where("NormLanInspection", "EntCode", "13600201-1").size());
            assertEquals(2, server.store.where("NormLanPhoto", "RecordNumber", "3201001").size());
        }
        // The photo arrives under upload/ followed by its file name, which SavedBill made the GUID
        // plus .jpg.
        assertTrue(server.files.containsKey("upload/" + guids[0] + ".jpg"));
        // The deadline (+15 days for a 停工 item) follows on a thread of its own.
        waitFor(() -> {
            synchronized (server.store) {
                Map<String, String> daily = server.store.first("DailyInspect", "CheckFormNumber", SavedBill.form("3201001"));
                return "13600201-1".equals(daily.get("EntCode"))
                        && LocalDate.now().plusDays(15).toString().equals(daily.get("ProposalOverTime"));
            }
        });
        assertEquals(DONE, icon(list, 0));
        assertEquals(DONE, icon(list, 1));
        // views holds two entries, one for each row of this bill.
        assertEquals(2, ((MySimpleUploadAdapter) list.getAdapter()).views.size());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> MainActivity.pages.getCurrentItem() == 7);
    }

    @Test
    public void aFailedRowIsSentAgainWhenTapped() throws Exception {
        login("13900000001");
        updateBaseData();
        String[] guids = SavedBill.unit("3201002", "施工单位", "13600202-2", "南京第三建筑工程有限公司", 12, 16);
        SavedBill.billingInfo("3201002", "奥体商务中心办公楼");
        View page = SavedBill.open(R.id.lay_upload, 6);
        ListView list = page.findViewById(R.id.tab_list);
        String host = ApiBaseHttp.Host;
        ApiBaseHttp.Host = "http://127.0.0.1:1/"; // no server there: every call fails
        try {
            page.findViewById(R.id.start_upload).performClick();
            // Both rows must show the failed icon before the host is restored, so no row is
            // retried against the real server.
            waitFor(() -> icon(list, 0) == FAILED && icon(list, 1) == FAILED);
        } finally {
            ApiBaseHttp.Host = host;
        }

        // Tapping a failed row resends only that row. Afterwards the server holds exactly one row
        // of each kind for this bill.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> icon(list, 0) == DONE);
        assertEquals(FAILED, icon(list, 1));
        synchronized (server.store) {
            assertEquals(1, server.store.where("NormLanInspection", "EntCode", "13600202-2").size());
            assertEquals(1, server.store.where("NormLanPhoto", "RecordNumber", "3201002").size());
            assertEquals(1, server.store.where("DailyInspect", "EntCode", "13600202-2").size());
        }
        // A finished row answers a second tap with a toast.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("上传完成，请勿操作", ShadowToast.getTextOfLatestToast());

        // Row 1 gets a second photo and loses its first: sent again from the start button, which leaves
        // the finished row 0 alone, it fails though its last photo goes up.
        File photo = new File(Environment.getExternalStorageDirectory(), guids[1] + ".jpg");
        File second = new File(photo.getParent(), "2-" + photo.getName());
        Files.move(photo.toPath(), second.toPath());
        // The photo row is read back and inserted again with the moved file's path. The first row
        // is left pointing at a file that is no longer there.
        HashMap<String, String> pic = db().query("NormLanPhoto", DBManager.NormLanPhoto.columns, "where CheckGUID = '" + guids[1] + "'").get(0);
        pic.put("ImgURL", second.getPath());
        db().insert("NormLanPhoto", DBManager.NormLanPhoto.columns, pic);
        // Registered before the start button so the adapter's change notice from this attempt is
        // not missed. The one-element array lets the anonymous observer set the flag.
        boolean[] redrawn = {false};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        });
        page.findViewById(R.id.start_upload).performClick();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("上传完成，请勿操作", ShadowToast.getTextOfLatestToast());
        // The redraw marks the end of the attempt, after which row 1 can be checked.
        waitFor(() -> redrawn[0]);
        assertEquals(FAILED, icon(list, 1));
        assertTrue(server.files.containsKey("upload/" + second.getName()));

        // With the first photo back in place, the tap on row 1 completes the bill and brings up
        // the summary prompt.
        Files.copy(second.toPath(), photo.toPath());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(() -> "上传完成，点击确定汇总！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        synchronized (server.store) {
            assertEquals(2, server.store.where("NormLanInspection", "EntCode", "13600202-2").size());
        }
        page.findViewById(R.id.start_upload).performClick();
        // Once every row is done, the start button only reports that everything is uploaded.
        assertEquals("全部上传完毕！", ShadowToast.getTextOfLatestToast());
    }
}
