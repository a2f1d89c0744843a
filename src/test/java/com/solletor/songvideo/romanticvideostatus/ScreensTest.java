package com.solletor.songvideo.romanticvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.solletor.songvideo.romanticvideostatus.Activity.SearchViewActivity;
import com.solletor.songvideo.romanticvideostatus.Activity.SelectedCategoryVideoActivity;
import com.solletor.songvideo.romanticvideostatus.Activity.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.VideoModel;

/**
 * Each screen besides the main one opens from an intent like the one the app sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void categoryScreenOpensTitledWithTheCategory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedCategoryVideoActivity.class)
                .putExtra("catid", "1").putExtra("catname", "Love Video Status");
        SelectedCategoryVideoActivity activity = Robolectric.buildActivity(SelectedCategoryVideoActivity.class, intent).setup().get();
        assertEquals("Love Video Status", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void searchScreenOpensTitledWithTheText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchViewActivity.class)
                .putExtra("searchtext", "rain").putExtra("mode", "search");
        SearchViewActivity activity = Robolectric.buildActivity(SearchViewActivity.class, intent).setup().get();
        assertEquals("rain", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void playerOpensWithTheVideo() {
        VideoModel video = new VideoModel();
        video.setId("7");
        video.setName("Rain Song");
        video.setVideoUrl("http://api.example/media/rain.mp4");
        video.setImgUrl("http://api.example/media/rain.png");
        video.setTag("rain");
        video.setStatus("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("array", video);
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        assertEquals("Rain Song", ((TextView) activity.findViewById(R.id.videoname)).getText().toString());
        assertNotNull(activity.video);
    }
}
