/*
 * Writes the rows and photo files that a finished bill leaves, straight into the local database
 * and external storage. It then drives MainActivity through Robolectric to the upload and summary
 * pages and picks entries from their list dialogs. All rows take the user fields from the
 * preferences, so a login must come first. unit and billingInfo for one record number are linked
 * only through form(recordNumber). open clears the static project list and waits for the map
 * before it switches pages. pick, pickProject and row throw AssertionError when the wanted entry
 * is absent.
 */
package com.zallemex.mobile_enforcement;

import static com.zallemex.ServerTestBase.count;
import static com.zallemex.ServerTestBase.db;
import static com.zallemex.ServerTestBase.prefs;
import static com.zallemex.ServerTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallemex.db.DBManager;
import com.zallemex.mobile_en.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Puts the app where the upload, summary and print pages start, once a user has logged in and
 * fetched the clause tables (ServerTestBase's login and updateBaseData): a bill saved the way the
 * billing page leaves it at its finish (DailyInspect, NormLanInspection and NormLanPhoto rows at
 * flag 2, one BillingInfo row at flag 1).
 */
final class SavedBill {
    /**
     * Formatted once when the class loads, so every row in a test run carries the same day. Form
     * numbers and the inspect and billing times are all built on it.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    private SavedBill() {
    }

    /**
     * This is the check form number that ties a unit's rows to its BillingInfo row. For record
     * number 3201001 it gives TODAY followed by _3201001.
     */
    static String form(String recordNumber) {
        return TODAY + "_" + recordNumber;
    }

    /**
     * One unit's part of a finished bill: a DailyInspect row and an item per clause (with one photo
     * each, written to external storage), all at flag 2, as AddSpecifLanguage, MySimpleAdapter,
     * Addcheckcontent and the billing page's finish leave them. Returns the items' CheckGUIDs.
     */
    static String[] unit(String recordNumber, String inspectType, String entCode, String entName, int... clauses)
            throws Exception {
        // These are read with a null default, so rows written before a login get null user fields.
        String user = prefs().getString("UserCardID", null);
        String dept = prefs().getString("BelongsDepartments", null);
        String name = prefs().getString("UserName", null);
        DBManager db = db();
        String[] guids = new String[clauses.length];
        StringBuilder parts = new StringBuilder();
        for (int i = 0; i < clauses.length; i++) {
            // The CheckGUID joins an item to its photo row and names the photo file. It is the
            // constant plus the remainder of System.nanoTime divided by 10^9.
            guids[i] = String.valueOf(1700000000000L + System.nanoTime() % 1000000000L);
            // The clause id must exist, because the first row found for it supplies
            // IfIncludeParam, the text copied into NewContent and the Codeing added to
            // InspectPart.
            HashMap<String, String> clause = db.query("NormLanContent", DBManager.NormLanContent.columns,
                    "where _id = " + clauses[i]).get(0);
            HashMap<String, String> item = new HashMap<>();
            item.put("RecordNumber", recordNumber);
            item.put("NormLanID", String.valueOf(clauses[i]));
            item.put("EntCode", entCode);
            item.put("EnterpriseName", entName);
            item.put("IfIncludeParam", clause.get("IfIncludeParam"));
            item.put("InspectionImgCount", "1");
            item.put("flag", "2");
            item.put("CheckFormNumber", form(recordNumber));
            item.put("NewContent", clause.get("Content"));
            item.put("InspectType", inspectType);
            item.put("InspectUserID", user);
            item.put("InspectDept", dept);
            item.put("CheckGUID", guids[i]);
            db.insert("NormLanInspection", DBManager.NormLanInspection.columns, item);
            // Each item gets exactly one file, which matches InspectionImgCount 1. Its bytes are
            // only the text photo followed by the GUID, and UploadTest later looks for it on the
            // server under the GUID's file name.
            File photo = new File(Environment.getExternalStorageDirectory(), guids[i] + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(("photo " + guids[i]).getBytes("UTF-8"));
            }
            HashMap<String, String> pic = new HashMap<>();
            pic.put("RecordNumber", recordNumber);
            pic.put("CheckFormNumber", form(recordNumber));
            pic.put("NormLanID", String.valueOf(clauses[i]));
            pic.put("ImgName", photo.getName());
            pic.put("ImgURL", photo.getPath());
            pic.put("flag", "2");
            pic.put("CheckGUID", guids[i]);
            db.insert("NormLanPhoto", DBManager.NormLanPhoto.columns, pic);
            // Codeing values are joined with no separator, so clauses 12 and 10 put their two
            // codes back to back in the single DailyInspect row written after the loop.
            parts.append(clause.get("Codeing"));
        }
        HashMap<String, String> daily = new HashMap<>();
        daily.put("RecordNumber", recordNumber);
        daily.put("CheckFormNumber", form(recordNumber));
        daily.put("InspectDateTime", TODAY + " 09:30:00");
        daily.put("InspectPart", parts.toString());
        daily.put("flag", "2");
        daily.put("InspectType", inspectType);
        daily.put("InspectUserID", user);
        daily.put("InspectDept", dept);
        daily.put("EntCode", entCode);
        daily.put("DailyInspectMans", name);
        db.insert("DailyInspect", DBManager.DailyInspect.columns, daily);
        return guids;
    }

    /** The BillingInfo row the billing page's finish writes for the form. */
    static void billingInfo(String recordNumber, String projectName) {
        // Flag 1 here, against flag 2 on the unit rows. The CheckFormNumber matching what unit
        // wrote for the same record number is the only link to those rows.
        HashMap<String, String> bill = new HashMap<>();
        bill.put("BillingTime", TODAY + " 10:00:00");
        bill.put("CheckUser", prefs().getString("UserName", null));
        bill.put("RecordNumber", recordNumber);
        bill.put("ProjectName", projectName);
        bill.put("flag", "1");
        bill.put("CheckFormNumber", form(recordNumber));
        db().insert("BillingInfo", DBManager.BillingInfo.columns, bill);
    }

    /** The view of a MainActivity page (0 map … 6 upload, 7 summary). */
    static View page(int index) {
        // The view can still be null before the page is built, which is why open and
        // uploadedToSummary poll until it is not.
        return ((FragmentPagerAdapter) MainActivity.pages.getAdapter()).getItem(index).getView();
    }

    /**
     * Opens MainActivity and goes to a page through its bottom item, once the map has loaded the
     * projects that the summary page lists when it opens (the list is static, so an earlier test's
     * is dropped first).
     */
    static View open(int bottomItem, int index) throws Exception {
        // The list is static and could still be non-empty from an earlier test, which would let
        // the wait below pass before this activity's map has loaded.
        Map_fragment.projectData = new ArrayList<>();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !Map_fragment.projectData.isEmpty() && count("ProjectOverview") > 0);
        main.findViewById(bottomItem).performClick();
        waitFor(() -> page(index) != null);
        return page(index);
    }

    /** Uploads the saved bills from the upload page and follows its OK to the summary page. */
    static View uploadedToSummary() throws Exception {
        View upload = open(R.id.lay_upload, 6);
        upload.findViewById(R.id.start_upload).performClick();
        // String.valueOf turns a dialog without a message into the text null. The comparison then
        // fails and polling continues until the completion message appears.
        waitFor(() -> "上传完成，点击确定汇总！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> MainActivity.pages.getCurrentItem() == 7 && page(7) != null);
        return page(7);
    }

    /** Taps a row of the list dialog (BaseDialog) shown last. */
    static void pick(String label) {
        if (!offered(label)) {
            throw new AssertionError(label + " not offered");
        }
    }

    /** Picks a project from the summary page's down1, once its resume has loaded the nearby projects. */
    static void pickProject(View page, String number) throws Exception {
        // The list fills only after the page's resume has loaded nearby projects, so each attempt
        // reopens down1. A failed attempt dismisses its dialog so that the next attempt reads the
        // newly opened dialog as the latest.
        waitFor(() -> {
            page.findViewById(R.id.down1).performClick();
            if (offered(number)) {
                return true;
            }
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
    }

    private static boolean offered(String label) {
        // Only the dialog shown last is searched. Labels are compared with equals against the
        // adapter's items, so those items must be equal strings. The first match is clicked and
        // any later duplicates are ignored.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return true;
            }
        }
        return false;
    }

    /** The text of a view in a row of a list. */
    static String cell(ListView list, int row, int id) {
        // A new row view is built from the adapter on each call, so the text is what the adapter
        // would show now rather than what is on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** The first row of a list whose view shows the text. */
    static int row(ListView list, int id, String text) {
        // Rows are scanned from the top and the first equal text wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (cell(list, i, id).equals(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not listed");
    }
}
