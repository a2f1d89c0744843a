/*
 * Works MainActivity's toolbar menu. search() expands the search item, submits the text and
 * returns the intent that started, which a test then feeds to SearchViewActivity to check its
 * title, its result count or its no-match toast. A third test taps the rate item. start() calls
 * Support.api() before each test and does not use its result.
 */
package com.solletor.songvideo.romanticvideostatus;

import static com.solletor.songvideo.romanticvideostatus.Support.api;
import static com.solletor.songvideo.romanticvideostatus.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.solletor.songvideo.romanticvideostatus.Activity.MainActivity;
import com.solletor.songvideo.romanticvideostatus.Activity.SearchViewActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The toolbar's search and rate-app items.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndRateTest {

    @Before
    public void start() throws Exception {
        api();
    }

    /**
     * Types the text into the toolbar's search field and submits it; returns the intent started.
     */
    private static Intent search(String text) {
        // Each call builds its own MainActivity, so intents from separate calls do not mix.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Performing the item's action expands it, so getActionView() returns the SearchView that
        // receives the text.
        toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0);
        MenuItem item = toolbar.getMenu().findItem(R.id.menu_search);
        ((SearchView) item.getActionView()).setQuery(text, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the submit started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void searchOpensResultsTitledWithTheText() throws Exception {
        Intent intent = search("rain");
        assertEquals(SearchViewActivity.class.getName(), intent.getComponent().getClassName());
        // The text travels as the searchtext extra and becomes the results screen's title.
        assertEquals("rain", intent.getStringExtra("searchtext"));

        SearchViewActivity results = Robolectric.buildActivity(SearchViewActivity.class, intent).setup().get();
        assertEquals("rain", results.getSupportActionBar().getTitle());
        final RecyclerView list = results.findViewById(R.id.search_recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // waitFor polls until the two result rows have arrived.
                return list.getAdapter().getItemCount() == 2;
            }
        });
    }

    @Test
    public void searchWithNoMatchTellsSo() throws Exception {
        // Sent encoded, the text is one tag that nothing matches, not "rain " and a stray parameter.
        Robolectric.buildActivity(SearchViewActivity.class, search("rain & tears")).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "No record found modified your search criteria".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The recorded query shows the encoding: spaces become %20 and & becomes %26.
        assertTrue(api().getQueries().contains("req=searchstatus&tag=rain%20%26%20tears"));
    }

    @Test
    public void rateAppOpensTheStorePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_rate_app, 0);
        // The rate item opens the store page for the app's own package through a market URI.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.solletor.songvideo.romanticvideostatus"), intent.getData());
    }
}
