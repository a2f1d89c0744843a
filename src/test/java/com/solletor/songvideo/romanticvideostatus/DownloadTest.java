/*
 * Robolectric tests of VideoPlayActivity's download flow: a full download of the rain-song sample,
 * a name holding URI characters, cancelling, refused storage permission, no network, and removing
 * the task through OnClearFromRecentService. Each test opens its own player, so the activity field
 * is set per test, and storage permission is granted before each test unless that test denies it.
 * Files land under external storage in Video/VideoStatus, named after the video. Results are read
 * from view visibilities, toasts, notifications and started intents.
 */
package com.solletor.songvideo.romanticvideostatus;

import static com.solletor.songvideo.romanticvideostatus.Support.api;
import static com.solletor.songvideo.romanticvideostatus.Support.row;
import static com.solletor.songvideo.romanticvideostatus.Support.waitFor;
import static com.solletor.songvideo.romanticvideostatus.Support.waitForQuery;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.solletor.songvideo.romanticvideostatus.Activity.MainActivity;
import com.solletor.songvideo.romanticvideostatus.Activity.VideoPlayActivity;
import com.solletor.songvideo.romanticvideostatus.Utility.OnClearFromRecentService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.BookmarkDbHelper;
import unnamed.VideoModel;

/**
 * The player's download, cancel and open buttons, and the service that ends downloads with the
 * task.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Where the rain-song video is expected to be saved, checked for existence and contents.
     */
    private final File saved = Support.savedRainSong();
    private VideoPlayActivity activity;

    @Before
    public void start() throws Exception {
        api().getQueries().clear();
        Support.allowStorage();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The complete button becomes visible when a download finishes, so waiting on it waits for the
     * download.
     */
    private void waitForDownload() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(R.id.video_downloadcomplete).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void downloadSavesNotifiesBookmarksAndOpensThroughTheProvider() throws Exception {
        activity = Support.openPlayer();
        view(R.id.video_download).performClick();
        // The progress layout shows at once, before any bytes arrive.
        assertEquals(View.VISIBLE, view(R.id.videolayout_progress).getVisibility());
        assertEquals("Download Process", ShadowToast.getTextOfLatestToast());
        // A download sends this status query for video id 1.
        waitForQuery("req=downlodsstatus&id=1");
        waitForDownload();

        // The saved bytes must equal the served sample file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/media/rain song.mp4").toPath()), Files.readAllBytes(saved.toPath()));
        // The bar ends at 100, and the progress layout and download button are hidden.
        assertEquals(100, ((NumberProgressBar) view(R.id.progressBarDownloadNumber)).getProgress());
        assertEquals(View.GONE, view(R.id.videolayout_progress).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.video_download).getVisibility());
        // Notification id 1 tells of completion, and tapping it reopens this player with the same
        // VideoModel in the array extra.
        Notification done = shadowOf(notifications()).getNotification(1);
        assertEquals("Download complete", done.extras.getString(Notification.EXTRA_TEXT));
        Intent reopen = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(VideoPlayActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("1", ((VideoModel) reopen.getSerializableExtra("array")).getId());
        // A finished download is also stored as the first bookmark.
        assertEquals("1", new BookmarkDbHelper(app).getBookmarks(app).get(0).getId());

        // Opening the file goes through the app's provider authority, with a path under its
        // external_files root rather than a file: URI.
        view(R.id.video_downloadcomplete).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.solletor.songvideo.romanticvideostatus.provider", open.getData().getAuthority());
        assertEquals("/external_files/Video/VideoStatus/Rain Song.mp4", open.getData().getPath());

        // After the download, the play icon plays the local file instead of the remote URL.
        view(R.id.img_videoPlayIcon).performClick();
        VideoView videoView = (VideoView) view(R.id.videostatus_video_view);
        assertEquals(Uri.fromFile(saved).toString(), shadowOf(videoView).getVideoURIString());
    }

    @Test
    public void aNameThatReadsAsAUriIsSavedOpenedAndListedAsItIs() throws Exception {
        VideoModel video = Support.rainSong();
        video.setId("7");
        // '?' and '#' would start a query and a fragment if the name were read as a URI.
        video.setName("Miss You? #2");
        activity = Robolectric.buildActivity(VideoPlayActivity.class, new Intent(app, VideoPlayActivity.class).putExtra("array", video)).setup().get();
        view(R.id.video_download).performClick();
        waitForDownload();
        // The file keeps the name exactly, characters and spaces included.
        File missYou = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/Miss You? #2.mp4");
        assertTrue(missYou.exists());
        view(R.id.img_videoPlayIcon).performClick();
        // The video URI must decode back to the exact file path.
        assertEquals(missYou.getPath(), Uri.parse(shadowOf((VideoView) view(R.id.videostatus_video_view)).getVideoURIString()).getPath());

        view(R.id.video_downloadcomplete).performClick();
        assertEquals("/external_files/Video/VideoStatus/Miss You? #2.mp4", shadowOf(activity).getNextStartedActivity().getData().getPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Downloads list on a fresh MainActivity shows the title unchanged.
        assertNotNull(row((RecyclerView) main.findViewById(R.id.download_recycler_view), R.id.txtVideoTitle, "Miss You? #2"));
    }

    @Test
    public void cancelDeletesThePartialFileAndRestoresTheControls() throws Exception {
        activity = Support.openPlayer();
        view(R.id.video_download).performClick();
        // Cancel is clicked right after starting, before the download can finish.
        view(R.id.video_CancelDownload).performClick();
        // The sleep lets the worker thread see the cancel; idling the main looper then runs the
        // callbacks it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertFalse(saved.exists());
        // No notification 1 remains, and the share and download controls are back as before the
        // click.
        assertNull(shadowOf(notifications()).getNotification(1));
        assertEquals(View.GONE, view(R.id.videolayout_progress).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.Relativelayout_sharedownload).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.video_download).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.video_downloadcomplete).getVisibility());
    }

    @Test
    public void refusedPermissionIsTold() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Support.openPlayer();
        view(R.id.video_download).performClick();
        // The download asks for the storage permission with request code 3, and the test answers
        // it as denied by calling the result handler directly.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("We Need Permission to this action", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());
    }

    @Test
    public void noNetworkStartsNoDownload() {
        activity = Support.openPlayer();
        // The network goes away only after opening, so the check happens on the click.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        view(R.id.video_download).performClick();
        assertTrue(ShadowToast.showedToast("No Network Present"));
        assertEquals(View.GONE, view(R.id.videolayout_progress).getVisibility());
    }

    @Test
    public void removingTheTaskEndsDownloadsAndNotifications() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity starts this service, which is what lets removing the task stop downloads.
        assertEquals(OnClearFromRecentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        OnClearFromRecentService service = Robolectric.buildService(OnClearFromRecentService.class).create().get();
        activity = Support.openPlayer();
        view(R.id.video_download).performClick();
        // Removing the task with a download running must cancel it and clear every notification.
        service.onTaskRemoved(null);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        // The complete button stays hidden, so the download never reported completion.
        assertEquals(View.INVISIBLE, view(R.id.video_downloadcomplete).getVisibility());
    }
}
