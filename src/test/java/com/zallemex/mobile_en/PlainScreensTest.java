/*
 * Builds three screens through Robolectric's full lifecycle and checks that each inflates the
 * views its layout should hold. Nothing is clicked and no server is used, so the test only fails
 * if a layout or its inflation changes.
 */
package com.zallemex.mobile_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zallemex.dialog.Yuyininput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens that only show their layout: voice input, the input box and the day plan. */
@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {

    @Test
    public void voiceInputInputBoxAndDayPlanOpenWithTheirLayouts() {
        Yuyininput voice = Robolectric.buildActivity(Yuyininput.class).setup().get();
        assertTrue(voice.findViewById(R.id.yuyininput) instanceof ImageView);

        InputDialog input = Robolectric.buildActivity(InputDialog.class).setup().get();
        // InputDialog's input has no id to look up, so it is reached as the first child of the
        // first child of the content frame.
        ViewGroup box = (ViewGroup) ((ViewGroup) input.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(box.getChildAt(0) instanceof EditText);

        DayPlan plan = Robolectric.buildActivity(DayPlan.class).setup().get();
        assertTrue(plan.findViewById(R.id.outlistview) instanceof ListView);
        // Counts the children of the LinearLayout that holds monday; adding or removing a view in
        // that row changes the expected 7.
        assertEquals(7, ((LinearLayout) plan.findViewById(R.id.monday).getParent()).getChildCount());
    }
}
