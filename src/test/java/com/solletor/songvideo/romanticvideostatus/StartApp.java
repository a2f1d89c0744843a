/*
 * Launches the main activity as its launcher would, with the content API server behind the JVM
 * proxy, then reports what appeared: each bottom-navigation tab's title on standard output and a
 * PNG of the whole window.
 */
package com.solletor.songvideo.romanticvideostatus;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.solletor.songvideo.romanticvideostatus.Activity.MainActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import contentapi.ContentApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the replacement content API from stubs/, then the app as its launcher would, under
 * Robolectric (run it alone: see the README). It prints the tabs' titles and leaves the screen in
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentApiServer.startAsProxy();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sixty rounds of 50 ms give about 3 seconds of both looper and real time, so network
        // answers arrive and their callbacks run before the screen is read.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        AHBottomNavigation bar = activity.findViewById(R.id.bottom_navigation);
        for (int i = 0; i < bar.getItemsCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + bar.getItem(i).getTitle(activity));
        }
        View screen = activity.getWindow().getDecorView();
        // The size is that of the laid-out window; native graphics mode makes the draw below
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Fails when target/ does not exist under the working directory.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/main-screen.png");
    }
}
