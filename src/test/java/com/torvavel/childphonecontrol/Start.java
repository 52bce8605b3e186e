/*
 * Runs the app headlessly, one step feeding the next. The startup provider must be registered
 * before any activity is built. The splash activity's recorded intent then becomes the main
 * activity's launch intent. Its status view is read, and its decor view is drawn into a PNG.
 */
package com.torvavel.childphonecontrol;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: Robolectric stands in for the Android host. It launches the launcher
 * activity, follows the intent it starts to MainActivity, prints the main screen's status text and
 * writes target/main-screen.png. Run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // The host creates the manifest's providers: androidx.startup's initializes WorkManager.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.torvavel.childphonecontrol.androidx-startup");
        // setup() runs create, start and resume, so a startActivity call in any of those callbacks
        // is recorded by the shadow.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The shadow records started activities instead of launching them, so the intent is handed
        // on by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Passing that intent gives MainActivity whatever extras the splash put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Status: " + ((TextView) main.findViewById(R.id.statusTextView)).getText());
        View root = main.getWindow().getDecorView();
        // Size comes from the layout that setup produced; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // The quality of 100 is ignored, because PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
