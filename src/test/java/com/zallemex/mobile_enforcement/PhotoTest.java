/*
 * Tests the photo page Photo_fragment, opened from MainActivity after login, and PhotoView, the
 * grid screen used to browse, delete and pick saved photos. Shots go through BillSteps.shoot, and
 * results are checked through BillSteps.files and the latest toast. Each shot is stored twice, in
 * ProjectPic and PicjectPicsmall, with names that differ only by "big" and "small". NoCamera, a
 * Camera shadow, stands in for a device whose camera does not open. The picking tests read the
 * "urls" result list and the limit implied by choosednumber.
 */
package com.zallemex.mobile_enforcement;

import static com.zallemex.mobile_enforcement.BillSteps.answer;
import static com.zallemex.mobile_enforcement.BillSteps.files;
import static com.zallemex.mobile_enforcement.BillSteps.idle;
import static com.zallemex.mobile_enforcement.BillSteps.photoPage;
import static com.zallemex.mobile_enforcement.BillSteps.shoot;
import static com.zallemex.mobile_enforcement.BillSteps.text;
import static com.zallemex.mobile_enforcement.BillSteps.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.zallemex.ServerTestBase;
import com.zallemex.mobile_en.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

public class PhotoTest extends ServerTestBase {
    /**
     * Both fields are set fresh before every test by openPhotoPage.
     */
    private MainActivity main;
    private Photo_fragment photo;

