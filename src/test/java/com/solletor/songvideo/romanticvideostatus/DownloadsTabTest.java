/*
 * Seeds the bookmark table with three videos, of which only one has a saved file, then starts
 * MainActivity and checks the Download tab through its RecyclerView, its empty view and direct row
 * counts of the bookmark table. The single test runs in a fixed order: list, open, refuse the
 * delete, confirm the delete. Each step relies on the state the step before it left.
 */
package com.solletor.songvideo.romanticvideostatus;

import static com.solletor.songvideo.romanticvideostatus.Support.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solletor.songvideo.romanticvideostatus.Activity.MainActivity;
import com.solletor.songvideo.romanticvideostatus.Activity.VideoPlayActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BookmarkDbHelper;
import unnamed.VideoModel;

/**
 * The Download tab: the bookmarked videos whose files are still saved.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTabTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts from Support.rainSong() so that every other field matches the saved song, then
     * overrides the id, name and URL; no file is saved for the two URLs used with it here.
     */
    private static VideoModel video(String id, String name, String url) {
        VideoModel video = Support.rainSong();
        video.setId(id);
        video.setName(name);
        video.setVideoUrl(url);
        return video;
    }

    /**
     * Counts every row of the bookmark table through a fresh helper, and closes the cursor so that
     * repeated calls leave none open.
     */
    private int bookmarkCount() {
        Cursor cursor = new BookmarkDbHelper(app).getReadableDatabase().rawQuery("SELECT id FROM bookmark", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Clicks the given button of the newest dialog, then idles the main looper so that work posted
     * by the click has run before the caller asserts.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsSavedBookmarksOpensThemAndDeletesOnlyWhenConfirmed() throws Exception {
        File saved = Support.saveRainSong();
        BookmarkDbHelper bookmarks = new BookmarkDbHelper(app);
        bookmarks.addBookmark(Support.rainSong());
        bookmarks.addBookmark(video("2", "First Love", "http://videostatus.example/media/clip1.mp4"));
        bookmarks.addBookmark(video("3", "Forever Yours", "http://videostatus.example/media/clip"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.download_recycler_view);
        View empty = activity.findViewById(R.id.relNoFavouriteRecode);
        // Three bookmarks were added but only one list row and one table row remain, so the tab
        // keeps only bookmarks whose file exists and removes the rest from the table as it loads.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, bookmarkCount());
        assertEquals(View.GONE, empty.getVisibility());

        View row = row(list, R.id.txtVideoTitle, "Rain Song");
        row.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("1", ((VideoModel) player.getSerializableExtra("array")).getId());

        // Cancelling the delete dialog must leave the row, the file and the bookmark as they were.
        row.findViewById(R.id.imgDeleteVideo).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(saved.exists());
        assertEquals(1, bookmarkCount());

        row.findViewById(R.id.imgDeleteVideo).performClick();
        // Confirming removes the row, the file and the bookmark together, and with no rows left
        // the empty view shows.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(saved.exists());
        assertEquals(0, bookmarkCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
