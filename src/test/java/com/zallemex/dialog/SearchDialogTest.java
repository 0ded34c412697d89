/*
 * Tests the project search activity opened from the map's 搜索 button: picking a field from a popup
 * list, typing or speaking a query, listing matching projects, opening one and keeping it in a
 * search history. Two recursive view finders walk a view tree depth first, and withText is shared
 * with the More menu test. find chains the helpers: choose the field, type and press search, wait
 * until the latest dialog has closed, then read the record numbers listed.
 */
package com.zallemex.dialog;

import static com.zallemex.mobile_enforcement.MapFragmentTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ui.RecognizerDialog;
import com.zallemex.ServerTestBase;
import com.zallemex.api.ApiBaseHttp;
import com.zallemex.mobile_en.R;
import com.zallemex.mobile_enforcement.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchDialogTest extends ServerTestBase {

    /** The first TextView (a Button is one) under root that shows this text, or null. */
    static View withText(View root, String text) {
        // Depth first and in child order, so the first match in layout order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static EditText editText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        // The condition tests for ViewGroup first, so a leaf view that is not an EditText ends the
        // loop at once and yields null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Logs in and opens the search from the map's 搜索 button. */
    private static Search_dialog openSearch() throws Exception {
        login("13900000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        withText(map(main).getView(), "搜索").performClick();
        // The search is built from the intent main started, so it receives whatever main passes.
        return Robolectric.buildActivity(Search_dialog.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void choose(Search_dialog search, String field) {
        search.findViewById(R.id.select).performClick();
        // The field picker is the most recently shown dialog, and its list items are the field
        // names as strings.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (field.equals(list.getAdapter().getItem(i))) {
                // There is no break, so a repeated name would be clicked once per occurrence; a
                // missing name clicks nothing and the assertion below fails.
                list.performItemClick(null, i, 0);
            }
        }
        // The select button shows the chosen field's name, which is how the choice is confirmed.
        assertEquals(field, ((TextView) search.findViewById(R.id.select)).getText().toString());
    }

    private static void search(Search_dialog search, String text) {
        ((EditText) search.findViewById(R.id.search_text)).setText(text);
        search.findViewById(R.id.search).performClick();
    }

    /** The record numbers listed, or the history rows. */
    private static List<String> rows(Search_dialog search) {
        ListView list = (ListView) search.findViewById(R.id.record);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Results are maps with a RecordNumber entry, while history rows and the empty
            // placeholder are plain strings.
            rows.add(item instanceof Map ? (String) ((Map<?, ?>) item).get("RecordNumber") : item.toString());
        }
        return rows;
    }

    private static List<String> find(Search_dialog search, String field, String text) throws Exception {
        choose(search, field);
        search(search, text);
        // Before the reply the list is empty, so reading it earlier would miss the results.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return rows(search);
    }

    @Test
    public void searchesByEachFieldWithinTheStation() throws Exception {
        Search_dialog search = openSearch();
        assertEquals(List.of("3201002"), find(search, "备案号", "3201002"));
        choose(search, "工程名称");
        // beforeTheReplyRuns runs the check while the request is still pending, and the 备案号 result
        // from the previous search must already be gone by then.
        beforeTheReplyRuns(() -> search(search, "奥体"), () -> assertEquals(List.of(), rows(search)));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("3201002"), rows(search));
        assertEquals(List.of("3201003"), find(search, "工程地点", "秦淮区"));
        // A partial unit name can match more than one project, and every match is listed.
        assertEquals(List.of("3201001", "3201004"), find(search, "施工单位", "华建"));
        assertEquals(List.of("3201004"), find(search, "建设单位", "教育局"));
        assertEquals(List.of("3201002", "3201004"), find(search, "监理单位", "中源"));
    }

    @Test
    public void aResultOpensTheProjectAndIsKeptInTheHistoryUntilCleared() throws Exception {
        Search_dialog search = openSearch();
        // An empty history shows a single placeholder row instead of an empty list.
        assertEquals(List.of("历史记录为空"), rows(search));
        find(search, "工程名称", "奥体");
        ListView list = (ListView) search.findViewById(R.id.record);
        // The project activity starts asynchronously, so its intent is awaited; it carries the
        // project map and its three units as extras.
        list.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ProjectInfoDialog.class.getName(), next.getComponent().getClassName());
        assertEquals("奥体商务中心办公楼", ((Map<?, ?>) next.getSerializableExtra("PrjInfo")).get("ProjectName"));
        assertEquals(3, ((List<?>) next.getSerializableExtra("Unit")).size());

        // A fresh screen built without an intent reads the saved history: one row per opened
        // project, with its record number, name and address on separate lines.
        Search_dialog again = Robolectric.buildActivity(Search_dialog.class).setup().get();
        assertEquals(List.of("备案号:3201002\n项目名称:奥体商务中心办公楼\n项目地址:南京市建邺区江东中路301号"), rows(again));
        again.findViewById(R.id.clear).performClick();
        assertEquals(List.of("历史记录为空"), rows(again));
        // After clearing where results were listed, the empty row opens nothing and saves nothing.
        search.findViewById(R.id.clear).performClick();
        list.performItemClick(null, 0, 0);
        // The SeekHistory table stays empty because the clear removed the earlier row and the
        // placeholder click adds none.
        assertEquals(0, count("SeekHistory"));
    }

    @Test
    public void voiceInputGoesIntoTheSearchField() throws Exception {
        Search_dialog search = openSearch();
        search.findViewById(R.id.yuyininput).performClick();
        // The voice button both starts Yuyininput and shows a RecognizerDialog over the search.
        assertEquals(Yuyininput.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        Dialog speech = ShadowDialog.getLatestDialog();
        assertTrue(speech instanceof RecognizerDialog && speech.isShowing());
        EditText spoken = editText(speech.getWindow().getDecorView());
        spoken.setText("奥体");
        ((Button) withText(speech.getWindow().getDecorView(), search.getString(android.R.string.ok))).performClick();
        assertEquals("奥体", ((EditText) search.findViewById(R.id.search_text)).getText().toString());
    }

    @Test
    public void emptyTextBadNumbersAndNoMatchAreReported() throws Exception {
        Search_dialog search = openSearch();
        search(search, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // No field was chosen, so the default one checks the text as a record number and rejects
        // the letter in it.
        search(search, "32010a");
        assertEquals("请输出正确的备案号", ShadowToast.getTextOfLatestToast());

        assertEquals(List.of("3201002"), find(search, "工程名称", "奥体"));
        search(search, "无此工程");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("无匹配数据", ShadowToast.getTextOfLatestToast());

        String host = ApiBaseHttp.Host;
        // Nothing listens on port 1 of loopback, so the connection fails; the static host is
        // restored in finally because later tests share it.
        ApiBaseHttp.Host = "http://127.0.0.1:1/";
        try {
            search(search, "奥体");
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            ApiBaseHttp.Host = host;
        }
        assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
    }
}