    @Before
    public void openPhotoPage() throws Exception {
        login("13900000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        photo = photoPage(main);
    }

    @Test
    public void takesASitePhotoSavesItBigAndSmallAndGoesBack() throws Exception {
        shoot(photo);
        assertEquals("保存成功", toast());
        // Folder names are used exactly as the app writes them.
        File[] big = files("ProjectPic");
        File[] small = files("PicjectPicsmall");
        assertEquals(1, big.length);
        assertEquals(1, small.length);
        assertEquals(big[0].getName().replace("big", "small"), small[0].getName());
        assertTrue(big[0].length() > 0 && small[0].length() > 0);
        // The preference lastestSmallPicUrl must hold the path of the small copy just saved.
        assertEquals(small[0].getPath(), prefs().getString("lastestSmallPicUrl", null));

        photo.getView().findViewById(R.id.fanhui).performClick();
        // The back button returns the static pager to its first page.
        assertEquals(0, MainActivity.pages.getCurrentItem());
    }

    @Test
    public void nothingIsSavedWithoutAShotOrAfterCancel() throws Exception {
        // The baseline toast count lets the test prove that neither the save before any shot nor
        // the save after a cancelled shot shows a toast.
        int toasts = ShadowToast.shownToastCount();
        photo.getView().findViewById(R.id.save).performClick();
        photo.getView().findViewById(R.id.capture).performClick();
        // The test drives autofocus through the shadow camera, since Robolectric has no real
        // camera to fire the callback.
        Camera camera = BillSteps.camera(photo);
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        photo.getView().findViewById(R.id.cancel).performClick();
        photo.getView().findViewById(R.id.save).performClick();
        // The sleep and idle let any background save finish before the test checks that no file
        // exists.
        Thread.sleep(300);
        idle();
        assertEquals(0, files("ProjectPic").length);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // A shot that cannot be written, here where a file takes the folder's name, is reported.
        new File(Environment.getExternalStorageDirectory(), "ProjectPic").createNewFile();
        photo.getView().findViewById(R.id.capture).performClick();
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        photo.getView().findViewById(R.id.save).performClick();
        waitFor(() -> "保存失败".equals(toast()));
    }

    /** A device whose back camera does not open: Camera.open() returns null. */
    @Implements(Camera.class)
    public static class NoCamera {
        @Implementation
        protected static Camera open() {
            return null;
        }
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void thePageStaysUpWhenTheCameraDoesNotOpen() throws Exception {
        // The touch reaches the static surfaceview with no camera open; the page must survive it
        // and the capture and save clicks, and save nothing.
        Photo_fragment.surfaceview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        photo.getView().findViewById(R.id.capture).performClick();
        photo.getView().findViewById(R.id.save).performClick();
        idle();
        assertEquals(0, files("ProjectPic").length);
    }

    @Test
    public void browsesSelectsAndDeletesSomeThenAll() throws Exception {
        shoot(photo);
        shoot(photo);
        shoot(photo);
        photo.getView().findViewById(R.id.photo).performClick();
        // PhotoView is built from the intent the photo button started, so it sees the same extras
        // the app passes.
        PhotoView view = Robolectric.buildActivity(PhotoView.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        GridView grid = view.findViewById(R.id.photogrid);
        // Three shots give three grid entries.
        assertEquals(3, grid.getAdapter().getCount());

        // A tap outside selection opens the photo in a viewer.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent viewer = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/*", viewer.getType());

        // A long press starts selection; delete removes the selected file and reopens the screen.
        String chosen = PhotoView.piclist.get(1).getPicId();
        // The long press starts selection mode; the next tap on the same item then selects it
        // rather than opening a viewer.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.deletview).getVisibility());
        assertEquals("已选中1个", text(view, R.id.count));
        // The delete action is the view tagged "3" in deletview, and answer confirms its dialog
        // with the positive button.
        view.findViewById(R.id.deletview).findViewWithTag("3").performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, files("ProjectPic").length);
        assertTrue(!new File(chosen).exists());
        // After deleting, the screen finishes and starts a new PhotoView, which is built below
        // from that intent.
        assertTrue(view.isFinishing());

        PhotoView again = Robolectric.buildActivity(PhotoView.class, shadowOf(view).getNextStartedActivity()).setup().get();
        assertEquals(2, ((GridView) again.findViewById(R.id.photogrid)).getAdapter().getCount());
        // The top menu's view tagged "2" opens a list whose delete-all entry clears ProjectPic and
        // ends the screen.
        again.findViewById(R.id.topmenu).findViewWithTag("2").performClick();
        BillSteps.pick("删除全部");
        waitFor(() -> "删除全部成功".equals(toast()));
        assertEquals(0, files("ProjectPic").length);
        assertTrue(again.isFinishing());
    }

    @Test
    public void picksPhotosForAnItemWithinTheAllowedCount() throws Exception {
        // Before the first photo there is no folder; the picker still shows and returns none.
        Intent none = new Intent(main, PhotoView.class).putExtra("isrelevance", true);
        // With no folder yet, relevance mode still shows guanlianlayout, and finish returns an
        // empty "urls" list, not a missing one.
        PhotoView empty = Robolectric.buildActivity(PhotoView.class, none).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.guanlianlayout).getVisibility());
        empty.findViewById(R.id.finish).performClick();
        assertEquals(0, shadowOf(empty).getResultIntent().getStringArrayListExtra("urls").size());

        shoot(photo);
        shoot(photo);
        // As Addcheckcontent opens it for an item that already holds four photos.
        Intent pick = new Intent(main, PhotoView.class).putExtra("isrelevance", true).putExtra("choosednumber", 4);
        PhotoView view = Robolectric.buildActivity(PhotoView.class, pick).setup().get();
        idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.guanlianlayout).getVisibility());
        GridView grid = view.findViewById(R.id.photogrid);
        // Two photos are picked while four are already held, so the finish click is refused with a
        // toast and the screen stays open.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        view.findViewById(R.id.finish).performClick();
        assertEquals("图片过多,你仅能选择1张图片", toast());
        assertTrue(!view.isFinishing());

        // Tapping item 1 again deselects it, leaving only item 0 picked.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        view.findViewById(R.id.finish).performClick();
        assertTrue(view.isFinishing());
        // The picker returns result code 1 with the picked photo's id, the same id piclist holds
        // for item 0.
        assertEquals(1, shadowOf(view).getResultCode());
        ArrayList<String> urls = shadowOf(view).getResultIntent().getStringArrayListExtra("urls");
        assertArrayEquals(new String[] {PhotoView.piclist.get(0).getPicId()}, urls.toArray());
    }
}
