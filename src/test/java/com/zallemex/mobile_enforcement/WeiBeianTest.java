/*
 * Fills in and saves the no-record registration form on MainActivity's page 5, checking what the
 * test server stores and which toast answers each gap. The area is picked in a separate AreaChoose
 * activity, and its result is handed back through the main activity's shadow by hand. Unit names
 * are looked up by organisation code. The first test registers a project and then cancels a second
 * form. The second checks each refusal in the order save tests the fields, then a save made while
 * the server is unreachable, then the retry.
 */
package com.zallemex.mobile_enforcement;

import static com.zallemex.mobile_enforcement.MarkTest.layout;
import static com.zallemex.mobile_enforcement.MarkTest.main;
import static com.zallemex.mobile_enforcement.MarkTest.text;
import static com.zallemex.mobile_enforcement.MarkTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zallemex.ServerTestBase;
import com.zallemex.api.ApiBaseHttp;
import com.zallemex.mobile_en.AreaChoose;
import com.zallemex.mobile_en.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;
import java.util.Map;

/** 未备案: registering a project that has no record yet. */
public class WeiBeianTest extends ServerTestBase {

    static WeiBeian weiBeian(MainActivity main) {
        // FragmentPagerAdapter tags each page fragment android:switcher: followed by the pager id
        // and position, so this finds page 5 once the pager has created it.
        return (WeiBeian) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pages + ":5");
    }

    static void type(View v, int id, String s) {
        ((EditText) v.findViewById(id)).setText(s);
    }

    /**
     * Clicking the area field starts AreaChoose for a result. The returned record carries the
     * intent to build the chooser from and to pass back in receiveResult.
     */
    static ShadowActivity.IntentForResult openAreas(MainActivity main, View v) {
        v.findViewById(R.id.regin_content_tv).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** The record number the registration builds from the time: T, year-1900, month-1, day of month, hour, minute. */
    static String recordNumber(Date d) {
        // The fields are joined without zero padding, so the string's length varies with the time.
        // The test matches the save against the minute taken just before and just after it, in
        // case the minute turns over during the save.
        return "T" + d.getYear() + d.getMonth() + d.getDate() + d.getHours() + d.getMinutes();
    }

    @Test
    public void aProjectIsRegisteredWithItsAreaAndCheckedUnits() throws Exception {
        login("13900000001");
        updateBaseData();
        MainActivity main = main(R.id.lay_weibeian);
        View v = weiBeian(main).getView();

        ShadowActivity.IntentForResult request = openAreas(main, v);
        AreaChoose areas = Robolectric.buildActivity(AreaChoose.class, request.intent).setup().get();
        // Laid out before getChildAt, which returns rows only after the list has placed them.
        layout(areas);
        ListView provinces = (ListView) areas.findViewById(R.id.province);
        ListView cities = (ListView) areas.findViewById(R.id.city);
        assertEquals("江苏省|南京市", provinces.getAdapter().getItem(0) + "|" + cities.getAdapter().getItem(0));
        provinces.performItemClick(provinces.getChildAt(0), 0, 0);
        // Choosing the province and then the city fills the area list, which is laid out again
        // before its rows are read.
        cities.performItemClick(cities.getChildAt(0), 0, 0);
        layout(areas);
        ListView areaList = (ListView) areas.findViewById(R.id.area);
        assertEquals(5, areaList.getAdapter().getCount());
        assertEquals("建邺区", areaList.getAdapter().getItem(1));
        areaList.performItemClick(areaList.getChildAt(1), 1, 0);
        // The chooser's result code and intent are fed back to the main activity as if the chooser
        // had finished.
        shadowOf(main).receiveResult(request.intent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        assertEquals("建邺区", text(v, R.id.regin_content_tv));

        type(v, R.id.executionorgnum_et, "13600201-1");
        v.findViewById(R.id.checkexecutionorg).performClick();
        // The lookup answers later, so the test waits for the execution unit's name field to fill.
        waitFor(() -> !text(v, R.id.execution_et).isEmpty());
        assertEquals("江苏华建建设集团有限公司|陈志强|13851700102",
                text(v, R.id.execution_et) + "|" + text(v, R.id.exepromanager_et) + "|" + text(v, R.id.exepromanagernum_et));
        assertEquals(View.VISIBLE, v.findViewById(R.id.exeOk).getVisibility());

        type(v, R.id.proname_et, "新街口地铁上盖综合体");
        type(v, R.id.developorgnum_et, "13500199-9");
        type(v, R.id.developorg_et, "南京新街口置业有限公司");
        type(v, R.id.supervisor_et, "南京建科工程监理有限公司");
        Date before = new Date();
        v.findViewById(R.id.save).performClick();
        waitFor(() -> "保存成功".equals(toast()));
        Date after = new Date();
        Map<String, String> project = server.store.first("Projects", "ProjectName", "新街口地铁上盖综合体");
        assertTrue(project.get("RecordNumber"), project.get("RecordNumber").equals(recordNumber(before))
                || project.get("RecordNumber").equals(recordNumber(after)));
        // Besides the chosen area, the stored project carries BelongedTo and BelongsDepartments
        // values that the form never asked for.
        assertEquals("建邺区|32010001|监督一科",
                project.get("ProjectArea") + "|" + project.get("BelongedTo") + "|" + project.get("BelongsDepartments"));
        // Each unit is stored as its own ProjectUnits row, found by record number and
        // EnterpriseType.
        assertEquals("13500199-9", server.store.first("ProjectUnits", "RecordNumber", project.get("RecordNumber"),
                "EnterpriseType", "建设单位").get("OrganizationCode"));
        assertEquals("陈志强", server.store.first("ProjectUnits", "RecordNumber", project.get("RecordNumber"),
                "EnterpriseType", "施工单位").get("PersonName"));

        v.findViewById(R.id.save).performClick();
        // A repeat save is answered with a toast right away, so no wait is needed.
        assertEquals("该项目已上传", toast());

        type(v, R.id.developorgnum_et, "13500101-1");
        v.findViewById(R.id.checkdeveloporg).performClick();
        waitFor(() -> "南京滨江置业有限公司".equals(text(v, R.id.developorg_et)));
        // Cancel empties every field, hides exeOk and leaves the developer name editable.
        v.findViewById(R.id.cancel).performClick();
        for (int id : new int[] {R.id.proname_et, R.id.regin_content_tv, R.id.developorgnum_et, R.id.developorg_et,
                R.id.supervisor_et, R.id.executionorgnum_et, R.id.execution_et, R.id.exepromanager_et, R.id.exepromanagernum_et}) {
            assertEquals("", text(v, id));
        }
        assertEquals(View.GONE, v.findViewById(R.id.exeOk).getVisibility());
        assertTrue(v.findViewById(R.id.developorg_et).isFocusableInTouchMode());
    }

    @Test
    public void areasSaveAndCodeChecksTellWhatIsMissing() throws Exception {
        login("13900000001");
        MainActivity main = main(R.id.lay_weibeian);
        View v = weiBeian(main).getView();
        AreaChoose areas = Robolectric.buildActivity(AreaChoose.class, openAreas(main, v).intent).setup().get();
        // Without updateBaseData there is no local area table, so the chooser shows a toast and
        // its area list gets no adapter.
        assertEquals("请先更新区域表信息", toast());
        assertNull(((ListView) areas.findViewById(R.id.area)).getAdapter());

        v.findViewById(R.id.checkdeveloporg).performClick();
        // Each code check first needs its code field, and the developer's is empty here.
        assertEquals("建设单位组织机构编号未填写", toast());
        type(v, R.id.supervisororgnum_et, "99999999-9");
        type(v, R.id.supervisor_et, "未核对的监理公司");
        v.findViewById(R.id.checksupervisororg).performClick();
        // An unknown code clears the name typed beside it and still shows superOk.
        waitFor(() -> "无此组织机构代码".equals(toast()));
        assertEquals("", text(v, R.id.supervisor_et));
        assertEquals(View.VISIBLE, v.findViewById(R.id.superOk).getVisibility());
        assertTrue(v.findViewById(R.id.developorg_et).isFocusableInTouchMode());

        v.findViewById(R.id.save).performClick();
        // Save reports only the first empty field, so each toast is answered by filling that field
        // and saving again.
        assertEquals("项目名称未填写", toast());
        type(v, R.id.proname_et, "龙江新城小学");
        v.findViewById(R.id.save).performClick();
        assertEquals("所属区域未填写", toast());
        ((android.widget.TextView) v.findViewById(R.id.regin_content_tv)).setText("鼓楼区");
        v.findViewById(R.id.save).performClick();
        assertEquals("建设单位未填写", toast());
        type(v, R.id.developorg_et, "南京龙江建设有限公司");
        v.findViewById(R.id.save).performClick();
        assertEquals("监理单位未填写", toast());
        type(v, R.id.supervisor_et, "南京建科工程监理有限公司");
        v.findViewById(R.id.save).performClick();
        assertEquals("施工单位未填写", toast());
        type(v, R.id.execution_et, "南京市政建设工程有限公司");

        // A failed save does not count as done for that name, so the retry saves it.
        String host = ApiBaseHttp.Host;
        ApiBaseHttp.Host = "http://127.0.0.1:1/";
        try {
            v.findViewById(R.id.save).performClick();
            // Only the failure toast is awaited before the host is put back.
            waitFor(() -> "连接服务器异常".equals(toast()));
        } finally {
            ApiBaseHttp.Host = host;
        }
        // Record numbers go by the minute, so the other case's project is put aside.
        server.store.table("Projects").removeIf(p -> p.get("RecordNumber").startsWith("T"));
        v.findViewById(R.id.save).performClick();
        waitFor(() -> "保存成功".equals(toast()));
        assertNotNull(server.store.first("Projects", "ProjectName", "龙江新城小学"));
    }
}
