/*
 * Checks that the video player's share buttons start an ACTION_SEND for the saved Rain Song file,
 * sent as a content URI from the app's provider and aimed at the expected app's package. Each test
 * opens the player through Support with rainSong, clicks a button and pops the next launch from
 * the Robolectric shadow. Popping removes the launch, so a later call sees only newer ones.
 * Without a saved file, the share waits for the download to end. A missing target app ends in a
 * toast instead of a launch.
 */
package com.solletor.songvideo.romanticvideostatus;

import static com.solletor.songvideo.romanticvideostatus.Support.api;
import static com.solletor.songvideo.romanticvideostatus.Support.row;
import static com.solletor.songvideo.romanticvideostatus.Support.waitFor;
import static com.solletor.songvideo.romanticvideostatus.Support.waitForQuery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solletor.songvideo.romanticvideostatus.Activity.VideoPlayActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The player's share buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Where the app saves rainSong; the download tests poll until it exists.
     */
    private final File saved = Support.savedRainSong();
    private VideoPlayActivity activity;

    @Before
    public void start() throws Exception {
        // Queries from earlier tests are dropped, so waitForQuery sees only this test's requests;
        // api() also starts the server on first use.
        api().getQueries().clear();
        // Also clears FileProvider's cache, so URIs are built against this test's storage.
        Support.allowStorage();
    }

    /**
     * Gives null when the click started nothing, as when the target app is missing.
     */
    private Intent share(int buttonId) {
        activity.findViewById(buttonId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Uri stream(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void savedFileGoesToEachAppThroughTheProvider() throws Exception {
        // With the file already saved, every button shares at once instead of downloading first.
        Support.saveRainSong();
        // Makes the package manager resolve a video/mp4 ACTION_SEND to an activity of
        // com.facebook.katana, so the Facebook button has an installed app to aim at.
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.katana.ShareActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/mp4"), facebook);
        activity = Support.openPlayer();

        // Paired by index with packages: both WhatsApp buttons expect com.whatsapp, and the plain
        // share button, last, expects no package at all.
        int[] buttons = {R.id.imgWhtasandroidAction, R.id.video_sharewhatsup, R.id.imgInstragramAction, R.id.imgMessengerAction, R.id.imgHikeAction, R.id.imgShareAction};
        String[] packages = {"com.whatsapp", "com.whatsapp", "com.instagram.android", "com.facebook.orca", "com.bsb.hike", null};
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = share(buttons[i]);
            assertEquals(Intent.ACTION_SEND, intent.getAction());
            assertEquals(packages[i], intent.getPackage());
            assertEquals("com.solletor.songvideo.romanticvideostatus.provider", stream(intent).getAuthority());
            assertEquals("/external_files/Video/VideoStatus/Rain Song.mp4", stream(intent).getPath());
        }
        // Facebook comes wrapped in a chooser; the real send intent sits in its EXTRA_INTENT.
        Intent chooser = share(R.id.imgFacebookAction);
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", target.getPackage());
        assertEquals(saved.getName(), stream(target).getLastPathSegment().replace("Video/VideoStatus/", ""));
        // rainSong's id is 1; the test polls until the server has recorded this exact query and
        // fails after 10 seconds.
        waitForQuery("req=sharestatus&id=1");
    }

    /**
     * Opens the player without a saved file, taps the share button and returns what is started
     * once the download ends.
     */
    private Intent shareOnceDownloaded(int buttonId) throws Exception {
        // Nothing is saved first, so the click must start a download of rainSong before any share.
        activity = Support.openPlayer();
        activity.findViewById(buttonId).performClick();
        // Both must hold: the file written and a launch recorded. peek leaves the intent in place
        // for the getNext below.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saved.exists() && shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withoutASavedFileWhatsappSharesOnceTheDownloadEndsAndOnlyThen() throws Exception {
        Intent intent = shareOnceDownloaded(R.id.imgWhtasandroidAction);
        assertEquals("com.whatsapp", intent.getPackage());
        assertEquals("/external_files/Video/VideoStatus/Rain Song.mp4", stream(intent).getPath());

        // A later plain download, here of a related video, is shared nowhere.
        final RecyclerView related = activity.findViewById(R.id.recyclerViewRelated);
        // The related list fills asynchronously, and row cannot find Forever Yours before its rows
        // are bound; the test data give four.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return related.getAdapter().getItemCount() == 4;
            }
        });
        // Picks another video, then downloads it with the plain download button.
        row(related, R.id.video_txtVideoName, "Forever Yours").performClick();
        activity.findViewById(R.id.video_download).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.video_downloadcomplete).getVisibility() == View.VISIBLE;
            }
        });
        // The WhatsApp launch was already popped, so anything here would come from the plain
        // download; nothing may be started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutASavedFileInstagramSharesOnceTheDownloadEnds() throws Exception {
        Intent intent = shareOnceDownloaded(R.id.imgInstragramAction);
        assertEquals("com.instagram.android", intent.getPackage());
        assertEquals("/external_files/Video/VideoStatus/Rain Song.mp4", stream(intent).getPath());
    }

    @Test
    public void aMissingAppIsTold() throws Exception {
        Support.saveRainSong();
        // From here startActivity throws ActivityNotFoundException for an intent that no
        // registered activity resolves, as on a device without Hike.
        shadowOf(app).checkActivities(true);
        activity = Support.openPlayer();
        // The failed launch records nothing, so share gives null and the app's toast is the only
        // result.
        assertNull(share(R.id.imgHikeAction));
        assertEquals("Hike Messanger have not been installed.", ShadowToast.getTextOfLatestToast());
    }
}
