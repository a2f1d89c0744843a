/*
 * Starts MainActivity before each test and keeps its controller, bottom navigation bar and pager.
 * The tests then check the title and the four tabs, check that a change on either the bar or the
 * pager moves the other, and check that an activity recreated on the Download tab reloads its list
 * on resume.
 */
package com.solletor.songvideo.romanticvideostatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.solletor.songvideo.romanticvideostatus.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.BookmarkDbHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private AHBottomNavigation bar;
    private ViewPager pager;

    /**
     * Kept so that a test can recreate, pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        bar = activity.findViewById(R.id.bottom_navigation);
        pager = activity.findViewById(R.id.pager);
    }

    @Test
    public void startsWithTitleAndFourTabs() {
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertEquals(4, bar.getItemsCount());
        assertEquals("Latest", bar.getItem(0).getTitle(activity));
        assertEquals("Download", bar.getItem(3).getTitle(activity));
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void barAndPagerStayInStep() {
        bar.getViewAtPosition(2).performClick();
        // Idling runs the work posted by the click before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bar.getCurrentItem());
    }

    @Test
    public void recreatedOnTheDownloadTabItRefreshesTheShownList() throws Exception {
        pager.setCurrentItem(3);
        // recreate() yields a new instance, so the field is replaced before its views are read.
        activity = controller.recreate().get();
        Support.saveRainSong();
        new BookmarkDbHelper(activity).addBookmark(Support.rainSong());
        // The file and the bookmark were added after the recreated activity loaded, so a row after
        // pause and resume shows that the list reloads on resume.
        controller.pause().resume();
        RecyclerView list = activity.findViewById(R.id.download_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
