/*
 * Opens AddCheckContentBill from the extras that AddSpecifLanguage hands to Addcheckcontent,
 * switched to this class with setClass. The test follows one item from refusal before editing,
 * through parameters, a photo and a remark, to the saved local rows. It checks result code 2 for
 * save and 3 for return. A plain clause then takes photos from two slots, and reopening it must
 * show them without duplicating their rows. The two shots taken first give PhotoView two photos to
 * choose from, which the second pick needs.
 */
package com.zallemex.mobile_enforcement;

import static com.zallemex.mobile_enforcement.BillSteps.text;
import static com.zallemex.mobile_enforcement.BillSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.zallemex.ServerTestBase;
import com.zallemex.mobile_en.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddCheckContentBillTest extends ServerTestBase {

    @Test
    public void opensFromItsIntentAndSavesAnEditedItemWithPhotoAndRemark() throws Exception {
        login("13900000001");
        updateBaseData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Photo_fragment camera = BillSteps.photoPage(main);
        // Two shots, because the plain clause later picks grid child 1 as well as child 0.
        BillSteps.shoot(camera);
        BillSteps.shoot(camera);
        View page = BillSteps.billingPage(main).getView();
        BillSteps.typeNumber(page, "3201001");
        BillSteps.chooseObject(page, "施工单位");
        AddSpecifLanguage add = BillSteps.openItems(main, page);
        BillSteps.chooseTypes(add, "施工现场", "脚手架");
        // The clause list adds the item and hands these extras to the item screen.
        Intent extras = BillSteps.edit(add, "脚手架（立杆").getIntent();
        // The item's CheckGUID is the key for every row counted below.
        String guid = extras.getStringExtra("CheckGUID");

        // setClass keeps the extras but redirects the intent from Addcheckcontent to the screen
        // under test.
        AddCheckContentBill item = Robolectric.buildActivity(AddCheckContentBill.class,
                new Intent(extras).setClass(add, AddCheckContentBill.class)).setup().get();
        assertEquals("SG-001", text(item, R.id.bianhao_number));
        assertEquals("隐患", text(item, R.id.dealwith_tv));
        item.findViewById(R.id.save).performClick();
        // Saving before the clause's parameters are edited is refused with a toast.
        assertEquals("请编辑规范用语", toast());

        // The option and the text replace the clause's [x-1] and [T-1] placeholders, giving the
        // sentence asserted next.
        BillSteps.fillParams(item, "剪刀撑", "1.8");
        assertEquals("脚手架剪刀撑设置不符合规范，实测间距1.8米。", text(item, R.id.pro_content));
        BillSteps.editButton(item).performClick();
        assertEquals("您已经编辑过了", toast());
        BillSteps.addPhotos(item, 1);
        ((EditText) item.findViewById(R.id.beizhu_content)).setText("北侧");
        item.findViewById(R.id.save).performClick();

        // Save finishes with result code 2 and hands back the code, remark and content as extras.
        assertEquals(2, shadowOf(item).getResultCode());
        Intent result = shadowOf(item).getResultIntent();
        assertEquals("SG-001", result.getStringExtra("Codeing"));
        assertEquals("北侧", result.getStringExtra("Remark"));
        assertEquals("脚手架剪刀撑设置不符合规范，实测间距1.8米。", result.getStringExtra("dealContent"));
        // count queries the local database. The expected row stores the chosen parameters, the new
        // content, the remark and one image.
        assertEquals(1, count("NormLanInspection where CheckGUID='" + guid + "' and ParamXOne='剪刀撑'"
                + " and ParamTOne='1.8' and NewContent='脚手架剪刀撑设置不符合规范，实测间距1.8米。'"
                + " and Remark='北侧' and InspectionImgCount='1'"));
        assertEquals(1, count("NormLanPhoto where CheckGUID='" + guid + "' and RecordNumber='3201001'"));

        // A fresh instance from the same extras; return1 finishes with code 3.
        AddCheckContentBill again = Robolectric.buildActivity(AddCheckContentBill.class,
                new Intent(extras).setClass(add, AddCheckContentBill.class)).setup().get();
        again.findViewById(R.id.return1).performClick();
        assertEquals(3, shadowOf(again).getResultCode());

        // A plain clause (IfIncludeParam 2) is saved as it is, with the photos of both picks.
        Intent plain = new Intent(BillSteps.edit(add, "脚手架基础").getIntent()).setClass(add, AddCheckContentBill.class);
        // edit already added this clause's item, so this GUID keys its local rows.
        String plainGuid = plain.getStringExtra("CheckGUID");
        AddCheckContentBill bare = Robolectric.buildActivity(AddCheckContentBill.class, plain).setup().get();
        BillSteps.addPhotos(bare, 1);
        // pic2 opens PhotoView for the second slot. Grid child 1 is the other photo, so the item
        // ends with two different photos and two NormLanPhoto rows.
        bare.findViewById(R.id.pic2).performClick();
        PhotoView photos = BillSteps.openFor(bare, PhotoView.class);
        BillSteps.idle();
        GridView grid = photos.findViewById(R.id.photogrid);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        photos.findViewById(R.id.finish).performClick();
        BillSteps.returnTo(bare, photos);
        bare.findViewById(R.id.save).performClick();
        assertEquals(2, shadowOf(bare).getResultCode());
        assertEquals(2, count("NormLanPhoto where CheckGUID='" + plainGuid + "'"));

        // Reopened, it shows the stored photos, and saving again keeps one row for each.
        AddCheckContentBill reopened = Robolectric.buildActivity(AddCheckContentBill.class, plain).setup().get();
        // delet2 only shows when a second photo is loaded, so reopening must read both stored
        // photos back.
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.delet2).getVisibility());
        reopened.findViewById(R.id.save).performClick();
        // Still two rows after the second save, so a save replaces the item's photo rows rather
        // than adding to them.
        assertEquals(2, count("NormLanPhoto where CheckGUID='" + plainGuid + "'"));
        assertEquals(1, count("NormLanInspection where CheckGUID='" + plainGuid + "' and InspectionImgCount='2'"));
    }
}
