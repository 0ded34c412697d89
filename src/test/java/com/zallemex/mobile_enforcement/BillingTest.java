/*
 * Covers the billing page and its clause screens against the server and the local database. It
 * checks choosing a project by record number or by name, and the guards on projects and units. It
 * adds items as they are or edited with parameters, photos and a remark, and edits and deletes a
 * draft row. It also checks the clause screens' refusals, and uploading and finishing a bill. The
 * fields main and page are set by open, writeBill or the test itself, and icon reads page. The
 * assertions show each row's state: "1" once saved locally, "4" once uploaded and "3" when an
 * upload fails.
 */
package com.zallemex.mobile_enforcement;

import static com.zallemex.mobile_enforcement.BillSteps.addAsIs;
import static com.zallemex.mobile_enforcement.BillSteps.addPhotos;
import static com.zallemex.mobile_enforcement.BillSteps.answer;
import static com.zallemex.mobile_enforcement.BillSteps.chooseObject;
import static com.zallemex.mobile_enforcement.BillSteps.chooseTypes;
import static com.zallemex.mobile_enforcement.BillSteps.edit;
import static com.zallemex.mobile_enforcement.BillSteps.fillParams;
import static com.zallemex.mobile_enforcement.BillSteps.finishItems;
import static com.zallemex.mobile_enforcement.BillSteps.openFor;
import static com.zallemex.mobile_enforcement.BillSteps.openItems;
import static com.zallemex.mobile_enforcement.BillSteps.pick;
import static com.zallemex.mobile_enforcement.BillSteps.returnTo;
import static com.zallemex.mobile_enforcement.BillSteps.text;
import static com.zallemex.mobile_enforcement.BillSteps.toast;
import static com.zallemex.mobile_enforcement.BillSteps.typeNumber;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zallemex.ServerTestBase;
import com.zallemex.db.DBManager;
import com.zallemex.dialog.Speciflanguagedialog;
import com.zallemex.mobile_en.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingTest extends ServerTestBase {

    private MainActivity main;
    private View page;

    /**
     * billingPage clears the static bill list, so each test starts with an empty page.
     */
    private void open(String phone) throws Exception {
        login(phone);
        updateBaseData();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = BillSteps.billingPage(main).getView();
    }

    @Test
    public void choosesProjectByRecordNumberThenObjectAndUnit() throws Exception {
        login("13900000001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        page = BillSteps.billingPage(main).getView();
        // The nearest projects come from the map's list once it has loaded.
        waitFor(() -> Map_fragment.projectData.size() == 3);
        // Pausing and resuming once the map's three projects have loaded makes MainActivity fill
        // prjMainInfos, which the down1 list then offers.
        c.pause().resume();
        waitFor(() -> MainActivity.prjMainInfos.size() == 3);

        page.findViewById(R.id.down1).performClick();
        pick("3201001");
        waitFor(() -> !BillSteps.progressShowing());
        assertEquals("滨江花园二期住宅工程", text(page, R.id.proname));
        // tianjia becomes clickable only for a project the user may bill.
        assertTrue(page.findViewById(R.id.tianjia).isClickable());

        // chooseObject leaves the type's first unit preselected. The unit is then picked again
        // from the danwei list, which must offer it.
        chooseObject(page, "监理单位");
        assertEquals("南京建科工程监理有限公司", text(page, R.id.danwei_text));
        page.findViewById(R.id.danwei).performClick();
        pick("南京建科工程监理有限公司");

        AddSpecifLanguage add = openItems(main, page);
        Intent start = add.getIntent();
        assertEquals("3201001", start.getStringExtra("RecordNumber"));
        assertEquals("监理单位", start.getStringExtra("billingObject"));
        assertEquals("13700301-1", start.getStringExtra("organizationCode"));
        // CheckFormNumber is the day as yyyy-MM-dd, an underscore and the record number, for
        // example "2026-01-05_3201001".
        assertTrue(start.getStringExtra("CheckFormNumber").matches("\\d{4}-\\d{2}-\\d{2}_3201001"));
        assertEquals("监理单位", text(add, R.id.object));
    }

    @Test
    public void choosesProjectByName() throws Exception {
        login("13900000001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        page = BillSteps.billingPage(main).getView();
        // The map page keeps the local project table, names included.
        waitFor(() -> count("ProjectOverview where ProjectName='夫子庙片区道路改造工程'") == 1
                && Map_fragment.projectData.size() == 3);
        // Leaving the name field looks the name up and fills in the record number. The focus order
        // is the same one typeAndLeave uses.
        EditText name = page.findViewById(R.id.proname);
        name.requestFocus();
        name.setText("夫子庙片区道路改造工程");
        page.requestFocus();
        assertEquals("3201003", text(page, R.id.number));

        chooseObject(page, "建设单位");
        assertEquals("南京市秦淮区市政建设管理处", text(page, R.id.danwei_text));
        AddSpecifLanguage add = openItems(main, page);
        assertEquals("3201003", add.getIntent().getStringExtra("RecordNumber"));
        assertEquals("13500103-3", add.getIntent().getStringExtra("organizationCode"));

        name.requestFocus();
        name.setText("没有这个工程");
        page.requestFocus();
        assertEquals("未找到该项目", toast());
        // An unknown name toasts and empties the record number.
        assertEquals("", text(page, R.id.number));

        // Or picked by name from the nearest projects.
        MainActivity.prjMainInfos = new ArrayList<>();
        // prjMainInfos was just replaced with an empty list, so reaching three again proves the
        // resume refilled it.
        c.pause().resume();
        waitFor(() -> MainActivity.prjMainInfos.size() == 3);
        page.findViewById(R.id.down2).performClick();
        pick("奥体商务中心办公楼");
        assertEquals("3201002", text(page, R.id.number));
        assertEquals("奥体商务中心办公楼", text(page, R.id.proname));
    }

    @Test
    public void projectAndUnitChecks() throws Exception {
        // The date prefix of today's CheckFormNumber, used to build the server items below.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Today 3201003's 施工单位 was billed and summarised into a notice; its 监理单位 has an item
        // uploaded but not yet summarised. 3201002's 建设单位 has no organisation code; 3201005 has no 监理单位.
        server.store.insert("NormLanInspection", item(today + "_3201003", "13600203-3", "施工单位", "YHTZ20260001"));
        // The empty TZSNo leaves the 监理单位 item uploaded but not summarised.
        server.store.insert("NormLanInspection", item(today + "_3201003", "13700301-1", "监理单位", ""));
        // Blanks the unit's organisation code, and the next line removes 3201005's 监理单位 entirely.
        server.store.first("ProjectUnits", "RecordNumber", "3201002", "EnterpriseType", "建设单位").put("OrganizationCode", "");
        server.store.table("ProjectUnits").remove(server.store.first("ProjectUnits", "RecordNumber", "3201005", "EnterpriseType", "监理单位"));
        open("13900000001");

        // A number outside the user's station is refused on lookup.
        typeNumber(page, "9999999");
        assertEquals("该备案号不属于你所在安监站", toast());

        typeNumber(page, "3201005");
        chooseObject(page, "监理单位");
        // 3201005 has no 监理单位, so the unit stays empty and adding is refused for incomplete
        // information.
        page.findViewById(R.id.tianjia).performClick();
        waitFor(() -> !BillSteps.progressShowing());
        assertEquals("请填写完整信息", toast());

        typeNumber(page, "3201004");
        assertEquals("新庄小学教学楼", text(page, R.id.proname));
        assertEquals("对不起，该项目不在你的管辖范围内", toast());
        // A project outside the user's jurisdiction keeps its name shown but disables add.
        assertFalse(page.findViewById(R.id.tianjia).isClickable());

        typeNumber(page, "3201002");
        chooseObject(page, "建设单位");
        assertEquals("南京奥体建设发展有限公司", text(page, R.id.danwei_text));
        page.findViewById(R.id.tianjia).performClick();
        assertEquals("该单位无组织机构代码，无法对其开单", toast());

        typeNumber(page, "3201003");
        chooseObject(page, "施工单位");
        // A unit billed and summarised today disables both add and finish.
        assertEquals("今天已对该单位开单，无需再开单", toast());
        assertFalse(page.findViewById(R.id.tianjia).isClickable());
        assertFalse(page.findViewById(R.id.billing_ok).isClickable());

        chooseObject(page, "监理单位");
        // Picking the unit with an uploaded item loads that item into the bill as state "4" and
        // enables add again.
        waitFor(() -> Billing_Fragment.listItemHashMaps.size() == 1);
        HashMap<String, String> row = Billing_Fragment.listItemHashMaps.get(0);
        assertEquals("监理单位未编制安全监理实施细则。", row.get("Content"));
        assertEquals("4", row.get("state"));
        assertTrue(page.findViewById(R.id.tianjia).isClickable());
    }

    /** A server item of a form, as NormLanInspectionAdd stores it. */
    private static HashMap<String, String> item(String form, String entCode, String type, String tzsNo) {
        // The TZSNo argument decides whether the item counts as summarised.
        HashMap<String, String> i = new HashMap<>();
        i.put("CheckFormNumber", form);
        i.put("EntCode", entCode);
        i.put("InspectType", type);
        i.put("TZSNo", tzsNo);
        i.put("BelongedTo", "32010001");
        // substring(11) skips the 11 characters of "yyyy-MM-dd_"; for example,
        // "2026-01-05_3201003" gives "3201003".
        i.put("RecordNumber", form.substring(11));
        i.put("NormLanID", "7");
        i.put("NewContent", "监理单位未编制安全监理实施细则。");
        i.put("TreatmentType", "1");
        // The suffix grows with the table, so each inserted item gets its own GUID: with no rows,
        // "1700000000100"; with one row, "1700000000101".
        i.put("CheckGUID", "1700000000" + (100 + server.store.table("NormLanInspection").size()));
        i.put("InspectionImgCount", "0");
        i.put("Remark", "");
        i.put("EnterpriseName", "");
        return i;
    }

    @Test
    public void addsClauseItemsAsTheyAreOrEditedAndDeletesADraft() throws Exception {
        login("13900000001");
        updateBaseData();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Photo_fragment photo = BillSteps.photoPage(main);
        BillSteps.shoot(photo);
        BillSteps.shoot(photo);
        Billing_Fragment billing = BillSteps.billingPage(main);
        // Treatment code "10" maps to the label that the 脚手架基础 row must show below.
        assertEquals("停工", billing.getTreatmentType("10"));
        page = billing.getView();
        typeNumber(page, "3201001");
        chooseObject(page, "施工单位");
        AddSpecifLanguage add = openItems(main, page);

        chooseTypes(add, "施工现场", "脚手架");
        ListView clauses = add.findViewById(R.id.languagelist);
        // The chosen small type lists exactly two clauses.
        assertEquals(2, clauses.getAdapter().getCount());
        assertEquals("停工", text(BillSteps.clause(add, "脚手架基础"), R.id.dealresult_textview));

        add.findViewById(R.id.searchbutton).performClick();
        SearchSpecifLanguage search = openFor(add, SearchSpecifLanguage.class);
        ((EditText) search.findViewById(R.id.input)).setText("配电箱");
        // A keyword search replaces the list with its single hit and blanks the big-type label,
        // since the hit need not belong to it.
        search.findViewById(R.id.searchlanguage).performClick();
        returnTo(add, search);
        assertEquals(1, clauses.getAdapter().getCount());
        assertEquals("", text(add, R.id.dalei_text));

        Addcheckcontent check = edit(add, "配电箱（未设置漏电保护器");
        assertEquals("临时用电", text(check, R.id.xiaolei_tv));
        assertEquals("SG-003", text(check, R.id.bianhao_number));
        // The option and the text fill [x-1] and [T-1], giving the content asserted next.
        fillParams(check, "未设置漏电保护器", "2号楼东侧");
        assertEquals("配电箱未设置漏电保护器，位置2号楼东侧。", text(check, R.id.pro_content));
        addPhotos(check, 2);
        // delet2 shows once a second photo fills the second slot.
        assertEquals(View.VISIBLE, check.findViewById(R.id.delet2).getVisibility());
        ((EditText) check.findViewById(R.id.beizhu_content)).setText("整改后复查");
        check.findViewById(R.id.save).performClick();
        returnTo(add, check);

        chooseTypes(add, "施工现场", "脚手架");
        addAsIs(add, "脚手架基础");
        finishItems(main, add);

        assertEquals(2, Billing_Fragment.listItemHashMaps.size());
        // Row 0 is the edited item, because it was added before 脚手架基础.
        HashMap<String, String> edited = Billing_Fragment.listItemHashMaps.get(0);
        assertEquals("配电箱未设置漏电保护器，位置2号楼东侧。", edited.get("Content"));
        assertEquals("2", edited.get("ImageNum"));
        assertEquals("隐患", edited.get("TreatmentType"));
        assertEquals("1", edited.get("state"));
        String guid = edited.get("CheckGUID");
        assertEquals(1, count("NormLanInspection where CheckGUID='" + guid + "' and ParamXOne='未设置漏电保护器'"
                + " and ParamTOne='2号楼东侧' and Remark='整改后复查' and InspectionImgCount='2' and flag='1'"));
        assertEquals(2, count("NormLanPhoto where CheckGUID='" + guid + "' and flag='1'"));
        // The day's DailyInspect row joins the small types of both items into InspectPart.
        assertEquals(1, count("DailyInspect where CheckFormNumber='" + edited.get("CheckFormNumber") + "' and InspectPart='临时用电脚手架'"));
        ListView bill = page.findViewById(R.id.tab_list);
        assertEquals("共 2 条", text(page, R.id.allnumber));

        // A bill row is edited again from its icon, then deleted from its row.
        String draft = Billing_Fragment.listItemHashMaps.get(1).get("CheckGUID");
        // The edit icon on row 1 opens Addcheckcontent for that item. Adding a photo and saving
        // updates the row's ImageNum and adds one NormLanPhoto row.
        bill.getChildAt(1).findViewById(R.id.bill_bianji).performClick();
        Addcheckcontent again = openFor(main, Addcheckcontent.class);
        assertEquals("保存", text(again, R.id.save));
        addPhotos(again, 1);
        again.findViewById(R.id.save).performClick();
        returnTo(main, again);
        assertEquals("1", Billing_Fragment.listItemHashMaps.get(1).get("ImageNum"));
        assertEquals(1, count("NormLanPhoto where CheckGUID='" + draft + "'"));
        // Confirming delete removes the draft's local rows and leaves the other item's row alone.
        bill.getChildAt(1).findViewById(R.id.dowith).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Billing_Fragment.listItemHashMaps.size());
        assertEquals(0, count("NormLanInspection where CheckGUID='" + draft + "'"));
        assertEquals(0, count("NormLanPhoto where CheckGUID='" + draft + "'"));
        assertEquals(1, count("NormLanInspection where CheckGUID='" + guid + "'"));
    }

    @Test
    public void clauseScreensRefuseWhatIsMissingAndDropWhatIsLeft() throws Exception {
        // No base data is downloaded, so the big-type and small-type lists are refused below.
        login("13900000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = BillSteps.billingPage(main).getView();
        typeNumber(page, "3201002");
        chooseObject(page, "监理单位");
        AddSpecifLanguage add = openItems(main, page);
        add.findViewById(R.id.dalei).performClick();
        assertEquals("请先下载大类", toast());
        add.findViewById(R.id.xiaolei).performClick();
        assertEquals("请更新小类！", toast());
        add.findViewById(R.id.finish).performClick();
        assertEquals("请先选择内容再保存", toast());
        add.findViewById(R.id.return_lay).performClick();
        // return_lay finishes with result code 2.
        assertEquals(2, shadowOf(add).getResultCode());

        updateBaseData();
        // The screen is reopened after the download so the type lists are filled.
        add = openItems(main, page);
        add.findViewById(R.id.xiaolei).performClick();
        assertEquals("请选择大类", toast());
        add.findViewById(R.id.searchbutton).performClick();
        SearchSpecifLanguage search = openFor(add, SearchSpecifLanguage.class);
        search.findViewById(R.id.searchlanguage).performClick();
        assertEquals("请输入查询内容", toast());
        ((EditText) search.findViewById(R.id.input)).setText("塔吊");
        search.findViewById(R.id.searchlanguage).performClick();
        assertEquals("未查询到结果", toast());

        chooseTypes(add, "监理单位管理", "监理职责");
        Addcheckcontent check = edit(add, "监理单位未编制");
        BillSteps.editButton(check).performClick();
        // A clause without parameters refuses to open the parameter dialog.
        assertEquals("该规范用语不需要编辑", toast());
        check.findViewById(R.id.return1).performClick();
        assertEquals(3, shadowOf(check).getResultCode());
        returnTo(add, check);

        check = edit(add, "总监理工程师");
        BillSteps.editButton(check).performClick();
        Speciflanguagedialog params = openFor(check, Speciflanguagedialog.class);
        // Confirming with empty fields is refused; cancel finishes with code 2 and leaves the
        // placeholder text as it was.
        params.findViewById(R.id.maksure).performClick();
        assertEquals("请完善内容！！", toast());
        params.findViewById(R.id.cancel).performClick();
        assertEquals(2, shadowOf(params).getResultCode());
        returnTo(check, params);
        assertEquals("总监理工程师（姓名）未对（危大工程专项方案/特种设备进场/安全技术交底）进行审查。", text(check, R.id.pro_content));
        returnTo(add, check);
        // Both clauses opened for editing were already added, each as a row with flag '1'.
        assertEquals(2, count("NormLanInspection where flag='1'"));

        // Tapping a chosen clause again drops it, not the clause's item on another bill; leaving drops the rest.
        db().execSQL("insert into NormLanInspection(NormLanID,CheckFormNumber,CheckGUID,flag) values('7','2026-01-05_3201001','1','2')");
        // A row with the same NormLanID exists on another form with flag '2'. Tapping the chosen
        // clause drops only this bill's row, so one row with that ID remains. Leaving then drops
        // the other chosen item, which leaves only the inserted row.
        BillSteps.clause(add, "监理单位未编制").findViewById(R.id.question_textview).performClick();
        assertEquals(1, count("NormLanInspection where NormLanID='7'"));
        add.findViewById(R.id.return_lay).performClick();
        assertEquals(1, count("NormLanInspection"));
        returnTo(main, add);
        assertTrue(Billing_Fragment.listItemHashMaps.isEmpty());
    }

    private void writeBill(String recordNumber) throws Exception {
        main = BillSteps.writeBill(recordNumber);
        page = BillSteps.billingView(main);
    }

    private int icon(int row) {
        ListView bill = page.findViewById(R.id.tab_list);
        // Returns the drawable resource that row's dowith icon was created from, which tells the
        // row's upload state.
        return shadowOf(((ImageView) bill.getChildAt(row).findViewById(R.id.dowith)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void savesAndUploadsTheBillThenFinishesItForTheUploadPage() throws Exception {
        writeBill("3201002");
        String form = Billing_Fragment.listItemHashMaps.get(0).get("CheckFormNumber");
        // writeBill took one shot, so the folder holds only that photo.
        File photo = BillSteps.files("ProjectPic")[0];

        // billing_ok uploads the rows before the finish prompt, so both rows are already state "4"
        // with the uploaded icon when it shows.
        page.findViewById(R.id.billing_ok).performClick();
        BillSteps.waitForAlert(BillSteps.FINISH);
        assertEquals("4", Billing_Fragment.listItemHashMaps.get(0).get("state"));
        assertEquals("4", Billing_Fragment.listItemHashMaps.get(1).get("state"));
        assertEquals(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_plan_night, icon(0));
        assertEquals(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_plan_night, icon(1));

        List<Map<String, String>> items = server.store.where("NormLanInspection", "CheckFormNumber", form);
        assertEquals(2, items.size());
        Map<String, String> edited = server.store.first("NormLanInspection", "CheckGUID",
                Billing_Fragment.listItemHashMaps.get(0).get("CheckGUID"));
        assertEquals("配电箱箱门未上锁，位置3号配电箱。", edited.get("NewContent"));
        assertEquals("13600202-2", edited.get("EntCode"));
        assertEquals("1", edited.get("InspectionImgCount"));
        Map<String, String> record = server.store.first("NormLanPhoto", "CheckGUID", edited.get("CheckGUID"));
        assertEquals(photo.getName(), record.get("ImgName"));
        // The server must hold the file byte for byte under upload/ and its name.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.files.get("upload/" + photo.getName()));

        // Finishing records the bill in BillingInfo, clears the local items and the list, and
        // moves the pager to page 6, which shows the record number.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("BillingInfo where RecordNumber='3201002' and ProjectName='奥体商务中心办公楼'"
                + " and CheckFormNumber='" + form + "' and flag='1'"));
        assertEquals(0, count("NormLanInspection where flag='1'"));
        assertTrue(Billing_Fragment.listItemHashMaps.isEmpty());
        assertEquals(6, MainActivity.pages.getCurrentItem());
        Upload_fragment upload = (Upload_fragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pages + ":6");
        assertEquals("3201002", text(upload.getView(), R.id.remarknumber));
    }

    @Test
    public void saveChecksAndAFailedRowShowsItsIcon() throws Exception {
        writeBill("3201001");
        // Nothing is saved while the unit is summarised on the server.
        String form = Billing_Fragment.listItemHashMaps.get(0).get("CheckFormNumber");
        // A summarised item for this form on the server blocks the save, and the row stays at
        // state "1". The server table is emptied afterwards so the next save can go through.
        server.store.insert("NormLanInspection", item(form, "13600201-1", "施工单位", "YHTZ20260002"));
        page.findViewById(R.id.billing_ok).performClick();
        waitFor(() -> !BillSteps.progressShowing());
        assertEquals("检测到已经对该单位开单并汇总，无法再保存", toast());
        assertEquals("1", Billing_Fragment.listItemHashMaps.get(0).get("state"));
        server.store.table("NormLanInspection").clear();

        // A photo file gone from the device fails its row, though a later photo of the row goes up;
        // the other row still uploads.
        File photo = BillSteps.files("ProjectPic")[0];
        // The shot is copied to a second file, and a second NormLanPhoto row points at it.
        // Deleting the original fails row 0 with state "3" and the failed icon, while the copy
        // still uploads and row 1 reaches state "4".
        byte[] shot = Files.readAllBytes(photo.toPath());
        File second = new File(photo.getParent(), "2-" + photo.getName());
        Files.write(second.toPath(), shot);
        HashMap<String, String> pic = db().query("NormLanPhoto", DBManager.NormLanPhoto.columns,
                "where CheckGUID = '" + Billing_Fragment.listItemHashMaps.get(0).get("CheckGUID") + "'").get(0);
        pic.put("ImgURL", second.getPath());
        db().insert("NormLanPhoto", DBManager.NormLanPhoto.columns, pic);
        photo.delete();
        page.findViewById(R.id.billing_ok).performClick();
        BillSteps.waitForAlert(BillSteps.FINISH);
        assertEquals("3", Billing_Fragment.listItemHashMaps.get(0).get("state"));
        assertEquals(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_scale_indicator_night, icon(0));
        assertEquals("4", Billing_Fragment.listItemHashMaps.get(1).get("state"));
        answer(DialogInterface.BUTTON_NEGATIVE);

        // The failed row stays unsaved, and a later save sends it.
        Files.write(photo.toPath(), shot);
        // With the file back, a new save sends the failed row, which leaves no flag '1' items and
        // puts the photo on the server.
        page.findViewById(R.id.billing_ok).performClick();
        waitFor(() -> "4".equals(Billing_Fragment.listItemHashMaps.get(0).get("state")));
        BillSteps.waitForAlert(BillSteps.FINISH);
        assertEquals(0, count("NormLanInspection where flag='1'"));
        assertArrayEquals(shot, server.files.get("upload/" + photo.getName()));
        answer(DialogInterface.BUTTON_NEGATIVE);

        Billing_Fragment.listItemHashMaps.clear();
        // An empty bill list is refused before any upload.
        page.findViewById(R.id.billing_ok).performClick();
        assertEquals("你还没有开任何检查单", toast());
    }

    @Test
    public void aTapOnATextParameterCountsThoughItOnlyFocusesTheField() {
        // Each [T-n] appears twice around a label, and the whole span between them is replaced by
        // the typed value; for example, "作业人员[T-1]（人数）[T-1]名" with "12" gives "作业人员12名".
        Intent open = new Intent().putExtra("contentID", "3").putExtra("CheckGUID", "1")
                .putExtra("content", "作业人员[T-1]（人数）[T-1]名，带班人员[T-2]（姓名）[T-2]未到岗。");
        Speciflanguagedialog params = Robolectric.buildActivity(Speciflanguagedialog.class, open).setup().get();
        String[] typed = {"12", "王强"};
        int[] fields = {R.id.editText1, R.id.editText2};
        for (int i = 0; i < 2; i++) {
            EditText field = params.findViewById(fields[i]);
            // A raw down and up touch at (5, 5) is sent instead of performClick, so the field only
            // receives the touch that focuses it.
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                field.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
            }
            // idle runs the work the touch posted before the text is set.
            BillSteps.idle();
            field.setText(typed[i]);
        }
        params.findViewById(R.id.maksure).performClick();
        assertEquals("作业人员12名，带班人员王强未到岗。", shadowOf(params).getResultIntent().getStringExtra("dealContent"));
    }
}
