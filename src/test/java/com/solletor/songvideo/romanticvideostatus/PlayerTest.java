/*
 * Opens VideoPlayActivity through Support.startPlayer(), which gives the player the rain song, and
 * drives it through its views and through the shadows of its VideoView and the SensorManager.
 * start() adds an accelerometer before the player starts, so the player registers an orientation
 * listener that the tests count. The tests cover reloading the player from its related list,
 * playing, finishing and failing a video, and the full screen control.
 */
package com.solletor.songvideo.romanticvideostatus;

import static com.solletor.songvideo.romanticvideostatus.Support.api;
import static com.solletor.songvideo.romanticvideostatus.Support.row;
import static com.solletor.songvideo.romanticvideostatus.Support.waitFor;
import static com.solletor.songvideo.romanticvideostatus.Support.waitForQuery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.solletor.songvideo.romanticvideostatus.Activity.VideoPlayActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The player screen, opened with a video as the lists open it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * The same manager whose shadow adds the sensor and counts the registered listeners.
     */
    private final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    private ActivityController<VideoPlayActivity> controller;
    private VideoPlayActivity activity;

    @Before
    public void start() throws Exception {
        // Cleared so that waitForQuery sees only requests made by this test's player.
        api().getQueries().clear();
        // An accelerometer, so the player follows the device's turns.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller = Support.startPlayer();
        activity = controller.get();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.videoname)).getText().toString();
    }

    @Test
    public void relatedVideosShowAndATapReloadsThePlayer() throws Exception {
        assertEquals("Rain Song", title());
        final RecyclerView related = activity.findViewById(R.id.recyclerViewRelated);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four rows is the loaded state, and the related progress bar is hidden once they
                // show.
                return related.getAdapter().getItemCount() == 4;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarRelatednew).getVisibility());

        // The tap reloads this same activity instead of starting a new one: the title and the
        // video field switch to id 3, and related videos are fetched for it.
        row(related, R.id.video_txtVideoName, "Forever Yours").performClick();
        assertEquals("Forever Yours", title());
        assertEquals("3", activity.video.getId());
        waitForQuery("req=relatedstatus&tag=love&id=3");
        // Still one listener after the reload, so reloading does not register a second orientation
        // listener.
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // The reloaded player counts its download for the new video.
        Support.allowStorage();
        activity.findViewById(R.id.video_download).performClick();
        waitForQuery("req=downlodsstatus&id=3");
    }

    @Test
    public void playStreamsTheEscapedUrlAndEndsBackOnTheThumbnail() throws Exception {
        VideoView videoView = activity.findViewById(R.id.videostatus_video_view);
        View thumb = activity.findViewById(R.id.imageView_videoThumb);
        activity.findViewById(R.id.img_videoPlayIcon).performClick();
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertEquals(View.GONE, thumb.getVisibility());
        // The URL reaches the video view with its space escaped as %20.
        assertEquals("http://videostatus.example/media/rain%20song.mp4", shadowOf(videoView).getVideoURIString());
        waitForQuery("req=viewstatus&id=1");

        // Completion is fired by hand with a null argument; the player goes back to the thumbnail
        // and makes the video view INVISIBLE rather than GONE.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertEquals(View.INVISIBLE, videoView.getVisibility());

        // The thumbnail tap starts playback again, so the error below arrives during a play.
        thumb.performClick();
        // Handled, so the platform view adds no dialog of its own.
        assertTrue(shadowOf(videoView).getOnErrorListener().onError(null, 1, 0));
        assertEquals("Failed to play video", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, thumb.getVisibility());
    }

    @Test
    public void fullScreenControlShowsOverTheVideoFlipsOrientationAndTheHeaderFollows() {
        ViewGroup header = activity.findViewById(R.id.linearlayout_layoutHeader);
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText appends to shown. The list is empty before playback, so the control
        // appears only once the video plays, and index 0 is that control.
        header.findViewsWithText(shown, "Full screen", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(shown.isEmpty());
        activity.findViewById(R.id.img_videoPlayIcon).performClick();
        header.findViewsWithText(shown, "Full screen", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        shown.get(0).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // The requested orientation is not applied on its own here, so the landscape change is
        // delivered by hand and the header height is checked after idling.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.linearlayout_layoutHeader).getLayoutParams().height);

        // Destroying the activity unregisters the sensor listener.
        controller.destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
