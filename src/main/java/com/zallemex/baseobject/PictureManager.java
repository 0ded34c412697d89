/*
 * Static helpers that decode a picture's file from its path and delete a picture file by path.
 */
package com.zallemex.baseobject;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 裁剪照片，删除照片
 */
public class PictureManager {
    /**
     * 裁剪
     * @param pic
     */
    public static void cutPicture(Picture pic){
        String url = pic.getPicId();
        FileInputStream fis = null;
        try {
            // picId is opened as a file system path. A missing file prints the stack trace and the
            // method returns.
            fis = new FileInputStream(url);
            BitmapFactory.decodeFileDescriptor(fis.getFD());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除
     * @param picurl
     */

    public static void deletPic(String picurl){
        File file = new File(picurl);
        if (file.exists()){
            // Deletes only when the file exists. The completion message below prints in either
            // case.
            file.delete();//删除照片
        }
        System.out.println("删除完成");
    }
}
