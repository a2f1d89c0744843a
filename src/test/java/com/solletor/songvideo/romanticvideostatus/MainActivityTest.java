package com.solletor.songvideo.romanticvideostatus;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.solletor.songvideo.romanticvideostatus.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTitleAndFourTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Romantic Video Status", activity.getSupportActionBar().getTitle());
        AHBottomNavigation bar = activity.findViewById(R.id.bottom_navigation);
        assertEquals(4, bar.getItemsCount());
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
    }
}
