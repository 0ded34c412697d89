/*
 * Robolectric tests drive EditCheck_dialog, the notice screen built from an intent that carries
 * the unit, project, notice number and notice type, and read back the PDF it writes to external
 * storage. The first test saves a bill, collects its summary and opens the print page. It then
 * fills the screen once for each of three notice types, sets a deadline through the date picker
 * and extracts the PDF's text with iText. Last, it waits for the stub server's DailyInspect record
 * to hold what was typed. The other tests cover a missing notice number, which writes no PDF but
 * keeps the typed text, and Deme's PDF method, which returns false.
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
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.zallemex.ServerTestBase;
import com.zallemex.dialog.EditCheck_dialog;
import com.zallemex.mobile_en.Deme;
import com.zallemex.mobile_en.R;
import com.zallemex.myadapter.MyprintAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.Map;

public class NoticePdfTest extends ServerTestBase {
    /**
     * Current year as text; every expected notice number is a prefix, YEAR and the serial "0001",
     * and the same value names the PDF file.
     */
    static final String YEAR = String.valueOf(LocalDate.now().getYear());

    /**
     * Builds a fresh notice screen with setup(), so its lifecycle runs through resume with these
     * extras. count carries the notice number, and passing "" drives the no-number path;
     * CheckFormNumber comes from SavedBill.form for the same project number.
     */
    private static EditCheck_dialog notice(Context main, String type, String count) {
        Intent intent = new Intent(main, EditCheck_dialog.class);
        intent.putExtra("object", "施工单位");
        intent.putExtra("code", "13600201-1");
        intent.putExtra("projectnumber", "3201001");
        intent.putExtra("name", "滨江花园二期住宅工程");
        intent.putExtra("count", count);
        intent.putExtra("type", type);
        intent.putExtra("position", 0);
        intent.putExtra("viewposition", 0);
        intent.putExtra("CheckFormNumber", SavedBill.form("3201001"));
        return Robolectric.buildActivity(EditCheck_dialog.class, intent).setup().get();
    }

    /**
     * Joins the extracted text of every page. iText numbers pages from 1, so the loop runs from 1
     * up to and including getNumberOfPages(); the reader is closed once all pages are read.
     */
    private static String pdfText(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getPath());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page));
        }
        reader.close();
        return text.toString();
    }

    @Test
    public void writesEachOfItsThreeNoticesAsAChinesePdf() throws Exception {
        // Before any notice can be written, a saved bill must be collected into a one-row summary
        // on the server's data and the print page (SavedBill.page(3)) must exist.
        login("13900000001");
        updateBaseData();
        SavedBill.unit("3201001", "施工单位", "13600201-1", "江苏华建建设集团有限公司", 9, 10, 16);
        SavedBill.billingInfo("3201001", "滨江花园二期住宅工程");
        View summary = SavedBill.uploadedToSummary();
        SavedBill.pickProject(summary, "3201001");
        summary.findViewById(R.id.collectBtn).performClick();
        waitFor(() -> ((ListView) summary.findViewById(R.id.tab_list)).getAdapter().getCount() == 1);
        Activity main = (Activity) summary.getContext();
        main.findViewById(R.id.lay_print).performClick();
        waitFor(() -> SavedBill.page(3) != null);

        // Each row holds the type extra, the notice number passed in as count, and the title its
        // PDF must contain.
        String[][] notices = {{"抽查记录", "CCTZ" + YEAR + "0001", "建筑工程安全生产监督抽查记录表(施工单位)"},
                {"隐患通知", "YHTZ" + YEAR + "0001", "建设工程施工安全隐患整改通知书(施工单位)"},
                {"停工通知", "TGTZ" + YEAR + "0001", "建设工程施工局部停工整改通知书(施工单位)"}};
        LocalDate deadline = LocalDate.now().plusDays(7);
        db().execSQL("delete from NormLanContent where _id = 9"); // a clause since dropped from the tables
        // Flag '2' under a different CheckFormNumber: the assertion that its text is absent shows
        // the PDF draws only on the current form's items.
        db().execSQL("insert into NormLanInspection (RecordNumber, EntCode, NormLanID, NewContent, flag, CheckFormNumber) values "
                + "('3201001', '13600201-1', '14', '基坑支护未按专项施工方案施工。', '2', '2020-01-07_3201001')"); // last week's item
        for (String[] n : notices) {
            EditCheck_dialog dialog = notice(main, n[0], n[1]);
            // The stop-position field shows only for the stop-work type; for the other two it
            // stays INVISIBLE, not GONE.
            assertEquals(n[0].equals("停工通知") ? View.VISIBLE : View.INVISIBLE,
                    dialog.findViewById(R.id.stopposition).getVisibility());
            ((EditText) dialog.findViewById(R.id.checkcontent)).setText("脚手架及基坑支护");
            ((EditText) dialog.findViewById(R.id.checkposition)).setText("3号楼");
            ((EditText) dialog.findViewById(R.id.stopposition)).setText("3号楼脚手架");
            dialog.findViewById(R.id.time_choose).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months are zero-based, hence getMonthValue() - 1; the dialog is taken as
            // the latest one shown after the time_choose click.
            date.updateDate(deadline.getYear(), deadline.getMonthValue() - 1, deadline.getDayOfMonth());
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // endZGTime shows the date with unpadded month and day between 年, 月 and 日, which is
            // why the expected text is built from the plain int values.
            waitFor(() -> (deadline.getYear() + "年" + deadline.getMonthValue() + "月" + deadline.getDayOfMonth() + "日")
                    .equals(((TextView) dialog.findViewById(R.id.endZGTime)).getText().toString()));
            // The empty loop drains activities started earlier, so the next intent read after the
            // ok click is the one that click started.
            while (shadowOf(dialog).getNextStartedActivity() != null) {
                // earlier screens (Login's MainActivity)
            }
            dialog.findViewById(R.id.ok).performClick();
            // peek leaves the intent queued so getNextStartedActivity on the next line still
            // returns it.
            waitFor(() -> shadowOf(dialog).peekNextStartedActivity() != null);
            Intent view = shadowOf(dialog).getNextStartedActivity();
            File pdf = new File(Environment.getExternalStorageDirectory(), n[1] + ".pdf");
            assertEquals("application/pdf", view.getType());
            assertEquals(Uri.parse("file://" + pdf.getPath()), view.getData());
            String text = pdfText(pdf);
            assertTrue(text, text.contains(n[2]) && text.contains(n[1]) && text.contains("滨江花园二期住宅工程"));
            assertTrue(text, text.contains("脚手架基础不牢固") && text.contains("3号楼") && text.contains("陈志强") && !text.contains("基坑支护未按"));
            // Each checked part once, three characters a line in the table's first column: 施工现|场起重|机械安|拆.
            assertTrue(text, text.contains("\n场起重") && text.contains("\n机械安"));
        }
        // After the three notices, MyprintAdapter's static isProduct map marks row "0" as
        // produced.
        assertEquals(Boolean.TRUE, MyprintAdapter.isProduct.get("0"));
        // The server's store is read under its own lock, and the test keeps polling until the
        // upload lands with the typed position, content and ISO-form deadline.
        waitFor(() -> {
            synchronized (server.store) {
                Map<String, String> g = server.store.first("DailyInspect", "EntCode", "13600201-1");
                return "3号楼".equals(g.get("InspectPart")) && "脚手架及基坑支护".equals(g.get("InspectOpinion"))
                        && deadline.toString().equals(g.get("ProposalOverTime"));
            }
        });
    }

    @Test
    public void keepsWhatWasTypedButWritesNoPdfWithoutANoticeNumber() throws Exception {
        // The application context is enough here because the screen is opened straight from its
        // intent, without login or a saved bill.
        Context app = RuntimeEnvironment.getApplication();
        EditCheck_dialog dialog = notice(app, "隐患通知", "");
        ((EditText) dialog.findViewById(R.id.checkcontent)).setText("脚手架及基坑支护");
        ((EditText) dialog.findViewById(R.id.checkposition)).setText("3号楼");
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("无通知书编号生成失败", ShadowToast.getTextOfLatestToast());
        // An empty notice number would name the file just ".pdf", so its absence shows nothing was
        // written.
        assertEquals(false, new File(Environment.getExternalStorageDirectory(), ".pdf").exists());

        // A second screen opened with the same extras must come back with the text typed before
        // the failed ok.
        EditCheck_dialog again = notice(app, "隐患通知", "");
        assertEquals("脚手架及基坑支护", ((EditText) again.findViewById(R.id.checkcontent)).getText().toString());
        assertEquals("3号楼", ((EditText) again.findViewById(R.id.checkposition)).getText().toString());
        again.findViewById(R.id.cancel).performClick();
        // Cancel ends the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void demeOpensButItsSpotCheckRecordFindsNoStSongLightForIText2() {
        Deme deme = Robolectric.buildActivity(Deme.class).setup().get();
        deme.findViewById(R.id.produce).performClick();
        // createPDF4 reports failure with false, and no "1212.doc" appears after the produce
        // click.
        assertEquals(false, deme.createPDF4(0, "施工单位"));
        assertEquals(false, new File(Environment.getExternalStorageDirectory(), "1212.doc").exists());
    }
}
