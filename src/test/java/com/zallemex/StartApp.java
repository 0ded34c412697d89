/*
 * Opens the app the way the launcher would. It asks the package manager for the launch intent and
 * starts that Activity class in Robolectric. It then renders the window into a 480 by 800 bitmap
 * and writes it out as a PNG. The server start is inherited from ServerTestBase, so the first
 * screen loads against the local server.
 */
package com.zallemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test; run by the README's start command): starts the stand-in server, opens the
 * app's launcher Activity from its manifest in Robolectric and saves the screen it shows to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTestBase {
    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The class is looked up by name from the intent, so this fails if the launch activity is
        // not an Activity subclass.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 480x800 before layout, so the drawing fills the
        // whole bitmap.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // mkdirs creates target when it is missing; for PNG the quality argument of 100 is
        // ignored, because the format is lossless.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + " against " + server.host() + "; screen saved to target/start.png");
    }
}
