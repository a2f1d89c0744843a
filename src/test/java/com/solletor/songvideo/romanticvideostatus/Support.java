package com.solletor.songvideo.romanticvideostatus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import contentapi.ContentApiServer;

/**
 * Shared by the tests: the replacement content API, and waiting on the main looper while worker
 * threads answer.
 */
final class Support {
    private static ContentApiServer api;

    /**
     * The server of this test class loader, with the JVM's HTTP proxy pointed at it.
     */
    static ContentApiServer api() throws Exception {
        if (api == null) {
            api = ContentApiServer.startAsProxy();
        }
        System.setProperty("http.proxyPort", String.valueOf(api.getPort()));
        return api;
    }

    /**
     * Each test has its own external storage here, but FileProvider keeps the first one it saw
     * for the rest of the class loader's life; this makes it look again.
     */
    static void forgetFileProviderRoots() throws Exception {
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < until);
            Thread.sleep(20);
        }
    }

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
