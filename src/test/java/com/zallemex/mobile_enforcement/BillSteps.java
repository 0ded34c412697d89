/*
 * Holds the user steps shared by the billing and history tests: taps, picks from list dialogs,
 * alert answers and chains of screens started for a result. openItems and openFor record each
 * started intent in the static map started under the class name. returnTo reads that intent back
 * to deliver a finished screen's result, so every screen must be opened through them before it is
 * returned. The map is never cleared here; a later start of the same class overwrites its entry.
 * writeBill chains the steps into a full bill with one edited item and one item added as it is.
 */
package com.zallemex.mobile_enforcement;

import static com.zallemex.ServerTestBase.login;
import static com.zallemex.ServerTestBase.updateBaseData;
import static com.zallemex.ServerTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallemex.dialog.BaseDialog;
import com.zallemex.dialog.Speciflanguagedialog;
import com.zallemex.mobile_en.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Steps a user takes on the photo and billing pages, shared by their tests. */
public final class BillSteps {
    private BillSteps() {
    }

    /**
     * Runs everything queued on the main looper. Steps call it after taps whose effects are posted
     * instead of run at once.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static BaseDialog listDialog() {
        // Throws ClassCastException if the latest dialog is not a BaseDialog.
        return (BaseDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the item with this label in the list dialog on screen. */
    public static void pick(String label) {
        // Items are matched with equals, so the adapter must hold Strings equal to the label, and
        // the first match wins. performItemClick with a null view still calls the item-click
        // listener.
        ListView list = listDialog().findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + label + " in the list");
    }

    /** Taps a button of the alert dialog on screen. */
    public static void answer(int button) {
        // The latest alert must have this button; getButton gives null otherwise.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        idle();
    }

    public static String text(View v, int id) {
        // EditText extends TextView, so this reads input fields too.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Shows page 1 and lets the platform create its camera surface. */
    public static Photo_fragment photoPage(MainActivity main) {
        // After the tab tap, the pager attaches the fragment at position 1 under the tag
        // "android:switcher:<pager id>:1". That is the tag FragmentPagerAdapter gives its pages.
        main.findViewById(R.id.lay_photo).performClick();
        idle();
        Photo_fragment photo = (Photo_fragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pages + ":1");
        // Robolectric creates no real surface, so the callbacks are called by hand with a 480 by
        // 800 size. This lets the fragment open its camera before shoot uses it.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(Photo_fragment.surfaceview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
            c.surfaceChanged(holder, 0, 480, 800);
        }
        return photo;
    }

    /** The camera the photo page opened. */
    public static Camera camera(Photo_fragment photo) throws Exception {
        // Reads the private field mycamera by reflection; renaming that field breaks every photo
        // step.
        Field f = Photo_fragment.class.getDeclaredField("mycamera");
        f.setAccessible(true);
        return (Camera) f.get(photo);
    }

    /** Taps capture (the camera focuses and shoots), then save, and waits for "保存成功". */
    public static void shoot(Photo_fragment photo) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        // Capture is tapped before the camera is read, because the autofocus callback is invoked
        // on the camera the fragment holds after the tap.
        photo.getView().findViewById(R.id.capture).performClick();
        Camera camera = camera(photo);
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        photo.getView().findViewById(R.id.save).performClick();
        // Waits for exactly one new toast after save, counted from the total before capture.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        Thread.sleep(2);
    }

    public static File[] files(String dir) {
        // listFiles gives null for a missing folder; an empty array is returned instead.
        File[] l = new File(Environment.getExternalStorageDirectory(), dir).listFiles();
        return l == null ? new File[0] : l;
    }

    /** Page 2, with the bill list empty as in a new process. */
    public static Billing_Fragment billingPage(MainActivity main) {
        // listItemHashMaps is static, so rows left by an earlier test or bill would show on the
        // page unless cleared first.
        Billing_Fragment.listItemHashMaps.clear();
        main.findViewById(R.id.lay_billing).performClick();
        idle();
        return (Billing_Fragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pages + ":2");
    }

    /** Types into a field, then moves the focus to the screen around it, which runs the field's focus listener. */
    public static void typeAndLeave(View screen, int field, String text) {
        EditText input = screen.findViewById(field);
        // The field must hold focus before the text is set, so that moving focus to the screen
        // makes it lose focus and runs its listener.
        input.requestFocus();
        input.setText(text);
        screen.requestFocus();
    }

    /** Types a record number and leaves the field, which looks the project up. */
    public static void typeNumber(View page, String number) throws Exception {
        typeAndLeave(page, R.id.number, number);
        // Waits until no progress dialog is the latest dialog, so the lookup has finished.
        waitFor(() -> !progressShowing());
    }

    /** Picks the billing object; the first unit of that type comes preselected. */
    public static void chooseObject(View page, String object) throws Exception {
        page.findViewById(R.id.duixiang).performClick();
        pick(object);
        waitFor(() -> !progressShowing());
    }

    public static boolean progressShowing() {
        // Only the latest dialog is checked; a progress dialog under another dialog is not seen.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ProgressDialog && d.isShowing();
    }

    /** The add button: today's state is checked and AddSpecifLanguage opens for the chosen unit. */
    public static AddSpecifLanguage openItems(MainActivity main, View page) throws Exception {
        page.findViewById(R.id.tianjia).performClick();
        // The start comes after the day's checks finish, so the helper waits on peek, which leaves
        // the start in place. Then get takes it.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult start = shadowOf(main).getNextStartedActivityForResult();
        // Recorded so finishItems can hand AddSpecifLanguage's result back to main.
        started.put(start.intent.getComponent().getClassName(), start.intent);
        return Robolectric.buildActivity(AddSpecifLanguage.class, start.intent).setup().get();
    }

    /** Intents the screens under test were started with, by class name, for handing results back. */
    static final Map<String, Intent> started = new HashMap<>();

    /** Builds the Activity its caller started for a result. */
    public static <T extends Activity> T openFor(Activity caller, Class<T> type) {
        // Takes the next start for a result. A start for another class throws, so calls must
        // follow the order in which screens were started.
        ShadowActivity.IntentForResult start = shadowOf(caller).getNextStartedActivityForResult();
        if (!start.intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + start.intent);
        }
        started.put(type.getName(), start.intent);
        return Robolectric.buildActivity(type, start.intent).setup().get();
    }

    /** Hands the finished screen's result back to its caller. */
    public static void returnTo(Activity caller, Activity done) {
        // The intent comes from started, so done must have been opened by openFor or openItems,
        // and its result code and intent go to the caller.
        shadowOf(caller).receiveResult(started.get(done.getClass().getName()), shadowOf(done).getResultCode(),
                shadowOf(done).getResultIntent());
        idle();
    }

    public static void chooseTypes(AddSpecifLanguage add, String big, String small) {
        add.findViewById(R.id.dalei).performClick();
        pick(big);
        add.findViewById(R.id.xiaolei).performClick();
        pick(small);
    }

    /** The clause row whose text starts with this. */
    public static View clause(AddSpecifLanguage add, String start) {
        ListView list = add.findViewById(R.id.languagelist);
        // Only rows laid out on screen are searched, and the first row whose clause text begins
        // with start is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.question_textview).startsWith(start)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no clause " + start);
    }

    /** Taps the clause text and adds it without editing. */
    public static void addAsIs(AddSpecifLanguage add, String start) {
        clause(add, start).findViewById(R.id.question_textview).performClick();
        // The positive button confirms adding the clause without editing it.
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps the clause's edit icon: the item is added and Addcheckcontent opens on it. */
    public static Addcheckcontent edit(AddSpecifLanguage add, String start) {
        clause(add, start).findViewById(R.id.opeart_imageview).performClick();
        return openFor(add, Addcheckcontent.class);
    }

    /** The item screen's 编辑 button, next to the clause text. */
    public static View editButton(Activity check) {
        // The button is found by position 2 in the parent of pro_content, so a layout change there
        // breaks this.
        return ((ViewGroup) check.findViewById(R.id.pro_content).getParent()).getChildAt(2);
    }

    /** Fills the clause's parameters in Speciflanguagedialog: an option for [x-1], a text for [T-1]. */
    public static void fillParams(Activity check, String option, String value) {
        editButton(check).performClick();
        Speciflanguagedialog params = openFor(check, Speciflanguagedialog.class);
        params.findViewById(R.id.spinnertext1).performClick();
        pick(option);
        // The field is tapped before it is typed into. BillingTest's last test shows that a tap on
        // a text field counts as editing it.
        params.findViewById(R.id.editText1).performClick();
        ((EditText) params.findViewById(R.id.editText1)).setText(value);
        params.findViewById(R.id.maksure).performClick();
        returnTo(check, params);
    }

    /** Taps the first photo slot and picks the first n saved photos in PhotoView. */
    public static void addPhotos(Activity check, int n) {
        check.findViewById(R.id.pic1).performClick();
        PhotoView photos = openFor(check, PhotoView.class);
        idle();
        GridView grid = photos.findViewById(R.id.photogrid);
        for (int i = 0; i < n; i++) {
            // Picks grid children 0 to n - 1, so n may not exceed the saved photos laid out in the
            // grid.
            grid.performItemClick(grid.getChildAt(i), i, 0);
        }
        photos.findViewById(R.id.finish).performClick();
        returnTo(check, photos);
    }

    /** AddSpecifLanguage's finish: the chosen items go back to the bill. */
    public static void finishItems(MainActivity main, AddSpecifLanguage add) {
        add.findViewById(R.id.finish).performClick();
        returnTo(main, add);
    }

    /** Waits until the alert dialog on screen shows this message. */
    public static void waitForAlert(String message) throws Exception {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // getMessage is wrapped in String.valueOf, so a missing message becomes "null" and
            // never matches.
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
    }

    public static View billingView(MainActivity main) {
        // Unlike billingPage, the list is not cleared and no tab is tapped, so the rows writeBill
        // left stay on the page.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pages + ":2").getView();
    }

    /**
     * Logs in, updates the base data, takes a site photo and writes a bill for the project's
     * 施工单位: the 临时用电 clause SG-003 edited (parameters and the photo) and SG-004 as it is.
     */
    public static MainActivity writeBill(String recordNumber) throws Exception {
        login("13900000001");
        updateBaseData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One shot is enough, since addPhotos(check, 1) only picks the first photo.
        shoot(photoPage(main));
        View page = billingPage(main).getView();
        typeNumber(page, recordNumber);
        chooseObject(page, "施工单位");
        AddSpecifLanguage add = openItems(main, page);
        chooseTypes(add, "施工现场", "临时用电");
        Addcheckcontent check = edit(add, "配电箱（未设置漏电保护器");
        fillParams(check, "箱门未上锁", "3号配电箱");
        addPhotos(check, 1);
        check.findViewById(R.id.save).performClick();
        // Delivers Addcheckcontent's save result to AddSpecifLanguage before the next clause is
        // added there.
        returnTo(add, check);
        addAsIs(add, "施工现场未编制");
        finishItems(main, add);
        return main;
    }

    /**
     * The confirmation text shown after an upload when a bill is finished; waitForAlert matches it
     * exactly.
     */
    public static final String FINISH = "开单完成后将不能对开单内容进行修改，确定是否开单完成？";
}
