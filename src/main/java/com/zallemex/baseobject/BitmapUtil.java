/*
 * Makes a copy of a bitmap that is rotated 90 degrees and scaled to about 280 by 180.
 */
package com.zallemex.baseobject;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 处理Bitmap
 */
public class BitmapUtil {
    public static Bitmap getBitmapFromat(Bitmap bm){
        Bitmap mybm = null;
        // A null input returns null.
        if (bm != null) {
            float sx = (float)280 / bm.getWidth();
            float sy = (float)180/ bm.getHeight();
            out("fromat加载了");
            Matrix m = new Matrix();
            m.setRotate(90);
            // The scale is applied after the rotation, so sx acts on the source height. For
            // example, a 560x360 source becomes 180 wide by 280 tall.
            m.postScale(sx, sy);
            // 将Bitmap变成我们期望宽度的缩略图
            mybm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm
                    .getHeight(), m, true);
        }
        return  mybm;
    }

    public static void out(String message){
        System.out.println(message);
    }
}
