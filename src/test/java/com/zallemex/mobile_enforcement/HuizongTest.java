/*
 * Tests the summary page: a user logs in, loads base data and seeds uploaded bills through
 * SavedBill, then picks a project, collects its items into one list row per unit and generates
 * notice numbers. The generated numbers and chosen types are checked both in the list and in the
 * test server's store. A second test opens a unit's items in ScanBill, edits one through
 * EditNorLanCon and Speciflanguagedialog, and deletes another. The last two tests cover the
 * refusals: missing project or bill, an unknown record number, a day with no uploads, no network,
 * and a user who is not the project's main inspector.
 */
package com.zallemex.mobile_enforcement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallemex.ServerTestBase;
import com.zallemex.dialog.ScanBill;
import com.zallemex.dialog.Speciflanguagedialog;
import com.zallemex.mobile_en.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

public class HuizongTest extends ServerTestBase {
    /**
     * Notice numbers are a type prefix, the current year and a four-digit counter, so the expected
     * values are built from today's year.
     */
    static final String YEAR = String.valueOf(LocalDate.now().getYear());

    @Test
    public void summarisesTheDaysUploadedBillsAndNumbersTheNotices() throws Exception {
        login("13900000001");
        updateBaseData();
        // The builder unit on project 3201001 gets two items, which the summary later reports as
        // its inspection count.
        SavedBill.unit("3201001", "施工单位", "13600201-1", "江苏华建建设集团有限公司", 12, 10);
        SavedBill.unit("3201001", "监理单位", "13700301-1", "南京建科工程监理有限公司", 7);
        SavedBill.unit("3201002", "监理单位", "13700301-1", "南京建科工程监理有限公司", 10); // another project's stop-work item
        SavedBill.billingInfo("3201001", "滨江花园二期住宅工程");
        View page = SavedBill.uploadedToSummary();
        ListView list = page.findViewById(R.id.tab_list);

        // Only 3201001 is collected, so the 3201002 unit must not show: two rows are expected, and
        // three collected photos match the three 3201001 items.
        SavedBill.pickProject(page, "3201001");
        page.findViewById(R.id.check_type).performClick();
        SavedBill.pick("日常检查");
        page.findViewById(R.id.collectBtn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row order is not fixed, so the builder row is found by its text and the supervisor row
        // is the other of the two.
        int builder = SavedBill.row(list, R.id.inspection_object, "施工单位");
        int supervisor = 1 - builder;
        assertEquals("2", SavedBill.cell(list, builder, R.id.inspection_number));
        assertEquals("南京建科工程监理有限公司", SavedBill.cell(list, supervisor, R.id.enterprise_name));
        // The builder holds item 10, the stop-work item, so its notice type is a stop-work notice,
        // while the supervisor's item 7 yields a spot-check record.
        assertEquals("停工通知", SavedBill.cell(list, builder, R.id.advice_note_type));
        assertEquals("抽查记录", SavedBill.cell(list, supervisor, R.id.advice_note_type));
        assertEquals(2, count("CollectPriContent"));
        assertEquals(3, count("NormLanPhoto where IsCollection = '1' and ImgUploadTime like '" + SavedBill.TODAY + " %'"));
        // An older summary row for the same unit with an older-year number; the numbers generated
        // below still start at 0001, and this row must survive untouched.
        String earlier = "('3201001', '13700301-1', '监理单位', 'CCTZ20200007', '2020-01-07_3201001', '3'"; // last week's summary
        db().execSQL("insert into CollectPriContent (RecordNumber, EntCode, InspectType, AdviceNoteNo, CheckFormNumber, flag, AdviceNoteType) values " + earlier + ", '抽查记录')");
        db().execSQL("insert into DailyInspect (RecordNumber, EntCode, InspectType, TZSNo, CheckFormNumber, flag) values " + earlier + ")");

        // The type is changed before numbering so the supervisor's number takes the hazard prefix
        // rather than the spot-check one.
        list.getAdapter().getView(supervisor, null, list).findViewById(R.id.advice_note_type).performClick();
        SavedBill.pick("隐患通知");
        assertEquals("隐患通知", SavedBill.cell(list, supervisor, R.id.advice_note_type));

        page.findViewById(R.id.create_advice_note_no).performClick();
        // Numbers fill in after the click, so the test waits until the supervisor cell is no
        // longer empty.
        waitFor(() -> !SavedBill.cell(list, supervisor, R.id.advice_note_no).isEmpty());
        assertEquals("TGTZ" + YEAR + "0001", SavedBill.cell(list, builder, R.id.advice_note_no));
        assertEquals("YHTZ" + YEAR + "0001", SavedBill.cell(list, supervisor, R.id.advice_note_no));
        assertEquals("隐患通知", SavedBill.cell(list, supervisor, R.id.advice_note_type));
        // server.store is read under its own lock; the wait ends once the server's DailyInspect
        // row for the supervisor holds the new number and the chosen inspection type.
        waitFor(() -> {
            synchronized (server.store) {
                Map<String, String> g = server.store.first("DailyInspect", "EntCode", "13700301-1");
                return ("YHTZ" + YEAR + "0001").equals(g.get("TZSNo")) && "日常检查".equals(g.get("DailyInspectType"));
            }
        });

        // Collecting or numbering the same project again is refused, and the counts below show the
        // older row kept exactly once.
        page.findViewById(R.id.collectBtn).performClick();
        assertEquals("该项目已汇总，请勿重复汇总", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.create_advice_note_no).performClick();
        assertEquals("已生成通知书编号", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("CollectPriContent where AdviceNoteType = '抽查记录' and AdviceNoteNo = 'CCTZ20200007'"));
        assertEquals(1, count("DailyInspect where TZSNo = 'CCTZ20200007'"));

        // After this delete, the supervisor's item points at a clause that no longer exists, and
        // ScanBill must still open and show an empty result cell.
        db().execSQL("delete from NormLanContent where _id = 7"); // a clause since dropped from the tables
        list.getAdapter().getView(supervisor, null, list).findViewById(R.id.enterprise_name).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ScanBill scan = Robolectric.buildActivity(ScanBill.class, open).setup().get();
        assertEquals("", SavedBill.cell(scan.findViewById(R.id.tab_list), 0, R.id.billingresult));
    }

    @Test
    public void opensAUnitsItemsToEditAndDeleteThem() throws Exception {
        login("13900000001");
        updateBaseData();
        // The returned GUIDs follow the item order given, so guids[0] is item 9 and guids[1] item
        // 12.
        String[] guids = SavedBill.unit("3201002", "施工单位", "13600202-2", "南京第三建筑工程有限公司", 9, 12);
        SavedBill.billingInfo("3201002", "奥体商务中心办公楼");
        View page = SavedBill.uploadedToSummary();
        ListView summary = page.findViewById(R.id.tab_list);
        SavedBill.pickProject(page, "3201002");
        page.findViewById(R.id.collectBtn).performClick();
        waitFor(() -> summary.getAdapter().getCount() == 1);

        summary.getAdapter().getView(0, null, summary).findViewById(R.id.enterprise_name).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("13600202-2", open.getStringExtra("EntCode"));
        ScanBill scan = Robolectric.buildActivity(ScanBill.class, open).setup().get();
        ListView items = scan.findViewById(R.id.tab_list);
        assertEquals(2, items.getAdapter().getCount());
        // Rows are found by their result text because the order of the two items is not fixed.
        int scaffold = SavedBill.row(items, R.id.billingresult, "隐患");
        int plan = SavedBill.row(items, R.id.billingresult, "抽查");

        items.getAdapter().getView(scaffold, null, items).findViewById(R.id.bill_bianji).performClick();
        Intent edit = shadowOf(scan).getNextStartedActivityForResult().intent;
        EditNorLanCon editor = Robolectric.buildActivity(EditNorLanCon.class, edit).setup().get();
        ViewGroup problem = (ViewGroup) editor.findViewById(R.id.pro_content).getParent();
        // The edit control has no id used here, so it is taken as the sibling right after
        // pro_content in the same parent.
        problem.getChildAt(problem.indexOfChild(editor.findViewById(R.id.pro_content)) + 1).performClick(); // 编辑
        Intent params = shadowOf(editor).getNextStartedActivityForResult().intent;
        Speciflanguagedialog dialog = Robolectric.buildActivity(Speciflanguagedialog.class, params).setup().get();
        dialog.findViewById(R.id.spinnertext1).performClick();
        SavedBill.pick("剪刀撑");
        ((EditText) dialog.findViewById(R.id.editText1)).setText("2.1");
        dialog.findViewById(R.id.editText1).performClick();
        dialog.findViewById(R.id.maksure).performClick();
        // Robolectric does not deliver activity results by itself, so the dialog's result is
        // handed to the editor, and then the editor's to ScanBill.
        shadowOf(editor).receiveResult(params, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        ((EditText) editor.findViewById(R.id.beizhu_content)).setText("限期整改");
        editor.findViewById(R.id.save).performClick();
        shadowOf(scan).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The new problem text is built from the picked parameter and the typed value 2.1.
        assertEquals("脚手架剪刀撑设置不符合规范，实测间距2.1米。", SavedBill.cell(items, scaffold, R.id.billingproblem));
        assertEquals("限期整改", SavedBill.cell(items, scaffold, R.id.remark));
        // The update toast marks the server's answer; only then is the stored NewContent and
        // Remark checked, under the store's lock.
        waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store) {
            Map<String, String> item = server.store.first("NormLanInspection", "CheckGUID", guids[0]);
            assertEquals("脚手架剪刀撑设置不符合规范，实测间距2.1米。", item.get("NewContent"));
            assertEquals("限期整改", item.get("Remark"));
        }

        items.getAdapter().getView(plan, null, items).findViewById(R.id.dowith).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定是否删除该条记录", shadowOf(ask).getMessage().toString());
        // Confirming the dialog deletes the item; the list shrinks to one and no local row with
        // flag '2' remains for guids[1].
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> items.getAdapter().getCount() == 1);
        assertEquals(0, count("NormLanInspection where flag = '2' and CheckGUID = '" + guids[1] + "'"));

        // A download into the form whose first item is still here brings back the rest.
        new CollectBill(scan);
        // Downloads again into project 3201002's form, whose first item is still present.
        CollectBill.DownloadNormLanInspection.dowmload(SavedBill.form("3201002"));
        assertEquals(1, count("NormLanInspection where flag = '2' and CheckGUID = '" + guids[1] + "'"));
    }

