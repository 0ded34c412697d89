/*
 * Covers the Mark page, fragment 4 of the main activity's pager, end to end against the stub
 * server. It tests choosing a project by picker or typed number, asking for a missing ID card
 * number, adding deductions through AddMark, saving them locally and uploading them, and the
 * year-score and history screens. Static helpers, also used by MarkRulesTest, open the page, type
 * numbers, pick from list dialogs, lay activities out so ListView rows exist, and read rows as
 * |-joined text. addDeductions runs the AddMark round trip and hands its result back to the main
 * activity.
 */
package com.zallemex.mobile_enforcement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallemex.ServerTestBase;
import com.zallemex.api.ApiProManagerScore;
import com.zallemex.db.DBManager;
import com.zallemex.dialog.YearScoreInfo;
import com.zallemex.mobile_en.HistoryMark;
import com.zallemex.mobile_en.HostoryMarkItem;
import com.zallemex.mobile_en.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** 项目经理打分: choosing a project, scoring its manager, and the year and history views. */
public class MarkTest extends ServerTestBase {

    /**
     * Dates are built as YEAR-month-day without zero padding, the form the expected rows are
     * compared with.
     */
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    static MainActivity main(int bottomItem) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(bottomItem).performClick();
        // Runs the posted page switch before the page is used.
        idle();
        return main;
    }

    static Mark mark(MainActivity main) {
        return (Mark) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pages + ":4");
    }

    /** Types a record number, then touches outside the field as Mark's root touch listener does. */
    static void enterNumber(View markView, String number) {
        EditText field = (EditText) markView.findViewById(R.id.number);
        field.requestFocus();
        field.setText(number);
        // The root can take focus only if it is focusable in touch mode; moving focus to it takes
        // focus off the field, which ends the entry.
        markView.setFocusableInTouchMode(true);
        markView.requestFocus();
    }

    static void pick(Dialog listDialog, String entry) {
        ListView l = (ListView) listDialog.findViewById(R.id.list);
        // Compares each adapter item with equals, so entry must match the item's string exactly.
        // The first match is clicked, and an absent entry fails the test.
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (entry.equals(l.getAdapter().getItem(i))) {
                l.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError(entry + " not offered");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String row(ListView list, int position, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // getChildAt counts visible child views, so the list must have been laid out, as
            // layout() does, before rows are read.
            s.append(s.length() == 0 ? "" : "|").append(text(list.getChildAt(position), id));
        }
        return s.toString();
    }

    static void layout(android.app.Activity a) {
        View screen = a.getWindow().getDecorView();
        // Measuring and laying out the whole window at a fixed 480 by 800 makes ListViews create
        // their row views, which tests then read with getChildAt.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
    }

    static void idle() {
        // Runs every task queued on the main looper that is due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens AddMark from the page's add button at score -3, lets choose tick items in its list, and brings them back. */
    static void addDeductions(MainActivity main, Consumer<ListView> choose) {
        mark(main).getView().findViewById(R.id.addmark).performClick();
        // The add button starts AddMark for a result, and the test builds AddMark from that very
        // intent so its result can be routed back.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        AddMark add = Robolectric.buildActivity(AddMark.class, request.intent).setup().get();
        add.findViewById(R.id.score).performClick();
        pick(ShadowDialog.getLatestDialog(), "-3");
        layout(add);
        choose.accept((ListView) add.findViewById(R.id.scorelistview));
        add.findViewById(R.id.finish).performClick();
        // receiveResult calls the main activity's onActivityResult with AddMark's result code and
        // data, as the system would.
        shadowOf(main).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    /** A score of the project's manager as an earlier upload left it on the server. */
    static void uploadedEarlier(String recordNumber, String cardId, String itemId, String score, String date) {
        // ScoringNo is 1 followed by the date with its dashes removed, so YEAR-3-2 gives 1, then
        // the year's digits, then 32; Remark is empty.
        HashMap<String, String> r = new HashMap<>(Map.of("ScoringNo", "1" + date.replace("-", ""), "RecordNumber",
                recordNumber, "ProManagerCardID", cardId, "ItemID", itemId, "ItemScore", score, "ItemFlag", date, "Remark", ""));
        // The score is put on the server through the app's own upload client, as an earlier upload
        // would have done.
        new ApiProManagerScore(RuntimeEnvironment.getApplication()).uploadProManageScoringList(new ArrayList<>(List.of(r)));
    }

    @Test
    public void choosingAProjectShowsItsUnitManagerAndYearScoreAndAskedForIdIsStored() throws Exception {
        login("13900000001");
        uploadedEarlier("3201001", "320103197603110015", "4", "-6", YEAR + "-3-2");
        MainActivity main = main(R.id.lay_mark);
        View v = mark(main).getView();
        // Waits for the nearby-project list before opening the picker, so 3201001 is offered.
        waitFor(() -> !MainActivity.prjMainInfos.isEmpty());
        v.findViewById(R.id.down1).performClick();
        pick(ShadowDialog.getLatestDialog(), "3201001");
        // mark_text2 shows the manager's score for the current year, here the single -6 seeded
        // above.
        waitFor(() -> text(v, R.id.mark_text2).equals("-6"));
        assertEquals("滨江花园二期住宅工程", text(v, R.id.projectname));
        assertEquals("江苏华建建设集团有限公司", text(v, R.id.createname));
        assertEquals("陈志强", text(v, R.id.managername));

        // The manager of 3201003 has no ID card number on file: adding scores asks for it first.
        enterNumber(v, "3201003");
        // 3201003 has no score, so its year total reads 0.
        waitFor(() -> text(v, R.id.managername).equals("黄文斌") && text(v, R.id.mark_text2).equals("0"));
        v.findViewById(R.id.addmark).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该项目经理无身份证号，请编辑身份证", shadowOf(ask).getMessage().toString());
        ((EditText) shadowOf(ask).getView()).setText("320104198001010011");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "编辑成功".equals(toast()));
        // The number is written to the server's construction-unit row of 3201003.
        assertEquals("320104198001010011",
                server.store.first("ProjectUnits", "RecordNumber", "3201003", "EnterpriseType", "施工单位").get("PersonCardID"));
        v.findViewById(R.id.addmark).performClick();
        // With the number on file, the same button now opens AddMark.
        assertEquals(AddMark.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deductionsAreAddedSavedAndUploadedOnce() throws Exception {
        login("13900000001");
        updateBaseData();
        MainActivity main = main(R.id.lay_mark);
        View v = mark(main).getView();
        enterNumber(v, "3201002");
        waitFor(() -> text(v, R.id.managername).equals("刘建华"));

        // At the -3 filter the first two items are chosen.
        addDeductions(main, items -> {
            assertEquals("项目经理未按规定到岗|-3", row(items, 0, R.id.markcontent, R.id.fraction));
            assertEquals("未组织安全生产检查|-3", row(items, 1, R.id.markcontent, R.id.fraction));
            items.getChildAt(0).findViewById(R.id.markcontent).performClick();
            items.getChildAt(1).findViewById(R.id.markcontent).performClick();
        });
        layout(main);
        ListView list = (ListView) v.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("项目经理未按规定到岗|-3|每次", row(list, 0, R.id.markcontent, R.id.fraction, R.id.remark));
        // mark_text1 totals the deductions as a positive number: two rows of -3 give 6, and 3
        // after one is deleted.
        assertEquals("6", text(v, R.id.mark_text1));

        // An unsaved row can be deleted.
        list.getChildAt(1).findViewById(R.id.operation).performClick();
        layout(main);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("3", text(v, R.id.mark_text1));

        // Saving needs no local row of the project: the one the map page writes on start is gone.
        DBManager db = new DBManager(main);
        waitFor(() -> db.query("ProjectOverview", DBManager.PrjBaseInfo.columns, "where RecordNumber = '3201002'").size() == 1);
        db.execSQL("delete from ProjectOverview where RecordNumber = '3201002'");
        v.findViewById(R.id.markingok).performClick();
        // Saving stores the one remaining row unsent, with Flag 0 and the manager's card number.
        // It also adds a ProManageScoring row with the manager's name and shows the upload button.
        assertEquals("打分已保存", toast());
        assertEquals(View.VISIBLE, v.findViewById(R.id.uploadmark).getVisibility());
        List<HashMap<String, String>> saved = db.query("ProManageScoringList", DBManager.ProManageScoringList.columns, "");
        assertEquals(1, saved.size());
        assertEquals("3201002|320105197909220037|-3|0", saved.get(0).get("RecordNumber") + "|"
                + saved.get(0).get("ProManagerCardID") + "|" + saved.get(0).get("ItemScore") + "|" + saved.get(0).get("Flag"));
        assertEquals("刘建华", db.query("ProManageScoring", DBManager.ProManageScoring.columns, "").get(0).get("ProManagerName"));

        // A row the server refuses fails the upload, though the scoring itself went up, and all stay unsent.
        db.execSQL("update ProManageScoringList set ItemScore = 'x'");
        v.findViewById(R.id.uploadmark).performClick();
        waitFor(() -> "上传失败".equals(toast()));
        assertEquals("0", db.query("ProManageScoringList", DBManager.ProManageScoringList.columns, "").get(0).get("Flag"));
        assertEquals("0", db.query("ProManageScoring", DBManager.ProManageScoring.columns, "").get(0).get("Flag"));
        // A batch with one refused row reports false even though its other row is accepted.
        HashMap<String, String> accepted = new HashMap<>(saved.get(0));
        assertEquals(false, new ApiProManagerScore(main).uploadProManageScoringList(
                new ArrayList<>(List.of(db.query("ProManageScoringList", DBManager.ProManageScoringList.columns, "").get(0), accepted))));
        db.execSQL("update ProManageScoringList set ItemScore = '-3'");

        v.findViewById(R.id.uploadmark).performClick();
        waitFor(() -> "上传成功".equals(toast()));
        // After a successful upload the year total reloads to -3.
        waitFor(() -> text(v, R.id.mark_text2).equals("-3"));
        assertEquals("项目经理未按规定到岗",
                server.store.first("ProManageScoringList", "RecordNumber", "3201002").get("ItemContent"));
        // Both the list row and the scoring row are marked sent with Flag 1.
        assertEquals("1", db.query("ProManageScoringList", DBManager.ProManageScoringList.columns, "").get(0).get("Flag"));
        assertEquals("1", db.query("ProManageScoring", DBManager.ProManageScoring.columns, "").get(0).get("Flag"));

        v.findViewById(R.id.uploadmark).performClick();
        // With nothing unsent, the upload toasts that all is uploaded, a sent row cannot be
        // deleted, and the server still holds a single row.
        assertEquals("打分已经上传，无需再上传", toast());
        list.getChildAt(0).findViewById(R.id.operation).performClick();
        assertEquals("该项打分已经上传", toast());
        assertEquals(1, server.store.where("ProManageScoringList", "RecordNumber", "3201002").size());

        // A deduction added to the uploaded scoring goes up alone: the scoring row is not sent again.
        addDeductions(main, items -> items.getChildAt(1).findViewById(R.id.markcontent).performClick());
        v.findViewById(R.id.markingok).performClick();
        // Saved again with one more, the row saved before is not written twice.
        addDeductions(main, items -> items.getChildAt(0).findViewById(R.id.markcontent).performClick());
        v.findViewById(R.id.markingok).performClick();
        // The two saves leave three rows: the sent one and one per save.
        assertEquals(3, db.query("ProManageScoringList", DBManager.ProManageScoringList.columns, "").size());
        // The uploaded row's view, recycled for a row not uploaded, shows it not uploaded.
        layout(main);
        // Asking the adapter for position 1 with the sent row's view as convertView checks that
        // getView sets the caozuo background for the unsent row instead of keeping the sent look.
        View recycled = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertEquals(R.drawable.nsdk_drawable_rg_ic_scale_indicator_night,
                shadowOf(recycled.findViewById(R.id.caozuo).getBackground()).getCreatedFromResId());
        v.findViewById(R.id.uploadmark).performClick();
        waitFor(() -> "上传成功".equals(toast()));
        assertEquals(2, server.store.where("ProManageScoringList", "RecordNumber", "3201002").size());

        // Another project's number empties the list and its total.
        enterNumber(v, "3201001");
        waitFor(() -> text(v, R.id.managername).equals("陈志强"));
        assertEquals("0|0", list.getAdapter().getCount() + "|" + text(v, R.id.mark_text1));
    }

    @Test
    public void yearDetailsAndHistoryShowTheUploadedScoresByYear() throws Exception {
        login("13900000001");
        String thisYear = YEAR + "-3-2", lastYear = (YEAR - 1) + "-6-18";
        // Two seeded scores for 3201005's manager, one this year and one last year.
        uploadedEarlier("3201005", "320113198412280058", "4", "-6", thisYear);
        uploadedEarlier("3201005", "320113198412280058", "1", "-3", lastYear);
        MainActivity main = main(R.id.lay_mark);
        View v = mark(main).getView();
        enterNumber(v, "3201005");
        // Only this year's -6 counts in the page's year total.
        waitFor(() -> text(v, R.id.mark_text2).equals("-6"));

        v.findViewById(R.id.mark_text2).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals("3201005", details.getStringExtra("RecordNumber"));
        YearScoreInfo year = Robolectric.buildActivity(YearScoreInfo.class, details).setup().get();
        ListView yearList = (ListView) year.findViewById(R.id.yearscorlist);
        waitFor(() -> yearList.getAdapter().getCount() == 1);
        layout(year);
        // Row columns are index, item content, score and date.
        assertEquals("1|安全隐患未按期整改|-6|" + thisYear, row(yearList, 0, R.id.id, R.id.markcontent, R.id.fraction, R.id.scoretime));
        year.findViewById(R.id.yearTvLay).performClick();
        // Picking last year reloads from the server; the old row is still there until the reply
        // runs on the main thread.
        beforeTheReplyRuns(() -> pick(ShadowDialog.getLatestDialog(), (YEAR - 1) + ""),
                () -> assertEquals(thisYear, ((Map<?, ?>) yearList.getAdapter().getItem(0)).get("ItemFlag")));
        waitFor(() -> yearList.getAdapter().getCount() == 1 && ((Map<?, ?>) yearList.getAdapter().getItem(0)).get("ItemFlag").equals(lastYear));
        layout(year);
        assertEquals("1|项目经理未按规定到岗|-3|" + lastYear, row(yearList, 0, R.id.id, R.id.markcontent, R.id.fraction, R.id.scoretime));

        v.findViewById(R.id.historymark).performClick();
        Intent historyIntent = shadowOf(main).getNextStartedActivity();
        assertEquals("320113198412280058", historyIntent.getStringExtra("projectManagerID"));
        // A one-element array so the lambda can hand the built activity out.
        HistoryMark[] opened = new HistoryMark[1];
        beforeTheReplyRuns(() -> opened[0] = Robolectric.buildActivity(HistoryMark.class, historyIntent).setup().get(),
                () -> assertEquals(0, ((ListView) opened[0].findViewById(R.id.hostorylist)).getAdapter().getCount()));
        HistoryMark history = opened[0];
        ListView dates = (ListView) history.findViewById(R.id.hostorylist);
        waitFor(() -> dates.getAdapter().getCount() == 1);
        layout(history);
        // One date row per scoring, with its index, project, date and total.
        assertEquals("1|3201005|" + thisYear + "|-6", row(dates, 0, R.id.number, R.id.recordnumber, R.id.date, R.id.allscore));
        history.findViewById(R.id.year_content_tv).performClick();
        beforeTheReplyRuns(() -> pick(ShadowDialog.getLatestDialog(), (YEAR - 1) + ""),
                () -> assertEquals(thisYear, ((Map<?, ?>) dates.getAdapter().getItem(0)).get("ItemTime")));
        waitFor(() -> ((Map<?, ?>) dates.getAdapter().getItem(0)).get("ItemTime").equals(lastYear));
        layout(history);
        assertEquals("1|3201005|" + lastYear + "|-3", row(dates, 0, R.id.number, R.id.recordnumber, R.id.date, R.id.allscore));

        // Clicking last year's date opens HostoryMarkItem for that day's items; its adapter is set
        // only once the reply has been handled.
        dates.performItemClick(dates.getChildAt(0), 0, 0);
        HostoryMarkItem day = Robolectric.buildActivity(HostoryMarkItem.class, shadowOf(history).getNextStartedActivity())
                .setup().get();
        ListView items = (ListView) day.findViewById(R.id.markitemlist);
        waitFor(() -> items.getAdapter() != null);
        layout(day);
        assertEquals(1, items.getAdapter().getCount());
        // The item row shows index, item number PM01, content and score.
        assertEquals("1|PM01|项目经理未按规定到岗|-3", row(items, 0, R.id.id, R.id.number, R.id.markcontent, R.id.fraction));
    }
}
