/*
 * Runs as a plain launch with no assertions, building its own activity instead of using AppDriver,
 * so no preference is set first. Native graphics mode makes drawing produce real pixels for the
 * screenshot.
 */
package com.melvolio.anyrate;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;

import com.melvolio.anyrate.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: Robolectric creates AnyRateApplication from the manifest and
 * launches MainActivity as a phone would, runs the main looper past start-up, then prints which
 * screen shows and writes a screenshot of the window to target/anyrate-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Past the 3 s rating check; network answers (the first refresh) land while it idles.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("AnyRate shows: " + shown.getClass().getSimpleName());

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist. The stream is closed even
        // if compress throws. PNG is lossless, so the quality value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/anyrate-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/anyrate-start.png");
    }
}