    @Test
    public void refusesToSummariseWithoutAProjectOrABillAndSaysWhenOffline() throws Exception {
        login("13900000001");
        updateBaseData();
        // Opens the summary page with no project and no bills, so both buttons below are refused.
        View page = SavedBill.open(R.id.lay_huizong, 7);
        page.findViewById(R.id.collectBtn).performClick();
        assertEquals("请选择汇总对象", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.create_advice_note_no).performClick();
        assertEquals("无汇总内容", ShadowToast.getTextOfLatestToast());

        // An unknown record number is refused and the field is cleared.
        BillSteps.typeAndLeave(page, R.id.number, "3209999");
        assertEquals("未找到该备案号", ShadowToast.getTextOfLatestToast());
        assertEquals("", BillSteps.text(page, R.id.number));

        SavedBill.pickProject(page, "3201001");
        page.findViewById(R.id.time_choose).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // DatePickerDialog months start at 0 while LocalDate's start at 1, so March, value 3, is
        // passed as 2.
        date.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The label shows year, month and day without zero padding.
        waitFor(() -> (yesterday.getYear() + "年" + yesterday.getMonthValue() + "月" + yesterday.getDayOfMonth() + "日")
                .equals(((TextView) page.findViewById(R.id.check_time)).getText().toString()));
        page.findViewById(R.id.collectBtn).performClick();
        // Nothing was uploaded yesterday, so collecting reports that there is no content.
        waitFor(() -> "无汇总内容,请确定是否上传至服务器".equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline, so collecting finds no local summary
        // bill.
        shadowOf(cm).setActiveNetworkInfo(null);
        SavedBill.pickProject(page, "3201001");
        page.findViewById(R.id.collectBtn).performClick();
        assertEquals("本地无汇总单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheProjectsMainInspectorSummarises() throws Exception {
        // This user is not the main inspector of project 3201001, so collecting is refused.
        login("13900000003");
        updateBaseData();
        View page = SavedBill.open(R.id.lay_huizong, 7);
        SavedBill.pickProject(page, "3201001");
        page.findViewById(R.id.collectBtn).performClick();
        assertEquals("对不起，您不是该项目的主检人，不能汇总", ShadowToast.getTextOfLatestToast());
    }
}
