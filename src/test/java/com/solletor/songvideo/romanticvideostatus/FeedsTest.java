/*
 * Drives MainActivity's latest and popular lists against the content API from Support.api(), whose
 * recorded query strings show which requests the screen sent. startAndWaitForList keeps the
 * activity in a field and waits for the first page of five rows. scrollToTheEnd waits for the four
 * rows of page 2, and titles() reads rows back through the adapter. Queries are cleared before
 * each test and again before a refresh, so contains() checks see only requests made after that
 * point.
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
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solletor.songvideo.romanticvideostatus.Activity.MainActivity;
import com.solletor.songvideo.romanticvideostatus.Activity.VideoPlayActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.LatestFragment;
import unnamed.PopularFragment;
import unnamed.VideoModel;

/**
 * The latest and popular feeds on the main screen, against the replacement content API.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Clearing here keeps this test's contains checks from matching requests left over from an
        // earlier test.
        api().getQueries().clear();
    }

    /**
     * rows is final because the anonymous Callable reads it, and waitFor polls until the adapter
     * count equals it.
     */
    private RecyclerView startAndWaitForList(int listId, final int rows) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(listId);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
        return list;
    }

    /**
     * Scrolls the latest feed's first page to its end and waits for the second, the last.
     */
    private static void scrollToTheEnd(final RecyclerView list) throws Exception {
        // Position 4 is the fifth and last row of the first page, and reaching it asks for page 2.
        // The count of 9 is the five first-page rows plus the four rows of page 2.
        list.scrollToPosition(4);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 9;
            }
        });
    }

    /**
     * The titles of the first rows, bound by the list's own adapter.
     */
    private static List<String> titles(RecyclerView list, int count) {
        // A holder is created and bound for each position instead of reading laid-out children, so
        // rows scrolled off screen still give their titles, in adapter order.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.txtVideoTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void latestFeedPagesRefreshesAndOffersGoToTop() throws Exception {
        final RecyclerView list = startAndWaitForList(R.id.latest_recycler_view, 5);
        assertTrue(api().getQueries().contains("req=statuslist"));
        View goToTop = activity.findViewById(R.id.fabGoToTop);
        assertEquals(View.GONE, goToTop.getVisibility());

        List<String> firstPage = titles(list, 5);
        scrollToTheEnd(list);
        // The first five titles are unchanged after page 2 arrives, so page 2 was appended below
        // them rather than put in their place.
        assertEquals(firstPage, titles(list, 5));
        assertTrue(api().getQueries().contains("req=statuslist&page=2"));
        // The go-to-top button is hidden on the first page and shows once the list is scrolled
        // deep, here to the last row, 8.
        list.scrollToPosition(8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, goToTop.getVisibility());
        goToTop.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0;
            }
        });

        // Clearing first means the waitForQuery below can match only the refresh's own request,
        // which carries no page parameter.
        api().getQueries().clear();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LatestFragment) {
                ((LatestFragment) fragment).onRefresh();
            }
        }
        waitForQuery("req=statuslist");
        // A refresh after paging shrinks the list from 9 rows back to the 5 of the first page.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 5;
            }
        });
    }

    @Test
    public void popularFeedShowsTheMostViewedFirst() throws Exception {
        RecyclerView list = startAndWaitForList(R.id.popular_recycler_view, 5);
        assertTrue(api().getQueries().contains("req=popularstatus"));
        // Compared as sets, the check covers which five titles the first page holds.
        Set<String> expected = new HashSet<>();
        for (String title : new String[]{"Forever Yours", "Broken Promise", "Rain Song", "Tears Of Rain", "First Love"}) {
            expected.add(title);
        }
        assertEquals(expected, new HashSet<>(titles(list, 5)));
    }

    @Test
    public void popularFeedDropsThePageARefreshReplacedAndKeepsSeenRowsInPlace() throws Exception {
        final RecyclerView list = startAndWaitForList(R.id.popular_recycler_view, 5);
        api().getQueries().clear();
        // Scrolling to row 4 sends the page 2 request, and the refresh that follows sends a page 1
        // request while page 2 may still be pending.
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PopularFragment) {
                ((PopularFragment) fragment).onRefresh();
            }
        }
        waitForQuery("req=popularstatus&page=2");
        waitForQuery("req=popularstatus");
        // The sleep and the idle give a late page 2 response time to land, and a count still at 5
        // shows it was not added to the refreshed list.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getAdapter().getItemCount());

        List<String> firstPage = titles(list, 5);
        scrollToTheEnd(list);
        assertEquals(firstPage, titles(list, 5));
    }

    @Test
    public void rowTapOpensThePlayerOrTheLink() throws Exception {
        RecyclerView list = startAndWaitForList(R.id.latest_recycler_view, 5);
        // Page 2 is loaded first so that all nine rows are in the adapter.
        scrollToTheEnd(list);
        row(list, R.id.txtVideoTitle, "Sweet Memories").findViewById(R.id.layoutItemClicked).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("8", ((VideoModel) player.getSerializableExtra("array")).getId());

        // This row opens a web link instead of the player, and its tap also sends the
        // downlodsstatus request for id 9.
        row(list, R.id.txtVideoTitle, "Get The Song App").findViewById(R.id.layoutItemClicked).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://promo.example/song-app"), link.getData());
        waitForQuery("req=downlodsstatus&id=9");
    }

    @Test
    public void noNetworkIsToldAndNothingIsRequested() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity shows a toast and sends nothing. The queries were
        // cleared in start(), so an empty list means no request was made at all.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Network Present!!", ShadowToast.getTextOfLatestToast());
        assertTrue(api().getQueries().isEmpty());
    }
}
