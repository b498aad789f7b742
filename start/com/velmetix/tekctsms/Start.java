/*
 * Renders MainActivity's first screen to a PNG under Robolectric. It registers a TekctDevice with
 * status, memory and data fields, so any SMS the app sends to that number gets an answer. It then
 * launches the activity from the launcher intent, lets the main looper settle, and draws the
 * window's decor view into a bitmap that it compresses to a file.
 */
package com.velmetix.tekctsms;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velmetix.tekctsms.stubs.TekctDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: Android hosts the app, here Robolectric. Launches MainActivity as the launcher does,
 * with a TekCT device stand-in answering at 05321112233 (password 1234), and writes a PNG of the
 * first screen to target/first-screen.png. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The constructor registers the device, which is all this run needs from it.
        TekctDevice device = new TekctDevice("05321112233", "1234");
        device.status = "TEKCT01;1712262130;1612260800;4;12;1;7;1;0;2";
        device.memory = "4;3;1;0;0;0;0;0;0;0;0;05551112233;05552223344;;;;;;;;";
        device.data = "94;4;0;;;0;52;24;60;3;7;11;3;5;3;3;;3;;0;5;5;52;196;4";

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Idling runs the posted work so the decor view is laid out; createBitmap needs a nonzero
        // width and height.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode on the class is what makes draw produce real pixels in this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist there, or
        // FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/first-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
