/*
 * Tests reach the server through api() and open VideoPlayActivity with rainSong. They place or
 * locate its file in external storage and poll with waitFor, which alternates running the main
 * looper with real sleeps so that callbacks from background work are delivered.
 */
package com.solletor.songvideo.romanticvideostatus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solletor.songvideo.romanticvideostatus.Activity.VideoPlayActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import contentapi.ContentApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.VideoModel;

/**
 * Shared by the tests: the replacement content API, the player opened with one of its videos,
 * storage for downloads, and waiting on the main looper while worker threads answer.
 */
final class Support {
    /**
     * Started on first use and kept for every later test in this class loader.
     */
    private static ContentApiServer api;

    /**
     * The server of this test class loader, with the JVM's HTTP proxy pointed at it.
     */
    static ContentApiServer api() throws Exception {
        if (api == null) {
            api = ContentApiServer.startAsProxy();
        }
        // Set on every call, because another startAsProxy in the same JVM, as in StartApp, moves
        // the proxy to its own port.
        System.setProperty("http.proxyPort", String.valueOf(api.getPort()));
        return api;
    }

    /**
     * Id 1 is what share reports carry, and the name gives the saved file Rain Song.mp4. The video
     * URL names the media file that saveRainSong copies, so a download of it can be served.
     */
    static VideoModel rainSong() {
        VideoModel video = new VideoModel();
        video.setId("1");
        video.setName("Rain Song");
        video.setImgUrl("http://videostatus.example/media/love.png");
        video.setVideoUrl("http://videostatus.example/media/rain song.mp4");
        video.setTag("love");
        video.setStatus("1");
        return video;
    }

    /**
     * Opens the player as the lists do, with rainSong.
     */
    static VideoPlayActivity openPlayer() {
        return startPlayer().get();
    }

    static ActivityController<VideoPlayActivity> startPlayer() {
        // The model travels in the extra named array; setup takes the activity through create,
        // start and resume, so its views can be clicked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("array", rainSong());
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
    }

    /**
     * Where the app saves rainSong.
     */
    static File savedRainSong() {
        return new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/Rain Song.mp4");
    }

    /**
     * Saves rainSong as a finished download would.
     */
    static File saveRainSong() throws Exception {
        File saved = savedRainSong();
        // Files.copy without REPLACE_EXISTING throws if the file is already there, so this runs at
        // most once per test.
        saved.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/data/media/rain song.mp4").toPath(), saved.toPath());
        return saved;
    }

    /**
     * Grants the storage permission. Each test has its own external storage here, but FileProvider
     * keeps the first one it saw for the class loader's life, so it is made to look again.
     */
    static void allowStorage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reaches a private static field of the support library's FileProvider by name;
        // NoSuchFieldException is thrown if the library has no such field.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds; fails
     * after 10 seconds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round moves the looper 20 ms forward, checks, then sleeps 20 ms of real time
            // for other threads. The check comes before the deadline assert, so a condition met in
            // the last round still passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < until);
            Thread.sleep(20);
        }
    }

    /**
     * Matches the raw query exactly as recorded, so parameter order and encoding must agree, e.g.
     * req=sharestatus&id=1.
     */
    static void waitForQuery(final String query) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return api().getQueries().contains(query);
            }
        });
    }

    /**
     * Scrolls the list to the row whose text view with the given id shows the text, and returns
     * that row; null when no row shows it.
     */
    static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and then idling lays out and binds the row; a position that still has no
            // holder is skipped.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView title = holder == null ? null : (TextView) holder.itemView.findViewById(textId);
            if (title != null && title.getText().toString().equals(text)) {
                return holder.itemView;
            }
        }
        return null;
    }
}
