/*
 * Robolectric tests that open the category grid on MainActivity and SelectedCategoryVideoActivity
 * directly, then poll until their RecyclerViews hold the expected rows. They check the intent
 * extras a grid click sends, the query strings recorded by api(), paging to a second page, a
 * refresh restarting from the first page, closing through the toolbar, and the empty-category
 * toast. The expected counts follow from the data behind api(): 3 categories, 5 videos on the
 * first page and one more on page two.
 */
package com.solletor.songvideo.romanticvideostatus;

import static com.solletor.songvideo.romanticvideostatus.Support.api;
import static com.solletor.songvideo.romanticvideostatus.Support.row;
import static com.solletor.songvideo.romanticvideostatus.Support.waitFor;
import static com.solletor.songvideo.romanticvideostatus.Support.waitForQuery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.solletor.songvideo.romanticvideostatus.Activity.MainActivity;
import com.solletor.songvideo.romanticvideostatus.Activity.SelectedCategoryVideoActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.CategoryFragment;

/**
 * The category grid and the screen of one category's videos.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Before
    public void start() throws Exception {
        // Empties the recorded queries so each test's contains and waitForQuery checks see only
        // its own requests.
        api().getQueries().clear();
    }

    /**
     * Polls through waitFor until the adapter reports exactly the given count.
     */
    private static void waitForRows(final RecyclerView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
    }

    @Test
    public void gridShowsCutLabelsOpensACategoryAndRefreshes() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.category_recycler_view);
        waitForRows(grid, 3);
        // The grid lays categories out in two columns.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // The label shows "Sad " cut from the name, while the intent below carries the full "Sad
        // Video Status".
        row(grid, R.id.textCategoryName, "Sad ").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectedCategoryVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("catid"));
        assertEquals("Sad Video Status", intent.getStringExtra("catname"));

        api().getQueries().clear();
        // The refresh is called directly on the CategoryFragment found among the activity's
        // fragments.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CategoryFragment) {
                ((CategoryFragment) fragment).onRefresh();
            }
        }
        // The refresh must send the category query again and leave 3 rows.
        waitForQuery("req=cactegory");
        waitForRows(grid, 3);
    }

    /**
     * Builds the same two extras a grid click sends, so the screen can start without the grid.
     */
    private static SelectedCategoryVideoActivity openCategory(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedCategoryVideoActivity.class)
                .putExtra("catid", id).putExtra("catname", name);
        return Robolectric.buildActivity(SelectedCategoryVideoActivity.class, intent).setup().get();
    }

    private static void scrollToPageTwo(final RecyclerView list) throws Exception {
        // Position 4 is the last row of the first page; reaching it must request page 2.
        list.scrollToPosition(4);
        waitForQuery("req=statuslist&category_id=1&page=2");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Six video rows, the loading row (type 0) gone.
                return list.getAdapter().getItemCount() == 6 && list.getAdapter().getItemViewType(5) == 1;
            }
        });
    }

    @Test
    public void categoryScreenPagesItsVideosAndCloses() throws Exception {
        SelectedCategoryVideoActivity activity = openCategory("1", "Love Video Status");
        // The toolbar title comes from the catname extra.
        assertEquals("Love Video Status", activity.getSupportActionBar().getTitle());
        final RecyclerView list = activity.findViewById(R.id.category_recycler_view);
        waitForRows(list, 5);
        // The first page is asked for without a page parameter.
        assertTrue(api().getQueries().contains("req=statuslist&category_id=1"));
        scrollToPageTwo(list);

        // A refresh starts again from the first page, and paging goes on from there.
        api().getQueries().clear();
        activity.onRefresh();
        waitForQuery("req=statuslist&category_id=1");
        waitForRows(list, 5);
        // Expecting page=2 again shows the refresh reset the page count to 1.
        scrollToPageTwo(list);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child; clicking it must finish the
        // screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyCategoryTellsNoRecord() throws Exception {
        // Category 3 has no videos, so the screen shows a toast instead of rows.
        openCategory("3", "Festival Video Status");
        waitForQuery("req=statuslist&category_id=3");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "No record found".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
