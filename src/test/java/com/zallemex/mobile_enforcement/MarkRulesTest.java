/*
 * Checks the Mark page's guards and failure paths using MarkTest's helpers. It covers buttons that
 * refuse to act before a project is chosen and a project of another station. It also covers an ID
 * card number the server rejects and then accepts, AddMark keeping its choices while its score
 * filter changes, and HistoryMark when the server cannot be reached.
 */
package com.zallemex.mobile_enforcement;

import static com.zallemex.mobile_enforcement.MarkTest.enterNumber;
import static com.zallemex.mobile_enforcement.MarkTest.layout;
import static com.zallemex.mobile_enforcement.MarkTest.main;
import static com.zallemex.mobile_enforcement.MarkTest.mark;
import static com.zallemex.mobile_enforcement.MarkTest.pick;
import static com.zallemex.mobile_enforcement.MarkTest.text;
import static com.zallemex.mobile_enforcement.MarkTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zallemex.ServerTestBase;
import com.zallemex.api.ApiBaseHttp;
import com.zallemex.mobile_en.HistoryMark;
import com.zallemex.mobile_en.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

/** The checks and error paths of the Mark page, AddMark and the history. */
public class MarkRulesTest extends ServerTestBase {

    @Test
    public void scoringNeedsAProjectOfTheStation() throws Exception {
        login("13900000001");
        MainActivity main = main(R.id.lay_mark);
        View v = mark(main).getView();
        // With no project chosen, each button only toasts what is missing, and the year-score text
        // opens nothing.
        v.findViewById(R.id.addmark).performClick();
        assertEquals("请先选择被打分的项目经理", toast());
        v.findViewById(R.id.historymark).performClick();
        assertEquals("请先选择项目", toast());
        v.findViewById(R.id.markingok).performClick();
        assertEquals("无打分记录", toast());
        v.findViewById(R.id.mark_text2).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        enterNumber(v, "3201001");
        // A number of the login's station fills in the manager.
        waitFor(() -> text(v, R.id.managername).equals("陈志强"));
        // 3201101 belongs to another station.
        enterNumber(v, "3201101");
        waitFor(() -> "该项目不存在".equals(toast()));
        // After the refusal the project, unit and manager fields are all empty.
        assertEquals("||", text(v, R.id.projectname) + "|" + text(v, R.id.createname) + "|" + text(v, R.id.managername));
    }

    @Test
    public void anIdTheServerRefusesIsAskedForAgain() throws Exception {
        login("13900000001");
        MainActivity main = main(R.id.lay_mark);
        View v = mark(main).getView();
        enterNumber(v, "3201003");
        waitFor(() -> text(v, R.id.managername).equals("黄文斌"));

        v.findViewById(R.id.historymark).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt is confirmed without typing a number, and the edit fails.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "编辑失败".equals(toast()));

        v.findViewById(R.id.historymark).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The next click builds a new prompt rather than showing the first one again.
        assertNotSame(ask, again);
        ((EditText) shadowOf(again).getView()).setText("320104198001010011");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "编辑成功".equals(toast()));
        // Once the server has the ID, the history button opens HistoryMark directly, passing the
        // number as projectManagerID.
        v.findViewById(R.id.historymark).performClick();
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryMark.class.getName(), history.getComponent().getClassName());
        assertEquals("320104198001010011", history.getStringExtra("projectManagerID"));
    }

    @Test
    public void addMarkKeepsChoicesAcrossFilters() throws Exception {
        login("13900000001");
        // The base data gives AddMark its eight scoring items.
        updateBaseData();
        AddMark add = Robolectric.buildActivity(AddMark.class, new Intent(RuntimeEnvironment.getApplication(), AddMark.class))
                .setup().get();
        ListView items = (ListView) add.findViewById(R.id.scorelistview);
        assertEquals(8, items.getAdapter().getCount());
        add.findViewById(R.id.score).performClick();
        pick(ShadowDialog.getLatestDialog(), "-12");
        layout(add);
        // The -12 filter leaves two rows.
        assertEquals(2, items.getAdapter().getCount());
        items.getChildAt(0).findViewById(R.id.markcontent).performClick();
        // Choices are toggles: two clicks on the same row leave it unchosen, and clicking the
        // score column also chooses a row.
        items.getChildAt(0).findViewById(R.id.markcontent).performClick(); // chosen, then unchosen
        items.getChildAt(1).findViewById(R.id.fraction).performClick();
        add.findViewById(R.id.score).performClick();
        pick(ShadowDialog.getLatestDialog(), "全部");
        layout(add);
        assertEquals(8, items.getAdapter().getCount());
        // Under the all filter the first row is chosen as well, from its operation area.
        items.getChildAt(0).findViewById(R.id.operation_lay).performClick();
        add.findViewById(R.id.score).performClick();
        ShadowDialog.getLatestDialog().dismiss(); // no filter chosen: the row is not returned twice
        add.findViewById(R.id.finish).performClick();

        // Finishing returns result code 0 with the chosen rows under data. There are two rows,
        // each once, with Flag 0, so choices made under the -12 filter survived the switch back to
        // all.
        assertEquals(0, shadowOf(add).getResultCode());
        @SuppressWarnings("unchecked")
        List<HashMap<String, String>> chosen = (List<HashMap<String, String>>) shadowOf(add).getResultIntent()
                .getSerializableExtra("data");
        assertEquals(2, chosen.size());
        assertEquals("发生停工整改|0", chosen.get(0).get("ItemContent") + "|" + chosen.get(0).get("Flag"));
        assertEquals("项目经理未按规定到岗|0", chosen.get(1).get("ItemContent") + "|" + chosen.get(1).get("Flag"));
    }

    @Test
    public void historyTellsWhenTheServerCannotBeReached() throws Exception {
        login("13900000001");
        String host = ApiBaseHttp.Host;
        // Port 1 on the loopback address has nothing listening, so every request fails to connect.
        // Host is static, hence the restore in finally.
        ApiBaseHttp.Host = "http://127.0.0.1:1/";
        try {
            Robolectric.buildActivity(HistoryMark.class, new Intent(RuntimeEnvironment.getApplication(), HistoryMark.class)
                    .putExtra("projectManagerID", "320103197603110015")).setup();
            waitFor(() -> "网络连接失败".equals(toast()));
        } finally {
            ApiBaseHttp.Host = host;
        }
    }
}
